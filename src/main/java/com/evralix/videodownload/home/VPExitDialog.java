/*
 * Shows a centred exit-confirmation dialog with a poster image and two buttons, and reports the
 * user's choice to the ExitChoiceListener given to the constructor. ButterKnife fills the poster
 * field and wires all three clicks through VPExitDialog_ViewBinding once onCreate has set the
 * layout. Every click path ends by dismissing the dialog.
 */
package com.evralix.videodownload.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralix.videodownload.R;
import com.evralix.videodownload.api.VDMockAPI;
import com.evralix.videodownload.base.IADWebviewActivity;

public class VPExitDialog extends AppCompatDialog {

    @BindView(R.id.exit_poster)
    ImageView mPoster;


    public interface ExitChoiceListener {
        void onChoice(int index);
    }

    private ExitChoiceListener listener;

    /**
     * Tapping the poster opens a fixed web address in IADWebviewActivity and closes the dialog
     * without calling the listener.
     */
    @OnClick({R.id.exit_poster})
    public void gotoIAD() {
        IADWebviewActivity.start(getContext(), "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_AD_SPACE_KEY&from=H5&1=1");
        dismiss();
    }

    /**
     * The ok button reports 0 and the nok button reports 1. A null listener only skips the
     * callback, and the dialog still closes.
     */
    @OnClick({R.id.vp_exit_ok, R.id.vp_exit_nok})
    public void onClickAction(View view) {
        if (view.getId() == R.id.vp_exit_ok) {
            if (listener != null) {
                listener.onChoice(0);
            }
        } else if (view.getId() == R.id.vp_exit_nok) {
            if (listener != null) {
                listener.onChoice(1);
            }
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_exit_dialog);
        // Binding has to follow setContentView, because the binder looks the views up in the
        // inflated layout and throws if they are absent.
        ButterKnife.bind(this);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // Copying the current attributes first keeps every other window setting, so only size and
        // gravity change.
        params.copyFrom(getWindow().getAttributes());
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The size comes from the screen: a 1080x1920 display gives an 864x1152 dialog.
        params.width = (int) (metrics.widthPixels * 0.8);
        params.height = (int) (metrics.heightPixels * 0.6);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        mPoster.setImageResource(VDMockAPI.getExitPoster());
    }

    public VPExitDialog(Context context, ExitChoiceListener listener) {
        super(context);
        this.listener = listener;
    }
}
