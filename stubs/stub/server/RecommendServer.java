// Stand-in for the recommend list server behind http://share.example/sendu.jsp (RecommedActivity).
// POST /sendu.jsp with Host share.example takes the form fields action=refresh (the first page) or
// action=page&page=N and answers {"code":0,"data":[{"title":..,"cover":..},..]}, PAGE_SIZE entries
// of the catalogue below per page (an empty array past its end); GET /cover/N.png draws entry N's
// cover. The app keeps its URL: these are contexts of StubServer, which the app reaches through its
// http proxy.
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class RecommendServer {
    public static final int PAGE_SIZE = 4;
    static final String[] TITLES = {"海边日落延时摄影", "三分钟学会番茄炒蛋", "猫咪第一次见到雪", "城市夜景航拍",
            "街头篮球精彩集锦", "手工木勺制作全过程", "雨天窗边的白噪音", "小狗学会握手了", "山间徒步一日记录", "老式火车穿过隧道"};
    /** The form bodies received, oldest first. */
    public static final List<String> FORMS = new CopyOnWriteArrayList<>();

    private static boolean forShare(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.split(":")[0].equals("share.example")) {
            return true;
        }
        StubServer.send(exchange, 404, "text/plain", new byte[0]);
        return false;
    }

    static void list(HttpExchange exchange) throws IOException {
        if (!forShare(exchange)) return;
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        FORMS.add(body);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        int page;
        try {
            page = "refresh".equals(form.get("action")) ? 0 : Integer.parseInt(form.get("page"));
        } catch (NumberFormatException e) {
            StubServer.send(exchange, 400, "text/plain", "bad page".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = Math.max(page, 0) * PAGE_SIZE; i < TITLES.length && data.size() < PAGE_SIZE; i++) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("title", TITLES[i]);
            item.put("cover", "http://share.example/cover/" + i + ".png");
            data.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("data", data);
        StubServer.send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** A plain cover in a colour of its own for each entry. */
    static void cover(HttpExchange exchange) throws IOException {
        if (!forShare(exchange)) return;
        String name = exchange.getRequestURI().getPath().substring("/cover/".length()).replace(".png", "");
        BufferedImage image = new BufferedImage(160, 90 + 30 * (name.hashCode() & 3), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() % 10) / 10f, 0.5f, 0.9f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StubServer.send(exchange, 200, "image/png", png.toByteArray());
    }
}
