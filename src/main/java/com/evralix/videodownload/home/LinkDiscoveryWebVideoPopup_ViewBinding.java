/*
 * Connects LinkDiscoveryWebVideoPopup to its inflated layout. The constructor looks up the banner
 * container and two text views, stores them in the popup's fields, and routes clicks on the cancel
 * and confirm views to onClickAction. unbind reverses this by clearing those fields and listeners,
 * and it may run only once per binding.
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

public class LinkDiscoveryWebVideoPopup_ViewBinding implements Unbinder {
    private LinkDiscoveryWebVideoPopup target;

    private View cancelView;
    private View confirmView;

    @UiThread
    public LinkDiscoveryWebVideoPopup_ViewBinding(LinkDiscoveryWebVideoPopup target, View source) {
        this.target = target;

        View view;
        target.mPopupBanner = Utils.findRequiredViewAsType(source, R.id.link_dis_ad, "field 'mPopupBanner'", ViewGroup.class);
        target.mLink = Utils.findRequiredViewAsType(source, R.id.link_dis_link, "field 'mLink'", TextView.class);
        target.mTips = Utils.findRequiredViewAsType(source, R.id.link_dis_tips, "field 'mTips'", TextView.class);
        // Both buttons share one handler; the popup tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.link_dis_cancel, "method 'onClickAction'");
        cancelView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
        // onClickAction twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAction(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.link_dis_confirm, "method 'onClickAction'");
        confirmView = view;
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
        LinkDiscoveryWebVideoPopup target = this.target;
        // A second call to unbind fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPopupBanner = null;
        target.mLink = null;
        target.mTips = null;

        // Removing the listeners stops later clicks from reaching the popup after unbind.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
