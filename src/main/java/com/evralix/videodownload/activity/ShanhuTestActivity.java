/*
 * Test screen for a coin-task SDK: initViews obtains the coin manager, and the button handler
 * either fetches tasks, submits one task, or opens a signed mall page in a web view. The fetch and
 * submit calls run on a new background thread started from the click handler. The fetch stores its
 * result in taskTypes, which the submit thread reads, so a fetch must succeed before a submit has
 * anything to send. The mall URL is built on the click thread from the user id, a key and the
 * current time.
 */
package com.evralix.videodownload.activity;

import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;
import com.tmsdk.module.coin.SubmitResultItem;
import com.evralix.videodownload.R;
import com.evralix.videodownload.base.IADWebviewActivity;
import com.evralix.videodownload.utils.AppUtils;

import java.util.ArrayList;

public class ShanhuTestActivity extends com.evralix.videodownload.base.BaseActivity {

    private final String testHost = "https://testgmall.m.qq.com";
    private final String prodHost = "https://gmall.m.qq.com";
    /**
     * Written by the fetch thread and read by the submit thread. It stays null until a fetch
     * returns 0 with at least one task type.
     */
    private ArrayList<CoinTaskType> taskTypes;
    private CoinManager coinManager;

    /**
     * Signed input is "account_id=<id>;device_id=<id>;" followed by the secret key and the
     * millisecond time. The same time value is sent as _timestamp, so the server can rebuild the
     * string. Both ids come from getUserId().
     */
    private String buildMallUrl() {
        long time = System.currentTimeMillis();
        StringBuffer buffer = new StringBuffer();
        String appId = "YOUR_APP_ID";
        String secretKey = "YOUR_SECRET_KEY";
        String accountId = AppUtils.getUserId();
        String deviceId = AppUtils.getUserId();
        String loginKey = "account_pwd";
        buffer.append("account_id=");
        buffer.append(accountId);
        buffer.append(";");
        buffer.append("device_id=");
        buffer.append(deviceId);
        buffer.append(";");
        buffer.append(secretKey);
        buffer.append(String.valueOf(time));
        // The buffer is then replaced to build the URL, so the signed text itself is never sent;
        // only its signature and the parts needed to rebuild it are.
        String sign = AppUtils.sign(buffer.toString());
        Log.i(TAG, "签名:" + sign);
        buffer = new StringBuffer();
        // Only prodHost goes into the URL.
        buffer.append(prodHost);
        buffer.append("/homepage?");
        buffer.append("appid=").append(appId);
        buffer.append("&sign=").append(sign);
        buffer.append("&account_id=").append(accountId);
        buffer.append("&device_id=").append(deviceId);
        buffer.append("&login_key=").append(loginKey);
        buffer.append("&_timestamp=").append(time);
        Log.i(TAG, "最终商城URL:" + buffer.toString());
        return buffer.toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shanhu_test_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The click threads call this manager, so they depend on initViews having set it.
        coinManager = ManagerCreator.getManager(CoinManager.class);
        Log.i(TAG, coinManager.GetCoinProductId() + "," + coinManager.GetCoinVersion());
    }

    @OnClick({R.id.get_tm_task, R.id.submit_tm_task, R.id.get_jifen, R.id.show_jifen})
    public void onUserAction(View view) {
        // Stays null for buttons that start no thread, so nothing is started for them.
        Thread action = null;
        if (view.getId() == R.id.get_tm_task) {
            action = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each thread builds its own request info from the user id and the login key.
                    CoinRequestInfo info = new CoinRequestInfo();
                    info.accountId = AppUtils.getUserId();
                    info.loginKey = "YOUR_LOGIN_KEY";
                    ArrayList<CoinTaskType> tasks = new ArrayList<>();
                    Coin coin = new Coin();
                    // GetTasks fills coin and tasks through its out-parameters and returns a
                    // status; only 0 is treated as success here.
                    int ret = coinManager.GetTasks(info, null, coin, tasks);
                    Log.i(TAG, String.format("总分：%d", coin.totalCoin));
                    Log.i(TAG, String.format("GetTasks-ret-%d", ret));

                    // taskTypes is replaced only on success with a non-empty list, so a failed
                    // fetch keeps the list from an earlier successful one.
                    if (ret == 0 && tasks.size() > 0) {
                        taskTypes = tasks;
                        Log.i(TAG, String.format("tasks size:%d", taskTypes.size()));
                        for (CoinTaskType type : taskTypes) {
                            Log.i(TAG, "=======================================");
                            int count = type.coinTasks.size();
                            int complete = 0;
                            for (CoinTask task : type.coinTasks) {
                                // Tasks whose task_status is 3 are counted as complete. A type
                                // with 2 such tasks out of 5 logs as "2/5".
                                if (task.task_status == 3) {
                                    complete++;
                                }
                                Log.i(TAG, String.format("CoinTask:%d, %d, %s, %s, %s, %s", task.task_type, task.coin_num, task.extra, task.text_1, task.text_2, task.text_3));
                            }
                            Log.i(TAG, String.format("TaskType:%d - %d/%d", type.task_type, complete, count));
                        }

                    }
                }
            });

        } else if (view.getId() == R.id.submit_tm_task) {
            action = new Thread(new Runnable() {
                @Override
                public void run() {
                    CoinRequestInfo info = new CoinRequestInfo();
                    info.accountId = AppUtils.getUserId();
                    info.loginKey = "YOUR_LOGIN_KEY";
                    ArrayList<CoinTask> submitTasks = new ArrayList<>();
                    if (taskTypes != null && taskTypes.size() > 0) {
                        for (CoinTaskType type : taskTypes) {
                            // Only types with task_type 850002 contribute, and the break takes
                            // just the first task of each such type. If no type matches, an empty
                            // list is still submitted.
                            if (type.task_type == 850002) {
                                for (CoinTask task : type.coinTasks) {
                                    submitTasks.add(task);
                                    break;
                                }
                            }
                        }
                        ArrayList<SubmitResultItem> results = new ArrayList<>();
                        Coin coin = new Coin();
                        // SubmitBatchTask fills coin and results through its out-parameters and
                        // returns a status, which is only logged.
                        int ret = coinManager.SubmitBatchTask(info, submitTasks, coin, results);
                        Log.i(TAG, String.format("SubmitBatchTask-ret:%d, and get coin:%d", ret, coin.totalCoin));
                    } else {
                        Log.e(TAG, "No tasks");
                    }
                }
            });
        } else if (view.getId() == R.id.get_jifen) {

        } else if (view.getId() == R.id.show_jifen) {
            // Runs directly on the click thread; building the URL makes no network call.
            IADWebviewActivity.start(this, buildMallUrl());
        }
        if (action != null) {
            action.start();
        }
    }
}
