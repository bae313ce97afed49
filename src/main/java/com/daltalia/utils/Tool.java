/*
 * Starts the given activity class from the given activity using an explicit intent with no extras.
 */
package com.daltalia.utils;

import android.app.Activity;
import android.content.Intent;

public class Tool {

    public static void startOtherActivity(Activity ctx, Class<?> clasz) {
        Intent intent = new Intent();
        intent.setClass(ctx, clasz);
        ctx.startActivity(intent);
    }

}
