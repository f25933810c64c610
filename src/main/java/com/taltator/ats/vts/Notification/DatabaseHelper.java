/*
 * Keeps received push messages in a local SQLite table. Callers share one instance from
 * getInstance. insertNotification, deleteRecord and selectRecord each open the database, do their
 * work and close it again, keeping the handle in the shared sqdb field. onUpgrade drops and
 * recreates the table, and these methods catch their own exceptions and only log them.
 */
package com.taltator.ats.vts.Notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Hashtable;

public class DatabaseHelper extends SQLiteOpenHelper {

    SQLiteDatabase sqdb = null;
    private static DatabaseHelper mdbh = null;
    private static final String DATABASE_NAME = "gps";
    private static final String TABLE_NAME = "notification";
    /**
     * Raising this number makes onUpgrade run on the next open, which discards every stored
     * message.
     */
    private static int DATABASE_VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the instance on the first call with the application context, so later calls return
     * the same object whatever context they pass.
     */
    public static DatabaseHelper getInstance(Context context) {
        try {
            if (mdbh == null)
                mdbh = new DatabaseHelper(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(DatabaseHelper.class.getSimpleName(), "" + e.getMessage());
        }
        return mdbh;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            Log.e(DatabaseHelper.class.getSimpleName(), "onCreate");
            String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NAME + "(notification_id " +
                    "INTEGER PRIMARY KEY autoincrement," +
                    " message TEXT)";
            db.execSQL(CREATE_NOTIFICATION_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            Log.e(DatabaseHelper.class.getSimpleName(), "onUpgrade");
            // The drop must come before onCreate, since CREATE TABLE without IF NOT EXISTS fails
            // while the table still exists.
            db.execSQL("drop table if exists " + TABLE_NAME);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertNotification(String msg) {
        try {
            Log.e(DatabaseHelper.class.getSimpleName(), "insertNotification");
            this.sqdb = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("message", msg);
            this.sqdb.insert(TABLE_NAME, null, cv);
            this.sqdb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteRecord() {
        try {
            Log.e(DatabaseHelper.class.getSimpleName(), "deleteNotification");
            this.sqdb = getWritableDatabase();
            // Empties the table but keeps it. With AUTOINCREMENT, SQLite keeps its counter, so new
            // ids continue above the old ones.
            this.sqdb.execSQL("delete from " + TABLE_NAME);//delete all rows in a table
            Log.e("delete value from table", "delete value from table");
            this.sqdb.close();
        } catch (Exception e) {
            Log.e("Error in deleteRecord", "" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Keys are row positions as strings, not notification ids: rows (id 5, "a") and (id 9, "b")
     * give {"0": "a", "1": "b"}. Hashtable keeps no order, so iterate keys "0" to size - 1 to read
     * rows in cursor order. An empty table yields an empty map.
     */
    public Hashtable<String, String> selectRecord() {
        Hashtable<String, String> htData = new Hashtable<String, String>();
        try {
            Log.e(DatabaseHelper.class.getSimpleName(), "Select All Notification");
            int j = 0;
            this.sqdb = getReadableDatabase();
            Cursor cursor = this.sqdb.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Log.e("Database Value..", "Id..." + cursor.getString(0) + "...Value..." + cursor.getString(1));
                        // Column 1 is message because the query requests all columns in table
                        // order, notification_id then message.
                        htData.put("" + j, "" + cursor.getString(1));
                        j++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
                this.sqdb.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return htData;
    }
}
