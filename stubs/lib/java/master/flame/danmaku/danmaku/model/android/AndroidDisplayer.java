// Stand-in for DanmakuFlameMaster's AndroidDisplayer (library not served): only its DisplayerConfig.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {

    public static class DisplayerConfig {
        /** Stroke around the text, set by DanmakuContext.setDanmakuStyle(DANMAKU_STYLE_STROKEN, width). */
        public float STROKE_WIDTH = 3.5f;
    }
}
