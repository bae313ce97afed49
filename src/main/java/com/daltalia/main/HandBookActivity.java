/*
 * Opens the shared React Native root component with launch options asking for the handbook page
 * and passing the server base URL. htmlDirectData is always empty here, whereas MyReactActivity
 * can pass product JSON in the same option.
 */
package com.daltalia.main;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.daltalia.constant.URLS;

/**
 * 使用手册 (React Native 页面 "handbook")
 */
public class HandBookActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "hnDistribution_h5";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                Bundle bundle = new Bundle();
                bundle.putString("page", "handbook");
                bundle.putString("baseUrl", URLS.baseURL);
                bundle.putString("htmlDirectData", "");
                return bundle;
            }
        };
    }
}
