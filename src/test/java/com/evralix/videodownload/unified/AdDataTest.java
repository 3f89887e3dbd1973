/*
 * Plain JUnit checks of the unified ad data classes: the expiry and availability rules of
 * DbUnifiedData and the JSON constructors of AdClickConfig and AdOperation.
 */
package com.evralix.videodownload.unified;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tencent.ads.unified.data.AdClickConfig;
import com.tencent.ads.unified.data.AdOperation;
import com.tencent.ads.unified.data.DbUnifiedData;
import com.tencent.ads.unified.data.UnifiedAdData;

import org.json.JSONException;
import org.junit.Test;

public class AdDataTest {
    /**
     * expiredTime holds an absolute time in epoch seconds.
     */
    private static DbUnifiedData expiringAt(int seconds) {
        DbUnifiedData data = new DbUnifiedData();
        data.unifiedAdData = new UnifiedAdData();
        data.unifiedAdData.expiredTime = seconds;
        return data;
    }

    @Test
    public void expiryInSecondsAndUnsetExpires() {
        // Now in seconds: an hour ahead is live, ten seconds back has expired, and 0 counts as
        // expired.
        int now = (int) (System.currentTimeMillis() / 1000);
        assertFalse(expiringAt(now + 3600).isExpired());
        assertTrue(expiringAt(now - 10).isExpired());
        assertTrue(expiringAt(0).isExpired());
        // A record with no ad data set does not count as expired.
        assertFalse(new DbUnifiedData().isExpired());
    }

    @Test
    public void onlyAMaxOfZeroBlocks() {
        DbUnifiedData data = new DbUnifiedData();
        assertTrue(data.isAvailable());
        data.displayMaxTimes = 3;
        data.clickMaxTimes = 0;
        assertFalse(data.isAvailable());
        data.clickMaxTimes = 1;
        data.displayMaxTimes = 0;
        assertFalse(data.isAvailable());
    }

    @Test
    public void configsParseTheirJson() throws JSONException {
        AdClickConfig config = new AdClickConfig("{\"isApp\":true,\"openExternal\":false}");
        assertTrue(config.isApp);
        assertFalse(config.openExternal);
        assertTrue(new AdOperation("{\"adOperationType\":1}").isAppDownload());
        assertFalse(new AdOperation("{\"adOperationType\":2}").isAppDownload());
    }

    @Test
    public void missingOrWronglyTypedKeyThrows() {
        // A missing key or a value of the wrong type makes either constructor throw JSONException.
        assertThrows(JSONException.class, () -> new AdClickConfig("{\"isApp\":true}"));
        assertThrows(JSONException.class, () -> new AdClickConfig("{\"isApp\":1,\"openExternal\":false}"));
        assertThrows(JSONException.class, () -> new AdOperation("{}"));
        assertThrows(JSONException.class, () -> new AdOperation("{\"adOperationType\":\"download\"}"));
    }
}
