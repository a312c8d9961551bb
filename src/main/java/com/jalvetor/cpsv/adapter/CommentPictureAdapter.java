/*
 * Binds each ImgBean to an item_comment_picture row by loading its URL into the img view as a
 * bitmap with Glide, using the default_img color as both placeholder and error image.
 */
package com.jalvetor.cpsv.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.ImgBean;
import com.jalvetor.cpsv.utils.ActivityUtils;

public class CommentPictureAdapter extends BaseQuickAdapter<ImgBean,BaseViewHolder> {

    public CommentPictureAdapter() {
        super(R.layout.item_comment_picture);
    }


    public boolean imageLoadEnabled = true;

    @Override
    protected void convert(final BaseViewHolder helper, ImgBean item) {
        // Registering the child click lets the adapter's item-child click listener receive taps on
        // the picture.
        helper.addOnClickListener(R.id.img);
        // The load is skipped when ActivityUtils reports the context unusable.
        if(!ActivityUtils.isContextUnavailable(mContext))
            Glide.with(mContext)
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .error(R.color.default_img)
                                .placeholder(R.color.default_img))
                .asBitmap()
                .load(item.getUrl())
                .into((ImageView) helper.getView(R.id.img));
    }
}
