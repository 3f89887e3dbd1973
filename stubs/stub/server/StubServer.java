// The servers the app talks to, as one local stand-in: the JVM's http proxy properties are pointed
// at it, so the app's own http addresses reach it unchanged. Each request goes by its path: the
// parse API (ParseApi), the TZ ad API (TZAdServer), the recommend list (RecommendServer) and, for
// everything else, the files of the content folder (stubs/content/<host>/<path>), which stand in for
// the shared pages and their videos.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class StubServer {
    private static HttpServer server;

    /**
     * Starts the stand-in on a free local port serving the folder content, and points the JVM's
     * http proxy at it.
     */
    public static synchronized int start(final File content) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> serveFile(exchange, content));
        server.createContext("/api/parse", ParseApi::handle);
        server.createContext("/api/ad", TZAdServer::handle);
        server.createContext("/sendu.jsp", RecommendServer::list);
        server.createContext("/cover/", RecommendServer::cover);
        // The parse API fetches pages through this same server, so requests run on their own threads.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void serveFile(HttpExchange exchange, File content) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        File file = new File(new File(content, host), exchange.getRequestURI().getPath());
        if (!file.isFile() || !file.getCanonicalPath().startsWith(content.getCanonicalPath())) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
