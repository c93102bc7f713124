/*
 * Schedules and shows daily content notifications. prepare() checks the remote, user and network
 * switches and the once-per-day limit, keeps the configured trigger hours still ahead today, then
 * asks the ForYou loader for items. Each item is paired with one hour and one fixed notification
 * id. prepareImage() works out the fire time, and doSendAlarm() hands a NotiBean to the scheduling
 * strategy. When the strategy fires, showNotiFromJson() or showNoti() builds and posts the
 * notification. The volatile processing flag blocks a second prepare() until the data callback
 * finishes.
 */
package com.cs.bd.infoflow.sdk.core.noti;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.commerce.util.imagemanager.AsyncImageLoader;
import com.cs.bd.commerce.util.imagemanager.AsyncImageManager;
import com.cs.bd.infoflow.sdk.core.InfoFlowCore;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.ResultCallback;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.loader.CacheableLoader;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.CacheStore;
import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.TimeUtils;
import com.cs.bd.infoflow.sdk.core.view.InfoFlowActivity;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Process-wide singleton that holds the application context, the "noti" preference store and the
 * scheduling strategy picked once by API level.
 */
public class NotiManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile NotiManager instance = null;
    private final Context context;
    private final CacheStore prefs;
    /**
     * Set by prepare() and cleared on every early exit and in every branch of the data callback,
     * so a prepare() call that reaches the loader stays blocked until its callback runs.
     */
    private volatile boolean processing;
    /**
     * When true, prepareImage() reads each configured hour as minutes past the current hour, so
     * notifications fire within the hour while testing.
     */
    private volatile boolean debugMode;
    private final AbstractNotiStrategy notiSender;

    /**
     * One id per notification slot. Position i pairs with the i-th usable hour in requestData();
     * slots beyond this array get id -1 and are skipped.
     */
    static final int notiIds[] = {
            1000033913,
            1000033914,
            1000033915,
            1000033916,
            1000033917
    };
    /**
     * Shared decode size (240x96 dp) for banner images, created lazily by prepareImage() or
     * showNoti(), whichever runs first.
     */
    private static AsyncImageLoader.ImageScaleConfig imageScaleConfig;

    /**
     * Double-checked locking on a volatile field. Only the application context is stored, so the
     * static field never holds an Activity.
     */
    public static NotiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NotiManager.class) {
                if (instance == null) {
                    instance = new NotiManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private NotiManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = new CacheStore(InfoFlowConfig.getInstance(context).getPrefs(), "noti");
        // Devices on API 24 and later use the job-based strategy; older ones use the alarm-based
        // strategy. The choice is fixed for the life of the instance.
        notiSender = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new JobNotiStrategy() : new AlarmNotiStrategy();
        InfoFlowLog.debug("NotiManager", "NotiManager: 创建实例，选择策略：", notiSender.name);
    }

    public NotiManager setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    /**
     * Returns -1 until the first successful round; requestData() writes it only when at least one
     * notification was scheduled.
     */
    long getLastLaunchedTimestamp() {
        return prefs.getLong("last_launched_timestamp", -1);
    }

    void setLastLaunchedTimestamp(long timestamp) {
        prefs.putLong("last_launched_timestamp", timestamp).apply();
    }

    /**
     * The next four accessors persist reopen-dialog timestamps in the same store and return -1
     * when unset.
     */
    public long getLastShowReopenDlgTimestamp() {
        return prefs.getLong("last_show_reopen_dlg_timestamp", -1);
    }

    public void setLastShowReopenDlgTimestamp(long timestamp) {
        prefs.putLong("last_show_reopen_dlg_timestamp", timestamp).apply();
    }

    public long getLastDenyReopenTimestamp() {
        return prefs.getLong("last_deny_reopen_timestamp", -1);
    }

    public void setLastDenyReopenTimestamp(long timestamp) {
        prefs.putLong("last_deny_reopen_timestamp", timestamp).apply();
    }

    /**
     * Entry point for a scheduling round. The guards run in order, and each one that fails clears
     * processing so a later call can retry.
     */
    public void prepare() {
        if (Wrappers.get(IEnvHelper.class).isPluginIntegration()) {
            InfoFlowLog.debug("NotiManager", "prepare: 插件化不启用推送");
        } else if (processing) {
            InfoFlowLog.debug("NotiManager", "prepare: 当前正在处理状态");
        } else {
            processing = true;
            InfoFlowConfig config = InfoFlowConfig.getInstance(context);
            if (!config.isNotiRemoteSwitchOn()) {
                InfoFlowLog.debug("NotiManager", "prepare: 远程ab开关未启用，终止展示通知栏");
                processing = false;
            } else if (!InfoFlowConfig.getInstance(context).isUserPushSwitchOn()) {
                InfoFlowLog.debug("NotiManager", "prepare: 用户设置开关未启用，终止展示通知栏");
                processing = false;
            } else if (!NetUtil.isNetWorkAvailable(context)) {
                InfoFlowLog.debug("NotiManager", "prepare: 当前网络状态不良，终止展示通知栏");
                processing = false;
            } else {
                Calendar now = Calendar.getInstance();
                final long timestampNow = now.getTimeInMillis();
                final long lastLaunched = getLastLaunchedTimestamp();
                // Allows at most one scheduling round per day, measured from the stored
                // last-launch timestamp.
                if (!TimeUtils.isDayElapsed(timestampNow, lastLaunched)) {
                    if (InfoFlowLog.isDebug()) {
                        InfoFlowLog.debug("NotiManager", "prepare: 上次展示时间为：", TimeUtils.formatTime(lastLaunched), "与当前时间未间隔一个日期，终止展示通知栏");
                    }
                    processing = false;
                } else {
                    int[] notiTriggerTimes = config.getNotiTriggerTimeIntArray();
                    List<Integer> canShowHrs = null;
                    final int currentHrs = now.get(Calendar.HOUR_OF_DAY);
                    // Caps the number of usable hours at maxNotiCount. For example, seven
                    // configured hours give a limit of 5.
                    final int maxLength = Math.min(DataUtil.lengthOf(notiTriggerTimes), maxNotiCount);
                    for (int i = 0; i < maxLength; i++) {
                        int hrs = notiTriggerTimes[i];
                        // Keeps only hours between 1 and 23 that are still ahead. For example,
                        // config [8, 12, 20, 30] at 10 o'clock gives [12, 20]: 8 has passed and 30
                        // is out of range.
                        if (hrs > 0 && hrs < 24 && currentHrs < hrs) {
                            if (canShowHrs == null) {
                                canShowHrs = new ArrayList<>(maxLength);
                            }
                            canShowHrs.add(hrs);
                        } else {
                            InfoFlowLog.debug("NotiManager", "prepare: 下发触发小时数：", hrs, "无效");
                        }
                    }
                    InfoFlowLog.debug("NotiManager", "prepare: ab 下发的通知栏展示时间节点为", Arrays.toString(notiTriggerTimes), "，当前的小时数为：", currentHrs);
                    if (DataUtil.isCollectionEmpty(canShowHrs)) {
                        InfoFlowLog.debug("NotiManager", "prepare: 可展示的时间节点为空，无法发布");
                        processing = false;
                    } else {
                        // processing stays true here; the loader callback in requestData() is
                        // responsible for clearing it.
                        requestData(canShowHrs, TimeUtils.toMillis(now));
                    }
                }
            }
        }
    }

    /**
     * Equals the number of entries in notiIds, so every slot allowed by this cap has an id.
     */
    int maxNotiCount = 5;

    /**
     * Requests the first page of ForYou content and assigns the filtered items to canShowHrs in
     * order. Item i goes with hour i and notiIds[i]. If there are fewer items than hours, the
     * later hours get nothing.
     */
    private void requestData(final List<Integer> canShowHrs, final long today) {
        InfoFlowLog.debug("NotiManager", "prepare: 发起数据请求");
        ((CacheableLoader<InfoItem>) InfoPageType.FOR_YOU.getCacheLoader()).requestInfo(context, 0, new ResultCallback<InfoItem>() {
            @Override
            public void onResult(List<InfoItem> result, boolean isCache, boolean isCompleted) {
                // An empty result ends the round and reports failure code 1, without storing a
                // launch timestamp, so the same day can try again.
                if (DataUtil.isCollectionEmpty(result)) {
                    InfoFlowLog.debug("NotiManager", "onLoadFinish: 无法请求到ForYou数据，终止展示");
                    processing = false;
                    StatisticReporter.reportSyPushFail(context, 1);
                } else {
                    InfoFlowLog.debug("NotiManager", "onLoadFinish: 请求到数据数量：", DataUtil.sizeOf(result));
                    // Filters the items by InfoItem.isValid() before they are paired with hours.
                    DataUtil.filter(result, new DataUtil.Predicate<InfoItem>() {
                        @Override
                        public boolean test(InfoItem element) {
                            return element.isValid();
                        }
                    });
                    InfoFlowLog.debug("NotiManager", "onLoadFinish: 视频内容数量：", DataUtil.sizeOf(result));
                    // Config style "2" asks for the big-picture layout. prepareImage() may still
                    // fall back to the small layout per item if the image cannot be loaded.
                    final boolean isBigBannerStyle = "2".equals(InfoFlowConfig.getInstance(context).getNotiStyle());
                    InfoFlowLog.debug("NotiManager", "onLoadFinish: 是否是大图样式：", isBigBannerStyle);
                    //布局尝试根据ab实验以及 有没拿到图来控制大小图
                    int total = 0;
                    final int size = DataUtil.sizeOf(canShowHrs);
                    for (int i = 0; i < size; i++) {
                        final InfoItem item = DataUtil.getOrNull(result, i);
                        if (item != null) {
                            // Returns -1 when i is past the end of notiIds, which is rejected by
                            // the check that follows.
                            int notiId = DataUtil.getIntOrDefault(notiIds, i, -1);
                            if (notiId > 0) {
                                prepareImage(item, today, notiId, canShowHrs.get(i), isBigBannerStyle);
                                total += 1;
                            } else {
                                InfoFlowLog.debug("NotiManager", "onLoadFinish: 通知NotiId数异常");
                            }
                        } else {
                            InfoFlowLog.debug("NotiManager", "onLoadFinish: 数据量不足，无法在", canShowHrs.get(i), "时展示通知栏");
                        }
                    }
                    InfoFlowLog.debug("NotiManager", "onLoadFinish: 发布通知数：", total);
                    // The timestamp is written only when something was scheduled, so the
                    // once-a-day guard in prepare() applies only after a productive round.
                    if (total > 0) {
                        InfoFlowLog.debug("NotiManager", "onLoadFinish: 记录当前时间戳");
                        setLastLaunchedTimestamp(System.currentTimeMillis());
                        processing = false;
                    } else {
                        InfoFlowLog.debug("NotiManager", "onLoadFinish: 本次检查没有展示任何通知");
                        processing = false;
                        StatisticReporter.reportSyPushFail(context, 1);
                    }
                }
            }
        });
    }

    /**
     * Works out when the notification should fire and, for the big style, loads the image first.
     * Only an image that loads successfully keeps the big style; otherwise the item is scheduled
     * with the small style.
     */
    private void prepareImage(final InfoItem item, final long today, final int notiId, final int hourAt, final boolean isBigBannerStyle) {
        final String imgUrl = item.getImageUrl();
        long timeToWake;
        // In normal mode the fire time is the base time from TimeUtils.toMillis(now) plus hourAt
        // hours, for example base + 12 h for hourAt 12.
        if (!debugMode) {
            timeToWake = today + TimeUnit.HOURS.toMillis(hourAt);
        } else {
            InfoFlowLog.error("NotiManager", "prepareImage: 警告，当前已启用 Debug 模式，将会将 AB 中配置的小时展示点换算成本小时的分钟数，请勿在上线的时候开启本开关");
            InfoFlowLog.error("NotiManager", "prepareImage: 警告，当前已启用 Debug 模式，将会将 AB 中配置的小时展示点换算成本小时的分钟数，请勿在上线的时候开启本开关");
            InfoFlowLog.error("NotiManager", "prepareImage: 警告，当前已启用 Debug 模式，将会将 AB 中配置的小时展示点换算成本小时的分钟数，请勿在上线的时候开启本开关");
            // Truncates to the top of the current hour, so in debug mode hourAt 12 fires at minute
            // 12 of this hour.
            Calendar now = Calendar.getInstance();
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            timeToWake = now.getTimeInMillis() + TimeUnit.MINUTES.toMillis(hourAt);
            InfoFlowLog.error("NotiManager", "prepareImage: 本次展示将于", TimeUtils.formatTime(timeToWake), "之后触发");
        }
        // Final copy of the fire time that the anonymous image callback can capture.
        final long capturedTrigger = timeToWake;
        // An empty URL skips loading and schedules the small style directly.
        if (isBigBannerStyle && !TextUtils.isEmpty(imgUrl)) {
            if (imageScaleConfig == null) {
                DrawUtils.resetDensity(context);
                imageScaleConfig = new AsyncImageLoader.ImageScaleConfig(DrawUtils.dip2px(240), DrawUtils.dip2px(96), true);
            }
            AsyncImageManager.getInstance(context).loadImage(null, imgUrl, imageScaleConfig, null, new AsyncImageLoader.SimpleImageLoadResultCallBack() {
                @Override
                public void imageLoadSuccess(String url, Bitmap bitmap, String viewId) {
                    // A null or zero-sized bitmap counts as a failure. It goes through
                    // imageLoadFail with code -10 so the small-style fallback runs in one place.
                    if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                        imageLoadFail(imgUrl, -10);
                    } else {
                        InfoFlowLog.debug("NotiManager", "imageLoadSuccess: 成功加载图片:", imgUrl);
                        doSendAlarm(item, capturedTrigger, notiId, hourAt, true);
                    }
                }

                @Override
                public void imageLoadFail(String url, int errorType) {
                    super.imageLoadFail(url, errorType);
                    InfoFlowLog.debug("NotiManager", "imageLoadFail: 加载图片失败：", url, "错误码：", errorType, ",转而使用小图样式");
                    doSendAlarm(item, capturedTrigger, notiId, hourAt, false);
                }
            });
        } else {
            doSendAlarm(item, capturedTrigger, notiId, hourAt, false);
        }
    }

    /**
     * Wraps the item, slot id, hour and style in a NotiBean and asks the strategy to deliver it at
     * triggerAtMills under notiId. The result is only logged and is not retried.
     */
    private void doSendAlarm(InfoItem item, long triggerAtMills, int notiId, int hourAt, boolean isBigBannerStyle) {
        NotiBean bean = new NotiBean(item, notiId, hourAt, isBigBannerStyle);
        boolean scheduled = notiSender.scheduleAlarm(context, triggerAtMills, notiId, bean);
        if (scheduled) {
            InfoFlowLog.debug("NotiManager", "doSendAlarm: 成功发送hourAt:", hourAt, "定时通知广播");
        } else {
            InfoFlowLog.debug("NotiManager", "doSendAlarm: 发送hourAt:", hourAt, "失败");
        }
    }

    /**
     * Delegates to the strategy so that all pending deliveries are cancelled.
     */
    public void cancelAlarms() {
        notiSender.cancelAllAlarms(context);
    }

    /**
     * Subtracts a base one below the first entry of notiIds, so ids 1000033913 to 1000033917 map
     * to 1 to 5. doShowNoti() calls it with a notification id.
     */
    public static int hourAtToNotiId(int hourAt) {
        return hourAt - 1000033912;
    }

    /**
     * Static entry for delivering a serialized NotiBean. It needs the SDK to auto-initialise and
     * the JSON to be non-empty. A parse error is printed and leaves notiBean null, which is then
     * logged.
     */
    @SuppressWarnings("unused")
    static void showNotiFromJson(Context context, String notiBeanJson) {
        if (!InfoFlowCore.autoInit(context)) {
            InfoFlowLog.debug("NotiManager", "showNoti: 当前信息流未初始化，无法展示通知栏");
        } else if (TextUtils.isEmpty(notiBeanJson)) {
            InfoFlowLog.debug("NotiManager", "showNoti: Bundle 为null，没有数据，无法展示通知栏");
        } else {
            NotiBean notiBean = null;
            try {
                notiBean = NotiBean.fromJsonString(notiBeanJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (notiBean == null) {
                InfoFlowLog.debug("NotiManager", "showNoti: 解析参数发生异常：", notiBeanJson);
            } else {
                NotiManager.getInstance(context).showNoti(context, notiBean);
            }
        }
    }

    /**
     * Builds and posts the notification for a delivered bean. It rejects a null bean, an
     * unparsable item, or an hour outside 0 to 23.
     */
    public void showNoti(final Context context, final NotiBean bean) {
        InfoItem item = bean != null ? bean.getParsedInfo() : null;
        if (item == null) {
            InfoFlowLog.debug("NotiManager", "showNoti: 解析参数发生异常：", bean);
        } else {
            final int hourAt = bean.getHourAt();
            if (hourAt < 0 || hourAt >= 24) {
                InfoFlowLog.debug("NotiManager", "onReceive: 无法解析hourAt 数据");
            } else {
                final Intent intent = InfoFlowActivity.newNotiIntent(context, bean);
                // Uses notiId as the request code so each slot gets its own PendingIntent.
                // FLAG_ONE_SHOT lets the intent be sent only once.
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, bean.getNotiId(), intent, PendingIntent.FLAG_ONE_SHOT);
                // The channel id "InfoFlowSdk" must match the channel created in doShowNoti(), or
                // the notification will not appear on API 26 and later.
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "InfoFlowSdk")
                        .setAutoCancel(true)
                        .setTicker(item.getTitle())
                        .setContentTitle(item.getTitle())
                        .setContentText(item.getDescription())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent);
                final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), InfoflowResources.drawable.cl_infoflow_noti_icon);
                builder.setLargeIcon(largeIcon);
                builder.setSmallIcon(InfoflowResources.drawable.cl_infoflow_noti_icon_small);
                final InfoItem capturedItem = item;
                // Beans scheduled by prepareImage() have the big style only after their image
                // loaded once. Here the image is loaded again and the small layout is used if that
                // fails.
                if (bean.isBigBannerStyle()) {
                    if (imageScaleConfig == null) {
                        DrawUtils.resetDensity(context);
                        imageScaleConfig = new AsyncImageLoader.ImageScaleConfig(DrawUtils.dip2px(240), DrawUtils.dip2px(96), true);
                    }
                    final String imgUrl = item.getImageUrl();
                    AsyncImageManager.getInstance(context).loadImage(null, imgUrl, imageScaleConfig, null, new AsyncImageLoader.SimpleImageLoadResultCallBack() {
                        @Override
                        public void imageLoadSuccess(String url, Bitmap bitmap, String viewId) {
                            // Uses the same invalid-bitmap rule as prepareImage(): a null or empty
                            // image falls through to the plain-notification path.
                            if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                                imageLoadFail(imgUrl, -10);
                            } else {
                                NotificationCompat.BigPictureStyle bigPicStyle
                                        = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                                // Attaches the style to the builder that build() is then called
                                // on, so the big picture is part of the posted notification.
                                bigPicStyle.setBuilder(builder);
                                builder.setStyle(bigPicStyle);
                                doShowNoti(bean, builder.build(), true);
                                InfoFlowLog.debug("NotiManager", "showNoti: 大图样式且成功加载到图片，已发送Notification,hourAt:", bean.getHourAt(), " bean:", capturedItem.getTitle());
                            }
                        }

                        @Override
                        public void imageLoadFail(String url, int errorType) {
                            super.imageLoadFail(url, errorType);
                            // The builder has no style set here, so the notification posts with
                            // the standard title and text layout.
                            doShowNoti(bean, builder.build(), false);
                            InfoFlowLog.debug("NotiManager", "showNoti: 大图样式但图片加载失败，已发送Notification,hourAt:", hourAt, " bean:", capturedItem.getTitle());
                        }
                    });
                } else {
                    doShowNoti(bean, builder.build(), false);
                    InfoFlowLog.debug("NotiManager", "showNoti: 小图样式，已发送Notification,hourAt:", hourAt, " bean:", item.getTitle(), "，其图片地址：", item.getImageUrl());
                }
            }
        }
    }

    /**
     * Posts the notification and reports the impression. If the system service is missing, nothing
     * is posted and nothing is reported.
     */
    private void doShowNoti(NotiBean bean, Notification notification, boolean isBigPicStyle) {
        // 获取系统的通知服务
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            InfoFlowLog.debug("NotiManager", "doShowNoti: 无法获取到系统通知栏服务器，发送通知失败");
        } else {
            // Notification channels exist only on API 26 and later, and the channel is created
            // again on each call. Re-creating a channel with the same id does not reset settings
            // the user has changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String channelId = "InfoFlowSdk";
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Default", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(0XFFFF0000);
                channel.setShowBadge(true);
                manager.createNotificationChannel(channel);
                InfoFlowLog.debug("NotiManager", "doShowNoti: 创建通知栏Channel");
            }

            // Posting under tag "InfoFlowSdk" and the slot id means a later notification for the
            // same slot replaces the earlier one.
            final NotificationManagerCompat compat = NotificationManagerCompat.from(context);
            compat.notify("InfoFlowSdk", bean.getNotiId(), notification);
            // Turns the slot id into a position from 1 to 5 for the statistics report. For
            // example, 1000033915 gives 3.
            int which = hourAtToNotiId(bean.getNotiId());
            boolean isUserSwitchOn = InfoFlowConfig.getInstance(context).isUserSwitchOn();
            StatisticReporter.reportSyPushShow(context, which, isBigPicStyle, isUserSwitchOn);
        }
    }
}
