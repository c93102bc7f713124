/*
 * Hosts the training list and its title, and connects the two once inflation is done so that an
 * empty list also hides the title. setData asks MyTrainingHelper to build the bean list and passes
 * it to the list from a callback. setInterceptTouchView attaches a CoordinatorLayout behavior to
 * another view that closes an open swipe menu when a touch goes down outside the list.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.graphics.RectF;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.MyTrainingHelper;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.model.bean.MyTrainingBean;

import java.util.List;

public class MyTrainingWidget extends LinearLayout {
    private MyTrainingRecycleView recycleView;

    public MyTrainingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated layout. The title is passed on before any data
        // arrives.
        recycleView = findViewById(R.id.my_training_recycle_view);
        View titleView = findViewById(R.id.my_training_title);
        recycleView.setTitleView(titleView);
    }

    public void setData(HomePageData homePageData) {
        // The list is filled only when the helper calls onLoaded, not on return from this method.
        MyTrainingHelper.refreshMyTraining(homePageData, new MyTrainingHelper.TrainingListCallback() {
            @Override
            public void onLoaded(List<MyTrainingBean> trainingBeans) {
                recycleView.setData(trainingBeans);
            }
        });
    }

    public void closeSwipeMenu() {
        recycleView.closeSwipeMenu();
    }

    public void setInterceptTouchView(View layout) {
        // The cast requires that layout is a direct child of a CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams
                ) layout.getLayoutParams();
        params.setBehavior(new CoordinatorLayout.Behavior<View>() {
            @Override
            public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
                if(ev.getAction() == MotionEvent.ACTION_DOWN){
                    dismissIfOutside(ev);
                }
                // Returns the default result, so the touch is not consumed and continues to the
                // views below.
                return super.onInterceptTouchEvent(parent, child, ev);
            }
        });
        layout.setLayoutParams(params);
    }

    public void collapse() {
        recycleView.collapse();
    }

    private void dismissIfOutside(MotionEvent event){
        int[] location = new int[2];
        recycleView.getLocationOnScreen(location);

        // The rectangle starts at the list's screen position and takes the list's size. Raw
        // event coordinates are also screen-based, so they can be compared directly.
        RectF viewRect = new RectF(location[0],location[1],location[0] + recycleView.getWidth(),location[1] + recycleView.getHeight());

        //如果触摸点在内容布局之外，关闭自己
        if(!viewRect.contains(event.getRawX(),event.getRawY())){
            closeSwipeMenu();
        }
    }
}
