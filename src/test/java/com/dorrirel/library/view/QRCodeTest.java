/*
 * Renders a text as a QR bitmap with QrcodeUtils, with and without a centre logo, and reads it
 * back through ZXing's QRCodeReader. It then drives a QRCodeScanActivity subclass through the
 * Robolectric lifecycle with a "scan_result" extra and watches which hook gets called. Native
 * graphics mode gives the bitmaps real pixels to decode.
 */
package com.dorrirel.library.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dorrirel.library.qrcode.QrcodeUtils;
import com.dorrirel.library.view.activity.QRCodeScanActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * QR codes both ways: QrcodeUtils' bitmap decodes back to its text with ZXing, and a scan result
 * handed to QRCodeScanActivity reaches the subclass once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest {

    /**
     * A URL with a query and non-ASCII characters, so the round trip also checks that multibyte
     * text survives encoding.
     */
    private static final String TEXT = "http://127.0.0.1:8080/download/express.apk?from=关于";

    /**
     * Copies the ARGB pixels row by row into one array (stride w), turns them into luminance, and
     * thresholds them with HybridBinarizer; decode throws if no code is found, which fails the
     * test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(binary).getText();
    }

    @Test
    public void qrImageDecodesBackToItsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A logo resource of 0 is the plain case here; only the width is checked, against the 300
        // asked for.
        Bitmap plain = QrcodeUtils.createQRImage(context, TEXT, 300, 0);
        assertEquals(300, plain.getWidth());
        assertEquals(TEXT, decode(plain));
        // The logo in the middle leaves it readable.
        Bitmap withLogo = QrcodeUtils.createQRImage(context, TEXT, 300, android.R.drawable.sym_def_app_icon);
        assertEquals(TEXT, decode(withLogo));
    }

    /**
     * Calls super first so the base activity's own handling still runs, then records what arrived;
     * result stays null and failed stays false until a hook fires.
     */
    public static class Scanner extends QRCodeScanActivity {
        String result;
        boolean failed;

        @Override
        public void decodeSuccess(String result) {
            super.decodeSuccess(result);
            this.result = result;
        }

        @Override
        public void decodeFail() {
            super.decodeFail();
            failed = true;
        }
    }

    @Test
    public void scanResultReachesTheSubclassOnce() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, Scanner.class).putExtra("scan_result", "DD20240001");
        // setup() runs create, start and resume, so the extra is delivered before get() returns.
        ActivityController<Scanner> controller = Robolectric.buildActivity(Scanner.class, intent).setup();
        assertEquals("DD20240001", controller.get().result);

        // Coming back to the screen does not decode the same result again.
        controller.get().result = null;
        // result was cleared first, so a second delivery on resume would show up as non-null.
        controller.pause().resume();
        assertNull(controller.get().result);

        // A later result comes as a new intent; an empty one is a failed scan.
        controller.pause();
        // The new intent is given while paused, as Android does; its empty result must reach
        // decodeFail on the next resume.
        controller.newIntent(new Intent(context, Scanner.class).putExtra("scan_result", ""));
        controller.resume();
        assertTrue(controller.get().failed);
    }
}
