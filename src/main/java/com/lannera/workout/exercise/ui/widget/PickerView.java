/*
 * A vertical scroll picker that shows a list of strings as fixed-height rows, three rows tall, and
 * highlights the middle row. setData builds a single column of TextViews with one blank row at
 * each end so the first and last items can reach the middle. onScrollChanged maps the scroll
 * offset to a child index and restyles the rows. When a touch is released, onTouchEvent waits
 * until scrolling stops and then snaps to the nearest row. setPosition scrolls to an item once the
 * view has been laid out, getPosition returns the highlighted item's index in the data, and
 * setData must come before any scrolling because onScrollChanged walks the container it creates.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickerView extends ScrollView {
    private Context context;

    /**
     * Pixel width of a sample string drawn at the enlarged selected size; onMeasure derives the
     * view width from it.
     */
    private int textWidth;
    private float textSize;
    private int itemHeight;
    private float viewHeight;
    private float density;

    private LinearLayout container;

    private int measuredHeight;
    private int savedScrollY;// 滚动后距离原点的距离
    private int contentWidth;// 内容宽度

    private List<String> items;// 数据
    private int currentIndex;//索引值（滑动后下标）

    private int lastIndex = -1;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PickerView, defStyleAttr, 0);
        setOverScrollMode(OVER_SCROLL_NEVER);// 去掉滚动边界的渐变效果
        try {
            // 文本大小
            textSize = a.getDimension(2, 20);
            // Fixed pixel sizes: rows are 196 px and the view 588 px tall, so exactly three rows
            // fit and the middle one is the selection.
            itemHeight = 28 * 7;
            viewHeight = 84 * 7;
        } finally {
            a.recycle();
        }
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize((textSize+4) * density);
        Rect rect = new Rect();
        // The month picker is sized for "Sept." and any other picker for "2000", both at textSize
        // + 4 scaled by density, the size used for the highlighted row.
        if(getId() == R.id.pv_month) {
            String month_s = "Sept.";
            textPaint.getTextBounds(month_s, 0, month_s.length(), rect);
        }else {
            String year_s = "2000";
            textPaint.getTextBounds(year_s, 0, year_s.length(), rect);
        }
        textWidth = rect.width();
    }

    /** 初始化数值 */
    private void buildItemViews() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        addView(container);

        // Blank padding rows: at scroll 0 the top padding fills the first row and the first item
        // sits in the middle; the bottom padding lets the last item reach the middle too.
        container.addView(createItemView(""));
        for(int i = 0; i < items.size(); i++){
            container.addView(createItemView(""+items.get(i)));
        }
        container.addView(createItemView(""));
    }

    /** 创建文本样式和文本大小(垂直居中) */
    private TextView createItemView(String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(getResources().getColor(android.R.color.darker_gray));
        item.setTextSize(textSize);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        if(getId() == R.id.pv_month) {
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }else {
            item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        item.setLayoutParams(lp);
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The final size ignores the parent's constraints: width is textWidth plus 10 px on each
        // side and height is viewHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        contentWidth = textWidth;
        measuredHeight = (int) viewHeight;
        setMeasuredDimension(contentWidth+10+10, (int) viewHeight);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // 会一直调用的方法(根据y的距离算出item，即索引)
        currentIndex = (itemHeight+y)/itemHeight;
        // This runs on every scroll step, so the rows are restyled only when the index actually
        // changes.
        if(lastIndex != currentIndex){
            int childCount = container.getChildCount();
            for(int i=0; i<childCount; i++){
                TextView child = (TextView) container.getChildAt(i);
                if (currentIndex == i) {
                    child.setTextSize(textSize+4);
                    child.setTextColor(Color.parseColor("#ff5050"));
                } else {
                    child.setTextSize(textSize);
                    child.setTextColor(Color.parseColor("#888ba3"));
                }
            }
        }
        lastIndex = currentIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A fling may still be moving after the finger lifts, so the offset is sampled after
            // 30 ms and then again on each following message until two samples match.
            savedScrollY = getScrollY();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (savedScrollY == getScrollY()) {
                        // 停止了
                        int off = savedScrollY % itemHeight;
                        if (off > itemHeight / 2) {
                            smoothScrollTo(0, (savedScrollY - off) + itemHeight);
                        } else {
                            smoothScrollTo(0, savedScrollY - off);
                        }
                    } else {
                        savedScrollY = getScrollY();
                        post(this);
                    }
                }
            }, 30);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        // Flings travel at a third of the requested velocity, so a swipe passes fewer rows before
        // the snap.
        super.fling(velocityY / 3);
    }

    /**
     * 数据源
     */
    public void setData(List<String> items) {
        this.items = items;
        buildItemViews();
    }

    /**
     * The array is copied into an ArrayList, so later writes to the caller's array are not seen.
     */
    public void setData(String[] items) {
        List<String> tempList = Arrays.asList(items);
        this.items = new ArrayList<>(tempList);
        buildItemViews();
    }

    /** 设置索引值 */
    public void setPosition(int position){
        // Until the posted scroll runs, currentIndex holds the raw position, so getPosition
        // returns one less than it will after the scroll.
        currentIndex = position;
        if(position == 0 ) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Scrolling by 1 px instead of 0 forces a scroll change, and so a call to
                    // onScrollChanged, even when the view is already at the top; (196 + 1) / 196
                    // still gives index 1.
                    scrollTo(0, 1);
                }
            });
        }else {
            post(new Runnable() {
                @Override
                public void run() {
                    // Scrolling to position × 196 makes onScrollChanged compute position + 1, the
                    // child after the top padding, so data item position lands in the middle row.
                    scrollTo(0, currentIndex * itemHeight);
                }
            });
        }
    }

    /** 获取索引值 */
    public int getPosition(){
        // Subtracts the top padding row, turning the child index into an index into items.
        return currentIndex-1;
    }
}
