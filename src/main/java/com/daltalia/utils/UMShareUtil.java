/*
 * Shares a web link to one social platform through the Umeng share SDK. Each method wraps the
 * product URL in a UMWeb with a title, a description and a thumbnail, then builds a ShareAction
 * for the given activity and platform, attaches the listener and starts the share. The methods
 * differ only in where the thumbnail comes from: an image URL or a drawable resource id. The two
 * resource-id methods have identical bodies.
 */
package com.daltalia.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMShareUtil {

    /**
     * 分享的友盟
     *
     * @param activity
     * @param imgUrl
     * @param productUrl
     * @param title
     * @param description
     * @param snsPlatform
     * @param listener
     */
    public static void shareUMWeb(Activity activity,
                                  String imgUrl, String productUrl, String title,
                                  String description, SHARE_MEDIA snsPlatform,
                                  UMShareListener listener) {
        // The thumbnail comes from imgUrl; PopUitls calls this method only when that URL is
        // non-empty.
        UMImage image = new UMImage(activity, imgUrl);
        UMWeb web = new UMWeb(productUrl);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(description);

        // share() hands off to the platform, and the outcome arrives through the listener.
        new ShareAction(activity).setPlatform(snsPlatform)
                .withMedia(web).setCallback(listener).share();
    }

    public static void shareUMWebDefault(Activity activity,
                                         int resId, String productUrl, String title,
                                         String description, SHARE_MEDIA snsPlatform,
                                         UMShareListener listener) {
        // Drawable resource thumbnail, used as the fallback when there is no image URL.
        UMImage image = new UMImage(activity, resId);
        UMWeb web = new UMWeb(productUrl);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述

        new ShareAction(activity).setPlatform(snsPlatform)
                .withMedia(web).setCallback(listener).share();
    }

    /**
     * 修改分享商铺图标
     * @param activity
     * @param resId
     * @param productUrl
     * @param title
     * @param description
     * @param snsPlatform
     * @param listener
     */
    public static void shareStoreUMWeb(Activity activity,
                                       int resId, String productUrl, String title,
                                       String description, SHARE_MEDIA snsPlatform,
                                       UMShareListener listener) {
        // Same steps as shareUMWebDefault; the store icon comes from resId.
        UMImage image = new UMImage(activity, resId);
        UMWeb web = new UMWeb(productUrl);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述

        new ShareAction(activity).setPlatform(snsPlatform)
                .withMedia(web).setCallback(listener).share();
    }
}
