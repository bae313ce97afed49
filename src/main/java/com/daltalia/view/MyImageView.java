/*
 * An ImageView that turns a background set through setBackgroundDrawable into its image content,
 * so it is scaled by the image rules instead of stretched.
 */
package com.daltalia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 已被废弃的方法。设置背景时改为设置图片
     */
    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        setImageDrawable(background);
    }
}
