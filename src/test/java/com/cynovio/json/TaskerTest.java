package com.cynovio.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.cynovio.base.BaseApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tasker: a POST on a worker thread whose callbacks arrive, in order, on the handler's (main) looper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TaskerTest {

    /** Records each callback, tagged when it does not run on the main looper. */
    static class Recorder extends TaskerCallback {
        final List<String> calls = new ArrayList<>();
        /**
         * Set by onFinish and polled by run() between idles to end the wait.
         */
        volatile boolean done;
        JSONObject json;

        private void add(String call) {
            // The expected lists hold only untagged names, so any callback that runs off the main
            // looper fails the test.
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off-main");
        }
        @Override public void onPrepare() { add("prepare"); }
        @Override public void onSucceed(JSONObject json, int responseCode, byte origin) { this.json = json; add("succeed " + responseCode); }
        @Override public void onFailure(Throwable t, int responseCode, String msg) { add("failure " + responseCode); }
        @Override public void onFinish(int responseCode) { add("finish " + responseCode); done = true; }
    }

    /**
     * Replies are posted to the main looper, which under Robolectric only runs when idled. The
     * loop idles it every 10 ms until onFinish, for at most 10 s.
     */
    private static Recorder run(Tasker tasker, Recorder callback) throws InterruptedException {
        TaskerExecutor.getInstance().execute(tasker);
        long end = System.currentTimeMillis() + 10000;
        while (!callback.done) {
            assertTrue("no onFinish within 10 s: " + callback.calls, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return callback;
    }

    @Test
    public void postsBodyAndHeadersAndDeliversReplyOnMainLooper() throws Exception {
        Map<String, String> seen = new ConcurrentHashMap<>();
        // Port 0 takes any free port; the URL below reads back the one chosen.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            seen.put("auth", exchange.getRequestHeaders().getFirst("Authorization"));
            seen.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] reply = "{\"success\":true,\"obj\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            JSONObject params = new JSONObject();
            params.put("phone", "13800000001");
            Recorder callback = new Recorder();
            Tasker tasker = Tasker.getInstance("http://127.0.0.1:" + server.getAddress().getPort() + "/echo",
                    params, new Handler(Looper.getMainLooper()), callback);
            tasker.addHeader("Authorization", "Bearer x");
            run(tasker, callback);

            // The body must be exactly the serialized params. The header checks show that
            // addHeader reaches the request and that the body is sent as JSON.
            assertEquals("{\"phone\":\"13800000001\"}", seen.get("body"));
            assertEquals("Bearer x", seen.get("auth"));
            assertTrue(seen.get("type"), seen.get("type").startsWith("application/json"));
            // Order matters: prepare, then exactly one of succeed or failure, then finish.
            assertEquals(List.of("prepare", "succeed 200", "finish 200"), callback.calls);
            assertEquals("ok", callback.json.getString("obj"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedConnectionReportsFailureWithMinusOne() throws Exception {
        int port;
        // The socket is opened and closed on a free port, so nothing listens there and the connect
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Recorder callback = new Recorder();
        run(Tasker.getInstance("http://127.0.0.1:" + port + "/none", "type=1",
                new Handler(Looper.getMainLooper()), callback), callback);

        // -1 stands for the response code when no HTTP status was received.
        assertEquals(List.of("prepare", "failure -1", "finish -1"), callback.calls);
    }
}
