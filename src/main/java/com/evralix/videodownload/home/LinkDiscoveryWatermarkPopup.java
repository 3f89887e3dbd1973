/*
 * Shows the same centered URL confirmation dialog as LinkDiscoveryDialog, but fills its banner
 * from one of two ad networks picked on each start by weights from remote configuration. onCreate
 * creates the first network's ad client and treats the host activity as
 * LinkWatermarkConfirmListener. onCreateView reads "EXTRA_URL" and binds the views. onStart sizes
 * the window, logs an analytics event, loads an ad unless VDMockAPI reports audit mode, and fills
 * the link and source text. Both ad paths finish by replacing whatever is in mPopupBanner with the
 * newly rendered ad view.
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
import com.bytedance.sdk.openadsdk.TTAdConstant;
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

public class LinkDiscoveryWatermarkPopup extends DialogFragment {
  private static final String TAG = LinkDiscoveryWatermarkPopup.class.getSimpleName();

  @BindView(R.id.link_dis_link)
  TextView mLink;

  @BindView(R.id.link_dis_tips)
  TextView mTips;

  @BindView(R.id.link_dis_ad)
  ViewGroup mPopupBanner;

  private String url;

  private TTAdNative adNative;

  private NativeExpressAD gdtAdLoader;
  private NativeExpressADView gdtAdView;

  /**
   * Set just before the first network's ad is rendered. It is used only to log how long a failed
   * render took.
   */
  private long renderStartTime = 0;

  private TTNativeExpressAd ttAd;

  /**
   * Set to true on the first active-download callback and never reset.
   */
  private boolean downloadStarted = false;

  /**
   * Chooses the path in loadAdByStrategy: 1 runs loadCsjAd, 2 runs loadGdtAd, and any other value
   * loads nothing. The default of 1 means a failed config parse on the first start still loads the
   * first network's ad.
   */
  private int adStrategy = 1;

  private LinkWatermarkConfirmListener listener;

  /**
   * Attaches render callbacks to a loaded ad, so that on a successful render its view replaces the
   * banner's contents. A download listener is added only for ads whose interaction type is
   * download.
   */
  private void bindAdListeners(TTNativeExpressAd ad) {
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
        // The view is added here rather than at load time, so the banner stays empty until
        // rendering succeeds.
        mPopupBanner.removeAllViews();
        mPopupBanner.addView(view);
      }
    });
    if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
      return;
    }

    ad.setDownloadListener(new TTAppDownloadListener() {
      @Override
      public void onIdle() {
      }

      @Override
      public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        //防止重复事件
        if (!downloadStarted) {
          downloadStarted = true;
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
   * Chooses an ad path by weight and then loads it. If reading or parsing the config throws, the
   * stack trace is printed and adStrategy keeps its earlier value. The analytics events are
   * recorded on every call, whichever path runs.
   */
  private void loadAdByStrategy() {
    try {
      // The second argument is the fallback when no custom property is set: keys 1 and 2, each
      // with weight 5.
      String json = StatConfig.getCustomProperty("ADW_HOME_BANNER",
          "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
      ArrayList<WeightBean> weightBeans = AppUtils.gson.fromJson(json, new TypeToken<ArrayList<WeightBean>>() {
      }.getType());
      // AppUtils.pickByWeight turns the parsed key and weight list into a key, which then decides
      // the branch below.
      adStrategy = AppUtils.pickByWeight(weightBeans);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 统计
    TCAgent.onEvent(getContext(), "BANNER_LOAD_LINK_DIS_WATERMARK");
    StatService.trackCustomEvent(getContext(), "BANNER_LOAD_LINK_DIS_WATERMARK");

    if (adStrategy == 1) {
      loadCsjAd();
    } else if (adStrategy == 2) {
      loadGdtAd();
    }
  }

  /**
   * 穿山甲
   */
  private void loadCsjAd() {
    // Clears any earlier banner before the request, so an error or an empty result leaves the
    // banner blank rather than showing an old ad.
    mPopupBanner.removeAllViews();
    float expressViewWidth = 280F;
    float expressViewHeight = 0F;
    AdSlot adSlot = new AdSlot.Builder()
        .setCodeId("YOUR_CSJ_CODE_ID")
        .setSupportDeepLink(true)
        .setAdCount(1)
        .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
        .build();
    adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int code, String message) {
        mPopupBanner.removeAllViews();
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty result returns early, leaving the banner cleared by the removeAllViews
        // above.
        if (ads == null || ads.size() == 0) {
          return;
        }
        // Only the first ad is used. Listeners are bound before render so the render callbacks
        // reach bindAdListeners' handlers. renderStartTime is stamped right before render for the
        // failure log.
        ttAd = ads.get(0);
        bindAdListeners(ttAd);
        renderStartTime = System.currentTimeMillis();
        ttAd.render();
      }
    });
  }

  /**
   * 腾讯
   */
  private void loadGdtAd() {
    // Requests one full-width, auto-height ad from the second network. Every callback below only
    // logs, except onADLoaded, which shows the ad.
    ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    gdtAdLoader = new NativeExpressAD(getContext(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_PLACEMENT_ID", new NativeExpressAD.NativeExpressADListener() {
      @Override
      public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "GDT:onADClicked");
      }

      @Override
      public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "GDT:onADCloseOverlay");
      }

      @Override
      public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "GDT:onADClosed");
      }

      @Override
      public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "GDT:onADExposure");
      }

      @Override
      public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "GDT:onADLeftApplication");
      }

      @Override
      public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "GDT:onADLoaded");
        // Destroys the previous ad view before replacing it, so a later load does not keep the old
        // one alive.
        if (gdtAdView != null) {
          gdtAdView.destroy();
        }
        gdtAdView = list.get(0);
        // Unlike the first path, this ad is rendered before it is added, and the banner is then
        // made visible explicitly.
        gdtAdView.render();
        if (mPopupBanner.getChildCount() > 0) {
          mPopupBanner.removeAllViews();
        }
        mPopupBanner.addView(gdtAdView);
        mPopupBanner.setVisibility(View.VISIBLE);
      }

      @Override
      public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "GDT:onADOpenOverlay");
      }

      @Override
      public void onNoAD(AdError adError) {
        Log.i(TAG, "GDT:onNoAD");
      }

      @Override
      public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "GDT:onRenderFail");
      }

      @Override
      public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "GDT:onRenderSuccess");
      }
    });
    gdtAdLoader.loadAD(1);
  }

  public interface LinkWatermarkConfirmListener {
    void onConfirm(String url);
  }

  @OnClick({R.id.link_dis_cancel, R.id.link_dis_confirm})
  public void onClickAction(View view) {
    // Both buttons dismiss the dialog, and only confirm passes the url to a non-null listener.
    if (view.getId() == R.id.link_dis_confirm && listener != null) {
      listener.onConfirm(url);
    }
    dismiss();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The ad client is created once per fragment and reused by every loadCsjAd call triggered from
    // onStart.
    adNative = TTAdManagerHolder.get().createAdNative(getContext());
    setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    // Throws ClassCastException unless the host activity implements LinkWatermarkConfirmListener.
    listener = (LinkWatermarkConfirmListener) getActivity();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Bundle args;
    if ((args = getArguments()) != null) {
      url = args.getString("EXTRA_URL");
    }
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.link_dis_watermark_dlg, container);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the last ad view loaded by the second path when the fragment is destroyed.
    if (gdtAdView != null) {
      gdtAdView.destroy();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    WindowManager.LayoutParams params = window.getAttributes();
    params.gravity = Gravity.CENTER;
    // The window is 85% of the screen width: a 720-pixel display gives (int)(720 × 0.85) = 612
    // pixels.
    params.width = (int) (dm.widthPixels * 0.85);
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(params);
    // 统计
    TCAgent.onEvent(getContext(), "LINK_DIS_WATERMARK");
    StatService.trackCustomEvent(getContext(), "LINK_DIS_WATERMARK");

    // In audit mode no ad is requested and no banner event is logged, but the link and source text
    // are still filled below.
    if (!VDMockAPI.isInAudit()) {
      // 加载广告
      loadAdByStrategy();
    }

    mLink.setText(url);
    // The tips line shows the source that VDMockAPI derives from the same url shown above it.
    mTips.setText(String.format("来自于：%s", VDMockAPI.getVideoSource(url)));
  }

}
