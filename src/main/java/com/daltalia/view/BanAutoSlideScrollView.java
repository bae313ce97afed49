/*
 * A ScrollView that never scrolls by itself to bring a focused child or a requested rectangle into
 * view. Scrolling by the user still works.
 */
package com.daltalia.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BanAutoSlideScrollView extends ScrollView {

    public BanAutoSlideScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public BanAutoSlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BanAutoSlideScrollView(Context context) {
        super(context);
    }

    /**
     * Returning 0 tells ScrollView that no scroll is needed for any rectangle.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
