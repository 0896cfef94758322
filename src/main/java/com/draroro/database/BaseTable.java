/*
 * Gives each table class shared SQLite access through one DatabaseHelper: a subclass supplies its
 * name through getTableName, and the methods here run against that name. insert, query, delete,
 * update and updateAll each open a database from the helper, make one call and close it before
 * returning. Messages are logged through CommonClass.Log.
 */
package com.draroro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.draroro.common.CommonClass;

public abstract class BaseTable {

	protected DatabaseHelper dbHelper;

	public BaseTable(DatabaseHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Every statement in this class targets the name returned here, so each subclass must return
	 * its own table name.
	 */
	abstract String getTableName();

	//Close database
	public void close() {
		dbHelper.close();
	}

	//	Insert values in a table
	public long insert(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
		long newRowId = db.insert(getTableName(), null, values);
		db.close();
		return newRowId;
	}

	//	Query a table according to values provided
	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		log(" query() ");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy);
		log(" query(): cursod returned -- " + cursor.getCount());
		db.close();
		return cursor;
	}

	//On basis of id value delete record from table; an id of -1 deletes all records
	public void delete(long id) {
		log(" delete(): for id -- " + id);
		String selection = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (id != -1)
			selection = BaseColumns._ID + " =" + id;
		db.delete(getTableName(), selection, null);
		db.close();
		CommonClass.Log("==========================deleted succesfully");
	}

	public void update(ContentValues value, long id) {
		log(" update(): for id -- " + id);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update(getTableName(), value, BaseColumns._ID + " =" + id, null);
		db.close();
	}

	protected void updateAll(ContentValues values) {
		log(" update(): All");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Changes only rows whose count column is already above zero; a row with count 0 or NULL
		// keeps its values.
		db.update(getTableName(), values, "count > 0", null);
		db.close();
	}

	protected void log(String msg) {
		CommonClass.Log(msg);
	}

}
