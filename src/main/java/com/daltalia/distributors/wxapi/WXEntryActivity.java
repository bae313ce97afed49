/*
 * Empty subclass that inherits all WeChat callback handling from the Umeng callback activity.
 */
package com.daltalia.distributors.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
