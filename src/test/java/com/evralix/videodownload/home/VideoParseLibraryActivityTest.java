/*
 * Robolectric tests for VideoParseLibraryActivity, which lists saved parse records. Each test
 * starts from an empty database, stores records through SQLHelper, opens the screen, and checks
 * the grid, paging through SmartRefreshLayout, the guide popup, the item popup menu and the back
 * button. Records get times that grow with their index, so a higher index is a newer record, and
 * the screen is expected to list the newest first. Waits advance the main looper by two seconds
 * each time, so refresh animations and the loads after them finish.
 */
package com.evralix.videodownload.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evralix.videodownload.R;
import com.evralix.videodownload.api.SQLHelper;
import com.evralix.videodownload.api.bean.VideoParseRecord;
import com.evralix.videodownload.utils.AppUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class VideoParseLibraryActivityTest {
    private VideoParseLibraryActivity activity;
    private SmartRefreshLayout refresh;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Clears SQLHelper's cached instance so records saved in an earlier test are not seen
        // here.
        ScreenTest.emptyDatabase();
    }

    private static SQLHelper db() {
        return SQLHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void save(int i, String title) {
        // The size 3 << 20 is 3,145,728 bytes and is expected to show as 3.1 MB. The time 1000L *
        // i gives record 2 a time of 2000, checked against AppUtils.formatDate.
        db().addVideoParseRecord(new VideoParseRecord(null, title, "http://v.example/" + i, "抖音",
                "/sdcard/DCIM/Fani/" + i + ".mp4", 3 << 20, 1000L * i));
    }

    private void open() {
        activity = Robolectric.setupActivity(VideoParseLibraryActivity.class);
        refresh = activity.findViewById(R.id.refresh_layout);
        list = activity.findViewById(R.id.rv_video_library);
        idle(); // the auto refresh animates the header, then loads
    }

    private static void idle() {
        // Advances the main-looper clock by two seconds rather than only running what is already
        // due, so delayed posts also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves in 30-pixel steps from 130 to 700, which makes 20 moves, dragging far enough down
        // to start a refresh; each event's time grows with its y.
        for (int y = 130; y <= 700; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        idle();
    }

    private void loadMore() {
        // autoLoadMore starts a load as though the list had been scrolled to its end.
        refresh.autoLoadMore();
        idle();
    }

    private String title(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.video_title)).getText().toString();
    }

    private PopupMenu tapItem(int position) {
        list.getChildAt(position).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        return menu;
    }

    private static void choose(PopupMenu menu, int id) {
        // Calls the menu's click listener directly instead of tapping a rendered item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-arms ButterKnife's debounce
    }

    @Test
    public void listsSavedVideosNewestFirstInSpacedGrid() {
        save(1, "旧视频");
        // An empty title is expected to be shown with the unknown-title placeholder.
        save(2, "");
        open();
        assertEquals("我的视频", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("未知标题", title(0));
        assertEquals("旧视频", title(1));
        JZVideoPlayerStandard player = first.findViewById(R.id.video_player);
        // Record 2 is the newest, so it comes first and its player holds the 2.mp4 path.
        assertEquals("/sdcard/DCIM/Fani/2.mp4", JZUtils.getCurrentFromDataSource(player.dataSourceObjects, player.currentUrlMapIndex));
        assertEquals(AppUtils.formatDate(2000), ((TextView) first.findViewById(R.id.video_ts)).getText().toString());
        assertEquals("3.1 MB", ((TextView) first.findViewById(R.id.video_size)).getText().toString());
        // two equal columns, 30px apart and from the edges
        View second = list.getChildAt(1);
        assertEquals(30, first.getLeft());
        assertEquals(30, first.getTop());
        assertEquals(30, second.getLeft() - first.getRight());
        assertEquals(list.getWidth() - 30, second.getRight());
        assertEquals(first.getTop(), second.getTop());
    }

    @Test
    public void pullReloadsFirstPageAndLoadMoreAppendsNextPages() {
        for (int i = 0; i < 25; i++) {
            save(i, "视频" + i);
        }
        open();
        // With 25 records the first page holds 20 and the next holds 5, so a page is expected to
        // hold 20.
        assertEquals(20, list.getAdapter().getItemCount());
        loadMore();
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(RefreshState.None, refresh.getState());
        loadMore(); // an empty page still ends the load
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(RefreshState.None, refresh.getState());

        save(30, "新视频");
        pullDown();
        // A pull reloads only the first page, going from 25 items back to 20, with the newest
        // record, index 30, at the top.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("新视频", title(0));
        assertEquals(RefreshState.None, refresh.getState());
    }

    @Test
    public void guideShowsOnceVideosExistAndFromOptionButton() {
        open();
        assertNull(ShadowDialog.getLatestDialog());
        save(1, "视频");
        pullDown();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideVideoOptionPopup);
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.guide_ok).performClick();
        assertFalse(guide.isShowing());

        // After the guide is confirmed, neither a refresh nor a new screen shows it again; the
        // latest dialog is still the one closed above.
        pullDown();
        open();
        assertSame(guide, ShadowDialog.getLatestDialog());
        assertFalse(guide.isShowing());

        // The option button is expected to show the guide on demand, even after it was confirmed.
        click(R.id.page_option);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideVideoOptionPopup);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deleteFromItemMenuRemovesVideo() {
        save(1, "旧视频");
        save(2, "新视频");
        open();
        PopupMenu menu = tapItem(0);
        Menu items = menu.getMenu();
        assertEquals("分享", items.getItem(0).getTitle().toString());
        assertEquals("删除", items.getItem(1).getTitle().toString());
        // Deleting the first item, which is the newest, removes record 2 from both the database
        // and the list.
        choose(menu, R.id.video_lib_del);
        assertEquals(1, db().getAllVideoParseRecords().size());
        assertEquals("旧视频", db().getAllVideoParseRecords().get(0).getTitle());
        assertEquals(1, list.getChildCount());
        assertEquals("旧视频", title(0));
    }

    @Test
    public void shareSendsFileOnlyToMatchingActivity() throws Exception {
        save(1, "视频");
        open();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        ComponentName other = new ComponentName("com.other", "com.other.ShareActivity");
        pm.addActivityIfNotPresent(other);
        pm.addIntentFilterForActivity(other, filter);
        choose(tapItem(0), R.id.video_lib_share);
        // An activity from another package that accepts a video send is not enough; no intent is
        // started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        pm.addActivityIfNotPresent(wechat);
        pm.addIntentFilterForActivity(wechat, filter);
        // Once an activity with this package and class name also accepts the filter, share is
        // expected to target it directly and pass the file as a file: URI.
        choose(tapItem(0), R.id.video_lib_share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(wechat, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.parse("file:///sdcard/DCIM/Fani/1.mp4"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backClosesScreen() {
        open();
        click(R.id.action_left);
        assertTrue(activity.isFinishing());
    }
}
