/*
 * Extracts a video id from a URL by taking everything after the first "?id=".
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.text.TextUtils;

public class VideoUrlUtil {

    public static String getVideoId(String videoUrl) {
        String videoId = "";
        // A null or empty URL gives "" rather than null.
        if (TextUtils.isEmpty(videoUrl)) {
            InfoFlowLog.debug("VideoPlayUtil", "videoUrl is null");
            return videoId;
        }

        String idStart = "?id=";
        int startIndex = videoUrl.indexOf(idStart);
        int endIndex = videoUrl.length();

        // Example: "v?id=42" gives "42" and "v?id=42&t=1" gives "42&t=1". No marker, or a marker
        // at the very end as in "v?id=", gives "".
        if (startIndex == -1 || startIndex + idStart.length() >= endIndex) {
            return videoId;
        }
        startIndex += idStart.length();
        videoId = videoUrl.substring(startIndex, endIndex);
        return videoId;
    }
}
