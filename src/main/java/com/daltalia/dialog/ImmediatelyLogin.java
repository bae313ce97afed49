/*
 * Non-cancelable dialog that logs the user out and returns to the login page when its button is
 * tapped. onAttach keeps the host activity if it implements FragmentCallback and creates a static
 * Handler whose callback is this fragment. logout sends the logout request with a progress
 * callback. Its onFinished resets the stored user and store ids and the auto-login flag, and sends
 * message 0 from a TaskerExecutor thread. handleMessage then clears the back stack on the main
 * thread, puts UserLogin into main_content_fl and dismisses the dialog if it is still attached and
 * visible.
 */
package com.daltalia.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.BaseDialogFragment;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.user.UserLogin;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.model.UserModel;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.interfaces.FragmentCallback;
import com.cynovio.json.TaskerExecutor;

/**
 * 提示用户重新登录: 退出当前账户并跳转至登录页面
 */
public class ImmediatelyLogin extends BaseDialogFragment implements View.OnClickListener, Handler.Callback
{
    public static final String TAG = "ImmediatelyLogin";

    /**
     * Static so the runnable in onFinished can reach it; each onAttach replaces it, so the most
     * recently attached instance receives the messages.
     */
    public static Handler handler;
    /**
     * Written in onAttach only when the host implements FragmentCallback; otherwise it stays null.
     * logout reads it as the activity for the progress callback.
     */
    public volatile Activity activity; // fragment 所属的activity
    public volatile boolean isFragmentExit = false;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.immediately_login_layout, null);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState)
    {
        setCancelable(false);
    }

    @Override
    protected void initListener(View rootView, Bundle savedInstanceState)
    {
        findView(R.id.ill_login_btv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        logout();
    }

    private void logout()
    {
        JsonUtil.request(this, URLS.logoutURL, UserModel.genLogoutData(), new BufferDialogJsonCallback((FragmentActivity) activity, "正在退出...", false)
        {

            // The request's result is ignored; all follow-up work happens in onFinished.
            @Override
            public void onSucceed(JSONObject jsonObject, int responseCode, byte origin)
            {

            }

            @Override
            public void onFailure(Throwable t, int responseCode, String msg)
            {

            }

            /**
             * 跳轉至登陆页面
             */
            @Override
            public void onFinished(int responseCode)
            {
                // The message is sent from a TaskerExecutor thread, but the Handler was created in
                // onAttach on the main thread, so handleMessage runs there, where fragment
                // transactions belong.
                TaskerExecutor.getInstance().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handler.sendEmptyMessage(0);
                    }
                });

                // Resets the saved user and store ids to -1 and turns auto-login off.
                UserDataUtils.setUid(-1);
                UserDataUtils.setStoreId(-1);
                UserLogin.setAutoLoging(false);
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onAttach(Activity activity)
    {
        // Only a host implementing FragmentCallback is stored in the field.
        if (activity instanceof FragmentCallback)
        {
            this.activity = activity;
        }
        else
        {
            new Exception("该Activity必须实现Fragment的回调接口 : FragmentCallback");
        }
        super.onAttach(activity);
        // Created after super.onAttach, on the attaching thread's looper, with this fragment as
        // its callback.
        handler = new Handler(this);
    }

    public Handler getHandler()
    {
        return handler;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Only message 0 is handled. Returning false hands the message on to the Handler's own
        // handleMessage, which does nothing for a plain Handler.
        if (msg.what == 0)
        {
            // The back stack is cleared before the login page replaces main_content_fl, so back
            // cannot reach the logged-out pages. It is popped at once: a home page brought back by
            // the pop opens its tab before the replace removes it again.
            getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getFragmentManager().beginTransaction().replace(R.id.main_content_fl, new UserLogin(), "UserLogin").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitAllowingStateLoss();
            // Dismisses only while the fragment is still attached and shown.
            if (null != getActivity() && isVisible())
            {
                dismissAllowingStateLoss();
            }
        }
        return false;
    }

}
