// Stand-in for the TZ ad server that VDMockAPI.getTZAd calls (setting vd.tz.api, by default
// http://tz.example/api/ad): GET /api/ad answers {"code":200,"data":{"img":..,"title":..,"appName":..}}
// with the ad set by setAd, or {"code":404} while none is set. A context of StubServer.
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class TZAdServer {
    private static volatile Map<String, String> ad;

    /** The ad to serve; a null title serves none. */
    public static void setAd(String img, String title, String appName) {
        Map<String, String> next = null;
        if (title != null) {
            next = new LinkedHashMap<>();
            next.put("img", img);
            next.put("title", title);
            next.put("appName", appName);
        }
        ad = next;
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> current = ad;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", current == null ? 404 : 200);
        if (current != null) answer.put("data", current);
        StubServer.send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }
}
