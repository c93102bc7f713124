/*
 * Hosts the diet section: a collapsing toolbar above a tabbed ViewPager whose pages come from
 * DietDiscoverPagerAdapter, with page 0 handled as the plan page and other pages as discover.
 * Pages change through user swipes, through PageChangeHelper requests registered under "diet", and
 * through onTabShown snapping back to page 0. onPageSelected forwards onTabResumed and onTabShown
 * to the page fragments and reports analytics. jumpingToTab skips one discover click report after
 * a requested jump, and suppressSelect skips the child callbacks and VIP report after the
 * snap-back. BillingHelper2's subscription state decides whether the edit button and the VIP show
 * events appear.
 */
package com.lannera.workout.exercise.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.billing.BillingProduct;
import com.lannera.workout.exercise.guide.DiscoverShowHelper;
import com.lannera.workout.exercise.guide.PageChangeHelper;
import com.lannera.workout.exercise.tools.util.TypefaceCache;
import com.lannera.workout.exercise.ui.activity.CustomizedDietSetp1Activity;
import com.lannera.workout.exercise.ui.activity.MainActivity;
import com.lannera.workout.exercise.ui.adapter.DietDiscoverPagerAdapter;
import android.support.design.widget.TabLayout;

public class DietFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener,MainActivity.TabPage{
    private View rootView;
    private DietDiscoverPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PageChangeHelper tabNotifier;
    /**
     * Set by a PageChangeHelper jump to a non-zero page other than the current one. onPageSelected
     * consumes it to skip one c000_diet_click_discover report.
     */
    private boolean jumpingToTab;
    /**
     * Non-null only while waiting for the discover page to be marked as seen. It is cleared when
     * its update arrives or when the fragment is destroyed.
     */
    private DiscoverShowHelper onboardingHelper;
    // 程序切回第一页时为 true，onPageSelected 跳过子页面回调
    private volatile boolean suppressSelect = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_diet, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before onCreateView has built the adapter, hence the null
        // check. The hint is forwarded to the plan page fragment.
        if(null != pagerAdapter && pagerAdapter.getDietPlanFragment() != null){
            pagerAdapter.getDietPlanFragment().setDietPageVisible(isVisibleToUser);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void bindViews(View rootView) {
        CollapsingToolbarLayout layout = (CollapsingToolbarLayout) rootView.findViewById(R.id.toolbar_layout);
        // The same font file is used for both the expanded and the collapsed title.
        layout.setExpandedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
        layout.setCollapsedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
        rootView.findViewById(R.id.iv_edit).setOnClickListener(this);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.billing_guid_bg);
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        pagerAdapter = new DietDiscoverPagerAdapter(getChildFragmentManager(), appBarLayout, imageView,viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        // Tab views are bound after setupWithViewPager has created the tabs from the adapter, so
        // each tab index matches its page.
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            pagerAdapter.bindTabView(tab, i);
        }
        // Keeps up to two pages on each side alive, so pages 0 and 1 stay attached while
        // switching.
        viewPager.setOffscreenPageLimit(2);

        tabNotifier = new PageChangeHelper();
        tabNotifier.registerListener(getContext(), "diet", new PageChangeHelper.PageChangeListener() {
            @Override
            public void onPageChange(int page) {
                // A request is ignored unless page lies between 0 and the pager's attached child
                // count minus one. For example, with two attached pages, page 1 jumps and page 2
                // does not.
                if (viewPager != null && 0 <= page && page < viewPager.getChildCount()) {
                    // Jumping to page 0, or to the page already shown, never sets the flag. A jump
                    // to the current page fires no onPageSelected that could clear it.
                    jumpingToTab = page != 0 && page != viewPager.getCurrentItem();
                    viewPager.setCurrentItem(page, true);
                }
            }
        });

        // This runs only until the discover page has been seen. The listener hides the "circle"
        // view on tab 1's custom view at the first update and then unregisters itself.
        if (!DiscoverShowHelper.hasDiscoverShown()) {
            onboardingHelper = new DiscoverShowHelper();
            onboardingHelper.registerUpdateListener(this.getContext(), new DiscoverShowHelper.DiscoverShowListener() {
                @Override
                public void onUpdate() {
                    onboardingHelper.unregisterUpdateListener(getContext());
                    onboardingHelper = null;
                    TabLayout.Tab tab = tabLayout.getTabAt(1);
                    tab.getCustomView().findViewById(R.id.circle).setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(rootView != null){
            // Re-checked on every resume, so the edit button appears only while BillingHelper2
            // reports a subscription.
            if(!BillingHelper2.isSubscribed()){
                rootView.findViewById(R.id.iv_edit).setVisibility(View.GONE);
            }else{
                rootView.findViewById(R.id.iv_edit).setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Both ids open the first customisation step and differ only in the event they report.
        switch (view.getId()) {
            case R.id.iv_edit:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_modify");
                Intent intent = new Intent(getActivity(), CustomizedDietSetp1Activity.class);
                startActivity(intent);
                break;
            case R.id.start_customized_diet_btn:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_getdiet");
                Intent intent2 = new Intent(getActivity(), CustomizedDietSetp1Activity.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations are released and nulled, so the null checks skip any that are already
        // gone.
        if (tabNotifier != null) {
            tabNotifier.unregisterListener(getContext());
            tabNotifier = null;
        }
        if (onboardingHelper != null) {
            onboardingHelper.unregisterUpdateListener(getContext());
            onboardingHelper = null;
        }
    }

    @Override
    public void onTabResumed() {
        if(viewPager!=null){
            // Resuming the diet tab resumes page 0's fragment whichever page is current. A VIP
            // show is reported only when page 0 is on screen for a user without a subscription.
            Fragment fragment = pagerAdapter.getItem(0);
            if(fragment instanceof MainActivity.TabPage){
                ((MainActivity.TabPage) fragment).onTabResumed();
            }
            if(viewPager.getCurrentItem()==0 && !BillingHelper2.isSubscribed()){
                reportVipShow();
                StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_vip_show_success", "", "", BillingHelper2.mapLevelCode("C"));//upload vip show
            }
        }
    }

    @Override
    public void onTabShown() {
        if(viewPager!=null){
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if(fragment instanceof MainActivity.TabPage){
                ((MainActivity.TabPage) fragment).onTabShown();
            }
            // When the tab is shown on another page, a return to page 0 is scheduled after 100 ms.
            // suppressSelect is set just before the switch, so the resulting onPageSelected skips
            // the child callbacks and the VIP report but still reports the plan click.
            if(viewPager.getCurrentItem()!=0){
                // 延迟切回第一页
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        suppressSelect = true;
                        viewPager.setCurrentItem(0);
                    }
                },100);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // On page 0, page 0's fragment gets onTabResumed and page 1's gets onTabShown. For any
        // other page the two fragments swap roles.
        if (position == 0) {
            if (!suppressSelect) {
                Fragment fragment = pagerAdapter.getItem(0);
                if (fragment instanceof MainActivity.TabPage) {
                    ((MainActivity.TabPage) fragment).onTabResumed();
                }
                Fragment fragment2 = pagerAdapter.getItem(1);
                if (fragment2 instanceof MainActivity.TabPage) {
                    ((MainActivity.TabPage) fragment2).onTabShown();
                }
            }
            if (!BillingHelper2.isSubscribed() && !suppressSelect) {
                reportVipShow();
                StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_vip_show_success", "", "", BillingHelper2.mapLevelCode("C"));//upload vip show
            }
			// Reported on every selection of page 0, including the programmatic snap-back.
			StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_plan");
        } else {
            if (!suppressSelect) {
                Fragment fragment = pagerAdapter.getItem(1);
                if (fragment instanceof MainActivity.TabPage) {
                    ((MainActivity.TabPage) fragment).onTabResumed();
                }
                Fragment fragment2 = pagerAdapter.getItem(0);
                if (fragment2 instanceof MainActivity.TabPage) {
                    ((MainActivity.TabPage) fragment2).onTabShown();
                }
            }
            // Selecting any non-zero page counts as the discover page having been seen.
            DiscoverShowHelper.markDiscoverShown(this.getContext());
            if (jumpingToTab) {
                jumpingToTab = false;
            } else {
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_discover");
            }
        }
        // Cleared after every selection, so suppression lasts for exactly one onPageSelected.
        suppressSelect = false;
    }
    /**
     * Reports a feature event using the product id and name configured for level "C" and that
     * level's mapped code.
     */
    private void reportVipShow() {
        BillingProduct product = BillingHelper2.getConfig("C");
        String id = BillingHelper2.mapLevelCode("C");
        StatisticsReporter.getInstance().uploadFeatureEvent(getContext(), product.productId, id, product.productName);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
