/*
 * Stores direct messages in the user_direct_message table, keyed by the message's own id in _id.
 * add copies a UserDirectMessage into ContentValues and inserts it through BaseTable.insert only
 * when isRecordExist finds no row with that id. getAllList reads rows back into UserDirectMessage
 * objects through loadDataToList. add leaves count and create_time NULL, and update or updateAll
 * set them later, while getAllData and isRecordExist(String) splice caller-supplied SQL text into
 * a raw select.
 */
package com.draroro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.draroro.common.CommonClass;
import com.draroro.common.UserDirectMessage;

import java.util.ArrayList;
import java.util.Calendar;

public class DirectMessageTable extends BaseTable {

	public static final String KEY_MSG_ID = BaseColumns._ID;
	public static final String KEY_MSG_TEXT = "msg_text";
	public static final String KEY_MSG_SENDER_ID = "sender_id";
	public static final String KEY_MSG_SENDER_NAME = "sender_name";
	public static final String KEY_MSG_RECIEPIENT_ID = "reciepient_id";
	public static final String KEY_MSG_RECIEPIENT_NAME = "reciepient_name";
	public static final String KEY_MSG_DATE = "date";

	public static final String TABLE_NAME = "user_direct_message";

	/**
	 * msg_text has TEXT affinity, so a message is read back exactly as it was stored.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE "+TABLE_NAME+"("+KEY_MSG_ID+" INTEGER PRIMARY KEY ,"+KEY_MSG_TEXT+
			" TEXT," 
			+KEY_MSG_SENDER_ID + " TEXT, "
			+KEY_MSG_SENDER_NAME + " TEXT,"
			+KEY_MSG_RECIEPIENT_ID + " TEXT, "
			+KEY_MSG_RECIEPIENT_NAME + " TEXT,"
			+KEY_MSG_DATE+" Text, count INTEGER, create_time INTEGER"
			+");";
	public static final String TABLE_DELETE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

	@Override
	protected String getTableName() {
		return TABLE_NAME;

	}

	public DirectMessageTable(DatabaseHelper dbHelper) {
		super(dbHelper);

	}

	/**
	 * Removes every row but keeps the table, since a null where clause matches all rows.
	 */
	public void deleteTable(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
	}

	//Get List according to provided id
	public ArrayList<UserDirectMessage> getAllList(String id) {
		// A null id selects every row; otherwise the id is bound to the ? placeholder and matched
		// against _id. The result is null, not an empty list, when nothing matches.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String selection = null;
		String[] selectionArgs = null;
		if (id != null) {
			selection = KEY_MSG_ID + "=?";
			selectionArgs = new String[] { id };
		}
		Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
		ArrayList<UserDirectMessage> menuArrayList = loadDataToList(cursor);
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
		db.delete(TABLE_NAME, KEY_MSG_ID + "=?", new String[] { userID });
	}
	
	
	//	Insert all values from cursor to a array list; returns null when the cursor is empty
	private ArrayList<UserDirectMessage> loadDataToList(Cursor cursor) {

		ArrayList<UserDirectMessage> menuArrayList = new ArrayList<>();
		if (cursor.moveToFirst()) {
			log(" getSingleTypeList() cursor size =" + cursor.getCount());
			cursor.moveToFirst();
			do {
				UserDirectMessage userDM = new UserDirectMessage();
				// Columns are looked up by name, so their order in the table does not matter;
				// count and create_time are not read.
				userDM.msgId 			= cursor.getLong(cursor.getColumnIndex(KEY_MSG_ID));
				userDM.msgText          = cursor.getString(cursor.getColumnIndex(KEY_MSG_TEXT));
				userDM.msgSenderId      = cursor.getString(cursor.getColumnIndex(KEY_MSG_SENDER_ID));
				userDM.msgSenderName    = cursor.getString(cursor.getColumnIndex(KEY_MSG_SENDER_NAME));
				userDM.msgReciepientId   = cursor.getString(cursor.getColumnIndex(KEY_MSG_RECIEPIENT_ID));
				userDM.msgReciepientName = cursor.getString(cursor.getColumnIndex(KEY_MSG_RECIEPIENT_NAME));
				userDM.msgDate          = cursor.getString(cursor.getColumnIndex(KEY_MSG_DATE));
				menuArrayList.add(userDM);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			menuArrayList = null;
		}
		return menuArrayList;
	}

	public void add(UserDirectMessage userDirectMsg) {
		ContentValues values = new ContentValues();
		// The message's own id is written into _id, so the row keeps that id instead of one SQLite
		// would assign.
		values.put(BaseColumns._ID,   userDirectMsg.msgId);
		values.put(KEY_MSG_TEXT,      userDirectMsg.msgText);
		values.put(KEY_MSG_SENDER_ID,    userDirectMsg.msgSenderId);
		values.put(KEY_MSG_SENDER_NAME,  userDirectMsg.msgSenderName);
		values.put(KEY_MSG_RECIEPIENT_ID,   userDirectMsg.msgReciepientId);
		values.put(KEY_MSG_RECIEPIENT_NAME, userDirectMsg.msgReciepientName);
		values.put(KEY_MSG_DATE,   userDirectMsg.msgDate);
			
		// A duplicate id is skipped, so calling add twice with the same msgId leaves one row
		// holding the first call's values.
		if (!isRecordExist(userDirectMsg.msgId)) {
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
		// The timestamp is refreshed only for a positive count; update(5, 0) writes count = 0 and
		// leaves create_time as it was.
		if (count > 0)
			values.put("create_time", Calendar.getInstance().getTimeInMillis());
		update(values, id);
	}

	public void updateAll(int count) {
		ContentValues values = new ContentValues();
		values.put("count", count);
		if (count > 0)
			values.put("create_time", Calendar.getInstance().getTimeInMillis());
		// Goes through BaseTable.updateAll, so only rows whose count is already above zero change;
		// rows added by add still have a NULL count and are not matched.
		updateAll(values);
	}

	/**
	 * condition is used as raw WHERE text, and null deletes every row.
	 */
	public void deleteRecord(String condition) {
		String selection = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (condition != null)
			selection = condition;
		db.delete(getTableName(), selection, null);
		db.close();
	}

	public Cursor getAllData (String field, String whereOther){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String myQuery;
		Cursor cur=null;
		try {
			// field becomes the WHERE clause and whereOther follows after a space, so ("count >
			// 0", "order by create_time") gives select * from user_direct_message  where count > 0
			// order by create_time.
			myQuery ="select * from "+TABLE_NAME;

			if (field!=null) {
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
		// Returns null if the query throws; otherwise the cursor is still open and the caller must
		// close it.
		return cur;
	}

	/**
	 * field is raw WHERE text; the result is true when at least one row matches, false when none
	 * do or the query throws.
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
			// An id of -1 drops the WHERE clause, so isRecordExist(-1) is true whenever the table
			// holds any row.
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
