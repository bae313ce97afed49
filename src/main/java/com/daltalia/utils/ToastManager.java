/*
 * Shows a short, centered toast with a custom layout that holds an icon and a message, inflated
 * anew for each call.
 */
package com.daltalia.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalia.distributors.R;

/**
 * title：Toast管理工具类
 */

public class ToastManager {


    /**
     * 自定义带图片的Toast
     * @param context
     */
    public static void showImgToast(Context context, String msg, @DrawableRes int imgRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_image_layout, null);
        ImageView iconIv = view.findViewById(R.id.iconIv);
        iconIv.setImageResource(imgRes);
        TextView hintTV = view.findViewById(R.id.textTV);
        hintTV.setText(msg);
        // Built on the application context, so the toast holds no reference to the calling
        // activity.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }


}
