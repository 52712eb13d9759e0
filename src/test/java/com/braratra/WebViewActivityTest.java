/*
 * Drives the web-page activity opened from a homepage tile after login, using the AppTest and
 * HomeSteps helpers. It checks the loaded address, takes the page's JS bridge, and uses it to
 * start the QR scanner twice, each time pointing the scanner at a camera frame through a system
 * property. The After method clears that property so later tests get no frame. frame builds those
 * images.
 */
package com.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;

import com.framework.zxinglib.android.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvabex.AppTest;
import com.velvabex.activity.MainActivity;
import com.velvabex.fragment.HomeSteps;
import com.velvabex.qdg_container.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** In-app web page opened from a homepage tile, its JS bridge, and the QR scan it starts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewActivityTest extends AppTest {

    @After
    public void noCamera() {
        System.clearProperty(CaptureActivity.CAMERA_IMAGE_PROPERTY);
    }

    @Test
    public void pageLoadsItsAddressAndItsScriptScansAndCloses() throws Exception {
        MainActivity main = loginAs("13800000001");
        // Tapping the tile yields the intent that the activity is then built with.
        Intent tile = HomeSteps.tap(main, HomeSteps.homepage(main), "危险品提箱");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, tile).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webview);
        assertEquals("https://www.harbor.example/container/web/dgch5/index.html?idNumber=370202198503120316",
                shadowOf(page).getLastLoadedUrl());
        // The bridge object the page's scripts reach under JS_NAME.
        MyJavascriptInterface bridge = (MyJavascriptInterface) shadowOf(page).getJavascriptInterface(WebViewActivity.JS_NAME);

        // a frame with no code: the scanner says so and stays open
        System.setProperty(CaptureActivity.CAMERA_IMAGE_PROPERTY, frame(null).getPath());
        bridge.scanCode();
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        // The scanner is started for a result with request code 10000.
        assertEquals(10000, scan.requestCode);
        final CaptureActivity blank = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // await polls the condition until it holds.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "未发现二维码".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(blank.isFinishing());

        // a QR code: its text goes back to the page's script
        System.setProperty(CaptureActivity.CAMERA_IMAGE_PROPERTY, frame("QDHD240001").getPath());
        bridge.scanCode();
        scan = shadowOf(web).getNextStartedActivityForResult();
        final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return capture.isFinishing();
            }
        });
        // The scanner's result is handed back to the web activity, which passes the text to the
        // page's scanCodeResult function.
        shadowOf(web).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("scanCodeResult(\"QDHD240001\")", shadowOf(page).getLastEvaluatedJavascript());

        bridge.toBack();
        // toBack finishes the activity.
        assertTrue(web.isFinishing());
    }

    /** A camera frame: a QR code of the text, or a plain white picture. */
    static File frame(String text) throws Exception {
        // White 240x240 picture; with text, each set cell of the 240x240 QR matrix is painted
        // black.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    if (code.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        File file = File.createTempFile("frame", ".png");
        // Temporary file removed when the test JVM exits.
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
