package com.daltalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView(头像)
 */
public class RoundImageView extends ImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // The radius is half the shorter side, so a 100×60 view shows a centred circle of radius
        // 30.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip must come before super.onDraw so that the image is drawn inside the circle.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
