/*
 * Runs once on its own thread. It reads the list address from the private preferences, downloads
 * the XML and parses it into hosts, then stores the nearest host in chosenHost. SpeedTestRunnable
 * polls isFinished and then reads getChosenHost and error. finished is set in a finally block, so
 * every outcome, including a missing address or an exception, ends that wait. Each path that
 * leaves chosenHost null writes an error text.
 */
package app.speedtest.v2;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvizo.xtreamproiptv.activities.AppActivity;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the speed-test host: downloads the host list from the address stored in the app settings
 * under "speedtest_hosts_url" (no address is built in) and picks the host nearest to the client.
 * <p>
 * The list is XML in the speedtest.net layout:
 * {@code <settings><client lat=".." lon=".."/><servers><server url="http://h/x/upload.php"
 * lat=".." lon=".." name=".." country=".." sponsor=".." host="h:port"/>...</servers></settings>}.
 * Each server's upload URL ends in upload.php; latency.txt and randomNxN.jpg sit beside it. Without
 * a client position the first host is taken.
 */
public class SpeedTestThread extends Thread {
    public static final String PREF_HOSTS_URL = "speedtest_hosts_url";
    private static final String PREFS_FILE = "xtreamplayerPreference_helper";

    /** One entry of the host list. */
    public static class Host {
        public String url;
        public String name;
        public String country;
        public String sponsor;
        public String host;
        public double lat;
        public double lon;
        /**
         * -1 marks an unknown distance; nearest() fills it in only when both the client and the
         * host have coordinates.
         */
        public double distanceKm = -1;
    }

    public volatile boolean finished = false;
    public volatile String error;
    public final List<Host> hosts = new ArrayList<>();
    public volatile Host chosenHost;
    /**
     * NaN until a client tag with readable coordinates has been parsed.
     */
    public double selfLat = Double.NaN;
    public double selfLon = Double.NaN;

    public boolean isFinished() {
        return finished;
    }

    /** Upload URL of the chosen host, or null when none was found. */
    public String getHostUrl() {
        // Read once into a local, so the null check and the URL come from the same host.
        Host h = chosenHost;
        return h == null ? null : h.url;
    }

    public Host getChosenHost() {
        return chosenHost;
    }

    @Override
    public void run() {
        try {
            Context context = AppActivity.Companion.getAppContext();
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String listUrl = prefs.getString(PREF_HOSTS_URL, null);
            // An unset or blank address ends the thread with an error text; the finally block
            // still marks it finished.
            if (listUrl == null || listUrl.trim().isEmpty()) {
                error = "No speed-test host list is set";
                return;
            }
            readList(listUrl.trim());
            chosenHost = nearest();
            if (chosenHost == null) {
                error = "The speed-test host list is empty";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf keeps error non-null even for an exception without a message. In that
            // case the runner shows the text "null" rather than its fallback string.
            error = String.valueOf(e.getMessage());
        } finally {
            finished = true;
        }
    }

    private void readList(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding lets the parser determine the encoding from the stream.
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only opening tags matter; text, end tags and other element names are passed
                // over.
                if (event != XmlPullParser.START_TAG) continue;
                if ("client".equals(parser.getName())) {
                    // A later client tag overwrites the position from an earlier one.
                    selfLat = parse(parser.getAttributeValue(null, "lat"));
                    selfLon = parse(parser.getAttributeValue(null, "lon"));
                } else if ("server".equals(parser.getName())) {
                    Host h = new Host();
                    h.url = parser.getAttributeValue(null, "url");
                    h.name = parser.getAttributeValue(null, "name");
                    h.country = parser.getAttributeValue(null, "country");
                    h.sponsor = parser.getAttributeValue(null, "sponsor");
                    h.host = parser.getAttributeValue(null, "host");
                    h.lat = parse(parser.getAttributeValue(null, "lat"));
                    h.lon = parse(parser.getAttributeValue(null, "lon"));
                    // A server without a url cannot be tested, so it is dropped; missing
                    // coordinates only leave it without a distance.
                    if (h.url != null && !h.url.isEmpty()) {
                        hosts.add(h);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A missing or unreadable number becomes NaN, which nearest() treats as no position.
     */
    private static double parse(String value) {
        try {
            return value == null ? Double.NaN : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Starts from the first host. A later host replaces the current best only if its distance is
     * known and either the best has none or it is nearer: A (unknown), B 80 km, C 20 km gives B,
     * then C. Equal distances keep the earlier host, and an empty list gives null.
     */
    private Host nearest() {
        Host best = null;
        for (Host h : hosts) {
            if (!Double.isNaN(selfLat) && !Double.isNaN(selfLon) && !Double.isNaN(h.lat) && !Double.isNaN(h.lon)) {
                h.distanceKm = distanceKm(selfLat, selfLon, h.lat, h.lon);
            }
            if (best == null) {
                best = h;
            } else if (h.distanceKm >= 0 && (best.distanceKm < 0 || h.distanceKm < best.distanceKm)) {
                best = h;
            }
        }
        return best;
    }

    /** Great-circle distance in kilometres (haversine). */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Earth radius 6371 km: two points one degree of latitude apart give about 111.2 km.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
