/*
 * Template for the app's fragments. onCreateView inflates the subclass layout without attaching
 * it, binds ButterKnife fields to it, and then runs the two hooks in order.
 */
package com.evralix.videodownload.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base tab: inflates getLayoutResId(), binds its views, then calls initData(Bundle) and initView().
 */
public abstract class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Binding comes before the hooks, so the fields are set when initData and initView use
        // them.
        ButterKnife.bind(this, view);
        initData(savedInstanceState);
        initView();
        return view;
    }

    protected abstract int getLayoutResId();

    /**
     * savedInstanceState is null on a first creation; this hook runs before initView.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    protected void initView() {
    }
}
