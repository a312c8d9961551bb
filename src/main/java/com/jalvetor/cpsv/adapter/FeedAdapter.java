/*
 * Binds FeedBean items to item_feed pages: author avatar and name, text, formatted share and like
 * counts, topic, video cover with its scale type, and like and danmaku icons. User and topic
 * fields are cleared when their source object is missing, so a reused view does not keep the
 * previous item's values there.
 */
package com.jalvetor.cpsv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.utils.ImageLoaderUtils;
import com.jalvetor.cpsv.utils.NumberUtils;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.ScreenUtils;
import com.jalvetor.cpsv.utils.StatusBarUtil;

public class FeedAdapter extends BaseQuickAdapter<FeedBean, BaseViewHolder> {
    public FeedAdapter() {
        super(R.layout.item_feed);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBean item) {
        // The danmaku area's top margin is the status bar height plus 42 dp, set again on every
        // bind.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)helper.getView(R.id.fyDanmaku).getLayoutParams();
        layoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(mContext) + ScreenUtils.dpToPx(mContext,42.0F),0,0);
        helper.getView(R.id.fyDanmaku).setLayoutParams(layoutParams);

        if(item.getUserInfo()!= null) {
            ImageLoaderUtils.loadImage(mContext, helper.getView(R.id.ivAvatars), item.getUserInfo().getAvatar());
            helper.setText(R.id.tvName, item.getUserInfo().getNickname());
        }else{
            // An empty name and empty avatar URL replace whatever the reused view held.
            helper.setText(R.id.tvName, "");
            ImageLoaderUtils.loadImage(mContext, helper.getView(R.id.ivAvatars), "");
        }
        helper.setText(R.id.tvContent, item.getContent());
        helper.setText(R.id.tvShare, NumberUtils.formatCount(item.getShareCount()));
        helper.setText(R.id.tvPraise, NumberUtils.formatCount(item.getLikeCount()));
        // Without topic info the topic is reset to empty, as the name above.
        helper.setText(R.id.tvTopic, item.getTopicInfo() != null ? item.getTopicInfo().getName() : "");
        ImageView ivPic = helper.getView(R.id.albumImage);
        ImageView.ScaleType scaleType;
        // The first picture of the video is loaded with every Glide disk cache layer on.
        if (item.getVideoInfo() != null) {
            Glide.with(mContext)
                    .setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .load(item.getVideoInfo().getFirstPic())
                    .into(ivPic);
            // Both sizes must be positive, which also avoids dividing by zero. Example: 1080 x
            // 1920 gives 1920 / 1080 ≈ 1.78 ≥ 1.56, so CENTER_CROP fills the view; 1920 x 1080
            // gives 0.56, so FIT_CENTER shows the whole frame.
            if(item.getVideoInfo().getHeight() > 0 && item.getVideoInfo().getWidth() > 0
                    && item.getVideoInfo().getHeight() / (double) item.getVideoInfo().getWidth() >= (14.0 / 9.0)){
                scaleType = ImageView.ScaleType.CENTER_CROP;
            }else{
                scaleType = ImageView.ScaleType.FIT_CENTER;
            }
        }else{
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }
        ivPic.setScaleType(scaleType);
        // isLiked equal to 1 picks the pressed icon; any other value picks the normal one.
        helper.setImageResource(R.id.imgPraise,item.getIsLiked() == 1? R.mipmap.like_pressed_icon : R.mipmap.like_normal_icon);
        // The play button is hidden on every bind.
        helper.getView(R.id.imgPlay).setVisibility(View.GONE);
        // Comparing from the literal "1" makes a null preference pick the closed icon instead of
        // throwing.
        helper.setImageResource(R.id.ivDanmu, "1".equals(Preferences.getDanmuSetting()) ? R.mipmap.open_danmu : R.mipmap.close_danmu);
    }
}
