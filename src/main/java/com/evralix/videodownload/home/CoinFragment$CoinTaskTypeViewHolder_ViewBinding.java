/*
 * Binds the five views of one coin task row into the matching fields of its view holder and clears
 * them again on unbind. The constructor must run first, and each binding can be unbound only once.
 */
package com.evralix.videodownload.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.videodownload.R;

public class CoinFragment$CoinTaskTypeViewHolder_ViewBinding implements Unbinder {
    private CoinFragment.CoinTaskTypeViewHolder target;

    @UiThread
    public CoinFragment$CoinTaskTypeViewHolder_ViewBinding(CoinFragment.CoinTaskTypeViewHolder target, View source) {
        this.target = target;
        target.icon = Utils.findRequiredViewAsType(source, R.id.tm_task_icon, "field 'icon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tm_task_title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.tm_task_subtitle, "field 'subtitle'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.tm_task_status, "field 'status'", TextView.class);
        target.bonus = Utils.findRequiredViewAsType(source, R.id.tm_task_bonus, "field 'bonus'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling target before clearing the fields makes a second unbind throw instead of
        // clearing twice.
        CoinFragment.CoinTaskTypeViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.title = null;
        target.subtitle = null;
        target.status = null;
        target.bonus = null;
    }
}
