/*
 * Static helpers that open pages: each builds an explicit Intent for one activity class, puts the
 * page's extras under fixed string keys, and starts it. createIntent and startIntent share a
 * fallback to the application instance when the context is null. That lets callers pass null
 * everywhere except openPhotoPreview.
 */
package com.jalvetor.cpsv.pagejump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalvetor.cpsv.JalveTorApplication;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.bean.TopicInfo;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.ui.base.CommonWebviewActivity;
import com.jalvetor.cpsv.ui.home.HomeActivity;
import com.jalvetor.cpsv.ui.login.LoginActivity;
import com.jalvetor.cpsv.ui.personal.center.PersonalCenterActivity;
import com.jalvetor.cpsv.ui.photo.PhotoActivity;
import com.jalvetor.cpsv.ui.setting.SettingActivity;
import com.jalvetor.cpsv.ui.setting.about.AboutActivity;
import com.jalvetor.cpsv.ui.topic.TopicActivity;
import com.jalvetor.cpsv.ui.videodetail.VideoDetailActivity;

import java.util.ArrayList;

public class PageJumpIn {

    /**
     * The Intent uses the context only to resolve the target component, so the application
     * instance can stand in for a null context.
     */
    private static Intent createIntent(Context context,
                                       Class<?> clazz) {
        if (context == null) {
            context = JalveTorApplication.getAppInstance();
        }
        return new Intent(context, clazz);
    }

    //跳转图片预览
    public static void openPhotoPreview(Activity activity, String path, boolean isself) {
        // The activity must be non-null here, because overridePendingTransition is called on it.
        // The single path becomes a one-element list, and position 0 selects it.
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        Intent intent = createIntent(activity, PhotoActivity.class);
        intent.putExtra("PICTURE_POSITION", 0);
        intent.putExtra("IMAGE_PATH", list);
        intent.putExtra("isSelf", isself);
        startIntent(activity, intent);
        // Called right after starting the page, so enter animation a5 applies to that transition
        // and 0 means no exit animation.
        activity.overridePendingTransition(R.anim.a5, 0);
    }

    //跳转关于我们页面
    public static void openAboutPage(Context context) {
        Intent intent = createIntent(context, AboutActivity.class);
        startIntent(context, intent);
    }

    /**
     * Same null fallback as createIntent; started from the application, the page opens in a new task.
     */
    protected static void startIntent(Context context, Intent intent) {
        if (context == null) {
            context = JalveTorApplication.getAppInstance();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    //跳转到话题详情
    public static void openTopicPage(Context context, TopicInfo topicInfo) {
        Intent intent = createIntent(context, TopicActivity.class);
        intent.putExtra("TOPIC_INFO", topicInfo);
        startIntent(context, intent);
    }

    //跳转到个人中心页面
    public static void openPersonalCenter(Context context, UserInfo userInfo) {
        Intent intent = createIntent(context, PersonalCenterActivity.class);
        intent.putExtra("USER_INFO", userInfo);
        startIntent(context, intent);
    }

    //跳转到webview页面
    public static void openWebPage(Context context,
                                   String webUrl, String webTitle) {
        Intent intent = createIntent(context, CommonWebviewActivity.class);
        intent.putExtra("WEB_URL", webUrl);
        intent.putExtra("WEB_TITLE", webTitle);
        startIntent(context, intent);
    }

    //跳转到视频页面
    public static void openVideoDetail(Context context, ArrayList<FeedBean> arrayList, int position, String path, int page, String topicId, String userId) {
        // Sends the whole list together with the chosen index; page, topicId and userId are copied
        // as given, nulls included.
        Intent intent = createIntent(context, VideoDetailActivity.class);
        intent.putExtra("FEED_POSITION", position);
        // ArrayList<FeedBean> binds to putExtra(String, Serializable), so the list goes into the
        // Intent through Java serialization.
        intent.putExtra("FEED_PATH", arrayList);
        intent.putExtra("FEED_FROM", path);
        intent.putExtra("page", page);
        intent.putExtra("topicId", topicId);
        intent.putExtra("userId", userId);
        startIntent(context, intent);
    }

    //跳转到主页面
    public static void openHomePage(Context context) {
        Intent intent = createIntent(context, HomeActivity.class);
        startIntent(context, intent);
    }

    //跳转登录页面
    public static void openLoginPage(Context context) {
        Intent intent = createIntent(context, LoginActivity.class);
        startIntent(context, intent);
    }

    //跳转设置页面
    public static void openSettingPage(Context context) {
        Intent intent = createIntent(context, SettingActivity.class);
        startIntent(context, intent);
    }

}
