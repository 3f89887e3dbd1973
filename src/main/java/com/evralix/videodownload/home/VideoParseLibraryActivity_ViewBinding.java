/*
 * Binds a VideoParseLibraryActivity to its layout. It assigns the title, refresh layout and list
 * fields, and wires the back and page option views to onUserNavigation, which tells them apart by
 * view id. Both of those views are kept so unbind can detach their listeners. Unbind clears the
 * three fields and the two listeners, and throws if it is called again.
 */
package com.evralix.videodownload.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evralix.videodownload.R;

public class VideoParseLibraryActivity_ViewBinding implements Unbinder {
  private VideoParseLibraryActivity target;

  private View actionLeftView;

  private View pageOptionView;

  @UiThread
  public VideoParseLibraryActivity_ViewBinding(final VideoParseLibraryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has another type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'mTitle'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvVideoLibrary = Utils.findRequiredViewAsType(source, R.id.rv_video_library, "field 'rvVideoLibrary'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.action_left, "method 'onUserNavigation'");
    actionLeftView = view;
    // The listener is debounced, so a quick double tap on back calls onUserNavigation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserNavigation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_option, "method 'onUserNavigation'");
    pageOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserNavigation(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoParseLibraryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the activity's view fields are null, so any code that uses them must run before
    // this point.
    target.mTitle = null;
    target.refreshLayout = null;
    target.rvVideoLibrary = null;

    actionLeftView.setOnClickListener(null);
    actionLeftView = null;
    pageOptionView.setOnClickListener(null);
    pageOptionView = null;
  }
}
