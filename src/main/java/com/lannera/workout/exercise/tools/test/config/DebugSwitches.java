/*
 * Holds global debug flags as static fields. Each flag carries a ConfigEntry naming its key and
 * description in the debug properties file. DebugConfig reads these annotations at runtime to
 * write the initial file and then to overwrite the fields from it, so the initializers here act as
 * the defaults. isDebugEnvironment has no annotation and is fixed when the class is initialized.
 */
package com.lannera.workout.exercise.tools.test.config;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DeviceUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class DebugSwitches {
    /**
     * This is evaluated at class initialization, so HandlerHub must already hold a context when
     * DebugSwitches is first touched.
     */
    public static final boolean isDebugEnvironment = DeviceUtils.isDebuggable(HandlerHub.getContext());

    /**
     * RUNTIME retention is required because DebugConfig finds the annotation by reflection. FIELD
     * target limits it to fields.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ConfigEntry {
        String key();

        String description();
    }

    /**
     * With no initializer this starts false, and the file entry is written as false.
     */
    @ConfigEntry(key = "is_statistic_debug", description = "统计 log 开关, 开启后打印 log")
    public static boolean statisticDebug;

    /**
     * String fields take the file's raw text unparsed.
     */
    @ConfigEntry(key = "abtest_user_type", description = "用于定义ABTest测试用户类型")
    public static String abtestUserType = "auto";

    @ConfigEntry(key= "abtest_switch", description = "用于ABTest通用类型用户（true：匹配所有用户）")
    public static boolean abtestSwitch = false;

    @ConfigEntry(key = "strict_mode", description = "用于性能内存分析测试，测试时需要人为开启开关")
    public static boolean strictMode = false;

    @ConfigEntry(key = "is_use_test_ad_id", description = "是否使用测试广告ID")
    public static boolean isUseTestAdId = false;

    /**
     * int entries go through Integer.parseInt. Non-numeric text in the file leaves this default in
     * place.
     */
    @ConfigEntry(key = "test_ad_id", description = "测试广告ID")
    public static int testAdId = 4860;

    @ConfigEntry(key = "server_ab_entrance_test", description = "服务器AB使用测试环境")
    public static boolean serverAbEntranceTest = false;

    @ConfigEntry(key = "rest_ad_id", description = "休息页面广告测试id")
    public static int restAdId = 7686;

    @ConfigEntry(key = "rest_ad_debug", description = "休息页面广告是否使用测试ID")
    public static boolean restAdDebug = false;

    @ConfigEntry(key = "finish_ad_debug", description = "完成页面广告是否使用测试ID")
    public static boolean finishAdDebug = false;

    @ConfigEntry(key = "finish_ad_id", description = "完成页面广告测试id")
    public static int finishAdId = 7687;

    @ConfigEntry(key = "fake_screen_ad_debug", description = "伪全屏广告是否使用测试ID")
    public static boolean fakeScreenAdDebug = false;

    @ConfigEntry(key = "fake_screen_ad_id", description = "伪全屏广告测试id")
    public static int fakeScreenAdId = 7564;

    @ConfigEntry(key = "float_ad_debug", description = "悬浮窗广告是否使用测试服务器")
    public static boolean floatAdDebug = false;

    @ConfigEntry(key = "is_vip", description = "是否VIP22")
    public static boolean isVip = false;

    @ConfigEntry(key = "is_info_test_server", description = "信息流是否测试服")
    public static boolean isInfoTestServer = false;

    /**
     * Properties keys are case-sensitive, so the file entry must match this mixed-case key
     * exactly.
     */
    @ConfigEntry(key = "is_Billing_Test_Server",description = "订阅SDK是否测服")
    public static boolean isBillingTestServer = false;


}
