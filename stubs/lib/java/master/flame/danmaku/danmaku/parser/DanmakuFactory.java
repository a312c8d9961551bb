// Stand-in for DanmakuFlameMaster's DanmakuFactory (library not served): makes scrolling and fixed danmakus
// with their show duration; other types are not supported (null).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuFactory {

    private static final long DANMAKU_DURATION = 3800;
    private final DanmakuContext context;

    public DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    public BaseDanmaku createDanmaku(int type) {
        if (type == BaseDanmaku.TYPE_SCROLL_RL) {
            return new BaseDanmaku(type, (long) (DANMAKU_DURATION * context.scrollSpeedFactor));
        }
        return type == BaseDanmaku.TYPE_FIX_TOP || type == BaseDanmaku.TYPE_FIX_BOTTOM ? new BaseDanmaku(type, DANMAKU_DURATION) : null;
    }
}
