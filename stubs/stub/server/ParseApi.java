// Stand-in for the video-parse API behind VDMockAPI.parseVideo (setting vd.parse.api, by default
// http://parse.example/api/parse): GET ?url=<shared link> fetches the shared page and answers
// {"code":0,"video":{"title":..,"source":..,"video_without_watermark":..}} with the page's title,
// its platform and the first mp4 address in it; code 1 when the page has no video, 2 when it cannot
// be fetched.
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseApi {
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);
    private static final Pattern VIDEO = Pattern.compile("(?:src|href)=\"([^\"]+\\.mp4)\"");

    static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String link = query == null || !query.startsWith("url=") ? "" : URLDecoder.decode(query.substring(4), "UTF-8");
        Map<String, Object> answer = new LinkedHashMap<>();
        String page;
        try (InputStream in = new URL(link).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            answer.put("code", 2);
            answer.put("msg", "cannot fetch " + link);
            StubServer.send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher video = VIDEO.matcher(page);
        if (video.find()) {
            Matcher title = TITLE.matcher(page);
            Map<String, String> found = new LinkedHashMap<>();
            found.put("title", title.find() ? title.group(1).trim() : "");
            found.put("source", link.contains("kuaishou") || link.contains("gifshow") ? "快手" : "抖音");
            found.put("video_without_watermark", new URL(new URL(link), video.group(1)).toString());
            answer.put("code", 0);
            answer.put("video", found);
        } else {
            answer.put("code", 1);
            answer.put("msg", "no video in " + link);
        }
        StubServer.send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }
}
