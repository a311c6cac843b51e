/*
 * Stores and reads annotated beans in one SQLite file, "library.db", by reflection over public
 * @Column fields. Each public method goes through db(), which creates the bean's table the first
 * time this instance touches it; values() then turns fields into ContentValues for writes, while
 * findById maps cursor columns back onto a new bean. Reads and writes key on the field whose
 * @Column has isId set. Failures inside these steps are wrapped in DbException, and the EventBus
 * post follows only a write that did not throw.
 */
package com.dorrirel.library.utils;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrirel.library.App;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.db.DbException;
import com.dorrirel.library.db.annotation.Column;
import com.dorrirel.library.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * A small object store in SQLite for beans marked with @Table and @Column. Only the @Column
 * fields are stored (String, int and long), one row per id value; the table is created on first
 * use. After every write an EventBusInfo tagged with the bean's class name is posted, so screens
 * showing that bean can reload it.
 */
public class DBUtils {
    private static DBUtils instance;

    private final Application app;
    private final SQLiteOpenHelper helper;
    /**
     * Tables this instance has already created, so db() skips the CREATE statement after its first
     * call per table; IF NOT EXISTS keeps that first call harmless when the file already holds the
     * table.
     */
    private final Set<String> createdTables = new HashSet<String>();

    private DBUtils(Application app) {
        this.app = app;
        // Version 1 with empty onCreate and onUpgrade: no schema lives here, since db() makes each
        // table on demand.
        helper = new SQLiteOpenHelper(app, "library.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DBUtils getInstance() {
        // A new Application (a new process, or a new test) gets its own database.
        if (instance == null || instance.app != App.app()) {
            instance = new DBUtils(App.app());
        }
        return instance;
    }

    /**
     * The row whose id equals idValue, or null when there is none (or idValue is null).
     */
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        if (idValue == null) {
            return null;
        }
        try {
            // The id is bound as its String.valueOf text, so 42L is sent as "42"; quoting the
            // column name lets it be any SQL word.
            Cursor cursor = db(entityType).query(tableName(entityType), null,
                    quote(idField(entityType).getAnnotation(Column.class).name()) + "=?",
                    new String[]{String.valueOf(idValue)}, null, null, null);
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // The bean class needs an accessible no-argument constructor; a newInstance
                // failure surfaces as DbException.
                T entity = entityType.newInstance();
                for (Field field : columns(entityType)) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    Class<?> type = field.getType();
                    // A NULL column leaves the field at the value the constructor gave it.
                    if (cursor.isNull(index)) {
                        continue;
                    } else if (type == int.class || type == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else {
                        // Every type other than int and long is read as a String, matching the
                        // TEXT columns db() creates for them.
                        field.set(entity, cursor.getString(index));
                    }
                }
                return entity;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Inserts the bean, or replaces the row with the same id.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            // CONFLICT_REPLACE deletes the row holding the same primary key and inserts a new one,
            // so every column comes from the bean, nulls included.
            db(entity.getClass()).insertWithOnConflict(tableName(entity.getClass()), null,
                    values(entity, null), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw new DbException(e);
        }
        EventBus.getDefault().post(new EventBusInfo(entity.getClass().getName()));
    }

    /**
     * Writes only the named columns into the row with the bean's id. A null bean is ignored.
     */
    public void update(Object entity, String... columnNames) throws DbException {
        if (entity == null) {
            return;
        }
        try {
            Field id = idField(entity.getClass());
            // An empty columnNames gives empty ContentValues, which SQLiteDatabase.update rejects
            // with an exception, ending as a DbException; no row with that id means zero rows
            // change without error, and the event is still posted.
            db(entity.getClass()).update(tableName(entity.getClass()), values(entity, columnNames),
                    quote(id.getAnnotation(Column.class).name()) + "=?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
        EventBus.getDefault().post(new EventBusInfo(entity.getClass().getName()));
    }

    private SQLiteDatabase db(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(type);
        if (!createdTables.contains(table)) {
            // For @Column(name="id", isId=true) long id and @Column(name="name") String name in
            // table "user" this builds CREATE TABLE IF NOT EXISTS "user" ("id" INTEGER PRIMARY
            // KEY, "name" TEXT), in getFields order.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
            List<Field> fields = columns(type);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Column column = field.getAnnotation(Column.class);
                Class<?> t = field.getType();
                boolean number = t == int.class || t == Integer.class || t == long.class || t == Long.class;
                sql.append(i == 0 ? "" : ", ").append(quote(column.name())).append(number ? " INTEGER" : " TEXT");
                if (column.isId()) {
                    sql.append(" PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(")").toString());
            createdTables.add(table);
        }
        return db;
    }

    private static ContentValues values(Object entity, String[] onlyColumns) throws IllegalAccessException {
        // Null means every @Column field; otherwise only fields whose column name is listed are
        // written.
        List<String> only = onlyColumns == null ? null : Arrays.asList(onlyColumns);
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            String name = field.getAnnotation(Column.class).name();
            if (only != null && !only.contains(name)) {
                continue;
            }
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // getFields returns only public fields, inherited ones included, so non-public @Column
        // fields are never stored.
        for (Field field : type.getFields()) {
            if (field.getAnnotation(Column.class) != null) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            // The first field with isId set is the key; a bean without one fails here.
            if (field.getAnnotation(Column.class).isId()) {
                return field;
            }
        }
        throw new IllegalArgumentException("no id column in " + type.getName());
    }

    private static String tableName(Class<?> type) {
        // A class without @Table makes getAnnotation return null and this call throw.
        return type.getAnnotation(Table.class).name();
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
