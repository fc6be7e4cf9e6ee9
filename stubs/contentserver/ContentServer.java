// Stand-in for the app's content server (its backend, which can't be had here): a small HTTP server
// on 127.0.0.1 serving the four paths that AppConfigFile names, from stubs/content/catalog.json, and
// the media files that its answers link to.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class ContentServer {
    /** Videos on one page of the list. */
    public static final int PAGE_SIZE = 6;

    private final HttpServer server;
    private final File dir;
    private final JsonObject catalog;
    private final Map<Integer, Integer> downloads = new ConcurrentHashMap<>();
    public final String baseUrl;

    public ContentServer(File dir, int port) throws IOException {
        this.dir = dir;
        catalog = new Gson().fromJson(new String(Files.readAllBytes(new File(dir, "catalog.json").toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/api/videolist", exchange -> reply(exchange, 200, videoList(form(exchange))));
        server.createContext("/api/myadnative", exchange -> reply(exchange, 200, withUrls(catalog.get("apps"))));
        server.createContext("/api/myads", exchange -> reply(exchange, 200, withUrls(catalog.get("ad"))));
        server.createContext("/api/downloadcount", exchange -> {
            downloads.merge(Integer.parseInt(form(exchange).get("id")), 1, Integer::sum);
            reply(exchange, 200, "");
        });
        server.createContext("/media/", this::media);
    }

    public ContentServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** How many times the app has reported downloading the video with this id. */
    public int downloadCount(int id) {
        return downloads.getOrDefault(id, 0);
    }

    /**
     * The videos of a category in a language ("" for all; ad rows go with every language), in the
     * order the seed gives, one page at a time; nextPageToken is absent on the last page. An unknown
     * category or page is not a success.
     */
    String videoList(Map<String, String> form) {
        String category = form.getOrDefault("category", "");
        String language = form.getOrDefault("language", "");
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : catalog.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            String videoLanguage = video.get("language").getAsString();
            if (video.get("category").getAsString().equals(category)
                    && (language.isEmpty() || videoLanguage.isEmpty() || videoLanguage.equalsIgnoreCase(language))) {
                videos.add(video);
            }
        }
        JsonObject answer = new JsonObject();
        int page;
        try {
            page = Integer.parseInt(form.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (videos.isEmpty() || page < 1 || (page - 1) * PAGE_SIZE >= videos.size()) {
            answer.addProperty("success", "false");
            return answer.toString();
        }
        Collections.shuffle(videos, new Random(Long.parseLong(form.getOrDefault("seed", "0"))));
        JsonArray items = new JsonArray();
        for (JsonObject video : videos.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, videos.size()))) {
            items.add(withUrls(video));
        }
        answer.addProperty("success", "true");
        if (page * PAGE_SIZE < videos.size()) {
            answer.addProperty("nextPageToken", Integer.toString(page + 1));
        }
        answer.add("items", items);
        return answer.toString();
    }

    /** A copy in which every "media/..." value is a full URL on this server. */
    private JsonElement withUrls(JsonElement element) {
        JsonElement copy = element.deepCopy();
        List<JsonObject> objects = new ArrayList<>();
        if (copy.isJsonArray()) {
            for (JsonElement item : copy.getAsJsonArray()) {
                objects.add(item.getAsJsonObject());
            }
        } else {
            objects.add(copy.getAsJsonObject());
        }
        for (JsonObject object : objects) {
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsString().startsWith("media/")) {
                    entry.setValue(new com.google.gson.JsonPrimitive(baseUrl + value.getAsString()));
                }
            }
        }
        return copy;
    }

    private void media(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(new File(dir, "media"), name);
        if (!file.isFile()) {
            reply(exchange, 404, "");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "video/mp4");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form fields of a POST body, or the query of a GET. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (text.isEmpty() && exchange.getRequestURI().getRawQuery() != null) {
            text = exchange.getRequestURI().getRawQuery();
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: {@code ContentServer [dir] [port]}. */
    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args.length > 0 ? args[0] : "stubs/content"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println("content server at " + server.baseUrl);
    }
}
