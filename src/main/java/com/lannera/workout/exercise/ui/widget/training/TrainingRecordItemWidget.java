/*
 * Renders one row of the training history. bind chooses the row's background and top spacer from
 * its place in the list, shows a date header only on the first record of a day, and fills in the
 * title and the minutes/calories line. The child views are looked up in onFinishInflate, so bind
 * only works on a widget inflated from XML. Dates and session counts appear as month names and
 * ordinals, except when the language is Chinese and the SIM country is CN; in that case plain
 * numbers are used.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.StringUtils2;

public class TrainingRecordItemWidget extends LinearLayout {

    private TextView titleView;
    private TextView dayView;
    private TextView timeKcalView;
    private Space topSpacer;
    private View divider;

    /**
     * Month names are loaded on first use and shared by every row; the array is indexed by
     * Date.getMonth(), so it needs at least 12 entries.
     */
    private static String[] months;


    public TrainingRecordItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title_and_times);
        dayView = (TextView) findViewById(R.id.training_day);
        timeKcalView = (TextView) findViewById(R.id.time_and_kcal);
        topSpacer = (Space) findViewById(R.id.list_top_empty);
        divider = findViewById(R.id.divider);
    }


    /**
     * first and last are positions within the record list, not adapter positions; hideDivider is
     * decided by the caller from the next record.
     */
    public void bind(boolean first,boolean last,boolean hideDivider, final TrainingRecordBean bean) {
        // Only a first row keeps the top spacer. Each of the four cases (single row, first, last,
        // middle) gets its own background, and middle rows are plain white.
        if (first && last) {
            topSpacer.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.list_round_right_bg);
        } else if(first){
            topSpacer.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.list_round_bg);
        }else if(last) {
            topSpacer.setVisibility(View.GONE);
            setBackgroundResource(R.drawable.list_round_bottom_right_bg);
        }else{
            topSpacer.setVisibility(View.GONE);
            setBackgroundColor(Color.WHITE);
        }
        if(hideDivider){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }

            if (bean.isFirstInDay) {
                dayView.setVisibility(View.VISIBLE);
                if (months == null) {
                    months = HandlerHub.getContext().getResources().getStringArray(R.array.months);
                }
                // getMonth() counts from 0, so March maps to index 2 and getDate() 5 is turned
                // into an ordinal day string.
                String month = months[bean.trainTime.getMonth()];
                String day = StringUtils2.toOrdinal(bean.trainTime.getDate());
                if (DeviceUtils.getLanguage2(HandlerHub.getContext()).equalsIgnoreCase("zh") && DeviceUtils.getSimCountry(HandlerHub.getContext()).equalsIgnoreCase("CN")) {
                    // For Chinese/CN, getMonth() is shifted by one to give the calendar month
                    // number: March 5 becomes month "3" and day "5".
                    month = String.valueOf(bean.trainTime.getMonth()+1);
                    day = String.valueOf(bean.trainTime.getDate());
                }
                // The format string receives the day first and the month second.
                dayView.setText(getResources().getString(R.string.training_day, day,
                        month));
            } else {
                dayView.setVisibility(View.GONE);
            }

            // This is the count of how many times the course was trained, written as an ordinal
            // unless the Chinese/CN case replaces it with the bare number.
            String times = StringUtils2.toSimpleOrdinal(bean.trainTimes);
            if (DeviceUtils.getLanguage2(HandlerHub.getContext()).equalsIgnoreCase("zh") && DeviceUtils.getSimCountry(HandlerHub.getContext()).equalsIgnoreCase("CN")) {
                times = String.valueOf(bean.trainTimes);
            }
            // Plan records build the title from the course name, " Day", the course day and the
            // index text, and take minutes and kcal from the bean. All other records read the
            // title, duration and calories from getCourseInfo(), which must not be null here.
            if(bean.isPlanType()){
                titleView.setText(bean.courseName+" Day"+bean.getRealCourseDay()+bean.getCourseIndexText());
                timeKcalView.setText(getResources().getString(R.string.course_time_and_kcal, bean.getTrainMinutes(), bean.courseKcal));
            }else {
                CourseInfo courseInfo= bean.getCourseInfo();
                titleView.setText(getResources().getString(R.string.course_title_and_times, courseInfo.getTitle(), times));
                timeKcalView.setText(getResources().getString(R.string.course_time_and_kcal, courseInfo.getTrainRealDurationMin(), courseInfo.getCalories()));
            }
    }

}
