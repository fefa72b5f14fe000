// A stand-in for the game's ranking server, for runs and tests on this machine. It keeps the players
// posted to /api/mahjong_ranking (one per uid, the last post wins) and answers GET ?top_n=N with the N
// wealthiest of them as the JSON array RankingActivity reads.
// Start: java stubs/RankingServer.java <port>; point the game at it with -Dmahjong.ranking.host=http://<host>:<port>

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RankingServer {
    private static final String[] FIELDS = {"uid", "nickname", "district", "wealth", "level", "experience", "medal"};
    private static final List<String> NUMBERS = List.of("wealth", "level", "experience");
    private static final Map<String, Map<String, String>> players = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/api/mahjong_ranking", exchange -> {
            byte[] body = new byte[0];
            synchronized (players) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    Map<String, String> player = form(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                    players.put(player.get("uid"), player);
                } else {
                    body = top(Integer.parseInt(form(exchange.getRequestURI().getRawQuery()).get("top_n"))).getBytes(UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                }
            }
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("ranking stand-in on port " + server.getAddress().getPort());
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return values;
    }

    private static String top(int n) {
        List<Map<String, String>> ranked = new ArrayList<>(players.values());
        ranked.sort(Comparator.comparingInt((Map<String, String> p) -> Integer.parseInt(p.get("wealth"))).reversed());
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> player : ranked.subList(0, Math.min(n, ranked.size()))) {
            json.append(json.length() > 1 ? ",{" : "{");
            String comma = "";
            for (String field : FIELDS) {
                if (player.containsKey(field)) {
                    String value = player.get(field);
                    json.append(comma).append(quote(field)).append(':')
                            .append(NUMBERS.contains(field) ? String.valueOf(Integer.parseInt(value)) : quote(value));
                    comma = ",";
                }
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }
}
