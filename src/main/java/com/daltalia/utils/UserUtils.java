/*
 * Drives the login flow against the server and stores what it returns. login sends the
 * credentials, saves uid, name, token and password, then either shows an update dialog through
 * checkVersionUpdate or continues to verifyUser. verifyUser reports a non-"1" store status
 * straight to the LoginCallback, and for "1" calls getStoreInfo, which saves the first store
 * record through saveStoreInfo and passes its status on. The static sIslogined flag lets one login
 * response through until setAtomicBoolean(false) clears it. userStateDispose maps a status to the
 * next screen, and getHotFixData is a separate request that hands its payload to a
 * GetHotFixCallback.
 */
package com.daltalia.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.DialogFractory;
import com.daltalia.dialog.LoadingDialog;
import com.daltalia.dialog.VersionUpdateDialog;
import com.daltalia.distributors.R;
import com.daltalia.fragment.home.HomeFragment;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.GetHotFixCallback;
import com.daltalia.interfaces.LoginCallback;
import com.daltalia.main.ExampleApplication;
import com.daltalia.model.HotFixInfo;
import com.daltalia.model.StoreInfoModel;
import com.daltalia.model.UserModel;
import com.cynovio.base.BaseFragment;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.json.TaskerExecutor;
import com.cynovio.utils.ApkUtil;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.DevicesUtils;
import com.cynovio.utils.LogUtil;
import com.cynovio.utils.ToastUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserUtils {
    /**
     * Shared across all login calls; while true, every later login response is dropped in
     * onSucceed, so callers must clear it with setAtomicBoolean(false) before a new login can take
     * effect.
     */
    private static AtomicBoolean sIslogined = new AtomicBoolean(false);
    /**
     * Holds the last successful login response, assigned before checkVersionUpdate so it stays
     * reachable from other code when the update dialog is shown and verifyUser is skipped.
     */
    public static JSONObject jsonObject;
    public static LoginCallback loginCallback = null;
    /**
     * The only way to clear the flag that login sets; until this is called with false, login
     * responses are ignored.
     */
    public static void setAtomicBoolean(boolean b) {
        sIslogined.set(b);
    }

    private UserUtils() {
    }

    public static void login(final FragmentActivity activity, final UserModel userModel, final LoginCallback loginCallback) {
        // Written into the model before genLoginJson is called, so the request body is built after
        // the device id is set.
        userModel.deviceNumber = DevicesUtils.getIMEI(activity);
        JsonUtil.request((BaseFragmentActivity) activity, URLS.loginURL, userModel.genLoginJson(), new DefaultJsonCallback() {

            private DialogFragment mDialogFragment;

            @Override
            public void onPrepare() {
                // The dialog is created in onPrepare and kept in the anonymous class's field so
                // onFinish can dismiss it after success or failure.
                mDialogFragment = LoadingDialog.getInstance("正在登录...", false);
                mDialogFragment.show(((BaseFragmentActivity) activity).getSupportFragmentManager(), null);
            }

            @Override
            public void onSucceed(JSONObject jsonObject, int resultCode, byte resultOrigin) {
                // The flag is set before the success check, so a response with success false also
                // blocks later responses until setAtomicBoolean(false) is called.
                if (!sIslogined.get()) {
                    sIslogined.set(true);
                    if (jsonObject.getBooleanValue("success")) {
                        saveUserInfo(activity, jsonObject.getJSONObject("obj"));
                        UserDataUtils.setPassword(activity, userModel.password);
                        // Both statics are overwritten on each successful login, so they always
                        // reflect the most recent one.
                        UserUtils.jsonObject=jsonObject;
                        UserUtils.loginCallback=loginCallback;
                        // When checkVersionUpdate shows a dialog it returns true and verifyUser is
                        // not called here, so the LoginCallback gets no result from this path.
                        if(!UserUtils.checkVersionUpdate(activity,jsonObject,true)){
                        verifyUser(activity, loginCallback, jsonObject);
                        }
                    } else {
                        ToastUtil.shortToast(activity, jsonObject.getString("msg"));
                        if (loginCallback != null)
                            loginCallback.onLoginFailure();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int resultCode, String strMsg) {
                // A network failure does not touch sIslogined, so a retry can still succeed.
                if (loginCallback != null)
                    loginCallback.onLoginFailure();
                ToastUtil.shortToast(activity, activity.getString(R.string.network_error));
            }

            @Override
            public void onFinish(int resultCode) {
                // Null check covers an onFinish that runs without onPrepare having created the
                // dialog; state loss is allowed because the activity may already be saving state.
                if (mDialogFragment != null)
                    mDialogFragment.dismissAllowingStateLoss();
            }
        });
    }

    public static final void saveUserInfo(Activity activity, JSONObject jsonObject) {
        // getInteger yields an Integer, so a response without "retailUserId" gives null and
        // unboxing it into setUid's int parameter throws.
        UserDataUtils.setUid(jsonObject.getInteger("retailUserId"));
        UserDataUtils.setUserName(activity, jsonObject.getString("username"));
        UserDataUtils.setToken(jsonObject.getString("token"));
    }

    /**
     * 获取店铺信息
     *
     * @param activity
     * @param loginCallback
     */

    public static void getStoreInfo(final FragmentActivity activity, final LoginCallback loginCallback) {
        JsonUtil.request((BaseFragmentActivity) activity, URLS.storeInfoList, StoreInfoModel.genGetStoreInfoJson(), new DefaultJsonCallback() {
            @Override
            public void onSucceed(JSONObject jsonObject, int resultCode, byte resultOrigin) {
                if (jsonObject.getBooleanValue("success")) {
                    // Only the first element of "obj" is used; an empty array makes get(0) throw.
                    String status = saveStoreInfo(activity, (JSONObject) jsonObject.getJSONArray("obj").get(0));
                    // The status is returned by saveStoreInfo before its background writes finish,
                    // so the callback may run before the values are in ConfigUtils.
                    loginCallback.onLoginSuccess(status, "msg");
                } else {
                    ToastUtil.shortToast(activity, jsonObject.getString("msg"));
                    loginCallback.onLoginFailure(jsonObject.getString("msg"));
                }
            }

            @Override
            public void onFailure(Throwable t, int resultCode, String strMsg) {
                // Unlike the success path, this callback is not null-checked here, so callers must
                // pass a non-null LoginCallback.
                loginCallback.onLoginFailure();
                ToastUtil.shortToast(activity, activity.getString(R.string.network_error));
            }
        });
    }

    /**
     * 保存shop信息到share(异步)，返回店铺状态
     *
     * @param context
     * @param jsonObject
     */
    public static String saveStoreInfo(final Context context, final JSONObject jsonObject) {
        final JSONObject storeInfo = jsonObject;
        // Read on the calling thread so it can be returned at once, while the rest of the record
        // is saved on a worker thread.
        final String status = storeInfo.getString("status");
        // Writes run on TaskerExecutor, so code that reads these keys right after this method
        // returns may still see old values.
        TaskerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String phone_sp = jsonObject.getString("phone");
                if (TextUtils.isEmpty(phone_sp)) {
                    // When the store has no phone, the logged-in user name is stored under "phone"
                    // instead.
                    phone_sp = UserDataUtils.getUserName(context);
                }
                ConfigUtils.putString(context, "phone", phone_sp);
                ConfigUtils.putString(context, "reciveName", storeInfo.getString("receiver"));
                ConfigUtils.putString(context, "owner", storeInfo.getString("owner"));
                ConfigUtils.putString(context, "isSend", storeInfo.getString("send"));
                // getIntValue returns 0 for missing keys, so absent ids overwrite earlier values
                // with 0 rather than throwing.
                UserDataUtils.setUid(storeInfo.getIntValue("retailUserId"));
                UserDataUtils.setStoreId(storeInfo.getIntValue("retailStoreId"));
                UserDataUtils.setUserName(context, storeInfo.getString("username"));
                UserDataUtils.setShopName(context, storeInfo.getString("name"));
                UserDataUtils.setAddress(context, storeInfo.getString("address"));
                ConfigUtils.putString(context, "shopStatus", status);
                ConfigUtils.putString(context, "location", storeInfo.getString("location"));
                ConfigUtils.putString(context, "averageScore",storeInfo.getString("averageScore"));
                ConfigUtils.putString(context, "isOpen", storeInfo.getString("open"));
                ConfigUtils.putString(context, "idCard", storeInfo.getString("idCard"));
                // setShopName above already writes the same value under "shopName"; both writes
                // store storeInfo's "name".
                ConfigUtils.putString(context, "shopName", storeInfo.getString("name"));
                ConfigUtils.putString(context, "accountNo", storeInfo.getString("accountNo"));
                ConfigUtils.putString(context, "subBranch", storeInfo.getString("subBranch"));
                // The full record is also kept as a JSON string, so fields not copied into
                // separate keys stay available.
                ConfigUtils.putString(context, "storeInfo", storeInfo.toJSONString());
            }
        });
        // Returns before the Runnable has necessarily run, so only status is certain to be current
        // when this returns.
        return status;
    }

    /**
     * 获取热修复的数据
     *
     * @param activity
     * @param hotFixInfo
     * @param getHotFixCallback
     */

    public static void getHotFixData(final FragmentActivity activity, final HotFixInfo hotFixInfo, final GetHotFixCallback getHotFixCallback) {
        JsonUtil.request((BaseFragmentActivity) activity, URLS.getPageInfo, hotFixInfo.getHotfixJson(), new DefaultJsonCallback() {

            private DialogFragment mDialogFragment;

            @Override
            public void onPrepare() {
                // Same loading-dialog pattern as login, shown in onPrepare and dismissed in
                // onFinish.
                mDialogFragment = LoadingDialog.getInstance("正在登录...", false);
                mDialogFragment.show(((BaseFragmentActivity) activity).getSupportFragmentManager(), null);
            }
            @Override
            public void onSucceed(JSONObject jsonObject, int resultCode, byte resultOrigin) {
                if (jsonObject.getBooleanValue("success")) {
                    JSONObject tempDic = jsonObject.getJSONObject("obj");
                    getHotFixCallback.onHotFixSuccess(tempDic, "msg");
                } else {
                    ToastUtil.shortToast(activity, jsonObject.getString("msg"));
                    getHotFixCallback.onHotFixFailure(jsonObject.getString("msg"));
                }
            }

            @Override
            public void onFailure(Throwable t, int resultCode, String strMsg) {
                // Network failures pass the framework's message to the callback and show no toast,
                // unlike a server-side failure.
                getHotFixCallback.onHotFixFailure(strMsg);
            }

            @Override
            public void onFinish(int resultCode) {
                if (mDialogFragment != null)
                    mDialogFragment.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * apk版本升级
     *
     * @param activity
     * @param jsonObject
     */
    public static boolean checkVersionUpdate(FragmentActivity activity, JSONObject jsonObject,boolean isLoginToUpdate) {
        String version;
        String forceUpdate;
        JSONObject obj = jsonObject.getJSONObject("obj");
        // version格式为 版本名#版本号
        version = obj.getString("version");
        // For "1.2.0#15", versions is ["1.2.0", "15"]; any other shape fails the length check and
        // no dialog is shown.
        String[] versions = version.split("#");
        boolean update=false;
        //是否稍后更新
        String updatesNumberStr = SharedPreferencesUtils.getStringFromSharedPreferences(ExampleApplication.getInstance(), "TalkToYouLater");
        // The length check comes first, so Integer.valueOf only runs on two-part strings; a
        // non-numeric code part still throws NumberFormatException. Example: offered 15, installed
        // 12, saved "14" shows the dialog, saved "15" does not.
        if (versions != null && versions.length == 2 && Integer.valueOf(versions[1]) > ApkUtil.getVersionCode(activity)&&!versions[1].equals(updatesNumberStr)) {
            forceUpdate = obj.getString("forceUpdate");
            if ("true".equals(forceUpdate)) {
                // Only the exact string "true" marks the update as forced; literal backslash-n
                // sequences in upgradeInfo become real line breaks.
                new VersionUpdateDialog(versions[0], versions[1], true, obj.getString("upgradeInfo").replace("\\n", "\n"), obj.getString("updateUrl"), isLoginToUpdate).show(activity.getSupportFragmentManager(), "TAG");
            } else {
                new VersionUpdateDialog(versions[0], versions[1], false, obj.getString("upgradeInfo").replace("\\n", "\n"), obj.getString("updateUrl"), isLoginToUpdate).show(activity.getSupportFragmentManager(), "TAG");
            }
            // The result is true exactly when a dialog was shown, which is how login decides to
            // skip verifyUser.
            update=true;
        }

        return update;

    }

    /**
     * 设置界面检查apk版本升级
     *
     * @param activity
     * @param jsonObject
     */
    public static boolean settingCheckVersionUpdate(FragmentActivity activity, JSONObject jsonObject,boolean isLoginToUpdate) {
        String version;
        String forceUpdate;
        JSONObject obj = jsonObject.getJSONObject("obj");
        version = obj.getString("version");
        String[] versions = version.split("#");
        boolean update=false;
        // Same test as checkVersionUpdate without the postponed-version check, so a version the
        // user chose to skip is still offered here.
        if (versions != null && versions.length == 2 && Integer.valueOf(versions[1]) > ApkUtil.getVersionCode(activity)) {
            forceUpdate = obj.getString("forceUpdate");
            if ("true".equals(forceUpdate)) {
                new VersionUpdateDialog(versions[0], versions[1], true, obj.getString("upgradeInfo").replace("\\n", "\n"), obj.getString("updateUrl"), isLoginToUpdate).show(activity.getSupportFragmentManager(), "TAG");
            } else {
                new VersionUpdateDialog(versions[0], versions[1], false, obj.getString("upgradeInfo").replace("\\n", "\n"), obj.getString("updateUrl"), isLoginToUpdate).show(activity.getSupportFragmentManager(), "TAG");
            }
            update=true;
        }

        return update;
    }

    /**
     * 用户状态进行处理（判断）
     */
    public static void userStateDispose(FragmentActivity fragmentActivity, BaseFragment baseFragment, String state, String msg) {
        // Switching on a null state throws a NullPointerException, so callers must pass a non-null
        // string.
        switch (state) {
            // States "1" through "4" all open HomeFragment(0) and remove baseFragment if it is
            // attached; only "1" writes a log line.
            case "1":
                LogUtil.other("用户状态正常");
                FragmentUtil.replaceTowAnim(fragmentActivity, new HomeFragment(0));
                FragmentManager fragmentManager1 = fragmentActivity.getSupportFragmentManager();
                if (baseFragment != null && baseFragment.isAdded())
                    fragmentManager1.beginTransaction().remove(baseFragment).commitAllowingStateLoss();
                break;
            case "2":
                FragmentUtil.replaceTowAnim(fragmentActivity, new HomeFragment(0));
                FragmentManager fragmentManager2 = fragmentActivity.getSupportFragmentManager();
                if (baseFragment != null && baseFragment.isAdded())
                    fragmentManager2.beginTransaction().remove(baseFragment).commitAllowingStateLoss();
                break;
            case "3":
                FragmentUtil.replaceTowAnim(fragmentActivity, new HomeFragment(0));
                FragmentManager fragmentManager3 = fragmentActivity.getSupportFragmentManager();
                if (baseFragment != null && baseFragment.isAdded())
                    fragmentManager3.beginTransaction().remove(baseFragment).commitAllowingStateLoss();
                break;
            case "4":
                FragmentUtil.replaceTowAnim(fragmentActivity, new HomeFragment(0));
                FragmentManager fragmentManager4 = fragmentActivity.getSupportFragmentManager();
                if (baseFragment != null && baseFragment.isAdded())
                    fragmentManager4.beginTransaction().remove(baseFragment).commitAllowingStateLoss();
                break;
            // Any other value, including an empty string, shows the login error dialog and leaves
            // the current fragments in place.
            default:
                LogUtil.other("用户没有状态");
                DialogFractory.showLoginError(fragmentActivity);
        }
    }

    public static void verifyUser(FragmentActivity activity, LoginCallback loginCallback, JSONObject jsonObject) {
        String status = jsonObject.getJSONObject("obj").getString("storeStatus");
        // A missing or empty storeStatus is treated as "4", which is reported to the callback as
        // is.
        if (TextUtils.isEmpty(status))
            status = "4";
        // Only status "1" triggers the extra store-info request; any other status is passed with
        // the server's msg to onLoginSuccess at once.
        if (!"1".equals(status)) {
            String msg = jsonObject.getString("msg");
            loginCallback.onLoginSuccess(status, msg);
        } else
            getStoreInfo(activity, loginCallback);
    }
}
