/*
 * Robolectric tests for VPExitDialog on a plain Activity given the app theme. Each test shows the
 * dialog, idles the main looper so its window is laid out, taps a view, then checks the window
 * size, the poster, the started intent and the numbers passed to ExitChoiceListener.
 */
package com.evralix.videodownload.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evralix.videodownload.R;
import com.evralix.videodownload.base.IADWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VPExitDialogTest {
    private Activity activity;
    /**
     * Collects each value the listener reports; JUnit creates a new test instance per test method,
     * so every test starts with an empty list.
     */
    private final List<Integer> choices = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // Gives the plain test Activity the app's theme before any dialog inflates its layout.
        activity.setTheme(R.style.AppTheme);
    }

    private VPExitDialog open(VPExitDialog.ExitChoiceListener listener) {
        VPExitDialog dialog = new VPExitDialog(activity, listener);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle(); // lays out and attaches the window, as before a user taps
        return dialog;
    }

    private void click(VPExitDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-arms ButterKnife's debounce
    }

    @Test
    public void opensSizedWithPosterAndOkReportsZero() {
        VPExitDialog dialog = open(choices::add);
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The window is expected at 80% of the screen width and 60% of its height, truncated to
        // int; a 320-pixel-wide screen, for example, gives a width of 256.
        assertEquals((int) (m.widthPixels * 0.8), p.width);
        assertEquals((int) (m.heightPixels * 0.6), p.height);
        ImageView poster = dialog.findViewById(R.id.exit_poster);
        assertEquals(R.drawable.exit_poster, shadowOf(poster.getDrawable()).getCreatedFromResId());

        click(dialog, R.id.vp_exit_ok);
        assertEquals(List.of(0), choices);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void posterOpensWebPage() {
        VPExitDialog dialog = open(choices::add);
        // Tapping the poster is expected to open the web page and close the dialog without
        // reporting any choice.
        click(dialog, R.id.exit_poster);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IADWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_AD_SPACE_KEY&from=H5&1=1",
                next.getStringExtra(IADWebviewActivity.EXTRA_URL));
        assertFalse(dialog.isShowing());
        assertEquals(List.of(), choices);
    }

    @Test
    public void cancelReportsOneAndNoListenerOnlyCloses() {
        VPExitDialog dialog = open(choices::add);
        click(dialog, R.id.vp_exit_nok);
        // The cancel button reports 1, where OK reports 0.
        assertEquals(List.of(1), choices);
        assertFalse(dialog.isShowing());

        // A null listener must not cause a failure; the tap still closes the dialog.
        dialog = open(null);
        click(dialog, R.id.vp_exit_ok);
        assertFalse(dialog.isShowing());
    }
}
