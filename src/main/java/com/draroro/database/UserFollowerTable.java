/*
 * Caches user rows in a local SQLite table keyed by the user id. add writes a UserItem only when
 * its id is not stored yet. getAllList and getSingleTypeList query by name or id with bound
 * arguments and turn the cursor into UserItem objects through loadDataToList. update and updateAll
 * set the extra count and create_time columns, and getAllData and isRecordExist run raw selects
 * built from SQL fragments passed in by the caller. Connections come from the inherited dbHelper;
 * the inherited insert, update and updateAll take the table name from getTableName.
 */
package com.draroro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.draroro.common.CommonClass;
import com.draroro.common.UserItem;

import java.util.ArrayList;
import java.util.Calendar;

public class UserFollowerTable extends BaseTable  {
	
	public static final String TABLE_NAME = "user_follower_table";
	
	public static final String KEY_USER_ID = BaseColumns._ID;
	public static final String KEY_USER_NAME = "name";
	public static final String KEY_USER_SCREEN_NAME = "screen_name";
	public static final String KEY_IMAGE_URL = "image_url";
	public static final String KEY_FOLLOWERS = "followers";
	public static final String KEY_FRIENDS = "friends";
	public static final String KEY_FAVORITE = "favourite";
	public static final String KEY_SEND_MSG = "send_msg";
	public static final String KEY_RECIEVE_MSG = "recieve_msg";
	public static final String KEY_TODAY_TWEETS = "today_tweets";
	public static final String KEY_USER_FOLLOWING_ME = "user_following_me";

	
	/**
	 * The user id is the primary key and is supplied by add, not generated. count and create_time
	 * have no key constant and are set only by update and updateAll.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE "+TABLE_NAME+" ("+KEY_USER_ID+" INTEGER PRIMARY KEY," 
											+KEY_USER_NAME+" TEXT, "+KEY_USER_SCREEN_NAME+" TEXT," 
											+KEY_IMAGE_URL+" TEXT, "+KEY_FOLLOWERS+" TEXT, "
											+KEY_FRIENDS+" TEXT, "+KEY_FAVORITE+" TEXT, "
											+KEY_SEND_MSG+" TEXT, "+KEY_RECIEVE_MSG+" TEXT, "
													+KEY_TODAY_TWEETS+" TEXT,"
													+KEY_USER_FOLLOWING_ME+" TEXT, count INTEGER, create_time INTEGER);";
	
	/**
	 * Drops the whole table; IF EXISTS keeps it from failing when the table is absent. deleteTable
	 * only removes the rows.
	 */
	public static final String TABLE_DELETE_SQL = "DROP TABLE IF EXISTS "+TABLE_NAME;
	
	
	public UserFollowerTable(DatabaseHelper databaseHelper) {
			
		super(databaseHelper);
		
	}
	
	public void deleteTable()
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME,null, null);
		db.close();
	}
	
	/**
	 * Method that returns the List of UserItem
	 * @param name user name to match, or null for all rows
	 * @return list
	 */
	public ArrayList<UserItem> getAllList(String name)
	{
		// A null name leaves the where clause and arguments null, so every row is returned;
		// otherwise the name is bound through ? rather than spliced into the SQL.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String whereClause = null;
		String[] whereArgs = null;
		if(name != null)
		{
			whereClause = KEY_USER_NAME+"=?";
			whereArgs = new String[]{name};
		}
		Cursor cursor = db.query(getTableName(), null, whereClause, whereArgs, null, null, null);
		log("getAlllist() cursor : " + cursor.getCount());
		ArrayList<UserItem> menuArrayList = loadDataToList(cursor);
		log(" query(): cursor closing");
		cursor.close();
		db.close();
		return menuArrayList;
	}
	
	/**
	 * Method that delete one row from the table
	 * @param userID
	 */
	public void deleteOneRow(String userID) 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The id is passed as a bound argument, so it is compared as given in the string.
		db.delete(TABLE_NAME, KEY_USER_ID + "=?", new String[]{userID});
	}
	
	/**
	 * Method that returns the List of UserItem
	 * @param userId user id to match, or null for all rows
	 * @return list
	 */
	public ArrayList<UserItem> getSingleTypeList(String userId)
	{
		// Matches the id column with a bound argument; a null userId returns every row, and an
		// unknown id gives an empty list.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String whereClause = null;
		String[] whereArgs = null;
		if(userId != null)
		{
			whereClause = KEY_USER_ID+" = ?";
			whereArgs = new String[]{userId};
		}
		Cursor cursor = db.query(getTableName(), null, whereClause, whereArgs, null, null, null);
		log("getSingleTypeList() cursor : " + cursor.getCount());
		ArrayList<UserItem> menuArrayList = loadDataToList(cursor);
		log(" getSingleTypeList query(): cursor closing");
		cursor.close();
		db.close();
		return menuArrayList;
	}
	
	/**
	 * Converts every row of the cursor into a UserItem, in cursor order. Only id, name, image URL,
	 * screen name and the following-me flag are read back; the other stored columns are not. A
	 * null or empty cursor yields an empty list. The cursor is closed here before returning.
	 */
	private ArrayList<UserItem> loadDataToList(Cursor cursor)
	{

		ArrayList<UserItem> menuArrayList = new ArrayList<UserItem>();
		if(cursor != null)
		{
			log(" getSingleTypeList() cursor size ="+cursor.getCount());
			// Moving to the first row before the loop, then exactly getCount steps of moveToNext,
			// visits each row once.
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) 
			{
				UserItem user = new UserItem();
				int _uid = cursor.getColumnIndex(KEY_USER_ID);
				int _user_name = cursor.getColumnIndex(KEY_USER_NAME);
				int _image_url = cursor.getColumnIndex(KEY_IMAGE_URL);
				int _user_screen_name = cursor.getColumnIndex(KEY_USER_SCREEN_NAME);
				int _user_following_me = cursor.getColumnIndex(KEY_USER_FOLLOWING_ME);
					
				user.uid = cursor.getLong(_uid);
				user.name = cursor.getString(_user_name);
				user.image_url = cursor.getString(_image_url);
				user.screen_name = cursor.getString(_user_screen_name);
				user.user_following_me = cursor.getInt(_user_following_me);
				
				menuArrayList.add(user);
				cursor.moveToNext();
				
			}
			log("getSingleTypeList query(): cursor closing");
			cursor.close();
		}
		return menuArrayList;
	}
	
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}
	
	
	public void add(UserItem user)
	{
		ContentValues values = new ContentValues();
	
		
		// The key goes in with the other values; the existence check below decides whether this
		// row is inserted at all.
		values.put(KEY_USER_ID, user.uid);
		values.put(KEY_USER_NAME, user.name);
		values.put(KEY_USER_SCREEN_NAME, user.screen_name);
		values.put(KEY_IMAGE_URL, user.image_url);
		values.put(KEY_FAVORITE, user.favourite);
		values.put(KEY_FRIENDS, user.friends);
		values.put(KEY_FOLLOWERS, user.followers);
		values.put(KEY_SEND_MSG, user.sendMsg);
		values.put(KEY_RECIEVE_MSG, user.recieveMsg);
		values.put(KEY_USER_FOLLOWING_ME, user.user_following_me);
		// A user already stored under this id is logged and left as it was; no fields are
		// refreshed.
		if(!isRecordExist(user.uid))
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
	 * The value goes into count; create_time is set to the current time in milliseconds only when
	 * it is positive. For example, update(42, 10) writes count 10 and a new time, and update(42,
	 * 0) writes count 0 only.
	 */
	public void update(long id,int followers)
	{
		ContentValues values = new ContentValues();
		values.put("count", followers);
		if(followers > 0)
		{
			values.put("create_time", Calendar.getInstance().getTimeInMillis());
		} 
		update(values, id);
	}
	
	/**
	 * Same rule as update, applied through the inherited updateAll to all rows.
	 */
	public void updateAll(int followers)
	{
		ContentValues values = new ContentValues();
		values.put("count", followers);
		if(followers > 0)
		{
			values.put("create_time", Calendar.getInstance().getTimeInMillis());
		} 
		updateAll(values);
	}
	
	/**
	 * Joins select * from the table, where whereClause and OtherClause in that order; for example
	 * name='a' with order by name gives select * from user_follower_table  where name='a' order by
	 * name. The database is not closed because the returned cursor still reads from it. The cursor
	 * is null if the query throws.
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
			CommonClass.Log("Total Size ::"+cursor.getCount());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
		return cursor;
	}
	
	/**
	 * Returns true only if the clause matches some row; a null clause tests for any row, and an
	 * exception yields false.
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
	 * The id is concatenated into the where clause; -1 removes the filter so any stored row makes
	 * the result true.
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
				sql = sql+ "  where "+KEY_USER_ID+"="+id;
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
