/*
 * Turns a trade-server XML string into a flat list of response objects by reflection, in document
 * order. Adding a reply type needs only a public subclass in this package with a public
 * no-argument constructor and public String fields. Text that matches no class or field is
 * dropped, so the result is an empty list when nothing matches.
 */
package hk.com.lanberel.xml.model;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

// An answer of the trade server. Each element named after a class of this package becomes an instance of it,
// and the elements inside it fill its String fields of the same names.
public class XMLApiResponseMessage
{
    public static List<XMLApiResponseMessage> parse(String xml) throws Exception
    {
        List<XMLApiResponseMessage> messages = new ArrayList<XMLApiResponseMessage>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        XMLApiResponseMessage current = null;
        // Only start tags are acted on, because a field's text is consumed whole by nextText
        // below.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            Class<?> type = null;
            try {
                // An element name with no class behind it leaves type null and is treated as a
                // possible field.
                type = Class.forName(XMLApiResponseMessage.class.getPackage().getName() + "." + name);
            } catch (ClassNotFoundException e) {
            }
            // Each new message element ends the previous one, so fields after it fill the new
            // instance.
            if (type != null && XMLApiResponseMessage.class.isAssignableFrom(type)) {
                current = (XMLApiResponseMessage) type.newInstance();
                messages.add(current);
            } else if (current != null) {
                try {
                    // getField sees only public fields, and a missing one is skipped; nextText
                    // throws if the element holds child elements, and set throws if the field is
                    // not a String.
                    current.getClass().getField(name).set(current, parser.nextText());
                } catch (NoSuchFieldException e) {
                }
            }
        }
        return messages;
    }
}
