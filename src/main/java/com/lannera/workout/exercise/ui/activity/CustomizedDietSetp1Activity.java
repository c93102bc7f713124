/*
 * First step of diet setup: collects birth month and year, height and weight, and passes them to
 * the second step. The values go into the RecipesUserInfo from RecipesUserInfoCache, or into a new
 * one when none is cached. Rulers start at 175 cm and 70 kg, then initYears fills the year list
 * and overwrites those defaults from the cached info. Ruler changes and picker choices write
 * straight into the same object. The screen closes when the next step reports back with result
 * code 2.
 */
package com.lannera.workout.exercise.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.diet.RecipesUserInfoCache;
import com.lannera.workout.exercise.http.bean.RecipesUserInfo;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.TypefaceCache;
import com.lannera.workout.exercise.ui.widget.PickerPopups;
import com.lannera.workout.exercise.ui.widget.ScaleRulerView;

import java.util.Calendar;

public class CustomizedDietSetp1Activity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,ScaleRulerView.OnValueChangeListener,PickerPopups.PickerCallback {

    /**
     * Range given to the height ruler, from minHeight up to this value; the weight pair below
     * works the same way.
     */
    private final int maxHeight = 220;
    private final int minHeight = 0;

    private final int maxWeight = 150;
    private final int minWeight = 0;

    private RecipesUserInfo userInfo ;

    private TextView heightText;
    private ScaleRulerView heightRuler;
    private TextView weightText;
    private ScaleRulerView weightRuler;


    private View mainLayout;

    /**
     * Starting ruler values, replaced in initYears when cached info exists.
     */
    private int heightValue = 175;
    private int weightValue = 70;

    private CheckBox ageCheckBox;

    /**
     * Static, so the array is shared across instances and rebuilt on each onCreate.
     */
    public static String[] years;

    /**
     * Resolved when the activity object is constructed, through HandlerHub's context rather than
     * this activity, before onCreate runs.
     */
    final String[] months = HandlerHub.getContext().getResources().getStringArray(R.array.months);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_diet_setp1);
        userInfo = RecipesUserInfoCache.getInstance().getUserInfo();
        initViews();
        // initYears runs after initViews because it writes into the checkbox, texts and rulers
        // created there.
        initYears();
    }

    private void initViews() {
        findViewById(R.id.fl_next).setOnClickListener(this);
        ageCheckBox = (CheckBox) findViewById(R.id.cb_age);
        ageCheckBox.setOnCheckedChangeListener(this);


        heightText = (TextView) findViewById(R.id.tv_user_height_value);
        heightText.setText(heightValue + "cm");
        heightRuler = (ScaleRulerView) findViewById(R.id.scaleWheelView_height);
        heightRuler.initValues(heightValue,maxHeight,minHeight);
        heightRuler.setValueChangeListener(this);

        weightText = (TextView) findViewById(R.id.tv_user_weight_value);
        weightText.setText(weightValue + "kg");
        weightRuler = (ScaleRulerView) findViewById(R.id.scaleWheelView_weight);
        weightRuler.initValues(weightValue,maxWeight,minWeight);
        weightRuler.setValueChangeListener(this);

        mainLayout = findViewById(R.id.ll_main);


        CollapsingToolbarLayout ctl = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        ctl.setExpandedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
        ctl.setCollapsedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));

        Toolbar title = (Toolbar) findViewById(R.id.toolbar);
        title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.fl_next:
                CustomizedDietStep2Activity.start(this,userInfo,1);
                break;

        }
    }


    private void initYears(){
        // For current year Y the array gets Y - 1949 entries, running from Y - 2 down to 1948,
        // newest first. This is because the counter starts at Y - 1 and is decremented before each
        // write.
        int currentYear = Integer.valueOf(Calendar.getInstance().get(Calendar.YEAR)) - 1;

        years = new String[currentYear - 1948];

        // years are listed newest first
        for ( int i = 0; i < years.length; i++){
            currentYear--;
            years[i] = String.valueOf(currentYear);
        }


        if ( userInfo != null ){
            // The stored positions index into years and months, so they refer to the list order
            // built above.
            ageCheckBox.setText(months[userInfo.getMonthPosition()] + " " + years[userInfo.getYearPosition()]);
            heightText.setText(userInfo.getHeight() + "cm");
            heightRuler.initValues(userInfo.getHeight(),maxHeight,minHeight);
            weightText.setText(userInfo.getWeight() + "kg");
            weightRuler.initValues(userInfo.getWeight(),maxWeight,minWeight);

        }else{
            userInfo = new RecipesUserInfo();
            ageCheckBox.setText(months[0] + " " + years[0]);
            int currentYears = Integer.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            // With no cached info the first (newest) year is shown and the age is set from it,
            // giving 2 (Y minus Y - 2).
            int age1 = currentYears - Integer.valueOf(years[0]);

            userInfo.setAge(age1);
        }

    }




    @Override
    public void onPicked(int yearPosition, int monthPosition , int month) {
        String year = years[yearPosition];
        String m = months[monthPosition];
        ageCheckBox.setText(m + " " + year);
        ageCheckBox.setTextColor(Color.parseColor("#ff5050"));

        int currentMonth  = Integer.valueOf(Calendar.getInstance().get(Calendar.MONTH));
        int currentYears = Integer.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // Age is the difference in years, minus one when the picked month value exceeds
        // Calendar.MONTH, which counts from 0. For example, a year 30 back with month 5, picked in
        // month 3, gives 29.
        int age = currentYears - Integer.valueOf(year);
        if ( month > currentMonth ){
            age--;
        }

        userInfo.setAge(age);
        // Positions are saved so the picker reopens on the same choice.
        userInfo.setYearPosition(yearPosition);
        userInfo.setMonthPosition(monthPosition);
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // isPressed keeps the picker from opening when the check state changes from code; only a
        // user tap that checks the box opens it.
        if ( compoundButton.isPressed() && isChecked ){
            PickerPopups.showMonthYearPicker(this, mainLayout, userInfo.getYearPosition(), userInfo.getMonthPosition(), this);
        }

    }

    @Override
    public void onValueChanged(int value, int id) {
        // One listener serves both rulers, told apart by the view id passed back.
        switch (id){
            case R.id.scaleWheelView_height:
                userInfo.setHeight(value);
                heightText.setText(value + "cm");
                heightValue = value;
                break;

            case R.id.scaleWheelView_weight:
                userInfo.setWeight(value);
                weightText.setText(value + "kg");
                weightValue = value;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this step together with the next one when request 1 returns result code 2.
        if ( requestCode ==1 && resultCode == 2){
            finish();
        }
    }
}
