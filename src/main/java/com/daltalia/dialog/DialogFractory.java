/*
 * Static helpers that show ready-made alert dialogs through DialogManager for account problems,
 * review results and a changed password. Each helper wires its buttons to navigation or to
 * shutting the app down. Every method takes the FragmentActivity that hosts both the dialog and
 * the page it navigates to; the anonymous listeners capture it as final. Two-button dialogs take a
 * title, a message and two label/listener pairs, and a null listener is passed where a button
 * needs no extra action.
 */
package com.daltalia.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.daltalia.fragment.user.UserLogin;
import com.daltalia.fragment.user.UserPerfectInfo;
import com.daltalia.model.StoreInfoModel;
import com.daltalia.utils.DialogManager;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.base.ActivityCollector;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.ConfigUtils;

public class DialogFractory
{
    /**
     * 账户异常, 显示重新登录或退出应用对话框
     * 
     * @param fragmentActivity
     */
    public static void showUserLogout(final FragmentActivity fragmentActivity)
    {
        DialogManager.showTwoDialog(fragmentActivity, "温馨提示", "您的账户出现了异常", "重新登录", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Blanks the saved password before the login page replaces the current content.
                UserDataUtils.setPassword(fragmentActivity, "");
                FragmentUtil.replace(fragmentActivity, new UserLogin());

            }
        }, "关闭应用", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Close dismisses the dialog, asks ActivityCollector to finish activities, then
                // kills the process and exits the VM.
                dialog.dismiss();
                ActivityCollector.finishAllActivity();
                System.out.println();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * 显示审核结果, 可重新完善资料
     */
    public static void showCheckPreUserInfo(final FragmentActivity fragmentActivity, String msg)
    {
        DialogManager.showTwoDialog(fragmentActivity, "审核结果", msg, "关闭", null, "重新完善资料", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Saved store info is JSON under "storeInfo". If it is empty, an empty
                // UserPerfectInfo opens; otherwise the JSON is parsed into a StoreInfoModel and
                // passed to it. Malformed JSON makes fastjson throw.
                String store = ConfigUtils.getString(fragmentActivity, "storeInfo", "");
                BaseFragment userPer = null;
                if (TextUtils.isEmpty(store))
                {
                    userPer = new UserPerfectInfo();
                }
                else
                {
                    userPer = new UserPerfectInfo(JSON.parseObject(store, StoreInfoModel.class));
                }
                // Navigation is started before the dialog is dismissed.
                FragmentUtil.replaceTowAnim(fragmentActivity, userPer, true, null);
                dialog.dismiss();
            }
        });
    }

    /**
     * 用户登录异常
     * 
     * @param fragmentActivity
     */
    public static void showLoginError(final FragmentActivity fragmentActivity)
    {
        // The first button ("close") has no listener; the second opens the login page with the
        // two-animation replace.
        DialogManager.showTwoDialog(fragmentActivity, "异常", "您的帐户异常, 请尝试重新登录或联系绿源商城", "关闭", null, "重新登录", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                FragmentUtil.replaceTowAnim(fragmentActivity, new UserLogin());
                dialog.dismiss();
            }
        });
    }

    /**
     * 密码修改成功, 提示重新登录
     */
    public static void showChangePwd(final FragmentActivity fragmentActivity)
    {
        DialogManager.showOneDialog(fragmentActivity, "提示", "密码修改成功", "立即登录", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Clearing the back stack before showing login means back cannot return to pages
                // from the old session.
                FragmentUtil.clearBackStack(fragmentActivity.getSupportFragmentManager());
                FragmentUtil.replace(fragmentActivity, new UserLogin());
            }
        });
    }
}
