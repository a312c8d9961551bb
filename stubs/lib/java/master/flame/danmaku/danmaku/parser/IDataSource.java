// Stand-in for DanmakuFlameMaster's IDataSource (library not served).
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();

    void release();
}
