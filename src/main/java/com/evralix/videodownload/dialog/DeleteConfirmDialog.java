/*
 * Shows a delete confirmation and reports the user's choice through the Handler given at
 * construction: cancel and confirm each post their own message code to it, then the dialog closes.
 * onCreate inflates the layout, binds the views, sets the whole-folder prompt and sizes the
 * window. showItemCount can replace that prompt only after onCreate has run, since tvContent stays
 * null until binding.
 */
package com.evralix.videodownload.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralix.videodownload.R;

public class DeleteConfirmDialog extends Dialog {
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * May be null; the buttons then only dismiss the dialog without posting anything.
     */
    private Handler handler;

    public DeleteConfirmDialog(Context context, Handler handler) {
        super(context, R.style.AppDialog);
        this.handler = handler;
    }

    /**
     * Before onCreate has bound the view this call does nothing, so it must follow show(); for
     * count 3 the text asks whether to delete 3 items.
     */
    public void showItemCount(int count) {
        if (tvContent != null) {
            tvContent.setText("你确定要删除" + count + "项吗？");
        }
    }

    @OnClick({R.id.dlg_btn_cancel, R.id.dlg_btn_confirm})
    void onAction(TextView view) {
        switch (view.getId()) {
            case R.id.dlg_btn_cancel:
                if (handler != null) {
                    // cancel message
                    handler.obtainMessage(74582).sendToTarget();
                }
                break;
            case R.id.dlg_btn_confirm:
                if (handler != null) {
                    // confirm message
                    handler.obtainMessage(74616).sendToTarget();
                }
                break;
            // Any other id leaves the dialog open, because return skips dismiss().
            default:
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_delete_confirm);
        ButterKnife.bind(this);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Fixed text for a whole folder; showItemCount can overwrite it later.
        tvContent.setText("你确定要删除整个文件夹吗？");

        // For example, a screen 1080 pixels wide gives a dialog 972 pixels wide.
        params.width = (int) (displayMetrics.widthPixels * 0.90); // 宽度
        params.gravity = Gravity.CENTER; // 位置
        // With CENTER gravity this shifts the dialog 100 pixels off the vertical centre.
        params.y = 100; // 垂直偏移

        getWindow().setAttributes(params);
    }
}
