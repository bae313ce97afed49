/*
 * Shows the signed-in user's profile tab: name, phone and average score come from stored config,
 * and a badge appears when the stored system or order message counts are above zero. Taps on every
 * entry go through one onClick, which opens the settings, info, message, account or coupon screen,
 * starts the handbook activity, opens a share popup, or asks for call permission before dialing.
 * The popup's own buttons are wired to the same onClick, so those cases need initPop to have built
 * mPopWindow first. The badge check lives in run(), which initData schedules and updata reposts,
 * so screens given this fragment as their callback can refresh it.
 */
package com.daltalia.fragment.home;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.personal_center.BaseInfo;
import com.daltalia.fragment.personal_center.Setting;
import com.daltalia.fragment.personal_center.account_and_safety.AccountAndSafety;
import com.daltalia.fragment.personal_center.coupon.MyCoupon;
import com.daltalia.fragment.personal_center.message.MyMessage;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.main.ExampleApplication;
import com.daltalia.main.HandBookActivity;
import com.daltalia.main.MainActivity;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.NumberFormatUtils;
import com.daltalia.utils.SharedPreferencesUtils;
import com.daltalia.utils.UMShareUtil;
import com.daltalia.utils.UserDataUtils;
import com.daltalia.view.RoundImageView;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class MineFragment extends UmengBaseFragment implements View.OnClickListener, OnBackUpdatData {

    private RoundImageView headPortraitIB;
    private TextView nameTv, phoneTv, gradeTv;

    private Intent handbookIntent;
    private RatingBar gradeRatingbar;
    private TextView mTv_cancel, mTv_link_btn, mTv_friends_circle_icon, mTv_wechat_btn;
    private PopupWindow mPopWindow; //分享弹窗
    private View parent;            //获取主界面View

    private String[] perms = {Manifest.permission.CALL_PHONE};
    /**
     * The request code lets onRequestPermissionsResult recognise the answer to this fragment's
     * CALL_PHONE request.
     */
    private final int PERMS_REQUEST_CODE = 200;

    /**
     * Fetched once in initData and reused by the copy-link button; mClip holds the last plain-text
     * clip placed on it.
     */
    ClipboardManager mClipboard;        //系统剪切板
    ClipData mClip;

    public static final String TAG = "Mine";

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        headPortraitIB = findView(R.id.ml_head_portrait_ib);

        nameTv = findView(R.id.ml_name_tv);
        phoneTv = findView(R.id.ml_phone_tv);
        gradeTv = findView(R.id.ml_grade_tv);

        gradeRatingbar = findView(R.id.ml_grade_ratingb);

        String name = ConfigUtils.getString(activity, "owner", "");
        nameTv.setText(name);

        phoneTv.setText("联系电话:  " + UserDataUtils.getUserName(getActivity()));

        // Falls back to 5.0 when no score is stored, and the same string feeds both the text and
        // the rating bar.
        String gradeStr = ConfigUtils.getString(activity, "averageScore", "5.0");
        gradeTv.setText(gradeStr);

        gradeRatingbar.setRating(NumberFormatUtils.parseFloat(gradeStr));

        // Defers the unread-badge check in run() by 220 ms on the base class handler instead of
        // doing it inline.
        handler.postDelayed(this, 220);


        mClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Built once here and reused by every handbook tap.
        handbookIntent = new Intent(getActivity(), HandBookActivity.class);
    }

    @Override
    public void initListener(View... v) {
        findView(R.id.ml_setting_btn).setOnClickListener(this);
        findView(R.id.ml_account_tv).setOnClickListener(this);
        findView(R.id.ml_base_info_tv).setOnClickListener(this);
        findView(R.id.ml_message_tv).setOnClickListener(this);
        findView(R.id.ml_message_iv).setOnClickListener(this);
        findView(R.id.ml_coupon_tv).setOnClickListener(this);
        findView(R.id.ml_service_ll).setOnClickListener(this);
        findView(R.id.ml_handbook_tv).setOnClickListener(this);
        findView(R.id.ml_sharetofriend_tv).setOnClickListener(this);
        // The popup buttons are not wired here; initPop attaches them each time it builds a new
        // popup.
        headPortraitIB.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // The view stays disabled for 300 ms and is re-enabled at the end, so a double tap cannot
        // push the same screen or open the popup twice.
        v.setEnabled(false);

        switch (v.getId()) {

            case R.id.ml_setting_btn:
                // Setting and MyCoupon go through switchOut on the host, so the host activity must
                // be a MainActivity or this cast throws ClassCastException.
                FragmentUtil.switchOut((MainActivity) activity, this, new Setting());
                break;

            case R.id.ml_base_info_tv:

                // BaseInfo, MyMessage and AccountAndSafety are replaced in under TAG and get this
                // fragment as their OnBackUpdatData, so their updata call reposts run() and
                // refreshes the message badge.
                FragmentUtil.replace(getActivity(), new BaseInfo(this), true, TAG);
                break;

            case R.id.ml_message_tv:
            case R.id.ml_message_iv:
                FragmentUtil.replace(getActivity(), new MyMessage(this), true, TAG);
                break;

            case R.id.ml_account_tv:
                FragmentUtil.replace(getActivity(), new AccountAndSafety(this), true, TAG);

                break;
            case R.id.ml_coupon_tv:
                FragmentUtil.switchOut((MainActivity) activity, this, new MyCoupon());

                break;
            case R.id.ml_handbook_tv:

                startActivity(handbookIntent);
                break;
            case R.id.ml_sharetofriend_tv:
                initPop();
                break;
            case R.id.ml_service_ll:
                // From API 23 the permission has to be granted at runtime, so the call waits for
                // onRequestPermissionsResult; below that it is granted at install and callPhone
                // runs straight away.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    requestPermissions(perms, PERMS_REQUEST_CODE);
                } else {
                    callPhone();
                }

                break;

            // The four cases from here on come from views inside the share popup, so they only
            // fire after initPop has created mPopWindow. Each one dismisses it, which also
            // restores the window alpha.
            case R.id.tv_wechat_btn:

                UMShareUtil.shareUMWebDefault(getActivity(), R.drawable.app_logo, URLS.appShareUrl, "禾丰零售商", "禾丰网络", SHARE_MEDIA.WEIXIN, shareListener);
                mPopWindow.dismiss();
                break;
            case R.id.tv_friends_circle_icon:

                // Same web share as the case above; only the SHARE_MEDIA target differs, and
                // results go to shareListener.
                UMShareUtil.shareUMWebDefault(getActivity(), R.drawable.app_logo, URLS.appShareUrl, "禾丰零售商", "禾丰网络", SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);

                mPopWindow.dismiss();
                break;
            case R.id.tv_link_btn:

                // Copies the share URL as a plain-text clip labelled "text" and confirms with a
                // short toast.
                String textUrl = URLS.appShareUrl;
                mClip = ClipData.newPlainText("text", textUrl);
                mClipboard.setPrimaryClip(mClip);
                mPopWindow.dismiss();
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
                break;

            case R.id.tv_cancel:
                mPopWindow.dismiss();
                break;

        }

        if (v != null) {
            // Undoes the disable at the top after 300 ms, posted on the same handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 300);
        }
    }

    /**
     * 弹出分享窗口
     */
    private void initPop() {
        parent = getActivity().getWindow().getDecorView();
        // A fresh popup view and PopupWindow are built on every share tap, and the four button
        // fields are rebound to the new views.
        View popView = View.inflate(getActivity(), R.layout.share_pop_layout, null);
        mTv_wechat_btn = (TextView) popView.findViewById(R.id.tv_wechat_btn);
        mTv_friends_circle_icon = (TextView) popView.findViewById(R.id.tv_friends_circle_icon);
        mTv_link_btn = (TextView) popView.findViewById(R.id.tv_link_btn);
        mTv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);

        //背景变暗
        backgroundAlpha(0.7f);

        // The popup spans the full screen width in pixels and wraps its content height.
        int popupWidth = getResources().getDisplayMetrics().widthPixels;

        mPopWindow = new PopupWindow(popView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, set together with focusable and outside-touchable, lets a tap
        // outside the popup or Back dismiss it.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);


        mTv_wechat_btn.setOnClickListener(this);
        mTv_friends_circle_icon.setOnClickListener(this);
        mTv_link_btn.setOnClickListener(this);
        mTv_cancel.setOnClickListener(this);

        // The share entry serves only as the anchor for its window token; the popup appears at the
        // bottom edge, centred horizontally, with no offset.
        mPopWindow.showAtLocation(findView(R.id.ml_sharetofriend_tv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Every way the popup closes, whether an outside tap, Back or a button case calling
        // dismiss, ends here and undoes the 0.7 dim.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 实现降低背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // This changes the whole activity window, not just this fragment: 0.7 leaves the window
        // 70% opaque behind the popup, and 1 restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }


    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


    /**
     * 6.0权限请求回调
     *
     * @param permsRequestCode 请求码
     * @param permissions      权限组
     * @param grantResults     权限反馈
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (permsRequestCode) {

            case PERMS_REQUEST_CODE:

                // Only the first result is checked because perms holds just CALL_PHONE. An empty
                // array, returned when the request is interrupted, counts as a denial.
                boolean phoneAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (phoneAccepted) {
                    callPhone();
                } else {
                    ToastUtil.shortToast(getActivity(), "没有权限操作这个请求");
                    Log.i("MainActivity", "没有权限操作这个请求");
                }

                break;
            default:
                break;
        }
    }

    /**
     * 拨打客服电话
     */
    private void callPhone() {
        // Checked again because pre-6.0 devices reach this directly; when the permission is
        // missing nothing happens. ACTION_DIAL opens the dialer with the number filled in and does
        // not place the call.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Uri uri = Uri.parse("tel:" + "400-0000000");
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(it);
        }
    }

    @Override
    public void run() {
        // Both counts default to 0 when nothing is stored. The badge shows if either is positive;
        // otherwise it goes INVISIBLE, so it keeps its layout space.
        int systemMsgN = SharedPreferencesUtils.getIntegerFromSharedPreferences(ExampleApplication.getInstance(), "SystemMsg", 0);
        int orderMsgN = SharedPreferencesUtils.getIntegerFromSharedPreferences(ExampleApplication.getInstance(), "OrderMsg", 0);
        findView(R.id.ml_message_hint_icon_tv).setVisibility((systemMsgN > 0 || orderMsgN > 0) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updata(Object... obj) {
        // Posts rather than calling run() directly, so the badge update runs on the handler's
        // looper whichever thread the callback came from.
        handler.post(this);
    }

    @Override
    public void onBackmanage(String message) {

    }
}
