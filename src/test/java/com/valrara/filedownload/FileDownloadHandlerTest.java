/*
 * Downloads a file through FileDownloadHandler from a real HTTP server on the loopback address,
 * started before each test on a free port and stopped after it. The server answers any path ending
 * in /17_cost.pdf with a fixed 20000-byte body and every other path with 404. Each test starts the
 * download from an Activity built by Robolectric, then calls idleUntil to wait until a view intent
 * or a retry dialog appears. base is set only in startServer, so handlers must be built inside a
 * test, after the server is up.
 */
package com.valrara.filedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.framework.core.view.SimpleDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The fee attachment download of the EIR detail screens, against a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadHandlerTest {

    /**
     * Shared body that the server sends. startServer fills it with (byte) i, so the values run
     * 0..127 and then -128..-1 and repeat; index 256 holds 0 again.
     */
    private static final byte[] PDF = new byte[20000];

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < PDF.length; i++) {
            PDF[i] = (byte) i;
        }
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the end of the path is checked, so base + "17_cost.pdf" matches and base +
                // "missing.pdf" gets the 404.
                if (exchange.getRequestURI().getPath().endsWith("/17_cost.pdf")) {
                    // A fixed length of 20000 tells the client how many bytes to expect; the 404
                    // branch passes -1, which sends no body.
                    exchange.sendResponseHeaders(200, PDF.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(PDF);
                    out.close();
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                // Both branches close the exchange, so the connection never stays open.
                exchange.close();
            }
        });
        server.start();
        // The port is read back after start because port 0 left the choice to the system. The
        // trailing "/upload/" keeps every test URL inside the context created above.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (the download itself runs on its own thread). */
    private static void idleUntil(Condition condition) throws InterruptedException {
        // Allows at most 500 rounds of 10 ms, about five seconds. Each sleep gives the download
        // thread time, and each idle runs the callbacks it posted to the main thread. If the
        // condition never holds, the loop just ends and the caller's asserts fail.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    interface Condition {
        boolean holds();
    }

    @Test
    public void savesTheFileUnderItsNameAndOpensIt() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FileDownloadHandler(activity, base + "17_cost.pdf", "cost.pdf").startDownload();
        // The progress dialog is already showing when startDownload returns, before the download
        // thread has finished.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FileDownloadDialog);

        idleUntil(new Condition() {
            public boolean holds() {
                // peek does not consume the intent, so getNextStartedActivity below still returns
                // it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull(open);
        // The file is saved under the name passed to the handler, "cost.pdf", not under the URL's
        // name "17_cost.pdf".
        File saved = new File(activity.getExternalCacheDir(), "cost.pdf");
        assertArrayEquals(PDF, Files.readAllBytes(saved.toPath()));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("com.velvabex.qdg_container.fileprovider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("/cost.pdf"));
        // After a successful open, the progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedDownloadKeepsNoFileAndOffersARetry() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server answers this path with 404.
        new FileDownloadHandler(activity, base + "missing.pdf", "missing.pdf").startDownload();

        idleUntil(new Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof SimpleDialog;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SimpleDialog);
        assertTrue(dialog.isShowing());
        // A failed download leaves no file, not even a partial one, in the external cache.
        assertFalse(new File(activity.getExternalCacheDir(), "missing.pdf").exists());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }
}
