/*
 * A single Robolectric test walks the app from launch: each pass takes the current activity,
 * answers its latest permission request as granted, runs six seconds of posted work, then builds
 * the activity it started; the walk ends when nothing more is started, and the final window is
 * rendered to a PNG.
 */
package com.evralix.videodownload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import stub.server.StubServer;

/**
 * The start: the host's part only. Starts the stand-in servers, launches the app's launcher
 * activity as a device's launcher would, allows the permissions it asks for, follows each screen
 * it starts, and draws the last one to target/screen.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start(new File("stubs/content"));
        // A device has an id of its own, which the app's accounts go by.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        // Resolves the launcher activity from the manifest instead of naming a class, so the walk
        // begins at whatever the app declares as its entry.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the activity has laid
        // out and sent its first requests before the loop inspects it.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        while (true) {
            System.out.println("Reached " + activity.getClass().getName());
            ShadowActivity shadow = shadowOf(activity);
            // Only the most recent permission request of each screen is read and answered.
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null) {
                System.out.println("Allowing " + Arrays.toString(request.requestedPermissions));
                // Grants in the shadow application first, so later permission checks pass, then
                // delivers the result callback the system would send, with every permission marked
                // granted.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // Advances simulated time, so posts delayed up to six seconds run without real
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next = shadow.getNextStartedActivity();
            // An intent with no component, such as an implicit one, ends the walk just as no
            // intent does, since there is no class to build.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View decor = activity.getWindow().getDecorView();
        // Floors the size at 320 by 480 pixels, because a window that never got a size would ask
        // for a zero-size bitmap, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 320), Math.max(decor.getHeight(), 480),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist; FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getName() + "; screen drawn to target/screen.png");
        StubServer.stop();
    }
}
