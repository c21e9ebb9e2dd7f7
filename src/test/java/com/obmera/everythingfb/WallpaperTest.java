/*
 * Tests the set_wallpaper action end to end. An unpaid purchase is refused; a bought one stores
 * its flag, then downloads the shown fact's image from a local HTTP server and sets it as the
 * system wallpaper; a bad URL reports an error. The helpers answer the confirmation dialog and
 * poll for the toast that a background download posts.
 */
package com.obmera.everythingfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * This is the preference key that Monetization writes for the tag wallpaper.
     */
    static final String FLAG = "PURCHASED.everythingfb.wallpaper";

    @After
    public void notBought() {
        // The bought set is static and outlives each test, so it is cleared after every one.
        BillingService.setBought("everythingfb.wallpaper", false);
    }

    static String answerYes(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.set_wallpaper);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the caller checks toasts or
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static void awaitToast(int shown) throws InterruptedException {
        // Polls at most 200 times at 25 ms each, about 5 s, until the toast count moves past
        // shown. Idling the looper each time lets toasts posted from the download thread appear.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void setShownImage(MainActivity activity, String image) {
        // In MainActivity's full view, mCurrentFactId is also the table index, so this replaces
        // the Image cell of the shown fact.
        activity.csvParser.allData.get("Image").set(activity.mCurrentFactId, image);
    }

    @Test
    public void unpaidPurchaseIsRefusedAndNothingStored() {
        MainActivity activity = FactScreensTest.launch();
        assertTrue(answerYes(activity).startsWith("To set fact images as your wallpaper"));
        // The toast shows the message of the IabException raised by the refusal.
        assertEquals("Purchase of everythingfb.wallpaper failed: not paid", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains(FLAG));
    }

    @Test
    public void boughtWallpaperIsDownloadedAndSet() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/tips.png"));
        // Port 0 binds any free port, which is read back below to build the image URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch release = new CountDownLatch(1);
        server.createContext("/tips.png", exchange -> {
            try {
                // Holds the response until the latch is released, or for at most 5 s, so the test
                // can check that no toast appears while the download waits.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = FactScreensTest.launch();
            BillingService.setBought("everythingfb.wallpaper", true);
            answerYes(activity);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // The first answer only buys the product; once the flag is stored, the next answer
            // goes to the wallpaper prompt.
            assertTrue(prefs.getBoolean(FLAG, false));

            setShownImage(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/tips.png");
            int shown = ShadowToast.shownToastCount();
            assertEquals("Set fact image as wallpaper?", answerYes(activity));
            // The download runs off the UI thread: nothing is shown while the image is held back.
            assertEquals(shown, ShadowToast.shownToastCount());
            release.countDown();
            awaitToast(shown);
            assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
            WallpaperManager manager = WallpaperManager.getInstance(activity);
            assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
            // The system wallpaper must be set, with the 48 px width the test expects from
            // tips.png.
            assertEquals(48, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

            setShownImage(activity, "no url");
            shown = ShadowToast.shownToastCount();
            answerYes(activity);
            awaitToast(shown);
            // A value that is not a URL ends in an error toast instead of a wallpaper.
            assertEquals("Error setting wallpaper", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void hqImageUrlDropsThumbAndItsFileName() {
        Wallpaper wallpaper = new Wallpaper();
        // For the wikimedia thumbnail, the thumb segment and the trailing sized file name are
        // removed; the second URL is returned as given.
        assertEquals("https://upload.wikimedia.org/wikipedia/commons/a/a9/Example.jpg",
                wallpaper.getHqImageUrl("https://upload.wikimedia.org/wikipedia/commons/thumb/a/a9/Example.jpg/320px-Example.jpg"));
        assertEquals("http://example.org/thumb/a.jpg", wallpaper.getHqImageUrl("http://example.org/thumb/a.jpg"));
    }
}
