/*
 * Handles phone-and-password sign-in and, after a successful login, checks for a downloadable
 * JavaScript bundle update and applies it before moving on. Credentials come from fragment
 * arguments or stored user data, and a login starts automatically when both are present. On login
 * success the fragment records the user state and clears old bundle files if the app version
 * changed. It then asks for hot-fix info and either continues at once or downloads a zip through
 * the system DownloadManager, unpacks it into the hot-fix directory and stores the new bundle
 * version. Every branch, failures included, ends in DirectMain, which passes the stored user state
 * on.
 */
package com.daltalia.fragment.user;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.dialog.LoadingDialog;
import com.daltalia.distributors.R;
import com.daltalia.interfaces.GetHotFixCallback;
import com.daltalia.interfaces.LoginCallback;
import com.daltalia.main.ExampleApplication;
import com.daltalia.main.MainActivity;
import com.daltalia.main.UserRegisterActivity;
import com.daltalia.model.HotFixInfo;
import com.daltalia.model.UserModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.PasswordEditTextUtils;
import com.daltalia.utils.UserDataUtils;
import com.daltalia.utils.UserUtils;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.internal.Internal;
import com.cynovio.utils.ApkUtil;
import com.cynovio.utils.InputMethodKeyboardUtils;
import com.cynovio.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * 用户登录Fragment
 */
public class UserLogin extends UmengBaseFragment implements OnClickListener, LoginCallback,
        GetHotFixCallback,OnCheckedChangeListener {

    public static final String TAG = "UserLogin";

    /**
     * Static, so the flag is shared by every instance and outlives a recreated fragment; only
     * setAutoLoging changes it, and initData reads it before trying an automatic login.
     */
    private static volatile boolean isAutoLoging = true; // 是否自动登录标志
    /**
     * Set from outside this class; onResume clears it before logging in, so one registration
     * triggers exactly one automatic login.
     */
    public static volatile boolean isRegister = false; // 是否已注册标志


    private EditText phoneEt, passwdEt; // 手机号, 密码输入控件
    private TextView loginTv; // 登录 控件

    private UserModel userModel;
    private HotFixInfo hotFixInfo;

    /**
     * Loading dialog shown while the bundle downloads; updateJSBundle creates it and
     * CompleteReceiver dismisses it.
     */
    private DialogFragment mDialogFragment;
    /**
     * Filled in onLoginSuccess and passed to userStateDispose by DirectMain; every path into
     * DirectMain starts after onLoginSuccess has set it.
     */
    private String userState; // 登录后的用户状态
    private MainActivity mainActivity;

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_login_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // The host activity must be a MainActivity, or this cast throws.
        mainActivity = (MainActivity) activity;
        phoneEt = findView(R.id.user_login_user_phone_et);
        passwdEt = findView(R.id.user_login_user_passwd_et);
        loginTv = findView(R.id.user_login_tv);
        userModel = new UserModel();
        hotFixInfo = new HotFixInfo();
        ((TextView) findView(R.id.ull_currently_version_tv)).setText("当前版本号为 v" + ApkUtil.getVersionName(getActivity()));

        // With view state saving turned off, Android does not restore old text into these fields
        // after recreation, so the values set below are the ones shown.
        phoneEt.setSaveEnabled(false);
        passwdEt.setSaveEnabled(false);

        String phone = "";
        String password = "";
        // Arguments take priority over stored data for both fields. For example, arguments holding
        // only a phone give an empty password, so no automatic login starts.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString("phone", "");
        } else {
            phone = UserDataUtils.getUserName(activity);
        }
        if (bundle != null) {
            password = bundle.getString("password", "");
        } else {
            password = UserDataUtils.getPassword(activity);
        }
        phoneEt.setText(phone);
        passwdEt.setText(password);

        if (isAutoLoging && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            userLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRegister) { // 如果刚注册, 填入保存的账号密码并自动登录
            isRegister = false;
            String username = UserDataUtils.getUserName(activity);
            String password = UserDataUtils.getPassword(activity);
            phoneEt.setText(username);
            passwdEt.setText(password);
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                userLogin();
            }
        }
    }

    @Override
    public void initListener(View... view) {
        loginTv.setOnClickListener(this);
        findView(R.id.user_login_resetpwd_tv).setOnClickListener(this);
        findView(R.id.user_login_register_tv).setOnClickListener(this);
        //清除登录输入框
        findView(R.id.ull_clean_username_box_btv).setOnClickListener(this);
        ((CheckBox) findView(R.id.ull_visual_cb)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ull_clean_username_box_btv:
                phoneEt.setText("");
                break;
            case R.id.user_login_tv: // 登录
                userLogin();
                break;

            case R.id.user_login_resetpwd_tv: // 重置密码
                resetPassword();
                break;

            case R.id.user_login_register_tv: // 注册
                Intent userRegisterIntent = new Intent(mainActivity, UserRegisterActivity.class);
                startActivity(userRegisterIntent);
                break;

            default:
                break;
        }
    }

    /**
     * 简单用户登录
     */
    private void userLogin() {
        // Nothing happens unless the network check passes. After trimming, an empty phone or
        // password shows a toast and no request is sent.
        if (Internal.isNetworkConnected(activity, AppUtils.getString(this, R.string.network_error))) {
            userModel.username = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(userModel.username)) {
                ToastUtil.shortToast(activity, AppUtils.getString(this, R.string.input_phone));
            } else {
                userModel.password = passwdEt.getText().toString().trim();
                if (TextUtils.isEmpty(userModel.password)) {
                    ToastUtil.shortToast(activity, AppUtils.getString(this, R.string.input_passwd));
                } else {
                    UserUtils.setAtomicBoolean(false);
                    // This fragment is passed as the callback, so the outcome comes back through
                    // onLoginSuccess or onLoginFailure.
                    UserUtils.login(mainActivity, userModel, this);
                }
            }
        }
    }

    /**
     * 跳转到重置密码页面
     */
    private void resetPassword() {
        UserResetPassword resetPassword = new UserResetPassword();
        String phone = phoneEt.getText().toString().trim();
        Bundle bundle = null;
        // The phone is forwarded only when it is non-empty; otherwise the reset page gets no
        // arguments at all.
        if (!TextUtils.isEmpty(phone)) {
            bundle = new Bundle();
            bundle.putString("phone", phone);
        }
        if (bundle != null) {
            resetPassword.setArguments(bundle);
        }
        FragmentUtil.replace(getActivity(), resetPassword, true);
    }

    /**
     * 登录回调
     */
    @Override
    public void onLoginSuccess(String userState, String msg) {
        this.userState = userState;
    	hotFixInfo.devType = "0";
    	hotFixInfo.modeType = "0";
    	// firstLoad runs before the hot-fix query, so any bundle left from another app version is
    	// gone before the local bundle version is compared.
    	firstLoad();
        UserUtils.getHotFixData(mainActivity, hotFixInfo, this);
    }

    @Override
    public void onLoginFailure(String... msg) {
    }

    public static void setAutoLoging(boolean isAutoLoging) {
        UserLogin.isAutoLoging = isAutoLoging;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PasswordEditTextUtils.onChageShowWay(passwdEt, isChecked);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //==============热更新方法=============//

    public String JS_BUNDLE_REMOTE_URL;     // 远程更新JS_Bundle Url地址
    /**
     * Both fields are filled by onHotFixSuccess and read later: the URL by updateJSBundle, and the
     * version by onJSBundleLoadedFromServer, which stores it.
     */
    public String JS_BUNDLE_REMOTE_VERSION;       // 远程更新JS_Bundle Version

    /**
     * 热更新回调
     */
    @Override
    public void onHotFixSuccess(JSONObject jsonObject, String msg) {
        // A reply missing either the file path or the version skips updating and continues
        // straight to DirectMain.
        if (jsonObject.get("file_path") == null || jsonObject.get("version") == null) {
            DirectMain();
            return;
        }
        JS_BUNDLE_REMOTE_URL = jsonObject.get("file_path").toString();
        JS_BUNDLE_REMOTE_VERSION = jsonObject.get("version").toString();
        if ("1.0.0".equals(JS_BUNDLE_REMOTE_VERSION)) {//如果是1.0.0，清一次热更新目录
            clearHotFixDirs();
        }
        //如果读不到本地版本号，说明第一次安装APP或者刚清理一次包
        if (readHotFixVersion(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix_version) == null
                || "".equals(readHotFixVersion(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix_version))) {
            // Seeds the local version with "1.0.0" when none is stored, which gives the comparison
            // a baseline. For example, with remote "1.2.0" and an empty file, the local value
            // becomes "1.0.0" and a download starts.
            saveHotFixVersion(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix_version, "1.0.0");
        }
        String localHotFixVersion = readHotFixVersion(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix_version);
        try {
            int isNeedUpdate = AppUtils.compareVersion(JS_BUNDLE_REMOTE_VERSION, localHotFixVersion);
            //如果远程版本号 > 本地版本号
            if (isNeedUpdate > 0) {
                // The receiver is registered before the download is enqueued, so the completion
                // broadcast cannot arrive before anything listens for it.
                initDownloadManager();
                updateJSBundle();
            } else {
                DirectMain();
            }
        } catch (Exception e) {
            DirectMain();
        }
    }


    /**
     * 判断是否是第一次进入该版本App，如果是的话清除之前的热更新文件
     */
    private void firstLoad(){
        // Compares the installed version name with the one stored at the last login. For example,
        // stored "2.1" and installed "2.2" clears the hot-fix directory and stores "2.2"; an empty
        // store is handled the same way.
        String getLocalVersion = AppUtils.getVersionName(getActivity());
        if(UserDataUtils.getAppVersion(getActivity()) == null || "".equals(UserDataUtils.getAppVersion(getActivity()))){
            clearHotFixDirs();
            UserDataUtils.setAppVersion(getActivity(), getLocalVersion);
        }else {
            if(!UserDataUtils.getAppVersion(getActivity()).equals(getLocalVersion)){
                clearHotFixDirs();
                UserDataUtils.setAppVersion(getActivity(),getLocalVersion);
            }
        }
    }
    /**
     * 清除hotFix文件夹
     */
    private void clearHotFixDirs() {
        File hotfixDir = new File(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix);
        deleteDirWihtFile(hotfixDir);
    }

    /**
     * 迭代删除文件夹
     */
    public void deleteDirWihtFile(File dir) {
        // Returns without doing anything for null, missing or non-directory input. Contents are
        // removed depth first, so each directory is empty when its own delete runs; delete results
        // are not checked.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * 保存热更新版本号
     */
    public void saveHotFixVersion(String fileName, String content) {
        try {
            // Creates the parent directory and the file if needed, then overwrites the whole file
            // with the content. Any exception is printed and swallowed, so a failed save leaves
            // the previous version in place.
            File rootDir = new File(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            File hotfixFile = new File(fileName);
            if (!hotfixFile.exists()) {
                hotfixFile.createNewFile();
            }
            File saveFile = new File(fileName);
            FileOutputStream outStream = new FileOutputStream(saveFile);
            outStream.write(content.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readHotFixVersion(String file) {
        //打开文件
        String content = "";
        try {
            File rootDir = new File(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            // Creates the version file at its fixed path whatever name is passed, so the first
            // read finds an existing empty file and returns an empty string.
            File hotfixFile = new File(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix_version);
            if (!hotfixFile.exists()) {
                hotfixFile.createNewFile();
            }
            InputStream instream = new FileInputStream(file);
            if (instream != null) {
                // Lines are decoded as GBK and joined without separators; on an exception,
                // whatever was read so far is returned.
                InputStreamReader inputreader = new InputStreamReader(instream, "GBK");
                BufferedReader buffreader = new BufferedReader(inputreader);

                String line = "";
                //分行读取
                while ((line = buffreader.readLine()) != null) {
                    content += line;
                }
                instream.close();
                return content;
            }
        } catch (Exception e) {
            Log.d("TestFile", "The File doesn't not exist.");
            return content;
        }
        return content;
    }

    @Override
    public void onHotFixFailure(String... msg) {
        DirectMain();
    }

    //================ 以下均为热更新方法 =============//

    /**
     * 下载回调Id
     */
    private long mDownloadId;
    /**
     * 下载完成广播
     */
    private CompleteReceiver mDownloadCompleteReceiver;

    /**
     * DownloadManager announces every finished download, so only the id stored by updateJSBundle
     * is acted on.
     */
    private class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long completeDownloadId =
                    intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownloadId == mDownloadId) {
                if (mDialogFragment != null) {
                    // dismissAllowingStateLoss avoids an exception when the broadcast arrives
                    // after the activity has saved its state.
                    mDialogFragment.dismissAllowingStateLoss();
                }
                onJSBundleLoadedFromServer();
            }
        }
    }

    private void initDownloadManager() {
        mDownloadCompleteReceiver = new CompleteReceiver();
        /** register download success broadcast **/
        getActivity().registerReceiver(mDownloadCompleteReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void onJSBundleLoadedFromServer() {
        File file = new File(ExampleApplication.JS_BUNDLE_LOCAL_PATH);
        // If the archive is missing, for example because the download failed after updateJSBundle
        // removed the old one, nothing is unpacked and the stored version stays unchanged.
        if (file.exists()) {
            try {
                ZipFile zipFile;
                zipFile = new ZipFile(file);
                // 每个条目解压后都须在热更新目录内
                String hotfixPath = new File(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix).getCanonicalPath() + File.separator;
                for (Object header : zipFile.getFileHeaders()) {
                    String name = ((FileHeader) header).getFileName();
                    if (!new File(hotfixPath, name).getCanonicalPath().startsWith(hotfixPath)) {
                        throw new ZipException("illegal entry: " + name);
                    }
                }
                zipFile.extractAll(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix);
                // The version is saved only after a full extraction, so a failed one keeps the old
                // version and the next login tries the download again.
                saveHotFixVersion(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix_version, JS_BUNDLE_REMOTE_VERSION);
            } catch (Exception e) {
                // Any failure, including a rejected entry, deletes the whole hot-fix directory
                // instead of leaving a partly extracted bundle.
                File hotfixFile = new File(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix);
                if (hotfixFile.exists()) {
                    deleteDirWihtFile(hotfixFile);
                }
            }
        }
        DirectMain();
    }

    private void DirectMain() {
        // Hides the soft keyboard if it is showing, before userStateDispose moves on with the
        // stored user state.
        if (InputMethodKeyboardUtils.getInputStatus(getActivity())) {
            InputMethodKeyboardUtils.forceHideKeyboard(getActivity(), rootView);
            InputMethodKeyboardUtils.setmInputState(InputMethodKeyboardUtils.InputState.False);
        }
        UserUtils.userStateDispose((FragmentActivity) activity, this, userState, null);
    }

    private void updateJSBundle() {
        File rootDir = new File(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        File hotfixDir = new File(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix);
        if (!hotfixDir.exists()) {
            hotfixDir.mkdirs();
        }

        File file = new File(ExampleApplication.JS_BUNDLE_LOCAL_PATH);
        // Removing the previous archive means the completion handler only finds a file that this
        // download wrote.
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(JS_BUNDLE_REMOTE_URL));
        // Downloads over Wi-Fi or mobile data into the fixed local path that
        // onJSBundleLoadedFromServer reads.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setDestinationUri(
                Uri.parse("file://" + ExampleApplication.JS_BUNDLE_LOCAL_PATH));
        DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        mDownloadId = dm.enqueue(request);
        mDialogFragment = LoadingDialog.getInstance("下载更新补丁...", false);
        mDialogFragment.show(((BaseFragmentActivity) activity).getSupportFragmentManager(), null);
    }
}
