// Stand-in for the TZ ad server that VDMockAPI.getTZAd calls (setting vd.tz.api): GET /api/ad
// answers {"code":200,"data":{"img":..,"title":..,"appName":..}} with the ad set by setAd, or
// {"code":404} while none is set. Start it with TZAdServer.start(0) and point the app at it with
// -Dvd.tz.api=http://127.0.0.1:<port()>/api/ad (or System.setProperty in a test).
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class TZAdServer {
    private static HttpServer server;
    private static volatile Map<String, String> ad;

    public static synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/ad", exchange -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            Map<String, String> current = ad;
            answer.put("code", current == null ? 404 : 200);
            if (current != null) answer.put("data", current);
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    /** The ad to serve; a null title serves none. */
    public static void setAd(String img, String title, String appName) {
        if (title == null) {
            ad = null;
            return;
        }
        Map<String, String> next = new LinkedHashMap<>();
        next.put("img", img);
        next.put("title", title);
        next.put("appName", appName);
        ad = next;
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 3) setAd(args[1], args[2], args[3]);
        System.out.println("TZ ad stand-in at http://127.0.0.1:" + port() + "/api/ad");
    }
}
