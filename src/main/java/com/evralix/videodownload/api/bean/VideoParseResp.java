package com.evralix.videodownload.api.bean;

/**
 * Answer of the parse API: code 0 with the video, any other code when no video was found.
 */
public class VideoParseResp {
    public int code;
    public String msg;
    public Video video;

    public static class Video {
        public String title;
        public String source;
        /**
         * Named as the JSON key, since Gson maps fields by their exact name.
         */
        public String video_without_watermark;
    }

    @Override
    public String toString() {
        return "VideoParseResp{code=" + code + ", msg=" + msg + "}";
    }
}
