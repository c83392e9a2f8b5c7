// Stand-in for the tracking server behind TrackUtils' base URL, which can't be had here.
// It listens on 127.0.0.1:80 (stubs/hosts maps the base URL's host there), takes POST /track-api,
// keeps and prints each event and answers {"success": ...} worked out from the event.
package tracking;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class TrackingServer {

    public final BlockingQueue<JsonObject> events = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public TrackingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/track-api", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        JsonObject event = new Gson().fromJson(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        System.out.println("tracking server received " + event);

        boolean success = has(event, "device_id") && has(event, "pn_user_token") && has(event, "event_id")
                && (!"notification_click".equals(event.get("event_id").getAsString()) || has(event, "click_type"));
        byte[] body = ("{\"success\": " + success + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        events.add(event);
    }

    private static boolean has(JsonObject event, String name) {
        return event.has(name) && !event.get(name).isJsonNull() && !event.get(name).getAsString().isEmpty();
    }

    public void stop() {
        server.stop(0);
    }
}
