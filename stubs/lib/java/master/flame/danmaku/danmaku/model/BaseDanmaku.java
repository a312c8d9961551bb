// Stand-in for DanmakuFlameMaster's BaseDanmaku (library not served): one danmaku with its time, content,
// measured size and the place DanmakuView last laid it out at.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public Object tag;
    /** Above 0 the danmaku is shown even where overlapping is prevented. */
    public byte priority;
    public boolean isLive;
    public float textSize = 25f;
    public int textColor = 0xFFFFFFFF;
    public float paintWidth;
    public float paintHeight;
    /** How long it stays on screen, in ms. */
    public final long duration;
    private final int type;
    private long time;
    private DanmakuTimer timer;
    private float left;
    private float top;

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }

    /** True when its show time is over, or when no view's timer runs it yet. */
    public boolean isTimeOut() {
        return timer == null || timer.currMillisecond - time > duration;
    }

    public void layout(float left, float top) {
        this.left = left;
        this.top = top;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return left + paintWidth;
    }

    public float getBottom() {
        return top + paintHeight;
    }
}
