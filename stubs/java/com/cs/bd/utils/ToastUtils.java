// Stand-in for the maker's private utility library: a toast with the given text.
package com.cs.bd.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void makeEventToast(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
