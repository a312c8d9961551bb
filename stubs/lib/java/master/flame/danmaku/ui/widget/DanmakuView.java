// Stand-in for DanmakuFlameMaster's DanmakuView (library not served): no drawing engine. It keeps the danmakus
// added, runs a clock while started, lays the ones due now out in lines (getCurrentVisibleDanmakus) and draws them
// through the context's cache stuffer. A tap (ACTION_UP) on danmakus calls onDanmakuClick, else performClick,
// which calls onViewClick.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.SystemClock;

public class DanmakuView extends View implements IDanmakuView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Danmakus danmakus = new Danmakus();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private boolean prepared, started, paused, shown = true;
    /** Uptime at which the running clock read 0. */
    private long zeroUptime;

    public DanmakuView(Context context) {
        super(context);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    /** The stand-in counts no frames. */
    public void showFPS(boolean show) {
    }

    /** The stand-in draws straight through the cache stuffer and keeps no bitmaps. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /** Parses on the main looper, takes the parsed danmakus, then calls prepared(). */
    public void prepare(final BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        // Parsing runs on the main thread here, so a large source blocks it; the library's
        // DanmakuView prepares on its own handler thread.
        handler.post(() -> {
            for (BaseDanmaku d : parser.setConfig(this.config).getDanmakus().getCollection()) {
                addDanmaku(d);
            }
            prepared = true;
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        started = true;
        paused = false;
        seekTo(0L);
    }

    public void pause() {
        if (started && !paused) {
            getCurrentTime();
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            seekTo(timer.currMillisecond);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void seekTo(Long ms) {
        timer.update(ms);
        zeroUptime = SystemClock.uptimeMillis() - ms;
        invalidate();
    }

    public long getCurrentTime() {
        return started && !paused ? timer.update(SystemClock.uptimeMillis() - zeroUptime) : timer.currMillisecond;
    }

    public void show() {
        shown = true;
        invalidate();
    }

    public void hide() {
        shown = false;
        invalidate();
    }

    public void addDanmaku(BaseDanmaku item) {
        getCurrentTime();
        item.setTimer(timer);
        danmakus.addItem(item);
        if (config != null && config.mCacheStuffer != null) {
            config.mCacheStuffer.prepare(item, false);
        }
        measure(item);
        invalidate();
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (remeasure) {
            measure(item);
        }
        invalidate();
    }

    /**
     * The flag is ignored: every danmaku, on screen or not, is dropped, while the library keeps
     * those already on screen when it is false.
     */
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        if (config != null && config.mCacheStuffer != null) {
            for (BaseDanmaku d : danmakus.getCollection()) {
                config.mCacheStuffer.releaseResource(d);
            }
        }
        danmakus.clear();
        invalidate();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        removeAllDanmakus(true);
        if (config != null && config.mCacheStuffer != null) {
            config.mCacheStuffer.clearCaches();
        }
        prepared = started = paused = false;
    }

    private void measure(BaseDanmaku item) {
        if (config != null && config.mCacheStuffer != null) {
            paint.setTextSize(item.textSize * config.scaleTextSize);
            paint.setColor(item.textColor);
            paint.setStrokeWidth(config.mDisplayerConfig.STROKE_WIDTH);
            config.mCacheStuffer.measure(item, paint, false);
        }
    }

    /**
     * The danmakus on screen now, each laid out: scrolling ones move from the right edge to past the left one over
     * their duration, fixed ones are centred; each type fills its lines from the top (bottom for TYPE_FIX_BOTTOM).
     */
    public IDanmakus getCurrentVisibleDanmakus() {
        Danmakus visible = new Danmakus();
        if (!prepared || !shown) {
            return visible;
        }
        long now = getCurrentTime();
        SparseIntArray counts = new SparseIntArray();
        for (BaseDanmaku d : danmakus.getCollection()) {
            if (d.getTime() > now || d.isTimeOut()) {
                continue;
            }
            int type = d.getType();
            int index = counts.get(type);
            counts.put(type, index + 1);
            Integer maxLines = config.maximumLines.get(type);
            int lines = maxLines == null || maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
            if (index >= lines && d.priority <= 0 && Boolean.TRUE.equals(config.overlappingPrevented.get(type))) {
                continue;
            }
            float top = (index % lines) * d.paintHeight;
            float left = type == BaseDanmaku.TYPE_SCROLL_RL
                    ? getWidth() - (now - d.getTime()) * (getWidth() + d.paintWidth) / d.duration
                    : (getWidth() - d.paintWidth) / 2;
            d.layout(left, type == BaseDanmaku.TYPE_FIX_BOTTOM ? getHeight() - top - d.paintHeight : top);
            visible.addItem(d);
        }
        return visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (config == null || config.mCacheStuffer == null) {
            return;
        }
        for (BaseDanmaku d : getCurrentVisibleDanmakus().getCollection()) {
            config.mCacheStuffer.drawDanmaku(d, canvas, d.getLeft(), d.getTop(), false, config.mDisplayerConfig);
        }
        if (callback != null) {
            callback.updateTimer(timer);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is acted on and onDanmakuLongClick is never called, unlike the library,
        // whose touch helper also reports long presses.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Danmakus hit = new Danmakus();
            for (BaseDanmaku d : getCurrentVisibleDanmakus().getCollection()) {
                if (event.getX() >= d.getLeft() && event.getX() <= d.getRight() && event.getY() >= d.getTop() && event.getY() <= d.getBottom()) {
                    hit.addItem(d);
                }
            }
            if (hit.size() == 0 || clickListener == null || !clickListener.onDanmakuClick(hit)) {
                performClick();
            }
        }
        // Every event is consumed, and View.onTouchEvent is never reached; the library falls back
        // to it when its touch helper does not consume the event.
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return clickListener != null && clickListener.onViewClick(this) || handled;
    }
}
