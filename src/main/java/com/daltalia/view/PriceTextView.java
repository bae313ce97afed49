/*
 * Builds styled price text. The flag is red, the integer part of the price is 20 dp, the whole
 * price is red, and the unit is gray.
 */
package com.daltalia.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class PriceTextView extends TextView{

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For flag "$", price 12.5 and unit "/kg", the text is "$12.5/kg": "12" at 1..3 gets the size,
     * "12.5" at 1..5 is red, and "/kg" at 5..8 is gray. Large prices print as, for example, 1.0E7,
     * and then only "1" is enlarged.
     */
    public static SpannableString setPriceText(String flag, double price, String unit) {
        StringBuilder sb = new StringBuilder();
        sb.append(flag).append(price).append(unit);
        String priceStr = String.valueOf(price);
        int flagLen = flag.length();
        int unitLen = unit.length();

        SpannableString msp = new SpannableString(sb);
        msp.setSpan(new ForegroundColorSpan(Color.RED), 0, flagLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if(!TextUtils.isEmpty(priceStr)) {
            String[] split = priceStr.split("\\.", 2);
            msp.setSpan(new AbsoluteSizeSpan(20, true), flagLen, split[0].length()+flagLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(Color.RED), flagLen, priceStr.length()+flagLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        msp.setSpan(new ForegroundColorSpan(Color.GRAY), sb.length()-unitLen, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return msp;
    }
}
