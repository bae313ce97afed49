/*
 * Holds one static SQLite connection. createDatabase opens it and must run before query, execSQL
 * or execSQLInTransaction, which all use it under the class lock.
 */
package com.cynovio.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

/**
 * 应用的 SQLite 数据库: 一个文件, 一个共用的连接
 */
public class DatabaseUtils {

	/**
	 * 数据库第一次创建时调用, 用来建表
	 */
	public interface DatabaseInitCallback {
		void initDatabase(SQLiteDatabase db);
	}

	private static final String DATABASE_NAME = "cynovio.db";
	private static SQLiteDatabase mDatabase;

	/**
	 * 打开(不存在则创建)目录 dirPath 中的数据库, 已打开时什么都不做
	 */
	public static synchronized void createDatabase(String dirPath, DatabaseInitCallback callback) {
		String path = new File(dirPath, DATABASE_NAME).getAbsolutePath();
		// The same file is already open, so there is nothing to do; any other path opens a new
		// connection in its place.
		if (mDatabase != null && mDatabase.isOpen() && mDatabase.getPath().equals(path)) {
			return;
		}
		mDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
		// A new database has user version 0, so the tables are built once and the version is then
		// set to 1. If the callback throws, the version stays 0 and the next open runs the
		// callback again.
		if (mDatabase.getVersion() == 0) {
			callback.initDatabase(mDatabase);
			mDatabase.setVersion(1);
		}
	}

	public static synchronized Cursor query(String sql, String[] selectionArgs) {
		// The caller owns the returned Cursor and must close it.
		return mDatabase.rawQuery(sql, selectionArgs);
	}

	/**
	 * 执行一条带参数的语句
	 */
	public static synchronized void execSQL(String sql, Object... bindArgs) {
		mDatabase.execSQL(sql, bindArgs);
	}

	/**
	 * 在一个事务中批量执行
	 */
	public static synchronized void execSQLInTransaction(List<String> sqlStatements) {
		mDatabase.beginTransaction();
		try {
			for (String sql : sqlStatements) {
				mDatabase.execSQL(sql);
			}
			// Reached only when every statement ran; if one throws, endTransaction rolls them all
			// back and the exception propagates.
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}
}
