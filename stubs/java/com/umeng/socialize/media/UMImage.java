package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's image: keeps its source (an image URL or a drawable id) and shows it
 * in toString().
 */
public class UMImage {

    private final Object mSource;

    public UMImage(Context context, String imageUrl) {
        mSource = imageUrl;
    }

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    @Override
    public String toString() {
        return String.valueOf(mSource);
    }
}
