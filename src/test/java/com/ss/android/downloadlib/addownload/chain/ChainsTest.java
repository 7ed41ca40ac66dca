/*
 * Feeds a null model, a known ad model and an unknown ad model through both DownloadHandlerChain
 * and this package's DownloadDispatcher, and collects whatever each hands to the proceed callback.
 * Both chains pass every model on, in call order, to the callback. Then ProgressLimitHandler and
 * SizeLimitHandler are called directly on the known model while their switch is unset. The test
 * checks that neither claims it, marks the dialog shown or starts an activity.
 */
package com.ss.android.downloadlib.addownload.chain;

import android.app.Activity;

import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The two interceptor chains and the progress and size prompts they hold. */
@RunWith(RobolectricTestRunner.class)
public class ChainsTest {

    @Test
    public void chainsHandDownloadsTheyDoNotTakeBackToTheCallback() {
        AdConfigManager.registerActivity(Robolectric.buildActivity(Activity.class).get());
        String link = "https://example.com/chain.apk";
        // Cache record at the known model's URL holding 90 of 100 bytes, so a handler that reads
        // progress sees 90 %.
        DownloadComponentManager.getDownloadCache().updateDownloadInfo(new DownloadInfo() {
            {
                id = 71;
                url = link;
                mimeType = "text/plain";
                curBytes = 90;
                totalBytes = 100;
            }
        });
        AdDownloadInfo known = new AdDownloadInfo(new AdDownloadModel.Builder().setAdId(71).setIsAd(true)
                .setDownloadUrl(link).build(), 71, 0, 71);
        // No cache record exists for this URL.
        AdDownloadInfo unknown = new AdDownloadInfo(new AdDownloadModel.Builder().setAdId(72)
                .setDownloadUrl("https://example.com/none.apk").build(), 72, 0, 72);
        List<AdDownloadInfo> proceeded = new ArrayList<>();

        // Arrays.asList accepts the null element, so both chains also get a null model.
        for (AdDownloadInfo model : Arrays.asList(null, known, unknown)) {
            DownloadHandlerChain.getInstance().dispatch(model, 0, proceeded::add);
            DownloadDispatcher.getInstance().dispatch(model, 0, proceeded::add, null);
        }
        // Each model shows up twice, from the handler chain first and then the dispatcher, which
        // also shows that both hand off before dispatch returns.
        assertEquals(Arrays.asList(null, null, known, known, unknown, unknown), proceeded);

        // 90 % done of a small file, but the prompts' switch is off when unset: neither prompts.
        assertFalse(new ProgressLimitHandler().handle(known, 0, proceeded::add));
        assertFalse(new SizeLimitHandler().handle(known, 0, proceeded::add));
        assertFalse(known.isProgressDialogShown());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
