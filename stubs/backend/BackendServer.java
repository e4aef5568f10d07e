/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server that answers every
 * endpoint the app's jobs call from the data file it ships (data.json, beside this class), and
 * serves small placeholder media for the URLs in that data.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The replacement backend. Paths under /api/v1/ are the app's api; the others at the root are its
 * "old" api. Each answer is computed from the data: lookups by id, lists by category, keyword
 * search and paging; posts are stored, so that a later read shows them (comments through the
 * app's own endpoints, everything else under /records/&lt;endpoint&gt;, e.g.
 * /records/videos/play_records). Billing answers unpaid, sign-in accepts any code, and no user it
 * returns is a VIP. Media, image and lyric URLs in the data ("{server}" there stands for this
 * server's URL) are served as small placeholder files from /media/.
 */
public class BackendServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String url;
    private final JsonObject data;
    /** What the posts without an endpoint to read them back brought, by endpoint path. */
    private final Map<String, JsonArray> records = new HashMap<>();
    /** The point balance and the task states of the user (data "user", "integral"). */
    private int points;
    private final Map<String, String> taskStates = new HashMap<>();
    /** The day of the user's last check-in, and how many days in a row it ends. */
    private LocalDate checkedIn;
    private int continuous;

    private BackendServer(HttpServer server) throws IOException {
        this.server = server;
        InetSocketAddress address = server.getAddress();
        url = "http://" + address.getHostString() + ":" + address.getPort() + "/";
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text.replace("{server}", url).replace("{host}", address.getHostString())).getAsJsonObject();
        }
        points = Integer.parseInt(user().getAsJsonObject("point_data").get("user_point").getAsString());
        JsonObject integral = data.getAsJsonObject("integral");
        for (String group : new String[]{"beginner", "daily", "memorial"}) {
            for (JsonElement task : integral.getAsJsonObject(group).getAsJsonArray("list")) {
                taskStates.put(string(task, "id"), string(task, "user_task"));
            }
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /**
     * Starts a server on the given address; port 0 takes a free port.
     */
    public static BackendServer start(String host, int port) throws IOException {
        BackendServer backend = new BackendServer(HttpServer.create(new InetSocketAddress(host, port), 0));
        backend.server.start();
        return backend;
    }

    /**
     * Runs the server on its own: arguments [port [host]], by default 8080 on 127.0.0.1.
     */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 1 ? args[1] : "127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend at " + backend.url() + " (point the app at it with -Dergedd.server=" + backend.url() + ")");
    }

    /**
     * The server's URL, e.g. "http://127.0.0.1:8080/": the value for the setting ergedd.server.
     */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- requests and answers

    /**
     * One request: its method, path (without the leading slash), the route that path names in its
     * api, and its parameters.
     */
    private static class Request {
        final String method;
        final String path;
        String route;
        final Map<String, String> params = new HashMap<>();
        final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath().substring(1);
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String pairs) throws UnsupportedEncodingException {
            if (pairs == null || pairs.isEmpty()) {
                return;
            }
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        /**
         * The path's variable segments when method and path fit the pattern ("*" stands for one
         * segment), else null.
         */
        String[] match(String method, String pattern) {
            String[] want = pattern.split("/");
            String[] have = route.split("/", -1);
            if (!this.method.equals(method) || want.length != have.length) {
                return null;
            }
            List<String> vars = new ArrayList<>();
            for (int i = 0; i < want.length; i++) {
                if (want[i].equals("*")) {
                    vars.add(have[i]);
                } else if (!want[i].equals(have[i])) {
                    return null;
                }
            }
            return vars.toArray(new String[0]);
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }
    }

    /** An answer: the HTTP status and the body. */
    private static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The envelope of the api: {"status", "code", "message", "data"}. */
    private static Reply ok(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("code", 200);
        body.addProperty("message", "ok");
        body.add("data", payload == null ? JsonNull.INSTANCE : payload);
        return json(200, body);
    }

    /** A failure, in the envelope of both apis: its status is the HTTP status. */
    private static Reply fail(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", code);
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("data", JsonNull.INSTANCE);
        return json(code, body);
    }

    /** The envelope of the old api: {"status", "record"}. */
    private static Reply record(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.add("record", payload);
        return json(200, body);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Reply reply;
            synchronized (this) {
                if (request.path.startsWith("media/")) {
                    reply = spoil(request.path, media(request));
                } else if (request.path.startsWith("records/")) {
                    JsonArray stored = records.get(request.path.substring("records/".length()));
                    reply = json(200, stored == null ? new JsonArray() : stored);
                } else if (request.path.startsWith("api/v1/")) {
                    request.route = request.path.substring("api/v1/".length());
                    reply = api(request);
                } else {
                    request.route = request.path;
                    reply = old(request);
                }
            }
            if (reply == null) {
                reply = fail(404, "no such endpoint: " + request.method + " /" + request.path);
            }
            send(exchange, reply);
        } catch (RuntimeException e) {
            send(exchange, fail(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** Sends a reply; a Range request for a file gets its part. */
    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        int code = reply.code;
        byte[] body = reply.body;
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (!reply.type.startsWith("application/json")) {
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        if (code == 200 && range != null && range.startsWith("bytes=") && !reply.type.startsWith("application/json")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(bounds[1]), body.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            byte[] part = new byte[Math.max(0, to - from + 1)];
            System.arraycopy(body, from, part, 0, part.length);
            code = 206;
            body = part;
        }
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- the api under /api/v1/

    private Reply api(Request r) {
        String[] v;
        // albums
        if ((v = r.match("GET", "album_categories")) != null) {
            return ok(page(data.getAsJsonArray("categories"), r.intParam("offset", 0), r.intParam("limit", 20)));
        }
        if ((v = r.match("GET", "albums/home_recommended")) != null) {
            JsonArray list = new JsonArray();
            for (JsonElement album : data.getAsJsonArray("albums")) {
                if (album.getAsJsonObject().get("home_recommended").getAsBoolean()) {
                    list.add(album(album));
                }
            }
            return ok(page(list, r.intParam("offset", 0), r.intParam("limit", 20)));
        }
        if ((v = r.match("POST", "albums/all")) != null) {
            return json(200, page(albums(null), r.intParam("offset", 0), r.intParam("limit", Integer.MAX_VALUE)));
        }
        if ((v = r.match("GET", "albums/search")) != null) {
            JsonArray list = new JsonArray();
            for (JsonElement album : data.getAsJsonArray("albums")) {
                if (contains(album, "name", r.param("keyword")) || contains(album, "description", r.param("keyword"))) {
                    list.add(album(album));
                }
            }
            return ok(page(list, r.intParam("offset", 0), r.intParam("limit", 20)));
        }
        if ((v = r.match("GET", "albums/recommend/homepage/posters")) != null) {
            return ok(page(posters(null), r.intParam("offset", 0), r.intParam("limit", 20)));
        }
        if ((v = r.match("GET", "albumcategories/*/recommend/posters")) != null) {
            return ok(posters(v[0]));
        }
        if ((v = r.match("GET", "recommend/videopage")) != null) {
            // the other albums that share a category with the album played (else the video's), each with its videos
            JsonElement album = find("albums", "id", r.param("albumid"));
            if (album == null) {
                JsonElement video = find("videos", "id", r.param("videoid"));
                if (video == null) {
                    return fail(404, "no video " + r.param("videoid"));
                }
                album = find("albums", "id", string(video, "album_id"));
            }
            JsonArray list = new JsonArray();
            for (JsonElement other : data.getAsJsonArray("albums")) {
                boolean shared = false;
                for (JsonElement category : album.getAsJsonObject().getAsJsonArray("category_ids")) {
                    shared |= hasId(other.getAsJsonObject().getAsJsonArray("category_ids"), category.getAsString());
                }
                if (shared && !string(other, "id").equals(string(album, "id"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", string(other, "name"));
                    item.addProperty("image", string(other, "image_url"));
                    item.add("videos", videosOf(string(other, "id")));
                    list.add(item);
                }
            }
            return json(200, list);
        }
        if ((v = r.match("GET", "album_categories/*/albums")) != null || (v = r.match("GET", "albumcategories/*/albums")) != null) {
            if (find("categories", "id", v[0]) == null) {
                return fail(404, "no album category " + v[0]);
            }
            return ok(page(albums(v[0]), r.intParam("offset", 0), r.intParam("limit", 20)));
        }
        if ((v = r.match("GET", "albums/*/videos")) != null) {
            if (find("albums", "id", v[0]) == null) {
                return fail(404, "no album " + v[0]);
            }
            return ok(page(videosOf(v[0]), r.intParam("offset", 0), r.intParam("limit", 20)));
        }
        if ((v = r.match("GET", "albums/*/comments/mine")) != null) {
            JsonElement mine = null;
            String device = r.exchange.getRequestHeaders().getFirst("Device-Key");
            for (JsonElement comment : commentsOf(v[0])) {
                if (mine == null && device != null && device.equals(string(comment, "device_key"))) {
                    mine = comment;
                }
            }
            return ok(mine);
        }
        if ((v = r.match("GET", "albums/*/comments")) != null) {
            return ok(page(commentsOf(v[0]), r.intParam("offset", 0), r.intParam("limit", 20)));
        }
        if ((v = r.match("POST", "albums/*/comments")) != null) {
            if (find("albums", "id", v[0]) == null) {
                return fail(404, "no album " + v[0]);
            }
            JsonArray comments = data.getAsJsonArray("comments");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", comments.size() + 1);
            comment.addProperty("album_id", Integer.parseInt(v[0]));
            comment.addProperty("score", r.intParam("score", 0));
            comment.addProperty("description", r.param("description"));
            JsonObject owner = new JsonObject();
            for (String key : new String[]{"id", "nickname", "avatar_url"}) {
                owner.add(key, user().get(key));
            }
            comment.add("owner", owner);
            comment.addProperty("created_at", now());
            comment.addProperty("device_key", r.exchange.getRequestHeaders().getFirst("Device-Key"));
            comments.add(comment);
            return ok(comment);
        }
        if ((v = r.match("GET", "albums/*")) != null) {
            JsonElement album = find("albums", "id", v[0]);
            return album == null ? fail(404, "no album " + v[0]) : ok(album(album));
        }
        // audio
        if ((v = r.match("GET", "audio_categories")) != null) {
            return ok(data.getAsJsonArray("audio_categories"));
        }
        if ((v = r.match("GET", "audio_categories/*/playlists")) != null) {
            JsonArray list = new JsonArray();
            for (JsonElement playlist : data.getAsJsonArray("playlists")) {
                if (hasId(playlist.getAsJsonObject().getAsJsonArray("category_ids"), v[0])) {
                    list.add(playlist(playlist));
                }
            }
            return ok(page(list, r.intParam("offset", 0), r.intParam("limit", 20)));
        }
        if ((v = r.match("GET", "audio_categories/*/audios")) != null) {
            // The id here is a playlist's.
            if (find("playlists", "id", v[0]) == null) {
                return fail(404, "no playlist " + v[0]);
            }
            JsonObject audios = new JsonObject();
            audios.add("audios", page(select("audios", "playlist_id", v[0]), r.intParam("offset", 0), r.intParam("limit", 20)));
            return record(audios);
        }
        if ((v = r.match("GET", "audio_playlists/excellent")) != null) {
            JsonArray list = new JsonArray();
            for (JsonElement playlist : data.getAsJsonArray("playlists")) {
                if (playlist.getAsJsonObject().get("excellent").getAsBoolean()) {
                    list.add(playlist(playlist));
                }
            }
            return ok(list);
        }
        if ((v = r.match("GET", "audio_playlists/*")) != null) {
            JsonElement playlist = find("playlists", "id", v[0]);
            return playlist == null ? fail(404, "no playlist " + v[0]) : ok(playlist(playlist));
        }
        if ((v = r.match("GET", "audios/*")) != null) {
            JsonElement audio = find("audios", "id", v[0]);
            return audio == null ? fail(404, "no audio " + v[0]) : ok(audio);
        }
        // configs
        if ((v = r.match("GET", "app_configs")) != null) {
            JsonElement configs = data.getAsJsonObject("app_configs").get(r.param("types"));
            return ok(configs == null ? new JsonArray() : configs);
        }
        if ((v = r.match("GET", "latest/versions")) != null) {
            // For tests of the update check: the system property ergedd.backend.latest (JSON) is
            // the newest version in place of the data's.
            String latest = System.getProperty("ergedd.backend.latest");
            return ok(latest == null ? data.getAsJsonObject("versions").get("latest") : JsonParser.parseString(latest));
        }
        // land
        if ((v = r.match("GET", "recommend/homepage")) != null) {
            JsonArray cards = new JsonArray();
            for (JsonElement card : data.getAsJsonArray("recommend_cards")) {
                cards.add(card(card.getAsJsonObject()));
            }
            return json(200, page(cards, r.intParam("offset", 0), r.intParam("limit", 20)));
        }
        // videos
        if ((v = r.match("GET", "videos/search")) != null) {
            JsonArray list = new JsonArray();
            for (JsonElement video : data.getAsJsonArray("videos")) {
                if (contains(video, "name", r.param("keyword")) || contains(video, "singer", r.param("keyword"))) {
                    list.add(video);
                }
            }
            return ok(page(list, r.intParam("offset", 0), r.intParam("limit", 20)));
        }
        if ((v = r.match("GET", "videos/*/play_info")) != null) {
            JsonElement video = find("videos", "id", v[0]);
            if (video == null) {
                return fail(404, "no video " + v[0]);
            }
            JsonObject section = new JsonObject();
            String quality = r.param("quality");
            section.addProperty("url", string(video, "resource") + (quality.isEmpty() ? "" : "?quality=" + quality));
            section.addProperty("md5", md5(string(video, "resource")));
            section.addProperty("duration", (long) (video.getAsJsonObject().get("duration").getAsDouble() * 1000));
            JsonObject info = new JsonObject();
            JsonArray sections = new JsonArray();
            sections.add(section);
            info.add("sections", sections);
            info.add("headers", new JsonArray());
            info.addProperty("javascript", string(video, "javascript"));
            info.addProperty("mark", "{\"source\":2}");
            return ok(info);
        }
        if ((v = r.match("GET", "videos/*/album")) != null) {
            JsonElement video = find("videos", "id", v[0]);
            if (video == null) {
                return fail(404, "no video " + v[0]);
            }
            JsonObject album = album(find("albums", "id", string(video, "album_id")));
            JsonArray videos = videosOf(string(video, "album_id"));
            for (int i = 0; i < videos.size(); i++) {
                if (string(videos.get(i), "id").equals(v[0])) {
                    album.addProperty("video_index", i);
                }
            }
            return ok(album);
        }
        if ((v = r.match("GET", "ai/recommend/home_items")) != null) {
            int limit = r.intParam("limit", 12);
            return ok(page(homeItems(), (r.intParam("page", 1) - 1) * limit, limit));
        }
        if ((v = r.match("GET", "random/home_items")) != null) {
            List<JsonElement> items = new ArrayList<>();
            homeItems().forEach(items::add);
            Collections.shuffle(items);
            JsonArray list = new JsonArray();
            items.forEach(list::add);
            return ok(list);
        }
        // what the app reports: stored, to be read under /records/
        if ((v = r.match("POST", "videos/play_records")) != null || (v = r.match("POST", "audios/play_records")) != null
                || (v = r.match("POST", "stat/batch_log")) != null || (v = r.match("POST", "magnets/stat")) != null) {
            store(r);
            return ok(null);
        }
        if ((v = r.match("GET", "log")) != null) {
            store(r);
            return ok(null);
        }
        if ((v = r.match("GET", "magnets")) != null) {
            return ok(data.getAsJsonArray("magnets"));
        }
        if ((v = r.match("GET", "abtest")) != null) {
            // The data's host test: the users it names are in group b, everyone else (a device
            // that nobody signed in on too) in group a.
            JsonObject test = data.getAsJsonObject("abtest").deepCopy();
            test.addProperty("simple", hasId(test.remove("b_uids").getAsJsonArray(), r.param("uid")) ? "b" : "a");
            return ok(test);
        }
        // the device: a new profile, nothing known of the baby yet, and the server's time
        if ((v = r.match("POST", "devices")) != null) {
            JsonObject device = new JsonObject();
            device.addProperty("birthday", 0);
            device.addProperty("gender", 1);
            device.addProperty("nickname", "");
            device.addProperty("server_time", System.currentTimeMillis() / 1000);
            return ok(device);
        }
        // the user: sign-in accepts any code or key
        if ((v = r.match("POST", "user/center/register")) != null || (v = r.match("POST", "mine/login_by_third_party_account")) != null) {
            // Sign-in here ignores every parameter, code and key alike, and always answers with
            // the one user of the data; a real sign-in checks the code or third-party key it is
            // sent before it returns a user.
            return ok(userNow());
        }
        if ((v = r.match("POST", "user/center/index")) != null) {
            return r.param("uid").equals(string(user(), "uid")) ? ok(userNow()) : fail(404, "no user " + r.param("uid"));
        }
        if ((v = r.match("POST", "mine/logout")) != null) {
            return ok(null);
        }
        if ((v = r.match("POST", "user/center/baby")) != null) {
            if (!r.param("uid").equals(string(user(), "uid"))) {
                return fail(404, "no user " + r.param("uid"));
            }
            JsonObject baby = user().getAsJsonObject("baby");
            baby.addProperty("babyid", "1");
            baby.addProperty("nickname", r.param("nickname"));
            baby.addProperty("gender", r.param("gender"));
            baby.addProperty("birthday", r.param("birthday"));
            JsonObject success = new JsonObject();
            success.addProperty("babyid", "1");
            return ok(success);
        }
        // billing: nothing is ever paid
        if ((v = r.match("POST", "user/wallet/index")) != null) {
            JsonObject info = new JsonObject();
            String type = r.param("type");
            info.add(type, data.getAsJsonObject("wallet").has(type) ? data.getAsJsonObject("wallet").get(type) : new JsonArray());
            return ok(info);
        }
        if ((v = r.match("POST", "user/wallet/payment")) != null) {
            // the order is kept, to be read under /records/, and handed to WeChat Pay, or for an
            // auto-renewal to WeChat's contract page; its status stays unpaid
            if (!r.param("uid").equals(string(user(), "uid"))) {
                return fail(404, "no user " + r.param("uid"));
            }
            String orderId = "E" + System.currentTimeMillis();
            r.params.put("orderid", orderId);
            store(r);
            JsonObject order = new JsonObject();
            order.addProperty("orderid", orderId);
            order.addProperty("appid", "wx-replacement");
            order.addProperty("partnerid", "replacement");
            order.addProperty("prepayid", "prepay-" + orderId);
            order.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            order.addProperty("packagevalue", "Sign=WXPay");
            order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The appid, partner id and prepay id here are made up, and "sign" is the fixed word
            // "unsigned". WeChat Pay expects a prepay order that the merchant has signed over its
            // fields, so the app can only be driven up to the hand-off to the payment.
            order.addProperty("sign", "unsigned");
            if ("1".equals(r.param("is_contract"))) {
                order.addProperty("entrust", url + "media/page/entrust.html?orderid=" + orderId);
            }
            return ok(order);
        }
        if ((v = r.match("POST", "user/wallet/query")) != null) {
            JsonObject order = new JsonObject();
            // The status is "0" (unpaid) for any order id, even one this server never issued,
            // because no payment ever completes here; a real query answers with the order's actual
            // state.
            order.addProperty("status", "0");
            order.addProperty("orderid", r.param("orderid"));
            return ok(order);
        }
        if ((v = r.match("POST", "user/wallet/orders")) != null) {
            // the user's past orders, p a page number and r the rows of a page
            int rows = Math.max(1, r.intParam("r", 10));
            return ok(page(select("orders", "user_id", r.param("uid")), (r.intParam("p", 1) - 1) * rows, rows));
        }
        if ((v = r.match("POST", "user/point/exchange")) != null) {
            // points buy a store item while the balance allows; the spending is recorded
            JsonElement goods = find("store", "id", r.param("goods_id"));
            if (!r.param("uid").equals(string(user(), "uid")) || goods == null) {
                return fail(404, "no user " + r.param("uid") + " or goods " + r.param("goods_id"));
            }
            int cost = Integer.parseInt(string(goods, "point"));
            if (points < cost) {
                return fail(400, "积分不足");
            }
            points -= cost;
            pointRecord(r.param("uid"), r.param("goods_id"), "2", "兑换" + string(goods, "title"), cost, "store-" + r.param("goods_id"));
            JsonObject balance = new JsonObject();
            balance.addProperty("user_point", String.valueOf(points));
            return ok(balance);
        }
        // points
        if ((v = r.match("POST", "user/task/list")) != null) {
            return ok(integral(r.param("uid")));
        }
        if ((v = r.match("POST", "user/task/done")) != null) {
            List<String> ids = new ArrayList<>();
            ids.add(r.param("task_id"));
            return claim(r.param("uid"), ids);
        }
        if ((v = r.match("POST", "user/task/oneClickDone")) != null) {
            List<String> ids = new ArrayList<>();
            JsonObject tasks = JsonParser.parseString(r.param("tasks")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> group : tasks.entrySet()) {
                if (group.getValue().isJsonArray()) {
                    group.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
                }
            }
            return claim(r.param("uid"), ids);
        }
        if ((v = r.match("POST", "user/task/record")) != null) {
            JsonArray list = new JsonArray();
            for (JsonElement record : data.getAsJsonArray("point_records")) {
                // type 0 is every record, 1 those earned, 2 those spent
                if (string(record, "user_id").equals(r.param("uid")) && (r.param("type").equals("0") || string(record, "record_type").equals(r.param("type")))) {
                    list.add(record);
                }
            }
            int limit = Math.max(1, r.intParam("limit", 10));
            JsonObject result = new JsonObject();
            result.addProperty("all_page", (list.size() + limit - 1) / limit);
            result.add("list", page(list, (r.intParam("page", 1) - 1) * limit, limit));
            return ok(result);
        }
        if ((v = r.match("POST", "store/list")) != null) {
            return ok(data.getAsJsonArray("store"));
        }
        return null;
    }

    // ---- the old api at the root, in the {"status", "record"} envelope

    private Reply old(Request r) {
        if (r.match("POST", "getVideoSearchKeyword") != null) {
            return record(keywords("video_keywords", 0, r.intParam("limit", 15)));
        }
        if (r.match("POST", "getAudioSearchKeyword") != null) {
            return record(keywords("audio_keywords", r.intParam("offset", 0), r.intParam("limit", 15)));
        }
        if (r.match("POST", "searchAudio") != null) {
            JsonArray list = new JsonArray();
            for (JsonElement audio : data.getAsJsonArray("audios")) {
                if (contains(audio, "name", r.param("keyword"))) {
                    list.add(audio);
                }
            }
            // A search that finds nothing sends no record; the app shows "not found" for that.
            if (list.size() == 0) {
                return record(JsonNull.INSTANCE);
            }
            JsonObject audios = new JsonObject();
            audios.add("audios", page(list, r.intParam("offset", 0), r.intParam("limit", 20)));
            return record(audios);
        }
        if (r.match("POST", "getUpgrade") != null) {
            return record(data.getAsJsonObject("versions").get("upgrade"));
        }
        if (r.match("POST", "getRefererKey") != null) {
            JsonObject reference = new JsonObject();
            reference.add("refererKey", data.get("referer_key"));
            return record(reference);
        }
        return null;
    }

    // ---- answers computed from the data

    private JsonObject user() {
        return data.getAsJsonObject("user");
    }

    /** The user as the sign-in and profile answers give it: never a VIP, its points as they are. */
    private JsonObject userNow() {
        JsonObject user = user().deepCopy();
        // These three fields are overwritten whatever the data's user holds, and nothing here
        // records a payment, so every sign-in and profile answer reports a user without VIP or
        // contract, unlike a real backend after a completed purchase.
        user.addProperty("is_vip", "0");
        user.addProperty("is_contract", "0");
        user.addProperty("vip_endtime", "0");
        user.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        user.getAsJsonObject("point_data").addProperty("user_point", String.valueOf(points));
        return user;
    }

    /** An album as sent: with the number of its videos, and the albums its brand styles name. */
    private JsonObject album(JsonElement album) {
        JsonObject copy = album.getAsJsonObject().deepCopy();
        copy.addProperty("video_count", videosOf(string(album, "id")).size());
        for (JsonElement style : copy.getAsJsonArray("brand_styles")) {
            JsonArray albums = new JsonArray();
            for (JsonElement id : style.getAsJsonObject().getAsJsonArray("album_ids")) {
                JsonObject listed = find("albums", "id", id.getAsString()).getAsJsonObject().deepCopy();
                listed.addProperty("video_count", videosOf(id.getAsString()).size());
                listed.add("brand_styles", new JsonArray());
                albums.add(listed);
            }
            style.getAsJsonObject().remove("album_ids");
            style.getAsJsonObject().add("albums", albums);
        }
        return copy;
    }

    /** The posters of the albums of a category, or of all albums for null: each its album with the poster's cover. */
    private JsonArray posters(String categoryId) {
        JsonArray list = new JsonArray();
        for (JsonElement poster : data.getAsJsonArray("posters")) {
            JsonElement album = find("albums", "id", string(poster, "album_id"));
            if (categoryId == null || hasId(album.getAsJsonObject().getAsJsonArray("category_ids"), categoryId)) {
                JsonObject copy = album(album);
                copy.addProperty("cover_url", string(poster, "cover_url"));
                list.add(copy);
            }
        }
        return list;
    }

    /** The albums of a category, or all of them for null. */
    private JsonArray albums(String categoryId) {
        JsonArray list = new JsonArray();
        for (JsonElement album : data.getAsJsonArray("albums")) {
            if (categoryId == null || hasId(album.getAsJsonObject().getAsJsonArray("category_ids"), categoryId)) {
                list.add(album(album));
            }
        }
        return list;
    }

    /** The videos of an album, in their order there. */
    private JsonArray videosOf(String albumId) {
        List<JsonElement> videos = new ArrayList<>();
        select("videos", "album_id", albumId).forEach(videos::add);
        videos.sort((a, b) -> a.getAsJsonObject().get("index").getAsInt() - b.getAsJsonObject().get("index").getAsInt());
        JsonArray list = new JsonArray();
        videos.forEach(list::add);
        return list;
    }

    /** The comments on an album, newest first. */
    private JsonArray commentsOf(String albumId) {
        JsonArray comments = select("comments", "album_id", albumId);
        JsonArray list = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            list.add(comments.get(i));
        }
        return list;
    }

    /** A playlist as sent: with the number of its audios. */
    private JsonObject playlist(JsonElement playlist) {
        JsonObject copy = playlist.getAsJsonObject().deepCopy();
        copy.addProperty("count", select("audios", "playlist_id", string(playlist, "id")).size());
        return copy;
    }

    /** The home items, each naming a video or an album of the data, with that video or album. */
    private JsonArray homeItems() {
        JsonArray list = new JsonArray();
        for (JsonElement ref : data.getAsJsonArray("home_items")) {
            JsonObject item = new JsonObject();
            item.addProperty("item_type", string(ref, "item_type"));
            if (ref.getAsJsonObject().has("video_id")) {
                item.add("video", find("videos", "id", string(ref, "video_id")));
            } else {
                item.add("album", album(find("albums", "id", string(ref, "album_id"))));
            }
            list.add(item);
        }
        return list;
    }

    /** A card of the landscape home: an album, or a video with its album's id. */
    private JsonObject card(JsonObject ref) {
        JsonObject card;
        if ("video".equals(string(ref, "recommend_type"))) {
            JsonElement video = find("videos", "id", string(ref, "video_id"));
            card = album(find("albums", "id", string(video, "album_id")));
            card.addProperty("id", video.getAsJsonObject().get("id").getAsInt());
            card.addProperty("name", string(video, "name"));
            card.addProperty("image_url", string(video, "image"));
            card.addProperty("album_id", video.getAsJsonObject().get("album_id").getAsInt());
        } else {
            card = album(find("albums", "id", string(ref, "album_id")));
            card.addProperty("album_id", card.get("id").getAsInt());
        }
        card.addProperty("recommend_type", string(ref, "recommend_type"));
        card.addProperty("erge_img_url", string(card, "image_url"));
        card.addProperty("l_cover_url", string(card, "image_url"));
        card.addProperty("m_cover_url", string(card, "image_url"));
        return card;
    }

    private JsonObject keywords(String name, int offset, int limit) {
        JsonObject words = new JsonObject();
        words.add("keywords", page(data.getAsJsonArray(name), offset, limit));
        return words;
    }

    /**
     * The point page of a user: the data's tasks with the user's states and balance. The user's
     * first load of a day checks in: that day of the run of days in a row (the data's seven, then
     * again from the first) gives its points, which are recorded.
     */
    private JsonObject integral(String uid) {
        JsonObject integral = data.getAsJsonObject("integral").deepCopy();
        boolean known = uid.equals(string(user(), "uid"));
        JsonObject checkin = integral.getAsJsonObject("checkin");
        LocalDate today = LocalDate.now();
        boolean checksIn = known && !today.equals(checkedIn);
        if (checksIn) {
            JsonArray days = checkin.getAsJsonArray("list");
            continuous = today.minusDays(1).equals(checkedIn) ? continuous % days.size() + 1 : 1;
            checkedIn = today;
            int point = Integer.parseInt(string(days.get(continuous - 1), "point"));
            points += point;
            pointRecord(uid, "1000", "1", string(checkin.getAsJsonObject("header"), "title"), point, "checkin");
            checkin.addProperty("continuous", String.valueOf(continuous));
            checkin.addProperty("task_point", String.valueOf(point));
        }
        checkin.addProperty("auto_checkin", checksIn);
        for (String group : new String[]{"beginner", "daily", "memorial"}) {
            for (JsonElement task : integral.getAsJsonObject(group).getAsJsonArray("list")) {
                task.getAsJsonObject().addProperty("user_task", known ? taskStates.get(string(task, "id")) : "-1");
            }
        }
        integral.addProperty("user_point", String.valueOf(known ? points : 0));
        return integral;
    }

    /**
     * Claims tasks for the user: each one not claimed yet gives its points, which are recorded. The
     * app judges the daily tasks itself (the time watched, a share sent), so its word is taken.
     */
    private Reply claim(String uid, List<String> ids) {
        if (!uid.equals(string(user(), "uid"))) {
            return fail(404, "no user " + uid);
        }
        int added = 0;
        JsonArray done = new JsonArray();
        for (String group : new String[]{"beginner", "daily", "memorial"}) {
            for (JsonElement task : data.getAsJsonObject("integral").getAsJsonObject(group).getAsJsonArray("list")) {
                String id = string(task, "id");
                if (ids.contains(id) && !"2".equals(taskStates.get(id))) {
                    int point = Integer.parseInt(string(task, "point"));
                    taskStates.put(id, "2");
                    added += point;
                    JsonObject info = new JsonObject();
                    info.addProperty("id", id);
                    info.addProperty("point", String.valueOf(point));
                    done.add(info);
                    pointRecord(uid, id, "1", string(task, "title"), point, "task-" + id);
                }
            }
        }
        if (done.size() == 0) {
            return fail(400, "no task to claim");
        }
        points += added;
        JsonObject result = new JsonObject();
        result.addProperty("add_point", String.valueOf(added));
        result.add("task", done);
        return ok(result);
    }

    /** Keeps a record of points earned (type 1) or spent (type 2), for the points history. */
    private void pointRecord(String uid, String taskId, String type, String title, int point, String icon) {
        JsonObject record = new JsonObject();
        record.addProperty("user_id", uid);
        record.addProperty("task_id", taskId);
        record.addProperty("record_type", type);
        record.addProperty("title", title);
        record.addProperty("point", String.valueOf(point));
        record.addProperty("created_at", now());
        record.addProperty("icon", url + "media/img/" + icon + ".png");
        data.getAsJsonArray("point_records").add(record);
    }

    private void store(Request r) {
        JsonObject post = new JsonObject();
        r.params.forEach(post::addProperty);
        post.addProperty("received_at", now());
        records.computeIfAbsent(r.route, k -> new JsonArray()).add(post);
    }

    // ---- helpers on the data

    private JsonElement find(String list, String key, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (string(item, key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private JsonArray select(String list, String key, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (string(item, key).equals(value)) {
                selected.add(item);
            }
        }
        return selected;
    }

    private static String string(JsonElement item, String key) {
        JsonElement value = item.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean contains(JsonElement item, String key, String keyword) {
        return !keyword.isEmpty() && string(item, key).toLowerCase().contains(keyword.toLowerCase());
    }

    private static boolean hasId(JsonArray ids, String id) {
        for (JsonElement each : ids) {
            if (each.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray page(JsonArray list, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < list.size() && page.size() < limit; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- placeholder media

    private Reply media(Request r) throws IOException {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) {
            return null;
        }
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (r.path.startsWith("media/img/") && name.endsWith(".png")) {
            return new Reply(200, "image/png", image("png", name));
        }
        if (r.path.startsWith("media/video/") && name.endsWith(".avi")) {
            return new Reply(200, "video/x-msvideo", video(name));
        }
        if (r.path.startsWith("media/audio/") && name.endsWith(".wav")) {
            return new Reply(200, "audio/wav", audio());
        }
        if (r.path.startsWith("media/lrc/") && name.endsWith(".lrc")) {
            JsonElement lyric = data.getAsJsonObject("lyrics").get(name.substring(0, name.length() - ".lrc".length()));
            return lyric == null ? null : new Reply(200, "text/plain; charset=utf-8", lyric.getAsString().getBytes(StandardCharsets.UTF_8));
        }
        if (r.path.startsWith("media/page/") && name.endsWith(".html")) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><p>" + name + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /** The MD5 (hex) of the video file that a media URL of the data serves. */
    private static String md5(String resource) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(video(resource.substring(resource.lastIndexOf('/') + 1)))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For tests of the app's download checks: a media path named in the system property
     * ergedd.backend.spoil (a comma list of "path" or "path:length") is served with its last byte
     * changed, cut to the length when one is given; play info still reports the MD5 of the true file.
     */
    private static Reply spoil(String path, Reply reply) {
        for (String entry : System.getProperty("ergedd.backend.spoil", "").split(",")) {
            String[] spoilt = entry.split(":");
            if (reply != null && spoilt[0].equals(path)) {
                byte[] body = Arrays.copyOf(reply.body, spoilt.length > 1 ? Integer.parseInt(spoilt[1]) : reply.body.length);
                body[body.length - 1] ^= 1;
                return new Reply(reply.code, reply.type, body);
            }
        }
        return reply;
    }

    /** A 160 x 90 picture of one colour, which the name picks. */
    private static byte[] image(String format, String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.4f, 0.95f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** One second of silence: 8 kHz, 8 bit, mono WAV. */
    private static byte[] audio() {
        int samples = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 128);
        }
        return wav.array();
    }

    /** A one-second video of one still frame: an AVI of a single Motion-JPEG frame. */
    private static byte[] video(String name) throws IOException {
        byte[] frame = image("jpg", name);
        int padded = frame.length + (frame.length & 1);
        int width = 160;
        int height = 90;
        ByteBuffer avi = ByteBuffer.allocate(12 + 12 + 64 + 12 + 64 + 48 + 12 + 8 + padded + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
        fourcc(avi, "RIFF").putInt(avi.capacity() - 8);
        fourcc(avi, "AVI ");
        fourcc(avi, "LIST").putInt(4 + 64 + 12 + 64 + 48);
        fourcc(avi, "hdrl");
        fourcc(avi, "avih").putInt(56);
        avi.putInt(1000000).putInt(padded).putInt(0).putInt(0x10).putInt(1).putInt(0).putInt(1).putInt(padded)
                .putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
        fourcc(avi, "LIST").putInt(4 + 64 + 48);
        fourcc(avi, "strl");
        fourcc(avi, "strh").putInt(56);
        fourcc(avi, "vids");
        fourcc(avi, "MJPG");
        avi.putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(1).putInt(1).putInt(0).putInt(1)
                .putInt(padded).putInt(-1).putInt(0).putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        fourcc(avi, "strf").putInt(40);
        avi.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24);
        fourcc(avi, "MJPG");
        avi.putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        fourcc(avi, "LIST").putInt(4 + 8 + padded);
        fourcc(avi, "movi");
        fourcc(avi, "00dc").putInt(frame.length);
        avi.put(frame);
        if (padded > frame.length) {
            avi.put((byte) 0);
        }
        fourcc(avi, "idx1").putInt(16);
        fourcc(avi, "00dc");
        avi.putInt(0x10).putInt(4).putInt(frame.length);
        return avi.array();
    }

    private static ByteBuffer fourcc(ByteBuffer buffer, String code) {
        return buffer.put(code.getBytes(StandardCharsets.US_ASCII));
    }
}
