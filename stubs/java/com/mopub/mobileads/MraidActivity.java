// Plain stand-in for MoPub's MraidActivity screen (ad network, not rebuilt).
package com.mopub.mobileads;

import android.app.Activity;

public class MraidActivity extends Activity {
}
