// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (library not served): measures and draws one danmaku
// for DanmakuView.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    public abstract static class Proxy {
    }

    /** Sets the danmaku's paintWidth and paintHeight. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void clearCaches();

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig);

    /** Called when the danmaku is added, before it is measured. */
    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    /** Called when the view drops the danmaku. */
    public void releaseResource(BaseDanmaku danmaku) {
    }
}
