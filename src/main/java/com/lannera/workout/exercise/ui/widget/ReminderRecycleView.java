/*
 * A vertical list of reminder alarms built on SelectableRecyclerView, which supplies dataList and
 * the inherited isMultiMode, isSelected, select, deselect and enterMultiMode calls. The adapter
 * inflates one ReminderItemWidget per row, and the holder binds it by position and keeps that
 * position for its click handlers. Outside multi mode, a card click opens the alarm editor and a
 * switch click toggles and saves the alarm; in multi mode, both toggle selection. A long click
 * enters multi mode, and the item decoration spaces the rows, leaving extra room after the last
 * one.
 */
package com.lannera.workout.exercise.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.model.AlarmTask;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.activity.AlarmSettingActivity;

import java.util.List;

public class ReminderRecycleView extends SelectableRecyclerView<AlarmBean> {


    private ReminderAdapter adapter;

    public ReminderRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new SpacingItemDecoration());
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new ReminderAdapter();
        setAdapter(adapter);
    }

    /**
     * Hands the list to the inherited setDataList; the adapter reads dataList from there.
     */
    public void setData(List<AlarmBean> data) {
        super.setDataList(data);
    }


    class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout's root is cast to ReminderItemWidget in the holder's constructor, so it
            // must be that class.
            return new AlarmViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_reminder, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AlarmViewHolder) holder).bindAlarm(position);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return dataList == null ? 0 : dataList.size();
        }
    }

    class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ReminderItemWidget itemWidget;
        /**
         * Adapter position from the last bind, used by the click handlers to find the alarm.
         */
        private int position;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            itemWidget = (ReminderItemWidget) itemView;
            itemWidget.setOnClickListener(this);
            itemWidget.getSwichView().setOnClickListener(this);
            itemWidget.setOnLongClickListener(this);
        }

        /**
         * setAlarmBean runs before setEditMode, so the enabled flag is already set when edit mode
         * picks the time colour.
         */
        public void bindAlarm(int i) {
            position = i;
            itemWidget.setAlarmBean(dataList.get(position));
            itemWidget.setEditMode(isMultiMode());
            if (isSelected(dataList.get(position))) {
                itemWidget.setChoose(true);
            } else {
                itemWidget.setChoose(false);
            }
        }


        /**
         * The row itself is a ReminderItemWidget, so the instanceof test separates card clicks
         * from switch clicks. Outside multi mode, a card click logs an event only for enabled
         * alarms and then opens the editor, which requires the context to be an Activity.
         */
        @Override
        public void onClick(View v) {
            if (v instanceof ReminderItemWidget) {
                ReminderItemWidget itemWidget = (ReminderItemWidget) v;
                if (!isMultiMode()) {
                    if (dataList.get(position).enabled) {
                        StatisticsReporter.getInstance().uploadBehavior("c000_reminder_click_remindcard");
                    }
                    AlarmSettingActivity.startForEdit((Activity) getContext(), dataList.get(position));
                } else {
                    if (itemWidget.isChosen()) {
                        deselect(dataList.get(position));
                    } else {
                        select(dataList.get(position));
                    }
                }
            } else {
                // A switch click flips enabled on the shared bean, logs open or close, recolours
                // the row and saves the change with AlarmTask in the background. In multi mode it
                // forwards the click to the card two parents up, so the switch must sit exactly
                // two levels below the row.
                if (!isMultiMode()) {
                    dataList.get(position).enabled = !dataList.get(position).enabled;
                    if (dataList.get(position).enabled) {
                        StatisticsReporter.getInstance().uploadBehavior("c000_reminder_click_open");
                    } else {
                        StatisticsReporter.getInstance().uploadBehavior("c000_reminder_click_close");
                    }
                    itemWidget.setEnable(dataList.get(position).enabled);
                    AlarmTask.forUpdate(dataList.get(position)).runAsync();
                } else {
                    ((ReminderItemWidget) v.getParent().getParent()).performClick();
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!isMultiMode()) {
                enterMultiMode();
            }
            // Returning true consumes the long press, so no click fires after it.
            return true;
        }
    }

    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = DrawUtils2.dpToPx(getContext(), 20.0F);
            int position = parent.getChildAdapterPosition(view);
            if (dataList != null && position == dataList.size() - 1) {
                outRect.bottom = DrawUtils2.dpToPx(getContext(), 66.0F);
            } else {
                outRect.bottom = DrawUtils2.dpToPx(getContext(), 12.0F);
            }
        }
    }
}
