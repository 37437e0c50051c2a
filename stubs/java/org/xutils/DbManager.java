// Stand-in for xUtils3: entity tables over Android's SQLite (one table per class, fields as columns, "id" as key).
package org.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbManager {
    private static final Map<String, DbManager> OPEN = new HashMap<>();
    private final Context context;
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    public static class DaoConfig {
        private String dbName = "xUtils.db";

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public String getDbName() {
            return dbName;
        }
    }

    private DbManager(Context context, String name) {
        this.context = context;
        db = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    static synchronized DbManager open(Context context, DaoConfig config) {
        DbManager m = OPEN.get(config.getDbName());
        if (m == null || m.context != context || !m.db.isOpen()) {
            m = new DbManager(context, config.getDbName());
            OPEN.put(config.getDbName(), m);
        }
        return m;
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        table(entityType);
        return new Selector<>(this, entityType);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null);
    }

    public void save(Object entity) throws DbException {
        Field id = column(entity.getClass(), "id");
        try {
            ContentValues cv = values(entity, null);
            Object old = id == null ? null : id.get(entity);
            if (old != null && ((Number) old).longValue() != 0) cv.put(id.getName(), ((Number) old).longValue());
            long row = db.insertOrThrow(table(entity.getClass()), null, cv);
            if (id != null) id.set(entity, id.getType() == long.class || id.getType() == Long.class ? (Object) row : (Object) (int) row);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity, String... columns) throws DbException {
        Field id = column(entity.getClass(), "id");
        if (id == null) throw new DbException("no id field in " + entity.getClass().getName());
        try {
            ContentValues cv = values(entity, columns.length == 0 ? null : columns);
            db.update(table(entity.getClass()), cv, "id=?", new String[]{String.valueOf(id.get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType) throws DbException {
        try {
            db.delete(table(entityType), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Rows of the class, optionally filtered by "where" with one bound value; an empty list when none. */
    public <T> List<T> query(Class<T> type, String where, String value, String limit) throws DbException {
        List<T> list = new ArrayList<>();
        try (Cursor c = db.query(table(type), null, where, value == null ? null : new String[]{value}, null, null, "rowid", limit)) {
            while (c.moveToNext()) {
                java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                T e = ctor.newInstance();
                for (Field f : fields(type)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(e, c.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(e, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(e, c.getLong(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(e, c.getInt(i) != 0);
                    else if (t == float.class || t == Float.class) f.set(e, c.getFloat(i));
                    else f.set(e, c.getDouble(i));
                }
                list.add(e);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    /** The field stored in the named column (names compare case-insensitively, as SQLite's do). */
    public static Field column(Class<?> type, String name) {
        for (Field f : fields(type)) if (f.getName().equalsIgnoreCase(name)) return f;
        return null;
    }

    private String table(Class<?> type) throws DbException {
        String name = type.getSimpleName();
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
            boolean first = true;
            for (Field f : fields(type)) {
                Class<?> t = f.getType();
                String kind = t == String.class ? "TEXT" : t == double.class || t == Double.class || t == float.class || t == Float.class ? "REAL" : "INTEGER";
                sql.append(first ? "" : ", ").append('"').append(f.getName()).append("\" ")
                        .append(f.getName().equalsIgnoreCase("id") ? "INTEGER PRIMARY KEY AUTOINCREMENT" : kind);
                first = false;
            }
            try {
                db.execSQL(sql.append(')').toString());
            } catch (Exception e) {
                tables.remove(type);
                throw new DbException(e);
            }
        }
        return name;
    }

    private ContentValues values(Object entity, String[] columns) throws IllegalAccessException, DbException {
        List<Field> chosen = new ArrayList<>();
        if (columns == null) {
            for (Field f : fields(entity.getClass())) if (!f.getName().equalsIgnoreCase("id")) chosen.add(f);
        } else {
            for (String col : columns) {
                Field f = column(entity.getClass(), col);
                if (f == null) throw new DbException("no column " + col + " in " + entity.getClass().getName());
                chosen.add(f);
            }
        }
        ContentValues cv = new ContentValues();
        for (Field f : chosen) {
            Object v = f.get(entity);
            if (v == null) cv.putNull(f.getName());
            else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
            else if (v instanceof Double || v instanceof Float) cv.put(f.getName(), ((Number) v).doubleValue());
            else if (v instanceof Number) cv.put(f.getName(), ((Number) v).longValue());
            else cv.put(f.getName(), v.toString());
        }
        return cv;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                Class<?> t = f.getType();
                boolean simple = t.isPrimitive() && t != char.class && t != byte.class && t != short.class
                        || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class;
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || !simple) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
