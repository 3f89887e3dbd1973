/*
 * Connects SplashActivity to its layout: it stores the splash container and the skip text view in
 * the activity's fields, and sends debounced taps on the skip view to onSplashSkip. unbind clears
 * both fields and the listener, and throws if it is called a second time.
 */
package com.evralix.videodownload.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.videodownload.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View skipView;

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", ViewGroup.class);
    // One lookup serves both the splashSkip field and the click target, so the field and the
    // listener use the same view.
    view = Utils.findRequiredView(source, R.id.skip_view, "field 'splashSkip' and method 'onSplashSkip'");
    target.splashSkip = Utils.castView(view, R.id.skip_view, "field 'splashSkip'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSplashSkip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashContainer = null;
    target.splashSkip = null;

    // Removing the listener releases the anonymous listener, which holds the activity.
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
