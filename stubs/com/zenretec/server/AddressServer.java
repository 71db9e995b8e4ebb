package com.zenretec.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's address server, which can't be had: on localhost it answers GET /address with the caller's
 * address as it sees it ({"ip", "address"}), the kind of network that address belongs to standing for the place.
 * ApiClient finds it through the setting {@code api_base_url}.
 */
public class AddressServer {

    /** Starts the server on the port (0 picks a free one) and returns its base URL. */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/address", exchange -> {
            InetAddress caller = exchange.getRemoteAddress().getAddress();
            String place = caller.isLoopbackAddress() ? "localhost" : caller.isSiteLocalAddress() ? "local network" : "internet";
            byte[] body;
            try {
                body = new JSONObject().put("ip", caller.getHostAddress()).put("address", place).toString()
                        .getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.setExecutor(null);
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }
}
