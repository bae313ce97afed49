/*
 * Concatenates any objects, in order, into one CharSequence.
 */
package com.cynovio.utils;

public class TextUtils {

    private TextUtils(){}

    public final static CharSequence asCharSequence(Object ... objects){
        // An empty call returns an empty String, not a builder.
        if(objects.length==0){
            return "";
        }
        StringBuilder sb=new StringBuilder();
        for(Object obj:objects){
            sb.append(obj);
        }
        return sb;
    }
}
