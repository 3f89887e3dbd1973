/*
 * Shows a points reward dialog and fills its banner area with one express ad from one of two ad
 * networks. onCreate sizes the window and logs a view event. Unless the app reports it is in
 * audit, it then calls loadAdByConfig, which reads weighted choices from a remote property, picks
 * a style, and loads either a TT or a GDT express ad into mPopupBanner. The SDK callbacks share
 * the loaded ad objects, the chosen style and the render start time through fields. Both buttons
 * only dismiss the dialog.
 */
package com.evralix.videodownload.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.videodownload.R;
import com.evralix.videodownload.api.TTAdManagerHolder;
import com.evralix.videodownload.api.VDMockAPI;
import com.evralix.videodownload.api.bean.WeightBean;
import com.evralix.videodownload.home.DislikeCustomDialog;
import com.evralix.videodownload.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DownloadTaskResultDialog extends Dialog {
    private static final String TAG = TaskResultDialog.class.getSimpleName();

    /**
     * Points shown in the bonus text set in onCreate.
     */
    private int score;
    private Activity activity;

    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    private NativeExpressAD gdtAd;
    private NativeExpressADView gdtAdView;

    @BindView(R.id.task_result_bonus)
    TextView mBonus;
    @BindView(R.id.task_result_exchange)
    TextView mExchange;
    @BindView(R.id.banner_container)
    ViewGroup mPopupBanner;

    /**
     * 1 selects the TT ad and 2 the GDT ad; it stays 1 when the remote value cannot be read or
     * parsed.
     */
    private int adStyle = 1;
    /**
     * Set just before render() so that the failure log can show the elapsed milliseconds.
     */
    private long renderStartTime = 0;
    /**
     * Set to true on the first download progress callback; this class never sets it back.
     */
    private boolean downloadActive = false;

    public DownloadTaskResultDialog(Activity activity, int score) {
        super(activity, R.style.AppDialog);

        this.activity = activity;
        this.score = score;
    }

    /**
     * Both the OK and the exchange buttons only close the dialog, and onCreate hides the exchange
     * button.
     */
    @OnClick({R.id.task_result_ok, R.id.task_result_exchange})
    public void onClickAction(View view) {
        this.dismiss();
    }

    /**
     * Attaches render, dislike and download handling to a loaded TT ad. loadTouTiaoAd calls it
     * before render(), so the render callbacks are already in place.
     */
    private void bindExpressAd(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "render fail:" + (System.currentTimeMillis() - renderStartTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i(TAG, "onRenderSuccess:" + width + "|" + height);
                // Clearing the container first leaves only the newest ad view in the banner.
                mPopupBanner.removeAllViews();
                mPopupBanner.addView(view);
            }
        });

        // Always passes true, so the custom dislike dialog branch is used.
        setupDislike(ad, true);

        // Only download-type ads get a download listener; all other types return here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadActive) {
                    downloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * With useCustomDialog, the ad gets a DislikeCustomDialog built from its filter words; if it
     * has none, no dislike handler is set at all. Otherwise the SDK's own dislike callback is
     * used. Either way, choosing a reason empties the banner.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean useCustomDialog) {
        if (useCustomDialog) {
            List<FilterWord> words = ad.getFilterWords();
            if (words != null && !words.isEmpty()) {
                DislikeCustomDialog dialog = new DislikeCustomDialog(activity, words);
                dialog.setSelectListener(new DislikeCustomDialog.OnWordSelectedListener() {
                    @Override
                    public void onWordSelected(FilterWord filterWord) {
                        mPopupBanner.removeAllViews();
                    }
                });

                ad.setDislikeDialog(dialog);
            }
        } else {
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    mPopupBanner.removeAllViews();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * The property holds a JSON array of key and weight pairs; the default gives keys 1 and 2 an
     * equal weight of 5. A malformed value is caught and leaves adStyle unchanged, and the load
     * event is logged either way. A picked key other than 1 or 2 loads no ad.
     */
    private void loadAdByConfig() {
        try {
            String value = StatConfig.getCustomProperty("ADW_HOME_BANNER", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            ArrayList<WeightBean> beans;
            Type type = new TypeToken<ArrayList<WeightBean>>() {
            }.getType();
            beans = AppUtils.gson.fromJson(value, type);

            adStyle = AppUtils.pickByWeight(beans);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TCAgent.onEvent(getContext(), "BANNER_LOAD_LINK_DIS_WATERMARK");
        StatService.trackCustomEvent(getContext(), "BANNER_LOAD_LINK_DIS_WATERMARK");

        if (adStyle == 1) {
            loadTouTiaoAd();
        } else if (adStyle == 2) {
            loadGdtAd();
        }
    }

    /**
     * Requests a single express ad sized to the banner width. An error empties the banner, while
     * an empty result leaves it as it was.
     */
    private void loadTouTiaoAd() {
        mPopupBanner.removeAllViews();

        double screenWidth = AppUtils.getScreenWidth();
        // Accepted width is 90% of the screen in dp, e.g. 360 dp gives 324 dp; height is passed as 0.
        double acceptedWidth = screenWidth * 0.9;

        AdSlot slot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize((float) acceptedWidth, 0)
                .build();
        adNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                mPopupBanner.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // Only the first ad is used, since the slot asks for one.
                expressAd = ads.get(0);

                bindExpressAd(expressAd);

                renderStartTime = System.currentTimeMillis();
                expressAd.render();
            }
        });
    }

    private void loadGdtAd() {
        // Requests a banner that spans the full width and sizes its own height.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        gdtAd = new NativeExpressAD(getContext(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_PLACEMENT_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i(TAG, "GDT:onADLoaded");
                // A view from an earlier load is destroyed before it is replaced.
                if (gdtAdView != null) {
                    gdtAdView.destroy();
                }

                gdtAdView = list.get(0);

                gdtAdView.render();

                // Removes any earlier ad view so that only this one is shown.
                if (mPopupBanner.getChildCount() > 0) {
                    mPopupBanner.removeAllViews();
                }

                mPopupBanner.addView(gdtAdView);

                mPopupBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "GDT:onRenderFail");

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "GDT:onRenderSuccess");

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "GDT:onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "GDT:onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "GDT:onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "GDT:onADLeftApplication");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i(TAG, "GDT:onNoAD");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "GDT:onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "GDT:onADCloseOverlay");
            }


        });

        // Asks for one ad; the result arrives in onADLoaded or onNoAD.
        gdtAd.loadAD(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_result_dialog);

        // adNative must exist before loadAdByConfig runs further down.
        adNative = TTAdManagerHolder.get().createAdNative(getContext());

        // The bound views are used below, so binding must come before loadAdByConfig and the text
        // updates.
        ButterKnife.bind(this);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.copyFrom(getWindow().getAttributes());

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        // For example, a screen 1080 pixels wide gives a dialog 1026 pixels wide.
        params.width = (int) (metrics.widthPixels * 0.95); // 宽度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        params.gravity = Gravity.CENTER; // 位置

        getWindow().setAttributes(params);

        TCAgent.onEvent(getContext(), "TASK_RESULT_DIALOG");
        StatService.trackCustomEvent(getContext(), "TASK_RESULT_DIALOG");

        // During audit no ad is requested, and the banner stays as the layout defines it.
        if (!VDMockAPI.isInAudit()) {
            loadAdByConfig();
        }

        // For a score of 20, the text congratulates the user on earning 20 points.
        mBonus.setText(String.format("恭喜获得%d积分", score));
        mExchange.setVisibility(View.GONE);
    }
}
