/*
 * The settings screen shows the app version and offers update checking, feedback, help, about and
 * logout. Each tap briefly disables the tapped view, then either opens another fragment or sends a
 * request. The update check shows a toast when no newer version is reported. Logout resets the
 * locally stored user data whatever the server answers, then clears the back stack and shows the
 * login screen.
 */
package com.daltalia.fragment.personal_center;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.other.ShowContentHTML;
import com.daltalia.fragment.user.UserLogin;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.main.ExampleApplication;
import com.daltalia.main.MainActivity;
import com.daltalia.model.UserModel;
import com.daltalia.utils.AppTools;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.SharedPreferencesUtils;
import com.daltalia.utils.UserDataUtils;
import com.daltalia.utils.UserUtils;
import com.cynovio.base.BaseFragment;
import com.cynovio.json.TaskerExecutor;
import com.cynovio.utils.ApkUtil;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.ToastUtil;

public class Setting extends BaseFragment implements View.OnClickListener {

    private TitleView mTitleView;
    private TextView mVersionTv;

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mTitleView = findView(R.id.title_view);
        mVersionTv = findView(R.id.ml_version_tv);
        mVersionTv.setText("V " + AppTools.getAppVersionName(getContext()));
        mTitleView.setTitleText("设置");
        //已保存的版本号
        String updatesNumberStr = SharedPreferencesUtils.getStringFromSharedPreferences(ExampleApplication.getInstance(), "TalkToYouLater");
        Drawable right_arrows = getActivity().getResources().getDrawable(R.drawable.right_arrows);
        right_arrows.setBounds(0, 0, right_arrows.getMinimumWidth(), right_arrows.getMinimumHeight());
        // Integer.valueOf throws NumberFormatException if the stored string is not a whole number.
        if (!TextUtils.isEmpty(updatesNumberStr)
                && (Integer.valueOf(updatesNumberStr)) > ApkUtil.
                getVersionCode(activity)) {
            mVersionTv.setCompoundDrawables(null, null, right_arrows, null);
        } else {
            mVersionTv.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void initListener(View... view) {
        mTitleView.setLeftButtonListener(this);

        findView(R.id.sl_chech_updata_rl).setOnClickListener(this);
        findView(R.id.ml_opinion_tv).setOnClickListener(this);
        findView(R.id.ml_help_tv).setOnClickListener(this);
        findView(R.id.ml_about_tv).setOnClickListener(this);
        findView(R.id.ml_logout_btv).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // A disabled view gets no clicks, so a second quick tap on the same view is ignored until
        // it is re-enabled 300 ms later.
        v.setEnabled(false);
        switch (v.getId()) {
            case R.id.title_left_btn:
                FragmentUtil.popBackImmediate(getActivity());
                break;
            case R.id.sl_chech_updata_rl:
                checkUpdate();
                break;
            case R.id.ml_opinion_tv:
                FragmentUtil.switchOut((MainActivity) activity,
                        Setting.this,
                        new Opinion());
                break;
            case R.id.ml_help_tv:// 常见问题
                FragmentUtil.switchOut((MainActivity) activity,
                        Setting.this,
                        new ShowContentHTML("帮助中心", URLS.help, 160, null));
                break;
            case R.id.ml_about_tv:// 关于我们
                FragmentUtil.switchOut((MainActivity) activity,
                        Setting.this,
                        new About());
                break;
            case R.id.ml_logout_btv:
                logout();
                break;
        }
        if (v != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 300);
        }
    }

    private void checkUpdate() {
        JsonUtil.request(this, URLS.currentVersion,
                "devType=0", new BufferDialogJsonCallback(getActivity(),
                        "正在检查更新", true) {

                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                        if (jsonObject.getBooleanValue("success")) {
                            //如果没有更新  则提示
                            if (!UserUtils.
                                    settingCheckVersionUpdate(getActivity(), jsonObject, false)) {
                                ToastUtil.shortToast(getContext(), "当前已经是最新版本了");
                            }
                        } else {
                            ToastUtil.shortToast(getContext(), jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int responseCode, String msg) {
                        ToastUtil.shortToast(getContext(), "网络繁忙, 请稍候再试");
                    }
                });
    }

    private void logout() {
        // Both outcome handlers are empty, so the server's answer does not change what happens.
        // The local sign-out runs in onFinished.
        JsonUtil.request(this, URLS.logoutURL, UserModel.genLogoutData(),
                new BufferDialogJsonCallback(((FragmentActivity) activity), "正在退出...", false) {

                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                    }

                    @Override
                    public void onFailure(Throwable t, int responseCode, String msg) {

                    }

                    @Override
                    public void onFinished(int responseCode) {

                        // The stored profile fields are cleared in a task handed to
                        // TaskerExecutor. The id reset and navigation below run directly in this
                        // callback.
                        TaskerExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                ConfigUtils.putString(activity, "reciveName", "");
                                ConfigUtils.putString(activity, "owner", "");
                                ConfigUtils.putString(activity, "isSend", "");
                                UserDataUtils.setShopName(activity, "");
                                UserDataUtils.setAddress(activity, "");
                                ConfigUtils.putString(activity, "shopStatus", "");
                                ConfigUtils.putString(activity, "location", "");
                                ConfigUtils.putString(activity, "averageScore", "");
                                ConfigUtils.putString(activity, "isOpen", "");
                                ConfigUtils.putString(activity, "idCard", "");
                                ConfigUtils.putString(activity, "shopName", "");
                                ConfigUtils.putString(activity, "accountNo", "");
                                ConfigUtils.putString(activity, "subBranch", "");

                            }
                        });
                        //保存的userid  设置为-1
                        UserDataUtils.setUid(-1);
                        UserDataUtils.setStoreId(-1);
                        UserLogin.setAutoLoging(false);
                        ToastUtil.shortToast(activity, "退出成功");
                        // The back stack is cleared first, so the login screen replaces everything
                        // and back cannot return to signed-in screens.
                        FragmentUtil.clearBackStack(((MainActivity) activity).getSupportFragmentManager());
                        FragmentUtil.replaceTowAnim(((MainActivity) activity), new UserLogin());

                    }
                });
    }
}
