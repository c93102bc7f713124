// Plain stand-in for Google Mobile Ads' media view (ad network, not rebuilt; shows nothing).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
