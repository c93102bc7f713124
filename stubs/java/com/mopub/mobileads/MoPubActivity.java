// Plain stand-in for MoPub's MoPubActivity screen (ad network, not rebuilt).
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubActivity extends Activity {
}
