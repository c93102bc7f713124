/*
 * Serves byte arrays from the files map, keyed by request path, on a loopback port picked by the
 * system. A request without a Range header gets the whole body with code 200. A request with
 * "bytes=a-b" gets code 206, a Content-Range header and the bytes from a to b inclusive. lastRange
 * keeps the Range header of the most recent request, or null if it had none.
 */
package com.lannera.workout.exercise.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A file server on 127.0.0.1 for the download test: it serves set bytes, honours
 * "Range: bytes=a-b" and keeps the last range asked for.
 */
public class DataLayerTestServer {

    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public volatile String lastRange;
    private final HttpServer server;

    public DataLayerTestServer() throws IOException {
        // Port 0 lets the system choose a free port, and url reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = files.get(exchange.getRequestURI().getPath());
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastRange = range;
        if (range != null) {
            // The header must carry both ends, as in bytes=100-199.
            String[] ends = range.substring("bytes=".length()).split("-");
            int from = Integer.parseInt(ends[0]);
            int to = Integer.parseInt(ends[1]);
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            // The end index of copyOfRange is exclusive, so adding 1 keeps byte b: bytes=100-199
            // yields 100 bytes.
            body = Arrays.copyOfRange(body, from, to + 1);
            code = 206;
        }
        // The body length is known before writing, so it is sent as a fixed content length.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
