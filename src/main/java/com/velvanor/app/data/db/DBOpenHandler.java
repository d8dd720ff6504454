/*
 * Opens the shared amnc.db through SQLiteOpenHelper and creates the search-history table when that
 * file is first built; getInstance hands out one lazily created helper.
 */
package com.velvanor.app.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHandler extends SQLiteOpenHelper{

	private static final int VERSION = 1;
	private static final String DB_NAME = "amnc.db";
	private static DBOpenHandler dbHelper = null;
	
	public DBOpenHandler(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	public static DBOpenHandler getInstance(Context context){
		if(dbHelper == null){
			dbHelper = new DBOpenHandler(context);
		}
		return dbHelper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		initLocalDB(db);
	}

	/**
	 * Empty because the schema is still at VERSION 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public void initLocalDB(SQLiteDatabase db) {
		// searchcontent is the key, so each search text is stored once; currenttime defaults to
		// the insert timestamp.
		String sql = "CREATE TABLE IF NOT EXISTS cattle_history_record(searchcontent VARCHAR," +
				"currenttime not null default current_timestamp,PRIMARY KEY(searchcontent))";
		db.execSQL(sql);
	}	

}
