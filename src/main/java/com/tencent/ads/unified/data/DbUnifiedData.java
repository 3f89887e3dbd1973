/*
 * Wraps one UnifiedAdData with per-ad display and click limits, a phase and a weight, and judges
 * it expired by current epoch seconds or unavailable by a limit of zero.
 */
package com.tencent.ads.unified.data;

// 广告数据综合信息封装
public class DbUnifiedData {
    public UnifiedAdData unifiedAdData;
    /**
     * The default -1, like any nonzero count, leaves isAvailable true; only exactly 0 in either
     * limit blocks the ad.
     */
    public int displayMaxTimes = -1;
    public int clickMaxTimes = -1;
    public int phase;
    public int weight;

    public DbUnifiedData() {
    }

    public boolean isExpired() {
        int curTime = (int) (System.currentTimeMillis() / 1000);

        // A null unifiedAdData never counts as expired. An expiredTime equal to the current second
        // is not yet expired, because the comparison is strict.
        if (this.unifiedAdData != null && this.unifiedAdData.expiredTime < curTime) {
            return true;
        }
        return false;
    }

    public boolean isAvailable() {
        if (this.displayMaxTimes == 0) {
            return false;
        }
        if (this.clickMaxTimes == 0) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "DbUnifiedData [phase=" + phase + ", displayMaxTimes=" + displayMaxTimes + ", clickMaxTimes=" + clickMaxTimes + ", weight=" + weight + ", unifiedAdData=" + unifiedAdData + "]";
    }

}
