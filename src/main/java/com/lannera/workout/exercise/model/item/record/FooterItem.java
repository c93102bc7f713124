package com.lannera.workout.exercise.model.item.record;

import com.lannera.workout.exercise.model.item.BaseItem;

/**
 * The empty space closing a record page (view type 7).
 */
public class FooterItem extends BaseItem {

    @Override
    public int getViewType() {
        return 7;
    }
}
