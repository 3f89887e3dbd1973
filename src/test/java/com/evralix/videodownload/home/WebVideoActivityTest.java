/*
 * Drives WebVideoActivity under Robolectric, with the test itself playing the browser. A page link
 * is typed, pasted or offered from the clipboard on resume and loaded in the activity's WebView.
 * The test then calls the shadow WebView's chrome and view clients with a title and the resources
 * the page loads. From those resources the activity picks out the video; tapping get-the-video
 * puts it in the player, and copy and save act on that. Save tests count CoinRefreshEvent posts in
 * coinEvents and check the saved file, the database record and the coin task.
 */
package com.evralix.videodownload.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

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
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebVideoActivityTest extends ScreenTest<WebVideoActivity> {
    /**
     * PAGE is the web page to parse; VIDEO is the resource among its loads that counts as its
     * video.
     */
    private static final String PAGE = "http://web.example/clip.html";
    private static final String VIDEO = "http://media.example/sunset.mp4";
    private volatile int coinEvents;

    @Before
    public void open() throws Exception {
        open(WebVideoActivity.class);
    }

    private JZVideoPlayer player() {
        return activity.findViewById(R.id.web_video_player);
    }

    /** Types page and parses it; then the browser's part: the page's title and its resources. */
    private void parse(String page, String title, String... resources) {
        ((EditText) activity.findViewById(R.id.web_video_input_url)).setText(page);
        click(R.id.web_video_input_parse);
        WebView web = activity.findViewById(R.id.web_video_browser);
        // The title reported here is what the output shows and the saved record keeps.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        for (String resource : resources) {
            // Each resource goes through onLoadResource in the order given, as a loading page
            // would report its files.
            shadowOf(web).getWebViewClient().onLoadResource(web, resource);
        }
    }

    /** Parses the page with a video and, as a user would, gets the video until it is there. */
    private void gotTheVideo() throws InterruptedException {
        parse(PAGE, "海边日落", PAGE, VIDEO);
        // Each poll taps again, so a tap made before the activity has picked out the video is
        // simply retried.
        await(() -> {
            click(R.id.web_video_getthevideo);
            return VIDEO.equals(player().getCurrentUrl());
        });
    }

    @Subscribe
    public void onCoin(CoinRefreshEvent event) {
        coinEvents++;
    }

    @Test
    public void pasteOffersAWebLinkSkipsWatermarkLinksAndClearEmpties() {
        // A watermark-type link comes first: paste warns that it belongs to the watermark feature,
        // then fills in the web link that follows.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "抖音 http://v.douyin.com/demo1.html 网页 " + PAGE));
        click(R.id.web_video_input_paste);
        assertEquals("本链接支持无水印提取，请使用无痕去水印功能", ShadowToast.getTextOfLatestToast());
        assertEquals(PAGE, text(R.id.web_video_input_url));
        DialogFragment popup = popup();
        assertEquals(PAGE, ((TextView) popup.getView().findViewById(R.id.link_dis_link)).getText().toString());
        // For a web page the source label is the link's host.
        assertEquals("来自于：web.example", ((TextView) popup.getView().findViewById(R.id.link_dis_tips)).getText().toString());
        popup.getView().findViewById(R.id.link_dis_cancel).performClick();
        idle();
        assertFalse(popup.isAdded());

        click(R.id.web_video_input_clear);
        assertEquals("", text(R.id.web_video_input_url));
        clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
        click(R.id.web_video_input_paste);
        assertEquals("请先复制链接到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeWithTwoCopiedWebLinksOffersTheFirst() {
        // Only the first of two web links reaches the input and the popup.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, PAGE + " http://web.example/gone.html"));
        controller.pause().resume();
        idle();
        assertEquals(PAGE, text(R.id.web_video_input_url));
        assertEquals(PAGE, ((TextView) popup().getView().findViewById(R.id.link_dis_link)).getText().toString());
    }

    @Test
    public void resumeOffersTheClipboardLinkAndConfirmLoadsIt() {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, PAGE));
        controller.pause().resume();
        idle();
        popup().getView().findViewById(R.id.link_dis_confirm).performClick();
        idle();
        // Confirming loads the link into the WebView, shows the parse container and hides the
        // banner.
        assertEquals(PAGE, shadowOf((WebView) activity.findViewById(R.id.web_video_browser)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, shown(R.id.web_video_parse_container));
        assertEquals(View.GONE, shown(R.id.banner_container));
    }

    @Test
    public void parseAnimatesUntilItsTimeoutAndNeedsALink() {
        // No resources are reported, so the parse can only end by its timeout: the label animates,
        // then resets with the not-found toast.
        parse(PAGE, "海边日落");
        assertEquals("解析中.", text(R.id.web_video_input_parse));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("解析中..", text(R.id.web_video_input_parse));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("去解析", text(R.id.web_video_input_parse));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("很抱歉，未找到视频内容。"));

        // An empty link gives the same toast as pasting from an empty clipboard.
        parse("", "");
        assertEquals("请先复制链接到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getTheVideoStopsTheAnimationAndPlaysThePagesVideo() throws InterruptedException {
        gotTheVideo();
        assertEquals(View.VISIBLE, shown(R.id.web_video_output_group));
        assertEquals(View.GONE, shown(R.id.web_video_parse_container));
        assertEquals("海边日落", text(R.id.web_video_title));
        assertEquals("去解析", text(R.id.web_video_input_parse));
        // Idling past the timeout checks that finding the video cancels it: no toast appears at
        // all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsTheAddressOnTheClipboardAfterTheRewardVideo() throws InterruptedException {
        // Turns the reward-video step on; copy is seen going through it by the
        // LOAD_REWARD_VIDEO_WEB_VIDEO event.
        StatConfig.setCustomProperty("ADR_NEED_WATCH_VIDEO", "{\"enable\":true, \"rate\":1.0}");
        gotTheVideo();
        StatService.EVENTS.clear();
        click(R.id.web_video_copy);
        assertTrue(StatService.EVENTS.contains("LOAD_REWARD_VIDEO_WEB_VIDEO"));
        assertEquals(VIDEO, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("视频地址已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveDownloadsRecordsAndPaysTheWebVideoCoinTask() throws Exception {
        connectFileDownloader();
        EventBus.getDefault().register(this);
        gotTheVideo();
        click(R.id.web_video_save);
        // The coin task is paid on its own thread: its dialog and refresh event come after the save.
        await(() -> shown(R.id.video_save_done) == View.VISIBLE && coinEvents == 1
                && ShadowDialog.getLatestDialog() instanceof DownloadTaskResultDialog);
        EventBus.getDefault().unregister(this);

        // The record keeps the page as its url and the video address as its source.
        VideoParseRecord record = SQLHelper.getInstance(activity).getVideoParseRecordFromIndex(0).get(0);
        assertEquals("海边日落", record.getTitle());
        assertEquals(PAGE, record.getUrl());
        assertEquals(VIDEO, record.getSource());
        File saved = new File(record.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Fani"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".mp4"));
        assertEquals(new File("stubs/content/media.example/sunset.mp4").length(), saved.length());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadTaskResultDialog && dialog.isShowing());
        assertEquals(1, coinEvents);
        CoinRequestInfo info = new CoinRequestInfo();
        info.accountId = "u1";
        ArrayList<CoinTaskType> types = new ArrayList<>();
        // Task 850002 for account u1 is looked up; after the save its first task must no longer
        // have status 1.
        ManagerCreator.getManager(CoinManager.class).GetTasks(info, new ArrayList<>(Collections.singletonList(850002)), new Coin(), types);
        assertFalse(types.get(0).coinTasks.get(0).task_status == 1);
    }

    @Test
    public void withoutAVideoCopyDoesNothingAndSaveSaysSo() throws InterruptedException {
        // With the reward step off, neither copy nor save waits on a reward video.
        StatConfig.setCustomProperty("ADR_NEED_WATCH_VIDEO", "{\"enable\":false, \"rate\":0}");
        // Although gone.mp4 is reported as a resource, get-the-video leaves the player empty, so
        // copy shows no toast and save reports no parsed video.
        parse("http://web.example/gone.html", "视频已删除", "http://web.example/gone.html", "http://web.example/gone.mp4");
        // Real time passes before the single tap, so the empty player is a settled result rather
        // than a tap made too early.
        Thread.sleep(500);
        click(R.id.web_video_getthevideo);
        assertEquals("", player().getCurrentUrl());
        click(R.id.web_video_copy);
        assertNull(ShadowToast.getTextOfLatestToast());
        click(R.id.web_video_save);
        assertEquals("未找到已解析短视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageWithoutAVideoDoesNotKeepThePreviousPagesVideo() throws Exception {
        StatConfig.setCustomProperty("ADR_NEED_WATCH_VIDEO", "{\"enable\":false, \"rate\":0}");
        // Starts from an empty database so the final isEmpty check shows that the second page's
        // save wrote nothing.
        emptyDatabase();
        gotTheVideo();
        // This page reports no video, so the first page's video must not carry over to save.
        parse("http://web.example/gone.html", "视频已删除", "http://web.example/gone.html");
        Thread.sleep(500);
        click(R.id.web_video_save);
        assertEquals("未找到已解析短视频", ShadowToast.getTextOfLatestToast());
        assertTrue(SQLHelper.getInstance(activity).getVideoParseRecordFromIndex(0).isEmpty());
    }

    @Test
    public void backCloses() {
        // The action bar's left button must close the screen.
        click(R.id.action_left);
        assertTrue(activity.isFinishing());
    }
}
