package com.lannera.workout.exercise.model.item;

/**
 * A row of a multi-type list; the view type picks its holder.
 */
public abstract class BaseItem {

    public abstract int getViewType();
}
