/*
 * Shows a bottom share sheet with WeChat, WeChat Moments, copy-link and cancel actions, and dims
 * the activity window while it is open. A lazily created singleton keeps the current popup and
 * clipboard manager in fields, and each showPop call replaces them. The two share buttons go
 * through UMShareUtil and pick the drawable-thumbnail variant when the image URL is empty. Every
 * action dismisses the popup, and its dismiss listener sets the window back to full opacity.
 */
package com.daltalia.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltalia.distributors.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class PopUitls {

    private PopUitls() {
    }

    private static PopUitls popUitls = null;

    /**
     * Synchronized so the null check and the creation happen as one step across threads; the
     * instance is never reset, so its fields carry over between showPop calls.
     */
    public static synchronized PopUitls getInstance() {
        if (popUitls == null) {

            popUitls = new PopUitls();
        }
        return popUitls;
    }

    /**
     * Popup from the latest showPop call; the button listeners dismiss it through this field when
     * clicked, not through a local variable.
     */
    private PopupWindow mPopWindow;

    private ClipData mClip;

    private ClipboardManager mClipboard;

    /**
     * 显示popupWindow
     *
     * @param activity           主界面context
     * @param showAtLocationView popupWindow显示位置
     */
    public void showPop(final Activity activity,
                        View showAtLocationView, final String imgsUrl, final String productUrl,
                        final String productName, final String description,
                        final UMShareListener shareListener) {

        View rootView = activity.getWindow().getDecorView();
        //创建popupWindow布局
        View view = View.inflate(activity, R.layout.share_pop_layout, null);
        final TextView mTv_wechat_btn = view.findViewById(R.id.tv_wechat_btn);
        final TextView mTv_friends_circle_icon = view.findViewById(R.id.tv_friends_circle_icon);
        final TextView mTv_link_btn = view.findViewById(R.id.tv_link_btn);
        final TextView mTv_cancel = view.findViewById(R.id.tv_cancel);

        //设置背景透明度
        backgroundAlpha(0.7f, activity);

        // Full display width in pixels, so the sheet spans the screen, while its height wraps the
        // content.
        int popupWidth = activity.getResources().getDisplayMetrics().widthPixels;
        mPopWindow = new PopupWindow(view, popupWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        // A translucent background plus focusable and outside-touchable lets the back key and taps
        // outside the sheet close it.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);

        //进行剪切板设置
        mClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        mTv_wechat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty image URL falls back to the bundled default drawable, so the
                // shared link always has a thumbnail.
                if (TextUtils.isEmpty(imgsUrl)) {
                    UMShareUtil.shareUMWebDefault(activity, R.drawable.defalut_ad_img_middle, productUrl, productName,
                            description, SHARE_MEDIA.WEIXIN, shareListener);
                } else {
                    UMShareUtil.shareUMWeb(activity, imgsUrl, productUrl, productName,
                            description, SHARE_MEDIA.WEIXIN, shareListener);
                }
                mPopWindow.dismiss();
            }
        });

        mTv_friends_circle_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(imgsUrl)) {
                    UMShareUtil.shareUMWebDefault(activity, R.drawable.defalut_ad_img_middle, productUrl, productName,
                            description, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                } else {
                    UMShareUtil.shareUMWeb(activity, imgsUrl, productUrl, productName,
                            description, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                }
                mPopWindow.dismiss();
            }
        });

        mTv_link_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the product URL is copied, as plain text under the label "text".
                mClip = ClipData.newPlainText("text", productUrl);
                mClipboard.setPrimaryClip(mClip);
                mPopWindow.dismiss();
            }
        });

        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        // Anchored at the bottom center of the window that holds showAtLocationView, with no
        // offset.
        mPopWindow.showAtLocation(showAtLocationView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Fires on every kind of dismissal, whether from a button or an outside tap, so the
        // dimming is always undone.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f, activity);
            }
        });
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha  透明度数值
     * @param activity 主界面
     */
    public void backgroundAlpha(float bgAlpha, Activity activity) {
        // Setting alpha on the activity window's layout params fades the whole window behind the
        // popup; 1.0 is opaque and showPop uses 0.7.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
