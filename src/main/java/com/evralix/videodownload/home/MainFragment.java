package com.evralix.videodownload.home;

import android.os.Bundle;
import android.view.View;

import com.evralix.videodownload.R;
import com.evralix.videodownload.base.BaseFragment;

/**
 * The main tab: the watermark tool, the web-video tool and the video library.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.main_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Listeners are set here, after BaseFragment has inflated and bound the view.
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.main_watermark).setOnClickListener(this);
        view.findViewById(R.id.main_web_video).setOnClickListener(this);
        view.findViewById(R.id.main_video_library).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_watermark) {
            // getContext is null once the fragment is detached; these clicks only come while its
            // view is shown.
            WatermarkActivity.start(getContext());
        } else if (v.getId() == R.id.main_web_video) {
            WebVideoActivity.start(getContext());
        } else if (v.getId() == R.id.main_video_library) {
            VideoParseLibraryActivity.start(getContext());
        }
    }
}
