/*
 * Connects LinkDiscoveryWatermarkPopup to its inflated layout by storing the banner container,
 * link and tips views in the popup's fields. The cancel and confirm buttons get debounced
 * listeners that both call onClickAction, which tells them apart by view id. unbind reverses this
 * once, clearing the fields and detaching both listeners. A second call throws
 * IllegalStateException.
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

public class LinkDiscoveryWatermarkPopup_ViewBinding implements Unbinder {
  private LinkDiscoveryWatermarkPopup target;

  private View viewCancel;

  private View viewConfirm;

  @UiThread
  public LinkDiscoveryWatermarkPopup_ViewBinding(final LinkDiscoveryWatermarkPopup target,
      View source) {
    this.target = target;

    View view;
    // The banner field is bound to the link_dis_ad id, so the popup's layout must contain a
    // ViewGroup with that id or construction throws.
    target.mPopupBanner = Utils.findRequiredViewAsType(source, R.id.link_dis_ad, "field 'mPopupBanner'", ViewGroup.class);
    target.mLink = Utils.findRequiredViewAsType(source, R.id.link_dis_link, "field 'mLink'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.link_dis_tips, "field 'mTips'", TextView.class);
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
    LinkDiscoveryWatermarkPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPopupBanner = null;
    target.mLink = null;
    target.mTips = null;

    // Removing the listeners drops their captured reference to the popup, so the views no longer
    // keep the fragment reachable.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
