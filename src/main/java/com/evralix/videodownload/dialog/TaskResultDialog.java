/*
 * Dialog in the AppDialog style that shows how many coins a task paid and offers two buttons. One
 * button just closes it; the other closes it and asks the listener to open the exchange.
 */
package com.evralix.videodownload.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evralix.videodownload.R;

/**
 * Shows the coins a finished task paid; its exchange button opens the mall through the listener.
 */
public class TaskResultDialog extends Dialog {

    public interface TaskResultListener {
        void openExchange();
    }

    private final TaskResultListener listener;
    private final int coins;

    /**
     * coins is only formatted into the text, so any int is shown as given, including 0 or a
     * negative value.
     */
    public TaskResultDialog(Activity activity, TaskResultListener listener, int coins) {
        super(activity, R.style.AppDialog);
        this.listener = listener;
        this.coins = coins;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_result_dialog);
        ((TextView) findViewById(R.id.task_result_bonus)).setText(String.format("恭喜获得%d积分", coins));
        findViewById(R.id.task_result_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first, so the dialog is gone before the listener opens another
                // screen.
                dismiss();
                listener.openExchange();
            }
        });
        findViewById(R.id.task_result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
