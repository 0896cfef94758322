/*
 * Keeps status entries in a local SQLite table, one row per status id. add copies a UserStatus
 * into a new row only when that id is not yet stored. update, updateAll and updateRecord change
 * existing rows. getAllData and isRecordExist build raw select statements from SQL fragments
 * passed in by the caller.
 */
package com.draroro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.draroro.common.CommonClass;
import com.draroro.common.UserStatus;

import java.util.Calendar;

public class FriendsStatusTable extends BaseTable  {
	
	public static final String TABLE_NAME = "friend_status_table";
	
	public static final String KEY_STATUS_ID = BaseColumns._ID;
	public static final String KEY_STATUS_Text = "stuats_text";
	public static final String KEY_STATUS_SOURCE_ID = "source_id";
	public static final String KEY_STATUS_SOURCE_NAME = "source_name";
	public static final String KEY_STATUS_SOURCE_SCREEN_NAME = "source_screen_name";
	public static final String KEY_STATUS_SOURCE_IMAGE = "source_image";
	public static final String KEY_STATUS_IS_FAVORITE = "isFavorite";
	public static final String KEY_STATUS_IS_RETWEETED_BY_ME = "isRetweetedByMe";
	public static final String KEY_STATUS_DATE = "status_date";

	
	/**
	 * The primary key is the status id supplied by the caller, not a generated one. The count and
	 * create_time columns have no key constant and are written only by update and updateAll.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE "+TABLE_NAME+"("+KEY_STATUS_ID+" INTEGER PRIMARY KEY ," +
			KEY_STATUS_Text+" TEXT,"+KEY_STATUS_SOURCE_ID+" INTEGER,"+KEY_STATUS_SOURCE_NAME+" TEXT," +
					" "+KEY_STATUS_SOURCE_SCREEN_NAME+" TEXT, "+KEY_STATUS_SOURCE_IMAGE+" TEXT," +
							" "+KEY_STATUS_IS_FAVORITE+" INTEGER, "+KEY_STATUS_IS_RETWEETED_BY_ME+" INTEGER," +
									" "+KEY_STATUS_DATE+" Text, count INTEGER, create_time INTEGER);";

	/**
	 * IF EXISTS lets the drop run on a missing table without failing. deleteTable instead empties
	 * the table and keeps it.
	 */
	public static final String TABLE_DELETE_SQL = "DROP TABLE IF EXISTS "+TABLE_NAME;
	
	
	public FriendsStatusTable(DatabaseHelper databaseHelper) {
			
		super(databaseHelper);
		
	}
	
	public void deleteTable()
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME,null, null);
		db.close();
	}
	
	
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}
	
	
	/**
	 * The existence check comes before insert, so a repeated id is logged and skipped rather than
	 * overwriting the stored row.
	 */
	public void add(UserStatus status)
	{
		ContentValues values = new ContentValues();
		
		values.put(KEY_STATUS_ID, status._id);
		values.put(KEY_STATUS_Text, status.status_text);
		values.put(KEY_STATUS_SOURCE_ID, status.source_id);
		values.put(KEY_STATUS_SOURCE_NAME, status.source_name);
		values.put(KEY_STATUS_SOURCE_SCREEN_NAME, status.source_screen_name);
		values.put(KEY_STATUS_SOURCE_IMAGE, status.source_image);
		values.put(KEY_STATUS_IS_FAVORITE, status.isFavourite);
		values.put(KEY_STATUS_IS_RETWEETED_BY_ME, status.isRetweetByMe);
		values.put(KEY_STATUS_DATE, status.status_date);
		
		if(!isRecordExist(status._id))
		{
			long id = insert(values);
			if(id != 0)
			{
				CommonClass.Log("Insert data ..............");
			}
		} else
		{
			CommonClass.Log("Record Allready exist.............");
		}
	}
	

	/**
	 * create_time is stamped only for a positive count. For example, update(5, 3) sets count 3 and
	 * create_time to now, while update(5, 0) sets count 0 and leaves create_time unchanged.
	 */
	public void update(long id,int cnt)
	{
		ContentValues values = new ContentValues();
		values.put("count", cnt);
		if(cnt > 0)
		{
			values.put("create_time", Calendar.getInstance().getTimeInMillis());
		} 
		update(values, id);
	}
	
	/**
	 * Writes one column, named by the caller, as text in the row whose id equals id, then closes
	 * the database.
	 */
	public void updateRecord(long id, String coloumn ,String value)
	{
		CommonClass.Log("Colomn Name: "+coloumn+ " Value : "+value);
		ContentValues values = new ContentValues();
		values.put(coloumn, value);
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update(getTableName(), values, KEY_STATUS_ID+"="+id, null);
		db.close();
	}
	
	public void updateAll(int cnt)
	{
		ContentValues values = new ContentValues();
		values.put("count", cnt);
		if(cnt > 0)
		{
			values.put("create_time", Calendar.getInstance().getTimeInMillis());
		} 
		updateAll(values);
	}
	
	/**
	 * Builds select * from the table, then where whereClause, then OtherClause. For example,
	 * source_id=7 with order by status_date desc selects that source's rows newest first. The
	 * database stays open because the returned cursor reads from it. The cursor is null if the
	 * query throws.
	 */
	public Cursor getAllData(String whereClause,String OtherClause)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try
		{
			String sql = "select * from "+TABLE_NAME;
			if(whereClause != null)
			{
				sql = sql+ "  where "+whereClause;
			}
			
			if(OtherClause != null)
			{
				sql = sql+" "+OtherClause;
			}
			CommonClass.Log("Sql:"+sql);
			cursor = db.rawQuery(sql, null);
			CommonClass.Log("Total User Status Size ::"+cursor.getCount());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
		return cursor;
	}
	
	/**
	 * Returns true when the clause matches at least one row. A null clause asks whether the table
	 * has any rows, and a failing query gives false.
	 */
	public boolean isRecordExist(String whereClause) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean flag = false;
		try {
			String sql = "select * from " + TABLE_NAME;
			if (whereClause != null) {
				sql = sql + "  where " + whereClause;
			}
			Cursor c = db.rawQuery(sql, null);
			CommonClass.Log("Total size " + c.getCount());
			if (c.getCount() > 0)
				flag = true;
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			db.close();
		}
		return flag;
	}
	
	/**
	 * An id of -1 drops the filter, so the result then only says whether the table holds any row.
	 */
	public boolean isRecordExist(long id)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean flag = false;
		try
		{
			String sql = "select * from "+TABLE_NAME;
			if(id != -1)
			{
				sql = sql+ "  where "+KEY_STATUS_ID+"="+id;
			}
			Cursor c = db.rawQuery(sql, null);
			CommonClass.Log("Total size "+c.getCount());
			if(c.getCount() > 0)
				flag = true;
			c.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			db.close();
		}
		return flag;
	}
}
