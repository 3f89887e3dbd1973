/*
 * Connects a VPExitDialog to its layout. The constructor finds the poster, ok and nok views in the
 * source view and stores the poster in the dialog's field. It attaches click listeners that call
 * gotoIAD or onClickAction, and keeps the three views so unbind can detach those listeners.
 * Construction comes first, then at most one unbind.
 */
package com.evralix.videodownload.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.videodownload.R;

public class VPExitDialog_ViewBinding implements Unbinder {
  private VPExitDialog target;

  private View posterView;

  private View okView;

  private View nokView;

  @UiThread
  public VPExitDialog_ViewBinding(final VPExitDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.exit_poster, "field 'mPoster' and method 'gotoIAD'");
    target.mPoster = Utils.castView(view, R.id.exit_poster, "field 'mPoster'", ImageView.class);
    posterView = view;
    // DebouncingOnClickListener lets one click through until its reset is posted to the main
    // thread, so a fast double tap runs gotoIAD once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoIAD();
      }
    });
    view = Utils.findRequiredView(source, R.id.vp_exit_ok, "method 'onClickAction'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vp_exit_nok, "method 'onClickAction'");
    nokView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAction(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VPExitDialog target = this.target;
    // The first unbind nulls target, so a second call fails here instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPoster = null;

    posterView.setOnClickListener(null);
    posterView = null;
    okView.setOnClickListener(null);
    okView = null;
    nokView.setOnClickListener(null);
    nokView = null;
  }
}
