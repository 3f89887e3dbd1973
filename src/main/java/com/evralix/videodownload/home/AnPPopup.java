/*
 * Non-cancelable dialog with agree and refuse buttons; it closes itself and then reports the
 * choice to the listener.
 */
package com.evralix.videodownload.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.evralix.videodownload.R;

/**
 * First-run popup asking the user to agree to the user agreement and the privacy policy.
 */
public class AnPPopup extends Dialog implements View.OnClickListener {
    private final AnPAgreeListener listener;

    public interface AnPAgreeListener {
        void onAgree();

        void onRefuse();
    }

    public AnPPopup(Activity activity, AnPAgreeListener listener) {
        super(activity, R.style.AppDialog);
        this.listener = listener;
        // With cancelable off, neither the back key nor a tap outside closes the dialog, so the
        // only way out is one of the two buttons.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anp_popup);
        findViewById(R.id.anp_agree).setOnClickListener(this);
        findViewById(R.id.anp_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Any view other than anp_agree counts as a refusal; only the two buttons have this
        // listener.
        if (v.getId() == R.id.anp_agree) {
            listener.onAgree();
        } else {
            listener.onRefuse();
        }
    }
}
