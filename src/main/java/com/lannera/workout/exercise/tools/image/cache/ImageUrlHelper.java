/*
 * Holds a list of supported widths and strips a width suffix from image URLs of two known hosts.
 */
package com.lannera.workout.exercise.tools.image.cache;

public class ImageUrlHelper {

    public static final int[] supportedWidths = new int[]{
            240, 320, 480, 540, 720, 960, 1080, 2560
    };

    public static String stripSizeSuffix(String url) {

        String retUrl = null;
        if (url.contains("http://files.example")
                || url.contains("http://downloads.example")) {

            // Cuts at the last "_w", dropping the extension too: "…/pic_w720.jpg" becomes "…/pic".
            // Other URLs give null.
            if (url.indexOf("_w") != -1 && url.endsWith(".jpg")) {
                retUrl = url.substring(0, url.lastIndexOf("_w"));
            }
        }

        return retUrl;
    }
}
