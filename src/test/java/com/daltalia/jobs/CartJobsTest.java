/*
 * Drives the cart, order-confirm, order-result and orders screens end to end under Robolectric
 * against StubServer. It reads what the screens show as lists of texts, then checks the server's
 * cart and orders afterwards. setUp starts the server and resets the local cart and the static
 * flags the app's classes keep, so one test's picks and routing flags do not reach the next.
 * openCart logs in and opens the cart tab; row, tap and totals then find a cart row by the end of
 * its name, click a view inside it and read the footer counts. ordersPage and waitForOrders read
 * the visible page of the orders screen's pager.
 */
package com.daltalia.jobs;

import static com.daltalia.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.distributors.R;
import com.daltalia.fragment.home.HomeFragment;
import com.daltalia.fragment.home.SignFragment;
import com.daltalia.fragment.shoppingcard.AbsShopCartManager;
import com.daltalia.main.MainActivity;
import com.daltalia.main.RNtoAndroid;
import com.daltalia.main.ShopCarActivity;
import com.daltalia.main.UserPerfectInfoActivity;
import com.daltalia.server.StubServer;
import com.daltalia.utils.FragmentUtil;
import com.facebook.react.ReactActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J31-J34: the cart, confirming and placing an order, the orders screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CartJobsTest {
    /**
     * The account most tests log in with; j31 shows its cart holding lines from two suppliers, 土豆
     * with 2 pieces and 赣南脐橙 with 1.
     */
    static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        // The server is started before each test, and the tests then edit its state in place
        // through StubServer.state().
        startServer();
        // The local cart and the flags below are static, so they outlive any activity. Without
        // this reset, one test's ticked lines and routing flags would carry into the next.
        AbsShopCartManager.getOpening().getShopcartDatas().clear();
        ShopCarActivity.isShopCarActivity = false;
        RNtoAndroid.RNTOANDROID = false;
        HomeFragment.HOMEFRAGMENT_SHOPPING_CART = false;
        HomeFragment.HOMEFRAGMENT_SIGN_FRAGMENT = false;
        // Puts the orders screen back on its first tab; j34 expects its first page before
        // switching tabs.
        SignFragment.setCurrentItem(0);
    }

    /**
     * Logs in, ticks the cart tab, and waits until the cart list has rows or a dialog has opened.
     * The dialog case covers an account with no store, whose cart shows a prompt and no rows. The
     * last settle lets pending layout and posted work run before the caller reads the list.
     */
    static MainActivity openCart(String phone) {
        MainActivity main = loginToHome(phone, "123456");
        ((RadioButton) main.findViewById(R.id.home_tab_shopping_cart_rb)).setChecked(true);
        waitFor("the cart", () -> main.findViewById(R.id.scl_list_elv) != null
                && (((ViewGroup) main.findViewById(R.id.scl_list_elv)).getChildCount() > 0 || ShadowDialog.getLatestDialog() != null));
        settle(100);
        return main;
    }

    /** The cart row (group or item) whose supplier or product name ends with name. */
    static View row(View root, String name) {
        // Only the children currently laid out are searched, so a row scrolled off screen is
        // reported missing. cartTickingAndTotalsRules scrolls back with setSelection before it
        // uses such a row.
        ViewGroup list = root.findViewById(R.id.scl_list_elv);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.sclci_name_iv);
            // An item row carries the name view and a group row only the supplier view, so each
            // child is tried for the item name first and then the supplier.
            t = t != null ? t : (TextView) list.getChildAt(i).findViewById(R.id.sclgi_supplier_tv);
            // endsWith lets a bare supplier name match the prefixed group text, e.g. "李记水果"
            // matches "供应商  : 李记水果".
            if (t != null && t.getText().toString().endsWith(name)) return list.getChildAt(i);
        }
        // The failure lists every text in the list, which shows which rows were laid out at the
        // time.
        throw new AssertionError(name + " is not in the cart: " + texts(list));
    }

    static void tap(View root, String name, int id) {
        // Clicks the given view id inside the named row, then lets the resulting UI updates run
        // for 100 ms before the caller reads the totals.
        row(root, name).findViewById(id).performClick();
        settle(100);
    }

    static String totals(View root) {
        // Joins the footer's variety text and piece text with a space, e.g. "1个商品 共2件" once the
        // 2-piece 土豆 line is ticked.
        return ((TextView) root.findViewById(R.id.scv_variety_cb)).getText() + " " + ((TextView) root.findViewById(R.id.scv_quantity_cb)).getText();
    }

    /**
     * All texts of the activity's window, including dialogs or fragments drawn in it.
     */
    static List<String> screen(android.app.Activity a) { return texts(a.getWindow().getDecorView()); }

    /** The orders screen's page on show. */
    static List<String> ordersPage(MainActivity main) {
        // The orders screen is the fragment tagged SignFragment.TAG, and its pages are child
        // fragments. The page with the user-visible hint set and a view is taken as the one on
        // show.
        Fragment sign = main.getSupportFragmentManager().findFragmentByTag(SignFragment.TAG);
        for (Fragment page : sign.getChildFragmentManager().getFragments()) {
            if (page != null && page.getUserVisibleHint() && page.getView() != null) return texts(page.getView());
        }
        // Empty when no page qualifies yet, so a waitFor polling this keeps waiting instead of
        // failing.
        return List.of();
    }

    static void waitForOrders(MainActivity main, String text) {
        // The pager id is checked first, so ordersPage only runs once the orders screen is in the
        // layout and its fragment can be found.
        waitFor(text + " on the orders screen", () -> main.findViewById(R.id.ss_viewpager_vg) != null && ordersPage(main).contains(text));
    }

    /**
     * Appends a cart line straight into the server state for retail store 7. The product id is
     * used as the cart line id too, with the line neither special nor booked. Lines must be added
     * before openCart, since the cart is read when the tab opens.
     */
    static void addLine(int supplyProductId, int quantity) {
        StubServer.state().getJSONArray("cart").add(JSONObject.parseObject("{retailShoppingCartId:" + supplyProductId + ",retailStoreId:7,supplyProductId:"
                + supplyProductId + ",special:0,book:'0',quantity:" + quantity + "}"));
    }

    @Test
    public void j31_cartTicksQuantitiesTotalsAndDelete() {
        MainActivity main = openCart(PHONE);
        View root = main.getWindow().getDecorView();
        assertTrue(screen(main).containsAll(List.of("菜篮子", "供应商  : 老王蔬菜", "土豆", "库存 : 120件", "供应商  : 李记水果", "赣南脐橙", "立即下单")));
        // Nothing is ticked when the cart opens, so both counts start at zero.
        assertEquals("0个商品 共0件", totals(root));
        tap(root, "土豆", R.id.sclci_is_select_cb);
        // Ticking 土豆 counts one variety with its 2 pieces.
        assertEquals("1个商品 共2件", totals(root));
        tap(root, "土豆", R.id.aorc_add_btv);
        // Add takes 土豆 from 2 to 3 pieces.
        assertEquals("1个商品 共3件", totals(root));
        EditText quantity = row(root, "土豆").findViewById(R.id.aorc_quantity_et);
        // The field is focused before the text is set, as when a user types. The totals follow the
        // typed 6 at once, without any further tap.
        quantity.requestFocus();
        quantity.setText("6");
        assertEquals("1个商品 共6件", totals(root));
        tap(root, "李记水果", R.id.sclgi_state_cb);
        // Ticking the second supplier's group ticks its one line of 1 piece, giving 6 + 1 = 7.
        // With every line now ticked, the select-all box turns on.
        assertEquals("2个商品 共7件", totals(root));
        assertTrue(((CheckBox) main.findViewById(R.id.scv_all_seletct_cb)).isChecked());

        // Delete is reached by a long click on the line's delete area, which opens a confirm
        // dialog.
        row(root, "赣南脐橙").findViewById(R.id.sclci_del_ll).performLongClick();
        settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定要删除该商品吗?"));
        dialog.findViewById(R.id.scddl_confirm_btv).performClick();
        // After the delete the cart reloads, so the wait is for the removed line to vanish while
        // the other stays.
        waitFor("the cart reloaded", () -> !screen(main).contains("赣南脐橙") && screen(main).contains("土豆"));
        assertEquals(1, StubServer.cart(PHONE).size());
    }

    @Test
    public void j32_cartOpenedFromReactNative() {
        // Here the cart is reached from React Native. The reservation button starts a
        // ReactActivity, and its RNtoAndroid module is called directly to ask for the cart.
        MainActivity main = loginToHome(PHONE, "123456");
        main.findViewById(R.id.home_hs_reservation_btv).performClick();
        ReactActivity rn = (ReactActivity) next(main);
        rn.getReactInstanceManager().getCurrentReactContext().getNativeModule(RNtoAndroid.class).RNToShopCart();
        // Robolectric records started activities instead of launching them, so the intent recorded
        // on the React activity is built and set up here by hand.
        ActivityController<ShopCarActivity> controller = Robolectric.buildActivity(ShopCarActivity.class, shadowOf(rn).getNextStartedActivity()).setup();
        ShopCarActivity cart = controller.get();
        waitFor("the cart", () -> screen(cart).contains("赣南脐橙"));
        assertTrue(screen(cart).containsAll(List.of("返回", "菜篮子", "供应商  : 老王蔬菜", "土豆", "供应商  : 李记水果", "赣南脐橙", "立即下单")));
        cart.findViewById(R.id.title_left_btn).performClick();
        assertTrue(cart.isFinishing());
        // The cart activity is driven through the rest of its lifecycle, so its teardown has run
        // before the flag is read.
        controller.pause().stop().destroy();
        // back in the app, orders placed natively are no longer handed to React Native
        assertFalse(RNtoAndroid.RNTOANDROID);
    }

    @Test
    public void j33_confirmAndPlaceOrder() {
        MainActivity main = openCart(PHONE);
        // Select-all ticks every line before confirming.
        main.findViewById(R.id.scv_all_seletct_cb).performClick();
        main.findViewById(R.id.scv_confirm_btv).performClick();
        waitFor("the confirm screen", () -> screen(main).contains("提交订单"));
        assertTrue(screen(main).containsAll(List.of("确认订单", "收货人: 张三", PHONE, "收货地址: 广州市-天河区-天河农贸市场3号档",
                "老王蔬菜运费", "李记水果运费", "5.00", "2个商品", "共3件")));
        // The deliver-soon radio is picked; its label is later matched against each placed order's
        // sendTime.
        RadioButton soon = main.findViewById(R.id.aoo_not_book_time_rb);
        soon.setChecked(true);
        main.findViewById(R.id.aoo_commit_btv).performClick();
        waitFor("the order result", () -> screen(main).contains("下单成功"));
        assertTrue(screen(main).containsAll(List.of("等待供应商处理订单", "查看订单")));
        // Counts the server's orders whose sendTime equals the picked radio's label and whose
        // status is "0". One order per supplier is expected, two here, and the cart is left empty.
        long placed = StubServer.orders(PHONE).stream().filter(o -> soon.getText().toString().equals(((JSONObject) o).getString("sendTime"))
                && "0".equals(((JSONObject) o).getString("status"))).count();
        assertEquals(2, placed);
        assertEquals(0, StubServer.cart(PHONE).size());

        // The result screen's next button opens the orders screen, which must list an order dated
        // today with the order tab checked.
        main.findViewById(R.id.porl_next_btv).performClick();
        waitForOrders(main, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertTrue(((RadioButton) main.findViewById(R.id.ss_order_rb)).isChecked());
    }

    /** The order result, re-created as the system does it (rotation, process restore), shows the same; its home button goes home. */
    @Test
    public void orderResultReCreatedAndHomeButton() {
        MainActivity main = openCart(PHONE);
        main.findViewById(R.id.scv_all_seletct_cb).performClick();
        main.findViewById(R.id.scv_confirm_btv).performClick();
        waitFor("the confirm screen", () -> screen(main).contains("提交订单"));
        main.findViewById(R.id.aoo_commit_btv).performClick();
        waitFor("the order result", () -> screen(main).contains("下单成功"));
        // The shown result fragment is rebuilt by AppDriver.reCreated and swapped in with
        // FragmentUtil.replace. The new instance must be added and show the same result texts and
        // buttons.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
        Fragment again = reCreated(main, shown);
        FragmentUtil.replace(main, again);
        settle(300);
        assertTrue(again.isAdded() && texts(again.getView()).containsAll(List.of("下单成功", "等待供应商处理订单", "查看订单", "返回首页")));
        main.findViewById(R.id.porl_home_btv).performClick();
        waitFor("the home screen", () -> screen(main).containsAll(List.of("今日特价", "热门菜品")));
        assertTrue(((RadioButton) main.findViewById(R.id.home_tab_home_rb)).isChecked());
        // Going home from the result must leave nothing on the back stack.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void j34_ordersScreenTabs() {
        MainActivity main = loginToHome(PHONE, "123456");
        ((RadioButton) main.findViewById(R.id.home_tab_order_rb)).setChecked(true);
        waitForOrders(main, "2025-01-10");
        assertTrue(screen(main).containsAll(List.of("订单", "已下单", "待收货", "待付款", "历史订单")));
        // Tabs and the date each tab's page must show are paired by index. The pager's current
        // item is the loop index plus one, because the first tab, item 0, was checked before the
        // loop.
        int[] tabs = {R.id.ss_shipments_rb, R.id.ss_pay_rb, R.id.ss_history_rb};
        String[] dates = {"2025-01-09", "2025-01-08", "2025-01-05"};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).setChecked(true);
            waitForOrders(main, dates[i]);
            assertEquals(i + 1, ((ViewPager) main.findViewById(R.id.ss_viewpager_vg)).getCurrentItem());
        }
    }

    /** Off-shelf items and closed suppliers can't be ticked or counted; nothing ticked, over stock and zero are refused or unticked; a long cart keeps its quantities while scrolled. */
    @Test
    public void cartTickingAndTotalsRules() {
        // The extra lines are added before the cart opens, since the cart reads them only then.
        // The inline notes give the state the server's data puts each line in.
        addLine(502, 3);
        addLine(503, 6); // stock 5
        addLine(602, 5);
        addLine(603, 1); // off the shelf
        addLine(801, 4); // supplier closed
        MainActivity main = openCart(PHONE);
        View root = main.getWindow().getDecorView();
        ListView list = main.findViewById(R.id.scl_list_elv);
        // Selecting the first rows one by one makes the list lay out the lower rows, so the
        // off-shelf and closed-supplier rows exist for row() to find.
        for (int i = 0; i < 12; i++) {
            list.setSelection(i);
            settle(0);
        }
        assertEquals("该商品已下架", ((TextView) row(root, "砂糖橘").findViewById(R.id.sclci_hint_info_tv)).getText().toString());
        assertFalse(row(root, "砂糖橘").findViewById(R.id.sclci_is_select_cb).isEnabled());
        assertTrue(texts(row(root, "陈氏肉铺")).contains("已关店"));
        assertFalse(row(root, "陈氏肉铺").findViewById(R.id.sclgi_state_cb).isEnabled());
        // Back to the top, where the over-stock row shows its stock hint.
        list.setSelection(0);
        settle(100);
        assertEquals("库存不足", ((TextView) row(root, "胡萝卜").findViewById(R.id.sclci_hint_info_tv)).getText().toString());
        // Confirming with nothing ticked is refused with a toast.
        main.findViewById(R.id.scv_confirm_btv).performClick();
        settle(300);
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.scv_all_seletct_cb).performClick();
        settle(100);
        // Select-all ticks only the tickable lines: 土豆 2 + 赣南脐橙 1 + 3 + 6 + 5 = 17 pieces over
        // five varieties. The off-shelf line of 1 and the closed-supplier line of 4 stay out.
        assertEquals("5个商品 共17件", totals(root));
        main.findViewById(R.id.scv_confirm_btv).performClick();
        settle(300);
        // Confirming with the over-stock line ticked is refused. The confirm screen does not open,
        // and the list scrolls so the faulty row is first visible.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertFalse(screen(main).contains("提交订单"));
        assertEquals(3, list.getFirstVisiblePosition()); // the row at fault is brought up
        list.setSelection(0);
        settle(100);

        // Two reductions take 土豆 from 2 to 0, which unticks it and the select-all box: 4 varieties
        // and 17 - 2 = 15 pieces.
        tap(root, "土豆", R.id.aorc_reduce_btv);
        tap(root, "土豆", R.id.aorc_reduce_btv);
        assertFalse(((CheckBox) row(root, "土豆").findViewById(R.id.sclci_is_select_cb)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.scv_all_seletct_cb)).isChecked());
        assertEquals("4个商品 共15件", totals(root));
        tap(root, "老王蔬菜", R.id.sclgi_state_cb); // ticks the supplier: 土豆 comes back at 1
        // 15 + 1 = 16 pieces, over five varieties again.
        assertEquals("5个商品 共16件", totals(root));
    }

    /** The server's refusals: SHOW_TOAST, SHOW_DIALOG (to the unpaid orders), and a refused order back to the confirm screen, sent again. */
    @Test
    public void serverRefusesOrder() {
        // The first store's status is set to "3", which the server answers with an alert saying
        // the store's details are under review.
        JSONObject store = StubServer.state().getJSONArray("stores").getJSONObject(0);
        store.put("status", "3");
        MainActivity main = openCart(PHONE);
        main.findViewById(R.id.scv_all_seletct_cb).performClick();
        main.findViewById(R.id.scv_confirm_btv).performClick();
        waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(alert.getWindow().getDecorView()).contains("您的店铺资料正在审核中, 审核通过后才能下单"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The first alert is kept in an effectively final local, so the wait below can tell a new
        // alert from it.
        AlertDialog alert0 = alert;
        // With the store active again and a credit limit of 100, the next confirm is refused with
        // an alert. Its button leads to the unpaid orders page.
        store.put("status", "1");
        store.put("creditLimit", 100);
        main.findViewById(R.id.scv_confirm_btv).performClick();
        waitFor("the second refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != alert0);
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(alert.getWindow().getDecorView()).contains("去支付"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForOrders(main, "2025-01-08");
        assertTrue(((RadioButton) main.findViewById(R.id.ss_pay_rb)).isChecked());

        // A high credit limit lets orders through. Back on the cart, 土豆 alone is ticked this time.
        store.put("creditLimit", 100000);
        ((RadioButton) main.findViewById(R.id.home_tab_shopping_cart_rb)).setChecked(true);
        waitFor("the cart", () -> screen(main).contains("土豆"));
        tap(main.getWindow().getDecorView(), "土豆", R.id.sclci_is_select_cb);
        main.findViewById(R.id.scv_confirm_btv).performClick();
        waitFor("the confirm screen", () -> screen(main).contains("提交订单"));
        // products[0] is 土豆; dropping its stock to 1 after the confirm screen opened makes the
        // commit fail and name what is left.
        JSONObject potato = StubServer.state().getJSONArray("products").getJSONObject(0);
        potato.put("stock", 1); // sold meanwhile
        main.findViewById(R.id.aoo_commit_btv).performClick();
        waitFor("the order result", () -> screen(main).contains("下单失败"));
        assertTrue(screen(main).containsAll(List.of("「土豆」库存不足, 仅剩1件", "返回购物车")));
        // The failure's button returns to the confirm screen, still with the one line of 2 pieces.
        main.findViewById(R.id.porl_next_btv).performClick();
        settle(500);
        assertTrue(screen(main).containsAll(List.of("确认订单", "1个商品", "共2件", "提交订单")));
        potato.put("stock", 120);
        main.findViewById(R.id.aoo_commit_btv).performClick(); // again: only the confirmed 土豆 is ordered
        waitFor("the order result", () -> screen(main).contains("下单成功"));
        // Only 土豆 was ordered, so the server's cart keeps just the other line, product 601.
        assertEquals(1, StubServer.cart(PHONE).size());
        assertEquals(601, StubServer.cart(PHONE).getJSONObject(0).getIntValue("supplyProductId"));
    }

    @Test
    public void cartWithoutStoreAsksForStoreInfo() {
        // Uses a second account that has no store. Its cart shows a prompt dialog over an empty
        // cart, and the dialog's confirm starts UserPerfectInfoActivity.
        MainActivity main = openCart("13800000002");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("您还没有完善店铺资料", "去填写")));
        assertTrue(screen(main).contains("购物车空空如也, 去逛逛吧"));
        dialog.findViewById(R.id.bodl_confirm_btv).performClick();
        assertEquals(UserPerfectInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
