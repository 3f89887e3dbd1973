/*
 * Robolectric tests of the saved-videos screen, each starting from an emptied database with two
 * records backed by real temporary files. They check newest-first order and size text, that the
 * delete icon follows selection, that delete asks for a choice when none is made, that cancel
 * keeps and confirm removes both file and record, that recycled rows show the right check, and
 * that tapping a row plays that file.
 */
package com.evralix.videodownload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evralix.videodownload.R;
import com.evralix.videodownload.home.ScreenTest;
import com.evralix.videodownload.api.SQLHelper;
import com.evralix.videodownload.api.bean.VideoParseRecord;
import com.evralix.videodownload.db.VideoStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    /**
     * Gives each test new empty files that JUnit removes afterwards, so a deletion in one test
     * cannot affect another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File older;
    private File newer;
    private VideoDetailActivity activity;
    private ListView list;
    private ImageButton delete;

    @Before
    public void setUp() throws Exception {
        // Emptied before saving, so records from earlier tests do not change the list counts.
        ScreenTest.emptyDatabase();
        // older gets time 1000 and 1536 bytes, shown as 1.50KB; newer gets time 2000 and 3 << 20 =
        // 3145728 bytes, shown as 3.00MB; the times put newer first.
        older = save("old.mp4", "旧视频", 1536, 1000);
        newer = save("new.mp4", "新视频", 3 << 20, 2000);
        activity = Robolectric.setupActivity(VideoDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // first frame: the list attaches
        list = activity.findViewById(R.id.lv_video_list);
        delete = activity.findViewById(R.id.btn_page_delete);
    }

    /**
     * Creates an empty file but records the given size, so the size on screen comes from the
     * database record, not the file's length.
     */
    private File save(String name, String title, long size, long time) throws Exception {
        File file = tmp.newFile(name);
        SQLHelper.getInstance(RuntimeEnvironment.getApplication()).addVideoParseRecord(
                new VideoParseRecord(null, title, "http://v.example/" + name, "抖音", file.getPath(), size, time));
        return file;
    }

    /**
     * populateItems makes the list lay out its rows so getChildAt returns views; it runs on every
     * call, so rows reflect any change to the adapter since.
     */
    private View row(int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Idles the main looper after the click, so work it posted, such as showing a dialog or
        // refreshing the list, runs before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads which resource the delete button's current drawable was made from, telling the active
     * icon from the default one.
     */
    private int deleteIcon() {
        return shadowOf(delete.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsSavedVideosNewestFirstAndBackCloses() {
        assertEquals("已下载视频", text(activity.getWindow().getDecorView(), R.id.tv_page_title));
        assertEquals(2, list.getCount());
        assertEquals("新视频", text(row(0), R.id.tv_title));
        assertEquals("3.00MB", text(row(0), R.id.tv_size));
        assertEquals("旧视频", text(row(1), R.id.tv_title));
        assertEquals("1.50KB", text(row(1), R.id.tv_size));
        click(activity.findViewById(R.id.btn_page_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteWithNothingSelectedAsksToPickOne() {
        View box = row(0).findViewById(R.id.rb_select);
        // Clicking the same box twice selects then deselects it; the icon switches to the active
        // selector and back to the default.
        click(box);
        assertEquals(R.drawable.btn_selector_page_delete, deleteIcon());
        click(box);
        assertEquals(R.mipmap.img_page_delete_default, deleteIcon());
        click(delete);
        assertEquals("请选择你要删除的视频", ShadowToast.getTextOfLatestToast());
        // With nothing selected no confirmation dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void confirmDeletesSelectedVideoAfterCancelKeptIt() {
        click(row(1).findViewById(R.id.rb_select));
        click(delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你确定要删除1项吗？", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        click(dialog.findViewById(R.id.dlg_btn_cancel));
        assertFalse(dialog.isShowing());
        assertTrue(older.exists());
        assertEquals(2, VideoStore.getAll().size());

        click(delete);
        click(dialog.findViewById(R.id.dlg_btn_confirm));
        // Confirm removes only the selected file and its record, reloads the list to one row and
        // resets the delete icon since no selection remains.
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, VideoStore.getAll().size());
        assertEquals(1, list.getCount());
        assertEquals("新视频", text(row(0), R.id.tv_title));
        assertEquals(R.mipmap.img_page_delete_default, deleteIcon());
    }

    @Test
    public void aSelectedRowShowsCheckedWhenARecycledViewIsBoundToIt() {
        click(row(1).findViewById(R.id.rb_select));
        // Binds position 1 into the view that showed row 0, as a recycling list would; the check
        // must follow the position, not the reused view.
        View reused = list.getAdapter().getView(1, row(0), list);
        assertTrue(((RadioButton) reused.findViewById(R.id.rb_select)).isChecked());
        // Binding position 0 back into the same view must clear the check again.
        assertFalse(((RadioButton) list.getAdapter().getView(0, reused, list).findViewById(R.id.rb_select)).isChecked());
    }

    @Test
    public void tappingRowPlaysThatVideo() {
        // Row 0 is the newer video because of the newest-first order.
        click(row(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the player screen from the intent the list started, so the player reads exactly
        // the extras the list put in.
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        JZVideoPlayerStandard player = play.findViewById(R.id.jz_video_player);
        assertEquals(newer.getPath(), JZUtils.getCurrentFromDataSource(player.dataSourceObjects, player.currentUrlMapIndex));
        assertEquals("新视频", player.titleTextView.getText().toString());
        // Right after setup the player has begun preparing the file.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
    }
}
