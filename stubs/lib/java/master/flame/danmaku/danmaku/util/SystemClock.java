// Stand-in for DanmakuFlameMaster's SystemClock (library not served): the uptime clock of android.os.
package master.flame.danmaku.danmaku.util;

public class SystemClock {

    public static long uptimeMillis() {
        return android.os.SystemClock.uptimeMillis();
    }
}
