/*
 * Shows the crash report that CrashHandler's notification passes as the "Crash" extra, in a single
 * TextView.
 */
package com.lannera.workout.exercise.crash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

public class CrashDetailActivity extends AppCompatActivity {
    /**
     * @see Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_detail);

        TextView textView = (TextView) findViewById(R.id.activity_crash_detail_tv);
        String content = getIntent().getStringExtra("Crash");
        // TextUtils.isEmpty is true for both null and empty text, so opening the screen without
        // the extra keeps the layout's own text.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }
}
