package com.evralix.videodownload.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evralix.videodownload.api.SQLHelper;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.stat.StatConfig;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.ManagerCreator;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * A screen opened with the stand-in servers up and the device's account "u1" new to the coin
 * service, and what a test does on it as a user would.
 */
public abstract class ScreenTest<A extends Activity> {
    protected ClipboardManager clipboard;
    protected ActivityController<A> controller;
    protected A activity;

    /**
     * The server is up and the account reset and set to u1 before the screen is built, so setup
     * already sees them.
     */
    protected void open(Class<A> screen) throws IOException {
        StubServer.start(new File("stubs/content"));
        ManagerCreator.getManager(CoinManager.class).reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "u1");
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        controller = Robolectric.buildActivity(screen).setup();
        activity = controller.get();
        // Runs the work the setup posted, such as popups and the clipboard check, before the test
        // begins.
        idle();
    }

    @After
    public void closeServers() {
        StubServer.stop();
        // Clears gate()'s property so one test's reward switch never reaches the next.
        StatConfig.setCustomProperty("ADR_NEED_WATCH_VIDEO", null);
    }

    /** Runs what is due on the main thread, ButterKnife's click re-enabling among it. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for work on other threads, letting the main thread's clock run meanwhile; the main
     * thread runs at least once, so a click's debounce is always lifted.
     */
    public static void await(BooleanSupplier done) {
        // 200 rounds of 25 ms clock plus a 25 ms sleep give at least 5 s of real time and 5 s of
        // main-thread clock before the failure.
        for (int i = 0; i < 200; i++) {
            // The idle comes before the check, so the check sees what the main thread has just
            // posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /**
     * The host's part: binds FileDownloader to its own service, in this process, whose messages then
     * go straight to the app's side.
     */
    public static void connectFileDownloader() {
        Context app = RuntimeEnvironment.getApplication();
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Drops the process-wide SQLHelper, so this test's application gets a database of its own. */
    public static void emptyDatabase() throws ReflectiveOperationException {
        // The field is looked up by the name "instance". Renaming it in SQLHelper makes this throw
        // NoSuchFieldException.
        Field instance = SQLHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after each click re-arms the debounce and runs what the click posted.
        idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The link popup that the screen shows for a copied link. */
    protected DialogFragment popup() {
        // Returns null while no link popup is added. The cast assumes the screen is a
        // FragmentActivity.
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(LinkDiscoveryDialog.class.getSimpleName());
    }
}
