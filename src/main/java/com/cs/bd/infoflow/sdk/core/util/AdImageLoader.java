package com.cs.bd.infoflow.sdk.core.util;

import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.formats.NativeAd;

public class AdImageLoader {
    /**
     * The image's drawable, null when there is no image.
     */
    public static Drawable toDrawable(NativeAd.Image image) {
        return image != null ? image.getDrawable() : null;
    }
}
