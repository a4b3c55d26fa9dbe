/*
 * Keeps one process-wide SQLiteOpenHelper in instance and exposes static query and write methods
 * that all go through it, so init must run before any of them or they throw NullPointerException.
 * Creating tables, upgrading and mapping between entities and rows are delegated to the ICallBack:
 * writes fill ContentValues through assignValuesByEntity, and reads turn each cursor row into an
 * object through newEntityByCursor. The static methods are synchronized on the class, so calls
 * through them run one at a time.
 */
package com.nordaria.xiaofang.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

//一个SQLiteOpenHelper上的静态数据库操作，表结构和实体转换由ICallBack提供
public class LouSQLite extends SQLiteOpenHelper {
    private static LouSQLite instance;
    private final ICallBack callBack;

    public interface ICallBack {
        String getDatabaseName();

        List<String> createTablesSQL();

        int getVersion();

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        <T> void assignValuesByEntity(String tableName, T t, ContentValues values);

        Object newEntityByCursor(String tableName, Cursor cursor);
    }

    private LouSQLite(Context context, ICallBack callBack) {
        super(context, callBack.getDatabaseName(), null, callBack.getVersion());
        this.callBack = callBack;
    }

    /**
     * A second init closes the previous helper before replacing it, and the application context is
     * kept so the helper does not hold on to an activity.
     */
    public static synchronized void init(Context context, ICallBack callBack) {
        if (instance != null) {
            instance.close();
        }
        instance = new LouSQLite(context.getApplicationContext(), callBack);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new, executing each statement in list order.
        for (String sql : callBack.createTablesSQL()) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callBack.onUpgrade(db, oldVersion, newVersion);
    }

    private static <T> ContentValues values(String table, T entity) {
        ContentValues values = new ContentValues();
        instance.callBack.assignValuesByEntity(table, entity, values);
        return values;
    }

    /**
     * Runs sql with args bound to its ? placeholders; table only tells newEntityByCursor which
     * mapping to use. No matching rows give an empty list, and the cursor is closed even if the
     * mapping throws.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ArrayList<T> query(String table, String sql, String[] args) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = instance.getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add((T) instance.callBack.newEntityByCursor(table, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * SQLite's replace deletes any row that clashes on a primary or unique key, then inserts this
     * one.
     */
    public static synchronized <T> void replace(String table, T entity) {
        instance.getWritableDatabase().replace(table, null, values(table, entity));
    }

    public static synchronized <T> void replace(String table, List<T> entities) {
        if (entities == null) {
            return;
        }
        SQLiteDatabase db = instance.getWritableDatabase();
        // One transaction covers the whole list: if any entity's mapping throws before
        // setTransactionSuccessful, endTransaction rolls back every row written so far.
        db.beginTransaction();
        try {
            for (T entity : entities) {
                db.replace(table, null, values(table, entity));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static synchronized <T> void update(String table, T entity, String where, String[] args) {
        instance.getWritableDatabase().update(table, values(table, entity), where, args);
    }

    public static synchronized void delete(String table, String where, String[] args) {
        instance.getWritableDatabase().delete(table, where, args);
    }

    /**
     * A null where clause deletes every row but keeps the table.
     */
    public static synchronized void deleteFrom(String table) {
        instance.getWritableDatabase().delete(table, null, null);
    }
}
