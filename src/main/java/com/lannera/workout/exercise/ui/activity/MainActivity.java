/*
 * Hosts the main tabbed screen: a non-swipeable ViewPager of fragments bound to a TabLayout with
 * custom tab views. Startup work runs for each intent, at creation and on onNewIntent.
 * handleIntent rebuilds the pager, then initAfterIntent reads the notification id and reports its
 * click. It also sets up billing, the upgrade check and diet data, offers an info-flow opt-in,
 * routes the notification, and queries purchases. Page changes feed analytics and the TabPage
 * hooks, with pageSelectedByUser separating programmatic jumps from tab clicks. needsFirstLaunch
 * and resumeSkip suppress one onResume's work, and onDestroy releases billing and unregisters the
 * helper listeners.
 */
package com.lannera.workout.exercise.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.billing.util.Purchase;
import com.crashlytics.android.core.CrashlyticsCore;
import com.cs.bd.infoflow.sdk.InfoFlowSdk;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.config.ChannelConfig;
import com.lannera.workout.exercise.guide.CustomPlanDialogFactory;
import com.lannera.workout.exercise.guide.DiscoverShowHelper;
import com.lannera.workout.exercise.guide.PageChangeHelper;
import com.lannera.workout.exercise.guide.PermissionHelper;
import com.lannera.workout.exercise.guide.RateGuideHelper;
import com.lannera.workout.exercise.guide.TrainRecommendHelper;
import com.lannera.workout.exercise.course.CourseHelper2;
import com.lannera.workout.exercise.diet.DietManager;
import com.lannera.workout.exercise.model.AppUsageRecord;
import com.lannera.workout.exercise.model.bean.CustomPlanData;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.sdk.fwad.FwadHelper;
import com.lannera.workout.exercise.tools.buychannel.BuyChannelManager;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.adapter.MainPagerAdapter;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.CustomViewPager;
import com.lannera.workout.exercise.upgrade.UpgradeManager;

import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PermissionHelper.PermissionCallback {

    /**
     * Holds the previously selected page index; onPageSelected uses it to notify the page being
     * left before overwriting it.
     */
    private int currentPage = 0;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private MainPagerAdapter pagerAdapter;
    /**
     * Cleared by the page-jump listener for programmatic switches and reset to true after every
     * onPageSelected, so only tab clicks upload tab events.
     */
    private boolean pageSelectedByUser = true;
    /**
     * -1 when the intent did not come from a notification; the notification branches only run for
     * other values.
     */
    private int fromNotifyId = -1;

    /**
     * True when the subscribe guide was just shown; the next onResume then skips its work and
     * clears the flag.
     */
    private boolean needsFirstLaunch = false;
    private BillingHelper2 purchaseManager;
    /**
     * Read alongside needsFirstLaunch in onResume and cleared there.
     */
    private boolean resumeSkip = false;
    private boolean profileChecked = false;
    private boolean profileCardChecked = false;
    private DiscoverShowHelper discoverHelper;
    private CourseHelper2 tabGuide;
    private PageChangeHelper pageJumper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When either flag is set, this resume skips the profile check and the page-show event,
        // and both flags are cleared so only one resume is skipped.
        if (!needsFirstLaunch && !resumeSkip) {
            onResumeHook();
            checkProfile();
            if (viewPager != null && viewPager.getCurrentItem() == 0) {
                StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_mainpage_show_page");
            }
        } else {
            needsFirstLaunch = false;
            resumeSkip = false;
        }
    }

    private void handleIntent(Intent intent) {
        setExitOnDestroy(true);
        initViewPager();
        initAfterIntent(intent);
    }

    private void initViewPager() {
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // Swiping is disabled, so pages change only through the tabs or setCurrentItem.
        viewPager.setIsCanScroll(false);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        //为每个Tab设置自定义布局
        for (int i = 0, count = tabLayout.getTabCount(); i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }
        // Removing before adding keeps the listener registered only once when handleIntent runs
        // again for a new intent.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to four pages on each side of the current one alive, so tab switches reuse the
        // fragments instead of recreating them.
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * 设置内容
     */
    private void initAfterIntent(Intent intent) {
        // Must run first: trackNotifyClick and routeNotify both read fromNotifyId.
        readNotifyId(intent);
        trackNotifyClick();
        // Created before setupPurchase, which queries through it, and before any onActivityResult,
        // which uses it without a null check.
        purchaseManager = BillingHelper2.getInstance(this);
        initDiscoverHelper();
        UpgradeManager.getInstance().checkUpgrade(this);
        AppUsageRecord.getInstance().increaseOpenAppTimes();
        DietManager.getInstance().loadRecipesInfo();
        showInfoFlowDialog();
        routeNotify();
        setupPurchase();
        initTabGuide();
        initPageJumper();
    }

    private void readNotifyId(Intent intent) {
        fromNotifyId = intent.getIntExtra("key_from_notify_id", -1);
    }

    private void setupPurchase() {
        // Non-subscribers get FwadHelper initialised with channel values; subscribers with a known
        // purchase get a purchase event instead.
        purchaseManager.queryPurchase(new com.app.billing.helper.BillingHelper.QueryFinishedListener() {
            @Override
            public void onQueryFinished(String result, Purchase purchase) {
                if (!BillingHelper2.isSubscribed()) {
                    com.cs.bd.buychannel.a.c.a_2 manager = BuyChannelManager.getChannelManager();
                    FwadHelper.init(
                            HandlerHub.getContext(),
                            manager.f(),
                            manager.c(),
                            ChannelConfig.getChannelId()
                    );
                } else {
                    if (purchase != null) {
                        StatisticsReporter.getInstance().uploadPurchaseEvent(
                                MainActivity.this,
                                purchase.getOrderId(),
                                purchase.getSku(),
                                BillingHelper2.mapLevelCode("A"),
                                BillingHelper2.getPayType(purchase.getItemType())
                        );
                    }
                }
            }
        });
    }

    private void routeNotify() {
        // Notification id 2 opens settings in place of the subscribe guide; every other id,
        // including -1, may show the guide.
        if (fromNotifyId == 2) {
            openSettings();
        } else {
            // Setting the flag here makes the resume that follows the guide skip its work.
            needsFirstLaunch = BillingHelper2.shouldShowSubscribeGuide();
            if (needsFirstLaunch) {
                BillingHelper2.showGuide(this, "A");
            }
        }
    }

    private void openSettings() {
        SettingActivity.start(this, true);
    }

    public void initTabGuide() {
        // A previous helper from an earlier intent is unregistered before being replaced, so only
        // one retry listener stays active.
        if (tabGuide != null) {
            tabGuide.unregisterRetry(this);
        }
        tabGuide = new CourseHelper2();
        tabGuide.load(null);
        tabGuide.registerRetry(this, new CourseHelper2.RetryListener() {
            @Override
            public void onRetry() {
                // A retry reloads data on the same helper instance that was registered.
                tabGuide.loadData();
            }
        });
    }

    private void initPageJumper() {
        if (pageJumper != null) {
            pageJumper.unregisterListener(this);
        }
        pageJumper = new PageChangeHelper();
        pageJumper.registerListener(this, "main", new PageChangeHelper.PageChangeListener() {
            @Override
            public void onPageChange(int pageId) {
                // Ids outside the pager's children are ignored. Unless the page is already current,
                // the flag is cleared so this switch is not counted as a tab click; onPageSelected
                // sets it back.
                if (pageId >= 0 && pageId < viewPager.getChildCount()) {
                    pageSelectedByUser = viewPager.getCurrentItem() == pageId;
                    viewPager.setCurrentItem(pageId, true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the rate guide handles the back press, the activity stays open.
        if (new RateGuideHelper().showOnBackPress(this)) {
            return;
        }
        super.onBackPressed();
    }

    //------------------homefragment切换刷新------------------------------

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The fragment's onResume is called directly so the selected page refreshes on every
        // switch. instantiateItem hands back the page the pager already shows.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, i);
        fragment.onResume();
        if (pageSelectedByUser) {
            switch (i) {
                case 0:
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_mainpage_show_page");
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_tab_click_training");
                    break;
                case 1:
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_tab_click_classes");
                    break;
                case 2:
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_tab_click_diet");
                    break;
                case 3:
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_tab_click_stastics");
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_report_show_page");
                    break;
                default:
                    break;
            }
        }
        // Restored after every selection, so a programmatic jump suppresses only its own tab
        // event.
        pageSelectedByUser = true;
        if (fragment instanceof TabPage) {
            ((TabPage) fragment).onTabResumed();
        }
        // currentPage still holds the previous index here, so switching from 0 to 2 calls
        // onTabShown on page 0 and onTabResumed on page 2.
        Fragment frag = (Fragment) pagerAdapter.instantiateItem(viewPager, currentPage);
        if (frag instanceof TabPage) {
            ((TabPage) frag).onTabShown();
        }
        currentPage = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Billing results are consumed by the helper; any others go to the superclass.
        if (!purchaseManager.onActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Each helper is unregistered and nulled; the discover helper may already be null after
        // its one update.
        super.onDestroy();
        if (purchaseManager != null) {
            purchaseManager.destroy();
            purchaseManager = null;
        }
        if (discoverHelper != null) {
            discoverHelper.unregisterUpdateListener(this);
            discoverHelper = null;
        }
        if (tabGuide != null) {
            tabGuide.unregisterRetry(this);
            tabGuide = null;
        }
        if (pageJumper != null) {
            pageJumper.unregisterListener(this);
            pageJumper = null;
        }
    }


    //--------------------------------权限---------------------


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed to PermissionHelper, which reports back through onPermissionGranted
        // or onPermissionDenied on this callback.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, this);
    }

    private void onResumeHook() {
    }


    /**
     * The same code is reused when sending the user to app settings after a denial.
     */
    public int getPermissionRequestCode() {
        return 11;
    }

    @Override
    public String[] getPermissions() {
        return PermissionHelper.storagePermissions;
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> permissionList) {
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // When PermissionHelper.shouldShowRationale returns false, the app settings screen is
        // opened instead of asking again.
        if (!PermissionHelper.shouldShowRationale(this, this)) {
            PermissionHelper.openAppSettings(this, getPermissionRequestCode());
        }
    }


    /**
     * onTabResumed: the page became the current tab; onTabShown: the page was left.
     */
    public interface TabPage {
        void onTabShown();

        void onTabResumed();
    }

    //--------------------------------告知通知上报--------------------------------------------------

    private void trackNotifyClick() {
        // Each known notification id maps to one click event, with ids 3 and 4 sharing an event
        // name but differing in the last field; -1 and unknown ids report nothing.
        switch (fromNotifyId) {
            case 1:
                StatisticsReporter.getInstance().uploadBehavior("c000_push_click_clockreminder", "", "", "", "", "set");
                break;
            case 2:
                StatisticsReporter.getInstance().uploadBehavior("c000_push_click_setgoal");
                break;
            case 3:
                StatisticsReporter.getInstance().uploadBehavior("c000_push_click_goalreminder", "", "", "", "", "today");
                break;
            case 4:
                StatisticsReporter.getInstance().uploadBehavior("c000_push_click_goalreminder", "", "", "", "", "week");
                break;
            case 5:
                StatisticsReporter.getInstance().uploadBehavior("c000_push_click_clockreminder", "", "", "", "", "completeset");
                break;
            default:
                break;
        }
    }

    //---------------------------------------------------显示信息流------------------------------------------------------------

    /**
     * 设置资讯开关提示show
     */
    private void showInfoFlowDialog() {
        PreferenceHelper helper = PreferenceHelper.of("");
        // Stored in preferences, so the dialog appears at most once across launches.
        boolean hasShown = helper.getBooleanWithDefault("info_flow_dilog_have_shown", false);
        if (!hasShown) {
            com.cs.bd.buychannel.a.c.a_2 manager = BuyChannelManager.getChannelManager();
            // All conditions must hold: never shown before, the channel manager's b() returns
            // true, info flow not closed, and over one day since its last show time.
            if (manager.b()) {
                if (!DeviceInfo.isInfoFlowClosed(this)) {
                    long lastOpenTime = DeviceInfo.getInfoFlowLastShowTime(this);
                    long now = System.currentTimeMillis();
                    // 1000 * 24 * 3600 = 86,400,000 ms, i.e. 24 hours; a show time 23 hours ago
                    // keeps the dialog hidden.
                    if (now - lastOpenTime > 1000 * 24 * 3600) {
                        ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_infoflow_switcher);
                        dialog.setCallback(new ConfirmDialog.DialogCallback() {
                            @Override
                            public void onSure() {
                                InfoFlowSdk.getInstance(HandlerHub.getContext()).forceUserSwitchEnable(true);
                            }

                            @Override
                            public void onCancel() {
                                InfoFlowSdk.getInstance(HandlerHub.getContext()).forceUserSwitchEnable(false);
                            }
                        });
                        dialog.show();
                        // The flag is written only after the dialog was actually shown, so failed
                        // conditions leave it open for a later launch.
                        helper.putBoolean2("info_flow_dilog_have_shown", true);
                    }
                }
            }
        }
    }

    private void checkProfile() {
        // Runs on each non-skipped resume, but trackProfileCard's own flag limits its upload to
        // one per activity instance.
        trackProfileCard();
        if (!profileChecked) {
            profileChecked = true;
            if (!CustomPlanData.isPlanShown()) {
                // The custom plan dialog appears once per activity instance, two seconds after the
                // first qualifying resume, and only while the plan has not been shown.
                HandlerHub.runOnUiDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CustomPlanDialogFactory.showCustomPlanDialog(MainActivity.this, null);
                    }
                }, 2000);
            } else {
                trackProfileCard();
            }
        }
    }

    private void trackProfileCard() {
        if (!profileCardChecked) {
            profileCardChecked = true;
            // The profile card event needs both unset plan data and a recommendation from the
            // network that is not empty.
            if (!CustomPlanData.isDataSetSuccess() && !TrainRecommendHelper.isRecommendFromNetworkEmpty()) {
                StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_mainpage_show_profilecard");
            }
        }
    }

    private void initDiscoverHelper() {
        if (discoverHelper != null) {
            discoverHelper.unregisterUpdateListener(this);
        }
        // The listener is registered only while discover has not been shown; the tab-2 dot is
        // hidden on the first update, and the helper unregisters itself so it fires once.
        if (!DiscoverShowHelper.hasDiscoverShown()) {
            discoverHelper = new DiscoverShowHelper();
            discoverHelper.registerUpdateListener(this, new DiscoverShowHelper.DiscoverShowListener() {
                @Override
                public void onUpdate() {
                    if (discoverHelper != null) {
                        discoverHelper.unregisterUpdateListener(MainActivity.this);
                        discoverHelper = null;
                        tabLayout.getTabAt(2).getCustomView().findViewById(R.id.circle).setVisibility(View.GONE);
                    } else {
                        CrashlyticsCore.getInstance().logException(new Exception("为啥mDiscoverFirstShowHelper会等于null"));
                    }
                }
            });
        }
    }
}
