/*
 * Creates the app's local SQLite tables when the database is first set up, and gives the path of a
 * "databases" folder under the application's cache directory. A single shared instance is built
 * lazily through a nested holder class.
 */
package com.daltalia.impl;

import android.database.sqlite.SQLiteDatabase;

import com.cynovio.base.BaseApplication;
import com.cynovio.databases.DatabaseUtils;

import java.io.File;

public class DatabaseInitCallbackImpl implements DatabaseUtils.DatabaseInitCallback {

    private DatabaseInitCallbackImpl() {
    }

    /**
     * Returns the single instance. The JVM builds it when the Instance holder class is first used,
     * and class initialisation is thread-safe.
     */
    public static DatabaseInitCallbackImpl getDatabaseInitCallbackImpl() {
        return Instance.databaseInitCallbackImpl;
    }

    @Override
    public void initDatabase(SQLiteDatabase sqLiteDatabase) {
        //创建搜索商品记录表
        sqLiteDatabase.execSQL("create table SearchCommodityRecord(_id integer primary key, SearchCommodityName, AddTime);");
        //创建搜索商家记录表
        sqLiteDatabase.execSQL("create table SearchShopRecord(_id integer primary key, SearchShopName, AddTime);");
        //创建系统消息表
        sqLiteDatabase.execSQL("create table systemMsg(messageId integer unique not null, open integer not null, content, title, createdTime);");
        //创建订单消息表
        sqLiteDatabase.execSQL("create table orderMsg(messageId integer unique not null, open integer not null, content, title, createdTime, restaurantOrderId);");
        //创建热点消息表
        sqLiteDatabase.execSQL("create table hotspotMsg(retailMessageId integer unique not null, open integer not null, content, title, createdTime);");
    }

    /**
     * Builds the path from the application's cache directory and creates the folder, including
     * parents, when it does not exist yet.
     */
    public static String getDatabasePath() {
        String databases = BaseApplication.getApplication().getCacheDir().getAbsolutePath() + "/databases";
        File file = new File(databases);
        if (!file.exists()) {
            file.mkdirs();
        }
        return databases;
    }

    /**
     * Holder idiom: its static field is initialised only when this class is first touched.
     */
    private static class Instance {
        private static DatabaseInitCallbackImpl databaseInitCallbackImpl = new DatabaseInitCallbackImpl();
    }
}
