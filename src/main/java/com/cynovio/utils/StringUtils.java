/*
 * Extracts a file-name extension and builds Android Html-styled text in which one colored segment
 * sits among optional black segments.
 */
package com.cynovio.utils;

import android.text.Html;

public class StringUtils {

    /**
     * 提取出文件的扩展名
     *
     * @param attrString
     * @return
     */
    public static String getExtensionName(String attrString) {
        // With no dot, lastIndexOf gives -1, so the whole string comes back; "a.tar.gz" gives
        // "gz".
        return attrString.substring(attrString.lastIndexOf(".") + 1);
    }

    /**
     * 生成带颜色的文本, hintText 为 0 到 2 段黑色的前后文字, 其他数量返回 null
     */
    public static CharSequence getHtmlStr(String color, String coloursText, String... hintText) {
        CharSequence charSequence = null;

        // The hint count picks the layout: zero gives the colored text alone, one puts black text
        // before it, and two wraps it in black; an explicitly null array also yields null.
        if (hintText != null && hintText.length == 0) {
            charSequence = Html.fromHtml("<font color='#" + color + "'>" + coloursText + "</font>");
        } else if (hintText != null && hintText.length == 1) {
            charSequence = Html.fromHtml("<font color='#000000'>" + hintText[0] + "</font>" +
                    "<font color='#" + color + "'>" + coloursText + "</font>");

        } else if (hintText != null && hintText.length == 2) {
            charSequence = Html.fromHtml("<font color='#000000'>" + hintText[0] + "</font>" +
                    "<font color='#" + color + "'>" + coloursText + "</font>" +
                    "<font color='#000000'>" + hintText[1] + "</font>");

        }
        return charSequence;
    }
}
