/*
 * ButterKnife binding for WatermarkActivity. The constructor fills eleven view fields of the
 * activity from the source view and attaches debounced click listeners to six views. Five of them
 * pass the clicked view to onUserAction, and the title's left button calls onLeftPage. Three of
 * the clicked views also back fields; the other three are held only here. unbind reverses all of
 * it and may run only once.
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

/**
 * Binds the watermark tool's views and routes its clicks to onUserAction and onLeftPage.
 */
public class WatermarkActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private WatermarkActivity target;
  /**
   * The six clicked views are held so that unbind can remove their listeners; paste, clear and
   * back have no field in the activity.
   */
  private View pasteView;
  private View clearView;
  private View parseView;
  private View copyView;
  private View saveView;
  private View backView;

  @UiThread
  public WatermarkActivity_ViewBinding(final WatermarkActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // absent or the view has the wrong class, so a layout mismatch fails at bind time.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'mTitle'", TextView.class);
    target.watermarkTips = Utils.findRequiredViewAsType(source, R.id.watermark_tips, "field 'watermarkTips'", TextView.class);
    target.videoUrlInput = Utils.findRequiredViewAsType(source, R.id.watermark_input_url, "field 'videoUrlInput'", EditText.class);
    target.gWatermarkOutput = Utils.findRequiredViewAsType(source, R.id.watermark_output_group, "field 'gWatermarkOutput'", ViewGroup.class);
    target.wmBanner = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'wmBanner'", ViewGroup.class);
    target.wmVideoTitle = Utils.findRequiredViewAsType(source, R.id.watermark_video_title, "field 'wmVideoTitle'", TextView.class);
    // The player is bound by its base class JZVideoPlayer, so the layout may use any subclass of
    // it.
    target.wmVideoPlayer = Utils.findRequiredViewAsType(source, R.id.watermark_video_player, "field 'wmVideoPlayer'", JZVideoPlayer.class);
    target.wmVideoSaveDone = Utils.findRequiredViewAsType(source, R.id.video_save_done, "field 'wmVideoSaveDone'", TextView.class);
    // Paste and clear only pass the clicked view to onUserAction, which must tell the five views
    // apart by id.
    view = Utils.findRequiredView(source, R.id.watermark_input_paste, "method 'onUserAction'");
    pasteView = view;
    // Debouncing drops a second click that arrives before the listener resets on the main thread,
    // so a double tap starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.watermark_input_clear, "method 'onUserAction'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
    // castView sets the field from the same view that gets the listener, so the field and the
    // click source are one object.
    view = Utils.findRequiredView(source, R.id.watermark_input_parse, "field 'wmVideoInputParse' and method 'onUserAction'");
    target.wmVideoInputParse = Utils.castView(view, R.id.watermark_input_parse, "field 'wmVideoInputParse'", TextView.class);
    parseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.watermark_video_copy, "field 'wmVideoCopy' and method 'onUserAction'");
    target.wmVideoCopy = Utils.castView(view, R.id.watermark_video_copy, "field 'wmVideoCopy'", Button.class);
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.watermark_video_save, "field 'wmVideoSave' and method 'onUserAction'");
    target.wmVideoSave = Utils.castView(view, R.id.watermark_video_save, "field 'wmVideoSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAction(v);
      }
    });
    // The left title button calls onLeftPage without the view, unlike the other five listeners.
    view = Utils.findRequiredView(source, R.id.page_title_left, "method 'onLeftPage'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftPage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WatermarkActivity target = this.target;
    // A second unbind throws here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity no longer references its views, and reading any of these fields
    // gives null.
    target.mTitle = null;
    target.watermarkTips = null;
    target.videoUrlInput = null;
    target.gWatermarkOutput = null;
    target.wmBanner = null;
    target.wmVideoTitle = null;
    target.wmVideoPlayer = null;
    target.wmVideoSaveDone = null;
    target.wmVideoInputParse = null;
    target.wmVideoCopy = null;
    target.wmVideoSave = null;

    // Each listener captures the activity, so removing it stops the views from reaching the
    // activity; the held view references are then dropped as well.
    pasteView.setOnClickListener(null);
    pasteView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    parseView.setOnClickListener(null);
    parseView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
