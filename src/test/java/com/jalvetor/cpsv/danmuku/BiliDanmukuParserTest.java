/*
 * Checks that BiliDanmukuParser reads a bili-format XML stream, loaded through the danmaku
 * library's bili loader, into danmakus that keep time, type, text size, colour and text. Entries
 * it cannot use are dropped.
 */
package com.jalvetor.cpsv.danmuku;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiliDanmukuParserTest {

    @Test
    public void parsesBiliXmlSkippingUnknownTypesAndBadNumbers() throws Exception {
        // Each p attribute lists time in seconds, type, size and a decimal colour. The third entry
        // has type 7 and the fourth has a non-numeric time, and the expected result keeps only the
        // first two.
        String xml = "<i><d p=\"1.5,1,25,16777215,0,0,0,0\">一</d><d p=\"3,5,18,255\">二</d>"
                + "<d p=\"4,7,25,0\">高级</d><d p=\"x,1,25,0\">坏</d></i>";
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        loader.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        List<String> parsed = new ArrayList<>();
        // The parser gets the loaded data source and a default context before getDanmakus builds
        // the collection that is read in time order.
        for (BaseDanmaku d : new BiliDanmukuParser().load(loader.getDataSource()).setConfig(DanmakuContext.create()).getDanmakus().getCollection()) {
            parsed.add(d.getTime() + "," + d.getType() + "," + d.textSize + "," + Integer.toHexString(d.textColor) + "," + d.text);
        }
        // 1.5 s gives 1500 ms. The colours 16777215 and 255 come out as ffffffff and ff0000ff, so
        // the parser adds a full alpha byte.
        assertEquals("[1500,1,25.0,ffffffff,一, 3000,5,18.0,ff0000ff,二]", parsed.toString());
    }
}
