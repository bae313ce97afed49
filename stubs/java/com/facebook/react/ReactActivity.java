package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReactActivity (the JS screens are not part of this code): a plain
 * activity that shows its main component's name and launch options as text. On create it builds
 * one ReactApplicationContext (current activity = itself) and, if the Application is a
 * ReactApplication, the native modules of its packages, which
 * getReactInstanceManager().getCurrentReactContext().getNativeModule(Class) hands out.
 * Back finishes the activity.
 */
public abstract class ReactActivity extends Activity {

    private ReactInstanceManager mReactInstanceManager;

    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactApplicationContext reactContext = new ReactApplicationContext(this);
        reactContext.onHostResume(this);
        List<NativeModule> modules = new ArrayList<NativeModule>();
        if (getApplication() instanceof ReactApplication) {
            for (ReactPackage reactPackage : ((ReactApplication) getApplication()).getReactNativeHost().getPackages()) {
                modules.addAll(reactPackage.createNativeModules(reactContext));
            }
        }
        reactContext.setNativeModules(modules);
        mReactInstanceManager = new ReactInstanceManager(reactContext);

        // Shows the component name as text, whereas the real activity loads and renders the JS
        // component.
        ReactActivityDelegate delegate = createReactActivityDelegate();
        StringBuilder text = new StringBuilder(String.valueOf(delegate.mMainComponentName));
        Bundle options = delegate.getLaunchOptions();
        if (options != null) {
            for (String key : options.keySet()) {
                text.append('\n').append(key).append(" = ").append(options.get(key));
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }
}
