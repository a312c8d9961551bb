package com.jalvetor.cpsv.danmuku;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Draws each danmaku as an item view: one holder per danmaku type is created once and bound again for every
 * danmaku it measures or draws.
 */
public abstract class MyViewCacheStuffer<VH extends MyViewCacheStuffer.ViewHolder> extends BaseCacheStuffer {

    public static abstract class ViewHolder {

        protected final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public void measure(int widthSpec, int heightSpec) {
            itemView.measure(widthSpec, heightSpec);
        }
    }

    private final SparseArray<VH> holders = new SparseArray<>();
    /** The paint of the last measure, handed on again when drawing. */
    private TextPaint paint;

    public abstract VH onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(int viewType, VH viewHolder, BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint);

    /** Binds the type's holder to the danmaku and measures its view at its natural size; measuring has no displayer config. */
    private VH bind(BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint) {
        int viewType = danmaku.getType();
        VH holder = holders.get(viewType);
        if (holder == null) {
            holder = onCreateViewHolder(viewType);
            // The item view never gets a parent, so it gets its layout params here.
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            holders.put(viewType, holder);
        }
        onBindViewHolder(viewType, holder, danmaku, displayerConfig, paint);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.measure(unspecified, unspecified);
        return holder;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        this.paint = paint;
        VH holder = bind(danmaku, null, paint);
        danmaku.paintWidth = holder.itemView.getMeasuredWidth();
        danmaku.paintHeight = holder.itemView.getMeasuredHeight();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig) {
        View view = bind(danmaku, displayerConfig, paint).itemView;
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public void clearCaches() {
        holders.clear();
    }
}
