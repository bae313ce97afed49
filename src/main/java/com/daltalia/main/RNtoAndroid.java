/*
 * A native module that React Native code calls under the name "RNtoAndroid". Each @ReactMethod
 * either answers through a Callback or acts on the current activity. The methods process passwords
 * with MD5.superEncryption, make IDs, open the dialer, scanner, store-info and cart screens, show
 * toasts, dialogs and a share dialog, and store login credentials. The constructor hands the
 * context to ShopCarActivity for emitting events. The static RNTOANDROID flag marks a cart opened
 * from React Native, and ShopCarActivity and OftenBuyActivity clear it.
 */
package com.daltalia.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltalia.constant.URLS;
import com.daltalia.fragment.user.UserLogin;
import com.daltalia.model.ShareProductInfo;
import com.daltalia.model.UserModel;
import com.daltalia.utils.DialogManager;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.base.ActivityCollector;
import com.cynovio.encryption.MD5;
import com.cynovio.utils.DevicesUtils;
import com.cynovio.utils.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Type;
import java.util.UUID;

public class RNtoAndroid extends ReactContextBaseJavaModule {

    public RNtoAndroid(ReactApplicationContext reactContext) {
        super(reactContext);
        // ShopCarActivity.sendEvent uses this context in its onDestroy, so this module must exist
        // before a cart screen is destroyed.
        ShopCarActivity.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this exact string.
        return "RNtoAndroid";
    }


    //RN 没有 md5了  传递给Android处理
    @ReactMethod
    public void RNToDealPasswordAndDeviceNumber(String passWord, Callback callback) {
        // Replies with one string, "<processed password>###<device number>"; any exception replies
        // "error" instead.
        try {
            String deviceNumber = DevicesUtils.getIMEI(getReactApplicationContext());
            String password = MD5.superEncryption(passWord);
            callback.invoke(password + "###" + deviceNumber);
        } catch (Exception e) {
            callback.invoke("error");
        }
    }

    @ReactMethod
    public void RNToDealPasswords(String passWord, String newPassWord, Callback callback) {
        try {
            String password = MD5.superEncryption(passWord);
            String newPass = MD5.superEncryption(newPassWord);
            // Same "###" format: processed old password first, then processed new one.
            callback.invoke(password + "###" + newPass);
        } catch (Exception e) {
            callback.invoke("error");
        }
    }


    //生成uuid
    @ReactMethod
    public void RNToUUID(Callback callback) {
        try {
            UUID uuid = UUID.randomUUID();
            String str = uuid.toString();
            // Example: 550e8400-e29b-41d4-a716-446655440000 becomes the 32-character
            // 550e8400e29b41d4a716446655440000.
            String uuidStr = str.replace("-", "");
            callback.invoke(uuidStr);
        } catch (Exception e) {
            callback.invoke("error");
        }

    }

    //拨打电话
    @ReactMethod
    public void RNToTakePhone(final String phoneNum, Callback callback) {
        try {
            // ACTION_CALL places the call directly. The callback is invoked only when this throws,
            // for example on a null current activity, so a successful call sends JavaScript
            // nothing.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
            getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            callback.invoke("error");
        }

    }

    //Toast
    @ReactMethod
    public void RNToToast(String msg) {
        ToastUtil.longToast(getReactApplicationContext(), msg);
    }

    //二维码扫描
    @ReactMethod
    public void RNToCapture(Callback callback) {
        try {
            getCurrentActivity().startActivity(new Intent(getReactApplicationContext(),
                    CaptureActivity.class));
            // The empty string only signals that the scanner was started; scan results do not come
            // back through this callback.
            callback.invoke("");
        } catch (Exception e) {
            callback.invoke("error");
        }
    }

    //关闭APP
    @ReactMethod
    public void RNToKillapp() {
        // Finishes all collected activities, then ends the process.
        ActivityCollector.finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    //pop到上一个页面
    @ReactMethod
    public void RNToPop() {
        try {
            // A null current activity throws here, and the exception is dropped without a reply.
            getCurrentActivity().finish();
        } catch (Exception e) {
        }
    }

    //去完善店铺信息界面
    @ReactMethod
    public void RNToNoFinishStoreMsg() {
        try {
            getCurrentActivity().startActivity(new Intent(getReactApplicationContext(),
                    UserPerfectInfoActivity.class));
        } catch (Exception e) {
        }
    }

    //提示框
    @ReactMethod
    public void RNToDialog(String content, String title, String sureMsg, String canclaMsg,
                           final Callback callback) {
        try {
            // A null cancel label picks the one-button dialog. Confirm invokes the callback with
            // "1" and cancel with "0". Each path invokes it once, since a React Native callback
            // may be invoked only once.
            if (canclaMsg == null) {
                DialogManager.showOneDialog(getCurrentActivity(), title, content, sureMsg, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke("1");
                                dialog.dismiss();
                            }
                        });
            } else {
                DialogManager.showTwoDialog(getCurrentActivity(), title, content, canclaMsg, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke("0");
                                dialog.dismiss();
                            }
                        }, sureMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke("1");
                        dialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            callback.invoke("error");
        }
    }


    //是否从RN跳转到购物车
    public static boolean RNTOANDROID = false;

    //购物车跳转
    @ReactMethod
    public void RNToShopCart() {
        // Set before the cart starts so it is known to be opened from React Native;
        // ShopCarActivity.onDestroy and the order-result receivers reset it to false.
        RNTOANDROID = true;
        getCurrentActivity().startActivity(new Intent(getReactApplicationContext(), ShopCarActivity.class));
    }

    //APP 和 RN 之间传值
    public void nativeCallRn(String msg) {
        // Not callable from JavaScript. Emits the same "RN_shopCartAcount" event as
        // ShopCarActivity.onDestroy, so JavaScript listeners handle both the same way.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule
                .RCTDeviceEventEmitter.class).emit("RN_shopCartAcount", msg);
    }

    //分享
    @ReactMethod
    public void RNToShowShareView(String json) {
        // Null or empty JSON does nothing. Example: supplyProductId 12, book 1 and supplyStoreId 7
        // give URLS.productShareUrl + "supplyProductId=12&book=1&supplyStoreId=7".
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ShareProductInfo>() {
            }.getType();
            ShareProductInfo responseInfo = gson.fromJson(json, type);
            if (responseInfo != null) {
                String productUrl = URLS.productShareUrl + "supplyProductId=" + responseInfo.supplyProductId +
                        "&book=" + responseInfo.book + "&supplyStoreId=" + responseInfo.supplyStoreId;
                DialogManager.showShareDialog(getCurrentActivity(),
                        responseInfo.productImg,
                        productUrl,
                        responseInfo.productName,
                        "示例科技",
                        shareListener);
            }
        }
    }

    /**
     * All four callbacks are empty, so the share outcome is not passed on to JavaScript.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };



    //把RN登录的账号密码传给安卓
    @ReactMethod
    public void saveUserNameAndPassWord(String username, String password, final Callback callback) {
        try {
            // Username and password are stored through UserDataUtils against the current activity,
            // and UserLogin.isRegister is set to true. The callback gets "true", or "false" if any
            // step throws.
            UserModel userModel = new UserModel();
            userModel.username = username;
            userModel.password = password;

            UserDataUtils.setUserName(getCurrentActivity(), userModel.username);
            UserDataUtils.setPassword(getCurrentActivity(), userModel.password);
            UserLogin.isRegister = true;

            callback.invoke("true");
        } catch (Exception e) {
            callback.invoke("false");
        }
    }
}
