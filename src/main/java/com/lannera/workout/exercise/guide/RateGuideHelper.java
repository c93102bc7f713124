/*
 * Decides whether to show a rating prompt after a course is completed, when back is pressed on the
 * main page, or from a support-us entry, and then shows one of two dialogs. The completion and
 * back paths each run an eligibility check against counters and timestamps in AppUsageRecord; the
 * back path also uses A/B config bean 562. A shown prompt is counted and sets a process-wide flag.
 * The normal dialog sends yes straight to the store page, and the guide dialog sends only five
 * stars there. After the store page opens, both checks refuse from then on.
 */
package com.lannera.workout.exercise.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;

import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.abtest.AbtestManager;
import com.lannera.workout.exercise.abtest.RateGuideConfigurationBean;
import com.lannera.workout.exercise.abtest.SupportUsConfigurationBean;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.model.AppUsageRecord;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.buychannel.BuyChannelManager;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.util.AppInfo;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.ui.activity.FeedbackActivity;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.RateView;

/**
 * 引导好评
 */

public class RateGuideHelper {

  // 一次进程中，是否已经显示过评分引导
  private static boolean rateGuideShown = false;

  /**
   * Tag sent with click events: "1" for the completion page, "2" for back press, "3" for
   * support-us. Dialog callbacks read it at click time, so a later show on the same instance
   * changes what an earlier open dialog reports.
   */
  private String source;

  // 课程完成页的引导
  public void showOnCompletePage(final Context context) {
    // The check runs before anything is counted, so a refused attempt leaves the counters
    // untouched.
    if (!canShowOnComplete()) {
      Logger.debug("RateGuide", "最后判断不显示好评引导-课程完成页");
      return;
    }
    source = "1";

    // Counting the showing and setting the static flag here blocks both the completion and back
    // prompts for the rest of this process.
    AppUsageRecord.getInstance().increaseRateGuideTimesFinish();
    rateGuideShown = true;

    Logger.debug("RateGuide", "userType" + BuyChannelManager.getInstance().getUserType());
    // Natural-install users get the plain yes/no dialog; other users get the star-rating guide
    // dialog.
    if (BuyChannelManager.getInstance().isNaturalUser()) {//自然用户
      Logger.debug("RateGuide", "自然");
      StatisticsReporter.getInstance().reportEvent("a000_complete_show_rate");
      showNormalDialog(context);
    } else {
      Logger.debug("RateGuide", "买量");
      StatisticsReporter.getInstance().reportEvent("a000_complete_show_goodrate");
      showGuideDialog(context);
    }
  }

  // 首页的引导,返回是否拦截
  public boolean showOnBackPress(final Context context) {
    // Returning false tells the caller the back press was not consumed and should proceed
    // normally.
    if (!canShowOnBack()) {//是否可显示
      Logger.debug("RateGuide", "最后判断不显示好评引导-主页面BACK");
      return false;
    }

    source = "2";

    AppUsageRecord.getInstance().increaseRateGuideTimesBack();
    rateGuideShown = true;

    ConfirmDialog dialog = null;
    // The dialog style comes from the same config bean (id 562) that canShowOnBack reads its
    // limits from.
    boolean isStyleOne = ((RateGuideConfigurationBean) AbtestManager.getInstance()
        .getConfigBean(562)).isGuideStyleOne();
    if (isStyleOne) {//区分AB测试
      StatisticsReporter.getInstance().reportEvent("a000_quit_show_rate");
      dialog = showNormalDialog(context);
    } else {
      StatisticsReporter.getInstance().reportEvent("a000_quit_show_goodrate");
      dialog = showGuideDialog(context);
    }

    final ConfirmDialog finalDialog = dialog;
    // Only ACTION_UP of BACK is matched, so each press counts once. With no star selected, the
    // first press is swallowed and arms the next one. A second press, or a first press with at
    // least one star, ends the process through FitApp.killProcess. If the rating bar is not found,
    // the event is left unhandled.
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      private boolean firstBackPressed = false;

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
          if (firstBackPressed) {
            FitApp.killProcess();
          } else {
            RateView ratingBar = finalDialog.findViewById(R.id.ratingBar);
            if (ratingBar != null) {
              if (ratingBar.getSelectStarNum() == 0) {
                firstBackPressed = true;
                return true;
              }
              FitApp.killProcess();
            }
          }
        }
        return false;
      }
    });
    // True whenever a dialog was shown, so the caller stops its own back handling.
    return true;
  }

  /**
   * Runs no eligibility check, and neither counts the showing nor sets the shown flag. The variant
   * comes from config bean 564, and when none of the three jump types is set nothing is shown.
   */
  public void showSupportUsDialog(Context context) {
    source = "3";
    SupportUsConfigurationBean configurationBean = (SupportUsConfigurationBean) AbtestManager
        .getInstance().getConfigBean(564);
    if (configurationBean.isJumpType1()) {
      showNormalDialog(context);
    } else if (configurationBean.isJumpType2()) {
      showGuideDialog(context);
    } else if (configurationBean.isJumpType3()) {
      StatisticsReporter.getInstance().reportEvent("c000_rate_show_FB");
      openFacebookFan(context);
    }
  }

  /*
  引导弹窗，yes后跳转GP评分
  */
  private ConfirmDialog showNormalDialog(final Context context) {
    final ConfirmDialog dialog = new ConfirmDialog(context, R.layout.dialog_support_us_normal);
    // Outside touches do not dismiss it, so the dialog closes only through its buttons or back.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCallback(new ConfirmDialog.DialogCallback() {
      @Override
      public void onSure() {
        StatisticsReporter.getInstance()
            .reportEvent("c000_rate_click_yes", "", "", source);
        openStoreRating();
      }

      @Override
      public void onCancel() {
        StatisticsReporter.getInstance().reportEvent("c000_rate_click_no", "", "", source);
      }
    });
    dialog.show();
    return dialog;
  }

  /*
  引导弹窗，yes后五星跳转GP评分，否则跳转反馈页
  */
  private ConfirmDialog showGuideDialog(final Context context) {
    final ConfirmDialog dialog = new ConfirmDialog(context, R.layout.dialog_support_us_guide);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCallback(new ConfirmDialog.DialogCallback() {
      @Override
      public void onSure() {

        // Exactly five stars counts as positive, and zero to four stars go to feedback. Example:
        // four stars reports the gofeedback event and opens FeedbackActivity.
        RateView rateView = dialog.findViewById(R.id.ratingBar);
        if (rateView.getSelectStarNum() == 5) {
          StatisticsReporter.getInstance()
              .reportEvent("c000_goodrate_click_goGP", "", "", source);
          openStoreRating();
        } else {
          StatisticsReporter.getInstance()
              .reportEvent("c000_goodrate_click_gofeedback", "", "", source);
          openFeedback(context);
        }
      }

      @Override
      public void onCancel() {
      }
    });
    // Fires on every dismissal, whether from a button or from back. The good/bad event is
    // therefore reported even without a button press, using the star count at that moment.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        RateView rateView = dialog.findViewById(R.id.ratingBar);
        if (rateView.getSelectStarNum() == 5) {
          StatisticsReporter.getInstance()
              .reportEvent("c000_goodrate_click_good", "", "", source);
        } else {
          StatisticsReporter.getInstance()
              .reportEvent("c000_goodrate_click_bad", "", "", source);
        }
      }
    });
    dialog.show();
    return dialog;
  }

  // 打开反馈页
  private void openFeedback(Context context) {
    FeedbackActivity.start(context);
  }

  // 跳转GP打分
  private void openStoreRating() {
    // Marked before launching, so hasGotoGooglePlay makes both eligibility checks refuse from now
    // on.
    AppUsageRecord.getInstance().setGotoGooglePlay();
    // Uses the application instance rather than the caller's context. Passes both a market: URI
    // and an https details URL, each built from the package name.
    AppInfo.openMarket(FitApp.getInstance(),
        "market://details?id=" + FitApp.getInstance().getPackageName(),
        "https://play.google.com/store/apps/details?id="
            + FitApp.getInstance().getPackageName());
  }

  // 打开Facebook主页
  private void openFacebookFan(Context context) {
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse(context.getString(R.string.fb_fan_url)));
    // Chooses the intent flag by SDK level; devices before Lollipop get the task-reset flag.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    }
    // Without this check, startActivity would throw ActivityNotFoundException when no app can view
    // the URL; here the call simply does nothing.
    if (intent.resolveActivity(context.getPackageManager()) != null) {
      context.startActivity(intent);
    }
  }

  // 首页获取为评分时是否显示引导
  private boolean canShowOnBack() {
    // 本次启动进程已经展示过评分引导 不显示好评引导
    if (rateGuideShown) {
      Logger.debug("RateGuide", "已经展示过好评引导");
      return false;
    }
    // 是否已经跳转GP
    if (AppUsageRecord.getInstance().hasGotoGooglePlay()) {
      Logger.debug("RateGuide", "已经跳转GP不再展示");
      return false;
    }

    // The gates run in order and the first failure returns false: switch off, show count at the
    // configured maximum, install age below the configured hours, last back prompt within the
    // configured split hours.
    RateGuideConfigurationBean rateGuideConfigurationBean = (RateGuideConfigurationBean)
        AbtestManager.getInstance().getConfigBean(562);

    AppUsageRecord recordUtil = AppUsageRecord.getInstance();

    if (!rateGuideConfigurationBean.isSwitchOn()) {
      Logger.debug("RateGuide", "AB服务器关闭好评引导");
      return false;
    }

    // Example: with getHighestShowTimes of 3, the fourth attempt sees a count of 3 and is refused.
    if (recordUtil.getRateGuideTimesBack() >= rateGuideConfigurationBean
        .getHighestShowTimes()) // 累计次数 大于等于 AB服务器控制次数
    {
      Logger.debug("RateGuide", "展示好评引导次数大于等于AB服务器设置次数");
      Logger.debug("RateGuide", "已经展示好评引导次数：" + recordUtil.getRateGuideTimesBack());
      Logger.debug("RateGuide",
          "AB服务器设置次数" + rateGuideConfigurationBean.getHighestShowTimes());
      return false;
    }

    // 用户安装时长 必须达到该AB小时数
    long longTime = rateGuideConfigurationBean.getInstallStartShowTime();
    // Install age in milliseconds, compared against a threshold configured in hours. Example: 24
    // hours gives 24*60*60*1000 = 86,400,000 ms, computed as long because getInstallStartShowTime
    // is long.
    long installTime =
        System.currentTimeMillis() - DeviceInfo.getInstallTime(HandlerHub.getContext());
    if (installTime < longTime * 60 * 60 * 1000) {
      Logger.debug("RateGuide", "安装时间小于服务器配置的时间,不显示");
      Logger.debug("RateGuide", "AB服务器控制新用户显示好评引导时间大于: " + longTime + "小时");
      Logger.debug("RateGuide", "安装时间: " + installTime / (60 * 60 * 1000));
      return false;
    }

    // 对比上次展示好评引导的时间，看是否超过AB控制的间隔
    if (System.currentTimeMillis() - recordUtil.getRateGuideMillisBack() < rateGuideConfigurationBean
        .getSplitTime() * 60L * 60 * 1000) {
      // Reached when the gap since the last back prompt is under getSplitTime hours. The 60L keeps
      // the product in long, so 48 hours gives 172,800,000 ms.
      Logger.debug("RateGuide", "距离上次展示好评引导的时间间隔小于服务器控制时间");
      Logger.debug("RateGuide",
          "服务器控制时间间隔 ： " + rateGuideConfigurationBean.getSplitTime() + "小时");
      Logger.debug("RateGuide", "当前间隔 ： " + (System.currentTimeMillis() - recordUtil
          .getRateGuideMillisBack()) + "毫秒");
      return false;
    }

    // 累计打开app次数(累计次数大于AB控制次数 或者 本次点击训练卡片次数大于AB控制次数 或者 动作演示界面查看动作详情数之一满足条件)
    boolean enable = false;

    // 大于该AB累计次数
    if (recordUtil.getOpenAppTimes() >= rateGuideConfigurationBean.getOpenAppTimes()) {
      // The reset is a side effect of the check itself, so the open-app count restarts whenever
      // this threshold is met, before any dialog is shown.
      recordUtil.resetOpenAppTimes(); // 满足条件后累计次数清0
      Logger.debug("RateGuide", "累计打开app次数 满足条件，并且累计次数清0");
      enable = true;

    } else {
      Logger.debug("RateGuide", "累计打开app次数 不满足条件 ：" + recordUtil.getOpenAppTimes());
    }

    // 本次点击训练卡片次数大于该AB值
    if (recordUtil.getSessionOpenCount() >= rateGuideConfigurationBean
        .getClickCardTimes()) {
      Logger.debug("RateGuide", "本次点击训练卡片次数 满足条件");
      enable = true;
    } else {
      Logger.debug("RateGuide", "本次点击训练卡片次数 不满足条件 ：" + recordUtil.getSessionOpenCount());
    }

    // 动作演示界面大于该AB次数
    if (recordUtil.getSessionGuideCount() >= rateGuideConfigurationBean
        .getSeeDetailsTimes()) {
      Logger.debug("RateGuide", "动作演示界面查看动作详情数 满足条件");
      enable = true;
    } else {
      Logger.debug("RateGuide",
          "动作演示界面查看动作详情数 不满足条件 ：" + recordUtil.getSessionGuideCount());
    }

    // True if at least one of three counts reached its configured threshold: app opens, card
    // clicks this session, or detail views this session.
    return enable;
  }

  // 课程完成 获取为评分时是否显示引导
  private boolean canShowOnComplete() {
    // 本次启动进程已经展示过评分引导 不显示好评引导
    if (rateGuideShown) {
      Logger.debug("RateGuide", "已经展示过好评引导");
      return false;
    }
    // 是否已经跳转GP
    if (AppUsageRecord.getInstance().hasGotoGooglePlay()) {
      Logger.debug("RateGuide", "已经跳转GP不再展示");
      return false;
    }

    // Limits here are fixed rather than configured: at most 2 completion prompts, and at least 4
    // hours (14,400,000 ms) since the last one.
    AppUsageRecord recordUtil = AppUsageRecord.getInstance();

    // 展示总次数 并且 距离上次展示时间间隔满足 （2次 ，时间4小时）
    if (recordUtil.getRateGuideTimesFinish() >= 2) {
      Logger.debug("RateGuide", "课程完成页展示好评引导次数大于2次");
      return false;
    }

    // Example: a prompt shown three hours ago gives 10,800,000 ms, below 14,400,000, so the check
    // fails.
    if (System.currentTimeMillis() - recordUtil.getRateGuideMillisFinish() <
        4 * 60 * 60 * 1000) {
      Logger.debug("RateGuide", "课程完成页距离上次展示好评引导的时间间隔小于4小时");
      Logger.debug("RateGuide", "当前间隔 ： " + (System.currentTimeMillis() - recordUtil
          .getRateGuideMillisFinish()) + "毫秒");
      return false;
    }

    return true;
  }
}
