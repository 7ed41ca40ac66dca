/*
 * Tests AdComplianceManager.handleAdClick on three paths. When details are already in
 * ComplianceStore, the click starts TTDelegateActivity, which shows a ComplianceDialog and
 * finishes once that is dismissed. When details are missing, the host lookup finds none and the
 * download registered for the URL is resumed. With no package name, the click is left to the
 * caller. parseDeepLinkInfo is checked to cache nothing for an answer without details or one that
 * is not JSON. BitmapCache is checked to give a stored icon to each waiting callback once and to
 * pick sample sizes for decoding.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.AdDownloadRegistry;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.model.DeepLinkInfo;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compliance (app details) dialog flow and its icon cache. */
@RunWith(RobolectricTestRunner.class)
public class ComplianceTest {
    /**
     * Package name shared by the click models.
     */
    private static final String PKG = "com.example.target";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdConfigManager.registerActivity(Robolectric.buildActivity(Activity.class).get());
    }

    /**
     * The model's ad id equals downloadId and it is marked as an ad with log extra "{}". Its deep
     * link carries only a web URL.
     */
    private static AdDownloadInfo box(long downloadId, String pkg, String url) {
        return new AdDownloadInfo(downloadId, new AdDownloadModel.Builder().setAdId(downloadId).setIsAd(true)
                .setLogExtra("{}").setPackageName(pkg).setDownloadUrl(url)
                .setDeepLink(new DeepLink(null, "https://example.com/ad", null)).build(), null);
    }

    @Test
    public void cachedDetailsOpenTheComplianceDialogInTheDelegateActivity() {
        // Keyed by download id 81, the same id box(81, ...) uses, so the click finds the details
        // cached.
        DeepLinkInfo details = new DeepLinkInfo();
        details.downloadId = 81;
        ComplianceStore.getInstance().put(details);

        // true means the click was handled here rather than returned to the caller.
        assertTrue(AdComplianceManager.getInstance().handleAdClick(box(81, PKG, null)));

        // The click only recorded a start intent; the activity is built from it by hand, and
        // creating it is what shows the dialog.
        Intent intent = shadowOf(app).getNextStartedActivity();
        TTDelegateActivity activity = Robolectric.buildActivity(TTDelegateActivity.class, intent).create().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ComplianceDialog && dialog.isShowing());
        dialog.dismiss();
        // Idles so the dismissal work posted to the main looper has run before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uncachedClickLooksUpThenResumesTheDownload() throws Exception {
        String link = "https://example.com/resume.apk";
        DownloadInfo running = new DownloadInfo() {
            {
                id = 82;
                url = link;
            }
        };
        // The running download is registered under id 82, and an ad info is saved at the same URL,
        // so the resume can find both.
        AdDownloadRegistry.getInstance().add(running);
        DownloadAdManager.getInstance().saveAdInfo(new com.ss.android.downloadad.api.model.AdDownloadInfo(
                new AdDownloadModel.Builder().setAdId(82).setDownloadUrl(link).build(), 82, 0, 82));

        // The lookup completes later and not inside this call, so the loop below polls the log for
        // the resume.
        assertTrue(AdComplianceManager.getInstance().handleAdClick(box(82, PKG, link)));
        // The host storage finds no details, so the registered download is resumed.
        boolean resumed = false;
        // Up to 50 polls 100 ms apart, about five seconds in all; the loop stops as soon as the
        // resume line appears.
        for (int i = 0; i < 50 && !resumed; i++) {
            Thread.sleep(100);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdDownloadRegistry")) {
                resumed |= item.msg.equals("proceed 82 resume=true");
            }
        }
        assertTrue(resumed);
        // No details were found, so no delegate activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // An answer without details, or no JSON at all, caches nothing.
        assertFalse(AdComplianceManager.parseDeepLinkInfo(AdComplianceManager.getInstance(), 0, 82, "{}"));
        assertFalse(AdComplianceManager.parseDeepLinkInfo(AdComplianceManager.getInstance(), 0, 82, "<html>"));
        assertNull(ComplianceStore.getInstance().get(0, 82));

        // Neither an ad id nor a package to look up by: the caller keeps the click.
        assertFalse(AdComplianceManager.getInstance().handleAdClick(box(83, null, link)));
    }

    @Test
    public void iconCacheServesWaitingCallbacksAndDownsamples() {
        // id 91 is used only in this test, so earlier entries in the shared cache cannot
        // interfere.
        BitmapCache cache = BitmapCache.getInstance();
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        List<Bitmap> delivered = new ArrayList<>();
        // Nothing is cached under 91 yet, so the callback is held and not called.
        cache.requestBitmap(91, delivered::add);
        assertTrue(delivered.isEmpty());
        cache.put(91L, icon);
        // The icon is already cached under 91, so the load gives that very instance to the waiting
        // callback.
        cache.loadBitmap(91, 91, "https://example.com/icon.png");
        assertEquals(1, delivered.size());
        assertSame(icon, delivered.get(0));
        // A served callback is not served again by the next load.
        cache.loadBitmap(91, 91, "https://example.com/icon.png");
        assertEquals(1, delivered.size());
        // A new request finds the cached icon and is answered at once.
        cache.requestBitmap(91, delivered::add);
        assertEquals(2, delivered.size());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 120;
        options.outHeight = 240;
        // Worked: an image of 120 × 240 asked for at 60 × 60 gets sample size 2, not 4.
        assertEquals(2, BitmapCache.calculateInSampleSize(60, 60, options));
        options.outWidth = 50;
        options.outHeight = 60;
        // A 50 × 60 image is not larger than the request in width, so the size stays 1.
        assertEquals(1, BitmapCache.calculateInSampleSize(60, 60, options));
    }
}
