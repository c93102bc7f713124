// Stand-in for the maker's private keep-alive ("daemon") SDK: its log.
package com.cs.bd.daemon.b;

import android.util.Log;

public class d {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
