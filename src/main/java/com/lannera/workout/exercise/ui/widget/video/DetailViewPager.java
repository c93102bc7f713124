package com.lannera.workout.exercise.ui.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import com.lannera.workout.exercise.model.bean.ActionInfo;

/**
 * Action pager of the detail screen: the prev/next buttons pick the page.
 */
public class DetailViewPager extends VideoViewPager {

    public DetailViewPager(Context context) {
        super(context);
    }

    public DetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentAction(int index, ActionInfo action) {
        setAction(index, action);
    }
}
