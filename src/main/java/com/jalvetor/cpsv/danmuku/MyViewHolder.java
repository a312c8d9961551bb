/*
 * Looks up one text view and two image views by id in the constructor, and lets any Exception from
 * the parent measure be logged rather than thrown.
 */
package com.jalvetor.cpsv.danmuku;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetor.cpsv.R;

/**
 * 自定义每个布局
 */
public class MyViewHolder extends MyViewCacheStuffer.ViewHolder {

    public final TextView mText;
    public final ImageView mIcon;
    public final ImageView mIcon1;

    public MyViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the inflated layout lacks an id, and the final field then
        // stays null.
        mIcon = itemView.findViewById(R.id.icon);
        mIcon1 = itemView.findViewById(R.id.icon1);
        mText = itemView.findViewById(R.id.text);
    }


    @Override
    public void measure(int widthSpec, int heightSpec) {
        try {
            super.measure(widthSpec, heightSpec);
        } catch (Exception e) {
            Log.e("[devname]", "MyViewHolder.measure: CRASH!");
        }
    }
}
