// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (library not served): parses once from its data source
// with the context that DanmakuView hands it.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;
    protected DanmakuContext mContext;
    private IDanmakus mDanmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
            if (mDataSource != null) {
                mDataSource.release();
                mDataSource = null;
            }
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}
