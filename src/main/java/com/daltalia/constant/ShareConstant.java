/*
 * Holds mutable global share state: the ids start empty and the share flag starts false.
 */
package com.daltalia.constant;

public class ShareConstant
{
    public static String supplyProductShareId = "";

    public static String supplyStoreShareId = "";

    public static String bookShare = "";

    public static boolean isShare = false; //是否开启微信分享
}
