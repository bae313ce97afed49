/*
 * Hosts the native shopping cart: a ShoppingCart fragment for CommodityType.OPENING_MARKET in
 * main_content_fl. It closes when a "com.MyReactActivity" broadcast names PlaceOrderResult.NAME or
 * when onBackmanage gets "1". Its static fields share state with other classes: RNtoAndroid sets
 * reactContext, and isShopCarActivity is true while the screen exists. On destroy, shopCartAcount
 * is sent to JavaScript as the "RN_shopCartAcount" event.
 */
package com.daltalia.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.daltalia.constant.CommodityType;
import com.daltalia.distributors.R;
import com.daltalia.fragment.home.ShoppingCart;
import com.daltalia.fragment.shoppingcard.PlaceOrderResult;
import com.daltalia.interfaces.OnBackUpdatData;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cynovio.base.AllBaseFragmemtActivity;
import com.cynovio.interfaces.FragmentCallback;

public class ShopCarActivity extends AllBaseFragmemtActivity implements FragmentCallback, OnBackUpdatData {
    Receiver receiver;
    /**
     * Set by the RNtoAndroid constructor; onDestroy calls into it, so it must be non-null by then.
     */
    public static ReactContext reactContext;
    public static int shopCartAcount = 0;
    public static boolean isShopCarActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setSystemBarTint();
        setContentView(R.layout.activity_shop_car);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.MyReactActivity");
        receiver = new Receiver();
        this.registerReceiver(receiver, filter);
        // True from here until onDestroy. The cart fragment added next is committed with
        // commitAllowingStateLoss, so the commit does not throw if state was already saved.
        isShopCarActivity = true;
        //默认显示所有商品
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fl, new
                ShoppingCart(CommodityType.OPENING_MARKET, this)).commitAllowingStateLoss();

    }

    private void setSystemBarTint() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        tintManager.setNavigationBarTintResource(com.ericssonlabs.R.color.transparent);
    }

    @Override
    public void updata(Object... obj) {

    }

    /**
     * Emits through the JavaScript device event emitter; listeners subscribe by eventName.
     */
    public static void sendEvent(ReactContext reactContext, String eventName, String paramss) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, paramss);
    }

    @Override
    public void onBackmanage(String s) {
        // Only "1" closes the screen; other values are ignored.
        if ("1".equals(s)) {
            finish();
        }
    }

    //内部类
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //取出数据
            String name = intent.getExtras().getString("name");
            // The receiver logs every name it receives but acts only on PlaceOrderResult.NAME.
            System.out.println("name==" + name);
            if (PlaceOrderResult.NAME.equals(name)) {
                RNtoAndroid.RNTOANDROID = false;
                finishActivity();
            }
        }
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // After super, the flags are reset and the receiver is unregistered. Then the cart count
        // is emitted, so JavaScript gets the final value, e.g. "3" when shopCartAcount is 3.
        super.onDestroy();
        isShopCarActivity = false;
        // 离开 RN 打开的购物车后, 原生页面下单不再交给 RN
        RNtoAndroid.RNTOANDROID = false;
        unregisterReceiver(receiver);
        sendEvent(reactContext, "RN_shopCartAcount", String.valueOf(shopCartAcount));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, goes to a PlaceOrderResult fragment while it is showing, and the
        // method returns false without calling super; other fragments get default handling.
        boolean flag = true;
        Fragment fl = getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
        if (fl instanceof PlaceOrderResult) {
            ((PlaceOrderResult) fl).onKeyDown(keyCode, event);
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
