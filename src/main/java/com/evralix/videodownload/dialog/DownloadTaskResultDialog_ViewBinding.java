/*
 * Wires DownloadTaskResultDialog's views for ButterKnife. It fills mBonus, mExchange and
 * mPopupBanner from the layout and routes clicks on the exchange and OK buttons to onClickAction.
 * It keeps both button views so that unbind can detach their listeners and null every field it
 * set.
 */
package com.evralix.videodownload.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.videodownload.R;

public class DownloadTaskResultDialog_ViewBinding implements Unbinder {
  private DownloadTaskResultDialog target;

  private View exchangeButton;
  private View okButton;

  @UiThread
  public DownloadTaskResultDialog_ViewBinding(final DownloadTaskResultDialog target, View source) {
    this.target = target;

    View view;
    // findRequired lookups throw if an id is missing from the layout or has another type, so the
    // layout must contain every view used here.
    target.mBonus = Utils.findRequiredViewAsType(source, R.id.task_result_bonus, "field 'mBonus'", TextView.class);
    // The exchange view is both a field and a click target, so it is looked up once and then cast
    // for the field.
    exchangeButton = view = Utils.findRequiredView(source, R.id.task_result_exchange, "field 'mExchange' and method 'onClickAction'");
    target.mExchange = Utils.castView(view, R.id.task_result_exchange, "field 'mExchange'", TextView.class);
    // The debouncing listener ignores a click that follows too closely after one it already
    // accepted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    target.mPopupBanner = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mPopupBanner'", ViewGroup.class);
    // The OK button has no field; only its view is kept, so its listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.task_result_ok, "method 'onClickAction'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadTaskResultDialog target = this.target;
    // A second unbind fails here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBonus = null;
    target.mExchange = null;
    target.mPopupBanner = null;

    exchangeButton.setOnClickListener(null);
    exchangeButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
