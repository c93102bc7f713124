/*
 * Each row's view type comes from its item's getViewType, the value that subclasses' newItemHolder
 * switches on.
 */
package com.lannera.workout.exercise.ui.adapter;

import com.lannera.workout.exercise.model.item.BaseItem;

public abstract class MultiTypeAdapter extends BaseRecyclerAdapter<BaseItem>{

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }
}
