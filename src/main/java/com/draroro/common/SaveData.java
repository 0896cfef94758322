/*
 * Wraps one private SharedPreferences file named by Const.PREFERENCE_NAME, with one editor shared
 * by all writes, and commits each write at once.
 */
package com.draroro.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.draroro.userlogin.Const;

public class SaveData {
	private String SHARE_NAME;
	private int MODE;
	private SharedPreferences.Editor _edit;
	private SharedPreferences _share;
	private Context _context;

	public SaveData(Context _c) {
		// Name of file
		SHARE_NAME = Const.PREFERENCE_NAME;
		MODE = Context.MODE_PRIVATE;
		_context = _c;
		_share = _context.getSharedPreferences(SHARE_NAME, MODE);
		_edit = _share.edit();
	}

	public void save(String key, String value) {
		_edit.putString(key, value);
		_edit.commit();
	}

	public String get(String key) {
		// A missing key returns the key itself, not null or an empty string.
		return _share.getString(key, key);
	}

	public void remove(String key) {
		_edit.remove(key);
		_edit.commit();

	}
}
