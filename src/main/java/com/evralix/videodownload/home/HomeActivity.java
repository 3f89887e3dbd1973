/*
 * Runs the home screen of a short-video downloader: a pasted or clipboard link is sent to
 * VDMockAPI.parseVideo, and a good result is shown with a player, title and source. The copy and
 * save buttons store the chosen action in pendingAction. A random, remotely configured check may
 * first route the user through a reward-video popup and ad. onVideoActionDone then carries out
 * that stored action, either copying the watermark-free URL or downloading it to storage, and
 * resets it. Banner and reward ads each come from one of two SDKs (TT or GDT), chosen by a
 * weighted key read from StatConfig.
 */
package com.evralix.videodownload.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import prefs.util.PrefsUtil;

import butterknife.BindView;
import butterknife.OnClick;

import okhttp3.Response;
import okhttp3.Call;

import cn.jzvd.JZVideoPlayer;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.videodownload.R;
import com.evralix.videodownload.api.ResultCallback;
import com.evralix.videodownload.api.TTAdManagerHolder;
import com.evralix.videodownload.api.VDMockAPI;
import com.evralix.videodownload.api.bean.RateBean;
import com.evralix.videodownload.api.bean.VideoParseResp;
import com.evralix.videodownload.api.bean.WeightBean;
import com.evralix.videodownload.base.BaseActivity;
import com.evralix.videodownload.base.IADWebviewActivity;
import com.evralix.videodownload.utils.AppUtils;
import com.evralix.videodownload.utils.ToastUtils;
import com.evralix.videodownload.utils.ShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Also acts as the listener for the link-found dialog (onConfirm) and the reward popup
 * (onWatchRewardConfirmed), which is how those dialogs hand control back to the parse and ad
 * flows.
 */
public class HomeActivity extends BaseActivity implements LinkDiscoveryDialog.LinkDialogConfirmListener, WatchRewardVideoPopup.RewardPopupListener {

    private static final String TAG = HomeActivity.class.getSimpleName();

    @BindView(R.id.video_url_input)
    EditText videoUrl;
    @BindView(R.id.video_result_group)
    ViewGroup gVideoResult;
    @BindView(R.id.banner_container)
    ViewGroup mHomeBanner;
    @BindView(R.id.video_player)
    JZVideoPlayer videoPlayer;
    @BindView(R.id.video_title)
    TextView videoTitle;
    @BindView(R.id.video_source)
    TextView videoSource;

    /**
     * Hidden with INVISIBLE, not GONE, in showVideoResult for one channel, so the layout keeps its
     * space.
     */
    @BindView(R.id.video_save)
    Button videoSave;

    private ProgressDialog progressDialog;
    /**
     * Last successful parse; read by the copy and save paths and by the player setup, and replaced
     * on each successful parse.
     */
    private VideoParseResp parseResult;

    private ClipboardManager clipboardManager;

    /**
     * Created once and reused; each clipboard hit replaces its arguments with the newly found URL.
     */
    private LinkDiscoveryDialog linkDialog;

    private WatchRewardVideoPopup rewardPopup;

    private TTAdNative adNative;
    private TTNativeExpressAd bannerAd;
    private TTRewardVideoAd rewardVideoAd;
    private NativeExpressAD gdtBannerAd;
    private NativeExpressADView gdtBannerView;
    private RewardVideoAD gdtRewardVideoAd;

    /**
     * Key 1 selects the TT SDK and key 2 selects GDT; 1 is kept when reading or parsing the remote
     * config throws.
     */
    private int bannerAdType = 1, copySaveAdType = 1;
    /**
     * Holds the button that started a copy or save until onVideoActionDone runs it. The start
     * value 240 matches neither button id, so a call made before any click takes the thank-you
     * branch. It is reset to 0 after a completed action.
     */
    private int pendingAction = 240;
    /**
     * Wires a loaded TT express banner: once it renders, its view replaces whatever the banner
     * container holds. This method sets up listeners only; the caller must still call render().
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
                // adRequestTime is stamped just before render(), so this logs the milliseconds
                // that rendering took before it failed.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - adRequestTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first keeps exactly one ad view in the container, even if an earlier
                // banner is still attached.
                mHomeBanner.removeAllViews();
                mHomeBanner.addView(view);
            }
        });
        //设置dislike弹窗
        setupDislike(ad, true);
        // A download listener is attached only for ads whose click installs an app; the only state
        // it touches is the downloadStarted flag.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    if (!downloadStarted) {
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * With useCustomDialog true, the SDK's filter words feed a custom dialog; when there are none,
     * the method returns and no dislike handling is set. In both modes, choosing a reason empties
     * the banner container.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean useCustomDialog) {
        if (useCustomDialog) {
            //使用自定义的dislike：
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            DislikeCustomDialog dislikeDialog = new DislikeCustomDialog(this, words);
            dislikeDialog.setSelectListener(new DislikeCustomDialog.OnWordSelectedListener() {
                @Override
                public void onWordSelected(FilterWord word) {
                    mHomeBanner.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            ad.setDislikeCallback(HomeActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    mHomeBanner.removeAllViews();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Scans the first clipboard item for web URLs and stops at the first one
     * VDMockAPI.isWatermarkVideo accepts. That URL is put into the input box and offered in the
     * link dialog. Text with no accepted URL changes nothing.
     */
    private void checkClipboard() {
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null)
            return;
        ClipData.Item item = clip.getItemAt(0);
        if (item == null || item.getText() == null) {
            return;
        }

        String content = item.getText().toString();

        Matcher matcher = Patterns.WEB_URL.matcher(content);

        while(matcher.find()) {
            if(VDMockAPI.isWatermarkVideo(matcher.group())){
                videoUrl.setText(matcher.group());
                if(linkDialog == null) {
                    linkDialog = new LinkDiscoveryDialog();
                }
                Bundle args = new Bundle();
                args.putString("EXTRA_URL", matcher.group());
                linkDialog.setArguments(args);
                linkDialog.show(getSupportFragmentManager(), LinkDiscoveryDialog.class.getSimpleName());
                break;
            }
        }
    }

    /**
     * Decides per click whether a reward video is required. The remote JSON gives an enable flag
     * and a rate; with the default rate of 0.3, Math.random() falls below it about 30% of the
     * time. Any failure in reading or parsing returns false, so the action runs without an ad.
     */
    private boolean shouldWatchRewardVideo(){
        String reward = "{\"enable\":true, \"rate\":0.3}";
        try {
            // The local JSON is only the fallback passed to getCustomProperty; a value set
            // remotely replaces it.
            reward = StatConfig.getCustomProperty("ADR_NEED_WATCH_VIDEO", reward);
            RateBean rateBean = AppUtils.gson.fromJson(reward, new TypeToken<RateBean>(){}.getType());
            if(rateBean.isEnable() && Math.random() < rateBean.getRate()){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Single exit point of the copy and save flow, reached directly from the buttons or after a
     * reward ad closes or fails. Both analytics services log the event, then the stored action
     * runs.
     */
    private void onVideoActionDone(){
        StatService.trackCustomEvent(this, "COPY_OR_SAVE");
        TCAgent.onEvent(this, "COPY_OR_SAVE");
        // Copy puts the watermark-free video URL on the clipboard as plain text. Nothing happens
        // when no parse result exists yet.
        if(pendingAction == BTN_ID_COPY_NO_WATERMARK){
            if(parseResult != null){
                ClipData data = ClipData.newPlainText("VideoUrl", parseResult.video.video_without_watermark);
                clipboardManager.setPrimaryClip(data);
                ToastUtils.show("视频地址已复制到粘贴板");
            }
        }else if(pendingAction == BTN_ID_SAVE_NO_WATERMARK){
            // Without storage permission it asks for it and returns early. In that case
            // pendingAction stays at the save id and the result panel stays visible.
            if(hasStoragePermission()) {
                if (parseResult != null) {
                    saveVideo();
                }else{
                    ToastUtils.show("未找到已解析短视频");
                }
            }else{
                requestStoragePermission();
                return;
            }

        }else{
            ToastUtils.show("多谢支持");
        }

        // After the action, the result panel is hidden and the banner slot is shown again.
        gVideoResult.setVisibility(View.GONE);
        mHomeBanner.setVisibility(View.VISIBLE);

        pendingAction = 0;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasStoragePermission() {
        int result_write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result_read = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        return result_write != PackageManager.PERMISSION_DENIED && result_read != PackageManager.PERMISSION_DENIED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        List<String> permissionNeeded = new ArrayList<>();
        permissionNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Asks for both storage permissions in one system dialog, using request code 1024.
        requestPermissions(permissionNeeded.toArray(new String[permissionNeeded.size()]), 1024);
    }

    /**
     * Picks the banner SDK by weight from remote config. The default list gives keys 1 and 2 a
     * weight of 5 each. A picked key other than 1 or 2 loads no banner.
     */
    private void loadBannerAd(){
        String homeAdType = "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]";
        try {
            homeAdType = StatConfig.getCustomProperty("ADW_HOME_BANNER", homeAdType);
            bannerAdType = AppUtils.pickByWeight(AppUtils.gson.fromJson(
                    homeAdType, new TypeToken<ArrayList<WeightBean>>() {
                    }.getType()));
        }catch (Exception e){
            e.printStackTrace();
        }
        if(bannerAdType == 1) {
            loadTTBannerAd();
        }else if(bannerAdType == 2){
            loadGdtBannerAd();
        }
    }

    /**
     * Requests one TT express banner at an accepted width of 300. The first returned ad is bound
     * and rendered, and an empty result leaves the container as it was.
     */
    private void loadTTBannerAd(){
        mHomeBanner.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945076796")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error the container is emptied, so no stale ad stays on screen.
                mHomeBanner.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if(ads == null || ads.size() == 0){
                    return;
                }
                bannerAd = ads.get(0);
                bindExpressAd(bannerAd);
                // Stamped after binding but before render(), so the render-fail log measures only
                // render time.
                adRequestTime = System.currentTimeMillis();
                bannerAd.render();
            }
        });
    }

    /**
     * Requests one GDT express banner at full width and automatic height. Each load destroys the
     * previous GDT view before adding the new one, so only one stays alive and attached. The other
     * callbacks only log.
     */
    private void loadGdtBannerAd(){
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        gdtBannerAd = new NativeExpressAD(this, adSize, "1108143782", "5040567190273896", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i(TAG, "GDT:onADLoaded");
                if (gdtBannerView != null) {
                    gdtBannerView.destroy();
                }
                // Only the first view is used, since a single ad was requested from loadAD(1).
                gdtBannerView = list.get(0);
                gdtBannerView.render();
                if (mHomeBanner.getChildCount() > 0) {
                    mHomeBanner.removeAllViews();
                }
                mHomeBanner.addView(gdtBannerView);
                // The container is made visible here because showVideoResult may have hidden it.
                mHomeBanner.setVisibility(View.VISIBLE);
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
        gdtBannerAd.loadAD(1);
    }

    /**
     * Set on the first active-download callback of a TT banner ad and never cleared.
     */
    private boolean downloadStarted = false;
    private long adRequestTime = 0;

    /**
     * Same weighted choice as the banner, read from the ADW_COPY_SAVE key, here choosing which SDK
     * serves the reward video. An unknown key loads nothing, so onVideoActionDone is not reached
     * for that click.
     */
    private void loadRewardAd(){
        String copySaveAd = "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]";
        try {
            copySaveAd = StatConfig.getCustomProperty("ADW_COPY_SAVE", copySaveAd);
            copySaveAdType = AppUtils.pickByWeight(AppUtils.gson.fromJson(
                    copySaveAd, new TypeToken<ArrayList<WeightBean>>() {
                    }.getType()));
        }catch (Exception e){
            e.printStackTrace();
        }
        if(copySaveAdType == 1) {
            loadTTRewardVideo();
        }else if(copySaveAdType == 2){
            loadGdtRewardVideo();
        }
    }

    /**
     * Loads a vertical TT reward video for the current user id and shows it as soon as it loads.
     * Both a load error and closing the ad go to onVideoActionDone, so the user's copy or save
     * still runs whether or not the ad played.
     */
    private void loadTTRewardVideo(){
        Log.i(TAG, "TT - loadTTRewardVideo");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945076434")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("开启任务奖励")
                .setRewardAmount(1)
                .setUserID(AppUtils.getUserId())
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, String.format("loadRewardVideoAd:onError-%d, %s", code, message));
                onVideoActionDone();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                rewardVideoAd = ttRewardVideoAd;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i(TAG, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i(TAG, "onAdClose");
                        // Runs on close, not on reward verification, so skipping the video still
                        // completes the action.
                        onVideoActionDone();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "onVideoComplete");
                        // Only full plays are counted in the analytics events; skips and closes
                        // are not.
                        TCAgent.onEvent(HomeActivity.this, "TT_REWARD_VIDEO");
                        StatService.trackCustomEvent(HomeActivity.this, "TT_REWARD_VIDEO");
                    }

                    @Override
                    public void onVideoError() {
                        Log.i(TAG, "onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i(TAG, "onSkippedVideo");
                    }
                });
                rewardVideoAd.showRewardVideoAd(HomeActivity.this);
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * GDT version of the reward flow: load, then show immediately in onADLoad. Closing the ad or
     * any error finishes the stored action, and a full play is logged to both analytics services.
     */
    private void loadGdtRewardVideo(){
        Log.i(TAG, "GDT - loadGDTRewardVideo");
        gdtRewardVideoAd = new RewardVideoAD(this, "1108143782", "3041302255350829", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.i(TAG, "GDT - onADLoad ");
                gdtRewardVideoAd.showAD();
            }

            @Override
            public void onVideoCached() {
                Log.i(TAG, "GDT - onVideoCached ");
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                Log.i(TAG, "GDT - onReward ");
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {
                TCAgent.onEvent(HomeActivity.this, "GDT_REWARD_VIDEO");
                StatService.trackCustomEvent(HomeActivity.this, "GDT_REWARD_VIDEO");
            }

            @Override
            public void onADClose() {
                onVideoActionDone();
            }

            @Override
            public void onError(AdError adError) {
                Log.i(TAG, "GDT - onError " + adError.getErrorMsg());
                onVideoActionDone();
            }
        });
        gdtRewardVideoAd.loadAD();
    }

    /**
     * Values stored in pendingAction; the click handler sets one and onVideoActionDone checks
     * them.
     */
    private static final int BTN_ID_COPY_NO_WATERMARK = 241;
    private static final int BTN_ID_SAVE_NO_WATERMARK = 242;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_act_home;
    }

    /**
     * The clipboard manager and the TT ad-native instance created here are used later by
     * checkClipboard, the copy action, and both TT loaders.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        adNative = TTAdManagerHolder.get().createAdNative(this);
    }

    /**
     * The URL argument is not used: checkClipboard has already put it into the input box, and
     * parseVideo reads it from there.
     */
    @Override
    public void onConfirm(String url) {
        parseVideo();
    }

    /**
     * Builds the underlined share link, loads the banner, and shows the agreement popup until the
     * user has accepted it once.
     */
    @Override
    protected void initViews() {
        super.initViews();

        SpannableString ss = new SpannableString("分享给好友");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                StatService.trackCustomEvent(HomeActivity.this, "SHARE_TO_FRIENDS");
                ShareUtil.share(HomeActivity.this, R.mipmap.ic_launcher, "发你视频下载", "抖音，快手去水印解析下载", "https://sj.qq.com/myapp/detail.htm?apkName=com.evralix.videodownload", 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView shareView = findViewById(R.id.share_friends);
        shareView.setText(ss);
        // LinkMovementMethod is what sends taps to the ClickableSpan; without it the text would
        // not respond.
        shareView.setMovementMethod(LinkMovementMethod.getInstance());

        loadBannerAd();
        // The flag is stored only on agreement. Refusing closes the activity, so the popup returns
        // on the next launch.
        if(!PrefsUtil.getFlag(0, "tag_anp_agree")){
            AnPPopup anPPopup = new AnPPopup(this, new AnPPopup.AnPAgreeListener() {
                @Override
                public void onAgree() {
                    PrefsUtil.setFlag("tag_anp_agree");
                }

                @Override
                public void onRefuse() {
                    HomeActivity.this.finish();
                }
            });
            anPPopup.show();
        }
    }

    /**
     * Checks the input, shows a progress dialog, and sends the URL to VDMockAPI.parseVideo. The
     * callback stores a good result and shows it on the UI thread. An HTTP failure, a non-zero
     * result code, or a network error each dismiss the dialog and show a message.
     */
    public void parseVideo() {
        StatService.trackCustomEvent(this, "PARSE_VIDEO_CLICK");
        TCAgent.onEvent(this, "PARSE_VIDEO_CLICK");
        // Input of 10 characters or fewer is rejected before any request; for example, an
        // 11-character string is sent. getEditableText().toString() does not return null, so the
        // length test is the check that matters.
        if(videoUrl.getEditableText().toString() == null || videoUrl.getEditableText().toString().length() <= 10){
            gVideoResult.setVisibility(View.GONE);
            mHomeBanner.setVisibility(View.VISIBLE);
            ToastUtils.show("请粘贴有效的短视频链接");
            return;
        }

        gVideoResult.setVisibility(View.GONE);
        progressDialog = ProgressDialog.show(this, "提示", "正在解析中", false, true);
        VDMockAPI.parseVideo( videoUrl.getEditableText().toString(), new ResultCallback(){
            public void handleResponse(Response httpResponse, VideoParseResp response) {
                if(httpResponse.isSuccessful()) {
                    Log.i(TAG, response.toString());
                    // An HTTP success can still carry a failed parse, which shows up as a non-zero
                    // code in the body.
                    if (response.code != 0) {
                        showParseError("解析失败，请检查短视频地址");
                    } else {
                        // Assigned before posting to the UI thread, so showVideoResult reads the
                        // new result.
                        parseResult = response;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showVideoResult();
                            }
                        });

                    }
                } else {
                    showParseError("解析失败，请检查短视频地址");
                }
            }

            @Override
            public void onSuccess(Response httpResponse, Object o) {
                // The callback delivers an untyped Object; it is cast here on the assumption that
                // VDMockAPI sends a VideoParseResp.
                handleResponse(httpResponse, (VideoParseResp)o);
            }

            @Override
            public void onFailure(Call httpCall, Exception e) {
                showParseError("网络异常，请稍后重试");
            }
        });

    }

    /**
     * Only the dismiss is posted to the UI thread because the callbacks can arrive off it.
     */
    private void showParseError(String msg) {
        runOnUiThread(() -> progressDialog.dismiss());
        ToastUtils.show(msg);
    }

    /**
     * Swaps the banner for the result panel and starts playing the watermark-free URL. It runs on
     * the UI thread and expects parseResult to be set.
     */
    public void showVideoResult(){
        mHomeBanner.setVisibility(View.GONE);
        progressDialog.dismiss();
        gVideoResult.setVisibility(View.VISIBLE);
        if("oppo".equals(AppUtils.getChannel())){
         videoSave.setVisibility(View.INVISIBLE);
        }
        // Clearing the clipboard stops checkClipboard in the next onResume from offering the same
        // link again.
        if(clipboardManager != null) {
            clipboardManager.setText(null);
        }
        // A result with missing video fields throws here; the exception is logged and the panel
        // stays shown with whatever was already set.
        try {
            videoTitle.setText(parseResult.video.title);
            videoSource.setText(parseResult.video.source);
            videoPlayer.setUp(parseResult.video.video_without_watermark, JZVideoPlayer.SCREEN_WINDOW_NORMAL, parseResult.video.title);
            videoPlayer.startVideo();
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Called from the reward popup once the user agrees; the stored pendingAction waits until the
     * ad finishes.
     */
    @Override
    public void onWatchRewardConfirmed() {
        StatService.trackCustomEvent(this, "LOAD_REWARD_VIDEO");
        TCAgent.onEvent(this, "LOAD_REWARD_VIDEO");
        loadRewardAd();
    }

    /**
     * Downloads the watermark-free video with FileDownloader to DCIM/Fani, named by the current
     * time. For example, a save at 1700000000000 ms writes .../DCIM/Fani/1700000000000.mp4. On
     * completion a media-scan broadcast makes the file visible in the gallery. Expects parseResult
     * to be set; onVideoActionDone checks for it.
     */
    public void saveVideo(){
        // The folder must exist before the download writes its file path.
        createSaveDirectory();
        progressDialog = ProgressDialog.show(this, "提示", "正在保存视频", false, true);
        String fileLoc = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Fani/";
        String videoSavePath = fileLoc + System.currentTimeMillis() + ".mp4";
        FileDownloader.getImpl().create(parseResult.video.video_without_watermark).setPath(videoSavePath).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFar, int total) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                progressDialog.dismiss();
                ToastUtils.show("视频保存失败");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFar, int total) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                File videoFile = new File(task.getTargetFilePath());
                // The scan is sent only if the file is actually on disk; the toast and dismiss
                // happen either way.
                if(videoFile.exists()){
                    Uri uri = Uri.fromFile(videoFile);
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(uri);
                    sendBroadcast(scanIntent);
                }
                Log.i(TAG, "Video save to :" + videoFile.getPath());
                progressDialog.dismiss();
                ToastUtils.show("视频已保存到相册");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFar, int total) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();

    }

    /**
     * mkdir creates only the last folder, so DCIM must already exist. The call is skipped without
     * storage permission, and an existing folder is left as it is. The doubled slash still
     * resolves to DCIM/Fani.
     */
    public void createSaveDirectory() {
        if(hasStoragePermission()) {
            String fileLoc = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/";
            File fileDir = new File(fileLoc + "/Fani");
            fileDir.mkdir();
        }
    }

    /**
     * Dispatches all bound buttons by view id. Copy and save share the same logic: record the
     * action, then either show the reward popup or run the action at once.
     */
    @OnClick({R.id.parse_video, R.id.page_help, R.id.video_copy, R.id.video_save, R.id.user_agreement, R.id.privacy})
    public void onUserAction(View v){
        if(v.getId() == R.id.parse_video){
            parseVideo();
        }else if(v.getId() == R.id.page_help){
            VDHelpActivity.start(this);
        }else if(v.getId() == R.id.video_copy){
            pendingAction = BTN_ID_COPY_NO_WATERMARK;
            if(shouldWatchRewardVideo()) {
                // The popup is built once with the action of the first click. The action that
                // finally runs is read from the pendingAction field set just above.
                if(rewardPopup == null) {
                    rewardPopup = new WatchRewardVideoPopup(this, pendingAction);
                }
                rewardPopup.show();
                return;
            }
            onVideoActionDone();
        }else if(v.getId() == R.id.video_save){
            pendingAction = BTN_ID_SAVE_NO_WATERMARK;
            if(shouldWatchRewardVideo()){
                if(rewardPopup == null) {
                    rewardPopup = new WatchRewardVideoPopup(this, pendingAction);
                }
                rewardPopup.show();
                return;
            }
            onVideoActionDone();
        }else if(v.getId() == R.id.user_agreement){
            IADWebviewActivity.start(this, "http://static.appsite.example/fani/agreement_fani.html");
        }else if(v.getId() == R.id.privacy){
            IADWebviewActivity.start(this, "http://static.appsite.example/fani/privacy_fani.html");
        }
    }

    /**
     * Stops and releases every JZVideoPlayer so the preview does not keep playing in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An open link dialog from an earlier visit is dismissed before the clipboard is checked
        // again, so a fresh dialog is not stacked on top of it.
        if (linkDialog != null && linkDialog.isAdded()) {
            linkDialog.dismiss();
        }
        checkClipboard();
    }
}
