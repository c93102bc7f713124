package com.lannera.workout.exercise.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannera.workout.exercise.tools.util.DesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A server on 127.0.0.1 for the data layer tests: POST paths answer with the DES + Base64 text of
 * a set JSON reply (and keep the decrypted request), GET paths serve set bytes and honour
 * "Range: bytes=a-b". HttpUrlConstant reads its base URL once, so every test shares one server.
 */
public class DataLayerTestServer {

    private static DataLayerTestServer instance;

    public final Map<String, String> replies = new ConcurrentHashMap<>();
    public final Map<String, String> requests = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public volatile String lastRange;
    private final HttpServer server;

    private DataLayerTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The shared server; its address is the API base URL unless one was set already. */
    public static synchronized DataLayerTestServer get() throws IOException {
        if (instance == null) {
            instance = new DataLayerTestServer();
            if (System.getProperty("workout.api.url") == null) {
                System.setProperty("workout.api.url", instance.url("/api/v1/"));
            }
        }
        return instance;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                String key = path.substring(path.indexOf("/api/v1/") + "/api/v1/".length());
                requests.put(key, DesCipher.decrypt(new String(readAll(exchange.getRequestBody()), "utf-8")));
                body = DesCipher.encrypt(replies.get(key)).getBytes("utf-8");
            } else {
                byte[] file = files.get(path);
                String range = exchange.getRequestHeaders().getFirst("Range");
                lastRange = range;
                body = file;
                if (range != null) {
                    String[] ends = range.substring("bytes=".length()).split("-");
                    int from = Integer.parseInt(ends[0]);
                    int to = Integer.parseInt(ends[1]);
                    body = java.util.Arrays.copyOfRange(file, from, to + 1);
                    code = 206;
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                }
            }
        } catch (Exception e) {
            body = String.valueOf(e).getBytes("utf-8");
            code = 500;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
