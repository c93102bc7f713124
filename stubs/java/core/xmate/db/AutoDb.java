// Stand-in for the xmate AutoDb: a SQLite database whose version is the number of upgrade steps;
// opening it runs each step not yet applied, in list order.
package core.xmate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.List;

public abstract class AutoDb {
    public interface IVersion {
        void onUpgrade(DbManager dbManager) throws DbException;
    }

    private final SQLiteOpenHelper mHelper;
    private DbManager mManager;

    public AutoDb(Context context, String dbName, final List<Class<? extends IVersion>> versions) {
        final List<Class<? extends IVersion>> steps = new ArrayList<>(versions);
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, Math.max(1, steps.size())) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                upgrade(db, 0, steps.size());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                upgrade(db, oldVersion, newVersion);
            }

            private void upgrade(SQLiteDatabase db, int from, int to) {
                DbManager manager = new DbManager(db);
                for (int i = from; i < to && i < steps.size(); i++) {
                    try {
                        steps.get(i).newInstance().onUpgrade(manager);
                    } catch (Exception e) {
                        throw new IllegalStateException("Upgrade step " + steps.get(i) + " failed", e);
                    }
                }
            }
        };
    }

    public synchronized DbManager get() {
        if (mManager == null) {
            mManager = new DbManager(mHelper.getWritableDatabase());
        }
        return mManager;
    }
}
