package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (billing): there is no Alipay here, so payV2 answers as
 * unpaid, the way Alipay answers when the user cancels: resultStatus "6001".
 * Only a test's own call to answerPaidForTest(true) makes it answer paid ("9000").
 */
public class PayTask {

    private static boolean sAnswerPaid;

    /** For tests only: whether the next payments are answered as paid. */
    public static void answerPaidForTest(boolean paid) {
        sAnswerPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, whereas the real call blocks while Alipay shows.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", sAnswerPaid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", sAnswerPaid ? "" : "用户中途取消");
        return result;
    }
}
