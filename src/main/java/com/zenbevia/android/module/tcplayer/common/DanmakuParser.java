/*
 * Turns a danmaku XML string into an item list. f walks the document with a pull parser and keeps
 * the comma-split p attribute of each d tag; on that tag's text it passes both to createItem,
 * which reads the fields as time, type, size and color.
 */
package com.zenbevia.android.module.tcplayer.common;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

import master.flame.danmaku.danmaku.model.android.f_2;
import master.flame.danmaku.danmaku.model.d_2;
import master.flame.danmaku.danmaku.parser.a_2;

/**
 * Reads danmaku from the XML document the loader gives (&lt;i&gt;&lt;d p="time,type,size,color"&gt;text&lt;/d&gt;&lt;/i&gt;,
 * time in seconds, color as a decimal RGB value) into items with their enter time, text, size
 * and color. An empty or unreadable document gives no items.
 */
public class DanmakuParser extends a_2 {

    @Override
    protected f_2 f() {
        f_2 result = new f_2();
        // Anything but a non-blank String yields the empty list.
        if (!(dataSource instanceof String) || ((String) dataSource).trim().isEmpty()) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader((String) dataSource));
            String[] attributes = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "d".equals(parser.getName())) {
                    String p = parser.getAttributeValue(null, "p");
                    attributes = p != null ? p.split(",") : null;
                } else if (event == XmlPullParser.TEXT && attributes != null && attributes.length >= 4) {
                    // Text makes an item only after a d tag with four or more fields; clearing
                    // here and at every end tag drops a d that has no text.
                    result.add(createItem(attributes, parser.getText()));
                    attributes = null;
                } else if (event == XmlPullParser.END_TAG) {
                    attributes = null;
                }
            }
        } catch (Exception e) {
            // A parse or number error ends the loop, but items added before it are still returned.
            e.printStackTrace();
        }
        return result;
    }

    private d_2 createItem(String[] attributes, String text) {
        int type = Integer.parseInt(attributes[1].trim());
        d_2 item = context != null ? context.A.b(type) : new d_2(type);
        item.G((long) (Float.parseFloat(attributes[0].trim()) * 1000));
        item.c = text;
        float density = display.a();
        item.l = Float.parseFloat(attributes[2].trim()) * Math.max(density - 0.6f, 0.4f);
        // The value is ORed with opaque alpha, then cut to int: "16777215" becomes 0xffffffff
        // (-1).
        int color = (int) (0x00000000ff000000L | Long.parseLong(attributes[3].trim()));
        item.g = color;
        // Opaque colors are negative ints in RGB order, so this compares against 0xff444444: black
        // ("0") gets 0xffffffff, and white gets 0xff000000.
        item.j = color <= 0xff000000 + 0x00444444 ? 0xffffffff : 0xff000000;
        return item;
    }
}
