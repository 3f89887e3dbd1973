/*
 * Shows a centered dialog with a discovered video URL, its source and a native express ad, and
 * reports the user's confirmation to the hosting activity. The URL comes from the "EXTRA_URL"
 * argument read in onCreateView. onStart then sizes the window, requests one ad and fills the link
 * and source text, so a new ad is requested every time the dialog starts. The ad SDK calls back
 * into this class as its listener: onADLoaded swaps the new ad view into mAdContainer, onADClosed
 * empties and hides it, and onDestroy releases the last ad view.
 */
package com.evralix.videodownload.home;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.evralix.videodownload.R;
import com.evralix.videodownload.api.VDMockAPI;

import java.util.List;

public class LinkDiscoveryDialog extends DialogFragment implements NativeExpressAD.NativeExpressADListener {
    private static final String TAG = LinkDiscoveryDialog.class.getSimpleName();

    @BindView(R.id.link_dis_link)
    TextView mLink;
    @BindView(R.id.link_dis_tips)
    TextView mTips;

    @BindView(R.id.link_dis_ad)
    ViewGroup mAdContainer;

    /**
     * Set only from the dialog arguments. It is null when no arguments were supplied.
     */
    private String url;

    /**
     * The loader is recreated on each loadAd call. adView holds the ad currently shown so it can
     * be destroyed when replaced or when the fragment ends.
     */
    private NativeExpressAD adLoader;
    private NativeExpressADView adView;

    private LinkDialogConfirmListener listener;

    /**
     * Requests a single full-width, auto-height ad with this dialog as the listener, and the
     * result arrives later in onADLoaded or onNoAD. A NumberFormatException from creating or
     * requesting the ad is logged, and no ad is shown.
     */
    private void loadAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        try {
            adLoader = new NativeExpressAD(getContext(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_PLACEMENT_ID", this);
            adLoader.loadAD(1);
        } catch (NumberFormatException e) {
            // 广告尺寸格式错误
            Log.w(TAG, "ad size invalid.");
        }
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClosed");
        // Acts only when the container exists and holds a child. A close that arrives after the
        // views were unbound, or before anything was added, changes nothing.
        if (mAdContainer != null && mAdContainer.getChildCount() > 0) {
            mAdContainer.removeAllViews();
            mAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        // The ad shown before is destroyed before it is replaced, so repeated loads from each
        // onStart do not keep old ad views alive.
        if (adView != null) {
            adView.destroy();
        }
        // Shows the container again in case onADClosed hid it, then clears any old child so only
        // the new ad is displayed.
        if (mAdContainer.getVisibility() != View.VISIBLE) {
            mAdContainer.setVisibility(View.VISIBLE);
        }
        if (mAdContainer.getChildCount() > 0) {
            mAdContainer.removeAllViews();
        }
        // Only the first ad is used, which matches the count of one requested in loadAd. It is
        // added to the container and then rendered.
        adView = list.get(0);
        mAdContainer.addView(adView);
        adView.render();
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i(
                TAG, String.format("onNoAD, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderSuccess");
    }


    /**
     * The hosting activity must implement this, because onCreate casts the activity to it.
     */
    public interface LinkDialogConfirmListener {
        void onConfirm(String url);
    }

    @OnClick({R.id.link_dis_cancel, R.id.link_dis_confirm})
    public void onClickAction(View view) {
        // Both buttons dismiss the dialog. Only the confirm button passes the stored url to the
        // listener, and a null listener just skips that call.
        if (view.getId() == R.id.link_dis_confirm && listener != null) {
            listener.onConfirm(url);
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // Throws ClassCastException if the host activity does not implement
        // LinkDialogConfirmListener.
        listener = (LinkDialogConfirmListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args;
        if ((args = getArguments()) != null) {
            url = args.getString("EXTRA_URL");
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.link_dis_dlg, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Replaces the default dialog background with a transparent color, so only the inflated
        // layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The window is 85% of the screen width: a 1080-pixel display gives (int)(1080 × 0.85) =
        // 918 pixels. The height follows the content.
        params.width = (int) (dm.widthPixels * 0.85);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Runs on every start, so bringing the dialog back to the foreground requests a fresh ad.
        loadAd();
        mLink.setText(url);
        mTips.setText(String.format("来自于：%s", VDMockAPI.getVideoSource(url)));
    }

}
