// Plain stand-in for Google Mobile Ads' ad screen (ad network, not rebuilt).
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
