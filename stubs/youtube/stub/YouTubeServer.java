// Stand-in for the YouTube Data API server, which can't be reached here: answers the search.list and
// videos.list calls from stubs/youtube/videos.tsv (id, title, description, duration, view, like and
// dislike counts, tab-separated) and serves stubs/youtube/thumbnail.png as every thumbnail.
// Run it on its own from the project folder: java stubs/youtube/stub/YouTubeServer.java 8080
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class YouTubeServer {

    private final List<String[]> videos = new ArrayList<>();
    private final HttpServer server;

    public YouTubeServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/youtube/videos.tsv"))) {
            videos.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("http://127.0.0.1:" + new YouTubeServer(Integer.parseInt(args[0])).getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A repeated parameter (id=a&id=b) is joined with commas, as the API reads it.
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.merge(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8),
                    (a, b) -> a + "," + b);
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.endsWith("/search")) {
            body = search(params).getBytes(UTF_8);
        } else if (path.endsWith("/videos")) {
            body = videos(params, "http://" + exchange.getRequestHeaders().getFirst("Host")).getBytes(UTF_8);
        } else if (path.startsWith("/thumbnails/")) {
            body = Files.readAllBytes(Paths.get("stubs/youtube/thumbnail.png"));
        } else {
            status = 404;
            body = "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}".getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", path.startsWith("/thumbnails/") ? "image/png" : "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * The ids of the videos whose title and description hold every word of q, one page of them
     * from the offset in pageToken; nextPageToken is the offset of the next page, if any.
     */
    private String search(Map<String, String> params) {
        List<String> words = Arrays.asList(params.getOrDefault("q", "").toLowerCase().split("[^a-z0-9]+"));
        List<String> ids = new ArrayList<>();
        for (String[] video : videos) {
            if (Arrays.asList((video[1] + " " + video[2]).toLowerCase().split("[^a-z0-9]+")).containsAll(words)) {
                ids.add(video[0]);
            }
        }
        int start = Integer.parseInt(params.getOrDefault("pageToken", "0"));
        int end = Math.min(ids.size(), start + Integer.parseInt(params.getOrDefault("maxResults", "5")));
        List<String> items = new ArrayList<>();
        for (String id : ids.subList(start, end)) {
            items.add("{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#video\",\"videoId\":" + quote(id) + "}}");
        }
        return "{\"kind\":\"youtube#searchListResponse\"" + (end < ids.size() ? ",\"nextPageToken\":\"" + end + "\"" : "")
                + ",\"items\":[" + String.join(",", items) + "]}";
    }

    /**
     * The videos named in id, with the parts that part asks for.
     */
    private String videos(Map<String, String> params, String root) {
        List<String> ids = Arrays.asList(params.getOrDefault("id", "").split(","));
        String part = params.getOrDefault("part", "");
        List<String> items = new ArrayList<>();
        for (String[] v : videos) {
            if (!ids.contains(v[0])) {
                continue;
            }
            String item = "{\"kind\":\"youtube#video\",\"id\":" + quote(v[0]);
            if (part.contains("snippet")) {
                item += ",\"snippet\":{\"title\":" + quote(v[1]) + ",\"description\":" + quote(v[2])
                        + ",\"thumbnails\":{\"medium\":{\"url\":" + quote(root + "/thumbnails/" + v[0] + ".png") + "}}}";
            }
            if (part.contains("contentDetails")) {
                item += ",\"contentDetails\":{\"duration\":" + quote(v[3]) + "}";
            }
            if (part.contains("statistics")) {
                item += ",\"statistics\":{\"viewCount\":" + quote(v[4]) + ",\"likeCount\":" + quote(v[5])
                        + ",\"dislikeCount\":" + quote(v[6]) + "}";
            }
            items.add(item + "}");
        }
        return "{\"kind\":\"youtube#videoListResponse\",\"items\":[" + String.join(",", items) + "]}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
