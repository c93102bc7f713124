/*
 * Shows the courses of one category passed in through the intent and keeps each course's
 * attendance mark in step with updates from a MyTrainingNotifier. start packs the category as the
 * "data" extra. onCreate reads it back and, when it is present, builds the list and then registers
 * the listener, which onDestroy removes. Without the extra the screen finishes at once and no
 * listener is created.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.MyTrainingNotifier;
import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.ui.widget.training.CourseCategoryRecyclerView;

public class CourseCategoryActivity extends BaseActivity implements View.OnClickListener {
    private CourseCategoryRecyclerView recyclerView;
    private MyTrainingNotifier loader;

    public static void start(Context context, CourseCategoryInfo data) {
        Intent intent = new Intent(context, CourseCategoryActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so a non-activity context opens the
        // screen with the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
        }
    }

    private CourseCategoryInfo data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_category);
        // Must use the same "data" key that start writes.
        data = getIntent().getParcelableExtra("data");
        if (data == null) {
            this.finish();
        } else {
            initViews();
            bindLoader();
        }
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.app_toolbar_title)).setText(data.getName());
        recyclerView = (CourseCategoryRecyclerView) findViewById(R.id.rv);
        recyclerView.setData(data.getCourses());
    }

    private void bindLoader() {
        loader = new MyTrainingNotifier();
        // The listener is registered against this activity, and onDestroy unregisters it with the
        // same activity.
        loader.setCourseListener(this, new MyTrainingNotifier.CourseListener() {
            @Override
            public void onCourseUpdate(String id, boolean isMyTrain, CourseInfo courseInfo) {
                // Updates with an empty or null id are dropped before they reach the list.
                if (!TextUtils.isEmpty(id)) {
                    recyclerView.updateAttend(id, isMyTrain);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Slides the closing screen out to the right, mirroring the slide-in that start sets up.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the loader is not created when the activity was started without data
        if (loader != null) {
            loader.unregister(this);
        }
    }
}
