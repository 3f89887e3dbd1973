// Stand-in for the GDT ad SDK's reward video: it loads at once, and showing it shows, completes,
// grants the reward and closes at once, on the caller's thread.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        loaded = true;
        listener.onADLoad();
    }

    public void showAD() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward();
        listener.onADClose();
    }
}
