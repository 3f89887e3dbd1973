/*
 * Shows a centered dialog with a discovered web video link and its source, lets the user confirm
 * or cancel it, and fills a banner area with one express ad. onCreate creates the TT ad loader and
 * takes the host activity as the confirm listener. onCreateView reads the link from the arguments
 * and binds the views. onStart sizes the window, logs a view event and, unless the app is in
 * audit, picks an ad network from a weighted config and loads from it. Ad callbacks write into the
 * shared mPopupBanner container, and onDestroy releases any GDT ad view.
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
import com.evralix.videodownload.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkDiscoveryWebVideoPopup extends DialogFragment {
    private static final String TAG = LinkDiscoveryWatermarkPopup.class.getSimpleName();

    @BindView(R.id.link_dis_ad)
    ViewGroup mPopupBanner;
    @BindView(R.id.link_dis_link)
    TextView mLink;
    @BindView(R.id.link_dis_tips)
    TextView mTips;

    /**
     * Ad network chosen by loadAdByConfig: 1 loads the TT express ad, 2 the GDT one, and any other
     * value loads nothing. It keeps its previous value, starting at 1, when the config cannot be
     * parsed.
     */
    private int adStyle = 1;
    private TTAdNative adNative;
    //头条
    private TTNativeExpressAd expressAd;
    /**
     * Set just before render() so onRenderFail can log how many milliseconds rendering took.
     */
    private long renderStartTime = 0;
    private boolean downloadActive = false;
    //广点通
    private NativeExpressAD gdtExpressAd;
    /**
     * GDT view now in the banner; it is destroyed when a newer one loads and in onDestroy.
     */
    private NativeExpressADView gdtAdView;

    /**
     * Host activity, cast in onCreate; onClickAction checks it for null before use.
     */
    private LinkConfirmListener listener;
    /**
     * Link read from the EXTRA_URL argument; it stays null when no arguments were set, and it is
     * both displayed and handed to the listener.
     */
    private String url;

    /**
     * Attaches render and dislike callbacks, plus download callbacks for download-type ads, to a
     * freshly loaded TT ad. It runs before render() so that the success callback is already in
     * place to put the rendered view into the banner.
     */
    private void bindExpressAd(TTNativeExpressAd ad) {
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
                // Clearing first keeps the banner to a single ad view even if an earlier one was
                // rendered.
                mPopupBanner.removeAllViews();
                mPopupBanner.addView(view);
            }
        });

        setupDislike(ad, true);

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        // Reached only for download-type ads; other types get no download listener.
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
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }
        });
    }

    /**
     * With useCustomDialog true, installs the custom dislike dialog built from the ad's filter
     * words; otherwise uses the SDK's default dislike popup. Either way, picking a reason empties
     * the banner.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean useCustomDialog) {
        //使用自定义样式
        if (useCustomDialog) {
            // With no filter words there is nothing to offer, so no dislike dialog or callback is
            // installed at all.
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            DislikeCustomDialog dislikeDialog = new DislikeCustomDialog(getActivity(), words);
            dislikeDialog.setSelectListener(new DislikeCustomDialog.OnWordSelectedListener() {
                @Override
                public void onWordSelected(FilterWord option) {
                    mPopupBanner.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                mPopupBanner.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reads the ADW_HOME_BANNER custom property as a JSON list of key/weight pairs and lets
     * AppUtils.pickByWeight choose a key. It then records a banner-load event with both analytics
     * services and dispatches on the chosen key. With the built-in default, keys 1 and 2 each
     * carry weight 5.
     */
    private void loadAdByConfig() {
        try {
            String strategy = StatConfig.getCustomProperty("ADW_HOME_BANNER", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            ArrayList<WeightBean> list = AppUtils.gson.fromJson(strategy, new TypeToken<ArrayList<WeightBean>>() {
            }.getType());
            adStyle = AppUtils.pickByWeight(list);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        TCAgent.onEvent(getContext(), "BANNER_LOAD_LINK_DIS_WEB_VIDEO");
        StatService.trackCustomEvent(getContext(), "BANNER_LOAD_LINK_DIS_WEB_VIDEO");

        if (adStyle == 1) {
            loadTouTiaoAd();
        } else if (adStyle == 2) {
            loadGdtAd();
        }
    }

    private void loadTouTiaoAd() {
        // Empties the banner before the request so a stale ad is not left showing while the new
        // one loads.
        mPopupBanner.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId("YOUR_TOUTIAO_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(280, 0)
                .build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mPopupBanner.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the banner empty, since it was cleared above.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used because the slot asks for a single ad; it is kept in
                // expressAd.
                expressAd = ads.get(0);
                bindExpressAd(expressAd);
                renderStartTime = System.currentTimeMillis();
                expressAd.render();
            }
        });
    }

    private void loadGdtAd() {
        // Full width with automatic height lets the ad size itself to the banner container.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        gdtExpressAd = new NativeExpressAD(getContext(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        Log.i(TAG, "GDT:onADLoaded");
                        // A previously loaded view is destroyed before being replaced, so each
                        // load leaves one live GDT view.
                        if (gdtAdView != null) {
                            gdtAdView.destroy();
                        }
                        // Takes the first view of the list; loadAD(1) below requests one ad.
                        gdtAdView = adList.get(0);
                        gdtAdView.render();
                        if (mPopupBanner.getChildCount() > 0) {
                            mPopupBanner.removeAllViews();
                        }
                        mPopupBanner.addView(gdtAdView);
                        mPopupBanner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        Log.i(TAG, "GDT:onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        Log.i(TAG, "GDT:onRenderSuccess");
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        Log.i(TAG, "GDT:onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        Log.i(TAG, "GDT:onADClicked");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        Log.i(TAG, "GDT:onADClosed");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        Log.i(TAG, "GDT:onADLeftApplication");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Log.i(TAG, "GDT:onNoAD");
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView adView) {
                        Log.i(TAG, "GDT:onADOpenOverlay");
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView adView) {
                        Log.i(TAG, "GDT:onADCloseOverlay");
                    }
                });
        gdtExpressAd.loadAD(1);
    }

    @OnClick({R.id.link_dis_cancel, R.id.link_dis_confirm})
    public void onClickAction(View view) {
        if (view.getId() == R.id.link_dis_confirm) {
            if (listener != null) {
                listener.onConfirm(url);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad loader is created here, before onStart can reach loadTouTiaoAd, which uses it.
        adNative = TTAdManagerHolder.get().createAdNative(getContext());
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // The host activity must implement LinkConfirmListener, or this cast throws
        // ClassCastException.
        listener = (LinkConfirmListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //获取参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("EXTRA_URL");
        }

        // Drops the title bar; this must happen before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.link_dis_webvideo_dlg, container);
        // Fills mPopupBanner, mLink and mTips and wires the cancel and confirm views to
        // onClickAction.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gdtAdView != null) {
            gdtAdView.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        // A transparent window background lets the layout's own background and shape show through.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The dialog takes 85% of the screen width; for example, a screen 1080 px wide gives (int)
        // 918.0 = 918 px. The height wraps the content.
        lp.width = (int) (dm.widthPixels * 0.85);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TCAgent.onEvent(getContext(), "LINK_DIS_WEB_VIDEO");
        StatService.trackCustomEvent(getContext(), "LINK_DIS_WEB_VIDEO");

        //判断是否过审
        if (!VDMockAPI.isInAudit()) {
            loadAdByConfig();
        }
        mLink.setText(url);
        // The source label comes from VDMockAPI.getVideoSource applied to the same link.
        mTips.setText(String.format("来自于：%s", VDMockAPI.getVideoSource(url)));
    }

    /**
     * Callback the host activity implements to receive the confirmed link.
     */
    public interface LinkConfirmListener {
        void onConfirm(String url);
    }
}
