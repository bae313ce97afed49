/*
 * Drives the app under Robolectric through paying unpaid orders. Each test logs in, opens the
 * awaiting-payment list, ticks order rows and confirms them, then acts on the pay screen, checking
 * both the texts shown and the stub server's JSON state of orders, trades and coupons. The PayTask
 * and WXAPIFactory answers are set to unpaid before and after every test, so a test that needs a
 * paid answer sets it itself. Helpers find views by id and shown text with a depth-first walk and
 * look up orders in the server state by code. They all read `main`, which only waitPay sets.
 */
package com.daltalia.jobs;

import static com.daltalia.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.daltalia.distributors.R;
import com.daltalia.distributors.wxapi.WXPayEntryActivity;
import com.daltalia.main.MainActivity;
import com.daltalia.server.StubServer;
import com.daltalia.utils.FragmentUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J45-J48: paying unpaid orders (ConfirmPay, UsableCoupon, WXPayEntryActivity, PayOrderResult) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Order codes that status() and order() look up in the stub server's orders array; the two
     * orders come from different suppliers, so a supplier coupon applies to only one of them.
     */
    private static final String LAOWANG = "R20250108001006", LIJI = "R20250108001005"; // 95.00 (supplier 5), 59.36 (supplier 6)
    /**
     * Null until waitPay logs in, so every view helper needs waitPay or confirmPay to run first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // The server must be running before anything reads StubServer.state().
        startServer();
        PayTask.answerPaidForTest(false);
        WXAPIFactory.answerPaidForTest(false);
    }

    @After
    public void tearDown() {
        // Resetting again afterwards keeps a paid answer set by one test from reaching the next.
        PayTask.answerPaidForTest(false);
        WXAPIFactory.answerPaidForTest(false);
    }

    @Test
    public void j45_confirmPay_unpaidAnswersGiveTheButtonBackAndLeaveOrdersUnpaid() {
        // The two totals give 95.0 + 59.36 = 154.36, and two coupons are usable for them.
        confirmPay("总价 : ￥95.0", "总价 : ￥59.36");
        // best coupon first: the supplier-5 voucher (100) capped at that supplier's 95.00
        assertTrue(screen().containsAll(List.of("￥154.36", "2张", "￥95.0", "￥59.36", "确定支付")));
        main.findViewById(R.id.p_confirm_pay_tv).performClick(); // no channel chosen yet
        assertPayButtonBack();
        pay(R.id.p_alipay_ll);
        assertPayButtonBack();
        pay(R.id.p_weixin_ll);
        // The WeChat path starts the entry activity, which finishes at once; settle then lets its
        // answer reach the pay screen.
        Activity wx = next(main);
        assertTrue(wx instanceof WXPayEntryActivity && wx.isFinishing());
        settle(300);
        assertPayButtonBack();
        assertEquals("9", status(LAOWANG));
        assertEquals("9", status(LIJI));
        // Each trade is 154.36 minus the voucher capped at 95.00, which leaves 59.36, one trade
        // for each channel tried.
        for (Object t : StubServer.state().getJSONArray("trades")) {
            assertEquals(59.36, ((JSONObject) t).getDoubleValue("amount"), 0.001);
            assertEquals("created", ((JSONObject) t).getString("state"));
        }
        assertEquals(2, StubServer.state().getJSONArray("trades").size());
    }

    @Test
    public void j46_usableCoupon_pickOneOrNone_amountFollows() {
        confirmPay("总价 : ￥95.0", "总价 : ￥59.36");
        main.findViewById(R.id.p_coupon_amount_tv).performClick();
        settle(500);
        ListView list = main.findViewById(R.id.ucl_list_lv);
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("老王蔬菜代金券", ". 已选择")));
        assertTrue(texts(list.getChildAt(1)).containsAll(List.of("满50减5", ". 可使用")));
        // Picking the second row swaps the voucher for the 5.0 coupon, so 154.36 - 5 = 149.36.
        list.performItemClick(list.getChildAt(1), 1, 1);
        settle(500);
        assertTrue(screen().containsAll(List.of("￥5.0", "￥149.36")));
        main.findViewById(R.id.p_coupon_tv).performClick();
        settle(500);
        list = main.findViewById(R.id.ucl_list_lv);
        list.performItemClick(list.getChildAt(1), 1, 1); // the chosen one again: no coupon
        settle(500);
        // With no coupon the full 154.36 is due, which the trade below must carry.
        assertTrue(screen().containsAll(List.of("￥0.0", "￥154.36")));
        pay(R.id.p_alipay_ll);
        JSONObject trade = StubServer.state().getJSONArray("trades").getJSONObject(0);
        // An id of 0 means no coupon was sent with the trade.
        assertEquals(0, trade.getIntValue("retailPreferentialId"));
        assertEquals(154.36, trade.getDoubleValue("amount"), 0.001);
    }

    @Test
    public void j47_wxPayEntry_relaysErrorAndPaidAnswers() {
        confirmPay("总价 : ￥59.36");
        pay(R.id.p_weixin_ll);
        next(main);
        settle(300);
        // WeChat answers an error (-1): ConfirmPay opens the failed result
        Intent error = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", -1);
        // A finished entry activity shows the answer was passed on to the pay screen.
        assertTrue(start(error).isFinishing());
        settle(300);
        assertTrue(screen().containsAll(List.of("支付失败", "返回订单列表", "重新支付")));
        // an intent without a pay response: nothing to relay, the page stays
        Activity none = start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
        assertFalse(none.isFinishing());
        assertTrue(texts(none.getWindow().getDecorView()).contains("支付结果"));
        main.findViewById(R.id.porl_right_btv).performClick(); // 重新支付
        settle(500);
        assertPayButtonBack();
        WXAPIFactory.answerPaidForTest(true);
        pay(R.id.p_weixin_ll);
        // the finished entry activity is destroyed before it relays the answer
        ActivityController<WXPayEntryActivity> paid = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(paid.get().isFinishing());
        // Destroying it explicitly checks that the answer still arrives after the activity is
        // gone.
        paid.pause().stop().destroy();
        settle(800);
        // Lets the server's status change finish before the order state is read.
        settleRequests();
        assertTrue(screen().contains("支付成功"));
        assertEquals("3", status(LIJI));
        // Only the paid 59.36 order changes; the other keeps its unpaid status.
        assertEquals("9", status(LAOWANG));
    }

    @Test
    public void j48_payOrderResult_buttonsGoWhereTheyNameIt() {
        PayTask.answerPaidForTest(true);
        confirmPay("总价 : ￥59.36");
        pay(R.id.p_alipay_ll);
        settle(500);
        assertTrue(screen().containsAll(List.of("支付成功", "返回首页", "返回订单列表")));
        assertEquals("3", status(LIJI));
        main.findViewById(R.id.porl_right_btv).performClick(); // 返回订单列表
        settle(1000);
        // The paid order no longer appears in the awaiting-payment list.
        assertNull(find(root(), R.id.wri_root_view, "总价 : ￥59.36"));
        find(row("总价 : ￥95.0"), R.id.wri_check_cb, "").performClick();
        main.findViewById(R.id.wrl_confirm_btv).performClick();
        settle(1000);
        pay(R.id.p_alipay_ll);
        settle(500);
        main.findViewById(R.id.porl_left_btv).performClick(); // 返回首页
        settle(1000);
        assertTrue(screen().containsAll(List.of("今日特价", "热门菜品")));
        assertEquals("3", status(LAOWANG));
    }

    /** From the order detail a supplier coupon is capped at that order too, and a zero amount is settled without an SDK. */
    @Test
    public void zeroAmountAfterCappedSupplierCouponIsSettledByTheServer() {
        // The 95.00 order alone meets the 100 voucher capped at 95.00, so 0.00 is due.
        waitPay();
        find(root(), R.id.wri_root_view, "总价 : ￥95.0").performClick();
        settle(1000);
        main.findViewById(R.id.poodl_take_pay_btv).performClick();
        settle(1000);
        assertTrue(screen().containsAll(List.of("￥95.00", "￥95.0", "￥0.00", "优惠券金额大于应付金额, 差额不予退还")));
        pay(R.id.p_alipay_ll); // the stand-in would answer unpaid: it is not asked
        settle(300);
        assertTrue(screen().contains("支付成功"));
        assertEquals("3", status(LAOWANG));
        // Index 1 of coupons is the voucher; marking it used with no trade shows the server
        // settled the payment itself.
        assertEquals(1, StubServer.state().getJSONArray("coupons").getJSONObject(1).getIntValue("used"));
        assertTrue(StubServer.state().getJSONArray("trades").isEmpty());
    }

    /** PAY_CHANNEL switches, coupons out of scope, and a pre-pay the server refuses. */
    @Test
    public void channelsCouponScopeAndRefusedPrepay() {
        // Set before the pay screen loads, since the screen reads PAY_CHANNEL when it opens.
        StubServer.state().getJSONObject("dict").getJSONObject("PAY_CHANNEL").put("alipay", "close");
        confirmPay("总价 : ￥59.36");
        // Only the supplier-6 order is paid, so only the 5.0 coupon fits: 59.36 - 5 = 54.36.
        assertTrue(screen().containsAll(List.of("1张", "￥5.0", "￥54.36"))); // the supplier-5 voucher is not offered
        CheckBox alipay = main.findViewById(R.id.p_alipay_cb), weixin = main.findViewById(R.id.p_weixin_cb);
        assertFalse(alipay.isEnabled());
        // touch sends only a press, which a disabled channel row must ignore.
        touch(R.id.p_alipay_ll);
        assertFalse(alipay.isChecked());
        touch(R.id.p_weixin_ll);
        assertTrue(weixin.isChecked());
        // Marking the order paid on the server makes it refuse the pre-pay, so the button comes
        // back and no trade is made.
        order(LIJI).put("status", "3"); // paid meanwhile
        main.findViewById(R.id.p_confirm_pay_tv).performClick();
        settle(800);
        assertPayButtonBack();
        assertTrue(StubServer.state().getJSONArray("trades").isEmpty());
    }

    /** Leaving the pay screen while the pre-pay request runs, for either channel: back on the list, the zero amounts settled, no crash. */
    @Test
    public void leavingWhileThePrepayRuns() {
        // A clone pointed at supplier 6 gives the 59.36 order a voucher too, so both loop runs
        // reach a zero amount.
        JSONObject voucher = (JSONObject) StubServer.state().getJSONArray("coupons").getJSONObject(1).clone();
        voucher.put("retailPreferentialId", 5); // 李记水果's own voucher too
        voucher.put("senderId", 6);
        StubServer.state().getJSONArray("coupons").add(voucher);
        waitPay();
        String[][] payments = {{"总价 : ￥59.36", LIJI}, {"总价 : ￥95.0", LAOWANG}};
        int[] channels = {R.id.p_weixin_ll, R.id.p_alipay_ll};
        // Run 0 pays the 59.36 order by WeChat and run 1 pays the 95.00 order by Alipay.
        for (int i = 0; i < 2; i++) {
            String code = payments[i][1];
            tickAndConfirm(payments[i][0]);
            assertTrue(screen().contains("￥0.00"));
            touch(channels[i]);
            synchronized (StubServer.class) { // the server answers once the user has gone
                main.findViewById(R.id.p_confirm_pay_tv).performClick();
                main.findViewById(R.id.title_left_btn).performClick();
                settle(1000);
            }
            // An idle, empty AsyncTask pool shows the pre-pay task and its callbacks have ended
            // before the screen is checked.
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            waitFor("the pre-pay answer", () -> "3".equals(status(code)) && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
            settle(300);
            settleRequests();
            // The pay screen must be gone and no success page shown, since the user left before
            // the answer came.
            assertNull(main.findViewById(R.id.p_confirm_pay_tv));
            assertFalse(screen().contains("支付成功"));
        }
        assertTrue(StubServer.state().getJSONArray("trades").isEmpty());
    }

    /** The paid result, re-created as the system does it, shows the same and its buttons still work. */
    @Test
    public void payResultComesBackWhenReCreated() {
        PayTask.answerPaidForTest(true);
        confirmPay("总价 : ￥59.36");
        pay(R.id.p_alipay_ll);
        waitFor("the paid result", () -> screen().contains("支付成功"));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
        // reCreated builds a fresh fragment the way the system restores one, and replace shows it
        // in place of the old one.
        Fragment again = reCreated(main, shown);
        FragmentUtil.replace(main, again);
        settle(300);
        assertTrue(again.isAdded() && texts(again.getView()).containsAll(List.of("支付成功", "返回首页", "返回订单列表")));
        main.findViewById(R.id.porl_right_btv).performClick(); // 返回订单列表
        waitFor("the awaiting payment list", () -> find(root(), R.id.wri_root_view, "总价 : ￥95.0") != null);
        // Going to the list must remove the re-created result fragment.
        assertFalse(again.isAdded());
    }

    /**
     * Logs in, then picks the orders tab and its awaiting-payment sub-tab, settling after each so
     * its list loads.
     */
    private void waitPay() {
        main = loginToHome("13800000001", "123456");
        ((RadioButton) main.findViewById(R.id.home_tab_order_rb)).setChecked(true);
        settle(300);
        ((RadioButton) main.findViewById(R.id.ss_pay_rb)).setChecked(true);
        settle(800);
    }

    /** Orders tab, awaiting payment, tick the rows showing these totals, confirm. */
    private void confirmPay(String... totals) {
        waitPay();
        tickAndConfirm(totals);
    }

    /**
     * Ticks the check box of each row whose shown texts include the total, then confirms;
     * settleRequests waits for the pay screen's requests as well as the UI.
     */
    private void tickAndConfirm(String... totals) {
        for (String total : totals) {
            find(row(total), R.id.wri_check_cb, "").performClick();
        }
        main.findViewById(R.id.wrl_confirm_btv).performClick();
        settle(1000);
        settleRequests();
    }

    /**
     * Picks the channel by its row, then presses the confirm-pay button.
     */
    private void pay(int channelRow) {
        touch(channelRow);
        main.findViewById(R.id.p_confirm_pay_tv).performClick();
        settle(1000);
    }

    /**
     * The button is back when it is enabled again and shows its idle label.
     */
    private void assertPayButtonBack() {
        View button = main.findViewById(R.id.p_confirm_pay_tv);
        assertTrue(button.isEnabled() && texts(button).contains("确定支付"));
    }

    /**
     * Sends only a press at (1, 1) with zero times; the channel rows react to it without a
     * following release.
     */
    private void touch(int id) {
        main.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private View root() {
        // Every search starts at the main content frame, so views outside it are never found.
        return main.findViewById(R.id.main_content_fl);
    }

    private List<String> screen() {
        return texts(root());
    }

    /** The whole list row (check box included) of the order showing text. */
    private View row(String text) {
        // The parent of the matching wri_root_view is the whole row; the text must be shown, or
        // find returns null.
        return (View) find(root(), R.id.wri_root_view, text).getParent();
    }

    /** The visible view with that id whose texts include text ("" for any). */
    private static View find(View v, int id, String text) {
        // An invisible view hides its whole subtree, so rows that are not shown are never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // An empty text matches any view with the id; otherwise the view's own texts must include
        // it.
        if (v.getId() == id && (text.isEmpty() || texts(v).contains(text))) return v;
        if (v instanceof ViewGroup) {
            // Children are searched in order, so the first match in depth-first order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Scans the server's orders for a matching orderCode and returns null when none has it.
     */
    private static JSONObject order(String code) {
        for (Object o : StubServer.state().getJSONArray("orders")) {
            if (code.equals(((JSONObject) o).getString("orderCode"))) return (JSONObject) o;
        }
        return null;
    }

    private static String status(String code) {
        // The code must exist in the server state, since the order found here is used as is.
        return order(code).getString("status");
    }
}
