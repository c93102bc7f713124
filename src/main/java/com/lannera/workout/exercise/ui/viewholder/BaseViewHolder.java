/*
 * Base for every holder here. It inflates the given layout against the parent without attaching
 * it, then calls initViews from inside the constructor. Because of that order, initViews runs
 * before any subclass field initializers or constructor assignments, so it can look up views but
 * must not rely on values such as a listener passed to the subclass constructor.
 */
package com.lannera.workout.exercise.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 公共ViewHolder基类
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    protected <K extends View> K findView(int id) {
        // The return type is inferred from the caller, so assigning the result to the wrong view
        // type fails only at run time with a ClassCastException.
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    protected abstract void initViews();

    public abstract void bind(T data, int position);

}
