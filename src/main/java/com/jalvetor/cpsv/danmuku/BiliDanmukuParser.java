/*
 * Builds a Danmakus collection from the parser's data source. parse walks the pull-parser events
 * and sends each d element's comma-split p attribute, with its text, to create. create asks the
 * context's danmaku factory for an item of the given type and fills in its time, size, colour and
 * text.
 */
package com.jalvetor.cpsv.danmuku;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads Bilibili danmaku XML: {@code <i><d p="time_s,type,fontsize,color,...">text</d>...</i>}. Types the
 * factory does not make and items with bad numbers are skipped; unreadable XML gives the items read so far.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        // Any other kind of source, or no source at all, gives an empty collection instead of an
        // error.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput((InputStream) mDataSource.data(), "UTF-8");
            // The loop runs until END_DOCUMENT. nextText consumes the d element's text and its end
            // tag, so the next event comes after that element.
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "d".equals(xml.getName())) {
                    String p = xml.getAttributeValue(null, "p");
                    // A d element without a p attribute is skipped, and its text is never read.
                    BaseDanmaku danmaku = p == null ? null : create(p.split(","), xml.nextText());
                    if (danmaku != null) {
                        danmakus.addItem(danmaku);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // The error is only logged, so a malformed feed never throws out of parse.
            Log.w("BiliDanmukuParser", "parse: " + e);
        }
        return danmakus;
    }

    private BaseDanmaku create(String[] p, String text) {
        try {
            // Fewer than four fields gives no item. p[1] picks the type, and a null from the
            // factory is passed straight back.
            BaseDanmaku danmaku = p.length < 4 ? null : mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(p[1]));
            if (danmaku != null) {
                // Seconds become milliseconds: "12.5" gives 12500.
                danmaku.setTime((long) (Float.parseFloat(p[0]) * 1000));
                danmaku.textSize = Float.parseFloat(p[2]);
                // Forces full opacity onto the 24-bit RGB value: 16777215 (0xFFFFFF) becomes
                // 0xFFFFFFFF.
                danmaku.textColor = 0xFF000000 | Integer.parseInt(p[3]);
                danmaku.text = text;
            }
            return danmaku;
        } catch (NumberFormatException e) {
            // A bad number in any of the four fields drops only this one item.
            return null;
        }
    }
}
