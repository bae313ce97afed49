/*
 * Hosts the React Native component "hnDistribution_h5" and opens it on the registration page. A
 * custom delegate supplies the launch options, which the framework hands to the JS side as initial
 * props: page "regist", the base URL from URLS and an empty htmlDirectData.
 */
package com.daltalia.main;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.daltalia.constant.URLS;

import javax.annotation.Nullable;

public class UserRegisterActivity extends ReactActivity {
    private Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getMainComponentName() {
        return "hnDistribution_h5";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new MyReactDelegate(this, getMainComponentName() );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //利用rn作通道传参数
    class MyReactDelegate extends ReactActivityDelegate {

        public MyReactDelegate(Activity activity, @Nullable String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected Bundle getLaunchOptions() {
            // A new Bundle is built on each call and also kept in the activity's bundle field.
            bundle = new Bundle();
            bundle.putString("page","regist");
            bundle.putString("baseUrl",URLS.baseURL);
            bundle.putString("htmlDirectData","");
            return bundle;
        }
    }
}
