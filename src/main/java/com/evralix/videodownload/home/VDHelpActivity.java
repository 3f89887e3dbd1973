package com.evralix.videodownload.home;

import android.content.Context;
import android.content.Intent;

import com.evralix.videodownload.R;
import com.evralix.videodownload.base.BaseActivity;

/**
 * How to get a video without its watermark, step by step.
 */
public class VDHelpActivity extends BaseActivity {

    public static void start(Context context) {
        // The screen is its layout only; no views are bound or filled in code.
        context.startActivity(new Intent(context, VDHelpActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vd_help_activity;
    }
}
