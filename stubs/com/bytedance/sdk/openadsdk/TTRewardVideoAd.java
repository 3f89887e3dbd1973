// Stand-in for the TT ad SDK's reward video: showing it shows, completes, grants the slot's reward
// and closes at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and no video is played, whereas the SDK opens its own full-screen
     * player from it.
     */
    public void showRewardVideoAd(Activity activity) {
        if (listener == null) {
            return;
        }
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
        listener.onAdClose();
    }
}
