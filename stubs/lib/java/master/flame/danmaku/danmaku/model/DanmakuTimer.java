// Stand-in for DanmakuFlameMaster's DanmakuTimer (library not served): the danmaku clock in ms.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;

    public long update(long curr) {
        currMillisecond = curr;
        return curr;
    }
}
