/*
 * Tests AppUtils: weighted picking over beans parsed from JSON with AppUtils.gson, and MD5
 * signing.
 */
package com.evralix.videodownload.utils;

import static org.junit.Assert.assertEquals;

import com.evralix.videodownload.api.bean.WeightBean;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

public class AppUtilsTest {

    private static List<WeightBean> weights(String json) {
        return AppUtils.gson.fromJson(json, new TypeToken<List<WeightBean>>() {}.getType());
    }

    @Test
    public void pickByWeightNeverPicksAZeroWeightAndGivesZeroWithoutWeights() {
        List<WeightBean> beans = weights("[{\"key\":1,\"weight\":0},{\"key\":2,\"weight\":5},{\"key\":3,\"weight\":0}]");
        // Only key 2 has a nonzero weight, so each of the fifty draws must give 2.
        for (int i = 0; i < 50; i++) {
            assertEquals(2, AppUtils.pickByWeight(beans));
        }
        // With every weight zero the pick is 0, not a key from the list.
        assertEquals(0, AppUtils.pickByWeight(weights("[{\"key\":1,\"weight\":0}]")));
    }

    @Test
    public void signIsTheMd5InThirtyTwoHexDigits() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.sign("abc"));
        // This digest starts with 0, so it checks that leading zeros are kept in the 32 hex
        // digits.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AppUtils.sign("a"));
    }
}
