/*
 * Connects WebVideoActivity to its layout by finding each required view under `source` and storing
 * it in the matching activity field. It also attaches debounced click listeners, which send most
 * actions to onUserAction with the tapped view and the back action to onPageBack. Every view that
 * gets a listener is also kept in a field of this class, so unbind can detach it later. unbind
 * clears the activity fields and these views, and it may run only once, because a second call
 * throws.
 */
package com.evralix.videodownload.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayer;

import com.evralix.videodownload.R;

public class WebVideoActivity_ViewBinding implements Unbinder {
  /**
   * Is set to null by unbind, which is also how a second unbind is detected.
   */
  private WebVideoActivity target;

  /**
   * Holds the click views so unbind can remove their listeners; the paste, clear, back and
   * get-video views are reached only through these fields, since the activity has no field for
   * them.
   */
  private View inputParseView;

  private View copyView;

  private View saveView;

  private View backView;

  private View pasteView;

  private View clearView;

  private View getVideoView;

  @UiThread
  public WebVideoActivity_ViewBinding(final WebVideoActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has a different type, and the
    // quoted text names the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'mTitle'", TextView.class);
    target.webVideoTips = Utils.findRequiredViewAsType(source, R.id.web_video_tips, "field 'webVideoTips'", TextView.class);
    target.webvideoInputUrl = Utils.findRequiredViewAsType(source, R.id.web_video_input_url, "field 'webvideoInputUrl'", EditText.class);
    // The view is looked up once, then stored both as a typed field and as the click target, so
    // the field and the listener use the same view.
    view = Utils.findRequiredView(source, R.id.web_video_input_parse, "field 'webVideoInputParse' and method 'onUserAction'");
    target.webVideoInputParse = Utils.castView(view, R.id.web_video_input_parse, "field 'webVideoInputParse'", TextView.class);
    inputParseView = view;
    // The debouncing listener lets quick repeated taps through only once, so onUserAction does not
    // run twice for what is really a single tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
    target.gWebVideoOutput = Utils.findRequiredViewAsType(source, R.id.web_video_output_group, "field 'gWebVideoOutput'", ViewGroup.class);
    target.webVideoTitle = Utils.findRequiredViewAsType(source, R.id.web_video_title, "field 'webVideoTitle'", TextView.class);
    // The player field's type is the library class JZVideoPlayer; the cast fails at bind time if the layout
    // holds a different view type.
    target.webVideoPlayer = Utils.findRequiredViewAsType(source, R.id.web_video_player, "field 'webVideoPlayer'", JZVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.web_video_copy, "field 'webVideoCopy' and method 'onUserAction'");
    target.webVideoCopy = Utils.castView(view, R.id.web_video_copy, "field 'webVideoCopy'", Button.class);
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_video_save, "field 'webVideoSave' and method 'onUserAction'");
    target.webVideoSave = Utils.castView(view, R.id.web_video_save, "field 'webVideoSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
    target.webVideoParsing = Utils.findRequiredViewAsType(source, R.id.web_video_parse_container, "field 'webVideoParsing'", ViewGroup.class);
    target.webVideoSaveDone = Utils.findRequiredViewAsType(source, R.id.video_save_done, "field 'webVideoSaveDone'", TextView.class);
    target.webVideoBanner = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'webVideoBanner'", ViewGroup.class);
    target.mBrowser = Utils.findRequiredViewAsType(source, R.id.web_video_browser, "field 'mBrowser'", WebView.class);
    // Only a listener is bound here, with no activity field, so the view is kept only in backView
    // for unbinding.
    view = Utils.findRequiredView(source, R.id.action_left, "method 'onPageBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPageBack();
      }
    });
    // Paste, clear and get-video all call the same onUserAction; the handler gets the view so it
    // can tell them apart by id.
    view = Utils.findRequiredView(source, R.id.web_video_input_paste, "method 'onUserAction'");
    pasteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_video_input_clear, "method 'onUserAction'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_video_getthevideo, "method 'onUserAction'");
    getVideoView = view;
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
    WebVideoActivity target = this.target;
    // Binding is one-shot: after the first unbind the target is null, so any later call fails here
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a later unbind is rejected even if clearing
    // fails partway.
    this.target = null;

    target.mTitle = null;
    target.webVideoTips = null;
    target.webvideoInputUrl = null;
    target.webVideoInputParse = null;
    target.gWebVideoOutput = null;
    target.webVideoTitle = null;
    target.webVideoPlayer = null;
    target.webVideoCopy = null;
    target.webVideoSave = null;
    target.webVideoParsing = null;
    target.webVideoSaveDone = null;
    target.webVideoBanner = null;
    target.mBrowser = null;

    // Removing each listener stops the views from keeping the activity alive through the anonymous
    // listeners, which capture `target`.
    inputParseView.setOnClickListener(null);
    inputParseView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
    pasteView.setOnClickListener(null);
    pasteView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    getVideoView.setOnClickListener(null);
    getVideoView = null;
  }
}
