/*
 * Drives WatermarkActivity under Robolectric through the inherited ScreenTest helpers. Each test
 * opens a fresh activity, then feeds links in through the clipboard or the input box. It checks
 * the popup, toasts, parse button label, clipboard, database record, saved file and coin dialog
 * that follow. The system property vd.parse.api points parsing at another endpoint for the failure
 * cases and is cleared after every test. coinEvents counts CoinRefreshEvent posts while a test is
 * registered on the default EventBus; it is volatile because an await condition reads it while the
 * coin task runs on its own thread.
 */
package com.evralix.videodownload.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evralix.videodownload.R;
import com.evralix.videodownload.api.SQLHelper;
import com.evralix.videodownload.api.bean.VideoParseRecord;
import com.evralix.videodownload.dialog.DownloadTaskResultDialog;
import com.evralix.videodownload.event.CoinRefreshEvent;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.ManagerCreator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatermarkActivityTest extends ScreenTest<WatermarkActivity> {
    /**
     * The supported link used by most tests; tests expect it to be found inside surrounding text
     * and to parse to the video titled in the output.
     */
    private static final String LINK = "http://v.douyin.com/demo1.html";
    private volatile int coinEvents;

    @Before
    public void open() throws Exception {
        open(WatermarkActivity.class);
    }

    @After
    public void close() {
        // Runs even when a test fails midway, so a redirected parse endpoint never carries into
        // the next test.
        System.clearProperty("vd.parse.api");
    }

    private String input() {
        return text(R.id.watermark_input_url);
    }

    /**
     * Shared setup for the copy and save tests: a visible output group is the sign that the parse
     * succeeded.
     */
    private void parsed() throws InterruptedException {
        ((EditText) activity.findViewById(R.id.watermark_input_url)).setText(LINK);
        click(R.id.watermark_input_parse);
        await(() -> activity.findViewById(R.id.watermark_output_group).getVisibility() == View.VISIBLE);
    }

    @Subscribe
    public void onCoin(CoinRefreshEvent event) {
        // Counted rather than flagged so the save test can insist on exactly one refresh event.
        coinEvents++;
    }

    @Test
    public void pasteFillsTheLinkAndShowsItsSource() {
        // The link sits between other words, so paste must pull it out rather than take the whole
        // clip.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "看看这个 " + LINK + " 复制打开抖音"));
        click(R.id.watermark_input_paste);
        assertEquals(LINK, input());
        DialogFragment popup = popup();
        View content = popup.getView();
        assertEquals(LINK, ((TextView) content.findViewById(R.id.link_dis_link)).getText().toString());
        // The tips line names the platform the link comes from.
        assertEquals("来自于：抖音", ((TextView) content.findViewById(R.id.link_dis_tips)).getText().toString());
        content.findViewById(R.id.link_dis_cancel).performClick();
        idle();
        // Cancel must remove the popup fragment.
        assertFalse(popup.isAdded());

        click(R.id.watermark_input_clear);
        assertEquals("", input());
    }

    @Test
    public void pasteWithoutASupportedLinkOrWithAnEmptyClipboardSaysSo() {
        // An unsupported host and an empty clip must give two different toasts, so both branches
        // of the paste check are covered.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "http://www.example.com/page"));
        click(R.id.watermark_input_paste);
        assertEquals("未检测到支持的视频链接", ShadowToast.getTextOfLatestToast());
        clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
        click(R.id.watermark_input_paste);
        assertEquals("请先复制链接到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeChecksTheClipboardAndConfirmParses() throws InterruptedException {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, LINK));
        // Pausing and resuming alone triggers the clipboard check; no paste button is tapped.
        controller.pause().resume();
        idle();
        DialogFragment popup = popup();
        popup.getView().findViewById(R.id.link_dis_confirm).performClick();
        await(() -> activity.findViewById(R.id.watermark_output_group).getVisibility() == View.VISIBLE);
        assertEquals("海边日落", ((TextView) activity.findViewById(R.id.watermark_video_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
        // After a successful parse the clipboard holds an empty string, the banner is hidden and
        // the parse button shows its idle label again.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("去解析", ((TextView) activity.findViewById(R.id.watermark_input_parse)).getText().toString());
    }

    @Test
    public void resumeWithTwoCopiedLinksOffersTheFirst() {
        // Two supported links in one clip: only the first reaches the input and the popup.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, LINK + " http://v.douyin.com/demo2.html"));
        controller.pause().resume();
        idle();
        assertEquals(LINK, input());
        DialogFragment popup = popup();
        assertEquals(LINK, ((TextView) popup.getView().findViewById(R.id.link_dis_link)).getText().toString());
    }

    @Test
    public void parseAnimatesAndRejectsShortInputOrAPageWithoutVideo() throws InterruptedException {
        // An answer that is not a success leaves the animation running until the parse times out.
        System.setProperty("vd.parse.api", "http://parse.example/missing");
        EditText url = activity.findViewById(R.id.watermark_input_url);
        TextView parse = activity.findViewById(R.id.watermark_input_parse);
        url.setText(LINK);
        click(R.id.watermark_input_parse);
        // The label gains a dot per 500 ms of main-looper time: one dot right after the tap, two
        // after 500 ms, three after 1000 ms.
        assertEquals("解析中.", parse.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("解析中..", parse.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("解析中...", parse.getText().toString());
        // Ten more seconds runs past the parse timeout, which shows the not-found toast and resets
        // the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("很抱歉，未找到视频内容。\n吐槽一下，我们将会改进！", ShadowToast.getTextOfLatestToast());
        assertEquals("去解析", parse.getText().toString());
        System.clearProperty("vd.parse.api");

        // With the default endpoint this page gives no video, which must end in the failure toast
        // with the output group still hidden.
        url.setText("http://v.douyin.com/novideo.html");
        click(R.id.watermark_input_parse);
        await(() -> "解析失败，请检查短视频地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("去解析", parse.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.watermark_output_group).getVisibility());

        // Too short to count as a link, so it is rejected at once and the toast is checked without
        // waiting.
        url.setText("http://a.b");
        click(R.id.watermark_input_parse);
        assertEquals("请粘贴有效的短视频链接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworkErrorStopsTheParseAndSaysSo() {
        // Points parsing at a loopback port expected to refuse connections, so the request fails
        // with a network error.
        System.setProperty("vd.parse.api", "http://127.0.0.1:1/api/parse");
        ((EditText) activity.findViewById(R.id.watermark_input_url)).setText(LINK);
        click(R.id.watermark_input_parse);
        await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("去解析", ((TextView) activity.findViewById(R.id.watermark_input_parse)).getText().toString());
        // Idling past the timeout checks that no later not-found toast replaces the network-error
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsTheAddressOnTheClipboardAfterTheRewardVideo() throws InterruptedException {
        // Turns the reward-video step on before copying; the test sees that step through the
        // LOAD_REWARD_VIDEO_WATERMARK event.
        StatConfig.setCustomProperty("ADR_NEED_WATCH_VIDEO", "{\"enable\":true, \"rate\":1.0}");
        parsed();
        // Drops events logged during the parse so the contains check only sees what the copy tap
        // logged.
        StatService.EVENTS.clear();
        click(R.id.watermark_video_copy);
        assertTrue(StatService.EVENTS.contains("LOAD_REWARD_VIDEO_WATERMARK"));
        assertEquals("http://media.example/sunset.mp4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("视频地址已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveDownloadsRecordsAndPaysTheOpenCoinTask() throws Exception {
        connectFileDownloader();
        // Registered so onCoin counts refresh events; it is unregistered right after the wait so
        // later tests do not count into this instance.
        EventBus.getDefault().register(this);
        parsed();
        click(R.id.watermark_video_save);
        // The coin task is paid on its own thread: its dialog and refresh event come after the save.
        await(() -> activity.findViewById(R.id.video_save_done).getVisibility() == View.VISIBLE && coinEvents == 1
                && ShadowDialog.getLatestDialog() instanceof DownloadTaskResultDialog);
        EventBus.getDefault().unregister(this);

        List<VideoParseRecord> records = SQLHelper.getInstance(activity).getVideoParseRecordFromIndex(0);
        VideoParseRecord record = records.get(0);
        assertEquals("海边日落", record.getTitle());
        assertEquals(LINK, record.getUrl());
        File saved = new File(record.getPath());
        // The file lands in DCIM/Fani under external storage, has an .mp4 name and the same length
        // as the stubs/content file for the video address.
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Fani"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".mp4"));
        assertEquals(new File("stubs/content/media.example/sunset.mp4").length(), saved.length());
        // The first broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("视频已保存到相册", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadTaskResultDialog && dialog.isShowing());
        assertEquals(1, coinEvents);
    }

    @Test
    public void aSecondSavePaysTheNextOpenTask() throws Exception {
        connectFileDownloader();
        parsed();
        Dialog previous = null;
        for (int save = 0; save < 2; save++) {
            // Copied into an effectively final local so the lambda can use it; without the !=
            // check the first save's dialog would satisfy the second wait at once.
            Dialog shown = previous;
            click(R.id.watermark_video_save);
            await(() -> ShadowDialog.getLatestDialog() instanceof DownloadTaskResultDialog && ShadowDialog.getLatestDialog() != shown);
            previous = ShadowDialog.getLatestDialog();
            // Each save pays 15 points.
            assertEquals("恭喜获得15积分", ((TextView) previous.findViewById(R.id.task_result_bonus)).getText().toString());
        }
        CoinRequestInfo info = new CoinRequestInfo();
        info.accountId = "u1";
        Coin coin = new Coin();
        // Asking the coin manager about account u1 gives a total of 30, the two 15-point awards
        // together.
        ManagerCreator.getManager(CoinManager.class).GetTasks(info, null, coin, new ArrayList<>());
        assertEquals(30, coin.totalCoin);
    }

    @Test
    public void backCloses() {
        // The title bar's left button must close the screen.
        click(R.id.page_title_left);
        assertTrue(activity.isFinishing());
    }
}
