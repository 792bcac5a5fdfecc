/*
 * Opens msg.db and, when the file is first created, makes the ucmsg and offmsg tables that
 * DBManager reads and writes.
 */
package com.fenrimex.finance.ucstar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MsgDBHelper extends SQLiteOpenHelper{
	
	//创建表
	private static final String CREATE_UCMSG = "create table ucmsg(_id integer primary key autoincrement, account text, iscom text, sender text,sendername text, confid text, time text, body text, type text, status text)";
	/**
	 * Every column but _id is text; DBManager reads each one with getString.
	 */
	private static final String CREATE_OFFMSG = "create table offmsg(_id integer primary key autoincrement, id text, time text, rec text, size text, chattype text, confid text, sender text, sendername text, confname text, body text)";
	
	//数据库的名字和版本
	public final static String DBNAME = "msg.db";
	/**
	 * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on existing databases.
	 */
	public final static int VERSION = 1;
	
	public MsgDBHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public MsgDBHelper(Context context, String name, int version){
		this(context, name, null, version);
	}
	
	public MsgDBHelper(Context context, String name){
		this(context, name, VERSION);
	}
	
	public MsgDBHelper(Context context){
		this(context, DBNAME, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//在onCreate中执行SQL语句
		db.execSQL(CREATE_UCMSG);
		db.execSQL(CREATE_OFFMSG);
	}

	/**
	 * Empty, so a version change leaves existing tables as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
