// Stand-in for DanmakuFlameMaster's IDanmakuView (library not served): the members the app uses.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {

    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }
}
