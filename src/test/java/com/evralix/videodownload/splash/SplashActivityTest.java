/*
 * Launches SplashActivity as the home-screen launcher would. Each test checks that it starts
 * MainActivity exactly once and finishes, with no ad configured, after the skip view is tapped, or
 * when the in-audit fallback fires. StatConfig custom properties choose the case and are reset to
 * null after every test. Phone-state, storage and location permissions are granted before each
 * launch.
 */
package com.evralix.videodownload.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.evralix.videodownload.R;
import com.evralix.videodownload.home.MainActivity;
import com.tencent.stat.StatConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void clear() {
        StatConfig.setCustomProperty("IN_AUDIT", null);
        StatConfig.setCustomProperty("ADW_SPLASH", null);
    }

    /**
     * Resolves the app's own MAIN/LAUNCHER activity and sets that component, so the splash starts
     * with the same intent the home screen would send.
     */
    private ActivityController<SplashActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).getComponentInfo().getComponentName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    private void assertStartedMainOnce(SplashActivity splash) {
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Six more seconds of main-looper time must not start MainActivity a second time, which a
        // pending fallback left running would do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withNoAdFallsBackToMain() {
        assertStartedMainOnce(launch().get());
    }

    @Test
    public void skipGoesToMainAtOnce() {
        // A source that loads no ad leaves the splash waiting for its fallback.
        StatConfig.setCustomProperty("ADW_SPLASH", "[{\"key\":3,\"weight\":1}]");
        SplashActivity splash = launch().get();
        // Until skip is tapped nothing has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.findViewById(R.id.skip_view).performClick();
        assertStartedMainOnce(splash);
    }

    @Test
    public void inAuditTheFallbackGoesToMainAfterFiveSeconds() {
        StatConfig.setCustomProperty("IN_AUDIT", "true");
        SplashActivity splash = launch().get();
        // 4.9 s starts nothing and 0.2 s more, 5.1 s in all, does, which pins the fallback near
        // five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertStartedMainOnce(splash);
    }
}
