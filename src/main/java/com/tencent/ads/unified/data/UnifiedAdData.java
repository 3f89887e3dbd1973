/*
 * Holds every field of one ad as plain public state, with no validation or parsing of its own.
 * DbUnifiedData wraps it and reads expiredTime to decide expiry, and toString renders a readable
 * subset for logging. String fields start either empty or null, and each list field starts null.
 */
package com.tencent.ads.unified.data;

import java.util.ArrayList;

public class UnifiedAdData {
    public boolean isEnabled = false;
    public int priority = 0;
    public String title = "";
    public String subtitle = "";

    public int sceneType = 0;
    public int sceneFlags = 0;

    public String activityId = "";
    public int positionId = 0;
    /**
     * DbUnifiedData.isExpired compares this with the current time in epoch seconds. The default 0
     * is below any real time, so an ad left at 0 reports expired. For example, with expiredTime
     * 100 and the current second 101, the ad is expired.
     */
    public int expiredTime = 0; // 过期时间
    public boolean isneedGuide = false;
    public boolean isShareable = false;

    public int templateType; // 模板类型
    // text
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    // media
    public String imageUrl1;
    public String imageUrl2;
    public String imageUrl3;
    public String videoUrl;
    public String zipUrl;
    public int notifyInterval = 0;
    public String notifyContent = "";
    public int contentType;
    public String jumpUrl;
    public String packageName;
    public String uniqueKey;
    public int percentSpent = 0;
    public int effectivetime = 0;
    public int continuousExposureTime = 0;
    public int exposureInterval = 0;

    public long predisplaytime; // 开始显示时间

    public boolean isAutoAppDownload;
    public boolean isDeepLink;
    public String appDownloadUrl;
    public boolean rotation;
    public int displayType;
    public int desttype = 0;
    public String customedUrl = "";
    public String channelId = "";
    /**
     * Every list field starts null rather than empty, so readers must check for null before
     * iterating. string concatenation in toString prints an unset imgList as "null".
     */
    public ArrayList<String> imgList = null;
    /**
     * Neither rawData nor matrix appears in toString output.
     */
    public byte[] rawData;
    public boolean displayInVipmode = false;
    public int scenes;
    public int extraDataType = -1;
    public String extraDataJSON = "";
    public ArrayList<String> urlList = null;
    public ArrayList<String> thumbUrls = null;
    public ArrayList<String> iconUrls = null;
    public ArrayList<String> clickTrackUrls = null;
    public ArrayList<String> exposureUrls = null;
    public ArrayList<String> downloadUrls = null;
    public ArrayList<String> closeUrls = null;
    public ArrayList<String> impressionUrls = null;
    public ArrayList<String> landingUrls = null;
    public ArrayList<String> reportUrls = null;
    public ArrayList<String> deeplinkUrls = null;
    public AffineMatrix matrix = null; // 仿射变换矩阵

    public UnifiedAdData() {
        super();
    }

    /**
     * Fields not named here do not appear in the output. These include isEnabled, priority, title,
     * subtitle, sceneType, sceneFlags, displayType and every URL list except imgList.
     */
    public String toString() {
        return "UnifiedAdData [activityId=" + activityId + ", positionId=" + positionId + ", expiredTime=" + expiredTime + ", isneedGuide=" + isneedGuide + ", isShareable=" + isShareable + ", templateType=" + templateType + ", text1=" + text1 + ", text2=" + text2 + ", text3=" + text3 + ", text4=" + text4 + ", imageUrl1=" + imageUrl1 + ", imageUrl2=" + imageUrl2 + ", imageUrl3=" + imageUrl3 + ", videoUrl=" + videoUrl
                + ", zipUrl=" + zipUrl + ", notifyInterval=" + notifyInterval + ", notifyContent=" + notifyContent + ", contentType=" + contentType + ", jumpUrl=" + jumpUrl + ", packageName=" + packageName + ", uniqueKey=" + uniqueKey + ", percentSpent=" + percentSpent + ", effectivetime=" + effectivetime + ", continuousExposureTime=" + continuousExposureTime + ", exposureInterval=" + exposureInterval
                + ", scenes=" + scenes + ", predisplaytime=" + predisplaytime + ", appDownloadUrl=" + appDownloadUrl + ", isAutoAppDownload=" + isAutoAppDownload + ", isDeepLink=" + isDeepLink + ", rotation=" + rotation + ", desttype=" + desttype + ", customedUrl=" + customedUrl + ", channelId=" + channelId + ", imgList=" + imgList + ", extraDataType="
                + extraDataType + ", extraDataJSON=" + extraDataJSON + ", displayInVipmode=" + displayInVipmode + "]";
    }
}
