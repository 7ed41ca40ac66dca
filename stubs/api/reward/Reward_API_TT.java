// Stand-in for api.reward.Reward_API_TT, the rewarded-video ad wrapper.
// There is no ad: every load reports "no ad" through the error callback, and no reward is ever granted.
package api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Reward_API_TT {
    private static final Reward_API_TT INSTANCE = new Reward_API_TT();

    public static Reward_API_TT getInstance() {
        return INSTANCE;
    }

    public void LoadTTReward(Activity activity, String placementId, String userId, int orientation,
                             final TTRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(-1, "no ad");
            }
        });
    }

    public interface TTRewardListener {
        void onClose();

        void onError(int code, String message);

        void onLoaded();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onShow();

        void onSkippedVideo();

        void onVideoBarClick();

        void onVideoComplete();
    }
}
