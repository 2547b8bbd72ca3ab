// Stand-in for LiteOrm (com.litesuits.orm.LiteOrm): a small ORM over Android's SQLite. Each bean class
// is a table (@Table name, else the class name), each field a column (@Column name, else the field
// name; @Ignore, static and final fields are left out; superclass fields are included). Simple types
// are stored as SQL values (booleans as the text "true"/"false"), other types as JSON text.
// Tables are made, and new columns added, the first time a class is used. All values are bound as
// parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.litesuits.android.log.LogORM;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LiteOrm implements DataBase {

    private static final String TAG = "LiteOrm";
    private static final Map<Class<?>, EntityTable> TABLES = new ConcurrentHashMap<>();

    private final SQLiteOpenHelper mHelper;
    private final Set<String> mCheckedTables = new HashSet<>();
    private SQLiteDatabase mCheckedDb;

    private LiteOrm(Context context, String dbName) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The database version is fixed at 1 and onUpgrade does nothing, whereas the library takes
        // the version and an upgrade listener from its DataBaseConfig.
        mHelper = new SQLiteOpenHelper(app, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made when their bean class is first used.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    // ------------------------------------------------------------------ writes

    @Override
    public synchronized long save(Object entity) {
        if (entity == null) {
            return -1;
        }
        if (entity instanceof Collection) {
            return save((Collection<?>) entity);
        }
        try {
            EntityTable t = table(entity.getClass());
            SQLiteDatabase db = open(t);
            if (t.key != null && t.autoKey && t.isKeyUnset(entity)) {
                long id = db.insert(t.quotedName, null, t.toValues(entity, false));
                if (id != -1) {
                    t.setKey(entity, id);
                }
                log("save " + t.name + " -> " + id);
                return id;
            }
            long id = db.insertWithOnConflict(t.quotedName, null, t.toValues(entity, true),
                    SQLiteDatabase.CONFLICT_REPLACE);
            log("save(replace) " + t.name + " -> " + id);
            return id;
        } catch (SQLiteException e) {
            Log.e(TAG, "save failed", e);
            return -1;
        }
    }

    @Override
    public synchronized int save(Collection<?> collection) {
        return eachInTransaction(collection, o -> save(o) != -1 ? 1 : 0);
    }

    @Override
    public synchronized long insert(Object entity) {
        if (entity == null) {
            return -1;
        }
        try {
            EntityTable t = table(entity.getClass());
            SQLiteDatabase db = open(t);
            boolean assign = t.key != null && t.autoKey && t.isKeyUnset(entity);
            long id = db.insert(t.quotedName, null, t.toValues(entity, !assign));
            if (assign && id != -1) {
                t.setKey(entity, id);
            }
            log("insert " + t.name + " -> " + id);
            return id;
        } catch (SQLiteException e) {
            Log.e(TAG, "insert failed", e);
            return -1;
        }
    }

    @Override
    public synchronized int update(Object entity) {
        if (entity == null) {
            return 0;
        }
        if (entity instanceof Collection) {
            return update((Collection<?>) entity);
        }
        try {
            EntityTable t = table(entity.getClass());
            if (t.key == null) {
                return 0;
            }
            SQLiteDatabase db = open(t);
            int n = db.update(t.quotedName, t.toValues(entity, false), quote(t.key.column) + "=?",
                    new String[]{t.keyArg(entity)});
            log("update " + t.name + " -> " + n);
            return n;
        } catch (SQLiteException e) {
            Log.e(TAG, "update failed", e);
            return 0;
        }
    }

    @Override
    public synchronized int update(Collection<?> collection) {
        return eachInTransaction(collection, o -> update(o));
    }

    @Override
    public synchronized int delete(Object entity) {
        if (entity == null) {
            return 0;
        }
        if (entity instanceof Collection) {
            return delete((Collection<?>) entity);
        }
        try {
            EntityTable t = table(entity.getClass());
            if (t.key == null) {
                return 0;
            }
            SQLiteDatabase db = open(t);
            int n = db.delete(t.quotedName, quote(t.key.column) + "=?", new String[]{t.keyArg(entity)});
            log("delete " + t.name + " -> " + n);
            return n;
        } catch (SQLiteException e) {
            Log.e(TAG, "delete failed", e);
            return 0;
        }
    }

    @Override
    public synchronized int delete(Collection<?> collection) {
        return eachInTransaction(collection, o -> delete(o));
    }

    @Override
    public synchronized int delete(Class<?> claxx, WhereBuilder where) {
        if (where == null) {
            return 0;
        }
        try {
            EntityTable t = table(claxx);
            SQLiteDatabase db = open(t);
            int n = db.delete(t.quotedName, where.getWhere(), where.getWhereArgs());
            log("delete " + t.name + " where " + where.getWhere() + " -> " + n);
            return n;
        } catch (SQLiteException e) {
            Log.e(TAG, "delete failed", e);
            return 0;
        }
    }

    @Override
    public synchronized int delete(Class<?> claxx, long start, long end, String orderAscColumn) {
        if (end <= start || start < 0) {
            return 0;
        }
        try {
            EntityTable t = table(claxx);
            SQLiteDatabase db = open(t);
            String where = "rowid IN (SELECT rowid FROM " + t.quotedName + " ORDER BY " + quote(orderAscColumn)
                    + " ASC LIMIT CAST(? AS INTEGER) OFFSET CAST(? AS INTEGER))";
            int n = db.delete(t.quotedName, where, new String[]{String.valueOf(end - start), String.valueOf(start)});
            log("delete " + t.name + " [" + start + "," + end + ") by " + orderAscColumn + " -> " + n);
            return n;
        } catch (SQLiteException e) {
            Log.e(TAG, "delete failed", e);
            return 0;
        }
    }

    @Override
    public synchronized int deleteAll(Class<?> claxx) {
        try {
            EntityTable t = table(claxx);
            SQLiteDatabase db = open(t);
            int n = db.delete(t.quotedName, "1", null);
            log("deleteAll " + t.name + " -> " + n);
            return n;
        } catch (SQLiteException e) {
            Log.e(TAG, "deleteAll failed", e);
            return 0;
        }
    }

    // ------------------------------------------------------------------ reads

    @Override
    public synchronized <T> ArrayList<T> queryAll(Class<T> claxx) {
        return query(QueryBuilder.create(claxx));
    }

    @Override
    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        ArrayList<T> list = new ArrayList<>();
        if (qb == null) {
            return list;
        }
        WhereBuilder where = qb.getWhereBuilder();
        try {
            EntityTable t = table(qb.getQueryClass());
            SQLiteDatabase db = open(t);
            Cursor c = db.query(t.quotedName, null, where.getWhere(), where.getWhereArgs(), null, null,
                    qb.getOrderBy(), qb.getLimit());
            try {
                while (c.moveToNext()) {
                    list.add(qb.getQueryClass().cast(t.fromCursor(c)));
                }
            } finally {
                c.close();
            }
            log("query " + t.name + " where " + where.getWhere() + " -> " + list.size());
        } catch (SQLiteException e) {
            Log.e(TAG, "query failed", e);
        }
        return list;
    }

    @Override
    public synchronized <T> T queryById(String id, Class<T> claxx) {
        EntityTable t = table(claxx);
        if (t.key == null || id == null) {
            return null;
        }
        ArrayList<T> list = query(QueryBuilder.create(claxx).where(quote(t.key.column) + "=?", id).limit(0, 1));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public synchronized long queryCount(Class<?> claxx) {
        return queryCount(QueryBuilder.create(claxx));
    }

    @Override
    public synchronized long queryCount(QueryBuilder<?> qb) {
        if (qb == null) {
            return 0;
        }
        WhereBuilder where = qb.getWhereBuilder();
        try {
            EntityTable t = table(qb.getQueryClass());
            SQLiteDatabase db = open(t);
            return DatabaseUtils.queryNumEntries(db, t.quotedName, where.getWhere(), where.getWhereArgs());
        } catch (SQLiteException e) {
            Log.e(TAG, "queryCount failed", e);
            return 0;
        }
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return mHelper.getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        mHelper.close();
        mCheckedTables.clear();
        mCheckedDb = null;
    }

    // ------------------------------------------------------------------ tables

    /** One write on one bean; returns how many rows it counts for. */
    private interface EntityWrite {
        int apply(Object entity);
    }

    /** Runs the write on each bean of the collection in one transaction; returns the sum of the counts. */
    private int eachInTransaction(Collection<?> collection, EntityWrite write) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object o : collection) {
                count += write.apply(o);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    private static void log(String msg) {
        LogORM.i(TAG, msg);
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static EntityTable table(Class<?> claxx) {
        EntityTable t = TABLES.get(claxx);
        if (t == null) {
            t = new EntityTable(claxx);
            TABLES.put(claxx, t);
        }
        return t;
    }

    /** Opens the database and makes sure the bean's table and all its columns exist. */
    private SQLiteDatabase open(EntityTable t) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != mCheckedDb) {
            mCheckedTables.clear();
            mCheckedDb = db;
        }
        if (!mCheckedTables.contains(t.name)) {
            db.execSQL(t.createSql());
            Set<String> existing = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + t.quotedName + ")", null);
            try {
                int nameIdx = c.getColumnIndex("name");
                while (c.moveToNext()) {
                    existing.add(c.getString(nameIdx));
                }
            } finally {
                c.close();
            }
            for (Property p : t.properties) {
                if (!existing.contains(p.column)) {
                    db.execSQL("ALTER TABLE " + t.quotedName + " ADD COLUMN " + p.definition(false));
                }
            }
            mCheckedTables.add(t.name);
        }
        return db;
    }

    private static final int K_STRING = 0;
    private static final int K_INTEGER = 1;
    private static final int K_REAL = 2;
    private static final int K_BOOLEAN = 3;
    private static final int K_CHAR = 4;
    private static final int K_BLOB = 5;
    private static final int K_DATE = 6;
    private static final int K_ENUM = 7;
    private static final int K_JSON = 8;

    /** One field of a bean mapped to one column. */
    private static final class Property {
        final Field field;
        final String column;
        final int kind;
        final String defaultValue;
        final boolean unique;
        boolean key;
        boolean autoKey;

        Property(Field field) {
            this.field = field;
            field.setAccessible(true);
            Column c = field.getAnnotation(Column.class);
            column = c != null ? c.value() : field.getName();
            Default d = field.getAnnotation(Default.class);
            defaultValue = d != null ? d.value() : null;
            unique = field.isAnnotationPresent(Unique.class);
            kind = kindOf(field.getType());
        }

        private static int kindOf(Class<?> type) {
            if (type == String.class || CharSequence.class == type) return K_STRING;
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class) {
                return K_INTEGER;
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return K_REAL;
            }
            if (type == boolean.class || type == Boolean.class) return K_BOOLEAN;
            if (type == char.class || type == Character.class) return K_CHAR;
            if (type == byte[].class) return K_BLOB;
            if (Date.class.isAssignableFrom(type)) return K_DATE;
            if (type.isEnum()) return K_ENUM;
            return K_JSON;
        }

        String sqlType() {
            switch (kind) {
                case K_INTEGER:
                case K_DATE:
                    return "INTEGER";
                case K_REAL:
                    return "REAL";
                case K_BLOB:
                    return "BLOB";
                default:
                    return "TEXT";
            }
        }

        String definition(boolean inCreate) {
            StringBuilder sb = new StringBuilder(quote(column)).append(' ');
            if (inCreate && key && autoKey) {
                return sb.append("INTEGER PRIMARY KEY AUTOINCREMENT").toString();
            }
            sb.append(sqlType());
            if (inCreate && key) {
                return sb.append(" PRIMARY KEY").toString();
            }
            if (inCreate && unique) {
                sb.append(" UNIQUE");
            }
            if (defaultValue != null) {
                sb.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(defaultValue));
            }
            return sb.toString();
        }

        void put(ContentValues cv, Object entity) {
            String col = quote(column);
            Object v;
            try {
                v = field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (v == null) {
                cv.putNull(col);
                return;
            }
            switch (kind) {
                case K_INTEGER:
                    cv.put(col, ((Number) v).longValue());
                    break;
                case K_REAL:
                    cv.put(col, ((Number) v).doubleValue());
                    break;
                case K_BLOB:
                    cv.put(col, (byte[]) v);
                    break;
                case K_DATE:
                    cv.put(col, ((Date) v).getTime());
                    break;
                case K_ENUM:
                    cv.put(col, ((Enum<?>) v).name());
                    break;
                case K_JSON:
                    try {
                        cv.put(col, JSON.toJSONString(v));
                    } catch (RuntimeException e) {
                        Log.w(TAG, "cannot write " + column + " as JSON", e);
                        cv.putNull(col);
                    }
                    break;
                default: // string, boolean ("true"/"false"), char
                    cv.put(col, v.toString());
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void read(Cursor c, int idx, Object target) throws IllegalAccessException {
            Class<?> type = field.getType();
            if (c.isNull(idx)) {
                if (!type.isPrimitive()) {
                    field.set(target, null);
                }
                return;
            }
            switch (kind) {
                case K_INTEGER: {
                    long l = c.getLong(idx);
                    if (type == int.class || type == Integer.class) field.set(target, (int) l);
                    else if (type == short.class || type == Short.class) field.set(target, (short) l);
                    else if (type == byte.class || type == Byte.class) field.set(target, (byte) l);
                    else field.set(target, l);
                    break;
                }
                case K_REAL: {
                    double d = c.getDouble(idx);
                    if (type == float.class || type == Float.class) field.set(target, (float) d);
                    else field.set(target, d);
                    break;
                }
                case K_BOOLEAN: {
                    String s = c.getString(idx);
                    field.set(target, "true".equalsIgnoreCase(s) || "1".equals(s));
                    break;
                }
                case K_CHAR: {
                    String s = c.getString(idx);
                    if (s != null && !s.isEmpty()) field.set(target, s.charAt(0));
                    break;
                }
                case K_BLOB:
                    field.set(target, c.getBlob(idx));
                    break;
                case K_DATE:
                    field.set(target, new Date(c.getLong(idx)));
                    break;
                case K_ENUM:
                    try {
                        field.set(target, Enum.valueOf((Class<Enum>) type, c.getString(idx)));
                    } catch (IllegalArgumentException e) {
                        Log.w(TAG, "unknown " + type.getSimpleName() + " value in " + column);
                    }
                    break;
                case K_JSON:
                    try {
                        field.set(target, JSON.parseObject(c.getString(idx), field.getGenericType()));
                    } catch (RuntimeException e) {
                        Log.w(TAG, "cannot read " + column + " as " + field.getGenericType(), e);
                    }
                    break;
                default:
                    field.set(target, c.getString(idx));
            }
        }
    }

    /** The table of one bean class. */
    private static final class EntityTable {
        final Class<?> claxx;
        final String name;
        final String quotedName;
        final List<Property> properties = new ArrayList<>();
        Property key;
        boolean autoKey;

        EntityTable(Class<?> claxx) {
            this.claxx = claxx;
            Table table = claxx.getAnnotation(Table.class);
            name = table != null ? table.value() : claxx.getName().replace('.', '_');
            quotedName = quote(name);
            Set<String> columns = new HashSet<>();
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    Property p = new Property(f);
                    if (!columns.add(p.column)) {
                        continue; // a subclass field of the same column name wins
                    }
                    PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                    if (pk != null && key == null) {
                        p.key = true;
                        p.autoKey = pk.value() == PrimaryKey.AssignType.AUTO_INCREMENT;
                        key = p;
                        autoKey = p.autoKey;
                    }
                    properties.add(p);
                }
            }
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName).append(" (");
            for (int i = 0; i < properties.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(properties.get(i).definition(true));
            }
            return sb.append(')').toString();
        }

        ContentValues toValues(Object entity, boolean withKey) {
            ContentValues cv = new ContentValues();
            for (Property p : properties) {
                if (p.key && !withKey) continue;
                p.put(cv, entity);
            }
            return cv;
        }

        boolean isKeyUnset(Object entity) {
            Object v = keyValue(entity);
            return v == null || (v instanceof Number && ((Number) v).longValue() == 0);
        }

        String keyArg(Object entity) {
            return String.valueOf(keyValue(entity));
        }

        private Object keyValue(Object entity) {
            try {
                return key.field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void setKey(Object entity, long id) {
            Class<?> type = key.field.getType();
            try {
                if (type == int.class || type == Integer.class) key.field.set(entity, (int) id);
                else if (type == long.class || type == Long.class) key.field.set(entity, id);
                else if (type == String.class) key.field.set(entity, String.valueOf(id));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Object fromCursor(Cursor c) {
            Object o = newInstance();
            for (Property p : properties) {
                int idx = c.getColumnIndex(p.column);
                if (idx < 0) continue;
                try {
                    p.read(c, idx, o);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return o;
        }

        /** Uses the no-argument constructor, else the shortest one with zero/false/null arguments. */
        private Object newInstance() {
            try {
                Constructor<?> best = null;
                for (Constructor<?> ctor : claxx.getDeclaredConstructors()) {
                    if (best == null || ctor.getParameterTypes().length < best.getParameterTypes().length) {
                        best = ctor;
                    }
                }
                if (best == null) {
                    throw new IllegalStateException("no constructor in " + claxx);
                }
                best.setAccessible(true);
                Class<?>[] types = best.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = defaultOf(types[i]);
                }
                return best.newInstance(args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + claxx.getName(), e);
            }
        }

        private static Object defaultOf(Class<?> type) {
            if (!type.isPrimitive()) return null;
            if (type == boolean.class) return false;
            if (type == char.class) return '\0';
            if (type == long.class) return 0L;
            if (type == float.class) return 0f;
            if (type == double.class) return 0d;
            if (type == short.class) return (short) 0;
            if (type == byte.class) return (byte) 0;
            return 0;
        }
    }
}
