/*
 * Thin base that passes a database name and the list of upgrade-step classes straight to AutoDb.
 */
package com.cs.bd.infoflow.sdk.core.db;

import android.content.Context;

import core.xmate.db.AutoDb;

import java.util.List;

public abstract class BaseInfoFlowDb extends AutoDb {
    public BaseInfoFlowDb(Context context, String name, List<Class<? extends IVersion>> list) {
        super(context, name, list);
    }
}
