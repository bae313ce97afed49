/*
 * A React Native screen that renders the JavaScript component "hnDistribution_h5" with launch
 * options built from the stored user session. It registers with ActivityCollector and listens for
 * "com.MyReactActivity" broadcasts; one whose "name" is PlaceOrderResult.NAME clears
 * RNtoAndroid.RNTOANDROID and closes the screen. onDestroy undoes the registration and the
 * receiver.
 */
package com.daltalia.main;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.ta.utdid2.b.a.j;

import javax.annotation.Nullable;

public class OftenBuyActivity extends ReactActivity {

    Receiver receiver;
    private ProgressDialog progressDialog;
    private Bundle bundle;
    private String supplyStoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under j.TAG and removed with the same key in onDestroy.
        ActivityCollector.addActivity(j.TAG, this);
        //注册广播
        IntentFilter filter = new IntentFilter();
        // ShopCarActivity listens for the same action, so one broadcast with PlaceOrderResult.NAME
        // closes both screens.
        filter.addAction("com.MyReactActivity");
        receiver = new Receiver();
        registerReceiver(receiver, filter);
    }


    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */

    @Override
    protected String getMainComponentName() {
        // Must equal the name the JavaScript bundle registers, or nothing renders.
        return "hnDistribution_h5";
    }

    /**
     * Returns a {@link ReactActivityDelegate} that supplies the launch options.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new MyReactDelegate(this, getMainComponentName());
    }

    /**
     * bundle is the one built in getLaunchOptions, so that method must have run before this is
     * called.
     */
    public void finishH5Activity() {
        bundle.putSerializable("htmlDirectData", "");
        finish();
    }


    class MyReactDelegate extends ReactActivityDelegate {
        public MyReactDelegate(Activity activity, @Nullable String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected Bundle getLaunchOptions() {
            // supplyStoreId is read from the intent but not put into the launch options.
            supplyStoreId = getIntent().getStringExtra("supplyStoreId");

            // The options carry page "alwaysBuy", the base URL, phone number, token and store id.
            // A missing token becomes an empty string, so JavaScript gets a string for that key.
            bundle = new Bundle();
            bundle.putString("page", "alwaysBuy");
            bundle.putString("baseUrl", URLS.baseURL);
            bundle.putSerializable("phoneNum", UserDataUtils.getUserName(OftenBuyActivity.this));
            bundle.putString("token", UserDataUtils.getToken() != null ? UserDataUtils
                    .getToken() : "");
            bundle.putString("retailStoreId", String.valueOf(UserDataUtils.getStoreId()) != null ?
                    String.valueOf(UserDataUtils.getStoreId()) : "");
            bundle.putSerializable("htmlDirectData", "");
            return bundle;
        }
    }

    //内部类
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //取出数据
            String name = intent.getExtras().getString("name");
            // Only the order-result name closes the screen; other names are ignored.
            if (PlaceOrderResult.NAME.equals(name)) {
                RNtoAndroid.RNTOANDROID = false;
                finishH5Activity();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Removed from the collector before super, and the receiver is unregistered after it.
        ActivityCollector.removeActivity(j.TAG);
        super.onDestroy();
        //注销广播
        unregisterReceiver(receiver);
    }


}
