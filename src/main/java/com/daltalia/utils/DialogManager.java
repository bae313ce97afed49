/*
 * Builds and shows the app's dialogs: view-based and fragment-based buffering dialogs with a
 * message, prompts that lead to the login screen, one- and two-button alerts, and a bottom share
 * sheet. The view-based buffering dialogs keep their content view, message TextView and image in
 * static fields. As a result, setMessageText changes whichever one was built last, and
 * dismissDialog(Dialog) clears those fields. Fragment-based buffering dialogs use
 * ButtferFragmentDialog and are closed through dismissDialog(DialogFragment).
 */
package com.daltalia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalia.dialog.ButtferFragmentDialog;
import com.daltalia.distributors.R;
import com.daltalia.fragment.user.UserLogin;
import com.cynovio.utils.DialogUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class DialogManager {

    /**
     * Static and shared by every caller: building a second view-based buffering dialog replaces
     * the references to the first.
     */
    private static ClipboardManager mClipboard;
    private static ClipData mClip;
    private static View dialogView;
    private static TextView messageTv;
    private static ImageView imageIv;

    public static Dialog getBufferDialog(Context context, String text) {
        dialogView = View.inflate(context, R.layout.buffer_dialog_layout, null);
        messageTv = dialogView.findViewById(R.id.buffer_dialog_msg_tv);
        imageIv = dialogView.findViewById(R.id.buffer_dialog_image_iv);
        if (!TextUtils.isEmpty(text)) {
            messageTv.setText(text);
        }
        // The image's background must be an AnimationDrawable, or this cast throws; it is started
        // so the image animates while the dialog is up.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageIv.getBackground();
        animationDrawable.start();
        Dialog dialog = DialogUtil.showDiyDialog(context, dialogView);
        // Back-press cancellation is enabled here, unlike getForceBufferDialog, which leaves
        // DialogUtil's setting as it is.
        dialog.setCancelable(true);
        return dialog;
    }

    public static DialogFragment getBufferDialog(FragmentManager supportFragmentManager, String string) {
        DialogFragment dialog = new ButtferFragmentDialog(string);
        dialog.show(supportFragmentManager, null);
        return dialog;
    }

    /**
     * Uses the fragment's child manager, so the dialog belongs to that fragment rather than to the
     * activity.
     */
    public static DialogFragment getBufferDialog(Fragment fragment, String string) {
        DialogFragment dialog = new ButtferFragmentDialog(string);
        dialog.show(fragment.getChildFragmentManager(), null);
        return dialog;
    }

    /**
     * A null dialog is ignored.
     */
    public synchronized static void dismissDialog(DialogFragment dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static Dialog getForceBufferDialog(Context context, String text) {
        dialogView = View.inflate(context, R.layout.buffer_dialog_layout, null);
        messageTv = dialogView.findViewById(R.id.buffer_dialog_msg_tv);
        imageIv = dialogView.findViewById(R.id.buffer_dialog_image_iv);

        if (!TextUtils.isEmpty(text)) {
            messageTv.setText(text);
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) imageIv.getBackground();
        animationDrawable.start();
        return DialogUtil.showDiyDialog(context, dialogView);
    }

    /**
     * Throws when no view-based buffering dialog is held, either because none was built or because
     * dismissDialog(Dialog) cleared it, and also when text is empty; the builders simply skip
     * empty text.
     */
    public static void setMessageText(String text) {

        if (messageTv != null && !TextUtils.isEmpty(text)) {
            messageTv.setText(text);
        } else {
            throw new NullPointerException("messageTv = " + messageTv + " &&& text = " + text);
        }

    }

    public static Dialog getHintLoginDialog(final FragmentActivity fragmentActivity) {
        View contentView = View.inflate(fragmentActivity, R.layout.hint_login_dialog_layout, null);
        final Dialog dialog = DialogUtil.showDiyDialog(fragmentActivity, contentView);
        dialog.show();
        View hl_login_btv = contentView.findViewById(R.id.hl_login_btv);
        View hl_cloes_btv = contentView.findViewById(R.id.hl_colse_btv);
        hl_login_btv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces main_content_fl with a new UserLogin using the left-slide animations,
                // then closes the prompt.
                fragmentActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left).replace(R.id.main_content_fl, new UserLogin()).commit();
                dismissDialog(dialog);
            }
        });
        hl_cloes_btv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
            }
        });
        return dialog;
    }

    public static Dialog getUserPerfectInfoFinishDialog(final FragmentActivity fragmentActivity) {
        View contentView = View.inflate(fragmentActivity, R.layout.perfect_info_finish_dialog_layout, null);
        final Dialog dialog = DialogUtil.showDiyDialog(fragmentActivity, contentView);
        View pif_confirm_btv = contentView.findViewById(R.id.pif_confirm_btv);
        pif_confirm_btv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also opens UserLogin, but with the right-slide animations; the listener is
                // attached before show().
                fragmentActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right).replace(R.id.main_content_fl, new UserLogin()).commit();
                dismissDialog(dialog);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Clears the shared buffering views only when the given dialog is showing, whatever kind of
     * dialog it is. Closing a login prompt here therefore also makes a later setMessageText throw.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialogView = null;
            messageTv = null;
            imageIv = null;
            dialog.dismiss();
        }
    }

    public static AlertDialog showOneDialog(Context context, String title, String message, String negativeBtnText, DialogInterface.OnClickListener nevbtnOnclick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(negativeBtnText, nevbtnOnclick);
        // Not cancelable, so only the button closes the dialog.
        builder.setCancelable(false);
        return builder.show();
    }

    public static AlertDialog showTwoDialog(Context context, String tittle, String message, String negativeBtnText, DialogInterface.OnClickListener nevbtnOnclick, String nuetralBtnText, DialogInterface.OnClickListener nuetralbtnOnclick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(tittle);
        builder.setMessage(message);
        // negativeBtnText and its listener go on the neutral button, while nuetralBtnText and its
        // listener go on the negative button, so callers must match labels to that placement.
        builder.setNegativeButton(nuetralBtnText, nuetralbtnOnclick);
        builder.setNeutralButton(negativeBtnText, nevbtnOnclick);
        builder.setCancelable(false);
        return builder.show();
    }

    public static void showShareDialog(final Activity activity, final String imgsUrl, final String productUrl, final String productName, final String description, final UMShareListener umShareListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DialogTheme).create();
        View view = activity.getLayoutInflater().inflate(R.layout.share_pop_layout, null);
        TextView mTv_wechat_btn = view.findViewById(R.id.tv_wechat_btn);
        TextView mTv_friends_circle_icon = view.findViewById(R.id.tv_friends_circle_icon);
        TextView mTv_link_btn = view.findViewById(R.id.tv_link_btn);
        TextView mTv_cancel = view.findViewById(R.id.tv_cancel);
        // Zero spacing on all four sides lets the share layout fill the dialog.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
        int mScreenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Full width, height fitted to the content and anchored to the bottom, so the dialog shows
        // as a bottom sheet; applied after show().
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        // Kept statically so the copy-link listener below can reach it after this method returns.
        mClipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        mTv_wechat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty imgsUrl shares the bundled default image; otherwise imgsUrl is appended
                // to the fixed product image base address.
                if (TextUtils.isEmpty(imgsUrl)) {
                    UMShareUtil.shareUMWebDefault(activity, R.drawable.defalut_ad_img_middle, productUrl, productName, description, SHARE_MEDIA.WEIXIN, umShareListener);
                } else {
                    String imgsOnlineUrl = "http://images.example/supply/product/".concat(imgsUrl);
                    UMShareUtil.shareUMWeb(activity, imgsOnlineUrl, productUrl, productName, description, SHARE_MEDIA.WEIXIN, umShareListener);
                }
                dialog.dismiss();
            }
        });

        mTv_friends_circle_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(imgsUrl)) {
                    UMShareUtil.shareUMWebDefault(activity, R.drawable.defalut_ad_img_middle, productUrl, productName, description, SHARE_MEDIA.WEIXIN_CIRCLE, umShareListener);
                } else {
                    String imgsOnlineUrl = "http://images.example/supply/product/".concat(imgsUrl);
                    UMShareUtil.shareUMWeb(activity, imgsOnlineUrl, productUrl, productName, description, SHARE_MEDIA.WEIXIN_CIRCLE, umShareListener);
                }
                dialog.dismiss();
            }
        });
        mTv_link_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies productUrl as plain text under the label "text", then closes the sheet
                // and confirms with a short toast.
                mClip = ClipData.newPlainText("text", productUrl);
                mClipboard.setPrimaryClip(mClip);
                dialog.dismiss();
                Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
