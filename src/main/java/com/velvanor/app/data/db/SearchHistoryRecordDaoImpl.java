/*
 * Keeps a search history in the cattle_history_record SQLite table, reached through the shared
 * DBOpenHandler. insertHistoryData asks isSaved first, then either moves an existing term's
 * timestamp to now or adds a new row, so repeated searches keep one entry that rises to the top.
 * getAllHistoryData returns the terms newest first. Each method opens and then closes its own
 * database handle.
 */
package com.velvanor.app.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvanor.app.base.interfaces.SearchHistoryRecordDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchHistoryRecordDaoImpl implements SearchHistoryRecordDao {
    private DBOpenHandler mDBHelper = null;
    public SearchHistoryRecordDaoImpl(Context context) {
        //通过单例模式获取数据操作管理器
        mDBHelper = DBOpenHandler.getInstance(context);
    }
    @Override
    public List<String> getAllHistoryData(){
        List<String> list = new ArrayList<String>();
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.query("cattle_history_record", new String[]{"searchcontent"}, null, null, null,null, "currenttime desc", null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("searchcontent")));
        }
        cursor.close();
        db.close();
        return list;
    }
    @Override
    public synchronized void insertHistoryData(String searchContent) {
        Date date = new Date();
        // 24-hour clock so that "currenttime desc" sorts correctly
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currenttime = simpleDateFormat.format(date);
        if (isSaved(searchContent)) {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            ContentValues valus = new ContentValues();
            valus.put("searchcontent", searchContent);
            valus.put("currenttime",currenttime);
            // Matches on the term itself, so every row holding it gets the new time.
            db.update("cattle_history_record", valus, "searchcontent = ?",new String[]{searchContent});
            db.close();
        } else {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            db.execSQL("insert into cattle_history_record(searchcontent,currenttime) values(?,?)",new Object[]{searchContent,currenttime});
            db.close();
        }
    }
    @Override
    public synchronized void deleteAllHistoryData() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        db.execSQL("delete from cattle_history_record");
        db.close();
    }
    @Override
    public boolean isSaved(String searchContent) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from cattle_history_record where searchcontent=?", new String[]{searchContent});
        // count(*) always yields exactly one row, which is 0 when nothing matches, so the
        // unchecked moveToNext finds data.
        cursor.moveToNext();
        int result = cursor.getInt(0);
        cursor.close();
        db.close();
        return result > 0;
    }
}
