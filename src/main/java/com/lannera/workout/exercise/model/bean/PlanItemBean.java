/*
 * Holds one selectable option in a list: its position, the text shown for it and whether it is
 * currently selected, each a plain field with a getter and a setter.
 */
package com.lannera.workout.exercise.model.bean;

/**
 * Description: Item数据的bean，包括：位置,名称,状态（是否选中）
 */
public class PlanItemBean {

    private int position;
    private String label;
    private boolean selected;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
