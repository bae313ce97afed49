/*
 * Reads and writes search history through DatabaseUtils, opening the database before each
 * operation. Reads run synchronously on the calling thread and pass the rows to a weakly held
 * callback.
 */
package com.daltalia.dao;

import android.content.Context;
import android.database.Cursor;

import com.daltalia.constant.SQL;
import com.daltalia.impl.DatabaseInitCallbackImpl;
import com.daltalia.interfaces.OnBackUpdateData;
import com.cynovio.databases.DatabaseUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索记录(保存在数据库)
 */
public final class SearchHistotryUtils {

	private SearchHistotryUtils() {
	}

	private static void openDatabase() {
		DatabaseUtils.createDatabase(DatabaseInitCallbackImpl.getDatabasePath(),
				DatabaseInitCallbackImpl.getDatabaseInitCallbackImpl());
	}

	/**
	 * 最近的商品搜索记录(最多6条), 通过 callback 返回
	 */
	public static void getCommodityHistoryData(Context context, WeakReference<OnBackUpdateData<List<String>>> callback) {
		getHistoryData(SQL.querySearchCommodityRecord, callback);
	}

	/**
	 * 最近的商铺搜索记录(最多6条)
	 */
	public static void getShopHistoryData(Context context, WeakReference<OnBackUpdateData<List<String>>> callback) {
		getHistoryData(SQL.queryShopCommodityRecord, callback);
	}

	/**
	 * The suppression covers passing a List<String> to the generic varargs updata, which creates a
	 * generic array.
	 */
	@SuppressWarnings("unchecked")
	private static void getHistoryData(String sql, WeakReference<OnBackUpdateData<List<String>>> callback) {
		openDatabase();
		List<String> datas = new ArrayList<String>();
		Cursor cursor = DatabaseUtils.query(sql, null);
		while (cursor.moveToNext()) {
			// Collects only the first column of each row, in the order the query returns them.
			datas.add(cursor.getString(0));
		}
		cursor.close();
		// A cleared weak reference means the receiver is gone, so the rows are dropped without
		// notice.
		OnBackUpdateData<List<String>> onBackUpdateData = callback.get();
		if (onBackUpdateData != null) {
			onBackUpdateData.updata(datas);
		}
	}

	/**
	 * 保存一条搜索记录, 相同的记录只保留最新的
	 */
	public static void addCommodityHistotry(String keyword) {
		openDatabase();
		// Delete then insert: searching an existing keyword again moves it to the newest AddTime
		// instead of adding a second row.
		DatabaseUtils.execSQL("delete from SearchCommodityRecord where SearchCommodityName = ?", keyword);
		DatabaseUtils.execSQL("insert into SearchCommodityRecord(SearchCommodityName, AddTime) values(?, datetime('now', 'localtime'))", keyword);
	}

	/**
	 * 清除搜索记录
	 */
	public static void clearCommodityHistory(Context context, WeakReference<OnBackUpdateData<List<String>>> callback) {
		openDatabase();
		// Both delete statements run in one transaction, so commodity and shop history are cleared
		// together.
		DatabaseUtils.execSQLInTransaction(Arrays.asList(SQL.deleteSearchCommodityRecordTable, SQL.deleteShopCommodityRecordTable));
	}
}
