/*
 * Stand-in for the music API at http://music.example/api.php, which can't be had here: a small
 * HTTP server over the songs in songs.json beside it. It answers the app's form POSTs (types=search
 * and types=url) and serves each song's audio. The app reaches it through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort), so requests arrive in absolute form with Host music.example.
 * Start alone with the port as its argument (see the README).
 */
package musicapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MusicApiServer {

    private static final Gson GSON = new Gson();

    static class Song {
        String name;
        List<String> artist;
        String album;
        String url_id;
        String source;
        /** File beside this class holding the song's audio; null for a song that has none. */
        String audio;
    }

    /** Starts on 127.0.0.1:port (0 for a free one); the bound port is in getAddress(). */
    public static HttpServer start(int port) throws IOException {
        List<Song> songs;
        try (Reader in = new InputStreamReader(
                MusicApiServer.class.getResourceAsStream("songs.json"), StandardCharsets.UTF_8)) {
            songs = GSON.fromJson(in, new TypeToken<List<Song>>() {}.getType());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api.php", exchange -> api(exchange, songs));
        server.createContext("/audio/", exchange -> audio(exchange, songs));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("music API stand-in on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    private static void api(HttpExchange exchange, List<Song> songs) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String source = form.getOrDefault("source", "");
        if ("search".equals(form.get("types"))) {
            String keyword = form.getOrDefault("name", "").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (Song song : songs) {
                String text = (song.name + "\n" + String.join("\n", song.artist) + "\n" + Objects.toString(song.album, ""))
                        .toLowerCase(Locale.ROOT);
                if (song.source.equals(source) && text.contains(keyword)) {
                    JsonObject json = GSON.toJsonTree(song).getAsJsonObject();
                    json.remove("audio");
                    found.add(json);
                }
            }
            int count = Integer.parseInt(form.getOrDefault("count", "20"));
            int from = (Integer.parseInt(form.getOrDefault("pages", "1")) - 1) * count;
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + count, found.size()); i++) {
                page.add(found.get(i));
            }
            send(exchange, 200, "application/json", GSON.toJson(page));
        } else if ("url".equals(form.get("types"))) {
            Song song = find(songs, source, form.get("id"));
            JsonObject answer = new JsonObject();
            answer.addProperty("url", song == null || song.audio == null ? ""
                    : "http://" + exchange.getRequestHeaders().getFirst("Host") + "/audio/" + source + "/" + song.url_id);
            send(exchange, 200, "application/json", answer.toString());
        } else {
            send(exchange, 400, "text/plain", "unknown types");
        }
    }

    private static void audio(HttpExchange exchange, List<Song> songs) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Song song = parts.length == 4 ? find(songs, parts[2], parts[3]) : null;
        if (song == null || song.audio == null) {
            send(exchange, 404, "text/plain", "no audio");
            return;
        }
        try (InputStream in = MusicApiServer.class.getResourceAsStream(song.audio)) {
            send(exchange, 200, "audio/wav", in.readAllBytes());
        }
    }

    private static Song find(List<Song> songs, String source, String id) {
        for (Song song : songs) {
            if (song.source.equals(source) && song.url_id.equals(id)) {
                return song;
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends body with its Content-Length. */
    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
