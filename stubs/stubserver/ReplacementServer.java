// Stand-in for the app's backend, which can't be had: a small working server on this machine that serves the
// `/r/...` endpoints the app's API clients call (and Tenor's `/v2/featured`), from its own store on disk.
// Everything it answers is computed from that store; a first start seeds it with a few packs and stickers
// whose plain images it draws itself. Start: see README ("The replacement server").
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public final class ReplacementServer {
    /** Token issuer written by the Firebase Auth stand-in (stubs/com/google/firebase/auth/FirebaseUser). */
    static final String ISSUER = "local-auth";

    /** Stored URLs name the server as this placeholder, so the store outlives the port it was served on. */
    private static final String BASE = "{base}";

    private final File dir;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> collections = new HashMap<>();
    private HttpServer http;
    private String base;

    public ReplacementServer(File dir) {
        this.dir = dir;
        routes();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "target/server-data");
        ReplacementServer server = new ReplacementServer(dir).start(port);
        System.out.println("replacement server on " + server.baseUrl() + ", store " + dir.getAbsolutePath());
    }

    /** Starts on 127.0.0.1:port (0 = any free port); seeds an empty store. */
    public synchronized ReplacementServer start(int port) throws IOException {
        new File(dir, "files").mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        if (!new File(dir, "stickers.json").exists()) {
            seed();
        }
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return base;
    }

    // ---- store: one JSON object per collection (id -> item), kept in a file each ----

    private synchronized JsonObject col(String name) {
        return collections.computeIfAbsent(name, n -> {
            File f = new File(dir, n + ".json");
            try {
                return f.exists() ? JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject() : new JsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private synchronized void save(String name) {
        try {
            Files.writeString(new File(dir, name + ".json").toPath(), gson.toJson(col(name)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : col(name).entrySet()) {
            out.add(e.getValue().getAsJsonObject());
        }
        return out;
    }

    private synchronized JsonObject get(String name, String id) {
        JsonElement e = col(name).get(id);
        return e == null ? null : e.getAsJsonObject();
    }

    private synchronized void put(String name, String id, JsonObject item) {
        col(name).add(id, item);
        save(name);
    }

    private synchronized void remove(String name, String id) {
        col(name).remove(id);
        save(name);
    }

    private String storeFile(String name, byte[] data) throws IOException {
        Files.write(new File(dir, "files/" + name).toPath(), data);
        return BASE + "/files/" + name;
    }

    // ---- HTTP ----

    private static final class Req {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String user;
    }

    private static final class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    private Reply json(Object o) {
        return new Reply(200, gson.toJson(o).replace(BASE, base).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static Reply status(int code) {
        return new Reply(code, new byte[0], "text/plain");
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = read(ex);
            reply = route(req);
        } catch (RuntimeException e) {
            reply = new Reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String p = ex.getRequestURI().getRawPath();
        int i = p.indexOf("/r/");
        r.path = i >= 0 ? p.substring(i) : p;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
                r.query.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] data;
        try (InputStream in = ex.getRequestBody()) {
            data = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type, data, r.parts);
        } else if (data.length > 0) {
            JsonElement e = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                r.body = e.getAsJsonObject();
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        r.user = userOf(auth);
        return r;
    }

    /** The user id of a bearer token issued by the Auth stand-in, or null when absent, foreign or expired. */
    static String userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String[] parts = authorization.substring(7).trim().split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (!ISSUER.equals(str(claims, "iss")) || claims.get("exp") == null
                    || claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
                return null;
            }
            String sub = str(claims, "sub");
            return sub.isEmpty() ? null : sub;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void parseMultipart(String type, byte[] data, Map<String, byte[]> parts) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!m.find()) {
            return;
        }
        byte[] boundary = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2; // CRLF after the boundary
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, boundary, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (n.find()) {
                int from = headersEnd + 4;
                int to = next - 2; // CRLF before the boundary
                byte[] value = new byte[Math.max(0, to - from)];
                System.arraycopy(data, from, value, 0, value.length);
                parts.put(n.group(1), value);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- routing ----

    private final List<Object[]> routes = new ArrayList<>();

    private interface Handler {
        Reply handle(Req req, List<String> args) throws IOException;
    }

    private void on(String method, String pattern, Handler h) {
        routes.add(new Object[]{method, Pattern.compile("^" + pattern.replaceAll("\\{[^}]+}", "([^/]+)") + "$"), h});
    }

    private void routes() {
        on("GET", "/files/(.+)", (r, a) -> {
            File f = new File(dir, "files/" + a.get(0));
            if (!f.isFile() || a.get(0).contains("..")) {
                return status(404);
            }
            String name = f.getName();
            String type = name.endsWith(".zip") ? "application/zip" : name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/webp";
            return new Reply(200, Files.readAllBytes(f.toPath()), type);
        });
        // stickers
        on("GET", "/r/s/stickers/list/search", (r, a) -> page(r, "stickers", matches(r), byScore()));
        on("GET", "/r/s/stickers/list/emmotionText", (r, a) -> json(texts("emotionTexts")));
        on("GET", "/r/s/stickers/list/memes", (r, a) -> page(r, "memes", x -> true, byTime()));
        // one mix, emoji=<left>_<right>: the client takes the whole body as the mixed image's URL (EvmeRioResultActivity)
        on("GET", "/r/s/stickers/list/mixEmojis", (r, a) -> {
            JsonObject mix = get("mixEmojis", r.query.getOrDefault("emoji", ""));
            return mix == null ? status(404) : new Reply(200, str(mix, "url").replace(BASE, base).getBytes(StandardCharsets.UTF_8), "text/plain");
        });
        on("GET", "/r/s/stickers/{id}", (r, a) -> item("stickers", a.get(0)));
        on("PUT", "/r/s/stickers/{id}", (r, a) -> update("stickers", a.get(0), r));
        on("DELETE", "/r/s/stickers/{id}", (r, a) -> delete("stickers", a.get(0), r));
        on("POST", "/r/s/stickers/create/fromFile", (r, a) -> upload(r, "photoFile", "sticker_" + part(r, "id") + ".webp"));
        on("POST", "/r/s/stickers/create/background", (r, a) -> {
            String id = UUID.randomUUID().toString();
            if (r.parts.containsKey("photoFile")) {
                storeFile("bg_" + id + ".webp", r.parts.get("photoFile"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            return json(o);
        });
        on("POST", "/r/s/stickers", (r, a) -> createSticker(r));
        on("POST", "/r/s/stickers/{id}/operation", (r, a) -> operate("stickers", a.get(0), r));
        on("GET", "/r/s/stickers/{id}/relateds", (r, a) -> page(r, "stickers", related(get("stickers", a.get(0))), byScore()));
        on("GET", "/r/s/tabs/news", (r, a) -> page(r, "stickers", publicItems(r), byTime()));
        on("GET", "/r/s/tabs/tops", (r, a) -> page(r, "stickers", publicItems(r), byCount("dCount")));
        on("GET", "/r/s/tabs/trendings", (r, a) -> page(r, "stickers", publicItems(r), byCount("lCount")));
        on("GET", "/r/s/tabs/shows", (r, a) -> page(r, "stickers", publicItems(r), byCount("sCount")));
        on("GET", "/r/s/tabs/hds(/custom)?", (r, a) -> page(r, "stickers", publicItems(r).and(x -> num(x, "isHD") == 1), byTime()));
        on("GET", "/r/s/tabs/templates", (r, a) -> page(r, "stickers", publicItems(r).and(x -> num(x, "isTemplate") > 0), byTime()));
        // a tag's templates: the tag comes as tp_tag
        on("GET", "/r/s/tabs/aiTags/template", (r, a) -> page(r, "stickers", publicItems(r).and(x -> num(x, "isTemplate") > 0
                && strings(x, "tags").contains(r.query.getOrDefault("tp_tag", ""))), byTime()));
        on("GET", "/r/s/tabs/diys", (r, a) -> page(r, "stickers", publicItems(r).and(x -> !str(x, "templateId").isEmpty()), byTime()));
        on("GET", "/r/s/templates/{id}/diys", (r, a) -> page(r, "stickers", x -> a.get(0).equals(str(x, "templateId")), byTime()));
        on("GET", "/r/t/tabs/stickers", (r, a) -> page(r, "stickers", publicItems(r), byTime()));
        on("GET", "/r/s/stickerStyles/tabs/templates", (r, a) -> page(r, "styles", x -> true, byTime()));
        on("GET", "/r/s/stickerStyles/tabs/templateStickers", (r, a) -> page(r, "styleStickers", matches(r), byTime()));
        on("GET", "/r/s/stickerStyles/{id}/editor", (r, a) -> item("styles", a.get(0)));
        // packs
        on("GET", "/r/p/packs/list/search", (r, a) -> page(r, "packs", matches(r), byScore()));
        on("GET", "/r/p/packs/{id}", (r, a) -> item("packs", a.get(0)));
        on("PUT", "/r/p/packs/{id}", (r, a) -> update("packs", a.get(0), r));
        on("DELETE", "/r/p/packs/{id}", (r, a) -> delete("packs", a.get(0), r));
        on("POST", "/r/p/packs/create/fromFile", (r, a) -> {
            String url = storeFile("pack_" + part(r, "id") + ".zip", r.parts.getOrDefault("zipFile", new byte[0]));
            JsonObject o = new JsonObject();
            o.addProperty("downloadUrl", url);
            return json(o);
        });
        on("PUT", "/r/p/packs/{id}/resource", (r, a) -> upload(r, "zipFile", "pack_" + a.get(0) + ".zip"));
        on("POST", "/r/p/packs", (r, a) -> createPack(r));
        on("POST", "/r/p/packs/{id}/operation", (r, a) -> operate("packs", a.get(0), r));
        on("GET", "/r/p/packs/{id}/relateds", (r, a) -> page(r, "packs", related(get("packs", a.get(0))), byScore()));
        on("GET", "/r/p/tabs/news", (r, a) -> page(r, "packs", publicItems(r), byTime()));
        on("GET", "/r/p/tabs/tops", (r, a) -> page(r, "packs", publicItems(r), byCount("dCount")));
        on("GET", "/r/p/tabs/top/shares", (r, a) -> page(r, "packs", publicItems(r), byCount("sCount")));
        on("GET", "/r/p/tabs/trendings", (r, a) -> page(r, "packs", publicItems(r), byCount("lCount")));
        on("GET", "/r/p/tabs/hds(/custom|/best|/signal)?", (r, a) -> page(r, "packs", publicItems(r).and(x -> num(x, "isHD") == 1), byTime()));
        on("GET", "/r/t/tabs/packs", (r, a) -> page(r, "packs", publicItems(r), byTime()));
        // tags
        on("GET", "/r/t/tags", (r, a) -> page(r, "tags", x -> true, byCount("order").reversed()));
        on("GET", "/r/t/tags/searchSuggest", (r, a) -> page(r, "tags", x -> true, byCount("order").reversed()));
        // users
        on("POST", "/r/u/users", (r, a) -> saveUser(r, r.user));
        on("POST", "/r/u/users/device", (r, a) -> record("devices", r));
        on("GET", "/r/u/users/suggest/wapush", (r, a) -> page(r, "wapush", x -> true, byTime()));
        on("GET", "/r/u/users/suggest/artists", (r, a) -> artists(page(r, "users", x -> num(x, "pgc") == 1, byTime())));
        on("POST", "/r/u/users/(viewLogs|openLogs|downloadLogs)", (r, a) -> record(a.get(0), r));
        on("GET", "/r/u/users/{id}(/public)?", (r, a) -> userJson(a.get(0)));
        on("PUT", "/r/u/users/{id}", (r, a) -> r.user == null || !r.user.equals(a.get(0)) ? status(401)
                : get("users", a.get(0)) == null ? status(404) : saveUser(r, a.get(0)));
        on("DELETE", "/r/u/users/{id}", (r, a) -> {
            if (r.user == null || !r.user.equals(a.get(0))) {
                return status(401);
            }
            remove("users", a.get(0));
            return json(new JsonObject());
        });
        on("PUT", "/r/u/users/{id}/designer", (r, a) -> update("users", a.get(0), r));
        on("PUT", "/r/u/users/{id}/follow/{other}", (r, a) -> follow(r, a.get(0), a.get(1), true));
        on("DELETE", "/r/u/users/{id}/follow/{other}", (r, a) -> follow(r, a.get(0), a.get(1), false));
        on("GET", "/r/u/users/{id}/followers", (r, a) -> follows(page(r, "users", x -> followed(str(x, "id"), a.get(0)), byTime())));
        on("GET", "/r/u/users/{id}/following", (r, a) -> follows(page(r, "users", x -> followed(a.get(0), str(x, "id")), byTime())));
        on("GET", "/r/u/users/{id}/following/stickers", (r, a) -> page(r, "stickers", publicItems(r).and(x -> followed(a.get(0), str(x, "authorId"))), byTime()));
        on("GET", "/r/u/users/{id}/following/packs", (r, a) -> page(r, "packs", publicItems(r).and(x -> followed(a.get(0), authorOf(x))), byTime()));
        on("GET", "/r/u/users/{id}/published/stickers", (r, a) -> page(r, "stickers", publicItems(r).and(x -> a.get(0).equals(str(x, "authorId"))), byTime()));
        on("GET", "/r/u/users/{id}/stickers", (r, a) -> page(r, "stickers", x -> a.get(0).equals(str(x, "authorId")), byTime()));
        on("GET", "/r/u/users/{id}/published/packs", (r, a) -> page(r, "packs", publicItems(r).and(x -> a.get(0).equals(authorOf(x))), byTime()));
        on("GET", "/r/u/users/{id}/packs", (r, a) -> page(r, "packs", x -> a.get(0).equals(authorOf(x)), byTime()));
        on("GET", "/r/u/users/{id}/downloaded/stickers", (r, a) -> page(r, "stickers", x -> done(a.get(0), "download", str(x, "id")), byTime()));
        on("GET", "/r/u/users/{id}/downloaded/packs", (r, a) -> page(r, "packs", x -> done(a.get(0), "download", str(x, "identifier")), byTime()));
        on("POST", "/r/u/users/{id}/upload(Avatar|Background)", (r, a) -> {
            JsonObject u = get("users", a.get(0));
            if (u == null || r.user == null || !r.user.equals(a.get(0))) {
                return status(401);
            }
            String url = storeFile("user_" + a.get(1).toLowerCase(Locale.ROOT) + "_" + a.get(0) + ".png",
                    r.parts.getOrDefault("photoFile", new byte[0]));
            u.addProperty("Avatar".equals(a.get(1)) ? "photoUrl" : "background", url);
            put("users", a.get(0), u);
            // the client takes the whole body as the image URL (EditUserInfoDialogFragment)
            return new Reply(200, url.replace(BASE, base).getBytes(StandardCharsets.UTF_8), "text/plain");
        });
        // bookmarks and groups
        on("GET", "/r/b/bookmarks/{id}", (r, a) -> bookmark(r, a.get(0)));
        on("GET", "/r/b/bookmarks/{id}/stickers", (r, a) -> {
            JsonObject b = get("bookmarks", a.get(0));
            List<String> ids = b == null ? List.of() : strings(b, "stickerIds");
            return page(r, "stickers", x -> ids.contains(str(x, "id")), byTime());
        });
        on("POST", "/r/b/bookmarks/{id}/subscribe", (r, a) -> {
            JsonObject b = get("bookmarks", a.get(0));
            if (b == null) {
                return status(404);
            }
            if (!done(r.user, "subscribe", a.get(0))) {
                b.addProperty("subscribeCount", num(b, "subscribeCount") + 1);
                put("bookmarks", a.get(0), b);
                JsonObject log = new JsonObject();
                log.addProperty("user", r.user);
                log.addProperty("target", a.get(0));
                log.addProperty("operation", "subscribe");
                log.addProperty("updateTime", System.currentTimeMillis());
                put("operations", UUID.randomUUID().toString(), log);
            }
            return json(b);
        });
        on("POST", "/r/g/groups/waGroup/join", (r, a) -> {
            JsonObject o = new JsonObject();
            o.addProperty("waLink", BASE + "/group/join/" + (r.user == null ? "guest" : r.user));
            return json(o);
        });
        on("GET", "/r/g/groups/{id}/stickers", (r, a) -> page(r, "stickers", x -> a.get(0).equals(str(x, "groupId")), byTime()));
        // Tenor's featured GIFs (v2), from the store's public stickers, animated first
        on("GET", "/v2/featured", (r, a) -> tenor(r));
        // avatar templates (avatar editors): a tag's templates, one template, its editor data (layers,
        // components, tonings) and the images that the editor data names, drawn here
        on("GET", "/r/a/templates", (r, a) -> page(r, "avatarTemplates", x -> r.query.getOrDefault("tag", "").isEmpty()
                || strings(x, "labels").contains(r.query.get("tag")), byTime()));
        on("GET", "/r/a/templates/{id}", (r, a) -> item("avatarTemplates", a.get(0)));
        on("GET", "/r/a/templates/{id}/editor", (r, a) -> item("avatarEditors", a.get(0)));
        on("GET", "/an1/ats/{id}", (r, a) -> avatarImage(a.get(0)));
        on("GET", "/an1/acs/{cover}", (r, a) -> new Reply(200, draw(colorOf(a.get(0)), 96), "image/png"));
        // remote config (the Firebase Remote Config stand-in's fetch): key -> value, as strings
        on("GET", "/r/rc/values", (r, a) -> json(col("remoteConfig")));
    }

    private Reply route(Req req) throws IOException {
        for (Object[] route : routes) {
            if (!route[0].equals(req.method)) {
                continue;
            }
            Matcher m = ((Pattern) route[1]).matcher(req.path);
            if (m.matches()) {
                List<String> args = new ArrayList<>();
                for (int i = 1; i <= m.groupCount(); i++) {
                    args.add(m.group(i) == null ? "" : URLDecoder.decode(m.group(i), StandardCharsets.UTF_8));
                }
                if (!"GET".equals(req.method) && !req.path.startsWith("/files/") && req.user == null) {
                    return status(401);
                }
                return ((Handler) route[2]).handle(req, args);
            }
        }
        return status(404);
    }

    // ---- handlers ----

    private Reply item(String name, String id) {
        JsonObject o = get(name, id);
        return o == null || num(o, "isDelete") == 1 ? status(404) : json(o);
    }

    private Reply bookmark(Req r, String id) {
        JsonObject b = get("bookmarks", id);
        if (b == null) {
            return status(404);
        }
        JsonObject o = b.deepCopy();
        JsonArray previews = new JsonArray();
        for (String sid : strings(b, "stickerIds")) {
            JsonObject s = get("stickers", sid);
            if (s != null) {
                previews.add(s);
            }
        }
        o.add("previews", previews);
        o.addProperty("stickerCount", previews.size());
        o.addProperty("isFollowed", r.user != null && done(r.user, "subscribe", id));
        JsonObject owner = get("users", str(b, "authorId"));
        if (owner != null) {
            JsonObject author = new JsonObject();
            author.addProperty("id", str(owner, "id"));
            author.addProperty("name", str(owner, "name"));
            author.addProperty("avatar", str(owner, "photoUrl"));
            o.add("authorInfo", author);
        }
        return json(o);
    }

    private Reply update(String name, String id, Req r) {
        JsonObject o = get(name, id);
        if (o == null) {
            return status(404);
        }
        String owner = "users".equals(name) ? id : "packs".equals(name) ? authorOf(o) : str(o, "authorId");
        if (!owner.equals(r.user)) {
            return status(403);
        }
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            if (!e.getKey().equals("userId")) {
                o.add(e.getKey(), e.getValue());
            }
        }
        if (r.body.has("allowSearch")) {
            o.addProperty("state", num(r.body, "allowSearch") == 1 ? 0 : 300);
        }
        o.addProperty("updateTime", System.currentTimeMillis());
        put(name, id, o);
        return json(o);
    }

    private Reply delete(String name, String id, Req r) {
        JsonObject o = get(name, id);
        if (o == null) {
            return status(404);
        }
        String owner = "packs".equals(name) ? authorOf(o) : str(o, "authorId");
        if (!owner.equals(r.user)) {
            return status(403);
        }
        remove(name, id);
        return json(new JsonObject());
    }

    private Reply upload(Req r, String part, String file) throws IOException {
        byte[] data = r.parts.get(part);
        if (data == null || data.length == 0) {
            return status(400);
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", storeFile(file, data));
        return json(o);
    }

    private Reply createSticker(Req r) {
        String id = str(r.body, "id");
        File image = new File(dir, "files/sticker_" + id + ".webp");
        if (id.isEmpty() || !image.isFile()) {
            return status(400);
        }
        JsonObject s = r.body.deepCopy();
        s.remove("userId");
        s.addProperty("authorId", r.user);
        s.addProperty("shortId", shortId(id));
        s.addProperty("cover", BASE + "/files/" + image.getName());
        s.addProperty("thumbnail", BASE + "/files/" + image.getName());
        s.addProperty("state", num(r.body, "allowSearch") == 1 ? 0 : 300);
        s.addProperty("shareLink", BASE + "/s/" + shortId(id));
        s.addProperty("updateTime", System.currentTimeMillis());
        put("stickers", id, s);
        return json(s);
    }

    private Reply createPack(Req r) throws IOException {
        String id = str(r.body, "identifier");
        if (id.isEmpty() || str(r.body, "downloadUrl").isEmpty()) {
            return status(400);
        }
        JsonObject p = r.body.deepCopy();
        JsonObject author = new JsonObject();
        JsonObject user = get("users", r.user);
        author.addProperty("id", r.user);
        author.addProperty("name", user == null ? "" : str(user, "name"));
        author.addProperty("avartar", user == null ? "" : str(user, "photoUrl"));
        p.add("authorInfo", author);
        p.addProperty("url", str(r.body, "downloadUrl"));
        unpack(p, id);
        p.addProperty("shortId", shortId(id));
        p.addProperty("shareLink", BASE + "/p/" + shortId(id));
        p.addProperty("state", num(r.body, "allowSearch") == 1 ? 0 : 300);
        p.addProperty("updateTime", System.currentTimeMillis());
        put("packs", id, p);
        return json(p);
    }

    /**
     * Reads the pack's uploaded zip (contents.json, stickers, tray): its stickers become the pack's sticker
     * list and its tray the tray image, all served from the store.
     */
    private void unpack(JsonObject pack, String id) throws IOException {
        File zip = new File(dir, "files/pack_" + id + ".zip");
        if (!zip.isFile()) {
            return;
        }
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String name = e.getName();
                entries.put(name.substring(name.lastIndexOf('/') + 1), in.readAllBytes());
            }
        }
        byte[] contents = entries.get("contents.json");
        if (contents == null) {
            return;
        }
        JsonElement parsed = JsonParser.parseString(new String(contents, StandardCharsets.UTF_8));
        JsonObject info = parsed.isJsonArray() ? parsed.getAsJsonArray().get(0).getAsJsonObject() : parsed.getAsJsonObject();
        String tray = str(info, "tray_image_file");
        if (entries.containsKey(tray)) {
            pack.addProperty("trayImageFile", storeFile("tray_" + id + "_" + tray, entries.get(tray)));
        }
        JsonArray stickers = new JsonArray();
        JsonElement list = info.get("stickers");
        for (JsonElement e : list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray()) {
            String file = str(e.getAsJsonObject(), "image_file");
            if (!entries.containsKey(file)) {
                continue;
            }
            String url = storeFile("sticker_" + id + "_" + file, entries.get(file));
            JsonObject sticker = new JsonObject();
            sticker.addProperty("id", id + "_" + file.replaceFirst("\\.[^.]*$", ""));
            sticker.addProperty("cover", url);
            sticker.addProperty("thumbnail", url);
            sticker.addProperty("anim", info.has("animated_sticker_pack") && info.get("animated_sticker_pack").getAsBoolean() ? 1 : 0);
            stickers.add(sticker);
        }
        pack.add("stickers", stickers);
    }

    private Reply operate(String name, String id, Req r) {
        JsonObject o = get(name, id);
        if (o == null) {
            return status(404);
        }
        String op = str(r.body, "operation");
        String counter = Map.of("download", "dCount", "like", "lCount", "share", "sCount", "report", "rCount",
                "bookmark", "bCount", "reportCopyright", "rCount", "thumbup", "thumbup", "favor", "favor",
                "view", "vCount").getOrDefault(op, "oCount");
        o.addProperty(counter, num(o, counter) + 1);
        put(name, id, o);
        if ("stickers".equals(name) && "bookmark".equals(op)) {
            // a user's bookmarked stickers are the bookmark collection under the user's id
            JsonObject b = get("bookmarks", r.user);
            if (b == null) {
                b = new JsonObject();
                b.addProperty("id", r.user);
                b.addProperty("name", "Bookmarks");
                b.addProperty("authorId", r.user);
                b.add("stickerIds", new JsonArray());
            }
            if (!strings(b, "stickerIds").contains(id)) {
                b.getAsJsonArray("stickerIds").add(id);
                put("bookmarks", r.user, b);
            }
        }
        JsonObject log = r.body.deepCopy();
        log.addProperty("user", r.user);
        log.addProperty("target", id);
        log.addProperty("operation", op);
        log.addProperty("updateTime", System.currentTimeMillis());
        put("operations", UUID.randomUUID().toString(), log);
        return json(o);
    }

    private Reply saveUser(Req r, String id) {
        if (id == null) {
            return status(401);
        }
        JsonObject u = get("users", id);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("updateTime", System.currentTimeMillis());
        }
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            u.add(e.getKey(), e.getValue());
        }
        u.addProperty("id", id);
        put("users", id, u);
        return userJson(id);
    }

    private Reply userJson(String id) {
        JsonObject u = get("users", id);
        if (u == null) {
            return status(404);
        }
        JsonObject o = u.deepCopy();
        o.addProperty("followers", all("follows").stream().filter(f -> id.equals(str(f, "to"))).count());
        o.addProperty("followings", all("follows").stream().filter(f -> id.equals(str(f, "from"))).count());
        o.addProperty("uploadStickerCount", all("stickers").stream().filter(s -> id.equals(str(s, "authorId"))).count());
        o.addProperty("uploadPackCount", all("packs").stream().filter(p -> id.equals(authorOf(p))).count());
        o.addProperty("downloadStickerCount", all("operations").stream().filter(x -> id.equals(str(x, "user"))
                && "download".equals(str(x, "operation")) && get("stickers", str(x, "target")) != null).count());
        o.addProperty("downloadPackCount", all("operations").stream().filter(x -> id.equals(str(x, "user"))
                && "download".equals(str(x, "operation")) && get("packs", str(x, "target")) != null).count());
        return json(o);
    }

    private Reply follow(Req r, String from, String to, boolean on) {
        if (!from.equals(r.user)) {
            return status(403);
        }
        if (get("users", to) == null) {
            return status(404);
        }
        if (on) {
            JsonObject f = new JsonObject();
            f.addProperty("from", from);
            f.addProperty("to", to);
            f.addProperty("updateTime", System.currentTimeMillis());
            put("follows", from + ">" + to, f);
        } else {
            remove("follows", from + ">" + to);
        }
        return json(new JsonObject());
    }

    private Reply record(String name, Req r) {
        JsonObject o = r.body.deepCopy();
        o.addProperty("user", r.user);
        o.addProperty("updateTime", System.currentTimeMillis());
        put(name, UUID.randomUUID().toString(), o);
        return json(new JsonObject());
    }

    private Reply tenor(Req r) throws IOException {
        // The limit defaults to 20, as Tenor's does, but it is only held to at least 1 here. Tenor
        // caps it at 50, while this stub serves any larger count. The key parameter that Tenor
        // requires is not read, and neither are its other filters such as contentfilter or locale.
        int limit = (int) Math.max(1, parse(r.query.get("limit"), 20));
        // pos is read as a plain number offset into the sorted list, and a missing or unparseable
        // pos counts as 0. Tenor treats pos as an opaque token taken from an earlier response's
        // next. For example, with 25 stickers and limit 20, pos 0 gives next "20", and pos 20
        // gives 5 results and an empty next.
        int pos = (int) parse(r.query.get("pos"), 0);
        // Results come from the store's own stickers that are neither hidden (state 300) nor
        // deleted, with animated ones first and then the newest. Tenor's featured list comes from
        // its own GIF catalogue.
        List<JsonObject> anim = all("stickers");
        anim.removeIf(x -> num(x, "state") == 300 || num(x, "isDelete") == 1);
        anim.sort(byCount("anim"));
        JsonArray results = new JsonArray();
        for (int i = pos; i < Math.min(anim.size(), pos + limit); i++) {
            JsonObject s = anim.get(i);
            JsonObject gif = new JsonObject();
            gif.addProperty("url", BASE + "/files/" + gif(s));
            JsonObject nano = new JsonObject();
            nano.addProperty("url", str(s, "thumbnail"));
            // Each format carries only a url, without the dims, duration and size of Tenor's media
            // objects. Only gif and nanogif are given, and nanogif here is the sticker's stored
            // thumbnail rather than a small GIF.
            JsonObject formats = new JsonObject();
            formats.add("gif", gif);
            formats.add("nanogif", nano);
            JsonObject item = new JsonObject();
            // A result holds only id and media_formats, without Tenor's other result fields such
            // as content_description, created, itemurl or tags.
            item.addProperty("id", str(s, "id"));
            item.add("media_formats", formats);
            results.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("next", pos + limit < anim.size() ? String.valueOf(pos + limit) : "");
        return json(o);
    }

    /**
     * Tenor's GIF of a sticker, drawn here once into the store: an animated GIF (looping, 4 frames of 200 ms) of the
     * sticker's stored image, or of a circle in a colour of its id when that image can't be read, pulsing in size.
     */
    private String gif(JsonObject s) throws IOException {
        String name = "tenor_" + str(s, "id") + ".gif";
        File file = new File(dir, "files/" + name);
        if (file.isFile()) {
            return name;
        }
        String cover = str(s, "cover");
        File src = new File(dir, "files/" + cover.substring(cover.lastIndexOf('/') + 1));
        BufferedImage image = src.isFile() ? ImageIO.read(src) : null;
        if (image == null) {
            image = ImageIO.read(new java.io.ByteArrayInputStream(draw(new Color(str(s, "id").hashCode() | 0x404040), 256)));
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < 4; i++) {
                BufferedImage frame = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = frame.createGraphics();
                int size = 256 - 48 * (i == 3 ? 1 : i);
                g.drawImage(image, (256 - size) / 2, (256 - size) / 2, size, size, null);
                g.dispose();
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                control.setAttribute("disposalMethod", "restoreToBackgroundColor");
                control.setAttribute("delayTime", "20");
                if (i == 0) {
                    IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
                    loop.setAttribute("applicationID", "NETSCAPE");
                    loop.setAttribute("authenticationCode", "2.0");
                    loop.setUserObject(new byte[]{1, 0, 0});
                    IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
                    apps.appendChild(loop);
                    root.appendChild(apps);
                }
                meta.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(frame, null, meta), null);
            }
            writer.endWriteSequence();
        }
        writer.dispose();
        storeFile(name, out.toByteArray());
        return name;
    }

    /** One page of a list: filtered, sorted, then cut by page (when given and above 1) or by the after cursor. */
    private Reply page(Req r, String name, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> items = new ArrayList<>(all(name));
        items.removeIf(filter.negate().or(x -> num(x, "isDelete") == 1));
        items.sort(order);
        int limit = (int) Math.max(1, parse(r.query.get("limit"), 18));
        int start = 0;
        long page = parse(r.query.get("page"), 1);
        String after = r.query.getOrDefault("after", "");
        if (page > 1) {
            start = (int) ((page - 1) * limit);
        } else if (!after.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (after.equals(idOf(items.get(i)))) {
                    start = i + 1;
                }
            }
        }
        JsonArray out = new JsonArray();
        for (int i = start; i < Math.min(items.size(), start + limit); i++) {
            out.add(items.get(i));
        }
        return json(out);
    }

    /** A page of users as the follow lists send them: {id, name, desc, photoUrl} (UserFollow). */
    private Reply follows(Reply users) {
        JsonArray out = new JsonArray();
        for (JsonElement e : JsonParser.parseString(new String(users.body, StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            JsonObject f = new JsonObject();
            f.addProperty("id", str(u, "id"));
            f.addProperty("name", str(u, "name"));
            f.addProperty("desc", str(u, "desc"));
            f.addProperty("photoUrl", str(u, "photoUrl"));
            out.add(f);
        }
        return new Reply(200, gson.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** A page of designers as the follow screen suggests them: {id, name, avatar, desc} (SearchArtistEntity). */
    private Reply artists(Reply users) {
        JsonArray out = new JsonArray();
        for (JsonElement e : JsonParser.parseString(new String(users.body, StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            JsonObject f = new JsonObject();
            f.addProperty("id", str(u, "id"));
            f.addProperty("name", str(u, "name"));
            f.addProperty("avatar", str(u, "photoUrl"));
            f.addProperty("desc", str(u, "desc"));
            out.add(f);
        }
        return new Reply(200, gson.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private Predicate<JsonObject> publicItems(Req r) {
        String anim = r.query.getOrDefault("anim", "");
        String tag = r.query.getOrDefault("tag", "");
        return x -> num(x, "state") != 300 && num(x, "allowSearch") != 0
                && (anim.isEmpty() || anim.equals(String.valueOf(num(x, "anim"))))
                && (tag.isEmpty() || strings(x, "tags").contains(tag));
    }

    private Predicate<JsonObject> matches(Req r) {
        String k = r.query.getOrDefault("keyword", r.query.getOrDefault("text", "")).toLowerCase(Locale.ROOT);
        return publicItems(r).and(x -> k.isEmpty() || (str(x, "name") + " " + str(x, "textField") + " "
                + String.join(" ", strings(x, "tags"))).toLowerCase(Locale.ROOT).contains(k));
    }

    private Predicate<JsonObject> related(JsonObject to) {
        if (to == null) {
            return x -> num(x, "state") != 300;
        }
        List<String> tags = strings(to, "tags");
        String id = idOf(to);
        return x -> !id.equals(idOf(x)) && num(x, "state") != 300 && strings(x, "tags").stream().anyMatch(tags::contains);
    }

    private boolean followed(String from, String to) {
        return get("follows", from + ">" + to) != null;
    }

    private boolean done(String user, String op, String target) {
        return all("operations").stream().anyMatch(x -> user.equals(str(x, "user")) && op.equals(str(x, "operation"))
                && target.equals(str(x, "target")));
    }

    private static Comparator<JsonObject> byTime() {
        return Comparator.comparingLong((JsonObject x) -> num(x, "updateTime")).reversed();
    }

    private static Comparator<JsonObject> byCount(String field) {
        return Comparator.comparingLong((JsonObject x) -> num(x, field)).reversed().thenComparing(byTime());
    }

    private static Comparator<JsonObject> byScore() {
        return byCount("dCount");
    }

    private List<String> texts(String name) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : all(name)) {
            out.add(str(o, "text"));
        }
        return out;
    }

    private static String idOf(JsonObject x) {
        return x.has("identifier") ? str(x, "identifier") : str(x, "id");
    }

    private static String authorOf(JsonObject pack) {
        return pack.has("authorInfo") ? str(pack.getAsJsonObject("authorInfo"), "id") : "";
    }

    private static String part(Req r, String name) {
        byte[] v = r.parts.get(name);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8);
    }

    private static String shortId(String id) {
        return Integer.toString(Math.abs(id.hashCode()), 36);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        }
        return out;
    }

    private static long parse(String s, long dflt) {
        try {
            return s == null || s.isEmpty() ? dflt : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---- first start: a designer, tags, stickers and packs with images drawn here ----

    private void seed() throws IOException {
        String designer = "designer";
        JsonObject user = new JsonObject();
        user.addProperty("id", designer);
        user.addProperty("name", "Sticker Designer");
        user.addProperty("pgc", 1);
        user.addProperty("updateTime", 1L);
        put("users", designer, user);
        String[] tags = {"cat", "happy", "love", "funny"};
        Color[] colors = {new Color(0xE53935), new Color(0x43A047), new Color(0x1E88E5), new Color(0xFDD835)};
        for (int t = 0; t < tags.length; t++) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", "tag" + t);
            tag.addProperty("name", tags[t]);
            tag.addProperty("order", t);
            tag.addProperty("imageUrl", BASE + "/files/" + image("tag" + t + ".png", colors[t]));
            put("tags", "tag" + t, tag);
        }
        for (int p = 0; p < 2; p++) {
            String packId = "pack" + p;
            JsonArray stickers = new JsonArray();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(zip)) {
                JsonArray contents = new JsonArray();
                JsonObject pack = new JsonObject();
                pack.addProperty("identifier", packId);
                pack.addProperty("name", tags[p] + " pack");
                pack.addProperty("publisher", "Sticker Designer");
                pack.addProperty("tray_image_file", "tray.png");
                pack.addProperty("image_data_version", "1");
                pack.addProperty("animated_sticker_pack", false);
                JsonArray files = new JsonArray();
                z.putNextEntry(new ZipEntry(packId + "/tray.png"));
                z.write(draw(colors[p], 96));
                for (int s = 0; s < 3; s++) {
                    String id = "s" + p + s;
                    // the app takes a sticker's id from its image's file name (LocalStickerHelper.stickerIdFromUrl)
                    String file = image(id + ".webp", colors[(p + s) % colors.length]);
                    JsonObject sticker = new JsonObject();
                    sticker.addProperty("id", id);
                    sticker.addProperty("shortId", shortId(id));
                    sticker.addProperty("cover", BASE + "/files/" + file);
                    sticker.addProperty("thumbnail", BASE + "/files/" + file);
                    sticker.addProperty("authorId", designer);
                    sticker.addProperty("authorName", "Sticker Designer");
                    sticker.addProperty("allowSearch", 1);
                    sticker.addProperty("anim", 0);
                    sticker.addProperty("isHD", s == 0 ? 1 : 0);
                    // the cat pack's first sticker is also a template of its tag (the Make tab's "Cats" card)
                    sticker.addProperty("isTemplate", p == 0 && s == 0 ? 1 : 0);
                    JsonArray st = new JsonArray();
                    st.add(tags[p]);
                    sticker.add("tags", st);
                    sticker.addProperty("updateTime", 1000L * (10 * p + s + 1));
                    put("stickers", id, sticker);
                    stickers.add(sticker);
                    JsonObject entry = new JsonObject();
                    entry.addProperty("image_file", id + ".webp");
                    JsonArray emojis = new JsonArray();
                    emojis.add("\uD83D\uDE00");
                    entry.add("emojis", emojis);
                    files.add(entry);
                    z.putNextEntry(new ZipEntry(packId + "/" + id + ".webp"));
                    z.write(Files.readAllBytes(new File(dir, "files/" + file).toPath()));
                }
                pack.add("stickers", files);
                contents.add(pack);
                z.putNextEntry(new ZipEntry(packId + "/contents.json"));
                z.write(gson.toJson(contents).getBytes(StandardCharsets.UTF_8));
            }
            String url = storeFile("pack_" + packId + ".zip", zip.toByteArray());
            JsonObject online = new JsonObject();
            online.addProperty("identifier", packId);
            online.addProperty("name", tags[p] + " pack");
            online.addProperty("shortId", shortId(packId));
            online.addProperty("url", url);
            online.addProperty("downloadUrl", url);
            online.addProperty("trayImageFile", BASE + "/files/" + image("tray_" + packId + ".png", colors[p]));
            online.addProperty("allowSearch", 1);
            online.addProperty("anim", 0);
            online.addProperty("isHD", p == 0 ? 1 : 0);
            JsonArray pt = new JsonArray();
            pt.add(tags[p]);
            online.add("tags", pt);
            JsonObject author = new JsonObject();
            author.addProperty("id", designer);
            author.addProperty("name", "Sticker Designer");
            online.add("authorInfo", author);
            online.add("stickers", stickers);
            online.addProperty("updateTime", 1000L * (p + 1));
            put("packs", packId, online);
        }
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("id", "bookmark0");
        bookmark.addProperty("name", "Favourites");
        JsonArray ids = new JsonArray();
        ids.add("s00");
        ids.add("s11");
        bookmark.add("stickerIds", ids);
        bookmark.addProperty("authorId", designer);
        put("bookmarks", "bookmark0", bookmark);
        seedAvatar(designer);
        for (String text : new String[]{"So happy", "Not today", "Love it", "Who, me?"}) {
            JsonObject o = new JsonObject();
            o.addProperty("text", text);
            put("emotionTexts", Integer.toString(text.hashCode()), o);
        }
        seedRemoteConfig();
    }

    /**
     * Remote config values that would otherwise leave a screen empty: the Make tab's cards (a tile per maker tool,
     * named by the title the tile dispatches on; a gallery, a tag and an emoji card), the Make center's and the main
     * screen's tabs, the send/share lists (target codes), the feedback mail's address and the designer screen's office
     * mail and number. No ad placements.
     */
    private void seedRemoteConfig() throws IOException {
        JsonArray cards = new JsonArray();
        String[] tools = {"text", "meme", "emotion", "mask", "obtenia", "evmerio", "mixsticker", "emoji", "emojiunity"};
        for (String tool : tools) {
            JsonObject tile = new JsonObject();
            tile.addProperty("title", tool);
            tile.addProperty("style", 100);
            tile.addProperty("img", BASE + "/files/" + image("tool_" + tool + ".png", colorOf(tool)));
            tile.addProperty("portal", tool);
            cards.add(tile);
        }
        cards.add(gson.fromJson("{'title':'Recent photos','style':102,'portal':'Gallery'}", JsonObject.class));
        cards.add(gson.fromJson("{'title':'Cats','style':103,'tag':'cat','portal':'CatTag'}", JsonObject.class));
        cards.add(gson.fromJson("{'title':'Emoji','style':105,'tag':'happy','portal':'EmojiTag'}", JsonObject.class));
        JsonObject rc = col("remoteConfig");
        rc.addProperty("kit_center_new_list", gson.toJson(cards));
        rc.addProperty("kit_center_content_config", "{\"tabs\":[\"Template\",\"Emoji\",\"Gallery\",\"Animated\"]}");
        rc.addProperty("main_tab_conf", "{\"maker\":[{\"title\":\"Packs\",\"key\":\"Pack\"},{\"title\":\"Stickers\",\"key\":\"Sticker\"}]}");
        rc.addProperty("sd_send_queue", "WA,TLG,FB,INS");
        rc.addProperty("ucrop_send_queue", "WA,TLG,FB,INS,MORE");
        rc.addProperty("maker_result_share_list", "WA,TLG,FB,INS,MORE");
        rc.addProperty("sd_right_share_list", "WA,FB,INS,TLG,MORE");
        rc.addProperty("pd_right_share_list", "WA,FB,INS,TLG,MORE");
        rc.addProperty("wa_session_push_apps", "com.whatsapp,com.whatsapp.w4b");
        rc.addProperty("wa_session_push_apps_interval", "86400");
        rc.addProperty("feedback_email", "feedback@stickerkit.example");
        rc.addProperty("office_email", "office@stickerkit.example");
        rc.addProperty("office_whatsapp", "+15550100");
        save("remoteConfig");
    }

    /** A component image of an avatar template: a shape of the component's crop size, in a colour of its id. */
    private Reply avatarImage(String id) throws IOException {
        for (JsonObject editor : all("avatarEditors")) {
            for (JsonElement layer : editor.getAsJsonArray("layers")) {
                for (JsonElement c : layer.getAsJsonObject().getAsJsonArray("components")) {
                    JsonObject component = c.getAsJsonObject();
                    if (id.equals(str(component, "id"))) {
                        int size = (int) num(component.getAsJsonObject("crop"), "w");
                        return new Reply(200, draw(colorOf(id), size), "image/png");
                    }
                }
            }
        }
        return status(404);
    }

    private static Color colorOf(String name) {
        return Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
    }

    /**
     * One avatar template, labelled "dailyTop" and "happy" (the Make tab's "Emoji" card): a face layer (toned by
     * "skin") and an optional eyes layer of up to two components.
     */
    private void seedAvatar(String designer) {
        JsonObject template = gson.fromJson("{'id':'avatar0','name':'Round face','intro':'A round face',"
                + "'cover':'" + BASE + "/an1/acs/avatar0','author':'" + designer + "','authorName':'Sticker Designer','labels':['dailyTop','happy'],"
                + "'likeCount':3,'reCreateCount':1,'updateTime':1000}", JsonObject.class);
        put("avatarTemplates", "avatar0", template);
        JsonObject editor = gson.fromJson("{'layers':["
                + "{'id':'face','cover':'face','opt':false,'z':0,'max':1,'playIndex':0,'toning':'skin','bodymark':1,"
                + "'components':[{'id':'face1','lid':'face','crop':{'w':512,'h':512,'x':0,'y':0}},"
                + "{'id':'face2','lid':'face','crop':{'w':512,'h':512,'x':0,'y':0}}]},"
                + "{'id':'eyes','cover':'eyes','opt':true,'z':1,'max':2,'playIndex':1,"
                + "'components':[{'id':'eye1','lid':'eyes','crop':{'w':128,'h':128,'x':96,'y':160}},"
                + "{'id':'eye2','lid':'eyes','crop':{'w':128,'h':128,'x':288,'y':160}}]}],"
                + "'tonings':[{'id':'skin','name':'Skin','colors':["
                + "{'id':'light','colors':[{'color':'#000000','offset':0},{'color':'#FFE0C0','offset':1}]},"
                + "{'id':'dark','colors':[{'color':'#000000','offset':0},{'color':'#8D5524','offset':1}]}]}]}",
                JsonObject.class);
        put("avatarEditors", "avatar0", editor);
    }

    private String image(String name, Color color) throws IOException {
        storeFile(name, draw(color, 512));
        return name;
    }

    private static byte[] draw(Color color, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillOval(size / 16, size / 16, size * 7 / 8, size * 7 / 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
