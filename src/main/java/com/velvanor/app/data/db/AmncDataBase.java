/*
 * Keeps one SQLite file per user and serves the app's local tables for favourite charts, per-batch
 * milk records, cow types and groups. getDb builds or reuses an instance keyed by user id, and
 * open() creates any of the four tables that are missing. Public methods build SQL text by joining
 * in values quoted through stringToSQLString or intToSQLString. They then run it either through
 * the small cursor helpers (sqlToInt, sqlToString and the rest) or through per-table mappers that
 * read columns by position. Most failures are printed and turned into false, empty or default
 * results; only the execSqlThrowException paths pass errors on.
 */
package com.velvanor.app.data.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.velvanor.app.base.ObjectClass.BatchToBeCompletedItem;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.Group;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.base.ObjectClass.ReportSonGridViewItem;
import com.velvanor.app.base.uitls.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AmncDataBase {
	
    private static final String FAVORITE_CHART_NAME = "AMNC_FAVORITE_CHART";
    private static final String DHI_CHART_NAME = "AMNC_DHI_CHART";
    private static final String DHI_COWID = "COW_ID";
    private static final String DHI_BOTTOMNUM = "BOTTLE_NUM";
    private static final String COW_CHART_NAME = "AMNC_COW_CHART";
    private static final String GROUP_CHART_NAME = "AMNC_GROUP_CHART";
    

    public static String mCertPassword;

    /**
     * Guards the check-then-create step in getDb, so two threads asking for the same user cannot
     * both open a file.
     */
    private static final Object mLock = new Object();     
	
	private SQLiteDatabase mDB;
	private Context mContext;
	private String mDbFile;
	private String mUserId;
	private String mFramId;
	
	/**
	 * Cache of opened instances keyed by "/userid/" in lower case, so ids that differ only in
	 * letter case share one database.
	 */
	static ConcurrentHashMap<String, AmncDataBase> mDatabaseMap = new ConcurrentHashMap<String, AmncDataBase>();
	
	@SuppressLint("DefaultLocale")
    public static AmncDataBase getDb(Context cx, String userId) {
        synchronized (mLock) {
            // For example, user "Ab12" gives the key "/ab12/".
            String key = "/" + userId + "/";
            key = key.toLowerCase();
            AmncDataBase tagDb = mDatabaseMap.get(key);
            if (null != tagDb) {
                return tagDb;
            } else {
                tagDb = new AmncDataBase(cx, userId);
                // open() prints its errors instead of throwing them, so an instance whose open
                // failed is returned but not cached, and the next call opens it again.
                tagDb.open();
                if (null != tagDb.mDB) {
                    mDatabaseMap.put(key, tagDb);
                }
                return tagDb;
            }
        }
    }
	
	/**
	 * Runs once per instance; if opening or table creation throws, mDB stays null or tables stay
	 * missing, and the error is only printed.
	 */
	private void open() {
		if (null == mDB) {
			try {
				mDB = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
				checkTables();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	private AmncDataBase(Context cx, String userId) {
		mContext = cx;
		mUserId = userId;
		mDbFile = getDbFileName(cx, userId);
	}
	
	/**
	 * The file is always named index.db inside the per-user folder returned by getRamAccountPath.
	 */
	private static String getDbFileName(Context cx, String userId) {
		String path = AmncDataBase.getRamAccountPath(cx, userId);
		path = FileUtil.pathAddBackslash(path);
		return path + "index.db";
	}	    
    
    /**
     * With an empty user id the bare root path is returned and no folder is made; otherwise the
     * account folder is created if needed and returned with a trailing separator.
     */
    public static String getRamAccountPath(Context cx, String userId) {
        String path = FileUtil.getRamRootPath(cx);
        path = FileUtil.pathAddBackslash(path);
        if (!TextUtils.isEmpty(userId)) {
            path += FileUtil.getAccountDataFolderByUserId(cx, userId);
            FileUtil.mkdirsSafely(new File(path));
            path = FileUtil.pathAddBackslash(path);
        }
        return path;
    }

    /**
     * The && chain stops at the first table that can neither be found nor created, so the tables
     * after it are not attempted in that call.
     */
    private boolean checkTables() {
        return checkTable(FAVORITE_CHART_NAME, FAVORITE_CHART_SQL)
                && checkTable(DHI_CHART_NAME, DHI_CHART_SQL)
                && checkTable(COW_CHART_NAME, COW_CHART_SQL)
                && checkTable(GROUP_CHART_NAME, GROUP_CHART_SQL);
    }

    private boolean checkTable(String table, String sql) {
        // Creation is only tried when the lookup says the table is absent, so an existing table is
        // never re-created or altered.
        return tableExists(table) || execSql(sql);
    }
    
    private boolean tableExists(String table) {
        boolean ret = false;
        Cursor cursor = null;
        // count(*) always yields one row, so the result hinges on that count being exactly 1; a
        // failed query leaves ret false and the caller then tries to create the table.
        String sql = "select count(*) from sqlite_master where type='table' and tbl_name="
                + stringToSQLString(table);
        try {
            cursor = mDB.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count == 1) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (SQLiteException e) {
        } finally {
            closeCursor(cursor);
        }
        return ret;
    }
    
    private void closeCursor(Cursor cu)
    {
    	if (cu != null)
    	{
    		try
    		{
    			cu.close();
    		}
    		catch (Exception err)
    		{
    			err.printStackTrace();
    		}
    	}
    }    
    
	/**
	 * Serialised on this instance; any SQL error is printed and reported as false rather than
	 * thrown.
	 */
	public synchronized boolean execSql(String sql) {
		boolean ret = false;
		try {
			mDB.execSQL(sql);
			ret = true;
		}
		catch (Exception err) {
			err.printStackTrace(); 
		}
		return ret;
	}
	
	/**
	 * Same as execSql but lets the error reach the caller, which the cow and group reload paths
	 * use to abort.
	 */
	public synchronized boolean execSqlThrowException(String sql) throws Exception {
		mDB.execSQL(sql);
		return true;
	}    
	
    private String stringToSQLString(String p) {
        // Wraps the value in single quotes and doubles any quote inside, e.g. O'Neil becomes
        // 'O''Neil'; null or empty gives ''.
        return (TextUtils.isEmpty(p)) ? "''" : "\'" + p.replace("'", "''") + "\'";
    }
    
    /**
     * True as soon as the query yields one row; a failing query is printed and counts as no
     * record.
     */
    private boolean hasRecord(String sql)
    {
    	boolean ret = false;
    	Cursor cur = null;
    	try
    	{
    		cur = mDB.rawQuery(sql, null);
    		while (cur.moveToNext())
    		{
    			ret = true;
    			break;
    		}
    	}
    	catch (Exception err)
    	{
    		err.printStackTrace();
    	}
    	finally
    	{
    		closeCursor(cur);
    	}
		long stamp = System.currentTimeMillis();
    	return ret;
    }    
    
	/**
	 * Keeps row order and duplicates; on an error the rows read so far are still returned.
	 */
	public ArrayList<String> sqlToStringArray(String sql, int column) {
		ArrayList<String> arr = new ArrayList<String>();
		Cursor cur = null;
		try {
			cur = mDB.rawQuery(sql, null);
			while (cur.moveToNext()) {
				String s = cur.getString(column);
				arr.add(s);
			}
		}
		catch (Exception err) {
			err.printStackTrace();
		}
		finally { 
			closeCursor(cur);
		}
		return arr;
	}

	/**
	 * Same as sqlToStringArray but duplicate values collapse into one entry and order is lost.
	 */
	public HashSet<String> sqlToStringSet(String sql, int column) {
		HashSet<String> set = new HashSet<String>(); 
		Cursor cur = null;
		try {
			cur = mDB.rawQuery(sql, null);
			while (cur.moveToNext()) {
				String s = cur.getString(column);
				set.add(s);
			}
		}
		catch (Exception err) { 
			err.printStackTrace();
		}
		finally { 
			closeCursor(cur); 
		}
		return set;
	}    
	
	/**
	 * When two rows share the same text key, the later row's number replaces the earlier one.
	 */
	public HashMap<String, Integer> sqlToStringIntMap(String sql, 
			int colStr, int colInt) {
		HashMap<String, Integer> ret = new HashMap<String, Integer>();
		Cursor cur = null;
		try {
			cur = mDB.rawQuery(sql, null);
			while (cur.moveToNext()) {
				String str = cur.getString(colStr);
				int num = cur.getInt(colInt);
				ret.put(str, num);
			}
		}
		catch (Exception err) { err.printStackTrace(); }
		finally { closeCursor(cur); }
		return ret;
	}    
    
	/**
	 * Only the first row is read; no rows or any error give defNum.
	 */
	public int sqlToInt(String sql, int column, int defNum) {
		Cursor cur = null;
		try {
			int ret = defNum;
			cur = mDB.rawQuery(sql, null);
			while (cur.moveToNext()) {
				ret = cur.getInt(column);
				break;
			}
			return ret;
		}
		catch (Exception err) { 
			return defNum;
		}
		finally { 
			closeCursor(cur);
		}		
	}
	
	public long sqlTolong(String sql, int column, long defNum) {
		Cursor cur = null;
		try {
			long ret = defNum;
			cur = mDB.rawQuery(sql, null);
			while (cur.moveToNext()) {
				ret = cur.getLong(column);
				break;
			}
			return ret;
		}
		catch (Exception err) { 
			return defNum;
		}
		finally { 
			closeCursor(cur);
		}		
	}	
	
	public String sqlToString(String sql, int column, String defStr) {
		Cursor cur = null;
		try {
			String ret = defStr;
			cur = mDB.rawQuery(sql, null);
			while (cur.moveToNext()) {
				ret = cur.getString(column);
				break;
			}
			return ret;
		}
		catch (Exception err) { 
			err.printStackTrace();
			return defStr;
		}
		finally { 
			closeCursor(cur);
		}		
	}	    
	
    /**
     * Turns 3 into '3'; compared against an int column, SQLite converts that text back to a
     * number, so the match still works.
     */
    private String intToSQLString(int p) {
        String str = String.valueOf(p);
        return stringToSQLString(str);
    }    
    
	private boolean cleanTable(String table)
	{
		String sql = "delete from " + table;
		return execSql(sql);
	}
	
	private final static String FIELD_LIST_FAVORITE_CHART = "CHART_NAME, " 
        + "CHART_URL, " + "CHART_IMAGE_ID";	
	
	/**
	 * CHART_NAME is the primary key, so adding a chart whose name is already stored fails.
	 */
	private final static String FAVORITE_CHART_SQL =  "CREATE TABLE AMNC_FAVORITE_CHART (\n" 
		    + "CHART_NAME\t\tCHAR(255)\t\tNOT NULL,\n"  
		    + "CHART_URL\t\tCHAR(255)\t\tNOT NULL,\n"  
		    + "CHART_IMAGE_ID\tBLOB\t\t\tNOT NULL,\n" 
		    + "primary key (CHART_NAME)\n" + ")";
	
	/**
	 * select * on this table relies on this column order: ID 0, COW_ID 1, BOTTLE_NUM 2, STAGE_NUM
	 * 3, SAVE_TIME 4, SELECTED_TIME 5, PICI_NUM 6, IS_SAVE 7.
	 */
	private final static String DHI_CHART_SQL =  "CREATE TABLE AMNC_DHI_CHART (\n" 
		+ "ID               INTEGER primary key autoincrement,\n" 
		+ "COW_ID           char(36)           NOT NULL,\n"
		+ "BOTTLE_NUM       char(36)           NOT NULL,\n"
		+ "STAGE_NUM        char(36)           NOT NULL,\n"
		+ "SAVE_TIME        int                NOT NULL,\n"
		+ "SELECTED_TIME    char(36)           NOT NULL,\n"
		+ "PICI_NUM         int                NOT NULL,\n"
		+ "IS_SAVE          int                NOT NULL\n" + ")";
	
	
	private final static String COW_CHART_SQL =  "CREATE TABLE AMNC_COW_CHART (\n" 
		+ "ID               INTEGER primary key autoincrement,\n" 
		+ "COW_ID           char(36)           NOT NULL,\n"
		+ "COW_TYPE         char(36)           NOT NULL\n" + ")";	

	private final static String GROUP_CHART_SQL =  "CREATE TABLE AMNC_GROUP_CHART (\n" 
		+ "ID               INTEGER primary key autoincrement,\n" 
		+ "GROUP_ID         char(36)           NOT NULL,\n"
		+ "TYPE             char(36)           NOT NULL,\n"
		+ "GROUP_NAME       char(36)           NOT NULL,\n"
		+ "GROUP_CAPACITY   int                NOT NULL,\n"
		+ "CATTLE_NUMBERS   int                NOT NULL\n" + ")";		
	
	private final static String SQL_FIELD_COW_CHART = "COW_ID, "
	    + "COW_TYPE";	
	
	private final static String SQL_FIELD_GROUP_CHART = "GROUP_ID, "
		+ "TYPE, GROUP_NAME, " + "GROUP_CAPACITY, CATTLE_NUMBERS";		
	
	public boolean cleanFavoriteChart() {
		return cleanTable(FAVORITE_CHART_NAME);
	}

	/**
	 * The bitmap bytes go into CHART_IMAGE_ID; SQLiteDatabase.insert reports a failure such as a
	 * duplicate name as -1, which becomes false.
	 */
	public boolean addFavoriteChart(ReportSonGridViewItem ri) {
		String name = ri.getName();
		String url = ri.getUrl();
		Integer id = Integer.valueOf(ri.getImage_id());
		byte[] b = ri.getBitmapByte();
		ContentValues values = new ContentValues();
		values.put("CHART_NAME", name);
		values.put("CHART_URL", url);
		values.put("CHART_IMAGE_ID", b);
		long num = mDB.insert(FAVORITE_CHART_NAME, null, values);
		return num != -1;
	}
	
    /**
     * Reads columns 0 to 2 of select *, matching the name, url and image order of the table
     * definition.
     */
    private ArrayList<ReportSonGridViewItem> sqlToReport(String sql)
    {
    	ArrayList<ReportSonGridViewItem> ret = new ArrayList<ReportSonGridViewItem>(); 
    	Cursor cur = mDB.rawQuery(sql, null);
		while (cur.moveToNext())
		{
			ReportSonGridViewItem obj = new ReportSonGridViewItem();
			obj.setName(cur.getString(0));
			obj.setUrl(cur.getString(1));
			obj.setBitmapByte(cur.getBlob(2));
			ret.add(obj);
		}
		closeCursor(cur); 
		return ret;
    }
    
    public ArrayList<ReportSonGridViewItem> getAllFavoriteChart() {
        String sql = "select * from " + FAVORITE_CHART_NAME;
        return sqlToReport(sql);
    }    
    
	public int getFavoriteChartCountFromDb() {
		String sql = "select count(*) from " + FAVORITE_CHART_NAME;
		return sqlToInt(sql, 0, 0);
	}    
	
	/**
	 * SAVE_TIME is the insert moment in epoch milliseconds, while SELECTED_TIME stores the
	 * caller's text as given.
	 */
	public boolean addDHIChart(MilkYieldData ri, String selectedTime) {
		String cowId = ri.getCowid();
		String bottom = ri.getBottomNum();
		String index = ri.getIndex();
		ContentValues values = new ContentValues();
		values.put(DHI_COWID, cowId);
		values.put(DHI_BOTTOMNUM, bottom);
		values.put("STAGE_NUM", index);
        long time = System.currentTimeMillis();
		values.put("SAVE_TIME", time);
		values.put("SELECTED_TIME", selectedTime);
		values.put("PICI_NUM", ri.getPiciNum());
		values.put("IS_SAVE", ri.getIsSave());
		long num = mDB.insert(DHI_CHART_NAME, null, values);
		return num != -1;
	}	
	
	/**
	 * Rows with IS_SAVE 0 are those not yet marked by updateDHISaveState.
	 */
	public boolean hasNotUploadData() {
		String sql = "select IS_SAVE from " + DHI_CHART_NAME 
				+ " where IS_SAVE = 0";
		return hasRecord(sql);
	}
	
	public boolean hasUploadData() {
		String sql = "select IS_SAVE from " + DHI_CHART_NAME 
				+ " where IS_SAVE = 1";
		return hasRecord(sql);
	}	
	
	public String getSelecedTimeByPici(int pici) {
		String sql = "select SELECTED_TIME from " + DHI_CHART_NAME 
			+ " where PICI_NUM = " + intToSQLString(pici) + " limit 1";
		return sqlToString(sql, 0, "");
	}
	
	public String getSaveTimeByPici(int pici) {
		String sql = "select SAVE_TIME from " + DHI_CHART_NAME 
			+ " where PICI_NUM = " + intToSQLString(pici) + " limit 1";
		// SAVE_TIME holds a long, so this returns its decimal text, or "" when the batch has no
		// rows.
		return sqlToString(sql, 0, "");
	}	
	
	public long getSaveTime() {
		String sql = "select SAVE_TIME from " + DHI_CHART_NAME + " limit 1";
		return sqlTolong(sql, 0, 0);		
	}
	
	public String getSelectTime() {
		String sql = "select SELECTED_TIME from " 
			+ DHI_CHART_NAME + " limit 1";	
		return sqlToString(sql, 0, "");
	}	
	
	public List<CowMessage> getAllCow() {
		String sql = "select * from " + COW_CHART_NAME;
		return sqlToCow(sql);
	}
	
	public int getMaxPici() {
		// max() over an empty table still returns one row holding NULL, so the result then comes
		// from the cursor's NULL conversion, not from the default.
		String sql = "select max(PICI_NUM) from " + DHI_CHART_NAME;
		return sqlToInt(sql, 0, 0);
	}	
	
	public List<MilkYieldData> getDHIDataByPiciNoSave(int pici) {
		String sql = "select * from " + DHI_CHART_NAME 
				+ " where PICI_NUM = " + intToSQLString(pici) 
				+ " and IS_SAVE = " + intToSQLString(0);
		return sqlToMilkYied(sql);
	}
	
	public List<MilkYieldData> getDHIDataByPici(int pici) {
		String sql = "select * from " + DHI_CHART_NAME 
				+ " where PICI_NUM = " + intToSQLString(pici);
		return sqlToMilkYied(sql);
	}	
	
	public boolean updateDHISaveState(int pici) { 
		// Marks every row of the batch as saved; deleteDHIDataByPici afterwards no longer removes
		// them.
		String sql = "update " + DHI_CHART_NAME + " set IS_SAVE = " 
				+ intToSQLString(1) + " where PICI_NUM = " 
				+ intToSQLString(pici);
		return execSql(sql);
    }
	
	public BatchToBeCompletedItem getBatchToCompletedByPici(int pici) {
		String sql = "select * from " + DHI_CHART_NAME 
				+ " where PICI_NUM = " + intToSQLString(pici) + " limit 1";
		return sqlToBatchToBeCompletedItem(sql);
	}	
	
	public boolean deleteDHIData() {
		// Resetting the AUTOINCREMENT counter first makes the next inserted row get ID 1; if this
		// update fails, && skips the delete.
		String sqlSequence = "update sqlite_sequence set seq = " + 0 
				+ " where name = '" + DHI_CHART_NAME + "'";
		String sql = "delete from " + DHI_CHART_NAME;
		return execSql(sqlSequence) && execSql(sql);
	}	
	
	public boolean deleteDHIDataByPici(int pici) {
		String sql = "delete from " + DHI_CHART_NAME 
				+ " where PICI_NUM = " + intToSQLString(pici) 
				+ " and IS_SAVE = 0";
		return execSql(sql);
	}
	
	/**
	 * The batch is passed as text here; no matching row gives the default 0, so the result is
	 * false.
	 */
	public boolean isUpdatedByPici(String pici) {
		String sql = "select IS_SAVE from " + DHI_CHART_NAME 
				+ " where PICI_NUM = " + stringToSQLString(pici) 
				+ " limit 1";
		return sqlToInt(sql, 0, 0) == 1;
	}
	
   /**
    * Only the first matching row is used: SELECTED_TIME (column 5) goes to setJinaiDate and
    * SAVE_TIME (column 4) to setLuruDate; no row gives null.
    */
   private BatchToBeCompletedItem sqlToBatchToBeCompletedItem(String sql) {
       List<BatchToBeCompletedItem> ret = new ArrayList<BatchToBeCompletedItem>();
       Cursor cur = mDB.rawQuery(sql, null);
       while (cur.moveToNext()) {
           BatchToBeCompletedItem dt = new BatchToBeCompletedItem();
           dt.setJinaiDate(cur.getString(5));
           dt.setLuruDate(cur.getString(4));
           dt.setPici(cur.getString(6));
           dt.setIsSava(cur.getInt(7));
           ret.add(dt);
       }
       closeCursor(cur);

       return ret.size() == 0 ? null : ret.get(0);
   }	
	
   /**
    * Column 0 is the autoincrement ID, so cow number and type are read from columns 1 and 2.
    */
   private List<CowMessage> sqlToCow(String sql) {
       List<CowMessage> ret = new ArrayList<CowMessage>();
       Cursor cur = mDB.rawQuery(sql, null);
       while (cur.moveToNext()) {
       	CowMessage dt = new CowMessage();
           dt.setCowNo(cur.getString(1));
           dt.setCowType(cur.getString(2));
           ret.add(dt);
       }
       closeCursor(cur);

       return ret;
   }	
   
   private List<MilkYieldData> sqlToMilkYied(String sql) {
       List<MilkYieldData> ret = new ArrayList<MilkYieldData>();
       Cursor cur = mDB.rawQuery(sql, null);
       while (cur.moveToNext()) {
           MilkYieldData dt = new MilkYieldData();
           dt.setCowid(cur.getString(1));
           dt.setBottomNum(cur.getString(2));
           dt.setIndex(cur.getString(3));
           dt.setSaveTime(cur.getString(4));
           dt.setSelectedTime(cur.getString(5));
           dt.setPiciNum(cur.getInt(6));
           dt.setIsSave(cur.getInt(7));
           ret.add(dt);
       }
       closeCursor(cur);

       return ret;
   }    
   
	public boolean dhiCowIdExists(String cowId) {  
       String sql = "select " + DHI_COWID + " from " + DHI_CHART_NAME 
       		+ " where " + DHI_COWID + " = " + stringToSQLString(cowId); 
       return hasRecord(sql);
	}
	
	public boolean dhiBottleIdExists(String bottle) {  
       String sql = "select " + DHI_BOTTOMNUM + " from " + DHI_CHART_NAME 
       		+ " where " + DHI_BOTTOMNUM + " = " + stringToSQLString(bottle); 
       return hasRecord(sql);
	}	
	
	/**
	 * Stops at the first insert that throws; rows already inserted stay in the table.
	 */
	public void addCowChartData(List<CowDetail> mList) throws Exception {
	        for (CowDetail itm : mList) {
	            addCowChart(itm);
	        }
	}    
    
	private boolean addCowChart(CowDetail ri) throws Exception {
        String sql = "insert into " + COW_CHART_NAME + " (" 
		        + SQL_FIELD_COW_CHART + ") values (" 
		        + stringToSQLString(ri.getCowId()) 
		        + ", " + stringToSQLString(ri.getCowType()) + ")"; 	        	        
		return execSqlThrowException(sql);
    }	
	
    public boolean deleteCowChar() throws Exception {
        String sqlSequence = "update sqlite_sequence set seq = " + 0 
				+ " where name = '" + COW_CHART_NAME + "'";
		String sql = "delete from " + COW_CHART_NAME;
		// A failed counter reset only makes the result false, while a failed delete throws.
		return execSql(sqlSequence) && execSqlThrowException(sql);
    }

	public String getCowType(String cowId) {
        String sql = "select COW_TYPE from " + COW_CHART_NAME + " where COW_ID = " + stringToSQLString(cowId);
        return sqlToString(sql, 0, "");
    }  
	
	public boolean cowIdExists(String cowId) {  
       String sql = "select COW_ID from " + COW_CHART_NAME 
       		+ " where COW_ID" + " = " + stringToSQLString(cowId); 
       return hasRecord(sql);
	}	
	
    public boolean deleteGroupChar() throws Exception {
        String sqlSequence = "update sqlite_sequence set seq = " + 0 
				+ " where name = '" + GROUP_CHART_NAME + "'";
		String sql = "delete from " + GROUP_CHART_NAME;
		return execSql(sqlSequence) && execSqlThrowException(sql);
    }	    	
    
	public void addGroup(ArrayList<Group> aList) throws Exception {
        for (Group itm : aList) {
            addGroup(itm);
        }
	}    
    
	/**
	 * Capacity and cattle count arrive as strings; the int columns convert numeric text to
	 * integers when SQLite stores them.
	 */
	private boolean addGroup(Group ri) {
		String gorupId = ri.getId();
		String type = ri.getType();
		String groupName = ri.getGroupName();
		String groupCapacity = ri.getGroupCapacity();
		String cattleNumbers = ri.getCattleNumbers();
		ContentValues values = new ContentValues();
		values.put("GROUP_ID", gorupId);
		values.put("TYPE", type);
		values.put("GROUP_NAME", groupName);
		values.put("GROUP_CAPACITY", groupCapacity);
		values.put("CATTLE_NUMBERS", cattleNumbers);
		long num = mDB.insert(GROUP_CHART_NAME, null, values);
		return num != -1;
	}	
	
    public List<Group> getGroup() {
        String sql = "select * from " + GROUP_CHART_NAME;
        return sqlToGroup(sql);
    }	

    /**
     * Columns 1 to 5 follow the GROUP_CHART_SQL order after the ID column; the numeric columns are
     * read back as strings.
     */
    private List<Group> sqlToGroup(String sql) {
    	List<Group> ret = new ArrayList<Group>();
    	Cursor cur = mDB.rawQuery(sql, null);
		while (cur.moveToNext()) {
			Group obj = new Group();
			obj.setId(cur.getString(1));
			obj.setType(cur.getString(2));
			obj.setGroupName(cur.getString(3));
			obj.setGroupCapacity(cur.getString(4));
			obj.setCattleNumbers(cur.getString(5));
			ret.add(obj);
		}
		closeCursor(cur); 
		return ret;
    }	   
	
	
}
