/*
 * Sends real requests through HttpUtils to the JDK's built-in HttpServer, bound to a free local
 * port, and checks both sides. The server handler records the method, raw query, token header,
 * content type and body of each request into a queue. It answers with a fixed JSON reply, or with
 * a 500 for paths ending in /fail. The test thread polls that queue, while a Recorder callback
 * collects the callback sequence and whether each callback ran on the main looper.
 */
package com.framework.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * HttpUtils against a local HTTP server: what the server receives, and callbacks on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /** One request as the server saw it. */
    static class Seen {
        String method, query, token, contentType, body;
    }

    private HttpServer server;
    private String base;
    /**
     * Filled on the server's handler thread and drained by the test thread with a timed poll,
     * hence a blocking queue.
     */
    private final LinkedBlockingQueue<Seen> seen = new LinkedBlockingQueue<Seen>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Seen s = new Seen();
                s.method = ex.getRequestMethod();
                // The raw query keeps its percent-encoding, so the tests see the encoding exactly
                // as sent.
                s.query = ex.getRequestURI().getRawQuery();
                s.token = ex.getRequestHeaders().getFirst("token");
                s.contentType = ex.getRequestHeaders().getFirst("Content-Type");
                s.body = new String(readAll(ex.getRequestBody()), "UTF-8");
                seen.add(s);
                // Any path ending in /fail gets status 500 with a non-JSON body; every other path
                // gets status 200 and the same JSON reply.
                boolean fail = ex.getRequestURI().getPath().endsWith("/fail");
                byte[] reply = (fail ? "boom" : "{\"code\":\"00000\",\"message\":\"成功\","
                        + "\"data\":{\"name\":\"张三\",\"rows\":[1,2]}}").getBytes("UTF-8");
                // The length passed is the byte count of the UTF-8 reply, not its character count,
                // which differs for the Chinese text.
                ex.sendResponseHeaders(fail ? 500 : 200, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 only at end of stream, so the whole body is drained in chunks of up to
        // 4096 bytes.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Records the callbacks and whether each ran on the main thread. */
    static class Recorder extends RequestCallBack<String> {
        final List<String> events = new ArrayList<String>();
        boolean allOnMain = true;
        ResponseInfo<String> info;
        HttpException error;
        String msg;

        private void mark(String e) {
            events.add(e);
            // The flag is and-ed, so one callback off the main looper keeps it false for good.
            allOnMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onStart() {
            mark("start");
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            info = responseInfo;
            mark("success");
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            this.error = error;
            this.msg = msg;
            mark("failure");
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            // Two events mean start plus one of success or failure; each round idles the main
            // looper so callbacks posted there run, and the wait fails after ten seconds.
            while (events.size() < 2) {
                if (System.currentTimeMillis() > end) {
                    fail("no reply, events: " + events);
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }
    }

    @Test
    public void multipartPostWithQueryAndHeaderArrivesAndReplyParsesOnMainThread() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "file-content".getBytes("UTF-8"));
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("q", "a b&c");
        params.addHeader("token", "t-1");
        params.addBodyParameter("name", "张三");
        // A file among the body params turns the request into multipart form data, as the content
        // type check below shows.
        params.addBodyParameter("file", file);

        Recorder cb = new Recorder();
        new HttpUtils(5000).send(HttpRequest.HttpMethod.POST, base + "/x/upload.do?k=1", params, cb);
        cb.await();

        Seen s = seen.poll(5, TimeUnit.SECONDS);
        assertEquals("POST", s.method);
        // The URL's own k=1 comes first, then q with its space written as + and its ampersand as
        // %26.
        assertEquals("k=1&q=a+b%26c", s.query);
        assertEquals("t-1", s.token);
        assertTrue(s.contentType, s.contentType.startsWith("multipart/form-data; boundary="));
        // Each part's value follows the blank line after its headers and ends with CRLF.
        assertTrue(s.body, s.body.contains("name=\"name\"") && s.body.contains("\r\n\r\n张三\r\n"));
        assertTrue(s.body, s.body.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(s.body, s.body.contains("\r\n\r\nfile-content\r\n"));

        assertEquals("[start, success]", cb.events.toString());
        assertTrue(cb.allOnMain);
        ResponseObj response = JsonUtils.fromJson(cb.info.result, ResponseObj.class);
        assertEquals("00000", response.code);
        assertEquals("成功", response.message);
        // Compared as parsed objects so key order does not matter; data holds the reply's data
        // object as JSON text.
        assertEquals(JSON.parseObject("{\"name\":\"张三\",\"rows\":[1,2]}"), JSON.parseObject(response.data));
    }

    @Test
    public void formPostJsonEntityAndGetCarryTheirParamsAsCallersSetThem() throws Exception {
        RequestParams form = new RequestParams();
        form.addBodyParameter("userId", "u 1");
        form.addBodyParameter("ids", new String[]{"3", "7"});
        Recorder cb = new Recorder();
        new HttpUtils(5000).send(HttpRequest.HttpMethod.POST, base + "/form", form, cb);
        cb.await();
        Seen s = seen.poll(5, TimeUnit.SECONDS);
        // The space in u 1 becomes +, and the array is sent as one ids pair per element, in the
        // order added.
        assertEquals("userId=u+1&ids=3&ids=7", s.body);
        assertTrue(s.contentType, s.contentType.startsWith("application/x-www-form-urlencoded"));

        RequestParams json = new RequestParams();
        json.setBodyEntity(new StringEntity("{\"txmId\":\"9\"}", "UTF-8"));
        // The entity is sent verbatim, and the Content-Type arrives exactly as set here, with no
        // charset added.
        json.setContentType("application/json");
        cb = new Recorder();
        new HttpUtils(5000).send(HttpRequest.HttpMethod.POST, base + "/json", json, cb);
        cb.await();
        s = seen.poll(5, TimeUnit.SECONDS);
        assertEquals("{\"txmId\":\"9\"}", s.body);
        assertEquals("application/json", s.contentType);

        // GET sends no body: its body params travel in the query string after the URL's own.
        RequestParams get = new RequestParams();
        get.addBodyParameter("page", "2");
        cb = new Recorder();
        new HttpUtils(5000).configCurrentHttpCacheExpiry(0)
                .send(HttpRequest.HttpMethod.GET, base + "/list.do?rows=10", get, cb);
        cb.await();
        s = seen.poll(5, TimeUnit.SECONDS);
        assertEquals("GET", s.method);
        assertEquals("rows=10&page=2", s.query);
        assertEquals("", s.body);
    }

    @Test
    public void serverErrorReachesOnFailureWithStatusTextOnMainThread() throws Exception {
        Recorder cb = new Recorder();
        new HttpUtils(5000).send(HttpRequest.HttpMethod.GET, base + "/fail", cb);
        cb.await();
        assertEquals("[start, failure]", cb.events.toString());
        assertTrue(cb.allOnMain);
        assertNull(cb.info);
        // For an HTTP error the exception code is the status, and the message is the reason phrase
        // the server sent with the 500.
        assertEquals(500, cb.error.getExceptionCode());
        assertEquals("Internal Server Error", cb.msg);
    }

    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        // Stopping the server first leaves base pointing at a closed port, so the connection
        // itself fails.
        server.stop(0);
        Recorder cb = new Recorder();
        new HttpUtils(2000).send(HttpRequest.HttpMethod.POST, base + "/x", new RequestParams(), cb);
        cb.await();
        assertEquals("[start, failure]", cb.events.toString());
        // With no HTTP status the code is 0, and the message is that of the underlying connection
        // error.
        assertEquals(0, cb.error.getExceptionCode());
        assertEquals(cb.error.getCause().getMessage(), cb.msg);
    }
}
