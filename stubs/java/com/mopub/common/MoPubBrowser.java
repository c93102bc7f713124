// Plain stand-in for MoPub's in-app browser screen (ad network, not rebuilt).
package com.mopub.common;

import android.app.Activity;

public class MoPubBrowser extends Activity {
}
