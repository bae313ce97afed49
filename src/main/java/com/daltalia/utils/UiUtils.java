/*
 * Static Android UI helpers: dp/px conversion by the application's display density,
 * SpannableString builders that colour and resize parts of a label, rounded badge backgrounds for
 * TextViews, and code that fills LinearLayouts with "name: value" TextViews from a Propertie list.
 * Resources come from the application object through getResource, which dip2px and, through it,
 * the layout builders depend on. The class has no fields, so calls need no set order.
 */
package com.daltalia.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalia.constant.MyColors;
import com.daltalia.model.Propertie;
import com.cynovio.base.BaseApplication;

import java.util.List;

public class UiUtils {

    /**
     * The id is resolved against the application's resources, not an Activity's.
     */
    public static String[] getStringArray(int tabNames) {
        return getResource().getStringArray(tabNames);
    }

    /**
     * Uses the application object, so it works without an Activity but sees no Activity theme or
     * configuration override.
     */
    public static Resources getResource() {
       return BaseApplication.getApplication().getResources();
    }

    //将dp值转换为px值
    public static int dip2px(int dip) {
         // Adding 0.5 before the int cast rounds positive results to the nearest pixel: dip 3 at
         // density 1.5 gives 4.5 + 0.5 = 5.0, so 5; at density 2.0 it gives 6.5, so 6.
         final float scale = UiUtils.getResource().getDisplayMetrics().density;
         return (int) (dip * scale + 0.5f);
    }

    //将px值转换为dp值

    public static int px2dip(int px) {
         // Same rounding the other way: px 5 at density 1.5 gives 3.33 + 0.5 = 3.83, cast to 3.
         final float scale = UiUtils.getResource().getDisplayMetrics().density;
         return (int) (px  / scale + 0.5f);
    }




    /**
     * Builds flag + price + unit and styles each part by its offsets in that string. Example: flag
     * "¥", price "12.50", unit "/kg" gives "¥12.50/kg"; the flag 0..1 turns red, the integer part
     * "12" at 1..3 is set to 20dp, the whole price 1..6 turns red, and the unit 6..9 turns gray.
     */
    public static SpannableString getPriceText(String flag, String price, String unit) {
        StringBuilder sb = new StringBuilder();
        sb.append(flag);
        sb.append(price);
        if (!TextUtils.isEmpty(unit)) {
            sb.append(unit);
        }
        String priceStr = String.valueOf(price);
        int flagLen = flag.length();
        SpannableString msp = new SpannableString(sb);
        msp.setSpan(new ForegroundColorSpan(Color.RED),0,flagLen,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (!TextUtils.isEmpty(priceStr)) {
            // A limit of 2 splits only at the first dot, so strings[0] is the integer part; with
            // no dot it is the whole price and the whole price is enlarged.
            String[] strings = priceStr.split("\\.",2);
            // The true flag makes AbsoluteSizeSpan read 20 as dp, not px.
            msp.setSpan(new AbsoluteSizeSpan(20, true),flagLen,flagLen+strings[0].length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(Color.RED),flagLen,flagLen + priceStr.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (!TextUtils.isEmpty(unit)) {
            // The unit's start is counted back from the end of the built string, so it is right
            // whatever the flag and price lengths are.
            msp.setSpan(new ForegroundColorSpan(Color.GRAY),sb.length()-unit.length(),sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return msp;

    }

    /**
     * Same layout as getPriceText, but the price is a double and every part is black. Example:
     * text "Ref ", price 12.5 appends "12.5", so "12" at 4..6 becomes 20dp and 4..8 is coloured.
     */
    public static SpannableString getReferencePriceText(String text, double price, String unit) {
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        sb.append(price);
        if (!TextUtils.isEmpty(unit)) {
            sb.append(unit);
        }
        // StringBuilder.append(double) and String.valueOf(double) give the same digits, so the
        // offsets computed from priceStr match the appended text.
        String priceStr = String.valueOf(price);
        int flagLen = text.length();
        SpannableString msp = new SpannableString(sb);
        msp.setSpan(new ForegroundColorSpan(MyColors.textBlack),0,flagLen,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (!TextUtils.isEmpty(priceStr)) {
            String[] strings = priceStr.split("\\.",2);
            msp.setSpan(new AbsoluteSizeSpan(20, true),flagLen,flagLen+strings[0].length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(MyColors.textBlack),flagLen,flagLen + priceStr.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (!TextUtils.isEmpty(unit)) {
            msp.setSpan(new ForegroundColorSpan(MyColors.textBlack),sb.length()-unit.length(),sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return msp;
    }
    

    /**
     * Only the first occurrence of highlight is coloured; it must occur in text, since indexOf
     * gives -1 otherwise and the span range would be invalid. colorResId is used directly as the
     * colour value, not looked up as a resource.
     */
    public static SpannableString getColorText(String text, String highlight, int colorResId) {
        SpannableString msp = new SpannableString(text);
        int indexOf = text.indexOf(highlight);
        msp.setSpan(new ForegroundColorSpan(colorResId),indexOf,indexOf + highlight.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return msp;
    }
    
    /**
     * The whole text gets deep gray at 15dp, then the first occurrence of hightStr gets black
     * spans at 19dp layered over that range; hightStr must occur in text.
     */
    public static SpannableString getReferenceText(String text, String hightStr) {
        int flagLen = text.length();
        SpannableString msp = new SpannableString(text);
        msp.setSpan(new ForegroundColorSpan(MyColors.textGrayDeep),0,flagLen,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(15, true),0,flagLen,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        int pos = text.indexOf(hightStr);
        msp.setSpan(new ForegroundColorSpan(MyColors.textBlack),pos,hightStr.length() + pos,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(19, true),pos,hightStr.length() + pos,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return msp;
    }

    /**
     * Same pattern with a gray base at 14dp; the highlight keeps 14dp and differs only by being
     * black.
     */
    public static SpannableString getReferenceTextGray(String text, String hightStr) {
        int flagLen = text.length();
        SpannableString msp = new SpannableString(text);
        msp.setSpan(new ForegroundColorSpan(MyColors.textGrag),0,flagLen,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(14, true),0,flagLen,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        int pos = text.indexOf(hightStr);
        msp.setSpan(new ForegroundColorSpan(MyColors.textBlack),pos,hightStr.length() + pos,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(14, true),pos,hightStr.length() + pos,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return msp;
    }

    /**
     * Delegates unchanged to the library's helper of the same name.
     */
    public static GradientDrawable getShapeRectangle(int roundRadius, int fillColor, int strokeWidth, int strokeColor) {
        return com.cynovio.utils.UiUtils.getShapeRectangle(roundRadius, fillColor, strokeWidth, strokeColor);
    }

    /**
     * Black base at 16dp with the first occurrence of hightStr coloured titleBg; sizes match, so
     * only the colour differs.
     */
    public static SpannableString getReferenceTextGreen(String text, String hightStr) {
        int flagLen = text.length();
        SpannableString msp = new SpannableString(text);
        msp.setSpan(new ForegroundColorSpan(MyColors.textBlack),0,flagLen,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(16, true),0,flagLen,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        int pos = text.indexOf(hightStr);
        msp.setSpan(new ForegroundColorSpan(MyColors.titleBg),pos,hightStr.length() + pos,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(16, true),pos,hightStr.length() + pos,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return msp;
    }

    /**
     * Colours the whole text with colorResid, which is used as the colour value itself.
     */
    public static SpannableString getCleanText(String text, int colorResid) {
        SpannableString msp = new SpannableString(text);
        msp.setSpan(new ForegroundColorSpan(colorResid),0, text.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return msp;
    }


    /**
     * Enlarges only the integer part of the first place price appears in str. Example: str "Now
     * 12.50 each", price "12.50" finds index 4 and sets 20dp on "12" at 4..6; if price is empty or
     * absent, str is returned unstyled.
     */
    public static SpannableString getBigPriceText(String str, String price) {
        SpannableString msp = new SpannableString(str);
        String priceStr = String.valueOf(price);
        if (!TextUtils.isEmpty(price) && str.contains(priceStr)) {
            String[] strings = priceStr.split("\\.",2);
            int indexOf = str.indexOf(priceStr);
            msp.setSpan(new AbsoluteSizeSpan(20, true),indexOf,indexOf + strings[0].length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return msp;
    }

    /**
     * Gives the TextView a rounded background coloured by level and sets its text; a new drawable
     * is made on each call, so views do not share one.
     */
    public static void setLevel(TextView genderType, int level, String levelStr) {
        final int roundRadius = 3;
        int fillColor = Color.parseColor(getLevelColor(level));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        // GradientDrawable takes the corner radius in pixels, so 3 is not scaled by density.
        gd.setCornerRadius(roundRadius);
        genderType.setBackgroundDrawable(gd);
        genderType.setText(levelStr);


    }

    /**
     * Levels 1 to 5 each map to a fixed hex colour; any other level, including 0 or negatives,
     * falls through to the gray default.
     */
    private static String getLevelColor(int level) {
        switch (level) {
            case 1:
                return "#FF6D25";
            case 2:
                return "#FEA500";
            case 3:
                return "#30C261";
            case 4:
                return "#82C230";
            case 5:
                return "#20C6C6";
        }
        return "#CCCCCC";
    }

    /**
     * Same badge as setLevel, but the colour is green when isBook is true and red otherwise.
     */
    public static void setTag(TextView genderType, boolean isBook, String str) {
        final int roundRadius = 3;
        int fillColor = isBook ? MyColors.green : MyColors.red;
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        genderType.setBackgroundDrawable(gd);
        genderType.setText(str);
    }

    /**
     * Keeps the layout's first child and replaces the view at index 1, so calling again for a new
     * list swaps the shown property instead of adding another; an empty or null list only removes
     * the old one.
     */
    public static void addFirstView(LinearLayout parentLayout, List<Propertie> list) {
        if (parentLayout.getChildCount() >= 2) {
            parentLayout.removeViewAt(1);
        }
        if (list != null && list.size() > 0) {
            Propertie p = list.get(0);
            TextView tv = new TextView(parentLayout.getContext());
            // Zero width with weight 1 makes the TextView take the space left beside the first
            // child.
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tv.setTextColor(MyColors.textOneColor);
            tv.setText(p.name + " : " + p.value);
            parentLayout.addView(tv);
        }
    }

    /**
     * Lays out properties from itemIndex onward, two per horizontal row. A new row starts at each
     * odd index, so with itemIndex 1 and five items the rows hold indices 1-2 and 3-4. The list
     * must have more than itemIndex entries, or the layout is hidden.
     */
    public static final void addOtherProperties(LinearLayout parentLayout, List<Propertie> list, int itemIndex) {
        if (list == null || list.size() <= itemIndex) {
            parentLayout.setVisibility(View.GONE);
            return;
        }
        // Old rows are removed first so rebinding a recycled layout does not stack rows.
        parentLayout.removeAllViews();
        parentLayout.setVisibility(View.VISIBLE);
        // Padding is computed once in px for all rows.
        int padding = UiUtils.dip2px(3);
        LinearLayout linearLayout = null;
        for (int i = itemIndex; i < list.size(); i++) {
            if (i % 2 == 1) {
                linearLayout = new LinearLayout(parentLayout.getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(0, padding, 0, padding);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                parentLayout.addView(linearLayout);
            }
            Propertie p = list.get(i);
            TextView tv = new TextView(parentLayout.getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tv.setTextColor(MyColors.textOneColor);
            tv.setText(p.name + ": " + p.value);
            linearLayout.addView(tv);
        }
    }

    /**
     * Lays out the whole list two per row, starting a row at each even index: five items give rows
     * 0-1, 2-3 and 4, and the last row's single TextView fills its width by weight. A null or
     * empty list hides the layout.
     */
    public static final void addProperties(LinearLayout parentLayout, List<Propertie> list) {
        if (list == null || list.size() <= 0) {
            parentLayout.setVisibility(View.GONE);
            return;
        }
        parentLayout.removeAllViews();
        parentLayout.setVisibility(View.VISIBLE);
        int padding = UiUtils.dip2px(3);
        LinearLayout linearLayout = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % 2 == 0) {
                linearLayout = new LinearLayout(parentLayout.getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(0, padding, 0, padding);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                parentLayout.addView(linearLayout);
            }
            Propertie p = list.get(i);
            TextView tv = new TextView(parentLayout.getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tv.setTextColor(MyColors.textOneColor);
            tv.setText(p.name + ": " + p.value);
            linearLayout.addView(tv);
        }
    }

    /**
     * Works only on Android 5.0 or later; older versions are left unchanged. Any exception, such
     * as an unknown resource id, is printed and ignored, so the caller gets no error.
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // The window must draw the system bar backgrounds itself for setStatusBarColor to
                // take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
