/*
 * Fills RecommedActivity's view fields from an inflated layout and sends clicks on its back button
 * to toBack through a debouncing listener. unbind clears those fields and that listener, and it
 * may run only once.
 */
package com.evralix.videodownload.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.evralix.videodownload.R;

public class RecommedActivity_ViewBinding implements Unbinder {
    private RecommedActivity target;
    private View backView;

    @UiThread
    public RecommedActivity_ViewBinding(RecommedActivity target, View source) {
        // Kept so that unbind can clear the activity's fields and can tell a second call apart.
        this.target = target;

        View view;
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_recommand_content, "field 'rvContent'", UltimateRecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_page_back, "method 'toBack'");
        // The back button only needs a click listener, so it is held as a plain View only so
        // unbind can remove that listener.
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommedActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing anything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvContent = null;
        target.tvTitle = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
