/*
 * Stores UserStatus records, meaning status text, source user details, favourite, retweet and
 * mention flags, and a date, in a SQLite table, following the same pattern as the other table
 * classes. add inserts a status only when isRecordExist(long) finds no row with its _id.
 * updateRecord rewrites a single named column for one id. update and updateAll set count, and
 * stamp create_time when count is positive. getAllData and isRecordExist(String) build raw selects
 * from SQL fragments passed in by the caller.
 */
package com.draroro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draroro.common.CommonClass;
import com.draroro.common.UserStatus;

import java.util.Calendar;

public class UserMentionStatusTable extends BaseTable{

	/**
	 * The string values are the stored column names; TABLE_DELETE_SQL is declared in the same list
	 * and drops the whole table.
	 */
	public static final String TABLE_NAME = "user_mention_status_table",
			                   KEY_STATUS_ID = "_id",
							   KEY_STATUS_Text = "stuats_text",
							   KEY_STATUS_SOURCE_ID="source_id",
							   KEY_STATUS_SOURCE_NAME="source_name",
							   KEY_STATUS_SOURCE_SCREEN_NAME="source_screen_name",
							   KEY_STATUS_SOURCE_IMAGE="source_image",
							   KEY_STATUS_IS_FAVORITE="isFavorite",
							   KEY_STATUS_IS_RETWEETED_BY_ME="isRetweetedByMe",
							   KEY_STATUS_DATE="status_date",
							   KEY_USER_MENTION="isUserMention",
							   TABLE_DELETE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
							   

	/**
	 * _id carries no PRIMARY KEY constraint here, so the database itself accepts duplicate ids;
	 * add avoids them only by checking first.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE "
			+ TABLE_NAME + "(" 
			+ KEY_STATUS_ID + " INTEGER ,"
			+ KEY_STATUS_Text + " TEXT,"
			+ KEY_STATUS_SOURCE_ID + " INTEGER,"
			+ KEY_STATUS_SOURCE_NAME + " TEXT, "
			+ KEY_STATUS_SOURCE_SCREEN_NAME + " TEXT, "
			+ KEY_STATUS_SOURCE_IMAGE + " TEXT, "
			+ KEY_STATUS_IS_FAVORITE + " INTEGER, "
			+ KEY_STATUS_IS_RETWEETED_BY_ME + " INTEGER, "
			+ KEY_USER_MENTION + " INTEGER, "
			+ KEY_STATUS_DATE + " Text, count INTEGER, create_time INTEGER"
			+ ");";

	@Override
	protected String getTableName()
	{
		return TABLE_NAME;
	}

	public UserMentionStatusTable(DatabaseHelper dbHelper)
	{
		super(dbHelper);
	}

	/**
	 * Clears every row but keeps the schema, then closes the handle.
	 */
	public void deleteTable()
	{
		SQLiteDatabase objDB = dbHelper.getWritableDatabase();
		objDB.delete(TABLE_NAME, null, null);
		objDB.close();
	}

	/**
	 * The favourite, retweet and mention flags go into INTEGER columns. A status whose _id is
	 * already stored is skipped, not updated.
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
		values.put(KEY_USER_MENTION, status.isUserMention);
		
		if (!isRecordExist(status._id))
		{
			if (insert(values) != 0)
			{
				CommonClass.Log("Insert data ..............");

			}
		} else
		{
			CommonClass.Log("Record Allready exist.............");
		}
	}
	
	/**
	 * count 5 also stamps create_time with the current millisecond time; count 0 or below leaves
	 * create_time untouched.
	 */
	public void update(long id, int count)
	{
		ContentValues values = new ContentValues();
		values.put("count", count);
		if (count > 0)
			values.put("create_time", Calendar
					.getInstance().getTimeInMillis());
		update(values, id);
	}
	
	/**
	 * coloumn is used directly as the column name and value is stored as a string. Because _id is
	 * not unique in this table, every row with that id is changed. It opens and closes its own
	 * handle.
	 */
	public void updateRecord(long id, String coloumn, String value)
	{
		CommonClass.Log("Colomn Name: " + coloumn + " Value : " + value);
		ContentValues values = new ContentValues();
		values.put(coloumn, value);
		SQLiteDatabase objDB = dbHelper.getWritableDatabase();
		objDB.update(this.getTableName(), values,
				KEY_STATUS_ID + "=" + id, null);
		objDB.close();

	}

	/**
	 * Applies the same count and create_time rule to the values passed to the inherited updateAll.
	 */
	public void updateAll(int count)
	{
		ContentValues values = new ContentValues();
		values.put("count", count);
		if (count > 0)
			values.put("create_time", Calendar
					.getInstance().getTimeInMillis());
		updateAll(values);
	}
	/**
	 * Builds "select * from user_mention_status_table", then adds "  where " plus whereClause and
	 * then OtherClause when each is non-null. The caller must close the returned cursor, which is
	 * null if the query throws.
	 */
	public Cursor getAllData(String whereClause, String OtherClause)
	{

		SQLiteDatabase objDb = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try
		{
			String sql = "select * from " + TABLE_NAME;
			if (whereClause != null)
				sql += "  where " + whereClause;
			if (OtherClause != null)
				sql += " " + OtherClause;
			CommonClass.Log("Sql:" + sql);
			cursor = objDb.rawQuery(sql, null);
			CommonClass.Log("Total User Status Size ::" + cursor.getCount());
		} catch (Exception e)
		{
			e.printStackTrace();

		}

		return cursor;
	}
	
	/**
	 * True when at least one row matches; null whereClause tests whether the table is non-empty,
	 * and an exception yields false.
	 */
	public boolean isRecordExist(String whereClause)
	{
		SQLiteDatabase objDb = dbHelper.getWritableDatabase();
		try
		{
			String sql = "select * from " + TABLE_NAME;
			if (whereClause != null)
				sql += "  where " + whereClause;

			Cursor cursor = objDb.rawQuery(sql, null);
			CommonClass.Log("Total size " + cursor.getCount());
			int count = cursor.getCount();
			cursor.close();
			if (count > 0)
			{
				return true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			objDb.close();
		}
		return false;
	}

	
	/**
	 * Method check for a record in the local database
	 * 
	 * @param userId
	 *            id of the record
	 * @return true if record found else false
	 */
	public boolean isRecordExist(long userId)
	{
		// Passing -1 omits the id filter, so the result then means only that the table has rows.
		SQLiteDatabase objDb = dbHelper.getWritableDatabase();
		try
		{
			String sql = "select * from " + TABLE_NAME;
			if (userId != -1)
				sql += "  where " + KEY_STATUS_ID + "=" + userId;

			Cursor cursor = objDb.rawQuery(sql, null);
			CommonClass.Log("Total size " + cursor.getCount());
			int count = cursor.getCount();
			cursor.close();
			if (count > 0)
			{
				return true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			objDb.close();
		}
		return false;
	}
}
