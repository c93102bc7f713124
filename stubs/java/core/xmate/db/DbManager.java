// Stand-in for the xmate DbManager: stores the @Column fields of @Table classes in SQLite by
// reflection (create table, insert, read all, delete by id).
package core.xmate.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import core.xmate.db.annotation.Column;
import core.xmate.db.annotation.Table;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbManager {
    private final SQLiteDatabase mDb;

    DbManager(SQLiteDatabase db) {
        mDb = db;
    }

    private static String table(Class<?> cls) throws DbException {
        Table table = cls.getAnnotation(Table.class);
        if (table == null) {
            throw new DbException(cls + " has no @Table");
        }
        return table.name();
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> cls) throws DbException {
        for (Field f : columns(cls)) {
            if (f.getAnnotation(Column.class).isId()) {
                return f;
            }
        }
        throw new DbException(cls + " has no id column");
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    public void createTableIfNotExist(Class<?> cls) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(cls)).append("\" (");
        boolean first = true;
        for (Field f : columns(cls)) {
            Column c = f.getAnnotation(Column.class);
            sql.append(first ? "" : ", ").append('"').append(c.name()).append("\" ").append(sqlType(f.getType()));
            if (c.isId()) {
                sql.append(" PRIMARY KEY").append(c.autoGen() ? " AUTOINCREMENT" : "");
            }
            first = false;
        }
        try {
            mDb.execSQL(sql.append(')').toString());
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        Class<?> cls = entity.getClass();
        createTableIfNotExist(cls);
        ContentValues values = new ContentValues();
        Field autoId = null;
        try {
            for (Field f : columns(cls)) {
                Column c = f.getAnnotation(Column.class);
                if (c.isId() && c.autoGen()) {
                    autoId = f;
                    continue;
                }
                Object v = f.get(entity);
                if (v == null) {
                    values.putNull(c.name());
                } else if (v instanceof Boolean) {
                    values.put(c.name(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Number) {
                    if (v instanceof Double || v instanceof Float) {
                        values.put(c.name(), ((Number) v).doubleValue());
                    } else {
                        values.put(c.name(), ((Number) v).longValue());
                    }
                } else {
                    values.put(c.name(), v.toString());
                }
            }
            long rowId = mDb.insertOrThrow(table(cls), null, values);
            if (autoId != null) {
                if (autoId.getType() == int.class || autoId.getType() == Integer.class) {
                    autoId.set(entity, (int) rowId);
                } else {
                    autoId.set(entity, rowId);
                }
            }
        } catch (DbException e) {
            throw e;
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> cls) throws DbException {
        createTableIfNotExist(cls);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = mDb.query(table(cls), null, null, null, null, null, null)) {
            List<Field> fields = columns(cls);
            while (cursor.moveToNext()) {
                java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
                ctor.setAccessible(true);
                T entity = ctor.newInstance();
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) {
                        f.set(entity, cursor.getInt(index));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, cursor.getLong(index));
                    } else if (t == short.class || t == Short.class) {
                        f.set(entity, cursor.getShort(index));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, cursor.getInt(index) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(entity, cursor.getFloat(index));
                    } else if (t == double.class || t == Double.class) {
                        f.set(entity, cursor.getDouble(index));
                    } else {
                        f.set(entity, cursor.getString(index));
                    }
                }
                result.add(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Throwable e) {
            throw new DbException(e);
        }
        return result;
    }

    public void delete(Object entity) throws DbException {
        Class<?> cls = entity.getClass();
        Field id = idField(cls);
        try {
            mDb.delete(table(cls), "\"" + id.getAnnotation(Column.class).name() + "\" = ?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }
}
