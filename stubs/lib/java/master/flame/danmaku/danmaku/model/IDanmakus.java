// Stand-in for DanmakuFlameMaster's IDanmakus (library not served): a time-ordered set of danmakus.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {

    int size();

    BaseDanmaku last();

    Collection<BaseDanmaku> getCollection();
}
