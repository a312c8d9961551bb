// Stand-in for DanmakuFlameMaster's IllegalDataException (library not served).
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    public IllegalDataException(String message) {
        super(message);
    }
}
