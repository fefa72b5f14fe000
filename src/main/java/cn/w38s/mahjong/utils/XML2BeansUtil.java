package cn.w38s.mahjong.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an XML stream and hands what it finds to an Entity: each start tag followed by its
 * attributes as (name, value), the non-blank text of a tag, and each end tag.
 */
public class XML2BeansUtil {

    public void fill(Entity entity, InputStream in) {
        entity.beforeParse();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    entity.onStartTag(tag);
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        entity.setAttributeByAtt(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                } else if (event == XmlPullParser.TEXT) {
                    String text = parser.getText().trim();
                    if (text.length() > 0) {
                        entity.setAttributeByTag(tag, text);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    entity.noticeEnd(parser.getName());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException("Failed to parse XML", e);
        }
    }
}
