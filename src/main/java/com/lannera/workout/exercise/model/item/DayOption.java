/*
 * A weekday row that the reminder list can check, holding a label and a checked flag for its
 * holder to read back.
 */
package com.lannera.workout.exercise.model.item;

/**
 * A weekday row of the reminder list (view type 0).
 */
public class DayOption extends BaseItem {

    /**
     * Null until setLabel runs, and getText returns it as is.
     */
    private String label;
    private boolean checked;

    public String getText() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
