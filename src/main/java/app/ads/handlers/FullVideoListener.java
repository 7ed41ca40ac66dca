/*
 * Handles full-screen video ad callbacks for MainActivity. A cached video is shown only while the
 * activity is resumed. Show, bar click, skip and error each post an analytics event through
 * UMPostUtils, and an error is also logged. After an error or a close, control returns to the
 * activity through showPromoDialog, while onVideoComplete does nothing.
 */
package app.ads.handlers;

import android.util.Log;

import api.fullvideo.FullVideo_API_TT;

import com.dotools.toutiaolibrary.TT_FullVideo;
import com.dotools.umlibrary.UMPostUtils;
import com.calralix.easysoftkey.activity.MainActivity;

public final class FullVideoListener implements FullVideo_API_TT.TTFullVideoListener {
    /**
     * XOR-encoded table of event names and log text; each decode call uses its own slice and key.
     */
    private static short[] encoded = {-16849, -16861, -16853, -16852, -16867, -16863, -16854, -16861, -16846, -16853, -16852,
            -16859, -16867, -16846, -16841, -16850, -16850, -16860, -16861, -16853, -16850, -16857, -16858, -19099,
            -19127, -19135, -19130, -19103, -19130, -19108, -19123, -19110, -19127, -19125, -19108, -19135, -19129,
            -19130, -19091, -19110, -19110, -19129, -19110, -24571, -24500, -24508, -24494, -24494, -24512, -24506,
            -24508, -24564, -24564, -24571, -24510, -24498, -24507, -24508, 5378, 5390, 5382, 5377, 5424, 5388, 5383,
            5390, 5407, 5382, 5377, 5384, 5424, 5404, 5383, 5376, 5400, 27346, 27358, 27350, 27345, 27360, 27356, 27351,
            27358, 27343, 27350, 27345, 27352, 27360, 27356, 27347, 27350, 27356, 27348, 24123, 24119, 24127, 24120,
            24073, 24117, 24126, 24119, 24102, 24127, 24120, 24113, 24073, 24101, 24125, 24127, 24102};
    public final MainActivity activity;
    public final TT_FullVideo video;

    public FullVideoListener(MainActivity mainActivity, TT_FullVideo fullVideo) {
        this.activity = mainActivity;
        this.video = fullVideo;
    }

    @Override
    public final void onError(int code, String message) {
        // An error records an event, logs, then calls showPromoDialog, the same step onObClose
        // takes, so the activity carries on whether or not a video played.
        UMPostUtils.INSTANCE.onEvent(this.activity.getApplicationContext(), decode(0, 23, -16830));
        Log.e(decode(23, 43, -19160), decode(43, 58, -24543));
        this.activity.showPromoDialog();
    }

    @Override
    public final void onFullScreenVideoCachedReady() {
        // A video that finishes caching while the activity is not resumed is not shown, and this
        // listener does not try again later.
        if (this.activity.resumed) {
            this.video.show(this.activity);
        }
    }

    @Override
    public final void onObClose() {
        this.activity.showPromoDialog();
    }

    @Override
    public final void onObShow() {
        UMPostUtils.INSTANCE.onEvent(this.activity.getApplicationContext(), decode(58, 75, 5487));
    }

    @Override
    public final void onObVideoBarClick() {
        UMPostUtils.INSTANCE.onEvent(this.activity.getApplicationContext(), decode(75, 93, 27327));
    }

    @Override
    public final void onSkippedVideo() {
        UMPostUtils.INSTANCE.onEvent(this.activity.getApplicationContext(), decode(93, 110, 24150));
    }

    @Override
    public final void onVideoComplete() {
    }

    // Decodes a slice of the XOR-encoded string table.
    private static String decode(int start, int end, int key) {
        // Each char is the table entry XOR key; the keys here include positive values as well as
        // negative ones.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
