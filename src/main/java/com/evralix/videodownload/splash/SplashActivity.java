/*
 * Runs the launch screen: it asks for any missing runtime permissions, then chooses between two ad
 * networks' splash ads by weight and moves on to MainActivity. A 5-second timer on `handler` goes
 * to the main screen unless `adLoaded` was set or a callback cancelled the timer. If the chosen
 * network fails, the other one is tried once. Skip, end of the ad, timeout, the tap on the skip
 * view, or coming back after the screen was stopped all lead to goToMain. goToMain clears the
 * handler and then finishes this activity.
 */
package com.evralix.videodownload.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.videodownload.R;
import com.evralix.videodownload.api.TTAdManagerHolder;
import com.evralix.videodownload.api.VDMockAPI;
import com.evralix.videodownload.api.bean.WeightBean;
import com.evralix.videodownload.base.BaseActivity;
import com.evralix.videodownload.home.MainActivity;
import com.evralix.videodownload.utils.AppUtils;
import com.evralix.videodownload.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
  @BindView(R.id.splash_container)
  ViewGroup mSplashContainer;
  @BindView(R.id.skip_view)
  TextView splashSkip;

  private Handler handler = new Handler();
  /**
   * Set only when the TT splash callback fires; the fallback timers check it before leaving.
   */
  private boolean adLoaded = false;
  /**
   * Set in onStop, so that onResume can tell a return to the screen from its first start.
   */
  private boolean stopped = false;
  private SplashAD splashAd;

  private TTAdNative ttAdNative;
  /**
   * Stays 1 if the weight config cannot be parsed; 1 selects loadTtSplash, 2 selects
   * loadGdtSplash, and any other value loads no ad, leaving only the timer.
   */
  private int adSource = 1;

  @Override
  protected int getLayoutId() {
    return R.layout.splash_act;
  }

  /**
   * An empty result array counts as granted, since no entry is denied.
   */
  private boolean allPermissionsGranted(int[] grantResults) {
    for (int result : grantResults) {
      if (result == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    ttAdNative = TTAdManagerHolder.get().createAdNative(this);
  }

  @Override
  protected void initViews() {
    super.initViews();
    // This fallback is cancelled by goToMain, by onADPresent and onSplashAdLoad clearing the
    // handler, or is ignored once adLoaded is true.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!SplashActivity.this.adLoaded) {
          SplashActivity.this.goToMain();
        }
      }
    }, 5000);

    // Runtime permissions exist only from Android M, so older versions go straight to choosing the
    // ad.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      checkPermissions();
    } else {
      chooseAdSource();
    }
  }

  private void goToMain() {
    handler.removeCallbacksAndMessages(null);
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  @TargetApi(Build.VERSION_CODES.M)
  private void checkPermissions() {
    List<String> requests = new ArrayList<>();
    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
        PackageManager.PERMISSION_GRANTED) {
      requests.add(Manifest.permission.READ_PHONE_STATE);
    }
    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
        PackageManager.PERMISSION_GRANTED) {
      requests.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
        PackageManager.PERMISSION_GRANTED) {
      requests.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }
    if (requests.size() == 0) {
      chooseAdSource();
    } else {
      String[] aReqs = new String[requests.size()];
      requests.toArray(aReqs);
      // The answer arrives in onRequestPermissionsResult, which accepts only this same request
      // code.
      requestPermissions(aReqs, 0x400);
    }
  }

  private void chooseAdSource() {
    // In audit mode no ad is loaded, and the pending timer alone leads to MainActivity after 5
    // seconds.
    if (VDMockAPI.isInAudit()) {
      return;
    }
    try {
      // The weights come from a remote custom property; the default lists keys 1 and 2 with weight
      // 5 each.
      String json = StatConfig.getCustomProperty(
          "ADW_SPLASH", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
      ArrayList<WeightBean> beans =
          AppUtils.gson.fromJson(json, new TypeToken<ArrayList<WeightBean>>(){}.getType());
      adSource = AppUtils.pickByWeight(beans);
    } catch (Exception e) {
      e.printStackTrace();
    }
    TCAgent.onEvent(this, "SPLASH_LOAD");
    StatService.trackCustomEvent(this, "SPLASH_LOAD");
    if (adSource == 1) {
      loadTtSplash();
    } else if (adSource == 2) {
      loadGdtSplash();
    }
  }

  private void loadGdtSplash() {
    splashAd = new SplashAD(this, splashSkip, "YOUR_GDT_APP_ID",
        "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
      @Override
      public void onADDismissed() {
        SplashActivity.this.goToMain();
      }

      @Override
      public void onNoAD(AdError adError) {
        // The fallback chain stops after two tries. If GDT was chosen first (adSource 2), a miss
        // here tries TT; if TT was first, TT has already failed, so the app leaves.
        if (adSource == 2) {
          loadTtSplash();
        } else {
          SplashActivity.this.goToMain();
        }
      }

      @Override
      public void onADPresent() {
        TCAgent.onEvent(SplashActivity.this, "GDT_SPLASH_PRESENT");
        StatService.trackCustomEvent(SplashActivity.this, "GDT_SPLASH_PRESENT");
        // Cancels the fallback timer without setting adLoaded, so the ad can stay past 5 seconds.
        handler.removeCallbacksAndMessages(null);
      }

      @Override
      public void onADClicked() { }

      @Override
      public void onADTick(long millisUntilFinished) {
        // Rounds to whole seconds; for example, 4600 ms left gives 4.6, shown as 5.
        splashSkip.setText(String.format("跳过 | %ds", Math.round(millisUntilFinished / 1000f)));
        splashSkip.setBackgroundResource(R.drawable.splash_skip_bg);
        splashSkip.setVisibility(View.VISIBLE);
      }

      @Override
      public void onADExposure() { }

      @Override
      public void onADLoaded(long l) { }
    }, 0);
    // The skip view passed to the constructor is the one updated in onADTick.
    splashAd.fetchAndShowIn(mSplashContainer);
  }

  private void loadTtSplash() {
    AdSlot adSlot = new AdSlot.Builder()
        .setCodeId("YOUR_TT_SPLASH_CODE_ID")
        .setSupportDeepLink(true)
        .setImageAcceptedSize(1080, 1920)
        .build();

    ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
      @Override
      @MainThread
      public void onError(int code, String message) {
        // Mirrors the GDT rule: a TT failure falls back to GDT only when TT was the first choice.
        if (adSource == 1) {
          loadGdtSplash();
        } else {
          goToMain();
        }
      }

      @Override
      @MainThread
      public void onTimeout() {
        SplashActivity.this.goToMain();
      }

      @Override
      @MainThread
      public void onSplashAdLoad(TTSplashAd ad){
        // Set before the null check, so a null ad also cancels the fallback; it then goes
        // straight to the main screen.
        adLoaded = true;
        handler.removeCallbacksAndMessages(null);

        if (ad == null) {
          goToMain();
          return;
        }
        View view = ad.getSplashView();
        // The container is cleared so that only the TT splash view is shown.
        SplashActivity.this.mSplashContainer.removeAllViews();
        SplashActivity.this.mSplashContainer.addView(view);
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {
            Log.d(TAG, "onAdClicked");
          }

          @Override
          public void onAdShow(View view, int type) {
            TCAgent.onEvent(SplashActivity.this, "TT_SPLASH_PRESENT");
            StatService.trackCustomEvent(SplashActivity.this, "TT_SPLASH_PRESENT");
            // The TT splash view is shown without the GDT skip label, so that label is hidden.
            splashSkip.setVisibility(View.GONE);
          }

          @Override
          public void onAdSkip() {
            goToMain();
          }

          @Override
          public void onAdTimeOver() {
            goToMain();
          }
        });
      }
    }, 5000);
  }

  @OnClick(R.id.skip_view)
  public void onSplashSkip() {
    goToMain();
  }

  /**
   * Left empty so that Back cannot leave the splash screen.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes Back and Home here, so neither key reaches the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Any denial or unexpected request code sends the user to the app's system settings page; no
    // ad loads and the fallback from initViews still runs.
    if(requestCode != 0x400 || !allPermissionsGranted(grantResults)) {
      ToastUtils.show("请授予获取手机信息权限。");
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.parse("package:" + getPackageName()));
      startActivity(intent);
    } else {
      // Restarts the 5-second fallback, counted from the moment permission was granted.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (!SplashActivity.this.adLoaded) {
            SplashActivity.this.goToMain();
          }
        }
      }, 5000);
      chooseAdSource();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    this.stopped = true;
  }

  @Override
  protected void onResume() {
    // Once the activity has been stopped (for example, after the settings page or an ad opened),
    // coming back skips the ad and goes to MainActivity.
    if (this.stopped) {
      handler.removeCallbacksAndMessages(null);
      goToMain();
    }
    super.onResume();
  }
}
