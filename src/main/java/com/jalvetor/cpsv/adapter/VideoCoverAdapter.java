/*
 * Binds FeedBean items to item_video_cover cells: the top area's height is derived from the screen
 * width, the video's dynamic cover is loaded with Glide and the like count is shown formatted.
 */
package com.jalvetor.cpsv.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.utils.NumberUtils;
import com.jalvetor.cpsv.utils.ScreenUtils;

public class VideoCoverAdapter extends BaseQuickAdapter<FeedBean, BaseViewHolder> {
    public VideoCoverAdapter() {
        super(R.layout.item_video_cover);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBean item) {
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.rlTop).getLayoutParams();
        // Integer arithmetic from left to right: on a 1080 px screen, 1080 * 165 = 178,200, / 3 =
        // 59,400, / 124 = 479 px. The params object is changed in place.
        layoutParams.height = ScreenUtils.getScreenWidth(mContext) * 165 / 3 / 124;
        // Without video info an empty URL is loaded, so the view gets a new request and the
        // default_img color placeholder instead of keeping the previous item's cover.
        if(item.getVideoInfo() != null)
            Glide.with(mContext)
                    .setDefaultRequestOptions(
                            new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.color.default_img)
                                    .placeholder(R.color.default_img))
                .load(item.getVideoInfo().getDynamicCover())
                    .into((ImageView) helper.getView(R.id.img));
        else
            Glide.with(mContext)
                    .setDefaultRequestOptions(
                            new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.color.default_img)
                                    .placeholder(R.color.default_img))
                .load("")
                    .into((ImageView) helper.getView(R.id.img));
        helper.setText(R.id.tv, NumberUtils.formatCount(item.getLikeCount()));
    }
}
