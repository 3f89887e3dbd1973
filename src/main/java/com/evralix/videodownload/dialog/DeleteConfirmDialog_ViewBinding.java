/*
 * Wires DeleteConfirmDialog's views when ButterKnife.bind runs. It fills tvContent from the layout
 * and routes clicks on both buttons to onAction. It keeps both button views so that unbind can
 * detach their listeners and drop every reference it set.
 */
package com.evralix.videodownload.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.videodownload.R;

public class DeleteConfirmDialog_ViewBinding implements Unbinder {
  private DeleteConfirmDialog target;

  private View cancelButton;
  private View confirmButton;

  @UiThread
  public DeleteConfirmDialog_ViewBinding(final DeleteConfirmDialog target, View source) {
    this.target = target;

    // findRequired lookups throw if the id is missing from the layout or has another type, so the
    // layout must hold all three views.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view;
    cancelButton = view = Utils.findRequiredView(source, R.id.dlg_btn_cancel, "method 'onAction'");
    // The debouncing listener ignores a click that follows too closely after one it already
    // accepted, so a quick double tap posts a single message.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam fails if the clicked view is not a TextView, matching onAction's parameter
        // type.
        target.onAction(Utils.castParam(p0, "doClick", 0, "onAction", 0, TextView.class));
      }
    });
    confirmButton = view = Utils.findRequiredView(source, R.id.dlg_btn_confirm, "method 'onAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction(Utils.castParam(p0, "doClick", 0, "onAction", 0, TextView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteConfirmDialog target = this.target;
    // A second unbind fails here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
