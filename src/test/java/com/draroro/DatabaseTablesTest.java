/*
 * Exercises DatabaseHelper and two table classes on the Robolectric application context, checking
 * rows through the tables' own reads and through a raw cursor.
 */
package com.draroro;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draroro.common.UserDirectMessage;
import com.draroro.common.UserItem;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.DirectMessageTable;
import com.draroro.database.UserFriendsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tables every job stores its data in: upgrading the schema, counts, ids and texts read back. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTablesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void anInstallOfTheFirstSchemaUpgrades_thenRowsTakeACountByIdOrAllAtOnce() {
		// Builds a version-1 database by hand whose friend table has no count column, so
		// DatabaseHelper must upgrade it before any row is added.
		SQLiteDatabase old = app.openOrCreateDatabase("user_tweets.sqlite", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE user_friend_table (_id INTEGER PRIMARY KEY,name TEXT, screen_name TEXT,image_url TEXT, followers TEXT, friends TEXT, favourite TEXT, send_msg TEXT, recieve_msg TEXT, user_following_me TEXT);");
		old.setVersion(1);
		old.close();

		UserFriendsTable friends = new UserFriendsTable(new DatabaseHelper(app));
		// 5000000001 exceeds the int range, so this checks that ids are kept as longs.
		for (long id : new long[] {7, 5000000001L}) {
			UserItem user = new UserItem();
			user.uid = id;
			user.name = "user " + id;
			friends.add(user);
		}
		friends.update(5000000001L, 3);
		assertEquals(Arrays.asList("7 null", "5000000001 3"), counts(friends));
		// As asserted, the row whose count is null keeps it, while 3 becomes 0.
		friends.updateAll(0);
		assertEquals(Arrays.asList("7 null", "5000000001 0"), counts(friends));
		assertEquals(5000000001L, friends.getAllList("user 5000000001").get(0).uid);
	}

	@Test
	public void aDirectMessageIsReadBackAsItWasStored() {
		DirectMessageTable messages = new DirectMessageTable(new DatabaseHelper(app));
		UserDirectMessage message = new UserDirectMessage();
		message.msgId = 1;
		// Digits with a leading zero must come back as text; read as a number they would turn into
		// 7.
		message.msgText = "007";
		messages.add(message);
		assertEquals("007", messages.getAllList(null).get(0).msgText);
	}

	private static List<String> counts(UserFriendsTable table) {
		List<String> rows = new ArrayList<String>();
		// Ordering by _id puts 7 before 5000000001.
		Cursor cursor = table.getAllData(null, "order by _id");
		while (cursor.moveToNext()) {
			// A NULL count makes getString return null, which the concatenation prints as 7 null.
			rows.add(cursor.getLong(0) + " " + cursor.getString(cursor.getColumnIndex("count")));
		}
		cursor.close();
		return rows;
	}
}
