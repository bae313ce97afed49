/*
 * Drives the orders tab of the app under Robolectric, on a 1600dp-high screen, against a stub
 * server started before each test and seeded with orders that tests copy, reprice or change in
 * place. Tests open a tab with openOrders, find fragments anywhere in the fragment tree and read
 * their visible texts joined with "|"; they then click rows or buttons and wait for texts to
 * appear. Server failures come from swapping an endpoint's answer for one that throws, and slow
 * answers come from holding the StubServer class lock while the user navigates away. Server-side
 * results are checked by reading order statuses straight from StubServer.orders(PHONE).
 */
package com.daltalia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.AppDriver;
import com.daltalia.dialog.CancelOrderDialog;
import com.daltalia.distributors.R;
import com.daltalia.fragment.home.HomeFragment;
import com.daltalia.fragment.home.SignFragment;
import com.daltalia.fragment.order.AlreadyOrder;
import com.daltalia.fragment.order.CancelOrderResult;
import com.daltalia.fragment.order.ConfirmPay;
import com.daltalia.fragment.order.HistoryOpenOrderDetails;
import com.daltalia.fragment.order.HistoryOrder;
import com.daltalia.fragment.order.OrderCompensateDetails;
import com.daltalia.fragment.order.WaitOpenOrderDetails;
import com.daltalia.fragment.order.WaitPay;
import com.daltalia.fragment.order.WaitPayOrderDetails;
import com.daltalia.fragment.order.WaitReceive;
import com.daltalia.fragment.order.WeightDetails;
import com.daltalia.main.MainActivity;
import com.daltalia.server.StubServer;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.view.RefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Orders (J35-J44): the orders tab (home tab 3, SignFragment) and what its lists and details do, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderJobsTest {

    /**
     * The account whose orders the stub server holds and whose status changes the tests check.
     */
    private static final String PHONE = "13800000001";
    /**
     * The home activity of the latest login; every helper but the static ones reads fragments and
     * views through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppDriver.startServer();
        // Resets the order tab that SignFragment opens on to the first one, so no test starts on
        // the tab the previous one left.
        SignFragment.setCurrentItem(0);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j35_placedOrdersList() {
        openOrders(R.id.ss_order_rb);
        String list = shown(AlreadyOrder.class);
        // The whole placed list's texts in order, three orders, joined with "|".
        assertTrue(list, list.contains("李记水果|2025-01-10|1个商品|共1件|老王蔬菜|预订|2025-01-10|1个商品|共3件|老王蔬菜|2025-01-10|1个商品|共2件"));
    }

    @Test
    public void j36_placedOrderDetailCallAndCancel() {
        openOrders(R.id.ss_order_rb);
        // The row with "共2件" is order 1001, as the order code awaited next shows.
        row(AlreadyOrder.class, R.id.aoi_root_view, "共2件").performClick();
        await("订单号 : R20250110001001");
        String detail = shown(null);
        for (String s : new String[]{"卖家未处理", "下单时间 : 2025-01-10 08:00:00", "张三", "运费|5.00", "土豆", "下单件数 : 2件", "供应商 : 老王蔬菜", "联系电话 : 13700000005"})
            assertTrue(s, detail.contains(s));
        main.findViewById(R.id.odl_call_phone_tv).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // The call link dials the supplier's phone number shown on the detail.
        assertEquals("tel:13700000005", dial.getData().toString());

        confirmCancel();
        await("订单已取消");
        // A selected result icon marks a successful cancel, and the server stores status 6 for the
        // order.
        assertTrue(main.findViewById(R.id.corl_result_icon_iv).isSelected());
        assertEquals("6", order(1001).getString("status"));
        // The next button returns to the placed list, which must now lack order 1001 but still
        // show the other orders.
        main.findViewById(R.id.corl_next_btv).performClick();
        AppDriver.waitFor("the placed list without 1001", () -> !shown(AlreadyOrder.class).contains("共2件") && shown(AlreadyOrder.class).contains("共3件"));
    }

    @Test
    public void j37_confirmReceiptOfTickedOrders() {
        openOrders(R.id.ss_shipments_rb);
        assertTrue(shown(WaitReceive.class).contains("老王蔬菜|2025-01-09|2个商品|共4件|总价 : ￥178.75"));
        ((CheckBox) row(WaitReceive.class, R.id.wri_check_cb, null)).setChecked(true);
        // Ticking one row updates the count of ticked orders.
        assertTrue(shown(WaitReceive.class).contains("订单 : 1 张"));
        in(WaitReceive.class, R.id.wrl_confirm_btv).performClick();
        // Confirming receipt moves the user to the awaiting payment tab, where the order now
        // appears, and the server stores status 9.
        AppDriver.waitFor("awaiting payment tab", () -> ((RadioButton) main.findViewById(R.id.ss_pay_rb)).isChecked()
                && shown(WaitPay.class).contains("总价 : ￥178.75"));
        assertEquals("9", order(1004).getString("status"));
    }

    @Test
    public void j38_confirmReceiptFromDetail() {
        openOrders(R.id.ss_shipments_rb);
        row(WaitReceive.class, R.id.wri_root_view, null).performClick();
        await("订单号 : R20250109001004");
        assertTrue(shown(null).contains("实付: ¥178.75"));
        // Confirming from the detail closes it and lands on the awaiting payment tab, as from the
        // list.
        main.findViewById(R.id.woodl_take_pay_btv).performClick();
        AppDriver.waitFor("back on the awaiting payment tab", () -> fragment(WaitOpenOrderDetails.class) == null
                && ((RadioButton) main.findViewById(R.id.ss_pay_rb)).isChecked() && shown(WaitPay.class).contains("总价 : ￥178.75"));
        assertEquals("9", order(1004).getString("status"));
    }

    @Test
    public void j39_payTickedOrders() {
        openOrders(R.id.ss_pay_rb);
        // Ticks each visible box on the awaiting payment list, two orders in the seed data.
        for (View box : views(fragment(WaitPay.class).getView(), R.id.wri_check_cb)) ((CheckBox) box).setChecked(true);
        assertTrue(shown(WaitPay.class).contains("订单 : 2 张"));
        in(WaitPay.class, R.id.wrl_confirm_btv).performClick();
        // Paying the two ticked orders opens the payment page with their combined amount.
        await("应付金额|￥154.36");
    }

    @Test
    public void j40_payFromDetail() {
        openOrders(R.id.ss_pay_rb);
        // The row showing a total of 95.0 is order 1006.
        row(WaitPay.class, R.id.wri_root_view, "总价 : ￥95.0").performClick();
        await("订单号 : R20250108001006");
        assertTrue(shown(null).contains("确认收货时间 : 2025-01-09 09:30:00"));
        assertTrue(shown(null).contains("实付金额 : |￥95.0"));
        main.findViewById(R.id.poodl_take_pay_btv).performClick();
        // Paying from the detail opens ConfirmPay with that single order's amount.
        await("应付金额|￥95.00");
        assertTrue(fragment(ConfirmPay.class).isVisible());
    }

    @Test
    public void j41_historyAndOrderAgain() {
        openOrders(R.id.ss_history_rb);
        String list = shown(HistoryOrder.class);
        assertTrue(list, list.contains("李记水果|交易关闭|2025-01-04|1个商品|共1件|总价 : ￥65.0|交易关闭原因 : 买家取消"));
        // Ordering again from the first history row adds its product, supply product 503, to the
        // account's cart on the server.
        row(HistoryOrder.class, R.id.hoi_single_again_tv, null).performClick();
        AppDriver.waitFor("added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.cart(PHONE).toJSONString().contains("\"supplyProductId\":503"));
    }

    @Test
    public void j42_historyDetail() {
        openOrders(R.id.ss_history_rb);
        // The row showing a total of 43.0 is order 1007.
        row(HistoryOrder.class, R.id.hoi_root_view, "总价 : ￥43.0").performClick();
        await("订单号 : R20250105001007");
        String detail = shown(null);
        assertTrue(detail, detail.contains("已付款") && detail.contains("签收时间 : 2025-01-06 09:00:00") && detail.contains("实付金额 : |￥43.0"));
        assertTrue(fragment(HistoryOpenOrderDetails.class).isVisible());
    }

    @Test
    public void j43_weightsOfEachPiece() {
        openOrders(R.id.ss_shipments_rb);
        row(WaitReceive.class, R.id.wri_root_view, null).performClick();
        await("称重明细");
        main.findViewById(R.id.woodl_weight_ll).performClick();
        // Waits for the second piece's code, the last part of the weights page to show.
        await("6901234500021");
        String weights = shown(WeightDetails.class);
        assertTrue(weights, weights.contains("6901234500011|19.9斤|秤重重量 20.4斤         |减水重量 0.5斤"));
        assertTrue(weights, weights.contains("白菜") && weights.contains("6901234500021|30.5斤|秤重重量 31.5斤         |减水重量 1.0斤"));
        // only 白菜 is on sale
        assertEquals(1, views(fragment(WeightDetails.class).getView(), R.id.wdi_sale_img_iv).size());
        // Throws unless a sale icon sits in the row that shows 白菜.
        row(WeightDetails.class, R.id.wdi_sale_img_iv, "白菜");
    }

    @Test
    public void j44_compensationDetails() {
        main = AppDriver.loginToHome(PHONE, "123456");
        // Opens the compensation details of order 1004 straight over the home fragment, with no
        // list in between.
        FragmentUtil.switchOut(main, fragment(HomeFragment.class), OrderCompensateDetails.getInstance(1004));
        await("部分叶子腐烂");
        assertTrue(shown(OrderCompensateDetails.class).contains("订单赔付详情|白菜|二级|产地 : 山东|包装 : 散装|抵扣货款|部分叶子腐烂|￥5.0"));
    }

    // ------------------------------------------------------------------ rules and error paths

    /**
     * Nothing ticked is refused on both lists; a page that failed to load comes with the next scroll; select-all and ticking
     * stop at 20, leaving out an order with nothing to pay at the top; only the 20 ticked are confirmed.
     */
    @Test
    public void selectionRules() {
        // 21 copies of order 1004, ids 2000 to 2020, plus 1004 itself make 22 orders awaiting
        // receipt; the unpriced copy makes 23 rows.
        copies(order(1004), 21);
        // The unpriced copy is placed later than the others, so it sits at the top of the awaiting
        // receipt list.
        unpriced(order(1004), "2025-01-09 08:00:00");
        openOrders(R.id.ss_shipments_rb);
        // Confirming with nothing ticked is refused with a toast.
        in(WaitReceive.class, R.id.wrl_confirm_btv).performClick();
        assertEquals("您还没有选择订单", ShadowToast.getTextOfLatestToast());

        RefreshListView list = refreshList(fragment(WaitReceive.class).getView());
        // A failed page first; the loop then loads pages until all 23 rows are there, at most four
        // more times.
        loadMoreWhileTheServerFails(list);
        for (int i = 0; i < 4 && list.getCount() < 23 + 2; i++) loadMore(list); // rows + header + footer
        assertEquals(23 + 2, list.getCount());
        ((CheckBox) in(WaitReceive.class, R.id.wrl_all_seletct_cb)).setChecked(true);
        AppDriver.settle(100);
        // Select-all ticks 20 orders and leaves out the unpriced one at the top.
        assertTrue(shown(WaitReceive.class).contains("订单 : 20 张"));
        // Scrolls to the end so the last rows, among them an unticked one, are laid out.
        list.setSelection(list.getCount() - 1);
        AppDriver.settle(100);
        CheckBox unticked = null;
        // Keeps the last drawn row whose box is not ticked.
        for (View box : views(list, R.id.wri_check_cb)) if (!((CheckBox) box).isChecked()) unticked = (CheckBox) box;
        unticked.setChecked(true);
        // A 21st tick is refused with a toast and the count stays at 20.
        assertEquals("一次最多只能提交20个订单", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(WaitReceive.class).contains("订单 : 20 张"));

        in(WaitReceive.class, R.id.wrl_confirm_btv).performClick();
        AppDriver.waitFor("awaiting payment tab", () -> ((RadioButton) main.findViewById(R.id.ss_pay_rb)).isChecked());
        // Counts statuses of order 1004 and its copies only (ids from 2000); the unpriced 1990 is
        // checked on its own.
        int paid = 0, waiting = 0;
        for (Object o : StubServer.orders(PHONE)) {
            String status = ((JSONObject) o).getString("status");
            if (((JSONObject) o).getIntValue("retailOrderId") == 1004 || ((JSONObject) o).getIntValue("retailOrderId") >= 2000) {
                if ("9".equals(status)) paid++;
                if ("1".equals(status)) waiting++;
            }
        }
        // Only the 20 ticked orders get status 9; the other 2 of the 22 keep status 1, as does the
        // unpriced order.
        assertEquals(20, paid);
        assertEquals(2, waiting);
        assertEquals("1", order(UNPRICED).getString("status"));

        AppDriver.waitFor("the awaiting payment list", () -> shown(WaitPay.class).contains("总价"));
        // Resets the toast so the check below sees only the toast of this click.
        ShadowToast.reset();
        in(WaitPay.class, R.id.wrl_confirm_btv).performClick();
        assertEquals("您还没有选择订单", ShadowToast.getTextOfLatestToast());
        // A refused confirm must not open the payment page.
        assertNull(fragment(ConfirmPay.class));
    }

    /** The supplier takes the order while its detail is open: the server refuses the cancel; an order past placing can't be cancelled. */
    @Test
    public void cancelRefused() {
        openOrders(R.id.ss_order_rb);
        row(AlreadyOrder.class, R.id.aoi_root_view, "共2件").performClick();
        await("订单号 : R20250110001001");
        // Changed on the server after the detail is shown, as if the supplier took the order
        // meanwhile.
        order(1001).put("status", "5");
        confirmCancel();
        await("订单已被卖家处理, 不能取消");
        // The result page shows the refusal with its icon not selected, and the server keeps
        // status 5.
        assertFalse(main.findViewById(R.id.corl_result_icon_iv).isSelected());
        assertEquals("5", order(1001).getString("status"));

        main.findViewById(R.id.corl_next_btv).performClick();
        AppDriver.waitFor("the placed list", () -> fragment(CancelOrderResult.class) == null && shown(AlreadyOrder.class).contains("共3件"));
        row(AlreadyOrder.class, R.id.aoi_root_view, "共3件").performClick();
        await("订单号 : R20250110001002");
        // Order 1002 is past placing, so its detail shows the cancel button disabled.
        assertFalse(main.findViewById(R.id.odol_cancel_order_btv).isEnabled());
    }

    /** Select-all on the awaiting payment list after a page failed to load: 20 payable orders, not the one with nothing to pay at the top. */
    @Test
    public void awaitingPaymentSelectAllAfterAFailedPage() {
        // 21 copies of order 1005 plus the seeded 1005 and 1006 and the unpriced copy make 24
        // awaiting payment rows.
        copies(order(1005), 21);
        unpriced(order(1005), "2025-01-08 08:00:00");
        openOrders(R.id.ss_pay_rb);
        RefreshListView list = refreshList(fragment(WaitPay.class).getView());
        loadMoreWhileTheServerFails(list);
        for (int i = 0; i < 4 && list.getCount() < 24 + 2; i++) loadMore(list);
        assertEquals(24 + 2, list.getCount());
        ((CheckBox) in(WaitPay.class, R.id.wrl_all_seletct_cb)).setChecked(true);
        AppDriver.settle(100);
        // Select-all ticks 20 payable orders, leaving out the unpriced one at the top.
        assertTrue(shown(WaitPay.class).contains("订单 : 20 张"));
        in(WaitPay.class, R.id.wrl_confirm_btv).performClick();
        await("应付金额|￥1222.84"); // 95.00 + 19 x 59.36
    }

    /** The placed list asks again for a page the server refused, and for one that failed on the way. */
    @Test
    public void placedOrdersPageAskedAgainAfterAFailure() {
        // 21 copies of order 1001 with the 3 seeded placed orders make 24 placed rows.
        copies(order(1001), 21);
        openOrders(R.id.ss_order_rb);
        RefreshListView list = refreshList(fragment(AlreadyOrder.class).getView());
        // The first page is 10 rows; the 2 extra are the header and the footer.
        assertEquals(10 + 2, list.getCount());
        JSONObject store = StubServer.state().getJSONArray("stores").getJSONObject(0);
        Object owner = store.put("retailUserId", 0); // the buyer's store not found: success false
        loadMore(list);
        // put returned the previous owner, which is now restored so the next requests find the
        // store.
        store.put("retailUserId", owner);
        loadMoreWhileTheServerFails(list);
        // Pages keep coming after both kinds of failure until all 24 rows are shown, in at most
        // four more loads.
        for (int i = 0; i < 4 && list.getCount() < 24 + 2; i++) loadMore(list);
        assertEquals(24 + 2, list.getCount());
    }

    /** Confirming receipt, then leaving before the server answers: from the list (another tab) and from the detail (back). */
    @Test
    public void confirmReceiptThenLeaveBeforeTheAnswer() {
        // One copy of order 1004, id 2000 and code R20250109002000, is left to confirm from its
        // detail later.
        copies(order(1004), 1);
        openOrders(R.id.ss_shipments_rb);
        ((CheckBox) row(WaitReceive.class, R.id.wri_check_cb, null)).setChecked(true);
        synchronized (StubServer.class) { // the server answers once the user has gone
            in(WaitReceive.class, R.id.wrl_confirm_btv).performClick();
            ((RadioButton) main.findViewById(R.id.home_tab_home_rb)).setChecked(true);
            // Stays 1000 ms on the home tab while still holding the lock, so the answer comes only
            // after the user has gone.
            AppDriver.settle(1000);
        }
        // Once the lock is released, waits until the receipt request's thread ends and its answer
        // is handled.
        settleReceipt();
        assertNull(fragment(WaitReceive.class));
        // Only the first row, order 1004, was ticked: it gets status 9 and the copy 2000 keeps
        // status 1.
        assertEquals("1 9", order(2000).getString("status") + " " + order(1004).getString("status"));

        ((RadioButton) main.findViewById(R.id.home_tab_order_rb)).setChecked(true);
        AppDriver.waitFor("the orders screen", () -> fragment(WaitReceive.class) != null);
        ((RadioButton) main.findViewById(R.id.ss_shipments_rb)).setChecked(true);
        // Only the copy 2000 is left awaiting receipt; its row shows "共4件".
        AppDriver.waitFor("the order left", () -> shown(WaitReceive.class).contains("共4件"));
        row(WaitReceive.class, R.id.wri_root_view, null).performClick();
        await("订单号 : R20250109002000");
        synchronized (StubServer.class) {
            main.findViewById(R.id.woodl_take_pay_btv).performClick();
            // Goes back from the detail right after confirming, before the held answer can come.
            in(WaitOpenOrderDetails.class, R.id.title_left_btn).performClick();
            AppDriver.settle(1000);
        }
        settleReceipt();
        assertNull(fragment(WaitOpenOrderDetails.class));
        // The receipt is stored on the server even though the detail was closed before the answer.
        assertEquals("9", order(2000).getString("status"));
    }

    /** The compensation and awaiting-receipt details, re-created as the system does it, show the same order and still work. */
    @Test
    public void detailsComeBackWhenReCreated() {
        openOrders(R.id.ss_shipments_rb);
        FragmentUtil.switchOut(main, fragment(HomeFragment.class), OrderCompensateDetails.getInstance(1004));
        await("部分叶子腐烂");
        // Replaces the compensation details with a copy built from its class and saved arguments,
        // which must show the same order again.
        OrderCompensateDetails compensation = reCreated(fragment(OrderCompensateDetails.class));
        AppDriver.waitFor("the re-created compensation", () -> String.join("|", AppDriver.texts(compensation.getView()))
                .contains("订单赔付详情|白菜|二级|产地 : 山东|包装 : 散装|抵扣货款|部分叶子腐烂|￥5.0"));
        // Pops twice, because reCreated put the new fragment in place of the old with another
        // switchOut, to return to the orders list.
        FragmentUtil.popBackStack(main);
        FragmentUtil.popBackStack(main);
        AppDriver.settle(300);

        row(WaitReceive.class, R.id.wri_root_view, null).performClick();
        await("订单号 : R20250109001004");
        WaitOpenOrderDetails detail = reCreated(fragment(WaitOpenOrderDetails.class));
        AppDriver.waitFor("the re-created detail", () -> AppDriver.texts(detail.getView()).contains("订单号 : R20250109001004"));
        assertTrue(AppDriver.texts(detail.getView()).containsAll(List.of("实付: ¥178.75", "称重明细")));
        // The re-created detail's confirm button must still work and lead to the awaiting payment
        // tab.
        detail.getView().findViewById(R.id.woodl_take_pay_btv).performClick();
        AppDriver.waitFor("back on the awaiting payment tab", () -> ((RadioButton) main.findViewById(R.id.ss_pay_rb)).isChecked());
        assertEquals("9", order(1004).getString("status"));
    }

    // ------------------------------------------------------------------ helpers

    private static final int UNPRICED = 1990;

    /** Adds n copies of an order (ids from 2000). */
    private static void copies(JSONObject seed, int n) {
        // A JSON round trip gives each copy its own objects. Example: i = 0 gives id 2000 and code
        // "R2025010900" + 2000, that is R20250109002000.
        for (int i = 0; i < n; i++) {
            JSONObject copy = JSON.parseObject(seed.toJSONString());
            copy.put("retailOrderId", 2000 + i);
            copy.put("orderCode", "R2025010900" + (2000 + i));
            StubServer.state().getJSONArray("orders").add(copy);
        }
    }

    /** Adds a copy of an order whose coupon leaves nothing to pay, placed later than the others (at the top of its list). */
    private static void unpriced(JSONObject seed, String createdTime) {
        // A deep copy with id 1990 and its own order code, given a creation time later than the
        // copies.
        JSONObject copy = JSON.parseObject(seed.toJSONString());
        copy.put("retailOrderId", UNPRICED);
        copy.put("orderCode", "R2025010900" + UNPRICED);
        copy.put("createdTime", createdTime);
        // A discount of 500, more than the order's amount, so the order has nothing left to pay.
        copy.put("preferentialMoney", 500);
        StubServer.state().getJSONArray("orders").add(copy);
    }

    private static RefreshListView refreshList(View v) {
        // Depth first; returns the first RefreshListView found, or null if there is none.
        if (v instanceof RefreshListView) return (RefreshListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RefreshListView list = refreshList(((ViewGroup) v).getChildAt(i));
                if (list != null) return list;
            }
        return null;
    }

    /** Scrolls to the end and stops there, which asks for the next page; lets the request end. */
    private static void loadMore(RefreshListView list) {
        list.setSelection(list.getCount() - 1);
        AppDriver.settle(100);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits for the stub server's requests to end rather than for the list's loading flag, so
        // a failed request still counts as ended.
        AppDriver.settleRequests();
        AppDriver.settle(100);
    }

    /** loadMore while the server can't read its orders (it answers HTTP 500). */
    private static void loadMoreWhileTheServerFails(RefreshListView list) {
        // The order list endpoint throws while the resource is open; closing restores the normal
        // answer.
        try (AutoCloseable down = AppDriver.answer("order/app_stockOrderList.do", r -> { throw new IllegalStateException("down"); })) {
            loadMore(list);
        } catch (Exception e) {
            // close() on an AutoCloseable may throw a checked Exception, rethrown here unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the receipt request (sent with FinalHttp, on a thread of its own) end and its answer be handled. */
    private static void settleReceipt() {
        // Ends when no live thread has a FinalHttp class anywhere on its stack.
        AppDriver.waitFor("the receipt answer", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                t -> Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith(FinalHttp.class.getName()))));
        AppDriver.settle(100);
    }

    /** The fragment as the system re-creates it (rotation, process restore): from its class and saved arguments; shown in its place. */
    private <T extends Fragment> T reCreated(T shown) {
        // AppDriver builds the new instance from the fragment's class and arguments; the switchOut
        // then shows it in place of the old one.
        T again = AppDriver.reCreated(main, shown);
        FragmentUtil.switchOut(main, shown, again);
        AppDriver.settle(300);
        return again;
    }

    /** Logs in, opens home tab 3 (orders) and the given order tab. */
    private void openOrders(int tab) {
        // Each call logs in again and replaces main.
        main = AppDriver.loginToHome(PHONE, "123456");
        ((RadioButton) main.findViewById(R.id.home_tab_order_rb)).setChecked(true);
        // Waits until both the orders screen and its first list are in the fragment tree before
        // switching tabs.
        AppDriver.waitFor("the orders screen", () -> fragment(SignFragment.class) != null && fragment(AlreadyOrder.class) != null);
        ((RadioButton) main.findViewById(tab)).setChecked(true);
        // 1200 ms for the chosen tab's list to load from the server and draw.
        AppDriver.settle(1200);
    }

    private void confirmCancel() {
        // The cancel button opens a CancelOrderDialog, found in the fragment tree after a short
        // settle; its confirm button sends the cancel.
        main.findViewById(R.id.odol_cancel_order_btv).performClick();
        AppDriver.settle(100);
        ((DialogFragment) fragment(CancelOrderDialog.class)).getDialog().findViewById(R.id.codl_confirm_btn).performClick();
    }

    private JSONObject order(int id) {
        // A linear search of the account's orders on the server; null when no order has the id.
        for (Object o : StubServer.orders(PHONE)) if (((JSONObject) o).getIntValue("retailOrderId") == id) return (JSONObject) o;
        return null;
    }

    private void await(String text) {
        // Waits until any visible text in the window contains the text; joined texts also match
        // across neighbouring views.
        AppDriver.waitFor(text, () -> shown(null).contains(text));
    }

    /** The visible texts of a fragment (null: of the window), joined with "|". */
    private String shown(Class<? extends Fragment> cls) {
        // With a class, returns an empty string when the fragment is missing or has no view yet.
        Fragment f = cls == null ? null : fragment(cls);
        View root = cls == null ? main.getWindow().getDecorView() : f == null ? null : f.getView();
        return root == null ? "" : String.join("|", AppDriver.texts(root));
    }

    private View in(Class<? extends Fragment> cls, int id) {
        // Throws a NullPointerException when the fragment is not in the tree.
        return fragment(cls).getView().findViewById(id);
    }

    /** The first visible view with this id in the fragment, inside a row whose texts contain text (any row if null). */
    private View row(Class<? extends Fragment> cls, int id, String text) {
        // For each matching view, climbs to the list row that holds it, the child of an
        // AbsListView, and matches the text against that row only.
        for (View v : views(fragment(cls).getView(), id)) {
            View row = v;
            while (!(row.getParent() instanceof AbsListView)) row = (View) row.getParent();
            if (text == null || String.join("|", AppDriver.texts(row)).contains(text)) return v;
        }
        throw new AssertionError("no row with " + text);
    }

    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped with all its children, so hidden pages and rows
        // contribute nothing.
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    private <T extends Fragment> T fragment(Class<T> cls) {
        return fragment(main.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        // Returns null when the manager reports no fragment list.
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            // Skips empty slots and fragments no longer added, so removed pages are never
            // returned.
            if (f == null || !f.isAdded()) continue;
            if (cls.isInstance(f)) return cls.cast(f);
            // Looks through each fragment's child manager depth first and returns the first
            // instance of the class found.
            T child = fragment(f.getChildFragmentManager(), cls);
            if (child != null) return child;
        }
        return null;
    }
}
