/*
 * Shows the user's coin balance and coin task list, and runs the flow that earns coins. A row tap
 * checks whether a task assigned today is still open, plays a rewarded video from one of two ad
 * networks picked by weight, and on a verified reward submits the task and shows a result dialog.
 * Balance and tasks are fetched on a background thread through CoinManager and passed to the main
 * thread in a Handler message that swaps the shared coinTasks list the adapter reads. Any
 * CoinRefreshEvent on the EventBus reloads them. On each resume a banner ad fills wmBanner.
 */
package com.evralix.videodownload.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import okhttp3.Call;
import okhttp3.Response;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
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
import com.evralix.videodownload.event.CoinRefreshEvent;
import com.evralix.videodownload.api.ResultCallback;
import com.evralix.videodownload.api.TTAdManagerHolder;
import com.evralix.videodownload.api.VDMockAPI;
import com.evralix.videodownload.api.bean.TZAdBean;
import com.evralix.videodownload.api.bean.TZAdResp;
import com.evralix.videodownload.api.bean.WeightBean;
import com.evralix.videodownload.base.BaseFragment;
import com.evralix.videodownload.base.IADWebviewActivity;
import com.evralix.videodownload.dialog.TaskResultDialog;
import com.evralix.videodownload.utils.AppUtils;
import com.evralix.videodownload.utils.CollectionUtils;
import com.evralix.videodownload.utils.ItemFilter;
import com.evralix.videodownload.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TaskResultListener, whose openExchange hook opens the signed exchange page.
 */
public class CoinFragment extends BaseFragment implements TaskResultDialog.TaskResultListener {

    private final String testHomeUrl = "https://testgmall.m.qq.com";
    private final String homeUrl = "https://gmall.m.qq.com";
    /**
     * Null until initView runs; the background threads in loadCoin and submitTask, and the TZ ad
     * callback, all reach the main thread through it.
     */
    private Handler handler = null;
    @BindView(R.id.coin_balance)
    TextView coinBalance;
    @BindView(R.id.coin_exchange)
    TextView coinExchange;
    @BindView(R.id.rv_coin_tasks)
    RecyclerView rvCoinTasks;

    /**
     * Written only on the main thread, by message 100. It is null until the first successful
     * fetch, which getItemCount reports as zero rows.
     */
    private ArrayList<CoinTaskType> coinTasks;
    private CoinTaskTypeAdapter adapter;
    private TTAdNative mAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private RewardVideoAD gdtRewardVideoAd;
    /**
     * 1 selects the TT reward video and 2 the GDT one. It keeps its last value when the weighted
     * pick fails.
     */
    private int adStrategy = 1;
    @BindView(R.id.wm_banner)
    ViewGroup wmBanner;
    private TTNativeExpressAd mTTAd;
    private long loadStartTime = 0;
    private TaskResultDialog resultDialog;
    private CoinManager coinManager;

    /**
     * Set once the banner's app download first reports progress; nothing here resets it.
     */
    private boolean downloadStarted = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.coin_fragment;
    }

    /**
     * Wires a loaded TT banner. On render success its view replaces whatever wmBanner held and the
     * banner is shown; a render failure only logs and leaves the earlier content in place. The
     * download listener is attached only when the ad's interaction type is an app download; other
     * ads return before it.
     */
    private void setupBannerAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadStartTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                wmBanner.removeAllViews();
                wmBanner.addView(view);
                wmBanner.setVisibility(View.VISIBLE);
            }
        });

        // Passes true, so this path always takes the custom filter-word dialog and never the SDK
        // dislike callback.
        setupBannerDislike(ad, true);

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first progress report flips the flag; later reports change nothing.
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
     * With needDislike, a custom dialog lists the ad's filter words and picking one clears and
     * hides the banner; if the ad has no filter words, nothing is attached at all. Without it, the
     * SDK's own dislike callback clears and hides the banner when an option is selected, and a
     * cancel leaves it showing.
     */
    private void setupBannerDislike(TTNativeExpressAd ad, boolean needDislike) {
        if (needDislike) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            DislikeCustomDialog dialog = new DislikeCustomDialog(getContext(), words);
            dialog.setSelectListener(new DislikeCustomDialog.OnWordSelectedListener() {
                @Override
                public void onWordSelected(FilterWord filterWord) {
                    wmBanner.removeAllViews();
                    wmBanner.setVisibility(View.GONE);
                }
            });
            ad.setDislikeDialog(dialog);
            return;

        }

        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s) {
                wmBanner.removeAllViews();
                wmBanner.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Types 515 (tracked as COIN_TASK_SIGN) and 850003 (tracked as COIN_TASK_VIDEO) share one
     * path: if a task assigned today is still open, play a reward ad, or in audit mode submit
     * straight away with no ad; otherwise toast that today's task is done. Types 850002 and 850004
     * only track an event and toast a hint about downloading videos. Any other type does nothing.
     */
    private void onTaskClick(CoinTaskType taskType) {
        String note = "";
        if (taskType.task_type == 515) {
            StatService.trackCustomEvent(getContext(), "COIN_TASK_SIGN");
            TCAgent.onEvent(getContext(), "COIN_TASK_SIGN");
            if (hasOpenTaskToday(taskType)) {
                if (!VDMockAPI.isInAudit()) {
                    loadRewardAd(taskType);
                } else {
                    submitTask(taskType);
                }
            } else {
                note = "今日任务已完成";
            }
        } else if (taskType.task_type == 850003) {
            StatService.trackCustomEvent(getContext(), "COIN_TASK_VIDEO");
            TCAgent.onEvent(getContext(), "COIN_TASK_VIDEO");
            if (hasOpenTaskToday(taskType)) {
                if (!VDMockAPI.isInAudit()) {
                    loadRewardAd(taskType);
                } else {
                    submitTask(taskType);
                }
            } else {
                note = "今日任务已完成";
            }
        } else if (taskType.task_type == 850002
                || taskType.task_type == 850004) {
            StatService.trackCustomEvent(getContext(), "COIN_TASK_DOWNLOAD");
            TCAgent.onEvent(getContext(), "COIN_TASK_DOWNLOAD");
            note = "下载视频即可奖励积分";
        }

        // An empty note means an ad or submit was started, or the type was unknown, so no toast is
        // shown.
        if (!TextUtils.isEmpty(note)) {
            ToastUtils.show(note);
        }
    }

    /**
     * Inflates the TZ ad row with no parent, loads its icon through Glide and fills the title and
     * app name from the bean before placing it in wmBanner.
     */
    private void showTzAd(TZAdBean bean) {
        View tzAdView = LayoutInflater.from(getContext()).inflate(R.layout.tz_adv, null);

        AppCompatImageView icon = tzAdView.findViewById(R.id.tz_adv_icon);
        AppCompatTextView title = tzAdView.findViewById(R.id.tz_adv_title);
        AppCompatTextView desc = tzAdView.findViewById(R.id.tz_adv_desc);

        Glide.with(getContext()).load(bean.img).into(icon);
        title.setText(bean.title);
        desc.setText(bean.appName);

        // Cleared first, like the TT path, so each resume leaves a single view.
        wmBanner.removeAllViews();
        wmBanner.addView(tzAdView);
        wmBanner.setVisibility(View.VISIBLE);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Sets the shared calendar to midnight of the current day; hasOpenTaskToday and every
        // adapter row take their day boundary from it.
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        // mAdNative must exist before onResume loads the TT banner or a task click loads the TT
        // reward video.
        mAdNative = TTAdManagerHolder.get().createAdNative(getContext());
        // The check avoids EventBus throwing on a second registration if initData runs again;
        // onDestroy removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void initView() {
        super.initView();
        // coinManager has to be set before the loadCoin call below, because that call's thread
        // uses it at once.
        coinManager = ManagerCreator.getManager(CoinManager.class);
        rvCoinTasks.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CoinTaskTypeAdapter(getContext());
        rvCoinTasks.setAdapter(adapter);
        // Message 100 carries the balance in arg1 and the new task list in obj. The whole list is
        // swapped and the adapter redrawn, so coinTasks is written only on the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        coinBalance.setText(String.format("%d", msg.arg1));
                        // Only loadCoin sends message 100, and it always sends the ArrayList it
                        // filled, so the unchecked cast holds.
                        coinTasks = (ArrayList<CoinTaskType>) msg.obj;
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        };

        // First fetch of balance and tasks; loadCoin ignores its event argument, so null is fine.
        loadCoin(null);
    }


    // true when a task assigned today is still open (status 1)
    private boolean hasOpenTaskToday(CoinTaskType type) {
        // Millis are cut to seconds to compare with order_assign_timestamp, which this code treats
        // as seconds. E.g. a midnight of 1,700,000,000,000 ms gives 1,700,000,000, so a task
        // assigned at 1,700,003,600 counts as today's and one at 1,699,999,000 does not.
        final long todayStart = calendar.getTimeInMillis() / 1000;
        List<CoinTask> todayTasks = CollectionUtils.filter(type.coinTasks, new ItemFilter<CoinTask>() {
            @Override
            public boolean accept(CoinTask t) {
                return t.order_assign_timestamp >= todayStart;
            }
        });

        List<CoinTask> availableTasks = CollectionUtils.filter(todayTasks, new ItemFilter<CoinTask>() {
            @Override
            public boolean accept(CoinTask t) {
                return t.task_status == 1;
            }
        });

        // A type with no task assigned today, or with every one of them already past status 1,
        // gives false, and the click then shows the done toast.
        return availableTasks.size() > 0;
    }

    /**
     * Builds the signed exchange page URL. The sign covers the user id as account_id and
     * device_id, the sign secret and the timestamp; the URL then carries the app id, that sign,
     * the same ids, a login key and the same timestamp. The timestamp is read once at the start so
     * that the signed text and the URL always agree.
     */
    private String buildExchangeUrl() {
        long _timestamp = System.currentTimeMillis();
        StringBuffer buffer = new StringBuffer();

        buffer.append("account_id=");
        buffer.append(AppUtils.getUserId());
        buffer.append(";");
        buffer.append("device_id=");
        buffer.append(AppUtils.getUserId());
        buffer.append(";");
        buffer.append("YOUR_SIGN_SECRET");
        buffer.append(_timestamp);

        String sign = AppUtils.sign(buffer.toString());
        Log.i(TAG, "签名:" + sign);
        // The buffer is reused for the URL only after the signed text has been turned into the
        // sign.
        buffer.setLength(0);
        buffer.append(homeUrl);
        buffer.append("/homepage?appid=");
        buffer.append("YOUR_APP_ID");
        buffer.append("&sign=");
        buffer.append(sign);
        buffer.append("&account_id=");
        buffer.append(AppUtils.getUserId());
        buffer.append("&device_id=");
        buffer.append(AppUtils.getUserId());
        buffer.append("&login_key=");
        buffer.append("account_pwd");
        buffer.append("&_timestamp=");
        buffer.append(_timestamp);

        return buffer.toString();
    }

    @Override
    public void openExchange() {
        IADWebviewActivity.start(getContext(), buildExchangeUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadCoin(CoinRefreshEvent event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoinRequestInfo reqInfo = new CoinRequestInfo();
                reqInfo.accountId = AppUtils.getUserId();
                reqInfo.loginKey = "YOUR_LOGIN_KEY";
                ArrayList<CoinTaskType> taskTypes = new ArrayList<>();
                Coin coin = new Coin();
                int ret = coinManager.GetTasks(reqInfo, null, coin, taskTypes);
                Log.i(TAG, String.format("ret-%d, coin:%d", ret, coin.totalCoin));
                if (ret == 0) {
                    // Posted before message 100 to the same main-looper handler, so the label is
                    // set before the list updates.
                    handler.post(() -> coinExchange.setText(R.string.coin_exchange));
                    Message msg = handler.obtainMessage(100, coin.totalCoin, 0, taskTypes);
                    handler.sendMessage(msg);
                    // Logs each type and its tasks; nothing in this loop changes state.
                    for (CoinTaskType typeItem : taskTypes) {
                        Log.i(TAG, String.format("CoinTaskType: type-%d, task size-%d", typeItem.task_type, typeItem.coinTasks.size()));
                        Log.i(TAG, "============BEGIN===========");
                        for (CoinTask task : typeItem.coinTasks) {
                            Log.i(TAG, String.format("CoinTask:assign-%d, num-%d, status-%d",
                                    task.order_assign_timestamp, task.coin_num, task.task_status));
                        }
                        Log.i(TAG, "============END===========");
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!VDMockAPI.isInAudit()) {
            if (VDMockAPI.isTZEnable()) {
                loadTzAd();
            } else {
                loadBannerAd();
            }
        }
    }

    /**
     * Picks the type's tasks with status 1, whatever their assign date, and submits only the first
     * through SubmitBatchTask. Whether the submit succeeds or fails, a CoinRefreshEvent follows so
     * loadCoin reads the balance and list again. A null type or an empty task list does nothing,
     * not even a refresh.
     */
    private void submitTask(CoinTaskType taskType) {
        CoinRequestInfo reqInfo = new CoinRequestInfo();
        reqInfo.accountId = AppUtils.getUserId();
        reqInfo.loginKey = "YOUR_LOGIN_KEY";
        ArrayList<CoinTask> tasks = new ArrayList<>();
        if (null != taskType && taskType.coinTasks.size() > 0) {
            List<CoinTask> availableTasks = CollectionUtils.filter(taskType.coinTasks, new ItemFilter<CoinTask>() {
                @Override
                public boolean accept(CoinTask t) {
                    return t.task_status == 1;
                }
            });

            if (availableTasks.size() > 0) {
                // Submits just the first open task, even when more are open. The submit blocks on
                // the network, so it runs on a new thread; only when it succeeds does the dialog
                // show that task's coin_num, on the main thread.
                tasks.add(availableTasks.get(0));
                new Thread(() -> {
                    ArrayList<SubmitResultItem> taskResults = new ArrayList<SubmitResultItem>();
                    Coin coin = new Coin();
                    int nRet = coinManager.SubmitBatchTask(reqInfo, tasks, coin, taskResults);
                    Log.i(TAG, String.format("submit task:ret-%d,coin-%d", nRet, coin.totalCoin));
                    if (nRet == 0) {
                        handler.post(() -> {
                            // The user may have left the screen while the submit ran.
                            if (getActivity() != null) {
                                resultDialog = new TaskResultDialog(getActivity(), this, availableTasks.get(0).coin_num);
                                resultDialog.show();
                            }
                        });
                    }
                    // Posted once the submit is done, so loadCoin reads the balance it left.
                    EventBus.getDefault().post(new CoinRefreshEvent());
                }).start();
            } else {
                // Nothing open to submit: only refresh, so the balance and row statuses are read
                // again.
                Log.i(TAG, String.format("All task done for %d", taskType.task_type));
                EventBus.getDefault().post(new CoinRefreshEvent());
            }
        }
    }

    /**
     * Shared by initData, hasOpenTaskToday and the adapter. initData sets it to today's midnight,
     * and nothing shown here moves it afterwards.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Chooses the ad network by weight from the remote ADW_COPY_SAVE property, whose default gives
     * keys 1 and 2 equal weights of 5. The picked key goes into adStrategy. A parse or pick error
     * is printed and the previous adStrategy stays. Key 1 loads the TT video and key 2 the GDT
     * one; any other key loads no ad, so the task is not submitted.
     */
    private void loadRewardAd(CoinTaskType taskType) {
        ToastUtils.showLong("看完视频即可获取积分");

        try {
            String adJson = StatConfig.getCustomProperty("ADW_COPY_SAVE", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");

            ArrayList<WeightBean> weights = AppUtils.gson.fromJson(adJson,
                    new com.google.gson.reflect.TypeToken<ArrayList<WeightBean>>() {
                    }.getType());

            // Assigned only when both the parse and the pick succeed.
            adStrategy = AppUtils.pickByWeight(weights);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatService.trackCustomEvent(getContext(), "LOAD_REWARD_VIDEO_COIN");
        TCAgent.onEvent(getContext(), "LOAD_REWARD_VIDEO_COIN");

        if (adStrategy == 1) {
            loadTtRewardVideo(taskType);
        } else if (adStrategy == 2) {
            loadGdtRewardVideo(taskType);
        }
    }

    @OnClick({R.id.coin_exchange, R.id.sign_group})
    public void onUsrAction(View v) {
        if (v.getId() == R.id.coin_exchange) {
            StatService.trackCustomEvent(getContext(), "COIN_GOTO_EXCHANGE");
            TCAgent.onEvent(getContext(), "COIN_GOTO_EXCHANGE");
            if (coinTasks == null || (coinTasks != null && coinTasks.size() == 0)) {
                loadCoin(null);
                return;
            }
            IADWebviewActivity.start(getContext(), buildExchangeUrl());
            return;
        } else if (v.getId() == R.id.sign_group) {
            loadCoin(null);
        }
    }


    /**
     * Clears the banner, then asks the TT SDK for one express banner as wide as the screen less 16
     * on each side, with an accepted height of 0. The load callback only renders the first ad;
     * setupBannerAd's render-success listener is what puts it on screen. A load error or an empty
     * result leaves wmBanner empty from the clear.
     */
    private void loadBannerAd() {
        wmBanner.removeAllViews();

        // E.g. a screen width of 1080 gives 1080 - 32 = 1048.
        float adSize = AppUtils.getScreenWidth() - 16 * 2;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adSize, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        mAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Kept in a field and replaced by each banner load.
                mTTAd = ads.get(0);
                setupBannerAd(mTTAd);
                mTTAd.render();
            }
        });
    }

    /**
     * Requests the TZ ad. The success result is handed to the main thread through handler before
     * any view is touched. Code 200 shows the TZ ad and any other code falls back to the TT
     * banner; a request failure only prints the stack trace and leaves the banner as it was.
     */
    private void loadTzAd() {
        VDMockAPI.getTZAd(new ResultCallback() {

            // A plain method of the callback, not an override, called only from the post in
            // onSuccess.
            public void handleTzAd(Response response, TZAdResp resp) {
                Log.i(TAG, "TZ-BANNER" + resp.toString());
                if (resp.code == 200) {
                    showTzAd(resp.data);
                } else {
                    loadBannerAd();
                }
            }

            @Override
            public void onSuccess(Response response, Object resultData) {
                handler.post(() -> handleTzAd(response, (TZAdResp) resultData));
            }

            @Override
            public void onFailure(Call call, Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * One task row. ButterKnife fills its five views through the generated binding, which throws
     * if any id is missing from the inflated tm_task_item layout.
     */
    public class CoinTaskTypeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tm_task_icon)
        ImageView icon;
        @BindView(R.id.tm_task_title)
        TextView title;
        @BindView(R.id.tm_task_subtitle)
        TextView subtitle;
        @BindView(R.id.tm_task_status)
        TextView status;
        @BindView(R.id.tm_task_bonus)
        TextView bonus;


        public CoinTaskTypeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Reads the fragment's coinTasks directly and holds no list of its own, so every change to
     * that field needs notifyDataSetChanged.
     */
    public class CoinTaskTypeAdapter extends RecyclerView.Adapter<CoinTaskTypeViewHolder> {

        private Context context;

        public CoinTaskTypeAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public CoinTaskTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.tm_task_item, parent, false);
            CoinTaskTypeViewHolder holder = new CoinTaskTypeViewHolder(v);
            v.setTag(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull CoinTaskTypeViewHolder holder, int position) {
            final CoinTaskType type = coinTasks.get(position);
            if (type.task_type == 515) {
                holder.icon.setImageResource(R.drawable.coin_task_sign);
                holder.bonus.setText(bonusText(type));

                final long todayStart = calendar.getTimeInMillis() / 1000;
                List<CoinTask> todayTasks = CollectionUtils.filter(type.coinTasks, new ItemFilter<CoinTask>() {
                    @Override
                    public boolean accept(CoinTask t) {
                        Log.i(TAG, String.format("Sign task: assing-%d, today-%d", t.order_assign_timestamp, todayStart));
                        return t.order_assign_timestamp >= todayStart;

                    }
                });

                List<CoinTask> doneTasks = CollectionUtils.filter(todayTasks, new ItemFilter<CoinTask>() {
                    @Override
                    public boolean accept(CoinTask t) {
                        return t.task_status != 1;
                    }
                });

                holder.title.setText(String.format(getString(R.string.task_sign_title), doneTasks.size(), todayTasks.size()));

                // Fewer done than assigned today means at least one task is still open, so the row
                // offers claiming; this matches hasOpenTaskToday for the same type.
                if (doneTasks.size() < todayTasks.size()) {
                    holder.status.setText("领取");
                    holder.status.setBackgroundResource(R.drawable.rr_task_get);
                    holder.status.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextPrimary));
                } else {
                    holder.status.setText("完成");
                    holder.status.setBackgroundResource(R.drawable.rr_task_done);
                    holder.status.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextAccent));
                }


                holder.subtitle.setText(R.string.task_sign_subtitle);
            } else if (type.task_type == 850003) {
                holder.icon.setImageResource(R.drawable.coin_task_video);
                holder.bonus.setText(bonusText(type));

                final long todayStart = calendar.getTimeInMillis() / 1000;
                List<CoinTask> todayTasks = CollectionUtils.filter(type.coinTasks, new ItemFilter<CoinTask>() {
                    @Override
                    public boolean accept(CoinTask t) {
                        Log.i(TAG, String.format("Sign task: assing-%d, today-%d", t.order_assign_timestamp, todayStart));
                        return t.order_assign_timestamp >= todayStart;

                    }
                });
                List<CoinTask> doneTasks = CollectionUtils.filter(todayTasks, new ItemFilter<CoinTask>() {
                    @Override
                    public boolean accept(CoinTask t) {
                        return t.task_status != 1;
                    }
                });

                if (doneTasks.size() < todayTasks.size()) {
                    holder.status.setText("领取");
                    holder.status.setBackgroundResource(R.drawable.rr_task_get);
                    holder.status.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextPrimary));
                } else {
                    holder.status.setText("完成");
                    holder.status.setBackgroundResource(R.drawable.rr_task_done);
                    holder.status.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextAccent));
                }

                holder.title.setText(String.format(getString(R.string.task_video_title), doneTasks.size(), todayTasks.size()));
                holder.subtitle.setText(R.string.task_video_subtitle);
            } else if (type.task_type == 850002) {
                holder.icon.setImageResource(R.drawable.coin_task_webvideo);
                holder.bonus.setText(bonusText(type));

                final long todayStart = calendar.getTimeInMillis() / 1000;
                List<CoinTask> todayTasks = CollectionUtils.filter(type.coinTasks, new ItemFilter<CoinTask>() {
                    @Override
                    public boolean accept(CoinTask t) {
                        Log.i(TAG, String.format("Sign task: assing-%d, today-%d", t.order_assign_timestamp, todayStart));
                        return t.order_assign_timestamp >= todayStart;

                    }
                });
                List<CoinTask> doneTasks = CollectionUtils.filter(todayTasks, new ItemFilter<CoinTask>() {
                    @Override
                    public boolean accept(CoinTask t) {
                        return t.task_status != 1;
                    }
                });

                if (doneTasks.size() < todayTasks.size()) {
                    holder.status.setText("领取");
                    holder.status.setBackgroundResource(R.drawable.rr_task_get);
                    holder.status.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextPrimary));
                } else {
                    holder.status.setText("完成");
                    holder.status.setBackgroundResource(R.drawable.rr_task_done);
                    holder.status.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextAccent));
                }
                holder.title.setText(String.format(getString(R.string.task_wv_title), doneTasks.size(), todayTasks.size()));
                holder.subtitle.setText(R.string.task_wv_subtitle);
            } else if (type.task_type == 850004) {
                holder.icon.setImageResource(R.drawable.coin_task_wm);
                holder.bonus.setText(bonusText(type));

                final long todayStart = calendar.getTimeInMillis() / 1000;
                List<CoinTask> todayTasks = CollectionUtils.filter(type.coinTasks, new ItemFilter<CoinTask>() {
                    @Override
                    public boolean accept(CoinTask t) {
                        Log.i(TAG, String.format("Sign task: assing-%d, today-%d", t.order_assign_timestamp, todayStart));
                        return t.order_assign_timestamp >= todayStart;

                    }
                });
                List<CoinTask> doneTasks = CollectionUtils.filter(todayTasks, new ItemFilter<CoinTask>() {
                    @Override
                    public boolean accept(CoinTask t) {
                        return t.task_status != 1;
                    }
                });

                if (doneTasks.size() < todayTasks.size()) {
                    holder.status.setText("领取");
                    holder.status.setBackgroundResource(R.drawable.rr_task_get);
                    holder.status.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextPrimary));
                } else {
                    holder.status.setText("完成");
                    holder.status.setBackgroundResource(R.drawable.rr_task_done);
                    holder.status.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextAccent));
                }

                holder.title.setText(String.format(getString(R.string.task_wm_title),
                        doneTasks.size(), todayTasks.size()));
                holder.subtitle.setText(R.string.task_wm_subtitle);
            }

            // The listener captures this row's type, so a click acts on the data bound here until
            // the row is bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTaskClick(type);
                }
            });
        }

        /**
         * The first task's coin_num, not a sum; a type with an empty task list shows 0.
         */
        private String bonusText(CoinTaskType type) {
            return String.format("+%d积分", type.coinTasks.isEmpty() ? 0 : type.coinTasks.get(0).coin_num);
        }

        @Override
        public int getItemCount() {
            // Null before the first successful fetch counts as no rows.
            return coinTasks == null ? 0 : coinTasks.size();
        }
    }

    /**
     * Requests a vertical TT reward video for this user and shows it as soon as it loads, without
     * waiting for onRewardVideoCached. The task is submitted only when the ad closes after
     * onRewardVerify reported true. A close without verification, a load error or a video error
     * submits nothing.
     */
    private void loadTtRewardVideo(CoinTaskType taskType) {
        Log.i(TAG, "TT - loadTTRewardVideo");

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_REWARD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("开启任务奖励") //奖励的名称
                .setRewardAmount(1)   //奖励的数量
                .setUserID(AppUtils.getUserId())//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();

        //请求激励视频广告
        mAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, String.format("loadRewardVideoAd:onError-%d, %s",
                        code, message));
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Kept in a field and replaced by each new load.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    // Belongs to this listener, so each loaded ad starts unverified; the last
                    // onRewardVerify value decides the submit on close.
                    private boolean rewardVerified = false;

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
                        if (rewardVerified) {
                            submitTaskNow(taskType);
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "onVideoComplete");
                        TCAgent.onEvent(getActivity(), "TT_REWARD_VIDEO_COIN");
                        StatService.trackCustomEvent(getActivity(), "TT_REWARD_VIDEO_COIN");
                    }

                    @Override
                    public void onVideoError() {
                        Log.i(TAG, "onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        rewardVerified = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i(TAG, "onSkippedVideo");
                    }
                });
                mttRewardVideoAd.showRewardVideoAd(getActivity());
            }
        });
    }

    /**
     * Builds a new GDT reward ad on each call, replacing the field, and loads it; onADLoad shows
     * it at once. As on the TT path, the task is submitted only when the ad closes after onReward
     * set the flag, and errors only log.
     */
    private void loadGdtRewardVideo(CoinTaskType taskType) {
        Log.i(TAG, "GDT - loadGDTRewardVideo");

        gdtRewardVideoAd = new RewardVideoAD(getActivity(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new RewardVideoADListener() {
            // Belongs to this listener, so each new ad starts unrewarded.
            private boolean rewarded = false;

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
                rewarded = true;
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {
                // Reports the same event name as the TT path, so completions from both networks
                // are counted together.
                TCAgent.onEvent(getActivity(), "TT_REWARD_VIDEO_COIN");
                StatService.trackCustomEvent(getActivity(), "TT_REWARD_VIDEO_COIN");
            }

            @Override
            public void onADClose() {
                if (rewarded) {
                    submitTaskNow(taskType);
                }
            }

            @Override
            public void onError(AdError error) {
                Log.i(TAG, "GDT - onError " + error.getErrorMsg());
            }
        });
        gdtRewardVideoAd.loadAD();
    }

    /**
     * Both ad close callbacks end here. It calls submitTask with no audit check, so the reward
     * flow and the audit flow finish in the same submit.
     */
    private void submitTaskNow(CoinTaskType taskType) {
        submitTask(taskType);
    }
}
