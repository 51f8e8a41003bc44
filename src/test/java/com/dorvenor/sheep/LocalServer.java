/*
 * Binding port 0 lets the system pick a free port, and url reads that port back. idleUntil goes
 * with the server in Robolectric tests, where results posted to the main looper run only when the
 * test drives that looper.
 */
package com.dorvenor.sheep;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

/** HTTP server on 127.0.0.1 that answers every path with one status and body, and records the last request. */
public class LocalServer {
    private final HttpServer server;
    /**
     * Marked volatile because the server's handler thread writes these fields and the test thread
     * reads them.
     */
    public volatile String method, query, body;

    public LocalServer(final int status, final String contentType, final byte[] answer) throws Exception {
        // A backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            exchange.getResponseHeaders().set("Content-Type", contentType);
            // The content length is set to the answer's size up front. An empty answer gives 0,
            // which HttpServer treats as a chunked body.
            exchange.sendResponseHeaders(status, answer.length);
            // Closing the body stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the body.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Runs the main looper, moving the clock on so delayed messages come due, until done returns true or 10 s pass. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // The deadline is in real time: a condition that never holds returns after about 10 s
        // without failing, leaving the test's own assertions to report it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // idleFor moves Robolectric's clock on by 50 ms and runs what comes due, and the sleep
            // gives real time to the server and network threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
