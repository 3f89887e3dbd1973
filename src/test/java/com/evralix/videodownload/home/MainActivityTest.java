/*
 * Robolectric tests for MainActivity, which every test builds fresh through open. They check the
 * two-tab layout and which fragment is hidden, the buttons that start the tool screens, the
 * agreement popup shown at start, and the exit on a second back press. System.exit must not end
 * the test JVM, so the exit test installs a SecurityManager that records the status and throws
 * instead.
 */
package com.evralix.videodownload.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.evralix.videodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabsShowOneFragmentAndTheMainTabOpensTheTools() {
        MainActivity main = open();
        // Dismisses the agreement popup shown on open before the tabs are used.
        ShadowDialog.getLatestDialog().dismiss();
        TabLayout tabs = main.findViewById(R.id.home_tab);
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.getTabCount());
        assertTrue(fragments.get(0) instanceof MainFragment && !fragments.get(0).isHidden());
        assertTrue(fragments.get(1) instanceof CoinFragment && fragments.get(1).isHidden());

        tabs.getTabAt(1).select();
        // Fragment show and hide run as transactions posted to the main looper, so the looper is
        // drained before isHidden is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.get(0).isHidden());
        assertFalse(fragments.get(1).isHidden());
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragments.get(0).isHidden());

        main.findViewById(R.id.main_watermark).performClick();
        assertEquals(WatermarkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_web_video).performClick();
        assertEquals(WebVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_video_library).performClick();
        assertEquals(VideoParseLibraryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementPopupShowsUntilAgreed() {
        MainActivity main = open();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof AnPPopup && popup.isShowing());
        popup.findViewById(R.id.anp_agree).performClick();
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());

        // Resetting the shadow's dialog record means any dialog seen afterwards comes from the
        // second open; once agreed, none is expected.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingTheAgreementFinishes() {
        MainActivity main = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.anp_refuse).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnceToastsAndTwiceWithinTwoSecondsExits() {
        MainActivity main = open();
        // The first back press is expected only to show the press-again toast.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());

        final int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so installing this manager blocks
        // nothing except exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops System.exit from ending the JVM. The status is kept in an array
                // because an anonymous class can only capture effectively final locals.
                throw new SecurityException("exit");
            }
        });
        try {
            main.onBackPressed();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        // A second press within two seconds is expected to call System.exit with status 0; a value
        // of -1 would mean exit was never called.
        assertEquals(0, exitStatus[0]);
    }
}
