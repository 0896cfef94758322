/*
 * Maps user-list records (AllUserList) to and from a SQLite table whose text columns are keyed by
 * an integer _id. add builds ContentValues from an AllUserList and inserts them only after
 * isRecordExist(long) finds no row with that id, so a repeated id is skipped with a log line.
 * getAllList reads either every row or one row by id through loadDataToList. getAllData and
 * isRecordExist(String) append SQL fragments supplied by the caller to a plain select. The count
 * and create_time columns are written only by update and updateAll, which stamp create_time with
 * the current time when count is positive.
 */
package com.draroro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draroro.common.AllUserList;
import com.draroro.common.CommonClass;

import java.util.ArrayList;
import java.util.Calendar;

public class UserListTable extends BaseTable
{
	/**
	 * These strings are the stored column names, used by the create statement, the ContentValues
	 * keys and the cursor lookups; changing a value changes the schema those lookups expect.
	 */
	public static final String TABLE_NAME = "user_list", 
							   KEY_LIST_ID = "_id", 
							   KEY_LIST_NAME = "name",
								KEY_LIST_FULL_NAME = "full_name",
								KEY_LIST_DESCRIPTION = "description",
								KEY_LIST_TOTAL_MEMBER = "total_member",
							   KEY_LIST_PUBLIC="isPublic"; 
	
	/**
	 * _id is the primary key, so there is one row per list id; total_member and isPublic are
	 * stored as TEXT, and count and create_time are extra columns that AllUserList does not carry.
	 */
	public static final String TABLE_CREATE_SQL =
			   "CREATE TABLE " + TABLE_NAME + 
				"(" 
			    + KEY_LIST_ID + " INTEGER PRIMARY KEY ," 
			 
			    + KEY_LIST_NAME + " TEXT,"
			    + KEY_LIST_FULL_NAME + " TEXT, "
			    +KEY_LIST_DESCRIPTION + " TEXT,"
			    +KEY_LIST_TOTAL_MEMBER+" TEXT, "
			    +KEY_LIST_PUBLIC+" Text, count INTEGER, create_time INTEGER);";
			 
	
	/**
	 * Drops the whole table, unlike deleteTable, which only clears its rows.
	 */
	public static final String TABLE_DELETE_SQL = "DROP TABLE IF EXISTS "+TABLE_NAME;					
	
	@Override
	protected String getTableName()
	{
		return TABLE_NAME;
	}

	public UserListTable(DatabaseHelper dbHelper)
	{
		super(dbHelper);
	}

	/**
	 * Removes every row but keeps the schema, then closes the handle it opened.
	 */
	public void deleteTable()
	{
		SQLiteDatabase objDB = dbHelper.getWritableDatabase();
		objDB.delete(TABLE_NAME, null, null);
		objDB.close();
	}
	
	/**
	 * A null ListId selects every row; otherwise the id is bound as a selection argument against
	 * _id. The result is null, not an empty list, when nothing matches, because loadDataToList
	 * returns null.
	 */
	public ArrayList<AllUserList> getAllList(String ListId)
	{
		SQLiteDatabase objDB = dbHelper.getReadableDatabase();

		String selection = null;
		String[] selectionArgs = null;
		if (ListId != null)
		{
			selection = KEY_LIST_ID + "=?";
			selectionArgs = new String[] { ListId };
		}

		// get the data into array,or class variable
		Cursor cursor = objDB.query(getTableName(), null, 
				selection, selectionArgs, null, null,
				null);
		ArrayList<AllUserList> menuArrayList = loadDataToList(cursor);
		log(" query(): cursor closing");
		cursor.close();
		objDB.close();
		return menuArrayList;
	}
	
	/**
	 * Copies each row into a new AllUserList in cursor order; count and create_time are not read,
	 * and an empty cursor yields null.
	 */
	private ArrayList<AllUserList> loadDataToList(Cursor cursor)
	{
		ArrayList<AllUserList> menuArrayList = new ArrayList<AllUserList>();
		if (cursor.moveToFirst())
		{
			log(" getSingleTypeList() cursor size =" + cursor.getCount());
			cursor.moveToFirst();
			do
			{
				AllUserList alluserList = new AllUserList();
				alluserList._id = cursor.getLong(cursor.getColumnIndex(KEY_LIST_ID));
				alluserList.name = cursor.getString(cursor.getColumnIndex(KEY_LIST_NAME));
				alluserList.full_name = cursor.getString(cursor.getColumnIndex(KEY_LIST_FULL_NAME));
				alluserList.description = cursor.getString(cursor.getColumnIndex(KEY_LIST_DESCRIPTION));
				alluserList.total_member = cursor.getString(cursor.getColumnIndex(KEY_LIST_TOTAL_MEMBER));
				alluserList.isPublic=cursor.getString(cursor.getColumnIndex(KEY_LIST_PUBLIC));
				menuArrayList.add(alluserList);

			} while (cursor.moveToNext());
			cursor.close();

		} else 
		{
			menuArrayList = null;
		}

		return menuArrayList;
	}
	
	/**
	 * A row whose _id already exists is left unchanged rather than overwritten, so add cannot be
	 * used to refresh a stored list.
	 */
	public void add(AllUserList alluserList)
	{
	
		ContentValues values = new ContentValues();
		values.put(KEY_LIST_ID, alluserList._id);
		values.put(KEY_LIST_NAME, alluserList.name);
		values.put(KEY_LIST_FULL_NAME, alluserList.full_name);
		values.put(KEY_LIST_DESCRIPTION, alluserList.description);
		values.put(KEY_LIST_TOTAL_MEMBER, alluserList.total_member);
		values.put(KEY_LIST_PUBLIC, alluserList.isPublic);
		if (!isRecordExist(alluserList._id))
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
	 * Sets count on row id; for example, count 3 also sets create_time to the current time in
	 * milliseconds, while count 0 leaves create_time as it was.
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
	 * Same count and create_time rule as update, but passes the values to the inherited updateAll
	 * instead of targeting one id.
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
	 * whereClause follows "where" and OtherClause is appended as is, so whereClause "name='a'"
	 * with a null OtherClause gives "select * from user_list  where name='a'". The caller owns the
	 * returned cursor, which stays null if rawQuery throws.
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
			CommonClass.Log("Total Size ::" + cursor.getCount());
		} catch (Exception e)
		{
			e.printStackTrace();

		}

		return cursor;
	}
	
	/**
	 * Returns true when at least one row matches; a null whereClause tests whether the table has
	 * any row. If the query throws, the exception is printed and false is returned.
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
		// A userId of -1 drops the where clause, so the call then reports whether the table holds
		// any row at all.
		SQLiteDatabase objDb = dbHelper.getWritableDatabase();
		try
		{
			String sql = "select * from " + TABLE_NAME;
			if (userId != -1)
				sql += "  where " + KEY_LIST_ID + "=" + userId;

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
