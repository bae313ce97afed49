package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platform enum: only the two WeChat targets the app shares to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
