/*
 * Lets the user paste a web page link, loads that page in an embedded WebView and watches the
 * resources it fetches, keeping the last one whose URL maps to video/mp4 as the video to play,
 * copy or save. Parsing starts from the input box, which the clipboard fills on resume or paste. A
 * dotted animation runs until the user asks for the video or about ten seconds pass, and playVideo
 * then shows the player. Copy and save go through afterRewardAction, either directly or after a
 * reward video ad closes, depending on a remotely configured chance rolled in needWatchVideo. A
 * finished save records the file in the database and submits a coin task fetched when the page
 * opened, while banner and reward ads are each routed to one of two SDK paths by remote weights.
 */
package com.evralix.videodownload.home;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.evralix.videodownload.api.SQLHelper;
import com.evralix.videodownload.api.TTAdManagerHolder;
import com.evralix.videodownload.api.VDMockAPI;
import com.evralix.videodownload.api.bean.RateBean;
import com.evralix.videodownload.api.bean.VideoParseRecord;
import com.evralix.videodownload.api.bean.WeightBean;
import com.evralix.videodownload.base.BaseActivity;
import com.evralix.videodownload.dialog.DownloadTaskResultDialog;
import com.evralix.videodownload.utils.AppUtils;
import com.evralix.videodownload.utils.MimeUtils;
import com.evralix.videodownload.utils.CollectionUtils;
import com.evralix.videodownload.utils.ItemFilter;
import com.evralix.videodownload.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 网页视频下载页
 */
public class WebVideoActivity extends BaseActivity
        implements LinkDiscoveryWebVideoPopup.LinkConfirmListener {

    /**
     * Entry point for other screens; a null context makes it return without starting anything.
     */
    public static void start(Context context) {

        if (null == context) {
            return;
        }

        Intent intent = new Intent(context, WebVideoActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.page_title)
    TextView mTitle;

    @BindView(R.id.web_video_browser)
    WebView mBrowser;

    @BindView(R.id.web_video_output_group)
    ViewGroup gWebVideoOutput;

    @BindView(R.id.web_video_input_url)
    EditText webvideoInputUrl;

    @BindView(R.id.web_video_input_parse)
    TextView webVideoInputParse;
    @BindView(R.id.web_video_parse_container)
    ViewGroup webVideoParsing;

    @BindView(R.id.web_video_title)
    TextView webVideoTitle;
    @BindView(R.id.web_video_tips)
    TextView webVideoTips;
    @BindView(R.id.web_video_player)
    JZVideoPlayer webVideoPlayer;

    @BindView(R.id.web_video_copy)
    Button webVideoCopy;
    @BindView(R.id.web_video_save)
    Button webVideoSave;

    @BindView(R.id.video_save_done)
    TextView webVideoSaveDone;

    @BindView(R.id.banner_container)
    ViewGroup webVideoBanner;

    /**
     * Last page title reported by the WebView; saveVideo stores it in the record of the saved
     * file.
     */
    private String pageTitle = "";
    /**
     * URL of the most recent resource seen as video/mp4. parseUrl resets it to empty, and an empty
     * value makes copy do nothing and save show a not-found toast.
     */
    private String videoUrl = "";

    private TTAdNative adNative;

    /**
     * Which banner path loadBannerAd takes: 1 for TT, 2 for GDT. It starts at 1, so if the remote
     * weights can't be read the TT banner is used.
     */
    private int bannerStrategy = 1;
    private TTNativeExpressAd expressAd;
    private NativeExpressAD gdtBannerAd;
    private NativeExpressADView gdtBannerView;

    private ProgressDialog progressDialog;


    private TTRewardVideoAd rewardAd;
    /**
     * Same choice for reward video ads, made in loadRewardAd under its own config key.
     */
    private int rewardStrategy = 1;
    private RewardVideoAD gdtRewardAd;
    /**
     * Set by needWatchVideo() each time playVideo runs; the copy and save buttons read it to
     * decide whether a reward ad must be watched first.
     */
    private boolean needWatchVideo = false;

    private Handler handler = new Handler();

    /**
     * Static, so shared by all instances of this page; counts animation ticks since the last
     * parseUrl.
     */
    private static int dotTick = 0;
    private static String dots[] = new String[]{".", "..", "..."};

    private ClipboardManager clipboardManager;
    private LinkDiscoveryWebVideoPopup linkPopup;
    private CoinManager coinManager;

    private ArrayList<CoinTaskType> coinTasks;

    /**
     * Tells afterRewardAction what to do: 241 copies the URL, 242 saves the file, and any other
     * value only shows a thanks toast. The copy and save buttons set it, and afterRewardAction
     * resets it to 0.
     */
    private int pendingAction = 240;

    /**
     * Truncated to midnight in init; submitSignTask compares task assignment times against it.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Updates the parse button text every 500 ms and gives up after enough ticks. parseUrl posts
     * it at once with tick 0, tick 20 is shown 10 s later, and the run at 10.5 s sees 21 and
     * reports failure. stopParseAnimation, reached from playVideo, ends the chain sooner.
     */
    private Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            if (dotTick > 20) {
                onParseFailed();
            } else {
                // The modulo keeps the index within the three-entry dots array, e.g. tick 4 gives
                // index 1 and shows "解析中..". The counter is static, so it is shared by every
                // instance of this page; parseUrl resets it when a parse starts.
                int index = dotTick++ % 3;
                webVideoInputParse.setText("解析中" + dots[index]);
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Set just before the TT banner renders, so a render failure can log how long rendering took.
     */
    private long startTime = 0;
    private boolean downloadActive = false;

    private DownloadTaskResultDialog resultDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.web_video_activity;
    }

    @OnClick(R.id.action_left)
    public void onPageBack() {
        onBackPressed();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Hours, minutes and seconds are cleared but milliseconds are not; the division by 1000 in
        // submitSignTask drops that remainder, so the value compared is midnight in whole seconds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        adNative = TTAdManagerHolder.get().createAdNative(this);
        coinManager = ManagerCreator.getManager(CoinManager.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any player started by playVideo when the page leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A popup from an earlier visit is dismissed so checkClipboard can show it again for
        // whatever link is on the clipboard now. Because playVideo empties the clipboard, a link
        // that was already played does not pop up again.
        if (linkPopup != null && linkPopup.isAdded()) {
            linkPopup.dismiss();
        }

        checkClipboard();
    }

    @Override
    public void onConfirm(String linkContent) {
        TCAgent.onEvent(this, "WEB_VIDEO_LINK_DIS_CONFIRM");
        StatService.trackCustomEvent(this, "WEB_VIDEO_LINK_DIS_CONFIRM");
        parseUrl();
    }

    @Override
    protected void initViews() {
        super.initViews();

        mTitle.setText(R.string.web_video_title);
        // One channel name combined with audit mode selects a different description text; every
        // other case uses the standard one.
        if ("huawei".equals(AppUtils.getChannel()) && VDMockAPI.isInAudit()) {
            webVideoTips.setText(R.string.web_video_desc_huawei);
        } else {
            webVideoTips.setText(R.string.web_video_desc);
        }

        mBrowser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles starting with "http", such as a URL reported in place of a real title,
                // are ignored so pageTitle keeps the last readable title.
                if (title != null && !title.startsWith("http")) {
                    Log.i(TAG, "Title : " + title);
                    pageTitle = title;
                    webVideoTitle.setText(title);
                }
            }
        });

        mBrowser.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, final String url) {
                // Each resource is checked on its own short-lived thread. When several resources
                // map to video/mp4, the last one checked wins, so videoUrl can change while the
                // page keeps loading.
                new Thread() {
                    public void run() {

                        if (null != url) {
                            String mime = MimeUtils.getMimeType(url);
                            if (mime != null && "video/mp4".equals(mime)) {
                                videoUrl = url;
                                Log.i(TAG, "Video Url:" + videoUrl);
                            }
                        }
                    }
                }.start();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating on its own. Links starting with
                // "http", which covers https, are reloaded into this same view; links with any
                // other scheme are not opened at all.
                if (null != url) {
                    if (url.startsWith("http")) {
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });
        WebSettings webSettings = mBrowser.getSettings();

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCachePath(mBrowser.getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load HTTP sub-resources, so a video served over plain HTTP still
            // passes through onLoadResource.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        CookieManager.getInstance().setAcceptCookie(true);

        String ua = webSettings.getUserAgentString();
        if (TextUtils.isEmpty(ua)) {
        }

        // desktop browser user agent
        ua = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.11 " +
                "(KHTML, like Gecko) Chrome/23.0.1271.64 Safari/537.11 ";
        // This fixed agent replaces the default whatever it was; saveVideo sends a separate mobile
        // agent when downloading the file itself.
        webSettings.setUserAgentString(ua);

        mBrowser.loadUrl("");
        // In audit mode no banner is requested and the container stays empty.
        if (!VDMockAPI.isInAudit()) {
            loadBannerAd();
        }

        // The fetch runs in the background; submitSignTask later uses the list it stores.
        fetchCoinTasks();
    }

    @OnClick({R.id.web_video_input_paste, R.id.web_video_input_clear, R.id.web_video_input_parse,
            R.id.web_video_copy, R.id.web_video_save, R.id.web_video_getthevideo})
    public void onUserAction(View v) {
        if (v.getId() == R.id.web_video_input_paste) {
            TCAgent.onEvent(this, "WEB_VIDEO_INPUT_PASTE");
            StatService.trackCustomEvent(this, "WEB_VIDEO_INPUT_PASTE");
            ClipData clipData = clipboardManager.getPrimaryClip();
            // Stops with a toast when there is no clip, no first item, no text or empty text.
            // Otherwise checkClipboard looks for a URL, and if none is found the input box is left
            // as it was.
            if (clipData == null || (clipData != null && clipData.getItemAt(0) == null) || (clipData != null && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() == null) || (clipData != null && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null && "".equals(clipData.getItemAt(0).getText()))) {
                ToastUtils.show("请先复制链接到粘贴板");
                return;
            }


            checkClipboard();
        } else if (v.getId() == R.id.web_video_input_clear) {
            TCAgent.onEvent(this, "WEB_VIDEO_INPUT_CLEAR");
            StatService.trackCustomEvent(this, "WEB_VIDEO_INPUT_CLEAR");

            webvideoInputUrl.setText("");
        } else if (v.getId() == R.id.web_video_input_parse) {
            TCAgent.onEvent(this, "WEB_VIDEO_INPUT_PARSE");
            StatService.trackCustomEvent(this, "WEB_VIDEO_INPUT_PARSE");
            // Only emptiness is checked here; the text is loaded as a URL without further
            // validation.
            if ("".equals(webvideoInputUrl.getEditableText().toString())) {
                ToastUtils.show("请先复制链接到粘贴板");
                return;
            }
            parseUrl();
        } else if (v.getId() == R.id.web_video_copy) {
            // The action is stored first because, when a reward ad is needed, afterRewardAction
            // runs later from the ad's close callback rather than here.
            pendingAction = 241;
            if (needWatchVideo) {
                ToastUtils.showLong("看完视频即可复制视频地址");
                loadRewardAd();
            } else {
                afterRewardAction();
            }
        } else if (v.getId() == R.id.web_video_save) {
            pendingAction = 242;
            if (needWatchVideo) {
                ToastUtils.showLong("看完视频即可保存视频到相册");
                loadRewardAd();
            } else {
                afterRewardAction();
            }
        } else if (v.getId() == R.id.web_video_getthevideo) {
            StatService.trackCustomEvent(this, "WEB_VIDEO_GET_VIDEO");
            TCAgent.onEvent(this, "WEB_VIDEO_GET_VIDEO");
            // Within this class this button is the only caller of playVideo, which also ends the
            // parse animation.
            playVideo();
        }
    }


    public void saveVideo() {

        createSaveDir();
        progressDialog = ProgressDialog.show(this, "提示", "正在保存视频", false, true);

        String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Fani/";
        final String filePath = ROOT_PATH + System.currentTimeMillis() + ".mp4";

        // The download request carries a fixed mobile user agent, unlike the desktop one the
        // WebView used to find the link.
        FileDownloader.getImpl().create(videoUrl).setPath(filePath).
                addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 5.0; zh-cn; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1").
                setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        File file = new File(task.getTargetFilePath());
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            // The scan broadcast lets gallery apps index the new file straight
                            // away.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(uri);
                            sendBroadcast(intent);
                        }
                        Log.i(TAG, "Video save to :" + file.getPath());
                        progressDialog.dismiss();

                        // The record holds the page title, the link from the input box, the
                        // resolved video URL, the local path, the byte count reported by the task
                        // and the save time, with its first field left null.
                        VideoParseRecord record = new VideoParseRecord(
                                null,
                                pageTitle,
                                webvideoInputUrl.getEditableText().toString(),
                                videoUrl,
                                task.getTargetFilePath(),
                                task.getTotalBytes(),
                                System.currentTimeMillis());
                        SQLHelper.getInstance(VDApplication.getInstance())
                                .addVideoParseRecord(record);

                        ToastUtils.show("视频已保存到相册");

                        webVideoSaveDone.setVisibility(View.VISIBLE);

                        // The coin task is submitted only after a completed download, so copy
                        // actions and failed saves never submit it.
                        submitSignTask();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Only the dialog is closed and a toast shown; no record is written and no
                        // task submitted.
                        progressDialog.dismiss();
                        ToastUtils.show("视频保存失败");
                    }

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
                    protected void warn(BaseDownloadTask task) {

                    }


                }).start();
    }

    public void createSaveDir() {
        // Makes the folder saveVideo writes into. mkdir creates only the last level and its result
        // is ignored, so an existing folder is not an error.
        String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/";
        String filePath = ROOT_PATH + "/Fani";
        File pathFile = new File(filePath);
        pathFile.mkdir();
    }

    public void playVideo() {

        stopParseAnimation();
        webVideoParsing.setVisibility(View.GONE);

        // The view updates are wrapped in runOnUiThread so they reach the main thread even when
        // this method is called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webVideoParsing.setVisibility(View.GONE);
                webVideoBanner.setVisibility(View.GONE);
                gWebVideoOutput.setVisibility(View.VISIBLE);

                if (clipboardManager != null) {
                    // Emptying the clipboard keeps checkClipboard from offering the same link
                    // again on the next resume.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                }

                // A failure to set up or start the player is only logged; the output group stays
                // visible.
                try {
                    webVideoPlayer.setUp(videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL, new Object[]{""});
                    webVideoPlayer.startVideo();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

                // needWatchVideo() is rolled again on every play, and the icon on the copy and
                // save buttons matches whether a reward ad will be required.
                Drawable buttonStart = needWatchVideo() ? getResources().getDrawable(R.drawable.video_play) : getResources().getDrawable(R.drawable.video_play_20);

                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first; without them the icon would not appear.
                buttonStart.setBounds(0, 0, buttonStart.getMinimumWidth(), buttonStart.getMinimumHeight());
                webVideoCopy.setCompoundDrawables(buttonStart, null, null, null);
                webVideoSave.setCompoundDrawables(buttonStart, null, null, null);
            }
        });


    }

    /**
     * With useCustomDialog false the SDK's own dislike popup is used; with true a
     * DislikeCustomDialog lists the ad's filter words, and an ad with no words gets no dislike
     * handling. Either way a selection clears the banner container.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean useCustomDialog) {
        if (!useCustomDialog) {
            //使用默认个性化模板中默认dislike弹出样式
            ad.setDislikeCallback(WebVideoActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    webVideoBanner.removeAllViews();
                }

                @Override
                public void onCancel() {
                }
            });
            return;
        }

        //使用自定义的模板进行渲染的广告，自行设置dislike弹出框
        List<FilterWord> words = ad.getFilterWords();
        if (words == null || words.isEmpty()) {
            return;
        }

        DislikeCustomDialog dislikeDialog = new DislikeCustomDialog(WebVideoActivity.this, words);
        dislikeDialog.setSelectListener(new DislikeCustomDialog.OnWordSelectedListener() {
            @Override
            public void onWordSelected(FilterWord selectedWord) {
                webVideoBanner.removeAllViews();
            }
        });
        ad.setDislikeDialog(dislikeDialog);
    }

    /**
     * Attaches listeners before loadTTBanner calls render(); the rendered view replaces the banner
     * contents only on render success. This class passes true to setupDislike, so the custom
     * dialog path is taken.
     */
    private void showExpressAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                long stopTime = System.currentTimeMillis();
                Log.e("ExpressView", "render fail:" + (stopTime - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                webVideoBanner.removeAllViews();
                webVideoBanner.addView(view);
            }
        });
        //dislike设置
        setupDislike(ad, true);
        // only download-type ads get a download listener
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // Download events only flip downloadActive on the first progress report; every other
        // callback is empty.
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
     * The old player is stopped and videoUrl cleared before the new page loads, so a URL found on
     * the previous page can't be copied or saved for the new one. The tick counter is reset before
     * the animation is posted, giving each parse the full ten-second window.
     */
    private void parseUrl() {
        JZVideoPlayer.releaseAllVideos();
        gWebVideoOutput.setVisibility(View.GONE);
        videoUrl = "";
        mBrowser.loadUrl(webvideoInputUrl.getEditableText().toString());

        webVideoBanner.setVisibility(View.GONE);
        webVideoParsing.setVisibility(View.VISIBLE);
        webVideoSaveDone.setVisibility(View.GONE);
        dotTick = 0;
        handler.post(dotsRunnable);
    }

    private void stopParseAnimation() {
        // Removing the callback ends the 500 ms chain; it is reached both from playVideo and from
        // the timeout path.
        handler.removeCallbacks(dotsRunnable);
        webVideoInputParse.setText("去解析");
    }

    private void onParseFailed() {
        // Only the animation stops and a toast appears; the page keeps loading in the WebView, and
        // the user can still request the video afterwards.
        stopParseAnimation();
        ToastUtils.show("很抱歉，未找到视频内容。\n吐槽一下，我们将会改进！");
    }

    private void fetchCoinTasks() {
        // GetTasks blocks, so it runs on a new thread. The list is stored only when the call
        // returns 0; on any other result coinTasks stays null and submitSignTask does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoinRequestInfo requestInfo = new CoinRequestInfo();
                requestInfo.accountId = AppUtils.getUserId();
                requestInfo.loginKey = "YOUR_LOGIN_KEY";

                ArrayList<CoinTaskType> tasks = new ArrayList<>();
                Coin coin = new Coin();
                int ret = coinManager.GetTasks(requestInfo, null, coin, tasks);

                Log.i(TAG, String.format("ret-%d, coin:%d", ret, coin.totalCoin));
                if (ret == 0) {
                    coinTasks = tasks;
                }
            }
        }).start();
    }

    private void submitSignTask() {
        // Finds the task type 850002 among the fetched task types and submits only the first of
        // its tasks that passes both filters: assigned today or later, and status 1.
        if (coinTasks != null) {
            for (CoinTaskType type : coinTasks) {
                if (type.task_type == 850002) {

                    // The calendar was truncated to midnight in init and is never advanced,
                    // so "today" stays the day the page was opened. Dividing by 1000 turns
                    // milliseconds into seconds to match order_assign_timestamp.
                    final long today = calendar.getTimeInMillis() / 1000;

                    List<CoinTask> filterTasks = CollectionUtils.filter(CollectionUtils.filter(type.coinTasks, new ItemFilter<CoinTask>() {
                        @Override
                        public boolean accept(CoinTask task) {
                            Log.i(TAG, String.format("Sign task: assing-%d, today-%d", task.order_assign_timestamp, today));

                            // With midnight at T seconds, a task assigned at T - 60 is dropped and
                            // one assigned at T + 60 is kept.
                            return task.order_assign_timestamp >= today;
                        }
                    }), new ItemFilter<CoinTask>() {
                        @Override
                        public boolean accept(CoinTask task) {
                            // Only tasks whose status is 1 remain; that status comes from the coin
                            // module.
                            return task.task_status == 1;
                        }
                    });

                    if (filterTasks.size() > 0) {
                        CoinRequestInfo requestInfo = new CoinRequestInfo();
                        requestInfo.accountId = AppUtils.getUserId();
                        requestInfo.loginKey = "YOUR_LOGIN_KEY";
                        ArrayList<CoinTask> submitTasks = new ArrayList<>();
                        // A single task is sent even when several match.
                        submitTasks.add(filterTasks.get(0));

                        ArrayList<SubmitResultItem> resultTaskItems = new ArrayList<>();
                        Coin remainCoin = new Coin();
                        // The submit blocks on the network, so it runs on a new thread.
                        new Thread(() -> {
                            int ret = coinManager.SubmitBatchTask(requestInfo, submitTasks, remainCoin, resultTaskItems);
                            Log.i(TAG, String.format("submit task:ret-%d,coin-%d", ret, remainCoin.totalCoin));

                            // The dialog shows the coin amount of the submitted task, on the main
                            // thread, only when the submit succeeded.
                            if (ret == 0) {
                                runOnUiThread(() -> {
                                    resultDialog = new DownloadTaskResultDialog(
                                            WebVideoActivity.this,
                                            filterTasks.get(0).coin_num);

                                    resultDialog.show();
                                });
                            }

                            // The refresh event is posted whether the submit succeeded or not, so
                            // listeners reload coin data after every attempt.
                            EventBus.getDefault().post(new CoinRefreshEvent());
                        }).start();
                    }

                }
            }
        }
    }

    private void loadBannerAd() {

        try {
            String strategy = StatConfig.getCustomProperty("ADW_HOME_BANNER",
                    "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            Type listType = new TypeToken<ArrayList<WeightBean>>() {
            }.getType();
            ArrayList<WeightBean> list = AppUtils.gson.fromJson(strategy, listType);
            bannerStrategy = AppUtils.pickByWeight(list);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bannerStrategy == 1) {
            loadTTBanner();
        } else if (bannerStrategy == 2) {
            loadGDTBanner();
        }
    }

    private void loadTTBanner() {
        // The container is cleared at request time; the new ad view is only added once it renders.
        webVideoBanner.removeAllViews();
        float width = AppUtils.getScreenWidth() - 30;
        float height = 0;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .build();

        adNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                webVideoBanner.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first returned ad is used; a null or empty list leaves the banner
                // unchanged.
                expressAd = ads.get(0);
                showExpressAd(expressAd);

                // Set right before render so the failure log measures render time only.
                startTime = System.currentTimeMillis();
                expressAd.render();
            }
        });
    }

    private void loadGDTBanner() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        String appId = "YOUR_GDT_APP_ID";
        String posId = "YOUR_GDT_BANNER_POS_ID";

        gdtBannerAd = new NativeExpressAD(this, adSize, appId, posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.i(TAG, "GDT:onADLoaded");

                // 释放前一个展示的NativeExpressADView的资源
                if (gdtBannerView != null) {
                    gdtBannerView.destroy();
                }

                // The first view in the list is taken and rendered before being added to the
                // container.
                gdtBannerView = adList.get(0);
                gdtBannerView.render();

                if (webVideoBanner.getChildCount() > 0) {
                    webVideoBanner.removeAllViews();
                }

                // Unlike the TT path, this one also makes the banner container visible.
                webVideoBanner.addView(gdtBannerView);
                webVideoBanner.setVisibility(View.VISIBLE);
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
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "GDT:onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "GDT:onADCloseOverlay");
            }
        });
        // Requests a single ad.
        gdtBannerAd.loadAD(1);
    }

    private void loadRewardAd() {
        // Uses the same weighting scheme as loadBannerAd under a separate config key. If the
        // chosen key is neither 1 nor 2, no ad loads and the pending copy or save never runs for
        // that tap.
        try {
            String strategy = StatConfig.getCustomProperty("ADW_COPY_SAVE",
                    "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            Type listType = new TypeToken<ArrayList<WeightBean>>() {
            }.getType();
            ArrayList<WeightBean> list = AppUtils.gson.fromJson(strategy, listType);
            rewardStrategy = AppUtils.pickByWeight(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatService.trackCustomEvent(this, "LOAD_REWARD_VIDEO_WEB_VIDEO");
        TCAgent.onEvent(this, "LOAD_REWARD_VIDEO_WEB_VIDEO");
        if (rewardStrategy == 1) {
            loadTTRewardVideo();
        } else if (rewardStrategy == 2) {
            loadGDTRewardVideo();
        }
    }

    private void loadTTRewardVideo() {
        Log.i(TAG, "TT - loadTTRewardVideo");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_REWARD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("开启任务奖励")
                .setRewardAmount(1)
                .setUserID(AppUtils.getUserId())
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        // A loaded ad is shown right away; on error only a log line is written, so the pending
        // copy or save is not performed.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, String.format("loadRewardVideoAd:onError-%d, %s", code, message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                rewardAd = ad;
                rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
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
                        // afterRewardAction runs on close whether the video completed or was
                        // skipped; onRewardVerify is empty, so the reward result is not checked.
                        afterRewardAction();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "onVideoComplete");

                        TCAgent.onEvent(WebVideoActivity.this, "TT_REWARD_VIDEO_WEB_VIDEO");
                        StatService.trackCustomEvent(WebVideoActivity.this, "TT_REWARD_VIDEO_WEB_VIDEO");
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
                rewardAd.showRewardVideoAd(WebVideoActivity.this);
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    private void loadGDTRewardVideo() {
        Log.i(TAG, "GDT - loadGDTRewardVideo");
        String appId = "YOUR_GDT_APP_ID";    // gdt应用id
        String posId = "YOUR_GDT_REWARD_POS_ID";
        // Mirrors the TT path: the ad shows as soon as it loads, closing it runs
        // afterRewardAction, and completion logs the same event name as the TT path.
        gdtRewardAd = new RewardVideoAD(this, appId, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.i(TAG, "GDT - onADLoad ");
                gdtRewardAd.showAD();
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
            public void onError(AdError adError) {
                // Errors are only logged; pendingAction stays set until the next copy or save tap
                // overwrites it.
                Log.i(TAG, "GDT - onError " + adError.getErrorMsg());
            }

            @Override
            public void onADClose() {
                afterRewardAction();
            }

            @Override
            public void onVideoComplete() {
                TCAgent.onEvent(WebVideoActivity.this, "TT_REWARD_VIDEO_WEB_VIDEO");
                StatService.trackCustomEvent(WebVideoActivity.this, "TT_REWARD_VIDEO_WEB_VIDEO");
            }
        });
        gdtRewardAd.loadAD();
    }

    private void afterRewardAction() {
        // Performs the stored copy or save, then hides the player output, shows the banner area
        // again and resets pendingAction to 0, so any later call without a new tap only shows the
        // thanks toast.
        StatService.trackCustomEvent(this, "COPY_OR_SAVE");
        TCAgent.onEvent(this, "COPY_OR_SAVE");

        if (pendingAction == 241) {
            // With an empty videoUrl, copy does nothing visible while save shows a not-found
            // toast.
            if (!"".equals(videoUrl)) {
                ClipData clipData = ClipData.newPlainText("VideoUrl", videoUrl);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.show("视频地址已复制到粘贴板");
            }
        } else if (pendingAction == 242) {
            if (!"".equals(videoUrl)) {
                saveVideo();
            } else {
                ToastUtils.show("未找到已解析短视频");
            }
        } else {
            ToastUtils.show("多谢支持");
        }

        JZVideoPlayer.releaseAllVideos();
        gWebVideoOutput.setVisibility(View.GONE);
        webVideoBanner.setVisibility(View.VISIBLE);
        pendingAction = 0;
    }

    private boolean needWatchVideo() {
        // Reads enable and rate from remote config, by default enabled with rate 0.3. A random
        // draw of 0.25 is below 0.3 and returns true; a draw of 0.3 or more returns false. A
        // disabled config or any parse error returns false, and every outcome is also written to
        // the needWatchVideo field.
        try {
            String rateJson = StatConfig.getCustomProperty("ADR_NEED_WATCH_VIDEO", "{\"enable\":true, \"rate\":0.3}");
            RateBean rateBean = AppUtils.gson.fromJson(rateJson, new TypeToken<RateBean>() {
            }.getType());
            if (rateBean.isEnable()) {
                if (Math.random() < rateBean.getRate()) {
                    needWatchVideo = true;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        needWatchVideo = false;
        return false;
    }

    /**
     * Only the first clip item is read. Web URLs in it are checked in order; links handled by the
     * watermark feature are skipped with a toast, and the first other match fills the input box,
     * shows the popup with that URL and ends the check.
     */
    private void checkClipboard() {
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null) {
            return;
        }

        ClipData.Item item = clipData.getItemAt(0);
        if (item != null && item.getText() != null) {
            String clipText = item.getText().toString();
            Matcher matcher = Patterns.WEB_URL.matcher(clipText);
            // Each watermark link found shows its own toast and is skipped; the loop ends at the
            // first other URL.
            while (matcher.find()) {
                if (VDMockAPI.isWatermarkVideo(matcher.group())) {
                    ToastUtils.showLong("本链接支持无水印提取，请使用无痕去水印功能");
                    continue;
                }
                webvideoInputUrl.setText(matcher.group());

                if (linkPopup == null) {
                    linkPopup = new LinkDiscoveryWebVideoPopup();
                }

                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_URL", matcher.group());
                // The same popup instance is reused, with its arguments replaced by the latest URL
                // before each show.
                linkPopup.setArguments(bundle);
                linkPopup.show(getSupportFragmentManager(), LinkDiscoveryDialog.class.getSimpleName());
                break;
            }
        }
    }
}
