package com.lannera.workout.exercise.model.item.record;

import com.lannera.workout.exercise.model.item.BaseItem;

/**
 * The date label above a group of workout rows (view type 5), with or without its divider.
 */
public class DayLabelItem extends BaseItem {

    private String text;
    private boolean showDivider;

    public String getText() {
        return text;
    }

    public void setLabel(String label) {
        this.text = label;
    }

    public void setTitle(String title) {
        this.text = title;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setHighlighted(boolean highlighted) {
        this.showDivider = highlighted;
    }

    public void setVisible(boolean visible) {
        this.showDivider = visible;
    }

    @Override
    public int getViewType() {
        return 5;
    }
}
