/*
 * Stores tracking events in one SQLite table, each row holding a type, a timestamp, a JSON text
 * and a state flag. Rows enter through insert with state 0. They are read back per type, newest
 * first, by queryByType, which merges the timestamp and state into each JSON payload. They leave
 * through deleteByIds, or updateStateByIds flags them with state 1. Any schema version change, up
 * or down, drops the table and recreates it empty, so stored events are lost.
 */
package com.netease.datatracking.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.netease.datatracking.EventItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";
    private static final String TABLE_NAME = "event";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_EVENT_TYPE = "type";
    private static final String COLUMN_EVENT_TIMESTAMP = "timestamp";
    private static final String COLUMN_EVENT_TEXT = "text";
    private static final String COLUMN_EVENT_STATE = "state";
    /**
     * The five placeholders take, in order, the table name and the id, type, timestamp, text and
     * state columns; AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER)";
    private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS %s";
    private static final String SQL_QUERY_COUNT = "SELECT COUNT(*) FROM %s";
    private static final String SQL_QUERY_COUNT_BY_TYPE = "SELECT COUNT(*) FROM %s WHERE %s = ?";
    /**
     * Placeholders take four selected columns, the table, the filter column, the order column, ASC
     * or DESC, and the row limit; only the type value is bound as a parameter, while the limit is
     * formatted into the SQL text.
     */
    private static final String SQL_QUERY_EVENTS_BY_TYPE = "SELECT %s,%s,%s,%s FROM %s WHERE %s = ? ORDER BY %s %s LIMIT %s";
    private static final String SQL_DELETE = "%s = ?";
    private static final String SQL_QUERY_LAST_REPORT = "SELECT %s FROM %s WHERE %s = ? and %s = ? ORDER BY %s DESC LIMIT %s";
    private static final String SQL_QUERY_LOG = "SELECT %s,%s,%s,%s FROM %s WHERE %s = ? OR %s = ? ORDER BY %s DESC LIMIT %s";
    private static final String SQL_UPDATE = "%s = ?";
    private static final String SEQ_TYPE_ASC = "ASC";
    private static final String SEQ_TYPE_DESC = "DESC";
    /**
     * State 0 marks a normal stored event and state 1 one flagged as suspect by updateStateByIds;
     * queryByType exposes this value as the status field.
     */
    private static final int EVENT_STATE_DEFAULT = 0;
    private static final int EVENT_STATE_SUSPECT = 1;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 建表
        db.execSQL(String.format(SQL_CREATE_TABLE, TABLE_NAME, COLUMN_ID, COLUMN_EVENT_TYPE, COLUMN_EVENT_TIMESTAMP, COLUMN_EVENT_TEXT, COLUMN_EVENT_STATE));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 版本更新时，丢弃旧表，重新建表
        db.execSQL(String.format(SQL_DROP_TABLE, TABLE_NAME));
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 版本降级时，丢弃表，重新建表
        db.execSQL(String.format(SQL_DROP_TABLE, TABLE_NAME));
        onCreate(db);
    }

    /**
     * Returns false without touching the database for a null or empty text; otherwise stores the
     * row with the default state and returns whether SQLite assigned a row id, since insert yields
     * -1 on failure. The text is not checked to be JSON here, but queryByType later skips rows
     * whose text fails to parse.
     */
    public boolean insert(int type, long timestamp, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_EVENT_TYPE, type);
        contentValues.put(COLUMN_EVENT_TIMESTAMP, timestamp);
        contentValues.put(COLUMN_EVENT_TEXT, text);
        contentValues.put(COLUMN_EVENT_STATE, EVENT_STATE_DEFAULT);
        return database.insert(TABLE_NAME, null, contentValues) != -1;
    }

    /**
     * 查询总记录
     */
    public long queryCount() {
        long result = 0;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(String.format(SQL_QUERY_COUNT, TABLE_NAME), null);
        // COUNT(*) yields one row, so the 0 default holds only if the cursor comes back empty.
        if (cursor.moveToNext()) {
            result = cursor.getLong(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 根据类型查询表中type类型的数据
     *
     * @param type - 事件类型
     * @return - 事件数
     */
    public long queryCountByType(int type) {
        long result = 0;
        SQLiteDatabase database = getReadableDatabase();
        // The type is passed as its decimal string in the bound argument array.
        Cursor cursor = database.rawQuery(String.format(SQL_QUERY_COUNT_BY_TYPE, TABLE_NAME, COLUMN_EVENT_TYPE), new String[]{type + ""});
        if (cursor.moveToNext()) {
            result = cursor.getLong(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 根据type查询表中type类型的数据
     *
     * @param type - 事件类型
     * @param limit - 事件条数
     * @return - 事件数据
     */
    public List<EventItem> queryByType(int type, int limit) {
        List<EventItem> result = new ArrayList<>();
        // A zero or negative limit returns an empty list before any query runs.
        if (limit <= 0) {
            return result;
        }
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();
        try {
            // Selects id, timestamp, text and state of rows of this type, latest timestamp first,
            // capped at limit rows; for example type 2 with limit 50 returns at most 50 rows
            // ordered by timestamp DESC.
            cursor = database.rawQuery(String.format(SQL_QUERY_EVENTS_BY_TYPE, COLUMN_ID, COLUMN_EVENT_TIMESTAMP, COLUMN_EVENT_TEXT, COLUMN_EVENT_STATE, TABLE_NAME, COLUMN_EVENT_TYPE, COLUMN_EVENT_TIMESTAMP, SEQ_TYPE_DESC, limit + ""), new String[]{type + ""});
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long timestamp = cursor.getLong(1);
                String text = cursor.getString(2);
                int state = cursor.getInt(3);
                // Each row's text must parse as a JSON object; a row that does not is logged and
                // skipped but stays in the table, so the list can be shorter than the rows
                // matched.
                try {
                    //添加上报时间和状态
                    JSONObject jsonObject = new JSONObject(text);
                    // The timestamp is stored as a string under "time" and the state as a number
                    // under "status", replacing keys of those names already in the text; for
                    // example text {"a":1} with timestamp 1700 and state 0 gains "time":"1700" and
                    // "status":0.
                    jsonObject.put("time", timestamp + "");
                    jsonObject.put("status", state);
                    EventItem item = new EventItem(id, type, timestamp, jsonObject.toString());
                    result.add(item);
                } catch (JSONException e) {
                    LogHelper.w(TAG, e.toString());
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 根据 id 删除数据
     */
    public boolean deleteByIds(Set<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        // All deletes run in one transaction, so on an exception none are committed and false is
        // returned; ids with no matching row delete nothing and do not make the result false.
        SQLiteDatabase database = getReadableDatabase();
        boolean result = false;
        database.beginTransaction();
        try {
            for (long id : ids) {
                database.delete(TABLE_NAME, String.format(SQL_DELETE, COLUMN_ID), new String[]{id + ""});
            }
            database.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            LogHelper.w(TAG, e.toString());
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, and rolls back
            // otherwise.
            database.endTransaction();
        }
        return result;
    }



    /**
     * 通过事件Id更新其状态 --> 置为可疑事件
     *
     * @param ids - 事件Id列表
     */
    public boolean updateStateByIds(Set<Long> ids) {
        // A null or empty set returns false without opening the database.
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        SQLiteDatabase database = getWritableDatabase();
        boolean result = false;
        ContentValues contentValues = new ContentValues();
        // One ContentValues setting state to 1 is applied to each id inside a single transaction;
        // flagged rows stay stored, and queryByType then reports them with status 1.
        contentValues.put(COLUMN_EVENT_STATE, EVENT_STATE_SUSPECT);
        database.beginTransaction();
        try {
            for (long id : ids) {
                database.update(TABLE_NAME, contentValues, String.format(SQL_UPDATE, COLUMN_ID), new String[]{id + ""});
            }
            database.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            LogHelper.w(TAG, e.toString());
        } finally {
            database.endTransaction();
        }
        return result;
    }
}
