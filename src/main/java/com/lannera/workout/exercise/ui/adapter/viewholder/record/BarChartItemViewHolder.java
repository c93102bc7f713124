/*
 * Draws one bar of a horizontally scrolling chart. The bar height is the item's value taken as a
 * percentage of maxBarHeight, and the item width depends on the mode. A value that truncates to
 * zero pixels shows a divider instead of a bar. The static sizes are computed once, when the class
 * is initialized, and BarChartViewHolder and EmptyBarChartViewHolder read them so that scroll
 * distances match item widths. select and deselect switch the selected state of all three child
 * views together.
 */
package com.lannera.workout.exercise.ui.adapter.viewholder.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.bean.PlanItemBean;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;

public class BarChartItemViewHolder extends BaseViewHolder<PlanItemBean> {

    public static float edgePadding = DrawUtils2.dpToPx(FitApp.getInstance(), 20.0f);
    //最高柱子高度
    public static float maxBarHeight = DrawUtils2.dpToPx(FitApp.getInstance(), 180.0f);
    //每一个柱子占屏宽比例
    public static float narrowItemWidth = DrawUtils2.getScreenWidth() / 6.0f;
    /**
     * Used whenever mode is not 1. Each item is a quarter of the screen width, so on a 1080 px
     * screen it is 270 px wide.
     */
    public static float wideItemWidth = DrawUtils2.getScreenWidth() / 4.0f;
    //第一个item在最左边时左边padding
    public static float narrowSidePadding = (DrawUtils2.getScreenWidth() - narrowItemWidth) / 2.0f;
    public static float wideSidePadding = (DrawUtils2.getScreenWidth() - wideItemWidth) / 2.0f;

    private ImageView barImage;
    private TextView barLabel;
    private ImageView barDivider;

    /**
     * A mode of 1 picks the narrow width and the "today" label; any other value picks the wide
     * width.
     */
    private int mode = 0;

    public BarChartItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.workout_record_bar_chart_item_layout);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void initViews() {
        barImage = findView(R.id.iv_bar_chart);
        barLabel = findView(R.id.tv_bar_chart);
        barDivider = findView(R.id.vertical_divider);
    }

    @Override
    public void bind(PlanItemBean data, int position) {
        // The width is set again on every bind because mode can differ between binds of a recycled
        // holder.
        itemView.getLayoutParams().width = (int) getItemWidth();
        // The value is read as a percentage: with maxBarHeight at 540 px, a value of 50 gives 270
        // px. Small values can truncate to 0 through the int cast.
        int barHeight = (int) ((data.getPosition()) * maxBarHeight / 100.0f);
        // A zero height would leave an empty slot, so the thin divider is shown in its place.
        if (barHeight == 0) {
            barImage.setVisibility(View.GONE);
            barDivider.setVisibility(View.VISIBLE);
        } else {
            barImage.setVisibility(View.VISIBLE);
            barImage.getLayoutParams().height = barHeight;
            barDivider.setVisibility(View.GONE);
        }

        // In narrow mode the selected item shows the "today" string instead of its own label.
        if (mode == 1 && data.isSelected()) {
            barLabel.setText(getContext().getString(R.string.workout_record_today));
        } else {
            barLabel.setText(data.getLabel());
        }
    }

    /**
     * The label, bar and divider are marked selected together, so any state-based styling on these
     * views switches as one.
     */
    public void select() {
        barLabel.setSelected(true);
        barImage.setSelected(true);
        barDivider.setSelected(true);
    }

    public void deselect() {
        barLabel.setSelected(false);
        barImage.setSelected(false);
        barDivider.setSelected(false);
    }

    private float getItemWidth() {
        return mode == 1 ? narrowItemWidth : wideItemWidth;
    }
}
