/*
 * STAND-IN: an Xtream-Codes IPTV panel server, which can't be had here.
 *
 * A small HTTP server on 127.0.0.1 answering what the app asks of an Xtream-Codes panel:
 * player_api.php (account, categories, streams, series/vod info, short EPG, simple data table),
 * xmltv.php, get.php (M3U playlist), stream files (live, HLS, movie, series, timeshift), the images
 * the data names, OpenVPN profiles (vpn/NAME.ovpn, zipped at vpn/NAME.zip), and a redirect/ prefix
 * answering 302 onto the same path without it. Every answer is
 * computed from the data file (stubs/data/iptv.json) and the request; programme times are laid out
 * around the current time, so "now playing" always exists and earlier programmes can be caught up.
 */
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class IptvServer {
    public static final String DEFAULT_DATA = "stubs/data/iptv.json";

    private static final long MIN = 60_000L, DAY = 86_400_000L;
    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter SHIFT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** A 1x1 PNG, served for every image path the data names. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    /** One MPEG-TS null packet (sync byte 0x47, PID 0x1FFF); stream bodies repeat it. */
    private static final byte[] TS_PACKET = new byte[188];
    private static final int MOVIE_BYTES = 188 * 4096, LIVE_CHUNK = 188 * 64, HLS_SEGMENT_SECS = 4;

    static {
        Arrays.fill(TS_PACKET, (byte) 0xFF);
        TS_PACKET[0] = 0x47; TS_PACKET[1] = 0x1F; TS_PACKET[2] = (byte) 0xFF; TS_PACKET[3] = 0x10;
    }

    private final JsonObject data;
    private final Set<String> images = new HashSet<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private volatile boolean running = true;

    private IptvServer(int port, JsonObject data) throws IOException {
        this.data = data;
        collectImages(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    // ------------------------------------------------------------------ public API

    /** Starts the server on 127.0.0.1 with the default data file; port 0 picks a free port. */
    public static IptvServer start(int port) {
        return start(port, loadData(Path.of(DEFAULT_DATA)));
    }

    public static IptvServer start(int port, JsonObject data) {
        try {
            return new IptvServer(port, data);
        } catch (IOException e) {
            throw new IllegalStateException("IPTV stand-in cannot listen on port " + port, e);
        }
    }

    /** Reads a data file shaped like stubs/data/iptv.json. */
    public static JsonObject loadData(Path path) {
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read IPTV data " + path.toAbsolutePath(), e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** Stops listening and ends open live streams. */
    public void stop() {
        running = false;
        http.stop(0);
        pool.shutdownNow();
    }

    /** Arguments: [port (0 = free)] [data file, default stubs/data/iptv.json]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        IptvServer server = start(port, loadData(Path.of(args.length > 1 ? args[1] : DEFAULT_DATA)));
        System.out.println("IPTV stand-in (Xtream-Codes panel) listening at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ dispatch

    /** One request: decoded path, parameters (query and form body), Host header, base URL the client used. */
    private record Req(HttpExchange ex, String path, Map<String, String> p, String host, String base) {
        String get(String k) { return p.getOrDefault(k, ""); }
    }

    private void handle(HttpExchange ex) {
        try (ex) {
            URI uri = ex.getRequestURI();
            Map<String, String> params = parseForm(uri.getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
            // The raw target, since "//U/P/ID" (the app's live URL without a format) parses as an authority.
            String target = uri.getScheme() != null ? uri.getRawPath() : uri.toString();
            String rawPath = target.replaceFirst("[?#].*$", "").replaceAll("^/+", "");
            String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
            Req q = new Req(ex, path, params, host, "http://" + host + "/");
            if (path.startsWith("redirect/")) {
                String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
                ex.getResponseHeaders().set("Location", q.base + rawPath.substring("redirect/".length()) + query);
                send(ex, 302, "text/plain", new byte[0]);
            } else if (path.equals("player_api.php")) {
                playerApi(q);
            } else if (path.equals("xmltv.php")) {
                xmltv(q);
            } else if (path.equals("get.php")) {
                m3u(q);
            } else if (path.startsWith("vpn/")) {
                vpnProfile(q);
            } else if (images.contains(path)) {
                send(ex, 200, "image/png", PNG);
            } else {
                streams(q);
            }
        } catch (IOException e) {
            // The client went away (players close live streams); nothing to answer.
        } catch (RuntimeException e) {
            System.err.println("IPTV stand-in: " + ex.getRequestURI() + ": " + e);
            try {
                send(ex, 500, "text/plain", new byte[0]);
            } catch (IOException | RuntimeException ignored) {
                // the headers were sent already
            }
        }
    }

    // ------------------------------------------------------------------ VPN profiles

    /** vpn/NAME.ovpn: the profile text of data's "vpn" entry; vpn/NAME.zip: that profile in a folder NAME/. */
    private void vpnProfile(Req q) throws IOException {
        String file = q.path.substring("vpn/".length());
        String name = file.replaceFirst("\\.(ovpn|zip)$", "");
        JsonObject profiles = data.getAsJsonObject("vpn");
        if (profiles == null || !profiles.has(name) || file.equals(name)) {
            notFound(q);
            return;
        }
        byte[] text = profiles.get(name).getAsString().getBytes(StandardCharsets.UTF_8);
        if (file.endsWith(".ovpn")) {
            send(q.ex, 200, "application/x-openvpn-profile", text);
            return;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(name + "/"));
            zip.closeEntry();
            zip.putNextEntry(new java.util.zip.ZipEntry(name + "/" + name + ".ovpn"));
            zip.write(text);
            zip.closeEntry();
        }
        send(q.ex, 200, "application/zip", bytes.toByteArray());
    }

    // ------------------------------------------------------------------ player_api.php

    private void playerApi(Req q) throws IOException {
        JsonObject user = user(q.get("username"), q.get("password"));
        String action = q.get("action"), cat = q.get("category_id");
        if (user == null || (!action.isEmpty() && !isActive(user))) {
            json(q, o("user_info", o("auth", 0)));
            return;
        }
        json(q, switch (action) {
            case "" -> account(q, user);
            case "get_live_categories" -> categories("live");
            case "get_vod_categories" -> categories("movie");
            case "get_series_categories" -> categories("series");
            case "get_live_streams" -> streamList("live", cat, IptvServer::liveFields);
            case "get_vod_streams" -> streamList("movies", cat, IptvServer::vodFields);
            case "get_series" -> streamList("series", cat, IptvServer::seriesHeader);
            case "get_series_info" -> seriesInfo(q.get("series_id"));
            case "get_vod_info" -> vodInfo(q.get("vod_id"));
            case "get_short_epg" -> shortEpg(q.get("stream_id"), q.get("limit"));
            case "get_simple_data_table" -> dataTable(q.get("stream_id"));
            default -> new JsonArray();
        });
    }

    /** user_info and server_info; the server's url and port are those the client connected to. */
    private JsonObject account(Req q, JsonObject u) {
        long now = System.currentTimeMillis();
        JsonObject server = data.getAsJsonObject("server");
        int colon = q.host.lastIndexOf(':');
        JsonObject userInfo = o("username", str(u, "username"), "password", str(u, "password"),
                "message", str(u, "message"), "auth", 1, "status", isActive(u) ? "Active" : "Expired",
                "exp_date", String.valueOf((now + u.get("exp_days").getAsLong() * DAY) / 1000),
                "is_trial", str(u, "is_trial"), "active_cons", str(u, "active_cons"),
                "created_at", String.valueOf((now - u.get("created_days").getAsLong() * DAY) / 1000),
                "max_connections", str(u, "max_connections"), "allowed_output_formats", arr("m3u8", "ts"));
        JsonObject serverInfo = o("url", colon > 0 ? q.host.substring(0, colon) : q.host,
                "port", colon > 0 ? q.host.substring(colon + 1) : String.valueOf(port()),
                "https_port", str(server, "https_port"), "server_protocol", "http",
                "rtmp_port", str(server, "rtmp_port"), "timezone", str(server, "timezone"),
                "timestamp_now", now / 1000, "time_now", fmt(EPG_TIME, now));
        return o("user_info", userInfo, "server_info", serverInfo);
    }

    private JsonArray categories(String type) {
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonObject("categories").getAsJsonArray(type)) {
            JsonObject copy = c.getAsJsonObject().deepCopy();
            copy.addProperty("parent_id", 0);
            out.add(copy);
        }
        return out;
    }

    /** A stream list: num is the position in the whole list, as panels number them; category_id filters. */
    private JsonArray streamList(String key, String cat, Function<JsonObject, JsonObject> fields) {
        JsonArray out = new JsonArray();
        List<JsonObject> all = list(key);
        for (int i = 0; i < all.size(); i++) {
            if (cat.isEmpty() || cat.equals(str(all.get(i), "category_id"))) {
                JsonObject item = o("num", i + 1);
                fields.apply(all.get(i)).entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
                out.add(item);
            }
        }
        return out;
    }

    private static JsonObject liveFields(JsonObject c) {
        return o("name", str(c, "name"), "stream_type", "live", "stream_id", c.get("stream_id"),
                "stream_icon", str(c, "stream_icon"), "epg_channel_id", str(c, "epg_channel_id"),
                "added", str(c, "added"), "category_id", str(c, "category_id"), "custom_sid", "",
                "tv_archive", c.get("tv_archive"), "direct_source", "", "tv_archive_duration", c.get("tv_archive_duration"));
    }

    private static JsonObject vodFields(JsonObject m) {
        return o("name", str(m, "name"), "stream_type", "movie", "stream_id", m.get("stream_id"),
                "stream_icon", str(m, "stream_icon"), "rating", str(m, "rating"), "rating_5based", rating5(str(m, "rating")),
                "added", str(m, "added"), "category_id", str(m, "category_id"),
                "container_extension", str(m, "container_extension"), "custom_sid", "", "direct_source", "");
    }

    /** The series fields of get_series, also the "info" of get_series_info. */
    private static JsonObject seriesHeader(JsonObject s) {
        JsonObject h = o("name", str(s, "name"), "series_id", s.get("series_id"));
        for (String k : List.of("cover", "plot", "cast", "director", "genre", "releaseDate", "last_modified", "rating")) {
            h.addProperty(k, str(s, k));
        }
        return with(h, "rating_5based", rating5(str(s, "rating")), "backdrop_path", s.get("backdrop_path").deepCopy(),
                "youtube_trailer", str(s, "youtube_trailer"), "episode_run_time", str(s, "episode_run_time"),
                "category_id", str(s, "category_id"));
    }

    /** seasons, info, and episodes keyed by season number; unknown ids give empty arrays. */
    private JsonObject seriesInfo(String id) {
        JsonObject s = find("series", "series_id", id);
        if (s == null) return o("seasons", new JsonArray(), "info", new JsonArray(), "episodes", new JsonArray());
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement se : s.getAsJsonArray("seasons")) {
            JsonObject season = se.getAsJsonObject();
            int n = season.get("season_number").getAsInt();
            JsonArray eps = season.getAsJsonArray("episodes"), list = new JsonArray();
            seasons.add(o("season_number", n, "name", "Season " + n, "episode_count", eps.size(),
                    "air_date", str(season, "air_date"), "overview", "", "cover", str(s, "cover"),
                    "cover_big", str(s, "cover")));
            for (int i = 0; i < eps.size(); i++) {
                JsonObject ep = eps.get(i).getAsJsonObject();
                int secs = ep.get("duration_secs").getAsInt();
                JsonObject info = o("name", str(ep, "title"), "movie_image", str(s, "cover"), "plot", str(ep, "plot"),
                        "releasedate", str(season, "air_date"), "rating", str(s, "rating"),
                        "duration_secs", secs, "duration", hms(secs));
                list.add(o("id", str(ep, "id"), "episode_num", i + 1,
                        "title", String.format("%s - S%02dE%02d - %s", str(s, "name"), n, i + 1, str(ep, "title")),
                        "container_extension", str(ep, "container_extension"), "info", info, "custom_sid", "",
                        "added", str(ep, "added"), "season", n, "direct_source", ""));
            }
            episodes.add(String.valueOf(n), list);
        }
        return o("seasons", seasons, "info", seriesHeader(s), "episodes", episodes);
    }

    /** info (details) and movie_data (the listing); unknown ids give empty arrays. */
    private JsonObject vodInfo(String id) {
        JsonObject m = find("movies", "stream_id", id);
        if (m == null) return o("info", new JsonArray(), "movie_data", new JsonArray());
        JsonObject d = m.getAsJsonObject("info");
        int secs = d.get("duration_secs").getAsInt();
        JsonObject info = o("name", str(m, "name"), "movie_image", str(m, "stream_icon"),
                "cover_big", str(m, "stream_icon"), "backdrop_path", d.get("backdrop_path").deepCopy(),
                "youtube_trailer", str(d, "youtube_trailer"), "genre", str(d, "genre"), "plot", str(d, "plot"),
                "description", str(d, "plot"), "cast", str(d, "cast"), "actors", str(d, "cast"),
                "director", str(d, "director"), "rating", str(m, "rating"), "releasedate", str(d, "releasedate"),
                "duration_secs", secs, "duration", hms(secs));
        JsonObject movieData = o("stream_id", m.get("stream_id"), "name", str(m, "name"), "added", str(m, "added"),
                "category_id", str(m, "category_id"), "container_extension", str(m, "container_extension"),
                "custom_sid", "", "direct_source", "");
        return o("info", info, "movie_data", movieData);
    }

    // ------------------------------------------------------------------ EPG

    private record Prog(long start, long stop, String title, String desc) { }

    /** The channel's programmes overlapping [from, to): its schedule, repeated from 00:00 UTC of each day. */
    private List<Prog> programmes(JsonObject ch, long from, long to) {
        List<Prog> out = new ArrayList<>();
        JsonArray sched = data.getAsJsonObject("schedules").getAsJsonArray(str(ch, "schedule"));
        if (sched == null || sched.isEmpty()) return out;
        for (long day = Math.floorDiv(from, DAY) * DAY; day < to; day += DAY) {
            long t = day;
            for (int i = 0; t < day + DAY; i++) {
                JsonObject item = sched.get(i % sched.size()).getAsJsonObject();
                long end = Math.min(t + Math.max(1, item.get("minutes").getAsLong()) * MIN, day + DAY);
                if (end > from && t < to) out.add(new Prog(t, end, str(item, "title"), str(item, "desc")));
                t = end;
            }
        }
        return out;
    }

    /** One epg_listings entry; title and description base64 as the protocol has them, times UTC. */
    private static JsonObject listing(JsonObject ch, Prog p, long now, boolean table) {
        JsonObject l = o("id", String.valueOf(p.start / MIN * 1000 + ch.get("stream_id").getAsLong() % 1000),
                "epg_id", "1", "title", b64(p.title), "lang", "en", "start", fmt(EPG_TIME, p.start),
                "end", fmt(EPG_TIME, p.stop), "description", b64(p.desc), "channel_id", str(ch, "epg_channel_id"),
                "start_timestamp", String.valueOf(p.start / 1000), "stop_timestamp", String.valueOf(p.stop / 1000));
        if (!table) return l;
        return with(l, "now_playing", p.start <= now && now < p.stop ? 1 : 0,
                "has_archive", p.stop <= now && p.start >= archiveStart(ch, now) ? 1 : 0);
    }

    /** Earliest time that can be caught up on the channel (Long.MAX_VALUE without tv_archive). */
    private static long archiveStart(JsonObject ch, long now) {
        if (ch.get("tv_archive").getAsInt() != 1) return Long.MAX_VALUE;
        return Math.floorDiv(now, DAY) * DAY - ch.get("tv_archive_duration").getAsLong() * DAY;
    }

    /** get_short_epg: the programme on now and the next ones, limit of them (absent or 0: 4). */
    private JsonObject shortEpg(String streamId, String limitParam) {
        JsonArray out = new JsonArray();
        JsonObject ch = find("live", "stream_id", streamId);
        long now = System.currentTimeMillis();
        int limit = limitParam.matches("[1-9]\\d{0,3}") ? Integer.parseInt(limitParam) : 4;
        if (ch != null) {
            programmes(ch, now, now + 2 * DAY).stream().limit(limit).forEach(p -> out.add(listing(ch, p, now, false)));
        }
        return o("epg_listings", out);
    }

    /** get_simple_data_table: every programme from the archive window (or today) to the end of tomorrow. */
    private JsonObject dataTable(String streamId) {
        JsonArray out = new JsonArray();
        JsonObject ch = find("live", "stream_id", streamId);
        long now = System.currentTimeMillis(), today = Math.floorDiv(now, DAY) * DAY;
        if (ch != null) {
            programmes(ch, Math.min(today, archiveStart(ch, now)), today + 2 * DAY)
                    .forEach(p -> out.add(listing(ch, p, now, true)));
        }
        return o("epg_listings", out);
    }

    /** xmltv.php: the channels with an EPG id and their programmes from yesterday to the end of tomorrow. */
    private void xmltv(Req q) throws IOException {
        if (user(q.get("username"), q.get("password")) == null) {
            send(q.ex, 401, "text/plain", new byte[0]);
            return;
        }
        long today = Math.floorDiv(System.currentTimeMillis(), DAY) * DAY;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"IPTV stand-in\">\n");
        List<JsonObject> channels = list("live").stream().filter(c -> !str(c, "epg_channel_id").isEmpty()).toList();
        for (JsonObject ch : channels) {
            sb.append("  <channel id=\"").append(xml(str(ch, "epg_channel_id"))).append("\">\n    <display-name>")
              .append(xml(str(ch, "name"))).append("</display-name>\n    <icon src=\"")
              .append(xml(url(q, str(ch, "stream_icon")))).append("\"/>\n  </channel>\n");
        }
        for (JsonObject ch : channels) {
            for (Prog p : programmes(ch, today - DAY, today + 2 * DAY)) {
                sb.append("  <programme start=\"").append(fmt(XMLTV_TIME, p.start)).append(" +0000\" stop=\"")
                  .append(fmt(XMLTV_TIME, p.stop)).append(" +0000\" channel=\"").append(xml(str(ch, "epg_channel_id")))
                  .append("\">\n    <title>").append(xml(p.title)).append("</title>\n    <desc>")
                  .append(xml(p.desc)).append("</desc>\n  </programme>\n");
            }
        }
        send(q.ex, 200, "application/xml; charset=utf-8", sb.append("</tv>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ get.php (M3U)

    /** type=m3u_plus (tvg-* attributes) or m3u; output=ts (default) or m3u8/hls for live entries. */
    private void m3u(Req q) throws IOException {
        String u = q.get("username"), pw = q.get("password");
        JsonObject user = user(u, pw);
        if (user == null || !isActive(user)) {
            send(q.ex, user == null ? 401 : 403, "text/plain", new byte[0]);
            return;
        }
        boolean plus = !"m3u".equals(q.get("type"));
        String liveExt = Set.of("m3u8", "hls").contains(q.get("output")) ? ".m3u8" : ".ts", creds = u + "/" + pw + "/";
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (JsonObject c : list("live")) {
            extinf(sb, plus, str(c, "epg_channel_id"), str(c, "name"), url(q, str(c, "stream_icon")),
                    categoryName("live", c), q.base + "live/" + creds + str(c, "stream_id") + liveExt);
        }
        for (JsonObject m : list("movies")) {
            extinf(sb, plus, "", str(m, "name"), url(q, str(m, "stream_icon")), categoryName("movie", m),
                    q.base + "movie/" + creds + str(m, "stream_id") + "." + str(m, "container_extension"));
        }
        for (JsonObject s : list("series")) {
            for (JsonElement se : s.getAsJsonArray("seasons")) {
                int n = se.getAsJsonObject().get("season_number").getAsInt(), e = 0;
                for (JsonElement ee : se.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject ep = ee.getAsJsonObject();
                    extinf(sb, plus, "", String.format("%s S%02d E%02d", str(s, "name"), n, ++e), url(q, str(s, "cover")),
                            categoryName("series", s), q.base + "series/" + creds + str(ep, "id") + "." + str(ep, "container_extension"));
                }
            }
        }
        q.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"playlist.m3u\"");
        send(q.ex, 200, "audio/x-mpegurl; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void extinf(StringBuilder sb, boolean plus, String id, String name, String logo, String group, String url) {
        sb.append("#EXTINF:-1");
        if (plus) {
            sb.append(" tvg-id=\"").append(id).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"")
              .append(logo).append("\" group-title=\"").append(group).append('"');
        }
        sb.append(',').append(name).append('\n').append(url).append('\n');
    }

    // ------------------------------------------------------------------ stream files

    /**
     * live/U/P/ID.ts (also U/P/ID, the app's URL without a format), live/U/P/ID.m3u8 with its segments
     * hls/U/P/ID/SEQ.ts, movie/U/P/ID.ext, series/U/P/EPISODE_ID.ext and
     * timeshift/U/P/MINUTES/yyyy-MM-dd:HH-mm/ID.ts. Unknown ids, bad credentials or an inactive account: 404.
     */
    private void streams(Req q) throws IOException {
        String[] s = q.path.split("/");
        int at = s.length == 3 ? 0 : 1;
        String kind = at == 0 ? "live" : s[0], file = s[s.length - 1];
        JsonObject user = s.length >= at + 3 ? user(s[at], s[at + 1]) : null;
        String id = file.replaceFirst("\\..*$", ""), ext = file.contains(".") ? file.substring(file.indexOf('.') + 1) : "ts";
        long now = System.currentTimeMillis();
        boolean ok = user != null && isActive(user);
        switch (ok ? kind + "/" + (s.length - at) : "") {
            case "live/3" -> {
                if (find("live", "stream_id", id) == null) notFound(q);
                else if (ext.equals("m3u8")) hlsPlaylist(q, s[at] + "/" + s[at + 1] + "/" + id, now);
                else endless(q);
            }
            case "hls/4" -> {
                if (find("live", "stream_id", s[3]) == null || !id.matches("\\d+")) notFound(q);
                else send(q.ex, 200, "video/mp2t", tsBytes(188 * 1024));
            }
            case "movie/3" -> file(q, find("movies", "stream_id", id) != null, ext);
            case "series/3" -> file(q, episode(id) != null, ext);
            case "timeshift/5" -> {
                JsonObject ch = find("live", "stream_id", id);
                long start;
                try {
                    start = LocalDateTime.parse(s[4], SHIFT_TIME).toInstant(ZoneOffset.UTC).toEpochMilli();
                } catch (RuntimeException e) {
                    start = -1;
                }
                // The MINUTES segment s[3] is only checked to be digits, and the answer is the
                // same endless stream as live; a real Xtream-Codes panel plays back that many
                // minutes of the recorded programme from the start time.
                if (ch == null || !s[3].matches("\\d+") || start < archiveStart(ch, now) || start >= now) notFound(q);
                else endless(q);
            }
            default -> notFound(q);
        }
    }

    /** A live HLS media playlist of three 4-second segments sliding with the clock. */
    private void hlsPlaylist(Req q, String userPassId, long now) throws IOException {
        long seq = now / 1000 / HLS_SEGMENT_SECS;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + HLS_SEGMENT_SECS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
        for (long i = seq; i < seq + 3; i++) {
            sb.append("#EXTINF:").append(HLS_SEGMENT_SECS).append(".0,\n")
              .append(q.base).append("hls/").append(userPassId).append('/').append(i).append(".ts\n");
        }
        send(q.ex, 200, "application/vnd.apple.mpegurl", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Live and timeshift: 64 TS packets every 100 ms until the client closes or the server stops. */
    private void endless(Req q) throws IOException {
        q.ex.getResponseHeaders().set("Content-Type", "video/mp2t");
        if ("HEAD".equals(q.ex.getRequestMethod())) {
            q.ex.sendResponseHeaders(200, -1);
            return;
        }
        q.ex.sendResponseHeaders(200, 0);
        OutputStream out = q.ex.getResponseBody();
        byte[] chunk = tsBytes(LIVE_CHUNK);
        try {
            while (running) {
                out.write(chunk);
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Movie and episode files: a fixed-size body with Content-Length. */
    private void file(Req q, boolean exists, String ext) throws IOException {
        // Every movie and episode gets the same 770 048-byte body (188 × 4096) of TS null packets,
        // labelled video/mp4 or video/x-matroska by extension, whereas a real panel sends the
        // stored media file itself.
        if (!exists) notFound(q);
        else send(q.ex, 200, ext.equals("mkv") ? "video/x-matroska" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream",
                tsBytes(MOVIE_BYTES));
    }

    private static byte[] tsBytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = TS_PACKET[i % 188];
        return b;
    }

    // ------------------------------------------------------------------ data helpers

    private JsonObject user(String name, String password) {
        for (JsonObject u : list("users")) {
            if (str(u, "username").equals(name) && str(u, "password").equals(password)) return u;
        }
        return null;
    }

    private static boolean isActive(JsonObject u) {
        return "Active".equalsIgnoreCase(str(u, "status")) && u.get("exp_days").getAsLong() > 0;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String key, String idField, String id) {
        for (JsonObject o : list(key)) if (str(o, idField).equals(id)) return o;
        return null;
    }

    private JsonObject episode(String id) {
        for (JsonObject s : list("series")) {
            for (JsonElement se : s.getAsJsonArray("seasons")) {
                for (JsonElement ep : se.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (str(ep.getAsJsonObject(), "id").equals(id)) return ep.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String categoryName(String type, JsonObject item) {
        for (JsonElement c : data.getAsJsonObject("categories").getAsJsonArray(type)) {
            if (str(c.getAsJsonObject(), "category_id").equals(str(item, "category_id"))) {
                return str(c.getAsJsonObject(), "category_name");
            }
        }
        return "";
    }

    private void collectImages(JsonElement e) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> collectImages(en.getValue()));
        else if (e.isJsonArray()) e.getAsJsonArray().forEach(this::collectImages);
        else if (e.isJsonPrimitive() && e.getAsString().startsWith("images/")) images.add(e.getAsString());
    }

    /** A copy of e with the data's relative image paths ("images/...") made URLs on the client's base. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), absolute(en.getValue(), base)));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(absolute(x, base)));
            return a;
        }
        boolean image = e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("images/");
        return image ? new JsonPrimitive(base + e.getAsString()) : e;
    }

    private static String url(Req q, String path) { return path.startsWith("images/") ? q.base + path : path; }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A JSON object from key/value pairs (values: JsonElement, Number, String or Boolean). */
    private static JsonObject o(Object... kv) { return with(new JsonObject(), kv); }

    private static JsonObject with(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement j ? j
                    : v instanceof Number n ? new JsonPrimitive(n) : v instanceof Boolean b ? new JsonPrimitive(b)
                    : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonArray arr(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    private static String rating5(String rating) {
        try {
            return String.valueOf(Math.round(Double.parseDouble(rating) * 5) / 10.0);
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private static String hms(int secs) { return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60); }

    private static String fmt(DateTimeFormatter f, long ms) { return f.format(Instant.ofEpochMilli(ms).atOffset(ZoneOffset.UTC)); }

    private static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private void json(Req q, JsonElement body) throws IOException {
        send(q.ex, 200, "application/json", GSON.toJson(absolute(body, q.base)).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(Req q) throws IOException { send(q.ex, 404, "text/plain", new byte[0]); }

    /** Sends a complete body (headers only for HEAD, with the body's Content-Length). */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod()) || body.length == 0) {
            if (body.length > 0) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        }
    }
}
