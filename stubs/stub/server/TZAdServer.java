// Stand-in for the TZ ad server that VDMockAPI.getTZAd calls (setting vd.tz.api, by default
// http://tz.example/api/ad): GET /api/ad answers {"code":200,"data":{"img":..,"title":..,"appName":..}}
// with the ad set by setAd, or {"code":404} while none is set. Alone: TZAdServer.start(0), then
// -Dvd.tz.api=http://127.0.0.1:<port()>/api/ad; handle can also be a context of another server.
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class TZAdServer {
    private static HttpServer server;
    private static volatile Map<String, String> ad;

    public static synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/ad", TZAdServer::handle);
        server.start();
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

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

    /** Runs it alone: [port [img title appName]]. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 3) setAd(args[1], args[2], args[3]);
        System.out.println("TZ ad stand-in at http://127.0.0.1:" + port() + "/api/ad");
    }
}
