/*
 * Loads an optional plain-text settings file of "key:value" lines once per process, answers typed
 * flag and id queries from the cached map, and checks a lock through FileLock. The constructor
 * fixes which file is read. It takes the file under internal files storage if that exists at the
 * time, otherwise the one under external files storage, otherwise none. getLocalConfig parses that
 * file on its first call, and every accessor goes through it, so the file is read at most once per
 * instance. disableClInfoFlow writes the current entries plus a disabling flag to the internal
 * file, which a later construction will then prefer.
 */
package com.cs.bd.infoflow.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.infoflow.sdk.core.util.ConfigWriter;
import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.FileLock;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.StringUtils2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class InfoFlowLocalConfig {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile InfoFlowLocalConfig instance = null;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static InfoFlowLocalConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (InfoFlowLocalConfig.class) {
                if (instance == null) {
                    instance = new InfoFlowLocalConfig(context);
                }
            }
        }
        return instance;
    }

    private final Context appContext;
    /**
     * Null until the first getLocalConfig call; once assigned it is never replaced, so later
     * changes to the file are not seen by this instance.
     */
    private volatile Map<String, String> configCache;
    /**
     * activeConfigFile is null when neither file existed at construction time.
     */
    private final File configFile, externalConfigFile, activeConfigFile;
    private final FileLock lockFile;

    private InfoFlowLocalConfig(Context context) {
        appContext = context.getApplicationContext();
        File dir = new File(appContext.getFilesDir(), "configs/cl_infoflow");
        String lockFileAbsPath = dir.getAbsolutePath() + File.separator + "running.lck";
        InfoFlowLog.debug("InfoFlowLocalConfig", "InfoFlowLocalConfig: 信息流本地进程锁文件绝对路径：" + lockFileAbsPath);
        lockFile = FileLock.obtain(lockFileAbsPath);
        configFile = new File(dir, "config.cfg");
        File externalRoot = new File(appContext.getExternalFilesDir(null), "configs/cl_infoflow");
        externalConfigFile = new File(externalRoot, "config.cfg");
        // Prefer the internal config file, fall back to the external one
        InfoFlowLog.debug("InfoFlowLocalConfig", "InfoFlowLocalConfig: 检查应用内部本地配置文件："
                + configFile.getAbsolutePath());
        // Existence is checked only here; a file that appears later is not picked up by this
        // instance.
        if (configFile.isFile()) {
            InfoFlowLog.debug("InfoFlowLocalConfig", "InfoFlowLocalConfig: 应用内部本地配置文件存在");
            activeConfigFile = configFile;
        } else {
            InfoFlowLog.debug("InfoFlowLocalConfig", "InfoFlowLocalConfig: 检查外置配置文件："
                    + externalConfigFile.getAbsolutePath());
            if (externalConfigFile.isFile()) {
                InfoFlowLog.debug("InfoFlowLocalConfig", "InfoFlowLocalConfig: 外置配置文件存在：");
                activeConfigFile = externalConfigFile;
            } else {
                InfoFlowLog.debug("InfoFlowLocalConfig", "InfoFlowLocalConfig: 不存在本地配置文件");
                activeConfigFile = null;
            }
        }
    }

    public boolean isRunning() {
        return lockFile.isLocked();
    }

    public Map<String, String> getLocalConfig() {
        if (configCache == null) {
            synchronized (this) {
                if (configCache == null) {
                    Map<String, String> map = new HashMap<String, String>();
                    // The file is checked again because it may have been removed since
                    // construction; an empty map is cached in that case too.
                    if (activeConfigFile == null || !activeConfigFile.isFile()) {
                        configCache = map;
                        return map;
                    }
                    FileReader reader = null;
                    BufferedReader bufferedReader = null;
                    try {
                        reader = new FileReader(activeConfigFile);
                        bufferedReader = new BufferedReader(reader);
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            if (TextUtils.isEmpty(line) || !line.contains(":")) {
                                continue;
                            }
                            // Every colon splits, but only the first two pieces are kept: the line
                            // "a:b:c" gives key "a" and value "b".
                            String[] args = line.split(":");
                            String key = DataUtil.trimOrNull(DataUtil.getOrNull(args, 0));
                            String value = DataUtil.trimOrNull(DataUtil.getOrNull(args, 1));
                            // Pairs with a blank key or value are dropped, and a repeated key
                            // keeps its last value.
                            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                                continue;
                            }
                            map.put(key, value);
                            InfoFlowLog.debug("InfoFlowLocalConfig", "getLocalConfig: 读取本地配置:"
                                    + key + "=" + value);
                        }
                    } catch (Throwable e) {
                        // Any failure ends parsing; the pairs read before it are still cached
                        // below.
                        InfoFlowLog.debugWithThrowable("InfoFlowLocalConfig", "getLocalConfig: "
                                + "读取本地配置发生异常:", e);
                    } finally {
                        closeQuietly(reader);
                        closeQuietly(bufferedReader);
                    }
                    // Cached even after a failure, so a bad read is not retried for the life of
                    // the instance.
                    configCache = map;
                }
            }
        }
        return configCache;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
                // ignore
            }
        }
    }

    /**
     * Only the exact text "false" disables; a missing key or a value such as "FALSE" or "0" counts
     * as enabled.
     */
    public boolean isClInfoFlowEnabled() {
        String s = getLocalConfig()
                .get("cl_infoflow_enable");
        return !Boolean.FALSE.toString().equals(s);
    }

    /**
     * -1 is passed as the fallback for a missing or non-numeric value; getInnerTestAdId below
     * works the same way.
     */
    public int getPushTestAdId() {
        String pushTestAdId = getLocalConfig()
                .get("push_test_ad_id");
        return DataUtil.parseInt(pushTestAdId, -1);
    }

    public int getInnerTestAdId() {
        String innerTestAdId = getLocalConfig()
                .get("inner_test_ad_id");
        return DataUtil.parseInt(innerTestAdId, -1);
    }

    /**
     * Only the exact text "true" turns this on; anything else, including a missing key, gives
     * false.
     */
    public boolean isInfiniteOutPush() {
        String infiniteOutPush = getLocalConfig()
                .get("infinite_out_push");
        return Boolean.TRUE.toString().equals(infiniteOutPush);
    }

    public void disableClInfoFlow() {
        InfoFlowLog.debug("InfoFlowLocalConfig", "disableClInfoFlow: 尝试禁用充电锁内部信息流");
        ConfigWriter writer = new ConfigWriter();
        // Starts from a copy so the cached map is untouched; entries are written in HashMap
        // iteration order, one key:value per line.
        Map<String, String> replaceMap = new HashMap<String, String>(getLocalConfig());
        replaceMap.put("cl_infoflow_enable", Boolean.FALSE.toString());
        for (Map.Entry<String, String> entry : replaceMap.entrySet()) {
            writer.append(entry.getKey(), ":", entry.getValue());
        }
        InfoFlowLog.debug("InfoFlowLocalConfig", "disableClInfoFlow: 写入文件位置："
                + configFile.getAbsolutePath());
        try {
            // Always targets the internal file, even when the pairs came from the external one,
            // and the cache keeps the old flag until a new instance reads the file.
            StringUtils2.writeToFile(configFile, writer.toString());
            InfoFlowLog.debug("InfoFlowLocalConfig", "disableClInfoFlow: 成功写入内部配置文件："
                    + writer);
        } catch (IOException e) {
            InfoFlowLog.debugWithThrowable("InfoFlowLocalConfig", "disableClInfoFlow: 写入配置文件时发生异常", e);
        }
    }

    public boolean isUsePushAbHourAsMinute() {
        String value = getLocalConfig().get("use_push_ab_hour_as_mintue");
        return DataUtil.parseBoolean(value, false);
    }

}
