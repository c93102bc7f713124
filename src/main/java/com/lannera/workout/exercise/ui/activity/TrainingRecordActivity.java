/*
 * Screen that only performs the base activity's creation step; it sets no layout and loads no
 * data.
 */
package com.lannera.workout.exercise.ui.activity;

import android.os.Bundle;

import com.lannera.workout.exercise.tools.base.BaseActivity;

public class TrainingRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
