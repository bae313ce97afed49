/*
 * Unpacks one Alipay result entry. The key becomes the trade number, and the value map's
 * resultStatus, result and memo entries fill the matching fields. Any other keys are ignored, and
 * a null map leaves all three fields null. getResultStatus and getResult turn null into an empty
 * string, while toString prints null values as the text null.
 */
package com.daltalia.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果, key 为平台流水号, value 为 PayTask.payV2 返回的结果
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;
	private String tradeNum;

	public PayResult(Map.Entry<String, Map<String, String>> entry) {
		tradeNum = entry.getKey();
		Map<String, String> rawResult = entry.getValue();
		if (rawResult == null) {
			// The trade number is already set, so a result with no map still tells which trade it
			// belongs to.
			return;
		}
		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			} else if (TextUtils.equals(key, "memo")) {
				memo = rawResult.get(key);
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus == null ? "" : resultStatus;
	}

	public String getResult() {
		return result == null ? "" : result;
	}

	public String getTradeNum() {
		return tradeNum;
	}
}
