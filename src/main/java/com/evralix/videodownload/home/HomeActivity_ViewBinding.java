/*
 * Wires HomeActivity to its inflated layout. The constructor finds each required view by id and
 * stores the typed ones in the activity's fields. It attaches debounced click listeners to six
 * views, and every one of them forwards the tap to the same onUserAction method, which has to
 * branch on the clicked view's id. The binding keeps its own references to those six views so
 * unbind can detach their listeners later. unbind may be called only once, and afterwards the
 * activity's view fields are null.
 */
package com.evralix.videodownload.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayer;

import com.evralix.videodownload.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Held only so unbind can clear this view's click listener later. The five View fields below
   * follow the same pattern.
   */
  private View viewVideoSave;

  private View viewParseVideo;

  private View viewPageHelp;

  private View viewVideoCopy;

  private View viewUserAgreement;

  private View viewPrivacy;

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.videoUrl = Utils.findRequiredViewAsType(source, R.id.video_url_input, "field 'videoUrl'", EditText.class);
    target.gVideoResult = Utils.findRequiredViewAsType(source, R.id.video_result_group, "field 'gVideoResult'", ViewGroup.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", JZVideoPlayer.class);
    target.videoSource = Utils.findRequiredViewAsType(source, R.id.video_source, "field 'videoSource'", TextView.class);
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'videoTitle'", TextView.class);
    // video_save is both a field and a click target. It is found once as a plain View, cast to
    // Button for the field, and that same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.video_save, "field 'videoSave' and method 'onUserAction'");
    target.videoSave = Utils.castView(view, R.id.video_save, "field 'videoSave'", Button.class);
    viewVideoSave = view;
    // Butter Knife's debouncing listener collapses rapid repeated taps, so a quick double tap does
    // not call onUserAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    target.mHomeBanner = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mHomeBanner'", ViewGroup.class);
    // The remaining five views are click targets only. The activity keeps no field for them, and
    // all of them route to onUserAction.
    view = Utils.findRequiredView(source, R.id.parse_video, "method 'onUserAction'");
    viewParseVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_help, "method 'onUserAction'");
    viewPageHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_copy, "method 'onUserAction'");
    viewVideoCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_agreement, "method 'onUserAction'");
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onUserAction'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserAction(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before any other work. A second call then finds null and throws instead of
    // clearing fields that are already gone.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding views after unbinding. Code that reads
    // these fields after unbind will get null.
    target.videoUrl = null;
    target.gVideoResult = null;
    target.videoPlayer = null;
    target.videoSource = null;
    target.videoTitle = null;
    target.videoSave = null;
    target.mHomeBanner = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the activity reachable.
    viewVideoSave.setOnClickListener(null);
    viewVideoSave = null;
    viewParseVideo.setOnClickListener(null);
    viewParseVideo = null;
    viewPageHelp.setOnClickListener(null);
    viewPageHelp = null;
    viewVideoCopy.setOnClickListener(null);
    viewVideoCopy = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
  }
}
