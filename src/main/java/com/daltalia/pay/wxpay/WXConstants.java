/*
 * Holds the WeChat app id that genPayReq copies into its payment request.
 */
package com.daltalia.pay.wxpay;

public class WXConstants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
