/*
 * Builds and sends the SDK's statistic events, with one static method per event name, and works
 * out where the foreground sits for the scene-judge event. Each report method starts from
 * newBuilder, which fixes the product id and statistic version. It then sets event-specific flag,
 * value, data or position strings, adds the switch value from the registered SwitchProvider, and
 * hands the event to send. send uploads CP_switch_req unconditionally, while every other event
 * needs a provider that is set and enabled. The position helpers combine a self-state check,
 * usage-stats or process queries and the launcher package list.
 */
package com.cs.bd.infoflow.sdk.core.statistic;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.commerce.util.Machine;
import com.cs.bd.commerce.util.topApp.TopHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.SelfStateChecker;
import com.cs.bd.infoflow.sdk.core.wrapper.IStatisticHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

import java.util.List;

public class StatisticReporter extends BaseStatisticSender {

    /**
     * Boolean arguments are mostly encoded with these two strings, "1" for true and "0" for false.
     * A few methods below use literal strings instead, some of them inverted.
     */
    private final static String FLAG_OFF = String.valueOf(0);
    private final static String FLAG_ON = String.valueOf(1);

    /**
     * A single provider is shared by all report methods. While it is null, send drops every event
     * except CP_switch_req.
     */
    private static SwitchProvider provider;

    /**
     * The new provider takes effect for the very next report. Passing null switches reporting off
     * for everything except CP_switch_req.
     */
    public static void setProvider(SwitchProvider provider) {
        StatisticReporter.provider = provider;
    }

    private static String getSwitchValue() {
        // Without a provider the switch value is "1", although send then discards every event
        // except CP_switch_req.
        return provider != null ? provider.getValue() : "1";
    }

    private static boolean isProviderEnabled() {
        return provider != null && provider.isEnabled();
    }

    /**
     * This is the only event that send uploads without an enabled provider, so it is still
     * recorded while reporting is off. Flag carries currentFlag and value carries val.
     */
    public static void reportSwitchRequest(Context context, boolean currentFlag, boolean val) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_switch_req");
        builder.setFlag(currentFlag ? FLAG_ON : FLAG_OFF);
        builder.setValue(val ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportBarShow(Context context, boolean isOpen, Integer reason) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_bar_f000");
        builder.setFlag(isOpen ? FLAG_ON : FLAG_OFF);
        // A closed bar must come with a reason. For isOpen false and reason 3 the event has flag
        // "0" and value "3", while a null reason throws IllegalStateException before anything is
        // sent. An open bar ignores reason and leaves value null.
        if (!isOpen) {
            if (reason == null) {
                throw new IllegalStateException();
            }
            builder.setValue(String.valueOf(reason));
        }
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * The foreground listener sends this when the ring is deactivated. Only the common fields are
     * set.
     */
    public static void reportBarAction(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_bar_a000");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * The foreground listener sends this when the ring is activated, before the scene-judge event.
     */
    public static void reportBarSlideout(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_bar_slideout");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * judgeTo is stored as value. The foreground listener passes the result of
     * getStatisticPositionCode, one of "0" to "3".
     */
    public static void reportSceneJudge(Context context, String judgeTo) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_scense_judge");
        builder.setValue(judgeTo);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * The flag argument is written to the data field, not to the flag field.
     */
    public static void reportDataRequest(Context context,String flag) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_data_req");
        builder.setData(flag);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportDataReturn(Context context,boolean isSuccess,boolean isUsable,String news) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_data_return");
        builder.setFlag(isSuccess ? FLAG_ON : FLAG_OFF);
        // Value is set only on failure. On success it stays null and isUsable is ignored.
        if (!isSuccess) {
            builder.setValue(isUsable ? FLAG_ON : FLAG_OFF);
        }
        builder.setData(news);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportNewsInterface(Context context,String data) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news_interface_f000");
        builder.setData(data);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportNewsDataRefresh(Context context,boolean isRefresh, Integer state,String value,int position) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news_data_refresh");
        builder.setFlag(isRefresh ? FLAG_ON : FLAG_OFF);
        // Same rule as reportBarShow: when isRefresh is false, state is required and becomes
        // value, and a null state throws before sending. Position is always sent as a decimal
        // string, so 5 becomes "5".
        if (!isRefresh) {
            if (state == null) {
                throw new IllegalStateException();
            }
            builder.setValue(String.valueOf(state));
        }
        builder.setData(value);
        builder.setPosition(String.valueOf(position));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * Flag and value go out as decimal strings and data goes out unchanged. For example, flag 2,
     * data "x" and value 7 give flag "2", data "x" and value "7".
     */
    public static void reportNewsSlide(Context context,int flag,String data,int value) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news_slide");
        builder.setData(data);
        builder.setFlag(String.valueOf(flag));
        builder.setValue(String.valueOf(value));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * Uses the same field layout as reportNewsSlide under its own event name.
     */
    public static void reportNewsClick(Context context,int flag,String data,int value) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news_click");
        builder.setFlag(String.valueOf(flag));
        builder.setData(data);
        builder.setValue(String.valueOf(value));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportNewsInterfaceAction(Context context,String name,boolean isClick) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news_interface_a000");
        builder.setData(name);
        // The encoding here is inverted: a click gives "0" and anything else gives "1", the
        // opposite of FLAG_ON and FLAG_OFF.
        builder.setValue(isClick?"0":"1");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportNewsAdShow(Context context,String data,int value) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news_ad_f000");
        // The string argument goes into flag and the integer into value. This differs from the
        // news slide and click events, where the string goes into data.
        builder.setFlag(data);
        builder.setValue(String.valueOf(value));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportNewsAdAction(Context context,String data,int value) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news_ad_a000");
        // Uses the same layout as reportNewsAdShow.
        builder.setFlag(data);
        builder.setValue(String.valueOf(value));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * The setting events from here through reportSettingCloseConfirm carry at most one boolean
     * flag besides the common fields.
     */
    public static void reportSetting(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_setting");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportSettingBarLong(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_setting_bar_long");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportSettingBarTransparency(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_setting_bar_transparentcy");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportSettingBarHand(Context context, boolean b) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_setting_bar_hand");
        builder.setFlag(b ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportSettingBarShock(Context context, boolean isShock) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_setting_bar_shock");
        builder.setFlag(isShock ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportSettingBarClose(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_setting_bar_close");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportSettingCloseConfirm(Context context, boolean b) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_setting_close_confirm");
        builder.setFlag(b ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * The duration is sent in flag as a decimal string, in whatever unit the caller measured it.
     */
    public static void reportTime(Context context, long value) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_time");
        builder.setFlag(String.valueOf(value));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * The number goes into flag and the flag string into data, so the argument named flag does not
     * land in the flag field.
     */
    public static void reportMainTime(Context context, long value, String flag) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_main_time");
        builder.setFlag(String.valueOf(value));
        builder.setData(flag);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    public static void reportOut(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_out");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * Shared starting point for every event. It fixes the product id from getProductId and stamps
     * the statistic version from IStatisticHelper, so callers only add their event-specific
     * fields.
     */
    static StatisticEvent.Builder newBuilder(Context context, String eventName) {
        StatisticEvent.Builder builder = new StatisticEvent.Builder(context, getProductId(), eventName);
        builder.setVersion(Wrappers.get(IStatisticHelper.class).getStatisticVersionCode());
        return builder;
    }

    /**
     * Every event built here uses this one product id. The Builder may also preset a separate
     * product id text.
     */
    static int getProductId() {
        return 678;
    }

    /**
     * Gate for every report. CP_switch_req passes on its name alone, and any other event is
     * uploaded only when isProviderEnabled returns true; otherwise it is discarded without notice.
     */
    protected static void send(StatisticEvent event) {
        if ("CP_switch_req".equals(event.eventName) || isProviderEnabled()) {
            upload(event);
        }
    }

    /**
     * 推送开关
     */
    public static void reportPushSwitch(Context context, boolean b) {
        // The boolean goes into flag as "1" or "0"; no other event-specific field is set.
        StatisticEvent.Builder builder = newBuilder(context, "CP_push_switch");
        builder.setFlag(b ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 第一个界面
     */
    public static void reportFirstInterfaceShow(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_first_interface_f000");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 广告加载失败
     */
    public static void reportAdFail(Context context, String reasonText) {
        // The failure text is passed through unchanged as flag, so a null text leaves flag unset.
        StatisticEvent.Builder builder = newBuilder(context, "CP_ad_fail_f000");
        builder.setFlag(reasonText);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 广告请求时间
     */
    public static void reportAdRequestTime(Context context, int id, long time) {
        // id is sent as data and time as flag, both in decimal. For example, id 2 and time 350
        // give data "2" and flag "350".
        StatisticEvent.Builder builder = newBuilder(context, "CP_ad_req_time");
        builder.setData(String.valueOf(id));
        builder.setFlag(String.valueOf(time));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 开关相关请求
     */
    public static void reportSwitchRelRequest(Context context) {
        // Despite the similar name, this is not CP_switch_req. It therefore needs an enabled
        // provider like every other event.
        StatisticEvent.Builder builder = newBuilder(context, "CP_switch_rel_req");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 推送开关状态
     */
    public static void reportPushSwitchStatus(Context context, boolean b) {
        // Uses the same flag encoding as reportPushSwitch but a separate event name, so the two
        // are counted apart.
        StatisticEvent.Builder builder = newBuilder(context, "CP_push_switch_status");
        builder.setFlag(b ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 网络状态
     */
    public static void reportNetwork(Context context, boolean b) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_network");
        builder.setFlag(b ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 网络状态改变
     */
    public static void reportNetworkChange(Context context, boolean b) {
        // Uses the same single-flag layout as reportNetwork under its own event name.
        StatisticEvent.Builder builder = newBuilder(context, "CP_network_change");
        builder.setFlag(b ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 网络通知
     */
    public static void reportNetworkNoti(Context context) {
        // Only the common fields are sent; the click that may follow is reported separately with a
        // flag.
        StatisticEvent.Builder builder = newBuilder(context, "CP_network_noti");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 网络通知点击
     */
    public static void reportNetworkNotiClick(Context context, boolean b) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_network_noti_click");
        builder.setFlag(b ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 喜欢
     */
    public static void reportLike(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_like");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * DL_界面曝光
     */
    public static void reportDlShow(Context context, int flag) {
        // The three DL events share one layout: the int becomes a decimal flag and nothing else is
        // set.
        StatisticEvent.Builder builder = newBuilder(context, "CP_dl_f000");
        builder.setFlag(String.valueOf(flag));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * DL_点击
     */
    public static void reportDlAction(Context context, int flag) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_dl_a000");
        builder.setFlag(String.valueOf(flag));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * DL_关闭
     */
    public static void reportDlClose(Context context, int flag) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_dl_close");
        builder.setFlag(String.valueOf(flag));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 视频2.0接口
     */
    public static void reportVideo2InterfaceShow(Context context, String data) {
        // The data string is sent unchanged and no flag or value is set.
        StatisticEvent.Builder builder = newBuilder(context, "CP_video2_interface_f000");
        builder.setData(data);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 视频2.0曝光
     */
    public static void reportVideo2Show(String data, Context context, int flag) {
        // The video 2.0 show, click, watch and like methods take data before context, unlike most
        // methods here. Data is sent unchanged and flag is sent in decimal.
        StatisticEvent.Builder builder = newBuilder(context, "CP_video2_f000");
        builder.setData(data);
        builder.setFlag(String.valueOf(flag));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 视频2.0点击
     */
    public static void reportVideo2Action(String data, Context context, int flag) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_video2_a000");
        builder.setData(data);
        builder.setFlag(String.valueOf(flag));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 视频2.0观看
     */
    public static void reportVideo2Watch(String data, Context context, int flag, int seconds) {
        // The watched seconds are added as value. For example, flag 1 and 30 seconds give flag "1"
        // and value "30".
        StatisticEvent.Builder builder = newBuilder(context, "CP_video2_watch");
        builder.setData(data);
        builder.setFlag(String.valueOf(flag));
        builder.setValue(String.valueOf(seconds));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 视频2.0广告曝光
     */
    public static void reportVideo2AdShow(Context context, String data, int id) {
        // The position string goes into flag and the id into value, matching the news ad events.
        StatisticEvent.Builder builder = newBuilder(context, "CP_video2_ad_f000");
        builder.setFlag(data);
        builder.setValue(String.valueOf(id));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 视频2.0广告点击
     */
    public static void reportVideo2AdAction(Context context, int adPosition, int id) {
        // Same as reportVideo2AdShow, except the position arrives as an int and is converted to
        // decimal.
        StatisticEvent.Builder builder = newBuilder(context, "CP_video2_ad_a000");
        builder.setFlag(String.valueOf(adPosition));
        builder.setValue(String.valueOf(id));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 视频2.0喜欢
     */
    public static void reportVideo2Like(String data, Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_video2_like");
        builder.setData(data);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 新闻2.0接口
     */
    public static void reportNews2InterfaceShow(Context context) {
        // The news 2.0 events from here through reportNews2AdAction send only the common fields.
        StatisticEvent.Builder builder = newBuilder(context, "CP_news2_interface_f000");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 新闻2.0查看更多
     */
    public static void reportNews2ReadMore(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news2_read_more");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 新闻2.0推荐曝光
     */
    public static void reportNews2RecShow(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news2_rec_f000");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 新闻2.0推荐点击
     */
    public static void reportNews2RecAction(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news2_rec_a000");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 新闻2.0广告曝光
     */
    public static void reportNews2AdShow(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news2_ad_f000");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 新闻2.0广告点击
     */
    public static void reportNews2AdAction(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news2_ad_a000");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 新闻2.0浏览时长
     */
    public static void reportNews2Time(Context context, long value) {
        // The duration goes into flag as a decimal string, as in reportTime.
        StatisticEvent.Builder builder = newBuilder(context, "CP_news2_time");
        builder.setFlag(String.valueOf(value));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 推送曝光
     */
    public static void reportSyPushShow(Context context, int syType, boolean isOnWifi, boolean isBackstage) {
        // syType goes to data, the wifi state to flag and the background state to value. The two
        // booleans are each encoded as "1" or "0".
        StatisticEvent.Builder builder = newBuilder(context, "CP_sy_push_f000");
        builder.setData(String.valueOf(syType));
        builder.setFlag(isOnWifi ? FLAG_ON : FLAG_OFF);
        builder.setValue(isBackstage ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 推送点开
     */
    public static void reportSyPushAction(Context context, int syType, boolean isOnWifi, boolean isBackstage) {
        // Uses the same layout as reportSyPushShow under its own event name.
        StatisticEvent.Builder builder = newBuilder(context, "CP_sy_push_a000");
        builder.setData(String.valueOf(syType));
        builder.setFlag(isOnWifi ? FLAG_ON : FLAG_OFF);
        builder.setValue(isBackstage ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 推送失败
     */
    public static void reportSyPushFail(Context context, int id) {
        // The id is sent as decimal data, with no flag or value.
        StatisticEvent.Builder builder = newBuilder(context, "CP_sy_push_fail");
        builder.setData(String.valueOf(id));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 进入新闻feed流
     */
    public static void reportEnterNewsfeed(Context context, int id) {
        // The id is sent as decimal data, as in reportSyPushFail.
        StatisticEvent.Builder builder = newBuilder(context, "CP_enter_newsfeed");
        builder.setData(String.valueOf(id));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 推送开关点击
     */
    public static void reportSyPushSwitch(Context context, boolean isOpen) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_sy_push_switch");
        builder.setFlag(isOpen ? FLAG_ON : FLAG_OFF);
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 推送开关状态
     */
    public static void reportSyPushSwitchState(Context context, boolean isOpen) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_sy_push_switch_state");
        // String.valueOf of 1 or 0 yields the same strings as FLAG_ON and FLAG_OFF, so the
        // encoding matches the other switch events.
        builder.setFlag(String.valueOf(isOpen ? 1 : 0));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 小部件曝光
     */
    public static void reportBarWidShow(Context context, int data) {
        // The three widget events share one layout: the int goes into data as a decimal string.
        StatisticEvent.Builder builder = newBuilder(context, "CP_bar_wid_f000");
        builder.setData(String.valueOf(data));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 点击小部件
     */
    public static void reportBarWidAction(Context context, int data) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_bar_wid_a000");
        builder.setData(String.valueOf(data));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 取消小部件
     */
    public static void reportBarWidCancel(Context context, int data) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_bar_wid_cancel");
        builder.setData(String.valueOf(data));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 插页广告展示
     */
    public static void reportAdInterstitialShow(Context context) {
        // The interstitial show and click events send only the common fields. The failure event
        // adds the id as data.
        StatisticEvent.Builder builder = newBuilder(context, "CP_ad_Interstitial_f000");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 插页广告点击
     */
    public static void reportAdInterstitialAction(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_ad_Interstitial_a000");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 插页广告加载失败
     */
    public static void reportAdInterstitialFail(Context context, int id) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_ad_Interstitial_fail");
        builder.setData(String.valueOf(id));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 资讯-视频
     */
    public static void reportNewsVideoBuild(Context context, boolean value) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news&video_build");
        // The encoding is inverted, as in reportNewsInterfaceAction: true gives "0" and false
        // gives "1".
        builder.setValue(value ? "0" : "1");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 启动失败
     */
    public static void reportStartFail(Context context, int id, int name) {
        // id becomes flag and the int name becomes value, both in decimal.
        StatisticEvent.Builder builder = newBuilder(context, "CP_start_fail");
        builder.setFlag(String.valueOf(id));
        builder.setValue(String.valueOf(name));
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 广告返回
     */
    public static void reportAdReturn(Context context) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_ad_return");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }

    /**
     * 资讯-视频首页
     */
    public static void reportNewsVideoHome(Context context, boolean b) {
        StatisticEvent.Builder builder = newBuilder(context, "CP_news_video_home");
        // Uses the same inverted encoding as reportNewsVideoBuild.
        builder.setValue(b ? "0" : "1");
        builder.setSwitchValue(getSwitchValue());
        StatisticEvent event = builder.build();
        send(event);
    }


    /**
     * When HAS_SDK_5_1_1 is set, only the LollipopMr1 usage-stats path is tried, and without its
     * permission null comes back with no fallback to the older path. Otherwise, when
     * HAS_SDK_LOLLIPOP is set, the Lollipop path runs under its own permission check. With neither
     * flag set, the result is null.
     */
    static ComponentName getFrontActivity(Context context) {
        if (Machine.HAS_SDK_5_1_1) {
            if (TopHelper.isPermissionPackageUsageStatsGrandedLollipopMr1(context)) {
                return TopHelper.getFrontActivityLollipopMr1(context);
            }
        } else {
            if (Machine.HAS_SDK_LOLLIPOP) {
                if (TopHelper.isPermissionPackageUsageStatsGrandedOnLollipop(context)) {
                    return TopHelper.getFrontActivityOnLollipop(context);
                }
            }
        }
        return null;
    }

    /**
     * @return 0:其他， 1：自身界面， 2：桌面， 3：其他三方应用
     */
    public static String getStatisticPositionCode(Context context) {
        //默认其他界面
        String code = "0";

        //判断是不是自身界面
        if (SelfStateChecker.isSelfInFront(context)) {
            // The self-state check wins, so the top-package and launcher lookups are skipped
            // entirely in this case.
            code = "1";
        } else {
            //判断是不是桌面
            String topPkg = getTopPackageName(context);
            InfoFlowLog.debug("InfoFlowStatistic", "IW:getStatisticPositionTopPkg=" + topPkg);

            // An empty or null top package keeps the default "0". This happens, for example, when
            // usage stats yields nothing and no foreground process is found.
            if (!TextUtils.isEmpty(topPkg)) {
                List<String> launchers = TopHelper.getLauncherPackageNames(context);
                // A null launcher list counts as no match, so any known top package then yields
                // "3".
                if (launchers != null && launchers.contains(topPkg)) {
                    code = "2";
                } else {
                    code = "3";
                }
            }
        }
        return code;
    }

    public static String getTopPackageName(Context context) {
        // Returns null when no strategy finds a package, so callers must handle null.
        if (Machine.HAS_SDK_LOLLIPOP) {
            //高版本用stats方案
            ComponentName top = getFrontActivity(context);
            // Falls back to the process scan when usage stats gives no component or an empty
            // package name, for example without the usage-stats permission.
            if (top != null && !TextUtils.isEmpty(top.getPackageName())) {
                return top.getPackageName();
            } else {
                //用process方案
                return getTopPackageFromProcesses(context);
            }
        } else {
            //低版本用task方案
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = null;
            // getRunningTasks can throw, so any Throwable is caught and printed. list then stays
            // null and the method returns null.
            try {
                list = am.getRunningTasks(1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (list != null && !list.isEmpty()) {
                // Only one task is requested, so the top activity of the first entry is taken as
                // the foreground one. A null top activity also yields null.
                ComponentName cn = list.get(0).topActivity;
                return cn != null ? cn.getPackageName() : null;
            }
        }
        return null;
    }

    /**
     * Scans processes in the order the system returns them and takes the first package of the
     * first process marked IMPORTANCE_FOREGROUND. It returns null when the list is null, when no
     * such process has packages, or when any exception is swallowed.
     */
    static String getTopPackageFromProcesses(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (info.pkgList != null && info.pkgList.length > 0) {
                        return info.pkgList[0];
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    /**
     * Supplies the global reporting state. isEnabled gates upload of every event except
     * CP_switch_req, and getValue is copied into each event's switch value.
     */
    public interface SwitchProvider {
        boolean isEnabled();

        String getValue();
    }
}
