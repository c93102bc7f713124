/*
 * Keeps a food name and a kcal value for a confirm dialog, whether or not its edit boxes exist
 * yet. Values set before onCreate wait in fields and are copied into the two boxes once onCreate
 * finds them. After that, each setter writes to both the field and the box. Once the boxes exist,
 * the getters return their current text, so whatever the user typed wins over the stored values.
 */
package com.lannera.workout.exercise.ui.widget.video;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;

/**
 * Dialog to record what was eaten instead of the planned meal: a food name and its kcal.
 */
public class FoodRecordSession extends ConfirmDialog {

    private EditText nameEdit;
    private EditText kcalEdit;
    private String name;
    private String kcal;

    public FoodRecordSession(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameEdit = (EditText) findViewById(R.id.et_food_name);
        kcalEdit = (EditText) findViewById(R.id.et_food_kcal);
        nameEdit.setText(name);
        kcalEdit.setText(kcal);
    }

    public void setFoodName(String name) {
        this.name = name;
        if (nameEdit != null) {
            nameEdit.setText(name);
        }
    }

    public void setFoodKcal(String kcal) {
        this.kcal = kcal;
        if (kcalEdit != null) {
            kcalEdit.setText(kcal);
        }
    }

    /**
     * Before onCreate this returns whatever setFoodName stored, which may be null; afterwards it
     * returns the box's text.
     */
    public String getName() {
        return nameEdit == null ? name : nameEdit.getText().toString();
    }

    public String getKcal() {
        return kcalEdit == null ? kcal : kcalEdit.getText().toString();
    }
}
