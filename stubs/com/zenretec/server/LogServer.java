package com.zenretec.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's log server, which can't be had: on localhost it accepts the logs that LogQueue uploads
 * (POST /index.php?c=apiLog&d=KIND with a JSON object), keeps them in the order they came as "KIND JSON" lines, and
 * answers {"code":200,"id":N}; anything else gets 400. LogQueue finds it through the setting {@code log_base_url}.
 */
public class LogServer {

    private static final List<String> LOGS = new CopyOnWriteArrayList<>();

    /** Starts the server on the port (0 picks a free one) and returns its base URL. */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/index.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            int code = 400;
            String answer = "{\"code\":400}";
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                String kind = query == null || !query.startsWith("c=apiLog&d=") ? "" : query.substring(11);
                if ("POST".equals(exchange.getRequestMethod()) && !kind.isEmpty()) {
                    JSONObject log = new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
                    LOGS.add(kind + " " + log);
                    code = 200;
                    answer = "{\"code\":200,\"id\":" + LOGS.size() + "}";
                }
            } catch (Exception e) {
                // not a JSON object: refused with 400
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.setExecutor(null);
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The logs accepted so far, oldest first. */
    public static List<String> logs() {
        return LOGS;
    }
}
