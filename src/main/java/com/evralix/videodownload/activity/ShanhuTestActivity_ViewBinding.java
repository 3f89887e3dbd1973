/*
 * Attaches click listeners to four buttons of ShanhuTestActivity's layout, all calling its
 * onUserAction, and removes them on unbind. Each button gets its own debouncing listener that
 * passes the clicked view on, so onUserAction tells the buttons apart by view id. The four view
 * fields exist only so unbind can reach the buttons again.
 */
package com.evralix.videodownload.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.videodownload.R;

public class ShanhuTestActivity_ViewBinding implements Unbinder {
    private ShanhuTestActivity target;

    private View getTaskView;

    private View submitTaskView;

    private View getJifenView;

    private View showJifenView;

    @UiThread
    public ShanhuTestActivity_ViewBinding(final ShanhuTestActivity target, View source) {
        // Held so that clicks reach this activity and so that unbind can detect a second call.
        this.target = target;

        View view;
        // Each findRequiredView throws if its id is missing from shanhu_test_activity's layout,
        // so all four buttons must exist.
        view = Utils.findRequiredView(source, R.id.get_tm_task, "method 'onUserAction'");
        getTaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed unchanged; onUserAction compares its id against the
                // four button ids.
                target.onUserAction(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.submit_tm_task, "method 'onUserAction'");
        submitTaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserAction(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.get_jifen, "method 'onUserAction'");
        getJifenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserAction(v);
            }
        });
        // This last button opens the mall page; unlike the other buttons it starts no thread in
        // onUserAction.
        view = Utils.findRequiredView(source, R.id.show_jifen, "method 'onUserAction'");
        showJifenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserAction(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener stops the buttons from calling into the activity after unbind,
        // and nulling the fields drops the references to the views.
        getTaskView.setOnClickListener(null);
        getTaskView = null;
        submitTaskView.setOnClickListener(null);
        submitTaskView = null;
        getJifenView.setOnClickListener(null);
        getJifenView = null;
        showJifenView.setOnClickListener(null);
        showJifenView = null;
    }
}
