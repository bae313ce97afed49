/*
 * Hosts the same React Native root component as HandBookActivity, but on its reservation page. It
 * passes the server base URL, the user name as phoneNum, the token, the retail store id, and the
 * optional supply store id and shared product JSON from the launching intent. While alive it is
 * registered in ActivityCollector under TAG and listens for the action com.MyReactActivity. A
 * broadcast whose name extra equals PlaceOrderResult.NAME clears RNtoAndroid.RNTOANDROID and
 * closes the screen.
 */
package com.daltalia.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.daltalia.constant.URLS;
import com.daltalia.fragment.shoppingcard.PlaceOrderResult;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.base.ActivityCollector;

import javax.annotation.Nullable;

/**
 * 今日预约 / 店铺预订 / 分享的预订商品 (React Native 页面)
 */
public class MyReactActivity extends ReactActivity {

    public static final String TAG = "MyReactActivity";
    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under TAG, so onDestroy removes it with the same key.
        ActivityCollector.addActivity(TAG, this);
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.MyReactActivity");
        receiver = new Receiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected String getMainComponentName() {
        return "hnDistribution_h5";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new MyReactDelegate(this, getMainComponentName());
    }

    class MyReactDelegate extends ReactActivityDelegate {
        public MyReactDelegate(Activity activity, @Nullable String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected Bundle getLaunchOptions() {
            // supplyStoreId: 店铺预订入口; productJsonStr: 分享的预订商品
            String supplyStoreId = getIntent().getStringExtra("supplyStoreId");
            String productJsonStr = getIntent().getStringExtra("productJsonStr");
            Bundle bundle = new Bundle();
            bundle.putString("page", "reservation");
            bundle.putString("baseUrl", URLS.baseURL);
            bundle.putString("phoneNum", UserDataUtils.getUserName(MyReactActivity.this));
            // A missing token is sent as an empty string, so the option is always present.
            bundle.putString("token", UserDataUtils.getToken() != null ? UserDataUtils.getToken() : "");
            // String.valueOf turns the store id into text, because every launch option here is put
            // as a string.
            bundle.putString("retailStoreId", String.valueOf(UserDataUtils.getStoreId()));
            bundle.putString("supplyStoreId", supplyStoreId != null ? supplyStoreId : "");
            bundle.putString("htmlDirectData", productJsonStr != null ? productJsonStr : "");
            return bundle;
        }
    }

    //内部类
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the name extra is checked. Broadcasts on this action with any other name leave
            // the screen open.
            String name = intent.getExtras().getString("name");
            if (PlaceOrderResult.NAME.equals(name)) {
                RNtoAndroid.RNTOANDROID = false;
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The collector removal and the unregister below undo the two registrations made in
        // onCreate.
        ActivityCollector.removeActivity(TAG);
        super.onDestroy();
        //注销广播
        unregisterReceiver(receiver);
    }
}
