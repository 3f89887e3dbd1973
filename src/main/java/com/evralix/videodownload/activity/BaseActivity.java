package com.evralix.videodownload.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of this package's screens; each sets its own content view and binds it in onCreate.
 */
public class BaseActivity extends AppCompatActivity {
}
