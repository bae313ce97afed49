/*
 * Sets the app up as a React Native host whose only native package supplies one RNtoAndroid
 * module, and works out where hot-update files are kept. onCreate fills the four static path
 * fields under the external files folder, or under internal storage when that folder is
 * unavailable. getJSBundleFile reads the hotfix folder path when the bundle is loaded, so onCreate
 * must have run first. When that folder has no index.android.bundle, it returns null and the
 * bundle packaged in assets is used.
 */
package com.daltalia.main;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.cynovio.base.BaseApplication;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 应用程序入口, React Native 宿主
 */
public class ExampleApplication extends BaseApplication implements ReactApplication {

    /** 下载的热更新补丁包 */
    public static String JS_BUNDLE_LOCAL_PATH;
    /** 热更新根目录 */
    public static String JS_BUNDLE_REACT_UPDATE_PATH;
    /** 解压后的JS_Bundle目录 */
    public static String JS_BUNDLE_REACT_UPDATE_PATH_hotfix;
    /** 本地JS_Bundle版本号文件 */
    public static String JS_BUNDLE_REACT_UPDATE_PATH_hotfix_version;

    /**
     * Created together with the application instance, but getPackages and getJSBundleFile are only
     * called by the host later, when it builds the React instance.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new ReactPackage() {
                @Override
                public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                    return Arrays.<NativeModule>asList(new RNtoAndroid(reactContext));
                }
            });
        }

        /** 热更新后的JS_Bundle, 没有时(null)使用 assets 中的 */
        protected String getJSBundleFile() {
            File bundle = new File(JS_BUNDLE_REACT_UPDATE_PATH_hotfix, "index.android.bundle");
            return bundle.exists() ? bundle.getAbsolutePath() : null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // getExternalFilesDir returns null when shared storage is not available. Every path below
        // is built from the root chosen here.
        File root = getExternalFilesDir(null) == null ? getFilesDir() : getExternalFilesDir(null);
        JS_BUNDLE_LOCAL_PATH = new File(root, "hotfix.zip").getAbsolutePath();
        JS_BUNDLE_REACT_UPDATE_PATH = new File(root, "react_native_update").getAbsolutePath();
        // Gives <root>/react_native_update/hotfix, the folder getJSBundleFile checks for
        // index.android.bundle.
        JS_BUNDLE_REACT_UPDATE_PATH_hotfix = JS_BUNDLE_REACT_UPDATE_PATH + File.separator + "hotfix";
        JS_BUNDLE_REACT_UPDATE_PATH_hotfix_version = JS_BUNDLE_REACT_UPDATE_PATH + File.separator + "hotfix_version.txt";
    }

    public static ExampleApplication getInstance() {
        return (ExampleApplication) getApplication();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
