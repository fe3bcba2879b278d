// Stand-in for the app's servers, which can't be had here: the web app's host, the MitraLog event
// API, the GraphQL backend and the Iris tracking API, all on one local port.
// Run: java stubs/server/StandInServer.java <port> [valid QR code ...]
// - GET  *.png               : a one-pixel image, for the notifications' pictures
// - GET  any other path      : a plain home page for the WebView
// - POST /mitrapanel/event   : a MitraLog event; printed as "event <json>"
// - POST /track/dim-event    : an Iris batch; printed as "track <json>"
// - POST /graphql            : mitraappValidateQR(qr) is valid for the codes given on the command
//                              line; notifier_getPushDataToRender hands out the queued push data
// - POST /admin/push         : queues one push payload (the body) for notifier_getPushDataToRender
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static final Pattern QR = Pattern.compile("\"qr\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final List<String> pushQueue = new ArrayList<>();
    private static final String PIXEL =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Set<String> validCodes = new TreeSet<>(Arrays.asList(args).subList(1, args.length));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!exchange.getRequestMethod().equals("POST") && path.endsWith(".png")) {
                byte[] png = Base64.getDecoder().decode(PIXEL);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
                exchange.close();
            } else if (!exchange.getRequestMethod().equals("POST")) {
                reply(exchange, "text/html", "<html><body><h1>Mitra</h1></body></html>");
            } else if (path.endsWith("/mitrapanel/event")) {
                System.out.println("event " + body);
                reply(exchange, "application/json", "{\"status\":\"ok\"}");
            } else if (path.endsWith("/track/dim-event")) {
                System.out.println("track " + body);
                reply(exchange, "text/plain", "ok");
            } else if (path.endsWith("/admin/push")) {
                synchronized (pushQueue) {
                    pushQueue.add(body);
                }
                reply(exchange, "text/plain", "queued");
            } else if (path.endsWith("/graphql")) {
                System.out.println("graphql " + body);
                reply(exchange, "application/json", graphql(body, validCodes));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }

    private static String graphql(String body, Set<String> validCodes) {
        if (body.contains("mitraappValidateQR")) {
            Matcher qr = QR.matcher(body);
            boolean valid = qr.find() && validCodes.contains(qr.group(1));
            return "{\"data\":{\"mitraappValidateQR\":{\"valid\":\"" + valid + "\"}}}";
        }
        if (body.contains("notifier_getPushDataToRender")) {
            StringBuilder pushData = new StringBuilder();
            synchronized (pushQueue) {
                for (String payload : pushQueue) {
                    pushData.append(pushData.length() == 0 ? "" : ",").append(quote(payload));
                }
                pushQueue.clear();
            }
            return "{\"data\":{\"notifier_getPushDataToRender\":{\"status\":1,\"error_message\":\"\",\"push_data\":["
                    + pushData + "],\"inapp_data\":[],\"next_fetch\":3600}}}";
        }
        return "{\"errors\":[{\"message\":\"unknown operation\"}]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
