package com.evralix.videodownload.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;

import com.evralix.videodownload.R;

/**
 * Tells the user to tap a video in the library for its options; the button closes it.
 */
public class GuideVideoOptionPopup extends AppCompatDialog {

    public GuideVideoOptionPopup(Context context) {
        super(context);
        // A window feature has to be requested before content is set, so this runs in the
        // constructor.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_video_option_popup);
        // The only way out besides back or an outside tap is this button.
        findViewById(R.id.guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
