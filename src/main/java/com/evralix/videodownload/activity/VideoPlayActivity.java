/*
 * Plays one saved video from the intent in a JZ standard player as soon as the screen opens, and
 * stops every player when the screen leaves the foreground.
 */
package com.evralix.videodownload.activity;

import android.os.Bundle;

import com.evralix.videodownload.R;
import com.evralix.videodownload.model.VideoItem;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * Plays the saved video passed as the "extra_video" VideoItem.
 */
public class VideoPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_act_video_play);
        // The intent must carry a VideoItem under "extra_video"; without one, video is null when
        // the next lines read it.
        VideoItem video = (VideoItem) getIntent().getSerializableExtra("extra_video");
        JZVideoPlayerStandard player = findViewById(R.id.jz_video_player);
        player.setUp(video.path, JZVideoPlayer.SCREEN_WINDOW_NORMAL, video.title);
        player.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every JZ player, not only this one, so the video does not keep playing behind
        // other screens.
        JZVideoPlayer.releaseAllVideos();
    }
}
