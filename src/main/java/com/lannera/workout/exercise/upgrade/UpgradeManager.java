/*
 * Tracks whether a newer app version exists and keeps that state in the "sp_file_upgrade"
 * preferences: an upgrade flag, a user-cancelled flag, the server version code, the update log and
 * the last request time. checkUpgrade is the periodic path. It shows an update dialog for a stored
 * newer version the user has not dismissed; otherwise it queries VersionApi at most once per eight
 * hours. The answer is only stored, so the dialog appears on a later checkUpgrade call.
 * checkVersion queries at once and reports to an UpgradeListener. Both query paths write the same
 * keys.
 */
package com.lannera.workout.exercise.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.base.microservicesbase.ServiceCallback;
import com.base.microservicesbase.exception.InvalidArgumentException;
import com.base.microservicesbase.exception.MissingArgumentException;
import com.base.microservicesbase.exception.NoNetworkException;
import com.base.microservicesbase.exception.ProcessException;
import com.base.services.version.Version;
import com.base.services.version.VersionApi;
import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.config.ChannelConfig;
import com.lannera.workout.exercise.tools.util.AppInfo;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;

import java.util.HashMap;

public class UpgradeManager {


  //==========================  升级管理类，周期拉取服务器版本信息  ================================================

  private static UpgradeManager instance;

  private UpgradeManager() {

  }

  /**
   * Created on first call and reused afterwards.
   */
  public static UpgradeManager getInstance() {
    if (instance == null) {
      instance = new UpgradeManager();
    }
    return instance;
  }

  /**
   * Receives the outcome of checkVersion; exactly one method is called per answered request.
   */
  public static interface UpgradeListener {

    public void onNewVersion(String updateMsg, int version);

    public void onLatestVersion();

    public void onRequestFailed();

  }


  public boolean isUpgrade() {
    // Read through the PreferenceHelper wrapper, while setUpgrade writes through the raw
    // SharedPreferences for the same file name.
    return PreferenceHelper.get("sp_file_upgrade").getBoolean("is_upgrade");
  }

  public void setUpgrade(boolean isUpgrade) {
    PreferenceHelper.getSharedPreferences("sp_file_upgrade").edit().putBoolean("is_upgrade", isUpgrade).apply();
  }


  public String getUpdateMessage() {
    String updateMsg = PreferenceHelper.getSharedPreferences("sp_file_upgrade").getString("update_message", "");
    Logger.log("UpgradeManager", "保存的更新日志：" + updateMsg);
    return PreferenceHelper.getSharedPreferences("sp_file_upgrade").getString("update_message", "");
  }

  public void setUpdateMessage(String updateMessage) {
    PreferenceHelper.getSharedPreferences("sp_file_upgrade").edit().putString("update_message", updateMessage).apply();
  }

  /**
   * Set when the user dismisses the dialog and reset whenever a query finds a new version, so a
   * dismissal lasts until the next query finds one.
   */
  public boolean isCancelUpgrade() {
    return PreferenceHelper.get("sp_file_upgrade").getBoolean("is_cancel_upgrade");
  }

  public void setCancelUpgrade(boolean isCancelUpgrade) {
    PreferenceHelper.getSharedPreferences("sp_file_upgrade").edit().putBoolean("is_cancel_upgrade", isCancelUpgrade).apply();
  }


  /**
   * 检测升级
   */
  public void checkUpgrade(Context context) {
    // While offline, even a stored pending update is not shown.
    if (!NetworkUtils.isConnected(context)) {
      return;
    }
    if (isUpgrade()) {
      // The key string must match the one written in requestVersion and checkVersion exactly as
      // spelled; the default of the installed version code makes a missing value count as not
      // newer.
      int versionCodeFromServer = PreferenceHelper.getSharedPreferences("sp_file_upgrade").getInt("versoin_code_from_server", FitApp.getVersionCode());
      if (versionCodeFromServer > FitApp.getVersionCode()) {
        // While the cancel flag stays set, this path neither shows the dialog nor sends a new
        // request.
        if (!isCancelUpgrade()) {
          final ConfirmDialog dialog = new ConfirmDialog(context, R.layout.dialog_update);
          String updateLog = getUpdateMessage();
          dialog.setNotifyOnDismiss(false);
          dialog.setCallback(new ConfirmDialog.DialogCallback() {
            @Override public void onSure() {
              //升级
              AppInfo.openMarket(FitApp.getInstance(), "market://details?id=" + FitApp.getInstance().getPackageName(), "https://play.google.com/store/apps/details?id=" + FitApp.getInstance().getPackageName());
              StatisticsReporter.getInstance().uploadBehavior("c000_update_click_update", new String[] {});
            }

            @Override public void onCancel() {
              // Dismissing records the cancel flag, so this dialog stops appearing.
              PreferenceHelper.getSharedPreferences("sp_file_upgrade").edit().putBoolean("is_cancel_upgrade", true).apply();
              StatisticsReporter.getInstance().uploadBehavior("c000_update_click_cancel", new String[] {});
            }
          });
          //升级窗口弹出

          StatisticsReporter.getInstance().uploadBehavior("a000_update_show", new String[] {});
          dialog.show();
          if (!TextUtils.isEmpty(updateLog))
            dialog.setTextById(updateLog, R.id.message);
        }
      } else {
        //versionCodeFromServer <= FitApp.getVersionCode()
        //已经是最新版本
        setUpgrade(false);

        if (isRequestDue()) {
          // The timestamp is committed before the request, so even a failed request waits out the
          // full interval.
          PreferenceHelper.getSharedPreferences("sp_file_upgrade").edit().putLong("last_request_update_time", System.currentTimeMillis()).commit();
          // Only stores the answer; any dialog appears on a later checkUpgrade call.
          requestVersion();
        }
      }
    } else {
      if (isRequestDue()) {
        PreferenceHelper.getSharedPreferences("sp_file_upgrade").edit().putLong("last_request_update_time", System.currentTimeMillis()).commit();
        requestVersion();
      }
    }
  }

  private void requestVersion() {
    try {
      HashMap<String, Object> filters = new HashMap<>();
      filters.put("channel", ChannelConfig.getChannel());
      VersionApi.getVersion(FitApp.getInstance(), filters, new ServiceCallback<Version>() {

        @Override public void onSuccess(Version result) {
          Logger.log("UpgradeManager", "服务器版本号: " + result.getVersionNumber());
          // A new version stores its number, sets the upgrade flag, clears any earlier cancel and
          // saves the update log for the dialog.
          if (result.isHaveNewVersion()) {
            Logger.log("UpgradeManager", "有新版本");
            //有新版本
            PreferenceHelper.getSharedPreferences("sp_file_upgrade").edit().putInt("versoin_code_from_server", result.getVersionNumber()).commit();
            setUpgrade(true);
            setCancelUpgrade(false);
            setUpdateMessage(result.getUpdateLog());
            Logger.log("UpgradeManager", "更新日志:" + result.getUpdateLog());
          } else {
            //已经是最新版本
            setUpgrade(false);
            Logger.log("UpgradeManager", "当前已经是最新版本");
          }
        }

        @Override public void onError(Exception ex) {
          //请求错误
          setUpgrade(false);
          Logger.log("UpgradeManager", "请求版本升级服务错误");
        }
      });
    } catch (MissingArgumentException e) {
      e.printStackTrace();
    } catch (InvalidArgumentException e) {
      e.printStackTrace();
    } catch (ProcessException e) {
      e.printStackTrace();
    } catch (NoNetworkException e) {
      e.printStackTrace();
    }
  }

  private boolean isRequestDue() {

    boolean due = false;
    long lastTime = PreferenceHelper.getSharedPreferences("sp_file_upgrade").getLong("last_request_update_time", 0);
    long now = System.currentTimeMillis();
    // The interval is 8 * 60 * 60 * 1000 = 28,800,000 ms and must be strictly exceeded; with the
    // default lastTime of 0, the first check is always due.
    if (now - lastTime > 8 * 60 * 60 * 1000) {
      due = true;
    }
    return due;
  }


  /**
   * Queries immediately: no connectivity check, no eight-hour window, no update of the request
   * time and no dialog; the result goes to the listener after the shared state is saved.
   */
  public void checkVersion(final UpgradeListener upgradeListener) {
    try {
      HashMap<String, Object> filters = new HashMap<>();
      filters.put("channel", ChannelConfig.getChannel());
      VersionApi.getVersion(FitApp.getInstance(), filters, new ServiceCallback<Version>() {

        @Override public void onSuccess(Version result) {
          if (result.isHaveNewVersion()) {
            //有新版本
            UpgradeManager.getInstance().setUpgrade(true);
            UpgradeManager.getInstance().setCancelUpgrade(false);
            PreferenceHelper.getSharedPreferences("sp_file_upgrade").edit().putInt("versoin_code_from_server", result.getVersionNumber()).commit();
            UpgradeManager.getInstance().setUpdateMessage(result.getUpdateLog());

            upgradeListener.onNewVersion(result.getUpdateLog(), result.getVersionNumber());
          } else {
            //已经是最新版本
            UpgradeManager.getInstance().setUpgrade(false);
            upgradeListener.onLatestVersion();
          }
        }

        @Override public void onError(Exception exception) {
          //请求错误
          UpgradeManager.getInstance().setUpgrade(false);
          upgradeListener.onRequestFailed();
          Logger.log("UpgradeManager", "请求版本升级服务错误");
        }
      });
    } catch (MissingArgumentException e) {
      e.printStackTrace();
    } catch (InvalidArgumentException e) {
      e.printStackTrace();
    } catch (ProcessException e) {
      e.printStackTrace();
    } catch (NoNetworkException e) {
      e.printStackTrace();
    }
  }
}
