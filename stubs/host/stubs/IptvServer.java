/*
 * STAND-IN: an Xtream-Codes IPTV panel server, which can't be had here.
 *
 * A small HTTP server on 127.0.0.1 that answers the requests the app makes of an Xtream-Codes
 * panel: player_api.php (account, categories, streams, series/vod info, short EPG, simple data
 * table), xmltv.php, get.php (M3U playlist), stream files (live, movie, series, timeshift, HLS),
 * images, and a redirect/ prefix that answers 302 onto the real path. Every answer is computed
 * from the data file (stubs/data/iptv.json) and the request; programme times are laid out around
 * the current time, so "now playing" always exists and earlier programmes can be caught up.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IptvServer {
    public static final String DEFAULT_DATA = "stubs/data/iptv.json";

    private static final long MIN = 60_000L, DAY = 86_400_000L;
    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter SHIFT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** A 1x1 PNG served for every image the data names. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    /** One MPEG-TS null packet (sync byte 0x47, PID 0x1FFF), repeated to make stream bodies. */
    private static final byte[] TS_PACKET = new byte[188];
    private static final byte[] TS_CHUNK = new byte[188 * 64];
    private static final int MOVIE_BYTES = 188 * 4096, HLS_SEGMENT_SECS = 4;

    static {
        Arrays.fill(TS_PACKET, (byte) 0xFF);
        TS_PACKET[0] = 0x47; TS_PACKET[1] = 0x1F; TS_PACKET[2] = (byte) 0xFF; TS_PACKET[3] = 0x10;
        for (int i = 0; i < 64; i++) System.arraycopy(TS_PACKET, 0, TS_CHUNK, i * 188, 188);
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

    // ---------------------------------------------------------------- public API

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

    /** Reads the data file (see stubs/data/iptv.json for its shape). */
    public static JsonObject loadData(Path path) {
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read IPTV data " + path.toAbsolutePath(), e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        running = false;
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = Path.of(args.length > 1 ? args[1] : DEFAULT_DATA);
        IptvServer server = start(port, loadData(file));
        System.out.println("IPTV stand-in (Xtream-Codes panel) listening at " + server.baseUrl());
    }

    // ---------------------------------------------------------------- dispatch

    /** One request: its parameters (query and form body), the base URL seen by the client. */
    private record Req(HttpExchange ex, String path, Map<String, String> p, String host, String base) {
        String get(String k) { return p.getOrDefault(k, ""); }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String raw = ex.getRequestURI().getRawQuery();
            Map<String, String> params = parseForm(raw);
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
            // The raw target, since "//U/P/ID" (the app's live URL without a format) would parse as an authority.
            String target = ex.getRequestURI().getScheme() != null ? ex.getRequestURI().getRawPath() : ex.getRequestURI().toString();
            String rawPath = target.replaceFirst("[?#].*$", "").replaceAll("^/+", "");
            String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
            Req q = new Req(ex, path, params, host, "http://" + host + "/");
            if (path.startsWith("redirect/")) {
                String location = q.base + rawPath.substring("redirect/".length()) + (raw == null ? "" : "?" + raw);
                ex.getResponseHeaders().set("Location", location);
                send(ex, 302, "text/plain", new byte[0]);
            } else if (path.equals("player_api.php")) {
                playerApi(q);
            } else if (path.equals("xmltv.php")) {
                xmltv(q);
            } else if (path.equals("get.php")) {
                m3u(q);
            } else if (path.startsWith("images/") && images.contains(path)) {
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
                // headers already sent
            }
        }
    }

    // ---------------------------------------------------------------- player_api.php

    private void playerApi(Req q) throws IOException {
        JsonObject user = user(q.get("username"), q.get("password"));
        String action = q.get("action");
        if (user == null || (!action.isEmpty() && !isActive(user))) {
            JsonObject denied = new JsonObject();
            denied.add("user_info", obj("auth", 0));
            json(q, denied);
            return;
        }
        String cat = q.get("category_id");
        json(q, switch (action) {
            case "" -> account(q, user);
            case "get_live_categories" -> categories("live");
            case "get_vod_categories" -> categories("movie");
            case "get_series_categories" -> categories("series");
            case "get_live_streams" -> liveStreams(cat);
            case "get_vod_streams" -> vodStreams(cat);
            case "get_series" -> seriesList(cat);
            case "get_series_info" -> seriesInfo(q.get("series_id"));
            case "get_vod_info" -> vodInfo(q.get("vod_id"));
            case "get_short_epg" -> shortEpg(q.get("stream_id"), q.get("limit"));
            case "get_simple_data_table" -> dataTable(q.get("stream_id"));
            default -> new JsonArray();
        });
    }

    private JsonObject account(Req q, JsonObject u) {
        long now = System.currentTimeMillis();
        JsonObject ui = new JsonObject();
        ui.addProperty("username", str(u, "username"));
        ui.addProperty("password", str(u, "password"));
        ui.addProperty("message", str(u, "message"));
        ui.addProperty("auth", 1);
        ui.addProperty("status", isActive(u) ? "Active" : "Expired");
        ui.addProperty("exp_date", String.valueOf((now + u.get("exp_days").getAsLong() * DAY) / 1000));
        ui.addProperty("is_trial", str(u, "is_trial"));
        ui.addProperty("active_cons", str(u, "active_cons"));
        ui.addProperty("created_at", String.valueOf((now - u.get("created_days").getAsLong() * DAY) / 1000));
        ui.addProperty("max_connections", str(u, "max_connections"));
        JsonArray formats = new JsonArray();
        formats.add("m3u8");
        formats.add("ts");
        ui.add("allowed_output_formats", formats);

        JsonObject server = data.getAsJsonObject("server");
        int colon = q.host.lastIndexOf(':');
        JsonObject si = new JsonObject();
        si.addProperty("url", colon > 0 ? q.host.substring(0, colon) : q.host);
        si.addProperty("port", colon > 0 ? q.host.substring(colon + 1) : String.valueOf(port()));
        si.addProperty("https_port", str(server, "https_port"));
        si.addProperty("server_protocol", "http");
        si.addProperty("rtmp_port", str(server, "rtmp_port"));
        si.addProperty("timezone", str(server, "timezone"));
        si.addProperty("timestamp_now", now / 1000);
        si.addProperty("time_now", fmt(EPG_TIME, now));
        JsonObject out = new JsonObject();
        out.add("user_info", ui);
        out.add("server_info", si);
        return out;
    }

    private JsonArray categories(String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("categories").getAsJsonArray(type)) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("parent_id", 0);
            out.add(c);
        }
        return out;
    }

    private JsonArray liveStreams(String cat) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonObject ch : list("live")) {
            num++;
            if (!cat.isEmpty() && !cat.equals(str(ch, "category_id"))) continue;
            JsonObject s = new JsonObject();
            s.addProperty("num", num);
            s.addProperty("name", str(ch, "name"));
            s.addProperty("stream_type", "live");
            s.add("stream_id", ch.get("stream_id"));
            s.addProperty("stream_icon", str(ch, "stream_icon"));
            s.addProperty("epg_channel_id", str(ch, "epg_channel_id"));
            s.addProperty("added", str(ch, "added"));
            s.addProperty("category_id", str(ch, "category_id"));
            s.addProperty("custom_sid", "");
            s.add("tv_archive", ch.get("tv_archive"));
            s.addProperty("direct_source", "");
            s.add("tv_archive_duration", ch.get("tv_archive_duration"));
            out.add(s);
        }
        return out;
    }

    private JsonArray vodStreams(String cat) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonObject m : list("movies")) {
            num++;
            if (!cat.isEmpty() && !cat.equals(str(m, "category_id"))) continue;
            JsonObject s = new JsonObject();
            s.addProperty("num", num);
            s.addProperty("name", str(m, "name"));
            s.addProperty("stream_type", "movie");
            s.add("stream_id", m.get("stream_id"));
            s.addProperty("stream_icon", str(m, "stream_icon"));
            s.addProperty("rating", str(m, "rating"));
            s.addProperty("rating_5based", rating5(str(m, "rating")));
            s.addProperty("added", str(m, "added"));
            s.addProperty("category_id", str(m, "category_id"));
            s.addProperty("container_extension", str(m, "container_extension"));
            s.addProperty("custom_sid", "");
            s.addProperty("direct_source", "");
            out.add(s);
        }
        return out;
    }

    private JsonArray seriesList(String cat) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonObject sr : list("series")) {
            num++;
            if (!cat.isEmpty() && !cat.equals(str(sr, "category_id"))) continue;
            JsonObject s = seriesHeader(sr);
            JsonObject withNum = obj("num", num);
            s.entrySet().forEach(e -> withNum.add(e.getKey(), e.getValue()));
            out.add(withNum);
        }
        return out;
    }

    /** The series fields shared by get_series and get_series_info's "info". */
    private JsonObject seriesHeader(JsonObject sr) {
        JsonObject s = new JsonObject();
        s.addProperty("name", str(sr, "name"));
        s.add("series_id", sr.get("series_id"));
        for (String k : List.of("cover", "plot", "cast", "director", "genre", "releaseDate", "last_modified", "rating")) {
            s.addProperty(k, str(sr, k));
        }
        s.addProperty("rating_5based", rating5(str(sr, "rating")));
        s.add("backdrop_path", sr.get("backdrop_path").deepCopy());
        s.addProperty("youtube_trailer", str(sr, "youtube_trailer"));
        s.addProperty("episode_run_time", str(sr, "episode_run_time"));
        s.addProperty("category_id", str(sr, "category_id"));
        return s;
    }

    private JsonObject seriesInfo(String id) {
        JsonObject sr = find("series", "series_id", id);
        JsonObject out = new JsonObject();
        if (sr == null) {
            out.add("seasons", new JsonArray());
            out.add("info", new JsonArray());
            out.add("episodes", new JsonArray());
            return out;
        }
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement se : sr.getAsJsonArray("seasons")) {
            JsonObject season = se.getAsJsonObject();
            int n = season.get("season_number").getAsInt();
            JsonArray eps = season.getAsJsonArray("episodes");
            JsonObject so = obj("season_number", n);
            so.addProperty("name", "Season " + n);
            so.addProperty("episode_count", eps.size());
            so.addProperty("air_date", str(season, "air_date"));
            so.addProperty("overview", "");
            so.addProperty("cover", str(sr, "cover"));
            so.addProperty("cover_big", str(sr, "cover"));
            seasons.add(so);
            JsonArray list = new JsonArray();
            int epNum = 0;
            for (JsonElement ee : eps) {
                JsonObject ep = ee.getAsJsonObject();
                epNum++;
                JsonObject info = new JsonObject();
                info.addProperty("name", str(ep, "title"));
                info.addProperty("movie_image", str(sr, "cover"));
                info.addProperty("plot", str(ep, "plot"));
                info.addProperty("releasedate", str(season, "air_date"));
                info.addProperty("rating", str(sr, "rating"));
                info.add("duration_secs", ep.get("duration_secs"));
                info.addProperty("duration", hms(ep.get("duration_secs").getAsInt()));
                JsonObject e = new JsonObject();
                e.addProperty("id", str(ep, "id"));
                e.addProperty("episode_num", epNum);
                e.addProperty("title", String.format("%s - S%02dE%02d - %s", str(sr, "name"), n, epNum, str(ep, "title")));
                e.addProperty("container_extension", str(ep, "container_extension"));
                e.add("info", info);
                e.addProperty("custom_sid", "");
                e.addProperty("added", str(ep, "added"));
                e.addProperty("season", n);
                e.addProperty("direct_source", "");
                list.add(e);
            }
            episodes.add(String.valueOf(n), list);
        }
        out.add("seasons", seasons);
        out.add("info", seriesHeader(sr));
        out.add("episodes", episodes);
        return out;
    }

    private JsonObject vodInfo(String id) {
        JsonObject m = find("movies", "stream_id", id);
        JsonObject out = new JsonObject();
        if (m == null) {
            out.add("info", new JsonArray());
            out.add("movie_data", new JsonArray());
            return out;
        }
        JsonObject src = m.getAsJsonObject("info");
        int secs = src.get("duration_secs").getAsInt();
        JsonObject info = new JsonObject();
        info.addProperty("name", str(m, "name"));
        info.addProperty("movie_image", str(m, "stream_icon"));
        info.addProperty("cover_big", str(m, "stream_icon"));
        info.add("backdrop_path", src.get("backdrop_path").deepCopy());
        info.addProperty("youtube_trailer", str(src, "youtube_trailer"));
        info.addProperty("genre", str(src, "genre"));
        info.addProperty("plot", str(src, "plot"));
        info.addProperty("description", str(src, "plot"));
        info.addProperty("cast", str(src, "cast"));
        info.addProperty("actors", str(src, "cast"));
        info.addProperty("director", str(src, "director"));
        info.addProperty("rating", str(m, "rating"));
        info.addProperty("releasedate", str(src, "releasedate"));
        info.addProperty("duration_secs", secs);
        info.addProperty("duration", hms(secs));
        JsonObject md = new JsonObject();
        md.add("stream_id", m.get("stream_id"));
        for (String k : List.of("name", "added", "category_id", "container_extension")) md.addProperty(k, str(m, k));
        md.addProperty("custom_sid", "");
        md.addProperty("direct_source", "");
        out.add("info", info);
        out.add("movie_data", md);
        return out;
    }

    // ---------------------------------------------------------------- EPG

    private record Prog(long start, long stop, String title, String desc) { }

    /** The channel's programmes overlapping [from, to): its schedule repeated from 00:00 UTC of each day. */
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

    private JsonObject listing(JsonObject ch, Prog p, long now, boolean table) {
        JsonObject l = new JsonObject();
        l.addProperty("id", String.valueOf(p.start / MIN * 1000 + ch.get("stream_id").getAsLong() % 1000));
        l.addProperty("epg_id", "1");
        l.addProperty("title", b64(p.title));
        l.addProperty("lang", "en");
        l.addProperty("start", fmt(EPG_TIME, p.start));
        l.addProperty("end", fmt(EPG_TIME, p.stop));
        l.addProperty("description", b64(p.desc));
        l.addProperty("channel_id", str(ch, "epg_channel_id"));
        l.addProperty("start_timestamp", String.valueOf(p.start / 1000));
        l.addProperty("stop_timestamp", String.valueOf(p.stop / 1000));
        if (table) {
            l.addProperty("now_playing", p.start <= now && now < p.stop ? 1 : 0);
            l.addProperty("has_archive", p.stop <= now && p.start >= archiveStart(ch, now) ? 1 : 0);
        }
        return l;
    }

    /** Earliest time that can be caught up on the channel (Long.MAX_VALUE without archive). */
    private static long archiveStart(JsonObject ch, long now) {
        if (ch.get("tv_archive").getAsInt() != 1) return Long.MAX_VALUE;
        return Math.floorDiv(now, DAY) * DAY - ch.get("tv_archive_duration").getAsLong() * DAY;
    }

    /** get_short_epg: the programme on now and the next ones, limit entries (default 4). */
    private JsonObject shortEpg(String streamId, String limitParam) {
        JsonArray arr = new JsonArray();
        JsonObject ch = find("live", "stream_id", streamId);
        if (ch != null) {
            long now = System.currentTimeMillis();
            int limit = limitParam.matches("\\d+") && Integer.parseInt(limitParam) > 0 ? Integer.parseInt(limitParam) : 4;
            for (Prog p : programmes(ch, now, now + 2 * DAY)) {
                if (arr.size() >= limit) break;
                arr.add(listing(ch, p, now, false));
            }
        }
        JsonObject out = new JsonObject();
        out.add("epg_listings", arr);
        return out;
    }

    /** get_simple_data_table: every programme from the archive window (or today) to the end of tomorrow. */
    private JsonObject dataTable(String streamId) {
        JsonArray arr = new JsonArray();
        JsonObject ch = find("live", "stream_id", streamId);
        if (ch != null) {
            long now = System.currentTimeMillis(), today = Math.floorDiv(now, DAY) * DAY;
            for (Prog p : programmes(ch, Math.min(today, archiveStart(ch, now)), today + 2 * DAY)) {
                arr.add(listing(ch, p, now, true));
            }
        }
        JsonObject out = new JsonObject();
        out.add("epg_listings", arr);
        return out;
    }

    /** xmltv.php: channels with an EPG id and their programmes from yesterday to the end of tomorrow. */
    private void xmltv(Req q) throws IOException {
        if (user(q.get("username"), q.get("password")) == null) {
            send(q.ex, 401, "text/plain", new byte[0]);
            return;
        }
        long now = System.currentTimeMillis(), today = Math.floorDiv(now, DAY) * DAY;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"IPTV stand-in\">\n");
        List<JsonObject> channels = list("live").stream().filter(c -> !str(c, "epg_channel_id").isEmpty()).toList();
        for (JsonObject ch : channels) {
            sb.append("  <channel id=\"").append(xml(str(ch, "epg_channel_id"))).append("\">\n")
              .append("    <display-name>").append(xml(str(ch, "name"))).append("</display-name>\n")
              .append("    <icon src=\"").append(xml(url(q, str(ch, "stream_icon")))).append("\"/>\n  </channel>\n");
        }
        for (JsonObject ch : channels) {
            for (Prog p : programmes(ch, today - DAY, today + 2 * DAY)) {
                sb.append("  <programme start=\"").append(fmt(XMLTV_TIME, p.start)).append(" +0000\" stop=\"")
                  .append(fmt(XMLTV_TIME, p.stop)).append(" +0000\" channel=\"").append(xml(str(ch, "epg_channel_id")))
                  .append("\">\n    <title>").append(xml(p.title)).append("</title>\n    <desc>")
                  .append(xml(p.desc)).append("</desc>\n  </programme>\n");
            }
        }
        sb.append("</tv>\n");
        send(q.ex, 200, "application/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- get.php (M3U)

    private void m3u(Req q) throws IOException {
        String u = q.get("username"), pw = q.get("password");
        JsonObject user = user(u, pw);
        if (user == null || !isActive(user)) {
            send(q.ex, user == null ? 401 : 403, "text/plain", new byte[0]);
            return;
        }
        boolean plus = !"m3u".equals(q.get("type"));
        String liveExt = Set.of("m3u8", "hls").contains(q.get("output")) ? ".m3u8" : ".ts";
        String creds = u + "/" + pw + "/";
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (JsonObject ch : list("live")) {
            extinf(sb, plus, str(ch, "epg_channel_id"), str(ch, "name"), url(q, str(ch, "stream_icon")),
                    categoryName("live", ch), q.base + "live/" + creds + str(ch, "stream_id") + liveExt);
        }
        for (JsonObject m : list("movies")) {
            extinf(sb, plus, "", str(m, "name"), url(q, str(m, "stream_icon")), categoryName("movie", m),
                    q.base + "movie/" + creds + str(m, "stream_id") + "." + str(m, "container_extension"));
        }
        for (JsonObject sr : list("series")) {
            for (JsonElement se : sr.getAsJsonArray("seasons")) {
                int n = se.getAsJsonObject().get("season_number").getAsInt(), epNum = 0;
                for (JsonElement ee : se.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject ep = ee.getAsJsonObject();
                    String name = String.format("%s S%02d E%02d", str(sr, "name"), n, ++epNum);
                    extinf(sb, plus, "", name, url(q, str(sr, "cover")), categoryName("series", sr),
                            q.base + "series/" + creds + str(ep, "id") + "." + str(ep, "container_extension"));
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

    // ---------------------------------------------------------------- stream files

    /**
     * live/U/P/ID.ts (or U/P/ID, the app's form without a format), live/U/P/ID.m3u8 and its
     * segments hls/U/P/ID/SEQ.ts, movie/U/P/ID.ext, series/U/P/EPISODE.ext and
     * timeshift/U/P/MINUTES/yyyy-MM-dd:HH-mm/ID.ts. Anything else, or wrong credentials, is 404.
     */
    private void streams(Req q) throws IOException {
        String[] s = q.path.split("/");
        String kind = s.length == 3 ? "live" : s[0];
        int at = s.length == 3 ? 0 : 1;
        JsonObject user = s.length >= at + 3 ? user(s[at], s[at + 1]) : null;
        if (user == null || !isActive(user)) {
            notFound(q);
            return;
        }
        String file = s[s.length - 1], id = file.contains(".") ? file.substring(0, file.indexOf('.')) : file;
        String ext = file.contains(".") ? file.substring(file.indexOf('.') + 1) : "ts";
        long now = System.currentTimeMillis();
        switch (kind + "/" + (s.length - at)) {
            case "live/3" -> {
                if (find("live", "stream_id", id) == null) notFound(q);
                else if (ext.equals("m3u8")) hlsPlaylist(q, s[at], s[at + 1], id, now);
                else endless(q);
            }
            case "hls/4" -> {
                if (find("live", "stream_id", s[3]) == null || !id.matches("\\d+")) notFound(q);
                else send(q.ex, 200, "video/mp2t", tsBytes(188 * 1024));
            }
            case "movie/3" -> {
                if (find("movies", "stream_id", id) == null) notFound(q);
                else file(q, ext);
            }
            case "series/3" -> {
                if (episode(id) == null) notFound(q);
                else file(q, ext);
            }
            case "timeshift/5" -> {
                JsonObject ch = find("live", "stream_id", id);
                long start;
                try {
                    start = LocalDateTime.parse(s[4], SHIFT_TIME).toInstant(ZoneOffset.UTC).toEpochMilli();
                } catch (RuntimeException e) {
                    start = -1;
                }
                if (ch == null || !s[3].matches("\\d+") || start < archiveStart(ch, now) || start >= now) notFound(q);
                else endless(q);
            }
            default -> notFound(q);
        }
    }

    /** A live HLS media playlist of three 4-second segments sliding with the clock. */
    private void hlsPlaylist(Req q, String u, String p, String id, long now) throws IOException {
        long seq = now / 1000 / HLS_SEGMENT_SECS;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + HLS_SEGMENT_SECS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
        for (long i = seq; i < seq + 3; i++) {
            sb.append("#EXTINF:").append(HLS_SEGMENT_SECS).append(".0,\n")
              .append(q.base).append("hls/").append(u).append('/').append(p).append('/').append(id).append('/').append(i).append(".ts\n");
        }
        send(q.ex, 200, "application/vnd.apple.mpegurl", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Live and timeshift: 64 TS packets every 100 ms until the client closes or the server stops. */
    private void endless(Req q) throws IOException {
        q.ex.getResponseHeaders().set("Content-Type", "video/mp2t");
        if (head(q, -1)) return;
        q.ex.sendResponseHeaders(200, 0);
        OutputStream out = q.ex.getResponseBody();
        try {
            while (running) {
                out.write(TS_CHUNK);
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Movie and episode files: a fixed-size body, with single byte ranges honoured. */
    private void file(Req q, String ext) throws IOException {
        q.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        q.ex.getResponseHeaders().set("Content-Type", ext.equals("mkv") ? "video/x-matroska" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream");
        long from = 0, to = MOVIE_BYTES - 1;
        String range = q.ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] r = range.substring(6).split("-", -1);
            if (r[0].isEmpty()) from = Math.max(0, MOVIE_BYTES - Long.parseLong(r[1]));
            else {
                from = Long.parseLong(r[0]);
                if (!r[1].isEmpty()) to = Math.min(to, Long.parseLong(r[1]));
            }
            if (from > to) {
                q.ex.getResponseHeaders().set("Content-Range", "bytes */" + MOVIE_BYTES);
                send(q.ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            q.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + MOVIE_BYTES);
        }
        byte[] all = tsBytes(MOVIE_BYTES);
        byte[] body = Arrays.copyOfRange(all, (int) from, (int) to + 1);
        if (head(q, body.length)) return;
        q.ex.sendResponseHeaders(status, body.length);
        q.ex.getResponseBody().write(body);
    }

    private static byte[] tsBytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = TS_PACKET[i % 188];
        return b;
    }

    private JsonObject episode(String id) {
        for (JsonObject sr : list("series")) {
            for (JsonElement se : sr.getAsJsonArray("seasons")) {
                for (JsonElement ep : se.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (str(ep.getAsJsonObject(), "id").equals(id)) return ep.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- data helpers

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

    /** Turns the data's relative image paths ("images/...") into URLs on the base the client used. */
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
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("images/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private static String url(Req q, String path) { return path.startsWith("images/") ? q.base + path : path; }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(String k, Number v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    private static String rating5(String rating) {
        try {
            return String.valueOf(Math.round(Double.parseDouble(rating) / 2 * 10) / 10.0);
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

    // ---------------------------------------------------------------- HTTP helpers

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private void json(Req q, JsonElement body) throws IOException {
        send(q.ex, 200, "application/json", GSON.toJson(absolute(body, q.base)).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(Req q) throws IOException { send(q.ex, 404, "text/plain", new byte[0]); }

    /** For HEAD requests: sends the headers only (Content-Length when known) and returns true. */
    private static boolean head(Req q, long length) throws IOException {
        if (!"HEAD".equals(q.ex.getRequestMethod())) return false;
        if (length >= 0) q.ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
        q.ex.sendResponseHeaders(200, -1);
        return true;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod()) || body.length == 0) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        }
    }
}
