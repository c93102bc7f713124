// Plain stand-in for MoPub's MraidVideoPlayerActivity screen (ad network, not rebuilt).
package com.mopub.mobileads;

import android.app.Activity;

public class MraidVideoPlayerActivity extends Activity {
}
