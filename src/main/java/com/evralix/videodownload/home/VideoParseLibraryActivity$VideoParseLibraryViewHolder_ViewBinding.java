/*
 * Fills the four view fields of a VideoParseLibraryViewHolder from an inflated list-item view and
 * clears them again on unbind. Each lookup must find a view of the stated type, or construction
 * fails with an error naming the field. No click listeners are attached, so unbind only has to
 * null fields.
 */
package com.evralix.videodownload.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;

import com.evralix.videodownload.R;

public class VideoParseLibraryActivity$VideoParseLibraryViewHolder_ViewBinding implements Unbinder {
  private VideoParseLibraryActivity.VideoParseLibraryViewHolder target;

  @UiThread
  public VideoParseLibraryActivity$VideoParseLibraryViewHolder_ViewBinding(VideoParseLibraryActivity.VideoParseLibraryViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'title'", TextView.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'player'", JZVideoPlayerStandard.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.video_size, "field 'size'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.video_ts, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoParseLibraryActivity.VideoParseLibraryViewHolder target = this.target;
    // The first unbind nulls target, so a repeated call throws instead of silently clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.player = null;
    target.size = null;
    target.date = null;
  }
}
