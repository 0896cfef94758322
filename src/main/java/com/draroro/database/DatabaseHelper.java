/*
 * Creates and versions the user_tweets.sqlite database through SQLiteOpenHelper, which calls
 * onCreate when the file is first made and onUpgrade when the stored version is below
 * DATABASE_VERSION. Each table's schema comes from its TABLE_CREATE_SQL and TABLE_DELETE_SQL
 * constants.
 */
package com.draroro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "user_tweets.sqlite";
	/**
	 * Raising this value makes the next open run onUpgrade, which drops and rebuilds every table
	 * listed there.
	 */
	private static final int DATABASE_VERSION = 2;

	public  DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase sqlDB) {
		Log.i("TAG",UserFriendsTable.TABLE_CREATE_SQL);
		sqlDB.execSQL(UserFriendsTable.TABLE_CREATE_SQL);
		sqlDB.execSQL(DirectMessageTable.TABLE_CREATE_SQL);
		sqlDB.execSQL(UserFollowerTable.TABLE_CREATE_SQL);
		sqlDB.execSQL(FavoriteMemberTable.TABLE_CREATE_SQL);
		
		sqlDB.execSQL(UserListTable.TABLE_CREATE_SQL);
		sqlDB.execSQL(FriendsStatusTable.TABLE_CREATE_SQL);
		sqlDB.execSQL(UserMentionStatusTable.TABLE_CREATE_SQL);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlDB, int oldVersion, int newVersion) {
		sqlDB.execSQL(UserFriendsTable.TABLE_DELETE_SQL);
		sqlDB.execSQL(DirectMessageTable.TABLE_DELETE_SQL);
		sqlDB.execSQL(UserFollowerTable.TABLE_DELETE_SQL);
		sqlDB.execSQL(FavoriteMemberTable.TABLE_DELETE_SQL);
		
		sqlDB.execSQL(UserListTable.TABLE_DELETE_SQL);
		sqlDB.execSQL(FriendsStatusTable.TABLE_DELETE_SQL);
		sqlDB.execSQL(UserMentionStatusTable.TABLE_DELETE_SQL);
		
		// Recreates the tables only after all the drops, because the shown CREATE statements have
		// no IF NOT EXISTS and would fail on tables that already exist; any stored rows are lost
		// on upgrade.
		onCreate(sqlDB);
	}

}
