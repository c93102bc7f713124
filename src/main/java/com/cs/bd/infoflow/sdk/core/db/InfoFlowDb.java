/*
 * Opens the single process-wide database "infoflow_sdk.db" through AutoDb and hands it the ordered
 * list of upgrade steps built in the static block. Each step creates its two tables only if they
 * are missing.
 */
package com.cs.bd.infoflow.sdk.core.db;

import android.content.Context;

import core.xmate.db.DbException;
import core.xmate.db.DbManager;

import java.util.ArrayList;
import java.util.List;

public class InfoFlowDb extends BaseInfoFlowDb {

    private static volatile InfoFlowDb instance;

    /**
     * Filled once in the static block, V1 then V2; the constructor passes it to the base class.
     */
    private static final List<Class<? extends IVersion>> upgradeVersions = new ArrayList<Class<? extends IVersion>>();

    static {
        upgradeVersions.add(UpgradeToV1.class);
        upgradeVersions.add(UpgradeToV2.class);
    }

    public static InfoFlowDb getInstance(Context context) {
        if (instance == null) {
            synchronized (InfoFlowDb.class) {
                if (instance == null) {
                    instance = new InfoFlowDb(context);
                }
            }
        }
        return instance;
    }


    private InfoFlowDb(Context context) {
        super(context, "infoflow_sdk.db", upgradeVersions);
    }

    public static class UpgradeToV1 implements IVersion {

        @Override
        public void onUpgrade(DbManager dbManager) throws DbException {
            // Creating only missing tables lets this step run against a database that already has
            // them.
            dbManager.createTableIfNotExist(ActionPropertiesV1.class);
            dbManager.createTableIfNotExist(WatchPropertiesV1.class);
        }
    }

    /**
     * <p>类描述：数据库升级到V2，增加字段 position{@link WatchPropertiesV2#COL_POSITION},
     * {@link ActionPropertiesV2#COL_POSITION}
     */
    public static class UpgradeToV2 implements IVersion {

        @Override
        public void onUpgrade(DbManager dbManager) throws DbException {
            // Adds the V2 tables beside the V1 ones; nothing here drops the V1 tables or copies
            // rows from them.
            dbManager.createTableIfNotExist(ActionPropertiesV2.class);
            dbManager.createTableIfNotExist(WatchPropertiesV2.class);
        }
    }
}
