/*
 * Connects LinkDiscoveryDialog to its inflated layout by storing the ad container, link and tips
 * views in the dialog's fields. Both the cancel and confirm buttons get debounced listeners that
 * call onClickAction, which tells them apart by view id. unbind reverses this once, clearing the
 * fields and detaching both listeners. A second call throws IllegalStateException.
 */
package com.evralix.videodownload.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.videodownload.R;

public class LinkDiscoveryDialog_ViewBinding implements Unbinder {
  private LinkDiscoveryDialog target;

  private View viewCancel;

  private View viewConfirm;

  @UiThread
  public LinkDiscoveryDialog_ViewBinding(final LinkDiscoveryDialog target, View source) {
    this.target = target;

    View view;
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.link_dis_ad, "field 'mAdContainer'", ViewGroup.class);
    target.mLink = Utils.findRequiredViewAsType(source, R.id.link_dis_link, "field 'mLink'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.link_dis_tips, "field 'mTips'", TextView.class);
    // Cancel and confirm are click targets only. The binding keeps them so unbind can remove their
    // listeners, because those anonymous listeners hold a reference to the dialog.
    view = Utils.findRequiredView(source, R.id.link_dis_cancel, "method 'onClickAction'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.link_dis_confirm, "method 'onClickAction'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAction(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkDiscoveryDialog target = this.target;
    // target is cleared first, so calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;
    target.mLink = null;
    target.mTips = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
