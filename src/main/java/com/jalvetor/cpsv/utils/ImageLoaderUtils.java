package com.jalvetor.cpsv.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvetor.cpsv.R;

public class ImageLoaderUtils {

    public static void loadImage(Context context, ImageView imageView, String url) {
        load(context, imageView, url, new RequestOptions().centerCrop()
                .error(R.mipmap.default_header_icon).placeholder(R.mipmap.default_header_icon));
    }

    /** Round avatar, with the logged-out picture while loading or on failure. */
    public static void loadAvatar(Context context, ImageView imageView, String url) {
        load(context, imageView, url, new RequestOptions().circleCrop()
                .error(R.mipmap.default_home_header_icon).placeholder(R.mipmap.default_home_header_icon));
    }

    /**
     * An empty url cancels any pending load and leaves the view blank, so a recycled view shows
     * nothing of its previous image.
     */
    private static void load(Context context, ImageView imageView, String url, RequestOptions options) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
