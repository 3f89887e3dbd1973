/*
 * Robolectric tests for HomeActivity, run through ScreenTest: each test opens the screen, types or
 * pastes a short-video link, and follows parsing, the reward popup gate, saving, sharing and the
 * agreement popup through the texts, dialogs, intents and views they leave behind. Parse and
 * download results arrive off the main thread, so tests poll them with await, while click and idle
 * drain the main looper. The gate helper sets a StatConfig custom property that closeServers
 * clears after every test. The vd.parse.api system property is set only inside a try and cleared
 * in its finally, so later tests never see the changed address.
 */
package com.evralix.videodownload.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evralix.videodownload.R;
import com.evralix.videodownload.base.IADWebviewActivity;
import com.tencent.stat.StatConfig;

import cn.jzvd.JZVideoPlayerStandard;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import prefs.util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ScreenTest<HomeActivity> {
    /**
     * Parsing this link is expected to yield the title, source and VIDEO address checked below;
     * VIDEO is also the address that gets copied and downloaded.
     */
    private static final String LINK = "http://v.douyin.com/demo1.html";
    private static final String VIDEO = "http://media.example/sunset.mp4";

    @Before
    public void open() throws Exception {
        open(HomeActivity.class);
    }

    private void parse(String link) {
        ((EditText) activity.findViewById(R.id.video_url_input)).setText(link);
        click(R.id.parse_video);
    }

    /**
     * Parses LINK and waits until the result group is visible, which is the starting state for the
     * copy, save and channel tests.
     */
    private void parsed() throws InterruptedException {
        parse(LINK);
        await(() -> shown(R.id.video_result_group) == View.VISIBLE);
    }

    /**
     * Builds JSON such as {"enable":true, "rate":1.0}. With enable true, copy and save are
     * expected to ask for a reward video first; with false they go straight through.
     */
    private static void gate(boolean on) {
        StatConfig.setCustomProperty("ADR_NEED_WATCH_VIDEO", "{\"enable\":" + on + ", \"rate\":1.0}");
    }

    @Test
    public void parseShowsProgressThenTitleSourceAndPlayer() throws InterruptedException {
        ((EditText) activity.findViewById(R.id.video_url_input)).setText(LINK);
        activity.findViewById(R.id.parse_video).performClick();
        // The progress dialog is read right after the click, before await lets the parse finish
        // and close it.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在解析中", shadowOf(progress).getMessage().toString());
        await(() -> shown(R.id.video_result_group) == View.VISIBLE);
        assertFalse(progress.isShowing());
        assertEquals("海边日落", text(R.id.video_title));
        assertEquals("抖音", text(R.id.video_source));
        assertEquals(VIDEO, ((JZVideoPlayerStandard) activity.findViewById(R.id.video_player)).getCurrentUrl());
        assertEquals(View.GONE, shown(R.id.banner_container));
        assertEquals(View.VISIBLE, shown(R.id.video_save));
    }

    @Test
    public void parseRejectsShortInputAndAPageWithoutVideo() throws InterruptedException {
        // A link this short is expected to be rejected with a toast straight away, with no
        // background result to wait for.
        parse("http://a.b");
        assertEquals("请粘贴有效的短视频链接", ShadowToast.getTextOfLatestToast());
        parse("http://v.douyin.com/novideo.html");
        await(() -> "解析失败，请检查短视频地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, shown(R.id.video_result_group));
    }

    @Test
    public void aFailedParseClosesTheProgressAndSaysWhy() {
        parse("http://v.douyin.com/novideo.html");
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertEquals("解析失败，请检查短视频地址", ShadowToast.getTextOfLatestToast());
        // Port 1 on the loopback address is expected to refuse the connection, so the next parse
        // shows the network-error toast instead of the parse-failure one.
        System.setProperty("vd.parse.api", "http://127.0.0.1:1/api/parse");
        try {
            parse(LINK);
            Dialog second = ShadowDialog.getLatestDialog();
            await(() -> !second.isShowing());
            assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("vd.parse.api");
        }
    }

    @Test
    public void onTheOppoChannelSaveIsHidden() throws InterruptedException {
        // Puts a channel value into the app's meta-data through the shadow package manager. With
        // this value, the save button is expected to end up INVISIBLE rather than GONE after a
        // parse.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("channel", "oppo");
        parsed();
        assertEquals(View.INVISIBLE, shown(R.id.video_save));
    }

    @Test
    public void copyAsksForTheRewardVideoFirst() throws InterruptedException {
        gate(true);
        parsed();
        click(R.id.video_copy);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("看完视频即可复制或保存视频", ((TextView) popup.findViewById(R.id.reward_popup_text)).getText().toString());
        popup.findViewById(R.id.reward_popup_confirm).performClick();
        // Drains the main looper so the popup's dismissal and the copy run before the checks.
        idle();
        assertFalse(popup.isShowing());
        assertEquals(VIDEO, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("视频地址已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(R.id.video_result_group));
    }

    @Test
    public void saveAfterCopyAsksWithATextThatNamesSaving() throws InterruptedException {
        gate(true);
        parsed();
        click(R.id.video_copy);
        // Cancelling the copy prompt leaves the result in place, so the save button can be tapped
        // next.
        ShadowDialog.getLatestDialog().findViewById(R.id.reward_popup_cancel).performClick();
        idle();
        click(R.id.video_save);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(((TextView) popup.findViewById(R.id.reward_popup_text)).getText().toString().contains("保存视频"));
    }

    @Test
    public void saveDownloadsToTheAlbum() throws Exception {
        gate(false);
        // Both storage permissions are granted here; the case without them is covered by
        // saveWithoutStoragePermissionAsksForIt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Binds FileDownloader's service in this process so its messages reach the app during the
        // test.
        connectFileDownloader();
        parsed();
        click(R.id.video_save);
        await(() -> "视频已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Fani").listFiles();
        assertEquals(1, saved.length);
        // The saved file's name is expected to be digits followed by .mp4, and its length has to
        // equal that of the served file.
        assertTrue(saved[0].getName().matches("\\d+\\.mp4"));
        assertEquals(new File("stubs/content/media.example/sunset.mp4").length(), saved[0].length());
        // The first broadcast is expected to ask the media scanner to index the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void saveWithoutStoragePermissionAsksForIt() throws InterruptedException {
        gate(false);
        parsed();
        click(R.id.video_save);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The storage request is expected to use request code 1024 and to ask for both the read
        // and the write permission, while the result stays on screen.
        assertEquals(1024, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        assertEquals(View.VISIBLE, shown(R.id.video_result_group));
    }

    @Test
    public void helpAgreementAndPrivacyOpenTheirPages() {
        click(R.id.page_help);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(VDHelpActivity.class.getName(), help.getComponent().getClassName());
        // Starts the help screen from the captured intent so that the text of its first content
        // view can be read.
        ViewGroup page = Robolectric.buildActivity(VDHelpActivity.class, help).setup().get().findViewById(android.R.id.content);
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().contains("复制链接"));
        click(R.id.user_agreement);
        assertEquals("http://static.appsite.example/fani/agreement_fani.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra(IADWebviewActivity.EXTRA_URL));
        click(R.id.privacy);
        assertEquals("http://static.appsite.example/fani/privacy_fani.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra(IADWebviewActivity.EXTRA_URL));
    }

    @Test
    public void tappingShareToFriendsOpensTheShareSheet() {
        TextView share = activity.findViewById(R.id.share_friends);
        assertEquals("分享给好友", share.getText().toString());
        // A down-and-up touch pair at the same point, 50 ms apart, is dispatched so the tap goes
        // through the view's touch handling rather than performClick.
        long t = SystemClock.uptimeMillis();
        share.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 12, 0));
        share.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 12, 0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("发你视频下载", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("apkName=com.evralix.videodownload"));
    }

    @Test
    public void resumeOffersTheCopiedLinkCancelClosesConfirmParses() throws InterruptedException {
        // The link is surrounded by other text to check that only the URL is picked out of the
        // clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "看看 " + LINK + " 复制打开抖音"));
        // A pause followed by a resume is expected to make the screen read the clipboard again.
        controller.pause().resume();
        idle();
        assertEquals(LINK, text(R.id.video_url_input));
        DialogFragment dialog = popup();
        assertEquals("来自于：抖音", ((TextView) dialog.getView().findViewById(R.id.link_dis_tips)).getText().toString());
        dialog.getView().findViewById(R.id.link_dis_cancel).performClick();
        idle();
        assertFalse(dialog.isAdded());

        // The test keeps the earlier DialogFragment reference, so the screen is expected to show
        // that same instance again on this resume.
        controller.pause().resume();
        idle();
        dialog.getView().findViewById(R.id.link_dis_confirm).performClick();
        idle();
        await(() -> shown(R.id.video_result_group) == View.VISIBLE);
        assertEquals("海边日落", text(R.id.video_title));
    }

    @Test
    public void resumeWithTwoCopiedLinksOffersTheFirst() {
        // Two links separated by a space; the first one is expected both in the input field and in
        // the popup.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, LINK + " http://v.douyin.com/demo2.html"));
        controller.pause().resume();
        idle();
        assertEquals(LINK, text(R.id.video_url_input));
        DialogFragment dialog = popup();
        assertEquals(LINK, ((TextView) dialog.getView().findViewById(R.id.link_dis_link)).getText().toString());
    }

    @Test
    public void agreementPopupShowsUntilAgreedAndRefusingCloses() {
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof AnPPopup && popup.isShowing());
        popup.findViewById(R.id.anp_refuse).performClick();
        assertTrue(activity.isFinishing());

        // Refusing is expected to store no agreement, so a newly built screen shows a new popup.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof AnPPopup && second != popup);
        second.findViewById(R.id.anp_agree).performClick();
        // Agreeing is expected to set the tag_anp_agree flag, read here through PrefsUtil.
        assertTrue(PrefsUtil.getFlag(0, "tag_anp_agree"));
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The latest dialog is still the second popup, which means a screen opened after agreeing
        // shows no new one.
        assertTrue(ShadowDialog.getLatestDialog() == second);
    }
}
