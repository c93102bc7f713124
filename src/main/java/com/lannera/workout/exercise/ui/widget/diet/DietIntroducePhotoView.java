/*
 * Shows a looping carousel of four introduction images with a title, a description and a row of
 * dot indicators under them. The constructor inflates the layout, builds the fixed resource arrays
 * and page views, and starts a five-second timer. Each timer message moves the pager one page
 * forward, and every page change updates the text and dots and re-arms the timer, so the carousel
 * keeps cycling until setAutoPlay(false) removes the pending message. The pager reports an
 * effectively endless page count and maps each page index onto the four images with a modulo.
 * Starting a user drag sends an analytics event.
 */
package com.lannera.workout.exercise.ui.widget.diet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.tools.util.Logger;

import java.util.ArrayList;

public class DietIntroducePhotoView extends LinearLayout implements ViewPager.OnPageChangeListener {
    // 底层的图片
    private int[] imageResIds;
    /**
     * One ImageView per image; every page index with the same remainder mod 4 reuses the same view
     * instance.
     */
    private ArrayList<ImageView> imageViews;
    // 下端文字描述的数据
    private int[] contentResIds;
    // 图片标题
    private int[] titleResIds;
    /**
     * Created in setupData, so scheduleNext and setAutoPlay may only run after setupData.
     */
    private Handler handler;
    private ViewPager viewPager;
    private TextView titleView;
    private TextView descView;
    private LinearLayout pointContainer;

    public DietIntroducePhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DietIntroducePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: setupData uses the views found here, and scheduleNext needs the handler
        // that setupData creates.
        initViews();
        setupData();
        scheduleNext();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_diet_introduce_photo, this, true);

        viewPager = findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);

        pointContainer = findViewById(R.id.ll_point_container);
        titleView = findViewById(R.id.tv_pic_title);
        descView = findViewById(R.id.tv_pic_desc);
    }

    private void setupData() {
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // The page change triggers onPageSelected, which schedules the next message,
                // keeping the loop going.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        };
        // 加载图片资源
        imageResIds = new int[]{
                R.drawable.diet_introduce1, R.drawable.diet_introduce2, R.drawable.diet_introduce3,
                R.drawable.diet_introduce4};
        // 设置标题
        titleResIds = new int[]{
                R.string.diet_introduce_photo_titile1, R.string.diet_introduce_photo_titile2,
                R.string.diet_introduce_photo_titile3, R.string.diet_introduce_photo_titile4,};
        // 加载图片描述资源

        contentResIds = new int[]{
                R.string.diet_introduce_photo_content1, R.string.diet_introduce_photo_content2,
                R.string.diet_introduce_photo_content3,R.string.diet_introduce_photo_content4,
        };
        //设置ViewPager要显示的图片
        imageViews = new ArrayList<>();
        for (int i = 0; i < imageResIds.length; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(imageResIds[i]);
            imageViews.add(imageView);
        }

        //设置描述文字和点
        updateIndicator(0);
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.setPageMargin(42);

    }
    // 开启或停止自动轮播
    public void setAutoPlay(boolean isAutoPlay) {
        if (isAutoPlay) {
            scheduleNext();
        } else {
            // Drops the pending what=1 message, so no further advance happens until a new
            // schedule.
            handler.removeMessages(1);
        }
    }

    private void scheduleNext() {
        // Fires five seconds later with what=1, the code setAutoPlay and onPageSelected remove.
        handler.sendEmptyMessageDelayed(1, 5000);
    }
    /**
     * Position must lie in 0..3 to index the arrays; callers pass an already reduced index.
     */
    private void updateIndicator(int position) {
        //显示当前"标题"和"描述"
        descView.setText(contentResIds[position]);
        titleView.setText(titleResIds[position]);
        //显示小红点
        pointContainer.removeAllViews();
        // Rebuilds all four 18x18 px dots each time, marking only the current one with the red
        // drawable.
        for (int i = 0; i < imageResIds.length; i++) {
            //添加若干小点
            View point = new View(getContext());
            if (i == position) {
                //亮点
                point.setBackgroundResource(R.drawable.red_point);
            } else {
                //灰点
                point.setBackgroundResource(R.drawable.gray_point);
            }

            //添加布局参数
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(18, 18);

            //设置边距（除了第0个点，其他的都设左边距）
            if (i != 0) {
                layoutParams.leftMargin = 24;
            }
            pointContainer.addView(point, layoutParams);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //更新描述和小红点
        updateIndicator(position % imageViews.size());
        // Removing before scheduling keeps a single pending message, so a manual swipe restarts
        // the five-second countdown.
        handler.removeMessages(1);
        scheduleNext();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // Reported only when a drag starts, not for timer-driven page changes.
            StatisticsReporter.getInstance().uploadBehaviorImmediately("t000_diet_slide_pictures", new String[0]);
        }
    }

    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An effectively unbounded count lets the pager keep advancing forward, with
            // instantiateItem folding indices back onto the four images.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page 6 maps to image 6 % 4 = 2, the third image.
            position = position % imageViews.size();
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.log("DietIntroducePhotoView", "destroyItem:" + position);
            // Detaches the shared ImageView so it can be added again when its remainder comes
            // round.
            container.removeView((View) object);
        }
    }
}
