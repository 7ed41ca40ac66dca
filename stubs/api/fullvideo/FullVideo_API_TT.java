// Stand-in for api.fullvideo.FullVideo_API_TT of the ad wrapper library: only its listener type.
package api.fullvideo;

public final class FullVideo_API_TT {
    private FullVideo_API_TT() {
    }

    public interface TTFullVideoListener {
        void onError(int code, String message);

        void onFullScreenVideoCachedReady();

        void onObShow();

        void onObVideoBarClick();

        void onObClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
