/*
 * Stores member records in the user_favorite_member_table table, keyed by the user's uid in _id.
 * add copies a UserItem into ContentValues and inserts it only when isRecordExist finds no row
 * with that uid. getAllList and getSingleTypeList query by name or by _id and turn the cursor into
 * UserItem objects through loadDataToList. add does not set count and create_time; update or
 * updateAll change them later, while getAllData and isRecordExist(String) splice caller-supplied
 * SQL text into a raw select.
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

public class FavoriteMemberTable extends BaseTable {

	public static final String KEY_USER_ID = BaseColumns._ID;
	public static final String KEY_USER_NAME = "name";
	public static final String KEY_USER_SCREEN_NAME = "screen_name";
	public static final String KEY_IMAGE_URL = "image_url";
	public static final String KEY_FOLLOWERS = "followers";
	public static final String KEY_FRIENDS = "friends";
	public static final String KEY_FAVORITE = "favourite";
	public static final String KEY_SEND_MSG = "send_msg";
	public static final String KEY_RECIEVE_MSG = "recieve_msg";

	public static final String KEY_USER_FOLLOWING_ME = "user_following_me";

	public static final String TABLE_NAME = "user_favorite_member_table";

	public static final String TABLE_CREATE_SQL = "CREATE TABLE "+TABLE_NAME+" ("+KEY_USER_ID+" INTEGER PRIMARY KEY,"+KEY_USER_NAME+
			" TEXT, " 
			+KEY_USER_SCREEN_NAME + " TEXT,"
			+KEY_IMAGE_URL + " TEXT, "
			+KEY_FOLLOWERS + " TEXT, "
			+KEY_FRIENDS + " TEXT, "
			+KEY_FAVORITE + " TEXT, "
			+KEY_SEND_MSG + " TEXT, "
			+KEY_RECIEVE_MSG + " TEXT, "
			+ KEY_USER_FOLLOWING_ME + " TEXT, count INTEGER, create_time INTEGER"
			+");";
	public static final String TABLE_DELETE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

	@Override
	protected String getTableName() {
		return TABLE_NAME;

	}

	public FavoriteMemberTable(DatabaseHelper dbHelper) {
		super(dbHelper);

	}

	/**
	 * Clears every row while keeping the table.
	 */
	public void deleteTable(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
	}

	//Get List according to provided name
	public ArrayList<UserItem> getAllList(String name) {
		// A null name returns all rows; otherwise only rows whose name equals it exactly, bound
		// through the ? placeholder. No match yields an empty list.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String selection = null;
		String[] selectionArgs = null;
		if (name != null) {
			selection = KEY_USER_NAME + "=?";
			selectionArgs = new String[] { name };
		}
		Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
		log("getAlllist() cursor : " + cursor.getCount());

		ArrayList<UserItem> menuArrayList = loadDataToList(cursor);
		log(" query(): cursor closing");
		cursor.close();
		db.close();
		return menuArrayList;
	}

	/**
	 * To delete the row
	 * @param userID
	 */
	public void deleteOneRow(String userID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// SQLite applies the _id column's INTEGER affinity to the bound text, so "42" matches the
		// row whose _id is 42.
		db.delete(TABLE_NAME, KEY_USER_ID + "=?", new String[] { userID });
	}

	//Get List according to provided id
	public ArrayList<UserItem> getSingleTypeList(String id) {
		// Same lookup as getAllList but on _id; a null id returns every row.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String selection = null;
		String[] selectionArgs = null;
		if (id != null) {
			selection = KEY_USER_ID + " = ?";
			selectionArgs = new String[] { id };
		}
		Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
		log("getSingleTypeList() cursor : " +cursor.getCount());
		ArrayList<UserItem> menuArrayList = loadDataToList(cursor);
		log(" getSingleTypeList query(): cursor closing");
		cursor.close();
		db.close();
		return menuArrayList;
	}

	
	//	Insert all values from cursor to a array list
	private ArrayList<UserItem> loadDataToList(Cursor cursor) {

		// This version returns an empty list, never null, when the cursor is empty or null.
		ArrayList<UserItem> menuArrayList = new ArrayList<>();
		if (cursor != null) {
			log(" getSingleTypeList() cursor size =" +cursor.getCount());
			int idColumn;
			int nameColumn;
			int imageUrlColumn;
			int screenNameColumn;
			int userFollowingMeColumn;
			cursor.moveToFirst();
			
			// Runs getCount times after moveToFirst and advances once per row; with zero rows the
			// body never runs.
			for (int i = 0; i < cursor.getCount(); i++) {
				UserItem item = new UserItem();
				idColumn 			=	cursor.getColumnIndex(KEY_USER_ID);
				nameColumn        	=	cursor.getColumnIndex(KEY_USER_NAME);
				imageUrlColumn      =	cursor.getColumnIndex(KEY_IMAGE_URL);
				screenNameColumn    =	cursor.getColumnIndex(KEY_USER_SCREEN_NAME);
				userFollowingMeColumn = cursor.getColumnIndex(KEY_USER_FOLLOWING_ME);

				// Only id, name, image URL, screen name and the following-me flag are read back;
				// add also writes followers, friends, favourite and the message columns, but they
				// are not read here.
				item.uid 	= cursor.getLong(idColumn);
				item.name	= cursor.getString(nameColumn);
				item.image_url = cursor.getString(imageUrlColumn);
				item.screen_name = cursor.getString(screenNameColumn);
				item.user_following_me = cursor.getInt(userFollowingMeColumn);
				
				menuArrayList.add(item);
				cursor.moveToNext();
			}
			
			log("getSingleTypeList query(): cursor closing");
			cursor.close();
		} 
		return menuArrayList;
	}

	
	public void add(UserItem userItem) {
		ContentValues values = new ContentValues();
		// The uid becomes _id, so each user has at most one row and isRecordExist can check it by
		// id.
		values.put(BaseColumns._ID,  userItem.uid);
		values.put(KEY_USER_NAME, 	 userItem.name);
		values.put(KEY_USER_SCREEN_NAME, userItem.screen_name);
		values.put(KEY_IMAGE_URL, userItem.image_url);
		values.put(KEY_FAVORITE,	userItem.favourite);
		values.put(KEY_FRIENDS,  userItem.friends);
		values.put(KEY_FOLLOWERS, userItem.followers);
		values.put(KEY_SEND_MSG, userItem.sendMsg);
		values.put(KEY_RECIEVE_MSG, userItem.recieveMsg);
		values.put(KEY_USER_FOLLOWING_ME, userItem.user_following_me);

		// An existing uid is logged and skipped; the stored row is not refreshed with the new
		// values.
		if (!isRecordExist(userItem.uid)) {
			long inserted = insert(values);
			if (inserted != 0)
				CommonClass.Log("Insert data ..............");
		} else {
			CommonClass.Log("Record Allready exist.............");
		}
	}

	public void update(long id, int count) {
		ContentValues values = new ContentValues();
		values.put("count", count);
		if (count > 0)
			values.put("create_time", Calendar.getInstance().getTimeInMillis());
		update(values, id);
	}

	public void updateAll(int count) {
		ContentValues values = new ContentValues();
		values.put("count", count);
		if (count > 0)
			values.put("create_time", Calendar.getInstance().getTimeInMillis());
		// BaseTable.updateAll filters on count > 0, so rows whose count is still NULL from add are
		// not matched.
		updateAll(values);
	}

	public Cursor getAllData (String field, String whereOther){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String myQuery;
		Cursor cur=null;
		try {
			myQuery ="select * from "+TABLE_NAME;

			if (field!=null) {
				// With field "name = 'x'" and whereOther "order by name", the query becomes select
				// * from user_favorite_member_table  where name = 'x' order by name.
				myQuery+="  where "+field;
			}
			if (whereOther!=null)
			{
				myQuery +=' '+ whereOther;
			}

			CommonClass.Log("Sql:"+ myQuery);
			cur=db.rawQuery(myQuery,null);
			CommonClass.Log("Total Size ::"+cur.getCount());
		}
		catch (Exception e) {
			e.printStackTrace();
			cur = null;
		}
		// null means the query threw; a non-null cursor is still open and the caller must close
		// it.
		return cur;
	}

	/**
	 * field is spliced in as raw WHERE text; returns true once any row matches and false on no
	 * match or an exception.
	 */
	public boolean isRecordExist(String field) {
		boolean isFound = false;
		Cursor cur = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String myquery ="select * from "+TABLE_NAME;
			if (field!=null) {
				myquery+="  where "+field;
			}
			cur = db.rawQuery(myquery, null);

			CommonClass.Log("Total size "+ cur.getCount());
			if (cur.getCount()>0) {
				isFound = true;
			}
			cur.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			db.close();
		}

		return isFound;
	}


	public boolean isRecordExist(long id) {
		boolean isFound = false;
		Cursor cur = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String myquery ="select * from "+TABLE_NAME;
			// -1 means no filter, so the check then reports whether the table holds any row at
			// all.
			if (id!=-1) {
				myquery += "  where _id=" + id;
			}
			cur = db.rawQuery(myquery, null);

			CommonClass.Log("Total size "+ cur.getCount());
			if (cur.getCount()>0) {
				isFound = true;
			}
			cur.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			db.close();
		}

		return isFound;
	}
}
