/*
 * Lets the user paste a short-video link, sends it to a parse API, plays the returned
 * watermark-free video, and then copies its address or downloads it to the album. A clipboard
 * check on each resume and the paste button fill the input and open a confirmation popup, whose
 * confirm callback starts parsing. While a parse runs, a dot animation ticks on the main Handler
 * until a result arrives or about 21 ticks pass. When a result is shown, a remote-config rate
 * decides whether copy or save must first show a reward video ad, whose close callback runs the
 * pending action. A finished download is recorded in the local database and may submit a coin sign
 * task loaded in the background at start; banner and reward ads are each picked between two SDKs
 * by remote weights.
 */
package com.evralix.videodownload.home;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;
import com.tmsdk.module.coin.SubmitResultItem;
import com.evralix.videodownload.R;
import com.evralix.videodownload.VDApplication;
import com.evralix.videodownload.event.CoinRefreshEvent;
import com.evralix.videodownload.api.ResultCallback;
import com.evralix.videodownload.api.SQLHelper;
import com.evralix.videodownload.api.TTAdManagerHolder;
import com.evralix.videodownload.api.VDMockAPI;
import com.evralix.videodownload.api.bean.RateBean;
import com.evralix.videodownload.api.bean.VideoParseRecord;
import com.evralix.videodownload.api.bean.VideoParseResp;
import com.evralix.videodownload.api.bean.WeightBean;
import com.evralix.videodownload.base.BaseActivity;
import com.evralix.videodownload.dialog.DownloadTaskResultDialog;
import com.evralix.videodownload.utils.AppUtils;
import com.evralix.videodownload.utils.CollectionUtils;
import com.evralix.videodownload.utils.ItemFilter;
import com.evralix.videodownload.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Implements the popup's confirm listener so the popup can call onConfirm once the user accepts a
 * detected link.
 */
public class WatermarkActivity extends BaseActivity implements LinkDiscoveryWatermarkPopup.LinkWatermarkConfirmListener {
    @BindView(R.id.page_title)
    TextView mTitle;
    @BindView(R.id.watermark_tips)
    TextView watermarkTips;
    /**
     * Selects the banner SDK: 1 runs loadTTBannerAd and 2 runs loadGDTBannerAd. It stays at its
     * previous value (initially 1) when the remote weight config fails to parse, and any other
     * picked value loads no banner.
     */
    private int bannerAdType = 1;
    /**
     * Same scheme as bannerAdType, but for the reward video shown before copy or save: 1 loads the
     * TT reward ad and 2 the GDT one.
     */
    private int copySaveAdType = 1;

    @BindView(R.id.watermark_input_url)
    EditText videoUrlInput;

    @BindView(R.id.watermark_output_group)
    ViewGroup gWatermarkOutput;
    @BindView(R.id.banner_container)
    ViewGroup wmBanner;
    /**
     * Created on the first supported clipboard link and reused afterwards; its arguments are
     * replaced before each show, and onResume dismisses it if it is still added.
     */
    private LinkDiscoveryWatermarkPopup linkDiscoveryPopup;

    @BindView(R.id.watermark_video_title)
    TextView wmVideoTitle;

    @BindView(R.id.watermark_video_player)
    JZVideoPlayer wmVideoPlayer;

    @BindView(R.id.watermark_video_copy)
    Button wmVideoCopy;
    @BindView(R.id.watermark_video_save)
    Button wmVideoSave;

    @BindView(R.id.watermark_input_parse)
    TextView wmVideoInputParse;

    @BindView(R.id.video_save_done)
    TextView wmVideoSaveDone;

    // Parse request result
    private VideoParseResp parsedVideo;

    /**
     * Created in init and used by both the TT banner and the TT reward loads, so those loads must
     * run after init.
     */
    private TTAdNative ttAdNative;
    /**
     * Holds the most recent TT reward ad, which is shown as soon as it loads.
     */
    private TTRewardVideoAd ttRewardAd;
    /**
     * First ad of the last TT banner load; it is set up with listeners before render() is called.
     */
    private TTNativeExpressAd ttBannerAd;

    private RewardVideoAD gdtRewardAd;
    private NativeExpressAD gdtBannerLoader;
    /**
     * Only one GDT banner view is kept: onADLoaded destroys the previous one before storing the
     * new one.
     */
    private NativeExpressADView gdtBannerView;

    // Reward video flag
    private boolean needWatchVideo = false;
    /**
     * The action a reward ad must complete: 241 copies the address and 242 saves the video.
     * completeCopyOrSave reads it and resets it to 0, and any other value only thanks the user.
     */
    private int pendingAction = 240;
    /**
     * Shown by saveVideo and dismissed in both the completed and the error callbacks of the
     * download.
     */
    private ProgressDialog saveProgressDialog;
    private DownloadTaskResultDialog taskResultDialog;
    /**
     * Written from the background thread in loadCoinTasks, and only when GetTasks returns 0. It
     * stays null until then, so a save that finishes earlier submits no sign task.
     */
    private ArrayList<CoinTaskType> coinTaskTypes;

    private ClipboardManager clipboardManager;
    private CoinManager coinManager;
    /**
     * Set to today's midnight in init. submitSignTask divides it to seconds and compares task
     * assignment times against it.
     */
    private Calendar todayCalendar = Calendar.getInstance();

    // Parse Animation handling.
    private Handler handler = new Handler();
    /**
     * Cycled by parseTicker to show one, two or three dots after the parsing label.
     */
    private static String[] parseDots = new String[]{".", "..", "..."};
    /**
     * Static, so one counter is shared by every instance of this activity; startParseAnimation
     * resets it to 0.
     */
    private static int parseDotStep = 0;

    /**
     * Set just before render() so the render-fail log can print the elapsed milliseconds.
     */
    private long bannerLoadStart = 0L;
    /**
     * Set to true on the first active-download callback of a download-type banner ad.
     */
    private boolean downloadStarted = false;

    /**
     * Each run advances the step and shows the label with 1 to 3 dots, then reschedules itself 500
     * ms later. The first run is posted at once, so step k runs at about 500·k ms; step 21 exceeds
     * 20 at about 10.5 s and reports failure instead of rescheduling.
     */
    private Runnable parseTicker = new Runnable() {
        @Override
        public void run() {
            if (parseDotStep > 20) {
                showParseFailed();
            } else {
                // Step modulo 3 picks the dots: step 7 gives index 1, so the label shows two dots.
                int i = (parseDotStep++) % 3;
                wmVideoInputParse.setText("解析中" + parseDots[i]);
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * A null context is ignored; otherwise the activity starts with a plain intent carrying no
     * extras.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, WatermarkActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.watermark_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Zeroes hour, minute and second after the base init so todayCalendar marks the start of
        // the current day.
        super.init(savedInstanceState);
        // 今日零点
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        // The clipboard, TT ad native and coin manager obtained here are used by later methods, so
        // those methods depend on init having run.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ttAdNative = TTAdManagerHolder.get().createAdNative(this);
        coinManager = ManagerCreator.getManager(CoinManager.class);
    }

    @Override
    public void onConfirm(String url) {
        TCAgent.onEvent(WatermarkActivity.this, "WATERMARK_LINK_DIS_CONFIRM");
        StatService.trackCustomEvent(WatermarkActivity.this, "WATERMARK_LINK_DIS_CONFIRM");
        parseVideo();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitle.setText(R.string.watermark_title);

        // The alternate tip text is used only for one specific channel while the app is in audit;
        // every other case gets the default text.
        if ("huawei".equals(AppUtils.getChannel()) && VDMockAPI.isInAudit()) {
            watermarkTips.setText(R.string.watermark_title_desc_huawei);
        } else {
            watermarkTips.setText(R.string.watermark_title_desc);
        }

        // No banner is requested while in audit; coin tasks are loaded in every case.
        if (!VDMockAPI.isInAudit()) {
            chooseBannerAd();
        }

        loadCoinTasks();
    }

    /**
     * Registers the render listener that puts the rendered view into the banner container, a
     * custom dislike dialog, and, for download-type ads only, a download listener. loadTTBannerAd
     * calls it before render(), so the listener is in place when render finishes.
     */
    private void setupExpressAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - bannerLoadStart));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first keeps at most one banner view in the container when a render
                // succeeds again.
                wmBanner.removeAllViews();
                wmBanner.addView(view);
            }
        });

        setupDislike(ad, true);

        // Ads whose interaction type is not download return here, so they get no download
        // listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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
     * With useCustomDialog, an ad that has no filter words gets no dislike handler at all, and
     * picking a word clears the banner. Otherwise the SDK callback clears the banner when an
     * option is selected. setupExpressAd always passes true.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean useCustomDialog) {
        if (useCustomDialog) {
            List<FilterWord> filterWords = ad.getFilterWords();
            if (filterWords == null || filterWords.isEmpty()) {
                return;
            }

            DislikeCustomDialog dialog = new DislikeCustomDialog(this, filterWords);
            dialog.setSelectListener(new DislikeCustomDialog.OnWordSelectedListener() {
                @Override
                public void onWordSelected(FilterWord word) {
                    wmBanner.removeAllViews();
                }
            });

            ad.setDislikeDialog(dialog);
        } else {
            ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    wmBanner.removeAllViews();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void handlePaste() {
        // Same check as on resume: fills the input with the first supported link and shows the
        // confirmation popup.
        checkClipboardForUrl();
    }

    /**
     * 清空检测到的链接
     */
    private void clearUrlInput() {
        videoUrlInput.setText("");
    }

    /**
     * 如果剪贴板中有支持的视频地址，填入输入框并弹窗确认
     */
    private void checkClipboardForUrl() {
        // Returns when the clipboard holds no clip.
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null) {
            return;
        }

        // Only the first clip item is examined, and items without text are ignored.
        final ClipData.Item currentItem = clipData.getItemAt(0);
        if (currentItem == null || currentItem.getText() == null) {
            return;
        }

        String clipboardText = currentItem.getText().toString();
        // URLs found in the clipboard text are checked in order. An unsupported link shows a toast
        // each time; the first supported link fills the input and shows the popup, and ends the
        // check.
        final Matcher linkMatcher = Patterns.WEB_URL.matcher(clipboardText);
        while (linkMatcher.find()) {
            if (VDMockAPI.isWatermarkVideo(linkMatcher.group())) {
                // 自动填充到输入框
                videoUrlInput.setText(linkMatcher.group());
                // 检测到链接
                if (linkDiscoveryPopup == null) {
                    // Built lazily on first use and then reused, so later detections only replace
                    // its arguments.
                    linkDiscoveryPopup = new LinkDiscoveryWatermarkPopup();
                }
                Bundle data = new Bundle();
                data.putString("EXTRA_URL", linkMatcher.group());
                linkDiscoveryPopup.setArguments(data);
                linkDiscoveryPopup.show(getSupportFragmentManager(), LinkDiscoveryDialog.class.getSimpleName());
                break;
            } else {
                ToastUtils.show("未检测到支持的视频链接");
            }
        }
    }

    /**
     * Unlike checkClipboardForUrl, this method keeps scanning after a match and shows no popup, so
     * the last supported link wins. For example, for text holding an unsupported link a, then
     * supported links b and c, the input ends as c and one toast is shown for a. If the text has
     * no URL, the input is left unchanged.
     */
    private void fillUrlFromClipboard() {
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null) {
            return;
        }

        final ClipData.Item currentItem = clipData.getItemAt(0);
        if (currentItem == null || currentItem.getText() == null) {
            return;
        }

        String clipboardText = currentItem.getText().toString();
        final Matcher linkMatcher = Patterns.WEB_URL.matcher(clipboardText);
        while (linkMatcher.find()) {
            if (VDMockAPI.isWatermarkVideo(linkMatcher.group())) {
                // 自动填充到输入框
                videoUrlInput.setText(linkMatcher.group());
            } else {
                ToastUtils.show("未检测到支持的视频链接");
            }
        }
    }

    /**
     * 展示获取视频地址之后的输出布局
     */
    public void showParsedVideo() {
        // Must run on the main thread because it touches views; parseVideo posts it with
        // runOnUiThread after parsedVideo is set.
        stopParseAnimation();
        wmBanner.setVisibility(View.GONE);
        gWatermarkOutput.setVisibility(View.VISIBLE);

        if (clipboardManager != null) {
            // Replacing the clip with empty text means later clipboard checks on resume and in
            // parseVideo find no link, so the input keeps the link that was just parsed.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
        }
        // A failure while setting up the player is only logged; the output layout stays visible
        // with whatever was set before the failure.
        try {
            wmVideoTitle.setText(parsedVideo.video.title);
            wmVideoPlayer.setUp(parsedVideo.video.video_without_watermark, JZVideoPlayer.SCREEN_WINDOW_NORMAL, new Object[]{parsedVideo.video.title});
            wmVideoPlayer.startVideo();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        Drawable playDrawable = null;
        // shouldShowRewardAd also sets needWatchVideo, so the reward requirement is decided again
        // each time a result is shown. The icon on both buttons reflects that decision.
        if (shouldShowRewardAd()) {
            playDrawable = getResources().getDrawable(R.drawable.video_play);
        } else {
            playDrawable = getResources().getDrawable(R.drawable.video_play_20);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // minimum size first.
        playDrawable.setBounds(0, 0, playDrawable.getMinimumWidth(), playDrawable.getMinimumHeight());
        wmVideoCopy.setCompoundDrawables(playDrawable, null, null, null);
        wmVideoSave.setCompoundDrawables(playDrawable, null, null, null);
    }

    /**
     * 保存无水印视频，并且在Video表中记录保存的路径
     */
    public void saveVideo() {
        AppUtils.ensureDownloadDir();

        // The dialog is cancelable, so the user can dismiss it while the download keeps running.
        saveProgressDialog = ProgressDialog.show(this, "提示", "正在保存视频", false, true);

        final String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Fani/";
        String filePath = fileDir + System.currentTimeMillis() + ".mp4";
        FileDownloader.getImpl()
                .create(parsedVideo.video.video_without_watermark)
                .setPath(filePath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // 通知相册刷新
                        File newFile = new File(task.getTargetFilePath());
                        // The media-scanner broadcast makes the new file visible to the gallery;
                        // it is sent only if the file exists.
                        if (newFile.exists()) {
                            Uri uri = Uri.fromFile(newFile);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(uri);
                            sendBroadcast(intent);
                        }

                        Log.i(TAG, "Video save to :" + newFile.getPath());
                        saveProgressDialog.dismiss();

                        // 记录Video信息到本地DB
                        VideoParseRecord record = new VideoParseRecord(null, parsedVideo.video.title, videoUrlInput.getEditableText().toString(),
                                parsedVideo.video.source, task.getTargetFilePath(), task.getTotalBytes(), System.currentTimeMillis());
                        // The record stores the input field's text at completion time as the
                        // source link, along with the target path and total bytes.
                        SQLHelper.getInstance(VDApplication.getInstance()).addVideoParseRecord(record);
                        wmVideoSaveDone.setVisibility(View.VISIBLE);
                        ToastUtils.show("视频已保存到相册");

                        // A sign task is submitted only after a download completes, never after a
                        // copy or a failed save.
                        submitSignTask();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable ex) {
                        // On failure only the dialog and a toast are shown; nothing is recorded
                        // and no coin task is submitted.
                        saveProgressDialog.dismiss();
                        ToastUtils.show("视频保存失败");
                    }
                }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops any playing video whenever the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dismissing a popup that is still added before the check means a new detection can show
        // it again with fresh arguments.
        if (linkDiscoveryPopup != null && linkDiscoveryPopup.isAdded()) {
            linkDiscoveryPopup.dismiss();
        }

        // Runs on every return to the foreground, so a link copied in another app is picked up on
        // coming back.
        checkClipboardForUrl();
    }

    @OnClick({
            R.id.watermark_input_paste,
            R.id.watermark_input_clear,
            R.id.watermark_input_parse,
            R.id.watermark_video_copy,
            R.id.watermark_video_save
    })
    public void onUserAction(View view) {
        // The paste branch rejects, with a toast, a clipboard that has no clip, no first item or
        // no text before it checks for links.
        if (view.getId() == R.id.watermark_input_paste) {
            TCAgent.onEvent(WatermarkActivity.this, "WATERMARK_INPUT_PASTE");
            StatService.trackCustomEvent(WatermarkActivity.this, "WATERMARK_INPUT_PASTE");

            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null ||
                    (clipData != null && clipData.getItemAt(0) == null)  ||
                    (clipData != null && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() == null) ||
                    (clipData != null && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null && "".equals(clipData.getItemAt(0).getText()))) {
                ToastUtils.show("请先复制链接到粘贴板");
                return;
            }

            handlePaste();
        } else if (view.getId() == R.id.watermark_input_clear) {
            TCAgent.onEvent(WatermarkActivity.this, "WATERMARK_INPUT_CLEAR");
            StatService.trackCustomEvent(WatermarkActivity.this, "WATERMARK_INPUT_CLEAR");

            clearUrlInput();
        } else if (view.getId() == R.id.watermark_input_parse) {
            TCAgent.onEvent(WatermarkActivity.this, "WATERMARK_INPUT_PARSE");
            StatService.trackCustomEvent(WatermarkActivity.this, "WATERMARK_INPUT_PARSE");

            parseVideo();
        } else if (view.getId() == R.id.watermark_video_copy) {
            // MARK copy video url to clipboard
            pendingAction = 241;
            // The action is stored first so the reward ad's close callback knows what to finish.
            // Without a required ad, the action completes at once.
            if (needWatchVideo) {
                ToastUtils.showLong("看完视频即可复制视频地址");
                chooseRewardVideoAd();
                return;
            }
            completeCopyOrSave();
        } else if (view.getId() == R.id.watermark_video_save) {
            // MARK save video to phone album
            pendingAction = 242;
            // Same flow as copy, with 242 as the pending action.
            if (needWatchVideo) {
                ToastUtils.showLong("看完视频即可保存视频到相册");
                chooseRewardVideoAd();
                return;
            }
            completeCopyOrSave();
        }
    }

    /**
     * Called either directly from a button tap or from the close callback of the TT or GDT reward
     * ad, so the action completes when the ad closes.
     */
    private void completeCopyOrSave() {
        StatService.trackCustomEvent(WatermarkActivity.this, "COPY_OR_SAVE");
        TCAgent.onEvent(WatermarkActivity.this, "COPY_OR_SAVE");

        // Playback is released before the output layout is hidden.
        JZVideoPlayer.releaseAllVideos();

        // Copy puts the watermark-free address on the clipboard. With no parsed video it does
        // nothing and shows no toast, while save reports the missing video.
        if (pendingAction == 241) {
            if (parsedVideo != null) {
                ClipData clipData = ClipData.newPlainText("VideoUrl", parsedVideo.video.video_without_watermark);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.show("视频地址已复制到粘贴板");
            }
        } else if (pendingAction == 242) {
            if (parsedVideo != null) {
                saveVideo();
            } else {
                ToastUtils.show("未找到已解析短视频");
            }
        } else {
            ToastUtils.show("多谢支持");
        }

        // Afterwards the output is hidden, the banner is shown again, and pendingAction is 0, so a
        // further call only shows the thanks toast.
        gWatermarkOutput.setVisibility(View.GONE);
        wmBanner.setVisibility(View.VISIBLE);
        pendingAction = 0;
    }

    public void parseVideo() {
        // 填充剪贴版
        fillUrlFromClipboard();

        StatService.trackCustomEvent(WatermarkActivity.this, "PARSE_VIDEO_CLICK");
        TCAgent.onEvent(WatermarkActivity.this, "PARSE_VIDEO_CLICK");

        startParseAnimation();

        if (videoUrlInput.getEditableText().toString() != null && videoUrlInput.getEditableText().toString().length() > 10) {
            gWatermarkOutput.setVisibility(View.GONE);
            // The output is hidden while the request runs. View changes in the callbacks are
            // posted with runOnUiThread.
            VDMockAPI.parseVideo(videoUrlInput.getEditableText().toString(), new ResultCallback() {
                public void handleParseResult(Response response, VideoParseResp parsed) {
                    // Only a successful response whose code is 0 is shown. A nonzero code stops the
                    // ticker; a failed HTTP status leaves it running until it times out.
                    if (response.isSuccessful()) {
                        Log.i(TAG, parsed.toString());
                        if (parsed.code != 0) {
                            runOnUiThread(() -> stopParseAnimation());
                            ToastUtils.show("解析失败，请检查短视频地址");
                        } else {
                            // Stored before showParsedVideo is posted, because that method and the
                            // copy and save actions read it.
                            parsedVideo = parsed;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showParsedVideo();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    // A network failure stops the ticker at once instead of waiting for the
                    // timeout.
                    runOnUiThread(() -> stopParseAnimation());
                    ToastUtils.show("网络异常，请稍后重试");
                }

                @Override
                public void onSuccess(Response response, Object result) {
                    // The result is cast to VideoParseResp before it is handled.
                    handleParseResult(response, (VideoParseResp) result);
                }
            });
        } else {
            // The short-input path restores the banner that startParseAnimation just hid, then
            // stops the ticker it started.
            gWatermarkOutput.setVisibility(View.GONE);
            wmBanner.setVisibility(View.VISIBLE);
            stopParseAnimation();
            ToastUtils.show("请粘贴有效的短视频链接");
        }
    }

    private void startParseAnimation() {
        // The saved label and the banner are hidden for the whole parse. Resetting the step
        // restarts the timeout budget of about 10.5 s.
        wmVideoSaveDone.setVisibility(View.GONE);
        wmBanner.setVisibility(View.GONE);
        parseDotStep = 0;
        handler.post(parseTicker);
    }

    private void stopParseAnimation() {
        // Removing the callbacks cancels any pending tick, and the button shows its idle label
        // again; when no tick is pending, only the label changes.
        handler.removeCallbacks(parseTicker);
        wmVideoInputParse.setText("去解析");
    }

    private void showParseFailed() {
        // Called from the ticker once the step exceeds 20.
        stopParseAnimation();
        ToastUtils.show("很抱歉，未找到视频内容。\n吐槽一下，我们将会改进！");
    }

    /**
     * Reads a remote JSON setting that defaults to enabled with rate 0.3, so about 30% of results
     * need an ad. For example, a random value of 0.25 is below 0.3, so the method returns true and
     * sets needWatchVideo. Any parse error falls through to false.
     */
    private boolean shouldShowRewardAd() {
        try {
            String rateJson = StatConfig.getCustomProperty("ADR_NEED_WATCH_VIDEO", "{\"enable\":true, \"rate\":0.3}");
            RateBean param = AppUtils.gson.fromJson(rateJson, new TypeToken<RateBean>(){}.getType());
            if (param.isEnable() && (Math.random() < param.getRate())) {
                needWatchVideo = true;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        needWatchVideo = false;
        return false;
    }

    private void loadCoinTasks(){
        // 获取任务列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoinRequestInfo requestInfo = new CoinRequestInfo();
                requestInfo.accountId = AppUtils.getUserId();
                requestInfo.loginKey = "YOUR_LOGIN_KEY";
                // 返回任务列表
                ArrayList<CoinTaskType> tasks = new ArrayList<>();
                Coin coin = new Coin();
                // GetTasks fills both the coin total and the task list passed in.
                int ret = coinManager.GetTasks(requestInfo, null, coin, tasks);
                Log.i(TAG, String.format("ret-%d, coin:%d", ret, coin.totalCoin));
                if (ret == 0) {
                    coinTaskTypes = tasks;
                }
            }
        }).start();
    }

    /**
     * 签到
     */
    private void submitSignTask(){
        if (coinTaskTypes != null) {
            for (final CoinTaskType type : coinTaskTypes) {
                if (type.task_type == 850004) { // 签到
                    // 分配时间是否在今天？
                    final long todaySeconds = todayCalendar.getTimeInMillis() / 1000;
                    List<CoinTask> signTasks = CollectionUtils.filter(type.coinTasks, new ItemFilter<CoinTask>() {
                        @Override
                        public boolean accept(CoinTask obj) {
                            Log.i(TAG, String.format("Sign task: assing-%d, today-%d", obj.order_assign_timestamp, todaySeconds));
                            return obj.order_assign_timestamp >= todaySeconds;
                        }
                    });
                    List<CoinTask> dlSignTasks = CollectionUtils.filter(signTasks, new ItemFilter<CoinTask>() {
                        @Override
                        public boolean accept(CoinTask obj) {
                            // Only tasks whose task_status is 1 are submitted.
                            return obj.task_status == 1;
                        }
                    });
                    // 是否要去提交上报。
                    if (dlSignTasks.size() > 0) {
                        CoinRequestInfo requestInfo = new CoinRequestInfo();
                        requestInfo.accountId = AppUtils.getUserId();
                        requestInfo.loginKey = "YOUR_LOGIN_KEY";
                        ArrayList<CoinTask> tasks = new ArrayList<>();
                        // Only the first matching task is submitted, even when several match.
                        tasks.add(dlSignTasks.get(0));
                        ArrayList<SubmitResultItem> coinResult = new ArrayList<>();
                        Coin coin = new Coin();
                        // The submit blocks on the network, so it runs on a new thread. The dialog
                        // shows only when it succeeds; the refresh event follows it either way.
                        new Thread(() -> {
                            int ret = coinManager.SubmitBatchTask(requestInfo, tasks, coin, coinResult);
                            Log.i(TAG, String.format("submit task:ret-%d,coin-%d", ret, coin.totalCoin));
                            // 显示获得积分信息。
                            if (ret == 0) {
                                runOnUiThread(() -> {
                                    // The dialog shows the coin_num of the submitted task, not a
                                    // value from the submit result.
                                    taskResultDialog = new DownloadTaskResultDialog(this, dlSignTasks.get(0).coin_num);
                                    taskResultDialog.show();
                                });
                            }
                            // post a coin refresh event
                            org.greenrobot.eventbus.EventBus.getDefault().post(new CoinRefreshEvent());
                        }).start();
                    }
                }
            }
        }
    }

    // --- Banner Ad Code Zone
    private void chooseBannerAd(){
        // The remote weights default to 5 and 5, giving each SDK an equal chance. If parsing
        // fails, bannerAdType keeps its earlier value.
        try {
            String adWeightBanner = StatConfig.getCustomProperty("ADW_HOME_BANNER", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            ArrayList<WeightBean> weightBeans = AppUtils.gson.fromJson(adWeightBanner, new TypeToken<ArrayList<WeightBean>>(){}.getType());
            this.bannerAdType = AppUtils.pickByWeight(weightBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.bannerAdType == 1) {
            // TT ad
            loadTTBannerAd();
        } else if (this.bannerAdType == 2) {
            // GDT ad
            loadGDTBannerAd();
        }
    }

    private void loadTTBannerAd(){
        wmBanner.removeAllViews();
        //个性化模版广告需要传入期望广告view的宽、高，单位dp,配置广告的间隔
        float expressViewWidth = AppUtils.getScreenWidth() - 30.0F;
        float expressViewHeight = 0; // 高度会根据窗口大小算自适应调整。

        AdSlot adSlot = new AdSlot.Builder()
                // banner ad
                .setCodeId("YOUR_TT_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//个性化模板广告尺寸
                // Image size
                .setImageAcceptedSize(640, 320)
                .build();

        //加载广告，广告填充可能需要一段时间
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error clears the banner container.
                wmBanner.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list leaves the banner as it is.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                ttBannerAd = ads.get(0);
                setupExpressAd(ttBannerAd);
                // Listeners are set by setupExpressAd before render(), because the rendered view
                // is only added in onRenderSuccess.
                bannerLoadStart = System.currentTimeMillis();
                ttBannerAd.render();
            }
        });
    }

    private void loadGDTBannerAd(){
        // Requests a full-width, auto-height view. Every callback except onADLoaded only logs.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT
        this.gdtBannerLoader = new NativeExpressAD(this, adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADClicked(NativeExpressADView view) {
                Log.i(WatermarkActivity.this.TAG, "GDT:onADClicked");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView view) {
                Log.i(WatermarkActivity.this.TAG, "GDT:onADCloseOverlay");
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                Log.i(WatermarkActivity.this.TAG, "GDT:onADClosed");
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                Log.i(WatermarkActivity.this.TAG, "GDT:onADExposure");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
                Log.i(WatermarkActivity.this.TAG, "GDT:onADLeftApplication");
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                Log.i(WatermarkActivity.this.TAG, "GDT:onADLoaded");
                // The previous view is destroyed before it is replaced, so only one GDT banner
                // stays alive.
                if (gdtBannerView != null) {
                    gdtBannerView.destroy();
                }

                gdtBannerView = views.get(0);
                gdtBannerView.render();

                if(wmBanner.getChildCount() > 0) {
                    wmBanner.removeAllViews();
                }

                // The container's old children are removed first, and it is made visible whatever
                // its visibility was before.
                wmBanner.addView(gdtBannerView);
                wmBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView view) {
                Log.i(WatermarkActivity.this.TAG, "GDT:onADOpenOverlay");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i(WatermarkActivity.this.TAG, "GDT:onNoAD");
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i(WatermarkActivity.this.TAG, "GDT:onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i(WatermarkActivity.this.TAG, "GDT:onRenderSuccess");
            }
        });

        // Requests one ad.
        this.gdtBannerLoader.loadAD(1);
    }

    // 下载激励广告逻辑
    private void chooseRewardVideoAd() {
        // Picks the reward SDK from remote weights, default 5 and 5. A parse failure keeps the
        // previous copySaveAdType.
        try {
            String adWeightCopySave = StatConfig.getCustomProperty("ADW_COPY_SAVE", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            ArrayList<WeightBean> weightBeans = AppUtils.gson.fromJson(adWeightCopySave, new TypeToken<ArrayList<WeightBean>>(){}.getType());
            this.copySaveAdType = AppUtils.pickByWeight(weightBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatService.trackCustomEvent(WatermarkActivity.this, "LOAD_REWARD_VIDEO_WATERMARK");
        TCAgent.onEvent(WatermarkActivity.this, "LOAD_REWARD_VIDEO_WATERMARK");

        // Any value other than 1 or 2 loads no ad, which leaves the pending action unfinished.
        if (this.copySaveAdType == 1) {
            // TT ad
            loadTTRewardVideo();
        } else if (this.copySaveAdType == 2) {
            // GDT ad
            loadGDTRewardVideo();
        }
    }

    /**
     * Loads and, on success, shows the TT reward ad at once. A load error is only logged, so the
     * pending copy or save does not run until the user taps again.
     */
    private void loadTTRewardVideo() {
        Log.i(TAG, "TT - loadTTRewardVideo");

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_REWARD_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("开启任务奖励") //奖励的名称
                .setRewardAmount(1)   //奖励的数量
                .setUserID(AppUtils.getUserId())//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向
                .build();
        //请求广告
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, String.format("loadRewardVideoAd:onError-%d, %s", code, message));
            }
            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The interaction listener is attached before showRewardVideoAd so the close
                // callback can finish the pending action.
                ttRewardAd = ad;
                ttRewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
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
                        // Closing the ad runs the stored copy or save action.
                        completeCopyOrSave();
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "onVideoComplete");
                        TCAgent.onEvent(WatermarkActivity.this, "TT_REWARD_VIDEO_WATERMARK");
                        StatService.trackCustomEvent(WatermarkActivity.this, "TT_REWARD_VIDEO_WATERMARK");
                    }

                    @Override
                    public void onVideoError() {

                        Log.i(TAG, "onVideoError");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {

                        Log.i(TAG, "onSkippedVideo");
                    }
                });
                ttRewardAd.showRewardVideoAd(WatermarkActivity.this);
            }
        });
    }

    /**
     * Builds a new GDT reward ad on each call and shows it as soon as it loads. Closing it
     * completes the pending action; an error is only logged.
     */
    private void loadGDTRewardVideo() {
        Log.i(TAG, "GDT - loadGDTRewardVideo");

        gdtRewardAd = new RewardVideoAD(WatermarkActivity.this, "YOUR_GDT_APP_ID", "YOUR_GDT_REWARD_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.i(TAG, "GDT - onADLoad ");
                // The ad is shown right in the load callback, without waiting for onVideoCached.
                gdtRewardAd.showAD();
            }
            /**
             * 视频素材缓存成功，可在此回调后进行视频广告的展示
             */
            @Override
            public void onVideoCached() {
                Log.i(TAG, "GDT - onVideoCached ");
            }

            @Override
            public void onADShow() {}
            @Override
            public void onADExpose() {}
            /**
             * 激励视频触发激励（观看视频大于一定时长或者观看完毕）。<br>
             */
            @Override
            public void onReward() {
                Log.i(TAG, "GDT - onReward ");
            }
            @Override
            public void onADClick() {}

            /**
             * 视频播放页关闭事件
             */
            @Override
            public void onADClose() {
                // Runs the stored copy or save action, as the TT close callback does.
                completeCopyOrSave();
            }
            @Override
            public void onVideoComplete() {
                TCAgent.onEvent(WatermarkActivity.this, "TT_REWARD_VIDEO_WATERMARK");
                StatService.trackCustomEvent(WatermarkActivity.this, "TT_REWARD_VIDEO_WATERMARK");
            }
            @Override
            public void onError(AdError adError) {
                Log.i(TAG, "GDT - onError " + adError.getErrorMsg());
            }
        });

        gdtRewardAd.loadAD();
    }

    // MARK: MISCELLANEOUS
    @OnClick(R.id.page_title_left)
    public void onLeftPage() {
        // The title's left button closes the activity, and onPause then releases the player.
        finish();
    }
}
