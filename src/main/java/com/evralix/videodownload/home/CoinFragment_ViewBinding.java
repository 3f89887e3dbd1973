/*
 * ButterKnife binding for CoinFragment. The constructor fills the fragment's four view fields from
 * the source view and sends clicks on the exchange button and on sign_group to onUsrAction. Each
 * listener is debounced, and both clicked views are kept here so unbind can remove their listeners
 * and clear the fields.
 */
package com.evralix.videodownload.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.videodownload.R;

/**
 * Binds the coin tab's balance, exchange button, task list and banner, and routes the exchange
 * and balance clicks to onUsrAction.
 */
public class CoinFragment_ViewBinding implements Unbinder {
  private CoinFragment target;

  private View exchangeView;

  private View signGroupView;

  @UiThread
  public CoinFragment_ViewBinding(final CoinFragment target, View source) {
    this.target = target;

    View view;
    // findRequired* throws an IllegalStateException naming the quoted field when the id is missing
    // from the layout or the view has another type.
    target.coinBalance = Utils.findRequiredViewAsType(source, R.id.coin_balance, "field 'coinBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.coin_exchange, "field 'coinExchange' and method 'onUsrAction'");
    target.coinExchange = Utils.castView(view, R.id.coin_exchange, "field 'coinExchange'", TextView.class);
    exchangeView = view;
    // DebouncingOnClickListener drops clicks that arrive before its reset runs on the main thread,
    // so a quick double tap reaches onUsrAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUsrAction(v);
      }
    });
    target.rvCoinTasks = Utils.findRequiredViewAsType(source, R.id.rv_coin_tasks, "field 'rvCoinTasks'", RecyclerView.class);
    target.wmBanner = Utils.findRequiredViewAsType(source, R.id.wm_banner, "field 'wmBanner'", ViewGroup.class);
    // sign_group has no field in the fragment, so only this binding holds a reference to it.
    view = Utils.findRequiredView(source, R.id.sign_group, "method 'onUsrAction'");
    signGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUsrAction(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinFragment target = this.target;
    // A second unbind throws; the target field is cleared before the fragment's fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coinBalance = null;
    target.coinExchange = null;
    target.rvCoinTasks = null;
    target.wmBanner = null;

    // The listeners capture the fragment, so removing them stops the views from keeping it
    // reachable.
    exchangeView.setOnClickListener(null);
    exchangeView = null;
    signGroupView.setOnClickListener(null);
    signGroupView = null;
  }
}
