package com.evralix.videodownload.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base screen: init(Bundle) runs before the layout from getLayoutId() is set, initViews() after
 * ButterKnife has bound its views.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so init() can already use it.
        mContext = this;
        // Runs before the layout is set, so no view exists yet here.
        init(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, or ButterKnife finds no views to bind.
        ButterKnife.bind(this);
        initViews();
    }

    protected abstract int getLayoutId();

    protected void init(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }
}
