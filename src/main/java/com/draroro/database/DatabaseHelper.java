package com.draroro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Owns the SQLite file for every table. SQLiteOpenHelper calls onCreate on first open and
 * onUpgrade when DATABASE_VERSION is above the stored version.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "user_tweets.sqlite";
	/**
	 * Raising this number makes existing installs run onUpgrade on next open.
	 */
	private static final int DATABASE_VERSION = 2;

	public  DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Builds all tables on a fresh database. user_mention_status_table has no primary key, so one
	 * _id may appear on several rows.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqlDB) {
		// The logged text is a copy of the statement below; edit both together.
		Log.i("TAG","CREATE TABLE user_friend_table (_id INTEGER PRIMARY KEY,name TEXT, screen_name TEXT,image_url TEXT, followers TEXT, friends TEXT, favourite TEXT, send_msg TEXT, recieve_msg TEXT, user_following_me TEXT, count INTEGER, create_time INTEGER);");
		sqlDB.execSQL("CREATE TABLE user_friend_table (_id INTEGER PRIMARY KEY,name TEXT, screen_name TEXT,image_url TEXT, followers TEXT, friends TEXT, favourite TEXT, send_msg TEXT, recieve_msg TEXT, user_following_me TEXT, count INTEGER, create_time INTEGER);");
		sqlDB.execSQL(DirectMessageTable.TABLE_CREATE_SQL);
		sqlDB.execSQL("CREATE TABLE user_follower_table (_id INTEGER PRIMARY KEY,name TEXT, screen_name TEXT,image_url TEXT, followers TEXT, friends TEXT, favourite TEXT, send_msg TEXT, recieve_msg TEXT, today_tweets TEXT,user_following_me TEXT, count INTEGER, create_time INTEGER);");
		sqlDB.execSQL(FavoriteMemberTable.TABLE_CREATE_SQL);
		
		sqlDB.execSQL("CREATE TABLE user_list(_id INTEGER PRIMARY KEY ,name TEXT,full_name TEXT, description TEXT,total_member TEXT, isPublic Text, count INTEGER, create_time INTEGER);");
		sqlDB.execSQL("CREATE TABLE friend_status_table(_id INTEGER PRIMARY KEY ,stuats_text TEXT,source_id INTEGER,source_name TEXT, source_screen_name TEXT, source_image TEXT, isFavorite INTEGER, isRetweetedByMe INTEGER, status_date Text, count INTEGER, create_time INTEGER);");
		sqlDB.execSQL("CREATE TABLE user_mention_status_table(_id INTEGER ,stuats_text TEXT,source_id INTEGER,source_name TEXT, source_screen_name TEXT, source_image TEXT, isFavorite INTEGER, isRetweetedByMe INTEGER, isUserMention INTEGER, status_date Text, count INTEGER, create_time INTEGER);");
		
	}

	/**
	 * Runs one statement per table, then rebuilds the schema through onCreate; the old and new
	 * version numbers are not read.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqlDB, int arg1, int arg2) {
		String sql = "DROP TABLE IF EXISTS user_friend_table";
		sqlDB.execSQL(sql);
		sqlDB.execSQL(DirectMessageTable.TABLE_DELETE_SQL);
		sqlDB.execSQL("DROP TABLE IF EXISTS user_follower_table");
		sqlDB.execSQL(FavoriteMemberTable.TABLE_DELETE_SQL);
		
		sqlDB.execSQL("DROP TABLE IF EXISTS user_list");
		sqlDB.execSQL("DROP TABLE IF EXISTS friend_status_table");
		sqlDB.execSQL("DROP TABLE IF EXISTS user_mention_status_table");
		
		onCreate(sqlDB);
	}

}
