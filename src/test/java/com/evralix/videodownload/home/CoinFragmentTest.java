/*
 * Robolectric tests of the coin fragment, hosted in a bare activity and backed by the coin
 * manager's in-process state, which each test resets under the account id u1. They cover the
 * balance and four task rows with counts and bonuses, reloads on the refresh event or a balance
 * tap, sign-in with its reward video and daily limit, the audit mode that pays without a video,
 * the signed mall link from the tab and the result dialog, and the banner that stays empty unless
 * TZ_ENABLE is on.
 */
package com.evralix.videodownload.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evralix.videodownload.R;
import com.evralix.videodownload.base.IADWebviewActivity;
import com.evralix.videodownload.event.CoinRefreshEvent;
import com.evralix.videodownload.utils.AppUtils;
import com.tencent.stat.StatConfig;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Properties;

import stub.server.StubServer;
import stub.server.TZAdServer;

@RunWith(RobolectricTestRunner.class)
public class CoinFragmentTest {
    private AppCompatActivity activity;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() {
        // The coin manager lives for the whole process, so its tasks and balance are reset before
        // each test.
        ManagerCreator.getManager(CoinManager.class).reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "u1");
    }

    @After
    public void tearDown() {
        // Clears both custom properties so audit and banner settings do not carry into other
        // tests.
        StatConfig.setCustomProperty("IN_AUDIT", null);
        StatConfig.setCustomProperty("TZ_ENABLE", null);
        // The fragment registers with the default EventBus; unregistering keeps a finished test's
        // fragment from receiving later tests' events. Every test must call open first, or
        // activity is null here.
        EventBus.getDefault().unregister(activity.getSupportFragmentManager().getFragments().get(0));
    }

    private void open() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        // commitNow attaches the fragment at once, so its views exist when open returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CoinFragment()).commitNow();
    }

    private String balance() {
        return this.<TextView>view(R.id.coin_balance).getText().toString();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private View row(int position) {
        RecyclerView list = view(R.id.rv_coin_tasks);
        // Waits until all four task rows are laid out, as the tasks load asynchronously.
        ScreenTest.await(() -> list.getChildCount() == 4);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void awaitBalance(String expected) {
        ScreenTest.await(() -> balance().equals(expected));
    }

    @Test
    public void showsBalanceAndTodaysTasksAndReloads() {
        open();
        View sign = row(0);
        // Sign-in is the first row: its title carries the done/total count, with a bonus of 10,
        // the claim label and its own icon.
        assertEquals("每日签到 (0/1)", text(sign, R.id.tm_task_title));
        assertEquals("+10积分", text(sign, R.id.tm_task_bonus));
        assertEquals("领取", text(sign, R.id.tm_task_status));
        assertEquals(activity.getString(R.string.task_sign_subtitle), text(sign, R.id.tm_task_subtitle));
        assertEquals(R.drawable.coin_task_sign, shadowOf(((ImageView) sign.findViewById(R.id.tm_task_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("观看视频 (0/5)", text(row(1), R.id.tm_task_title));
        assertEquals("保存网页视频 (0/3)", text(row(2), R.id.tm_task_title));
        assertEquals("+15积分", text(row(3), R.id.tm_task_bonus));
        assertEquals("0", balance());

        // A save elsewhere earns coins and posts the event; tapping the balance reloads too.
        submitFirst(850004);
        // The event alone makes the fragment reload, showing 15 and the 850004 row at 1 of 3.
        EventBus.getDefault().post(new CoinRefreshEvent());
        awaitBalance("15");
        assertEquals("保存无水印视频 (1/3)", text(row(3), R.id.tm_task_title));
        // This 850002 submit, also worth 15, shows only after the balance tap reloads: 15 + 15 =
        // 30.
        submitFirst(850002);
        view(R.id.sign_group).performClick();
        awaitBalance("30");
    }

    /**
     * Acts as a save on another screen would: fetches today's task types from the manager for u1
     * and submits the first task of the given type.
     */
    private static void submitFirst(int type) {
        CoinRequestInfo info = new CoinRequestInfo();
        info.accountId = "u1";
        ArrayList<CoinTaskType> types = new ArrayList<>();
        CoinManager manager = ManagerCreator.getManager(CoinManager.class);
        manager.GetTasks(info, null, new Coin(), types);
        ArrayList<CoinTask> tasks = new ArrayList<>();
        // Only the first task of the matching type is sent, so each call completes one unit of
        // that type's count.
        for (CoinTaskType t : types) if (t.task_type == type) tasks.add(t.coinTasks.get(0));
        manager.SubmitBatchTask(info, tasks, new Coin(), new ArrayList<>());
    }

    @Test
    public void aTaskTypeWithNoTasksTodayShowsNoBonus() throws Exception {
        // Reaches into the manager's private settings to set the 515 count to 0, which the sign-in
        // row then shows as 0/0; finally restores it to 1 for other tests.
        Field field = CoinManager.class.getDeclaredField("settings");
        field.setAccessible(true);
        Properties settings = (Properties) field.get(ManagerCreator.getManager(CoinManager.class));
        settings.setProperty("515.count", "0");
        try {
            open();
            View sign = row(0);
            assertEquals("+0积分", text(sign, R.id.tm_task_bonus));
            // A type with no tasks today counts as finished, so the status shows the done label
            // instead of the claim one.
            assertEquals("每日签到 (0/0)", text(sign, R.id.tm_task_title));
            assertEquals("完成", text(sign, R.id.tm_task_status));
        } finally {
            settings.setProperty("515.count", "1");
        }
    }

    @Test
    public void signInPlaysRewardVideoThenPaysOnceADay() {
        open();
        // Tapping sign-in toasts the watch-to-earn hint, plays the reward video and, once paid,
        // shows a result dialog with the 10 coins.
        row(0).performClick();
        awaitBalance("10");
        assertEquals("看完视频即可获取积分", ShadowToast.getTextOfLatestToast());
        TextView bonus = ShadowDialog.getLatestDialog().findViewById(R.id.task_result_bonus);
        assertEquals("恭喜获得10积分", bonus.getText().toString());
        ScreenTest.await(() -> text(row(0), R.id.tm_task_status).equals("完成"));
        assertEquals("每日签到 (1/1)", text(row(0), R.id.tm_task_title));

        // A second tap the same day only toasts that today's task is done; tapping the web-video
        // row only toasts how to earn it.
        row(0).performClick();
        ScreenTest.await(() -> "今日任务已完成".equals(ShadowToast.getTextOfLatestToast()));
        row(2).performClick();
        ScreenTest.await(() -> "下载视频即可奖励积分".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inAuditVideoTaskPaysWithoutVideo() {
        // With IN_AUDIT set the video task pays its 20 at once: no toast, no video, only the
        // result dialog.
        StatConfig.setCustomProperty("IN_AUDIT", "true");
        open();
        row(1).performClick();
        awaitBalance("20");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("恭喜获得20积分", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.task_result_bonus)).getText().toString());
    }

    private void assertMallOpened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IADWebviewActivity.class.getName(), intent.getComponent().getClassName());
        Uri url = Uri.parse(intent.getStringExtra(IADWebviewActivity.EXTRA_URL));
        // Compares scheme, host and path only, since the query carries a timestamp that differs on
        // every run.
        assertEquals("https://gmall.m.qq.com/homepage", url.getScheme() + "://" + url.getHost() + url.getPath());
        assertEquals("u1", url.getQueryParameter("account_id"));
        // The signature is the MD5 of both ids, each u1, a fixed key text and that timestamp, so
        // recomputing it checks the whole signed part.
        String signed = "account_id=u1;device_id=u1;YOUR_SIGN_SECRET" + url.getQueryParameter("_timestamp");
        assertEquals(AppUtils.sign(signed), url.getQueryParameter("sign"));
    }

    @Test
    public void exchangeOpensSignedMallFromTabAndResultDialog() {
        open();
        // Waits for the rows first, since exchange opens the mall only once tasks are loaded.
        row(0);
        view(R.id.coin_exchange).performClick();
        assertMallOpened();

        row(0).performClick();
        ScreenTest.await(() -> ShadowDialog.getLatestDialog() != null);
        // The result dialog's exchange button opens the same mall and closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.task_result_exchange).performClick();
        assertMallOpened();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exchangeWithNoTasksLoadedReloadsInstead() {
        // No account id: the service refuses, so no tasks load and the balance stays as laid out.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        open();
        // Restored after open, so the exchange tap finds an id but no loaded tasks, and reloads
        // instead of opening the mall.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "u1");
        view(R.id.coin_exchange).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Passes because that reload, now with an id, brings the four rows.
        row(0);
    }

    @Test
    public void bannerIsTtNoAdOrTzAdWhenEnabled() throws Exception {
        open();
        row(0);
        assertEquals(0, this.<ViewGroup>view(R.id.wm_banner).getChildCount());
        // Unregistered here because open below makes a second fragment, and tearDown only
        // unregisters the newest.
        EventBus.getDefault().unregister(activity.getSupportFragmentManager().getFragments().get(0));

        // Started only for this part, so the banner's ad request has a server to reach; finally
        // clears the ad and stops it.
        StubServer.start(new File("stubs/content"));
        try {
            TZAdServer.setAd("http://tz.example/ad.png", "快来玩", "某某游戏");
            StatConfig.setCustomProperty("TZ_ENABLE", "true");
            open();
            ViewGroup banner = view(R.id.wm_banner);
            ScreenTest.await(() -> banner.getChildCount() == 1);
            assertEquals("快来玩", ((TextView) banner.findViewById(R.id.tz_adv_title)).getText().toString());
            assertEquals("某某游戏", ((TextView) banner.findViewById(R.id.tz_adv_desc)).getText().toString());

            // Each resume loads the ad again; the new one replaces the old.
            TZAdServer.setAd("http://tz.example/ad.png", "再来玩", "某某游戏");
            // Pause then resume reruns the ad load; one child afterwards shows the new ad took the
            // old one's place instead of being added beside it.
            controller.pause().resume();
            ScreenTest.await(() -> "再来玩".equals(((TextView) banner.findViewById(R.id.tz_adv_title)).getText().toString()));
            assertEquals(1, banner.getChildCount());
        } finally {
            TZAdServer.setAd(null, null, null);
            StubServer.stop();
        }
    }
}
