package com.evralix.videodownload.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evralix.videodownload.R;

/**
 * Asks the user to watch a reward video before a copy (241) or a save (242); confirm tells the
 * activity, which must be a RewardPopupListener. The activity may show one popup for both
 * actions, so its text names both.
 */
public class WatchRewardVideoPopup extends Dialog implements View.OnClickListener {
    private final RewardPopupListener listener;

    public interface RewardPopupListener {
        void onWatchRewardConfirmed();
    }

    public WatchRewardVideoPopup(Activity activity, int action) {
        super(activity, R.style.AppDialog);
        // Throws ClassCastException if the activity does not implement RewardPopupListener.
        this.listener = (RewardPopupListener) activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_reward_video_popup);
        ((TextView) findViewById(R.id.reward_popup_text)).setText("看完视频即可复制或保存视频");
        // Both buttons close the popup; only confirm goes on to the listener.
        findViewById(R.id.reward_popup_confirm).setOnClickListener(this);
        findViewById(R.id.reward_popup_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs, so the reward video can start without the popup on
        // top.
        dismiss();
        if (v.getId() == R.id.reward_popup_confirm) {
            listener.onWatchRewardConfirmed();
        }
    }
}
