/*
 * Builds GET requests on one shared OkHttpClient and runs them asynchronously. The body is parsed
 * with the app's Gson into whatever class the caller names, and the result or the failure goes to
 * a ResultCallback. The link checks and source names are plain substring tests on the URL. The
 * audit and TZ switches read string properties that default to false.
 */
package com.evralix.videodownload.api;

import android.net.Uri;

import com.evralix.videodownload.R;
import com.evralix.videodownload.api.bean.TZAdResp;
import com.evralix.videodownload.api.bean.VideoParseResp;
import com.evralix.videodownload.utils.AppUtils;
import com.google.gson.JsonSyntaxException;
import com.tencent.stat.StatConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's server calls and switches. The parse and TZ ad addresses are the settings
 * vd.parse.api and vd.tz.api; audit mode and the TZ ad are remote config switches.
 */
public class VDMockAPI {
    /**
     * One client serves every call, so all requests share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static boolean isInAudit() {
        // Boolean.parseBoolean returns true only for "true", in any letter case; any other value,
        // including the default, means false.
        return Boolean.parseBoolean(StatConfig.getCustomProperty("IN_AUDIT", "false"));
    }

    public static boolean isTZEnable() {
        return Boolean.parseBoolean(StatConfig.getCustomProperty("TZ_ENABLE", "false"));
    }

    /**
     * True for the Douyin and Kuaishou share links that the parse API takes.
     */
    public static boolean isWatermarkVideo(String url) {
        return url.contains("douyin.com") || url.contains("kuaishou.com") || url.contains("gifshow.com");
    }

    /**
     * The platform a link comes from: Douyin, Kuaishou, or else the link's host.
     */
    public static String getVideoSource(String url) {
        if (url.contains("douyin.com")) {
            return "抖音";
        } else if (isWatermarkVideo(url)) {
            return "快手";
        }
        // getHost returns null for a link without a scheme or host, so callers can receive null
        // here.
        return Uri.parse(url).getHost();
    }

    public static int getExitPoster() {
        return R.drawable.exit_poster;
    }

    public static void parseVideo(String url, ResultCallback callback) {
        // The system property overrides the default address; addQueryParameter percent-encodes the
        // shared link into the url parameter.
        HttpUrl api = HttpUrl.get(System.getProperty("vd.parse.api", "http://parse.example/api/parse"))
                .newBuilder().addQueryParameter("url", url).build();
        call(api, VideoParseResp.class, callback);
    }

    public static void getTZAd(ResultCallback callback) {
        call(HttpUrl.get(System.getProperty("vd.tz.api", "http://tz.example/api/ad")), TZAdResp.class, callback);
    }

    private static void call(HttpUrl url, final Class<?> type, final ResultCallback callback) {
        // enqueue returns at once and both callbacks run on an OkHttp background thread, so any UI
        // work in them must be posted to the main thread.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Object result;
                try {
                    // The body can be read only once. A non-2xx response is parsed here too and
                    // reaches onSuccess if its body is valid JSON, and an empty body gives a null
                    // result.
                    result = AppUtils.gson.fromJson(response.body().string(), type);
                } catch (JsonSyntaxException e) {
                    callback.onFailure(call, e);
                    return;
                }
                callback.onSuccess(response, result);
            }
        });
    }
}
