/*
 * Drives the coin task test screen through its buttons and reads each outcome from log lines under
 * the ShanhuTestActivity tag: a submit before any tasks are fetched logs that there are none, a
 * fetch lists the web-video task at 0 of 3, a submit then earns 15 coins, and the mall button
 * starts the web view with a signed address.
 */
package com.evralix.videodownload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.evralix.videodownload.R;
import com.evralix.videodownload.base.IADWebviewActivity;
import com.evralix.videodownload.home.ScreenTest;
import com.evralix.videodownload.utils.AppUtils;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.ManagerCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShanhuTestActivityTest {
    /**
     * Waits until the captured log holds an entry under that tag with exactly this message.
     */
    private static void awaitLog(String msg) {
        ScreenTest.await(() -> ShadowLog.getLogsForTag("ShanhuTestActivity").stream().anyMatch(l -> l.msg.equals(msg)));
    }

    @Test
    public void getsTasksSubmitsFirstWebVideoTaskAndOpensMall() {
        // Resets the coin manager's shared state, so counts and balance left by other tests in the
        // same process do not carry in.
        ManagerCreator.getManager(CoinManager.class).reset();
        // The account id is the device id; setting it here lets the sign check below rebuild the
        // signed text.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "u2");
        ShanhuTestActivity activity = Robolectric.setupActivity(ShanhuTestActivity.class);

        activity.findViewById(R.id.submit_tm_task).performClick();
        awaitLog("No tasks");
        activity.findViewById(R.id.get_tm_task).performClick();
        awaitLog("TaskType:850002 - 0/3");
        activity.findViewById(R.id.submit_tm_task).performClick();
        awaitLog("SubmitBatchTask-ret:0, and get coin:15");

        activity.findViewById(R.id.show_jifen).performClick();
        // Runs ButterKnife's re-enable post, or later tests' clicks would be debounced away.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IADWebviewActivity.class.getName(), intent.getComponent().getClassName());
        Uri url = Uri.parse(intent.getStringExtra(IADWebviewActivity.EXTRA_URL));
        assertTrue(url.toString().startsWith("https://gmall.m.qq.com/homepage?appid=YOUR_APP_ID&sign="));
        // The signature covers both ids, each u2, a fixed key text and the timestamp the screen
        // put in the address, so recomputing its MD5 must give the sign parameter.
        String signed = "account_id=u2;device_id=u2;YOUR_SECRET_KEY" + url.getQueryParameter("_timestamp");
        assertEquals(AppUtils.sign(signed), url.getQueryParameter("sign"));
    }
}
