// Stand-in for DanmakuFlameMaster's BiliDanmakuLoader (library not served): keeps the stream as the data source.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

public class BiliDanmakuLoader implements ILoader {

    private AndroidFileSource dataSource;

    @Override
    public void load(InputStream in) throws IllegalDataException {
        if (in == null) {
            throw new IllegalDataException("no danmaku stream");
        }
        dataSource = new AndroidFileSource(in);
    }

    @Override
    public AndroidFileSource getDataSource() {
        return dataSource;
    }
}
