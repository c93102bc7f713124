/*
 * Lets the user pick a time and a day after a training ends, then schedules one weekly alarm and
 * reports the choice to analytics. Day options are stored as list positions; resolveDay turns a
 * position into a day id (0 today, 1 tomorrow, 2 to 8 Sunday through Saturday per optionLabel),
 * and toDayFlag and dayName turn that id into a weekday bit and an English short name. The checked
 * array and selectedOption hold the selection, and refreshChecks copies the array onto the option
 * items before redrawing. The screen opens with three day options plus a custom item, and onAction
 * expands it to all seven.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.alarm.AlarmIntentSender;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.model.item.BaseItem;
import com.lannera.workout.exercise.model.item.CustomOption;
import com.lannera.workout.exercise.model.item.DayOption;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.image.cache.DayOfWeekUtil;
import com.lannera.workout.exercise.tools.util.ListUtils;
import com.lannera.workout.exercise.ui.adapter.ListItemAdapter;
import com.lannera.workout.exercise.ui.widget.TimePickerView;

import java.util.ArrayList;
import java.util.List;

public class TrainFinishedAlarmActivity extends BaseActivity implements View.OnClickListener,ListItemAdapter.OnItemActionListener {
    private RecyclerView recyclerView;
    private TimePickerView timePicker;

    private ListItemAdapter adapter;
    private List<BaseItem> options;
    private int selectedOption;
    private CourseInfo courseInfo;
    private String trainName = "";
    private String titleName = "";

    /**
     * One flag per option position, 0 to 6; index 1 starts true to match the default
     * selectedOption of 1, so tomorrow is preselected.
     */
    private boolean [] checked = {
            false,
            true,
            false,
            false,
            false,
            false,
            false
    };

    /**
     * The extra keys here must match the ones readExtras looks up.
     */
    public static void start(Activity activity, CourseInfo courseInfo,String train_name,String titleName ){
        activity.startActivity(new Intent(activity,TrainFinishedAlarmActivity.class)
        .putExtra("key_course_info",courseInfo).putExtra("train_name",train_name).
                putExtra("key_train_title_name",titleName));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_finish_alarm);
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsReporter.getInstance().uploadBehavior("f000_reminder_show_setnextclock");
    }

    private void initData(){
        readExtras();
        initViews();
        initOptions();
        // Once per screen, so a time picked before the screen was left stays when it returns.
        showDefaults();
    }

    private void readExtras(){
        courseInfo = getIntent().getParcelableExtra("key_course_info");
        trainName = getIntent().getStringExtra("train_name");
        titleName = getIntent().getStringExtra("key_train_title_name");
    }

    private void initViews(){
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListItemAdapter();
        adapter.setOnItemActionListener(this);
        recyclerView.setAdapter(adapter);

        timePicker = (TimePickerView)findViewById(R.id.time_picker);
        findViewById(R.id.set_btn).setOnClickListener(this);
    }

    private void initOptions(){
        selectedOption = 1;
        options = buildOptions();
        DayOfWeekUtil.getCurrentWeekDay();

    }

    private void showDefaults(){
        timePicker.setHour(20);
        timePicker.setMinute(0);

        adapter.setItems(options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_btn:
                AlarmBean alarmBean = new AlarmBean();
                // A fixed id, so each save from this screen passes the same id to addAlarm.
                alarmBean.id = 126891L;
                // Hour and minute are joined without padding, for example 20 and 5 give "20:5".
                alarmBean.time = timePicker.getHour() + ":" + timePicker.getMinute();
                alarmBean.enabled = true;
                // Example: with selectedOption 1 and a current weekday of 3, tomorrow is 4,
                // mapWeekday gives id 6 (Thu) and toDayFlag gives bit 16.
                alarmBean.weekDays = toDayFlag(resolveDay(selectedOption));
                AlarmIntentSender.getInstance().addAlarm(alarmBean,"alarm_next_train_start");

                reportAlarmSet();

                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Only the first three positions (today, tomorrow and one more day) get day options; the
     * trailing CustomOption makes the list four items long, and refreshChecks skips it by type.
     */
    private List<BaseItem> buildOptions(){
        List<BaseItem> options = new ArrayList<>();
        for(int i = 0; i < 3;i++){
            DayOption option = new DayOption();
            option.setLabel(optionLabel(resolveDay(i)));
            option.setChecked(checked[i]);
            options.add(option);
        }

        CustomOption customOption = new CustomOption();
        options.add(customOption);
        return options;
    }

    /**
     * Builds all seven positions with no custom item, labelling each through resolveDay so the
     * weekdays of today and tomorrow are not listed a second time.
     */
    private List<BaseItem> buildAllOptions(){
        List<BaseItem> options = new ArrayList<>();
        for(int i = 0; i < checked.length;i++){
            DayOption option = new DayOption();
            option.setLabel(optionLabel(resolveDay(i)));
            option.setChecked(checked[i]);
            options.add(option);
        }
        return options;
    }

    /**
     * Ids outside 0 to 8 fall back to the today label.
     */
    private String optionLabel(int id){
        String day = "";
        switch (id){
            case 0:
                day = getString(R.string.train_finish_remind_options_today);
                break;

            case 1:
                day = getString(R.string.train_finish_remind_options_tomorrow);
                break;

            case 2:
                day = getString(R.string.sun);
                break;

            case 3:
                day = getString(R.string.mon);
                break;

            case 4:
                day = getString(R.string.tue);
                break;

            case 5:
                day = getString(R.string.wed);
                break;

            case 6:
                day = getString(R.string.thu);
                break;

            case 7:
                day = getString(R.string.fri);
                break;

            case 8:
                day = getString(R.string.sat);
                break;

            default:
                day = getString(R.string.train_finish_remind_options_today);
                break;
        }
        return day;
    }

    /**
     * Maps a list position to a day id: positions 0 and 1 stay as today and tomorrow, and
     * positions 2 to 6 walk the weekday ids 2 to 8 while stepping over the two ids that mapWeekday
     * gives for today and the following day. Example: current weekday 2 gives today id 4, so
     * positions 2 and 3 stay 2 and 3, positions 4 and 5 become 6 and 7, and position 6 gives
     * (6+2)%8 = 0, which falls back to 8.
     */
    private int resolveDay(int viewId){
        int day = viewId;
        if(viewId != 0 && viewId != 1){
            int todayId = DayOfWeekUtil.getCurrentWeekDay();

            // With current weekday 6 today is id 8 and tomorrow wraps to id 2, which the general
            // rule below cannot skip, so positions 2 to 6 map straight to ids 3 to 7.
            if(todayId == 6){
                switch(viewId){
                    case 2:
                        day = 3;
                        return day;

                    case 3:
                        day = 4;
                        return day;

                    case 4:
                        day = 5;
                        return day;

                    case 5:
                        day = 6;
                        return day;

                    case 6:
                        day = 7;
                        return day;

                    default:
                        break;
                }
            }

            if(viewId >= mapWeekday(todayId)){
                int next = (viewId + 2) % 8;
                day = next > 0 ? next : viewId + 2;
            }
        }
        return day;
    }

    @Override
    public void onAction() {
        options = buildAllOptions();
        adapter.setItems(options);
    }

    @Override
    public void onItemSelected(int position) {
        // Positions 7 and above are ignored, since checked has only seven slots.
        if(position < checked.length){
            selectedOption = position;
            clearChecks();
            checked[position] = true;
            refreshChecks();
        }
    }

    private void clearChecks(){
        for(int i = 0 ; i < checked.length;i++){
            checked[i] = false;
        }
    }

    private void refreshChecks(){
        if(!ListUtils.isEmpty(options)){
            int id = 0;
            // id counts every item, custom ones included, so it stays equal to the item's list
            // position and its index into checked.
            for(BaseItem item : options){
                if(item instanceof DayOption){
                    ((DayOption)item).setChecked(checked[id]);
                }
                id++;
            }

            adapter.setItems(options);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns a day id into a one-bit weekday mask, Sunday 1 up to Saturday 64; the today and
     * tomorrow ids are first converted through mapWeekday to a weekday id and then fed back in.
     * Unknown ids give 64.
     */
    private int toDayFlag(int day){
        int result = 1;
        switch(day){
            case 0:
                result = toDayFlag(mapWeekday(DayOfWeekUtil.getCurrentWeekDay()));
                break;

            case 1:
                int tomorrow = DayOfWeekUtil.getCurrentWeekDay() + 1;
                // A current weekday of 7 wraps to 1, which mapWeekday turns into the Monday id 3.
                if(tomorrow > 7){
                    tomorrow = 1;
                }
                result = toDayFlag(mapWeekday(tomorrow));
                break;

            case 2:
                result = 1;
                break;

            case 3:
                result = 2;
                break;

            case 4:
                result = 4;
                break;

            case 5:
                result = 8;
                break;

            case 6:
                result = 16;
                break;

            case 7:
                result = 32;
                break;

            case 8:
                result = 64;
                break;

            default:
                result = 64;
                break;
        }

        return result;
    }

    /**
     * Converts a current-weekday number to a day id: 1 to 6 become 3 to 8 (Mon to Sat), and any
     * other value, 0 or 7 included, becomes 2 (Sun).
     */
    private int mapWeekday(int day){
        int result = 2;

        switch (day){
            case 1:
                result = 3;
                break;

            case 2:
                result = 4;
                break;

            case 3:
                result = 5;
                break;

            case 4:
                result = 6;
                break;

            case 5:
                result = 7;
                break;

            case 6:
                result = 8;
                break;
        }
        return result;
    }

    /**
     * Builds the analytics key train/day/HH:MM, where train is trainName/titleName when a title
     * was passed and otherwise the course name or an empty string; for example a Thursday at 20:05
     * ends in "/Thu/20:05".
     */
    private void reportAlarmSet(){
        String train = null;
        if(titleName != null){
            train = trainName + "/" + titleName;
        } else{
            train = courseInfo == null ? "" : courseInfo.getName();
        }

        String key = train + "/" + dayName(resolveDay(selectedOption)) + "/" + tenSet(timePicker.getHour()) + ":" + tenSet(timePicker.getMinute());

        StatisticsReporter.getInstance().uploadBehavior("a000_reminder_set_nextclock_success","","","","",key);
    }


    /**
     * Pads 1 to 9 with a leading zero; 0 and values of 10 or more are returned as they are, so
     * minute 0 gives "0".
     */
    private String tenSet(int value){
        String strValue = "";
        if(value > 0 && value < 10){
            strValue = "0"+String.valueOf(value);
        }else{
            strValue = String.valueOf(value);
        }
        return strValue;
    }

    /**
     * Same id scheme as toDayFlag, giving a three-letter English name; unknown ids give "Sun".
     */
    private String dayName(int day){
        String name = "";
        switch (day){
            case 0:
                name = dayName(mapWeekday(DayOfWeekUtil.getCurrentWeekDay()));
                break;
            case 1:
                int tomorrow = DayOfWeekUtil.getCurrentWeekDay() + 1;
                if(tomorrow > 7){
                    tomorrow = 1;
                }
                name = dayName(mapWeekday(tomorrow));
                break;
            case 2:
                name = "Sun";
                break;
            case 3:
                name = "Mon";
                break;
            case 4:
                name = "Tue";
                break;
            case 5:
                name = "Wed";
                break;
            case 6:
                name = "Thu";
                break;
            case 7:
                name = "Fri";
                break;
            case 8:
                name = "Sat";
                break;

            default:
                name = "Sun";
                break;
        }
        return name;
    }
}
