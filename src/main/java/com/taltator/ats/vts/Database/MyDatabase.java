/*
 * Stores port settings in one SQLite table in vts.db, one row per port name with an integer value.
 * Each public read or write opens a writable connection into the shared db field, runs its single
 * statement, and closes that connection before returning. Reads turn each row into a
 * PortSettingModel.
 */
package com.taltator.ats.vts.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltator.ats.vts.Model.PortSettingModel;

import java.util.ArrayList;

public class MyDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME= "vts.db";
    private static final String TABLE_PORT = "tblPort";
    SQLiteDatabase db;
    public MyDatabase(Context mContext) {
        super(mContext, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE_PORT + "(id integer primary key,portName text,portValue integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all saved rows and rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_PORT);
        onCreate(db);
    }

    public void openDatabase(){
        db = getWritableDatabase();
    }
    public void closeDatabase(){
        db.close();
    }

    public void insertData(String  portName,int portValue){
        openDatabase();
        ContentValues cv=new ContentValues();
        cv.put("portName", portName);
        cv.put("portValue", portValue);
        db.insert(TABLE_PORT, null, cv);
        closeDatabase();
    }

    public void updateData(String portName,int portValue){
        openDatabase();
        ContentValues cv=new ContentValues();
        cv.put("portValue", portValue);
        // Changes every row whose name matches; when none match, nothing is written and no row is
        // added.
        db.update(TABLE_PORT, cv, "portName" + " = ?",new String[]{portName});
        closeDatabase();
    }

    public ArrayList<PortSettingModel> getPortInformation() {
        openDatabase();
        ArrayList<PortSettingModel> portModels = new ArrayList<PortSettingModel>();
        Cursor c = db.rawQuery("select * from " + TABLE_PORT, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String PORTNAME= c.getString(c.getColumnIndex("portName"));
            int PORTVALUE = c.getInt(c.getColumnIndex("portValue"));
            // Only a stored value of exactly 1 becomes true; 0, 2 or any other number becomes
            // false.
            PortSettingModel vtsModel = new PortSettingModel(PORTVALUE==1,PORTNAME);
            portModels.add(vtsModel);
            c.moveToNext();
        }
        c.close();
        closeDatabase();
        return portModels;
    }

}
