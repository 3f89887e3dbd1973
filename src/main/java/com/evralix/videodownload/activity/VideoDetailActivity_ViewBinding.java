/*
 * Fills VideoDetailActivity's title and delete-button fields from an inflated layout, and sends
 * clicks on the delete and back buttons to delete and toBack, each through a debouncing listener.
 * unbind clears both fields and both listeners, and it throws if called a second time.
 */
package com.evralix.videodownload.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.videodownload.R;

public class VideoDetailActivity_ViewBinding implements Unbinder {
    private VideoDetailActivity target;

    private View deleteView;
    private View backView;

    @UiThread
    public VideoDetailActivity_ViewBinding(VideoDetailActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'tvTitle'", TextView.class);
        // The delete button is looked up once and serves both as the btnDelete field and as the
        // target of the delete click.
        view = Utils.findRequiredView(source, R.id.btn_page_delete, "field 'btnDelete' and method 'delete'");
        // castView fails if the view with this id is not an ImageButton.
        target.btnDelete = Utils.castView(view, R.id.btn_page_delete, "field 'btnDelete'", ImageButton.class);
        // Kept as a plain View only so unbind can remove its click listener.
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delete();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_page_back, "method 'toBack'");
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
        // Copied into a local first, so the activity's fields can still be cleared after
        // this.target is set to null.
        VideoDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.btnDelete = null;

        // Removing both listeners stops the buttons from calling into the activity after unbind.
        deleteView.setOnClickListener(null);
        deleteView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
