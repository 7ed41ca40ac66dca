/*
 * Loads one full-screen video ad from TT_FullVideo and shows it only while this activity is in the
 * foreground. The activity closes itself when the ad errors, closes, or is ready while the
 * activity is paused. The placement id is picked by comparing the manifest meta value from
 * ManifestMetaReader with a decoded string. The listener reports show, bar-click, skip and error
 * events to UMPostUtils, while onResume and onPause keep isResumed current for the cache-ready
 * callback.
 */
package com.calralix.easysoftkey.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import api.fullvideo.FullVideo_API_TT;

import com.dotools.toutiaolibrary.TT_FullVideo;
import com.dotools.umlibrary.UMPostUtils;

import app.popup.ManifestMetaReader;

public class FullVideoActivity extends AppCompatActivity {
    /**
     * Replaced by null when the ad is ready while the activity is not resumed.
     */
    public TT_FullVideo fullVideo = new TT_FullVideo();
    /**
     * True between onResume and onPause; read when the ad finishes caching.
     */
    public boolean isResumed = false;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A case-insensitive match picks the 9-character id from slice 6 to 15; any other value
        // picks the one from slice 15 to 24.
        final String placementId = ManifestMetaReader.readMetaValue(getApplicationContext()).equalsIgnoreCase(decode(0, 6, 28744))
                ? decode(6, 15, 31617) : decode(15, 24, 31999);
        fullVideo.LoadTTFullVideo(this, placementId, 1, new FullVideo_API_TT.TTFullVideoListener() {
            // The listener's own table: slices 0 to 29, 45 to 68, 68 to 92 and 92 to 115 are event
            // names, 29 to 31 the separator and 31 to 45 the log tag.
            private short[] encoded = { -32088, -32069, -32094, -32094, -32067, -32083, -32068, -32085, -32085, -32096, -32111, -32083, -32090, -32081, -32066, -32089, -32096, -32087, -32111, -32066, -32069, -32094, -32094, -32088, -32081, -32089, -32094, -32085, -32086, -21767, -21767, -19081, -19132, -19107, -19107, -19097, -19112, -19115, -19116, -19106, -19084, -19133, -19133, -19106, -19133, 1913, 1898, 1907, 1907, 1900, 1916, 1901, 1914, 1914, 1905, 1856, 1916, 1911, 1918, 1903, 1910, 1905, 1912, 1856, 1900, 1911, 1904, 1896, 27693, 27710, 27687, 27687, 27704, 27688, 27705, 27694, 27694, 27685, 27668, 27688, 27683, 27690, 27707, 27682, 27685, 27692, 27668, 27688, 27687, 27682, 27688, 27680, 17870, 17885, 17860, 17860, 17883, 17867, 17882, 17869, 17869, 17862, 17911, 17867, 17856, 17865, 17880, 17857, 17862, 17871, 17911, 17883, 17859, 17857, 17880 };

            private String decode(int start, int end, int key) {
                char[] a = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    a[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(a);
            }

            @Override
            public void onError(int code, String message) {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), decode(0, 29, -32050));
                final String separator = decode(29, 31, -21804);
                // The separator and the numeric code are appended to the message, so the log shows
                // both the text and the code.
                message += separator + code;
                final String tag = decode(31, 45, -19151);
                Log.e(tag, message);
                finish();
            }


            @Override
            public void onFullScreenVideoCachedReady() {
                // Shows the ad only while the screen is resumed; otherwise the ad object is
                // dropped and the activity closes without showing it.
                if(isResumed){
                    fullVideo.show(FullVideoActivity.this);
                }
                else {
                    fullVideo = null;
                    finish();
                }
            }

            @Override
            public void onObShow() {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), decode(45, 68, 1823));
            }

            @Override
            public void onObVideoBarClick() {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), decode(68, 92, 27723));
            }

            @Override
            public void onObClose() {
                // Closing the ad also closes the activity, which sets no content view of its own.
                finish();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), decode(92, 115, 17832));
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        isResumed = false;
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
        UMPostUtils.INSTANCE.onActivityResume(this);
    }


    private static short[] encoded = { 28704, 28733, 28713, 28735, 28717, 28705, 31672, 31668, 31669, 31667, 31664, 31673, 31667, 31670, 31666, 31942, 31947, 31944, 31942, 31951, 31945, 31945, 31947, 31950 };

    /**
     * Static so onCreate can use the outer table; the listener decodes from its own table of the
     * same name.
     */
    private static String decode(int start, int end, int key) {
        char[] a = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            a[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(a);
    }
}
