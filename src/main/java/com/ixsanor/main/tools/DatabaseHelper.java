package com.ixsanor.main.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：登录用户、绑定的会员卡、好友及消息
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "baoyuan.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table wp_user(id integer primary key autoincrement, username text, password text, openid text, opentoken text)");
		db.execSQL("create table wp_usercard(username text, bindcard text, cardpassword text, isdefault int)");
		db.execSQL("create table wp_friend(myuserid text, isnewmessage text)");
		db.execSQL("create table wp_usermessage(id text, myuserid text, title text, message text, uri text, msgtime text, isnew text, ispingjia text, tenant text, type text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** sql中的?依次绑定args */
	public void insert(String sql, Object... args) {
		getWritableDatabase().execSQL(sql, args);
	}

	public void delete(String sql, Object... args) {
		getWritableDatabase().execSQL(sql, args);
	}

	public void update(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public Cursor query(String table) {
		return query(table, null, null);
	}

	/** 返回已位于第一行的游标，没有数据时返回null */
	public Cursor query(String table, String[] columns, String selection) {
		Cursor cursor = getReadableDatabase().query(table, columns, selection, null, null, null, null);
		if (cursor.moveToFirst()) {
			return cursor;
		}
		cursor.close();
		return null;
	}
}
