/*
 * Shows a bottom sheet as wide as the screen with share, report and download actions for one feed
 * item. Each button first dismisses the sheet. A share button records a tracking event with its
 * channel label and the feed and topic ids, then shows a notice that sharing is not yet available.
 * Report sends a request and shows the server's answer as a toast. Download passes the feed's
 * video info to the host activity when it is a BaseVideoActivity.
 */
package com.jalvetor.cpsv.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.network.ServiceGenerator;
import com.jalvetor.cpsv.ui.base.BaseVideoActivity;
import com.jalvetor.cpsv.umevent.AppTrackUpload;
import com.jalvetor.cpsv.utils.ScreenUtils;
import com.jalvetor.cpsv.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareDialog extends Dialog {
  private Activity activity;
  /**
   * Every button except cancel reads this feed, so it must not be null.
   */
  private FeedBean feed;

  /**
   * Both methods have empty defaults, so an implementer overrides only the callbacks it needs.
   */
  public interface OnShareClickListener {
    default void onCollectOrCancel(boolean isFavorite) {
    }

    default void onDeleteSuccess() {
    }
  }

  private OnShareClickListener listener;

  public ShareDialog(@NonNull Activity context, FeedBean feedBean) {
    super(context, R.style.CommonDialog);
    activity = context;
    feed = feedBean;
    initView();
  }

  private void initView() {
    setContentView(R.layout.dialog_share);
    setCanceledOnTouchOutside(true);
    Window mWindow = getWindow();
    WindowManager.LayoutParams lp = mWindow.getAttributes();
    lp.width = ScreenUtils.getScreenWidth(activity);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    mWindow.setGravity(Gravity.BOTTOM);
    // Applies the animation style used when the window appears and disappears.
    mWindow.setWindowAnimations(R.style.BottomToTopAnim);
    mWindow.setAttributes(lp);
    findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    findViewById(R.id.ivWeChat).setOnClickListener(view -> {
      // Dismissing first closes the sheet before the tracking call and the notice run.
      dismiss();
      AppTrackUpload.track(activity, "share_channel", "channel",
          "WeChat", "clk", feed.getId(), feed.getTopicId(), null);
      showShareUnavailable(SHARE_MEDIA.WEIXIN);
    });
    findViewById(R.id.ivQQ).setOnClickListener(view -> {
      dismiss();
      AppTrackUpload.track(activity, "share_channel", "channel",
          "QQ", "clk", feed.getId(), feed.getTopicId(), null);
      showShareUnavailable(SHARE_MEDIA.QQ);
    });
    findViewById(R.id.ivFriends).setOnClickListener(view -> {
      dismiss();
      AppTrackUpload.track(activity, "share_channel", "channel",
          "moment", "clk", feed.getId(), feed.getTopicId(), null);
      showShareUnavailable(SHARE_MEDIA.WEIXIN_CIRCLE);
    });
    findViewById(R.id.ivZone).setOnClickListener(view -> {
      dismiss();
      AppTrackUpload.track(activity, "share_channel", "channel",
          "QQzone", "clk", feed.getId(), feed.getTopicId(), null);
      showShareUnavailable(SHARE_MEDIA.QZONE);
    });
    // Unlike the other action buttons, report records no tracking event.
    findViewById(R.id.ivReport).setOnClickListener(view -> {
      dismiss();
      reportFeed();
    });
    findViewById(R.id.ivDownload).setOnClickListener(view -> {
      dismiss();
      AppTrackUpload.track(activity, "share_channel", "channel",
          "download", "clk", feed.getId(), feed.getTopicId(), null);
      // With any other host activity, the tap only dismisses the sheet and records the event.
      if (activity instanceof BaseVideoActivity) {
        ((BaseVideoActivity) activity).downloadVideo(feed.getVideoInfo());
      }
    });
  }

  void reportFeed() {
    // Sends the feed id with an empty second argument.
    ServiceGenerator.createApiService().reportFeed(feed.getId(), "")
        .enqueue(new Callback<Bean>() {
          @Override
          public void onResponse(
              @NonNull Call<Bean> call,
              @NonNull Response<Bean> response) {
            // Code 1 shows a fixed success message. Any other code shows the server's message, or
            // nothing if that is empty. An unsuccessful HTTP status, a null body or a network
            // failure shows nothing.
            if (response.isSuccessful() && response.body() != null) {
              if (response.body().getCode() == 1) {
                ToastUtils.showMessage("举报成功");
              } else {
                if (TextUtils.isEmpty(response.body().getMessage())) {
                  return;
                }
                ToastUtils.showMessage(response.body().getMessage());
              }
            }
          }

          @Override
          public void onFailure(@NonNull Call<Bean> call, @NonNull Throwable t) {
          }
        });
  }

  /**
   * Shows the same message for every channel, whatever constant is passed.
   */
  void showShareUnavailable(SHARE_MEDIA share_media) {
    ToastUtils.showMessage("再等等，下版本就能分享了");
  }

  public void setOnShareClickListener(OnShareClickListener clickListener) {
    listener = clickListener;
  }
}
