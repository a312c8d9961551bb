// Stand-in for DanmakuFlameMaster's DanmakuContext (library not served): the settings DanmakuView and the
// factory read.
package master.flame.danmaku.danmaku.model.android;

import java.util.Collections;
import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {

    public static final int DANMAKU_STYLE_STROKEN = 2;

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);
    public final AndroidDisplayer.DisplayerConfig mDisplayerConfig = new AndroidDisplayer.DisplayerConfig();
    public BaseCacheStuffer mCacheStuffer;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public Map<Integer, Integer> maximumLines = Collections.emptyMap();
    public Map<Integer, Boolean> overlappingPrevented = Collections.emptyMap();

    private DanmakuContext() {
    }

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Called as a(true) right after create(); its real name cannot be told, so the caller's is kept. No effect here. */
    public DanmakuContext a(boolean flag) {
        return this;
    }

    /** Only the stroke style is drawn by the stand-in; the others are accepted and ignored. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        if (style == DANMAKU_STYLE_STROKEN && values.length > 0) {
            mDisplayerConfig.STROKE_WIDTH = values[0];
        }
        return this;
    }

    /** The stand-in never merges duplicates, which is what the callers ask for. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        return this;
    }

    /** Multiplies the time a scrolling danmaku takes to cross the view. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        mCacheStuffer = cacheStuffer;
        return this;
    }

    /** Lines per danmaku type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maximumLines = maxLinesPair == null ? Collections.<Integer, Integer>emptyMap() : maxLinesPair;
        return this;
    }

    /** Types that drop a danmaku rather than draw it over another once their lines are full. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        overlappingPrevented = pairs == null ? Collections.<Integer, Boolean>emptyMap() : pairs;
        return this;
    }
}
