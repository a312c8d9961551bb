// Stand-in for the app's backend (no server can be had here): every endpoint of network/APIService with the
// JSON of the app's beans, the media the data points to and OSS object PUT / GET (by "bucket/key"), state in memory
// seeded from stubs/backend/data/seed.json. Start alone: main reads port and salt from strings.xml.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer {
    static final Path DATA = Paths.get("stubs/backend/data");
    static final int PAGE = 3, ROWS = 2;

    public static class User { public String id, mobile, openid, type, nickname, tags, avatar; public List<String> collection = new ArrayList<>(); }
    public static class Topic { public String id, name, icon, desc; }
    public static class Feed { public String id, topicId, userId, content, tag, video, cover; public int likes, shares, width, height; public long time; }
    public static class Barrage { public String feedId, userId, type, content, emoticonId; public long videoTime; }
    public static class Emoticon { public String id, name, url; }
    static class Seed { List<User> users; List<Topic> topics; List<Feed> feeds; List<Barrage> barrages; List<Emoticon> emoticons; }

    static class Fail extends RuntimeException { Fail(String message) { super(message); } }

    interface Route { Object answer(Map<String, String> p, User me, HttpExchange ex); }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, Set<String>> served = new HashMap<>();
    private final Map<String, Integer> newest = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, Integer> failing = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final String salt, base;
    private final Seed db;
    private final HttpServer http;

    public BackendServer(int port, String salt) throws IOException {
        this.salt = salt;
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(DATA.resolve("seed.json")), StandardCharsets.UTF_8)) {
            db = gson.fromJson(in, Seed.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        routes();
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The SMS code waiting for this mobile (the SMS itself is a device: it is only printed). */
    public synchronized String lastSmsCode(String mobile) { return sms.get(mobile); }

    /** A new token for the user, as login gives. */
    public synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public synchronized User user(String id) { return find(db.users, u -> u.id.equals(id)); }

    public synchronized Feed feed(String id) { return find(db.feeds, f -> f.id.equals(id)); }

    public synchronized List<Barrage> barrages(String feedId) { return filter(db.barrages, b -> b.feedId.equals(feedId)); }

    /** Reported feeds as "feedId:reason". */
    public synchronized List<String> reports() { return new ArrayList<>(reports); }

    /** From now on, calls of this path are answered with this HTTP status and no body, as a failing server answers. */
    public synchronized void failWith(String path, int status) { failing.put(path, status); }

    /** An object stored by OSS PUT, by "bucket/key". */
    public synchronized byte[] object(String bucketAndKey) { return objects.get(bucketAndKey); }

    private void routes() {
        routes.put("/xsp/sendsms", (p, me, ex) -> {
            String mobile = required(p, "mobile", "请输入手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            sms.put(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code);
            return null;
        });
        routes.put("/xsp/user/login", (p, me, ex) -> {
            String mobile = required(p, "mobile", "请输入手机号");
            String code = p.get("code");
            if (code == null || code.isEmpty() || !code.equals(sms.get(mobile))) throw new Fail("验证码错误");
            sms.remove(mobile);
            User u = find(db.users, x -> mobile.equals(x.mobile));
            if (u == null) {
                u = newUser("用户" + mobile.substring(Math.max(0, mobile.length() - 4)), null);
                u.mobile = mobile;
            }
            return userJson(u, issueToken(u.id));
        });
        routes.put("/user/thirdlogin", (p, me, ex) -> {
            String openid = required(p, "openid", "缺少openid"), type = p.get("type");
            User u = find(db.users, x -> openid.equals(x.openid) && Objects.equals(type, x.type));
            if (u == null) {
                u = newUser(p.get("nickname"), p.get("avatar"));
                u.openid = openid;
                u.type = type;
            }
            return userJson(u, issueToken(u.id));
        });
        routes.put("/xsp/user/info", (p, me, ex) -> userJson(known(user(p.get("userId")), "用户不存在"), null));
        routes.put("/xsp/user/info/update", (p, me, ex) -> {
            User u = signedIn(me);
            if (p.containsKey("nickname")) u.nickname = p.get("nickname");
            if (p.containsKey("avatar")) u.avatar = p.get("avatar");
            if (p.containsKey("tags")) u.tags = p.get("tags");
            return userJson(u, null);
        });
        routes.put("/xsp/user/collection", (p, me, ex) -> {
            User u = known(user(p.get("userId")), "用户不存在");
            return page(u.collection.stream().map(this::feed).filter(Objects::nonNull).collect(Collectors.toList()), p, me);
        });
        routes.put("/xsp/user/publish", (p, me, ex) -> {
            User u = known(user(p.get("userId")), "用户不存在");
            return page(filter(db.feeds, f -> f.userId.equals(u.id)), p, me);
        });
        routes.put("/xsp/feed/collect", (p, me, ex) -> {
            User u = signedIn(me);
            Feed f = known(feed(p.get("feedId")), "内容不存在");
            if (!u.collection.contains(f.id)) {
                u.collection.add(0, f.id);
                f.likes++;
            }
            return null;
        });
        routes.put("/xsp/feed/collect/cancel", (p, me, ex) -> {
            User u = signedIn(me);
            Feed f = known(feed(p.get("feedId")), "内容不存在");
            if (u.collection.remove(f.id)) f.likes--;
            return null;
        });
        routes.put("/xsp/feed/report", (p, me, ex) -> {
            reports.add(known(feed(p.get("id")), "内容不存在").id + ":" + p.getOrDefault("reason", ""));
            return null;
        });
        routes.put("/xsp/topic/info", (p, me, ex) -> map("topicInfo", topicJson(known(topic(p.get("topicId")), "话题不存在"))));
        routes.put("/xsp/topic/feeds", (p, me, ex) -> {
            known(topic(p.get("topicId")), "话题不存在");
            List<Feed> all = filter(db.feeds, f -> f.topicId.equals(p.get("topicId")));
            if (all.isEmpty()) throw new Fail("该话题还没有视频");
            String last = p.getOrDefault("lastFeedId", "0");
            int from = "0".equals(last) ? 0 : all.indexOf(known(find(all, f -> f.id.equals(last)), "内容不存在")) + 1;
            return map("feedList", feedsJson(all.subList(from, Math.min(from + PAGE, all.size())), me), "totalCount", "" + all.size());
        });
        routes.put("/xsp/feeds/r", (p, me, ex) -> {
            // rows of feeds by topic; each device is given each feed once until its next type 0
            String type = p.getOrDefault("type", "0"), topicId = p.getOrDefault("topicId", "");
            Set<String> seen = served.computeIfAbsent("" + ex.getRequestHeaders().getFirst("deviceid"), k -> new HashSet<>());
            if ("0".equals(type)) seen.clear();
            if ("1".equals(type)) return feedsJson(unseen(topicId, seen), me);
            List<String> shown = Arrays.asList(topicId.split(","));
            List<Object> rows = new ArrayList<>();
            for (Topic t : db.topics) {
                if (rows.size() == ROWS || shown.contains(t.id)) continue;
                List<Feed> row = unseen(t.id, seen);
                if (!row.isEmpty()) rows.add(map("list", feedsJson(row, me)));
            }
            return rows;
        });
        routes.put("/feed/newestlist", (p, me, ex) -> {
            // newest first, each device goes on from where its last call ended
            List<Feed> all = new ArrayList<>(db.feeds);
            Collections.reverse(all);
            String device = p.getOrDefault("deviceid", "");
            int from = Math.min(newest.getOrDefault(device, 0), all.size());
            int to = Math.min(from + Integer.parseInt(p.getOrDefault("size", "" + PAGE)), all.size());
            newest.put(device, to);
            return feedsJson(all.subList(from, to), me);
        });
        routes.put("/xsp/feed/barrage", (p, me, ex) -> {
            List<Barrage> list = barrages(known(feed(p.get("feedId")), "内容不存在").id);
            list.sort(Comparator.comparingLong(b -> b.videoTime));
            return map("barrages", list.stream().map(this::barrageJson).collect(Collectors.toList()));
        });
        routes.put("/xsp/barrage/send", (p, me, ex) -> {
            Barrage b = new Barrage();
            b.userId = signedIn(me).id;
            b.feedId = known(feed(p.get("feedId")), "内容不存在").id;
            b.type = "1".equals(p.get("type")) ? "1" : "0";
            if ("1".equals(b.type)) b.emoticonId = known(emoticon(p.get("emoticonId")), "表情不存在").id;
            else b.content = required(p, "content", "请输入内容");
            b.videoTime = Long.parseLong(p.getOrDefault("videoTime", "0"));
            db.barrages.add(b);
            return null;
        });
        routes.put("/xsp/emoticon/r", (p, me, ex) -> map("emoticons", emoticonsJson(db.emoticons)));
        routes.put("/xsp/emoticon/search", (p, me, ex) -> {
            String query = p.getOrDefault("query", "").toLowerCase();
            return map("emoticons", emoticonsJson(filter(db.emoticons, e -> e.name.toLowerCase().contains(query))));
        });
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path);
            if (failing.containsKey(path)) {
                ex.sendResponseHeaders(failing.get(path), -1);
            } else if (route != null) {
                api(ex, route);
            } else if (path.startsWith("/media/")) {
                Path file = DATA.resolve(path.substring(1)).normalize();
                send(ex, file.startsWith(DATA.resolve("media")) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null,
                        path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html" : "video/mp4");
            } else if ("PUT".equals(ex.getRequestMethod())) {
                // OSS SDK at an IP endpoint: Host "<bucket>.<endpoint>", path "//<objectKey>"; kept as "<bucket>/<objectKey>"
                byte[] body = ex.getRequestBody().readAllBytes();
                // Any PUT that matches no route is stored as given, with no check of its
                // Authorization signature or Content-MD5 header. OSS, by contrast, rejects a
                // request whose signature or Content-MD5 does not match.
                String host = ex.getRequestHeaders().getFirst("Host");
                objects.put(host.substring(0, host.indexOf('.')) + "/" + ex.getRequestURI().toString().replaceFirst("^/+", ""), body);
                ex.getResponseHeaders().add("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(body)).toUpperCase() + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
                ex.sendResponseHeaders(200, -1);
            } else {
                // A missing object gives 404 with no body. OSS, by contrast, answers a missing key
                // with 404 and an XML error body naming NoSuchKey.
                send(ex, objects.get(path.substring(1)), "application/octet-stream");
            }
        } catch (IOException e) {
            // the client hung up (a cancelled load, or the app's host stopping): nobody to answer
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Route route) throws Exception {
        String query = "POST".equals(ex.getRequestMethod())
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
        Map<String, String> p = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                p.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "null" : decode(pair.substring(eq + 1)));
            }
        }
        Map<String, Object> answer;
        try {
            if (!sign(ex.getRequestURI().getRawPath(), ex.getRequestHeaders().getFirst("Date"), p).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                throw new Fail("签名错误");
            }
            User me = user(tokens.get("" + ex.getRequestHeaders().getFirst("token")));
            answer = map("code", 1, "message", "success", "data", route.answer(p, me, ex));
        } catch (Fail f) {
            answer = map("code", 0, "message", f.getMessage());
        }
        send(ex, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** The signature of HttpCommonParameterInterceptor: path + "Date:ms" + sorted "name:value" list + salt. */
    private String sign(String path, String date, Map<String, String> p) throws Exception {
        List<String> pairs = p.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).sorted().collect(Collectors.toList());
        String text = (path + "Date:" + date + String.join(",", pairs) + salt).trim();
        String sha1 = hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes())); // the platform charset, as EncryptUtils
        return Base64.getEncoder().encodeToString(sha1.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, byte[] body, String type) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private List<Feed> unseen(String topicId, Set<String> seen) {
        List<Feed> next = filter(db.feeds, f -> f.topicId.equals(topicId) && !seen.contains(f.id));
        next = new ArrayList<>(next.subList(0, Math.min(PAGE, next.size())));
        next.forEach(f -> seen.add(f.id));
        return next;
    }

    private Object page(List<Feed> all, Map<String, String> p, User me) {
        int from = Math.min(Integer.parseInt(p.getOrDefault("page", "0")) * PAGE, all.size());
        return map("feedList", feedsJson(all.subList(from, Math.min(from + PAGE, all.size())), me), "totalCount", "" + all.size());
    }

    private User newUser(String nickname, String avatar) {
        User u = new User();
        u.id = "" + (10001 + db.users.size());
        u.nickname = nickname;
        u.avatar = avatar == null || avatar.isEmpty() ? "media/avatar.png" : avatar;
        u.tags = "";
        db.users.add(u);
        return u;
    }

    private Map<String, Object> userJson(User u, String token) {
        return map("id", u.id, "nickname", u.nickname, "tags", u.tags, "avatar", url(u.avatar), "thumbnail", url(u.avatar), "token", token);
    }

    private Map<String, Object> topicJson(Topic t) {
        return map("id", t.id, "name", t.name, "icon", url(t.icon), "desc", t.desc);
    }

    private List<Object> feedsJson(List<Feed> feeds, User me) {
        return feeds.stream().map(f -> (Object) map("id", f.id, "userInfo", userJson(user(f.userId), null),
                "isLiked", me != null && me.collection.contains(f.id) ? 1 : 0, "userId", f.userId, "content", f.content, "tag", f.tag,
                "topicInfo", topicJson(topic(f.topicId)), "topicId", f.topicId, "shareCount", "" + f.shares, "likeCount", "" + f.likes,
                "videoInfo", map("feedId", f.id, "id", f.id, "dynamicCover", url(f.cover), "firstPic", url(f.cover),
                        "width", f.width, "height", f.height, "videoUrl", url(f.video), "time", f.time))).collect(Collectors.toList());
    }

    private Map<String, Object> barrageJson(Barrage b) {
        Emoticon e = emoticon(b.emoticonId);
        return map("type", b.type, "content", b.content, "avatar", url(user(b.userId).avatar), "userId", b.userId,
                "videoTime", b.videoTime, "emoticon", e == null ? null : map("id", e.id, "url", url(e.url)));
    }

    private List<Object> emoticonsJson(List<Emoticon> list) {
        return list.stream().map(e -> (Object) map("id", e.id, "url", url(e.url))).collect(Collectors.toList());
    }

    private Topic topic(String id) { return find(db.topics, t -> t.id.equals(id)); }

    private Emoticon emoticon(String id) { return find(db.emoticons, e -> e.id.equals(id)); }

    private String url(String path) { return path == null || path.startsWith("http") ? path : base + path; }

    private static User signedIn(User me) { return known(me, "请先登录"); }

    private static <T> T known(T t, String message) {
        if (t == null) throw new Fail(message);
        return t;
    }

    private static String required(Map<String, String> p, String name, String message) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) throw new Fail(message);
        return value;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> test) { return list.stream().filter(test).collect(Collectors.toList()); }

    private static <T> T find(List<T> list, Predicate<T> test) { return list.stream().filter(test).findFirst().orElse(null); }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static String setting(String xml, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*>([^<]*)<").matcher(xml);
        if (!m.find()) throw new IllegalStateException("no setting " + name);
        return m.group(1).trim();
    }

    /** Starts the stand-in on the port of the app's BASE_URL with its encrypt_salt (run from the project root). */
    public static void main(String[] args) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        BackendServer server = new BackendServer(URI.create(setting(xml, "BASE_URL")).getPort(), setting(xml, "encrypt_salt"));
        System.out.println("Backend stand-in at http://127.0.0.1:" + server.port() + "/");
    }
}
