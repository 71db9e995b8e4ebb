package com.zenretec.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the speed-test server, which can't be had: on localhost, GET /ping answers at once,
 * GET /down?bytes=N sends N bytes and POST /up reads the body and answers how many bytes it took.
 * SpeedTestPresenter finds it through the setting {@code speed_test_url}.
 */
public class SpeedTestServer {

    /** Starts the server on the port (0 picks a free one) and returns its base URL. */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ping", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/down", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            long bytes = Long.parseLong(query.substring(query.indexOf("bytes=") + 6));
            exchange.sendResponseHeaders(200, bytes);
            byte[] chunk = new byte[64 * 1024];
            try (OutputStream out = exchange.getResponseBody()) {
                for (long left = bytes; left > 0; left -= chunk.length) {
                    out.write(chunk, 0, (int) Math.min(chunk.length, left));
                }
            }
        });
        server.createContext("/up", exchange -> {
            long read = 0;
            byte[] chunk = new byte[64 * 1024];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(chunk)) > 0; ) {
                    read += n;
                }
            }
            byte[] body = Long.toString(read).getBytes(StandardCharsets.UTF_8);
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
