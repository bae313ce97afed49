/*
 * A feedback form with a text box and a submit button. The back button pops the back stack, and
 * submit sends the trimmed text, together with the stored user name, to the feedback URL. While
 * the request is pending, the submit button stays disabled so the same text cannot be posted
 * twice. A successful reply clears the box.
 */
package com.daltalia.fragment.personal_center;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.model.UserModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.ToastManager;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.utils.ToastUtil;

public class Opinion extends UmengBaseFragment implements View.OnClickListener{
    
    private TitleView titleView;
    private EditText contentEt;
    private TextView commitBtv;

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.opinion_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        titleView = findView(R.id.title_view);
        contentEt = findView(R.id.ol_content_et);
        commitBtv = findView(R.id.ol_commit_btv);
        titleView.setTitleText("意见反馈");
    }

    @Override
    public void initListener(View... view) {
        titleView.setLeftButtonListener(this);
        commitBtv.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                AppUtils.popBackStack((FragmentActivity)(activity));
                break;
            case R.id.ol_commit_btv:
                commitOpinion();
                break;
            default:
                break;
        }
    }

    /**
     * 意见反馈
     */
    public void commitOpinion() {
        // 获取到意见的内容
        String content = contentEt.getText().toString().trim();
        // Input made only of spaces trims to empty, so it gets the prompt and is never sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.shortToast(activity, "请输入您宝贵的意见或建议");
        } else {
            // Disabled until the request answers. Both onSucceed and onFailure turn it back on, so
            // a server error still allows a retry.
            commitBtv.setEnabled(false);
            JsonUtil.request(this, URLS.addShopOpin, UserModel.genUserFeedbackData(content, UserDataUtils.getUserName(getActivity())),
                    new BufferDialogJsonCallback((FragmentActivity)(activity), "正在提交", false) {
                        @Override
                        public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                            // The server message is shown only when success is false. The typed
                            // text is kept then, so the user can resend it.
                            if (jsonObject.getBoolean("success")) {
                                ToastManager.showImgToast(activity, "提交成功", R.drawable.icon_gou);
                                contentEt.setText("");
                            } else {
                                ToastUtil.shortToast(activity, "" + jsonObject.getString("msg"));
                            }
                            commitBtv.setEnabled(true);
                        }
    
    
                        @Override
                        public void onFailure(Throwable t, int responseCode, String msg) {
                            ToastUtil.shortToast(activity, AppUtils.getString(Opinion.this, R.string.network_error));
                            commitBtv.setEnabled(true);
                        }
    
                    });
        }
    }

}
