/*
 * An ImageView whose drawing is clipped to a rounded rectangle that covers the whole view.
 */
package com.daltalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView
 */
public class FilletImagerView extends ImageView {

    public FilletImagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 已被废弃的方法。只要设置背景的时候，都会显示成圆角
     */
    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        setImageDrawable(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // The corner radius of 10 is in raw pixels, so the rounding looks smaller on denser
        // screens. The clip has to be set before super.onDraw for the image to be cut.
        path.addRoundRect(rectF, 10, 10, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
