// Plain stand-in for Facebook Audience Network's interstitial screen (ad network, not rebuilt).
package com.facebook.ads;

import android.app.Activity;

public class InterstitialAdActivity extends Activity {
}
