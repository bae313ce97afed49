/*
 * Numbers message codes 0 to 10 for network, verification, registration, auto-play and list-update
 * events; each code is distinct.
 */
package com.daltalia.constant;

public interface MessageConst
{
	int networkError = 0;
	int verifyMsg = 1;
	int getVerifyErrorMsg = 2;
	int getVerifySuccessMsg = 3;
	int registerError = 4;
	int registerSuccessMsg = 5;
	byte managerShopAutoPlayMsg = 6;
	byte stockAutoPlayMsg = 7;
	byte updateMsgList = 8;
	/**
	 * 通知取得语音验证码
	 */
	int soundVerifyMsg = 9;
	int soundRegVerifyMsg = 10;


}
