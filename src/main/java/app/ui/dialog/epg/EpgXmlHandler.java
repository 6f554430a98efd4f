package app.ui.dialog.epg;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for an XMLTV guide: collects every
 * {@code <programme start=".." stop=".." channel=".."><title>..</title><desc>..</desc></programme>}
 * as one {@link Programme}. Times are kept as written ("yyyyMMddHHmmss +zzzz").
 */
public class EpgXmlHandler extends DefaultHandler {

    private static final String TAG = "EpgXmlHandler";

    private final List<Programme> epgList = new ArrayList<>();
    private Programme current;
    private StringBuilder text;
    private String url;

    /** The guide's address, kept for the log. */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return TAG;
    }

    /** The programmes read so far (all of them once parsing has ended). */
    public List<Programme> getEpgList() {
        return epgList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = elementName(localName, qName);
        if ("programme".equals(name)) {
            current = new Programme();
            current.start = attributes.getValue("start");
            current.stop = attributes.getValue("stop");
            current.channelId = attributes.getValue("channel");
        } else if (current != null && ("title".equals(name) || "desc".equals(name))) {
            text = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = elementName(localName, qName);
        if (current == null) {
            return;
        }
        if ("title".equals(name) && text != null) {
            // Only the first title of a programme is kept (XMLTV may give one per language).
            if (current.title == null) {
                current.title = text.toString().trim();
            }
            text = null;
        } else if ("desc".equals(name) && text != null) {
            if (current.description == null) {
                current.description = text.toString().trim();
            }
            text = null;
        } else if ("programme".equals(name)) {
            epgList.add(current);
            current = null;
            text = null;
        }
    }

    private static String elementName(String localName, String qName) {
        return (localName == null || localName.isEmpty()) ? qName : localName;
    }

    /** One XMLTV programme. */
    public static class Programme {
        String title;
        String start;
        String stop;
        String description;
        String channelId;

        public String getTitle() {
            return title;
        }

        public String getStart() {
            return start;
        }

        public String getStop() {
            return stop;
        }

        public String getDescription() {
            return description;
        }

        public String getChannelId() {
            return channelId;
        }
    }
}
