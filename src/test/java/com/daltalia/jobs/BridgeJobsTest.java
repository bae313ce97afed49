/*
 * Drives the app end to end under Robolectric: each test logs in to the home screen, clicks
 * through real views or calls the RNtoAndroid bridge module directly, then checks what Robolectric
 * recorded. The checks cover share lines logged under the "ShareAction" tag, the clipboard, the
 * latest toast or dialog, started intents, StubServer order counts and static flags. setUp starts
 * the server and resets the static flags the tests assert, so one test's flags cannot carry into
 * another. The helpers at the end wrap repeated steps: reaching a product detail, picking a banner
 * page, reading popups and scan rows, tapping dialog buttons, pressing Back, and catching
 * System.exit.
 */
package com.daltalia.jobs;

import static com.daltalia.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daltalia.distributors.R;
import com.daltalia.fragment.home.HomeFragment;
import com.daltalia.fragment.user.UserLogin;
import com.daltalia.main.MainActivity;
import com.daltalia.main.RNtoAndroid;
import com.daltalia.server.StubServer;
import com.daltalia.utils.UserDataUtils;
import com.facebook.react.ReactActivity;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Sharing, scanning, web pages, the React Native screens and their bridge, leaving the app (J63 J64 J68 J21 J22 J69 J05). */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

    /**
     * The account used for every login; showsOptions expects it as phoneNum and j21 counts its
     * orders on StubServer.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        // Runs before any login, since every test starts by logging in against this server.
        startServer();
        ShadowLog.clear();
        UserLogin.setAutoLoging(true); // a logout in another class turns it off
        // Cleared so that, in j69, the assertion after RNToShopCart shows that call set the flag.
        RNtoAndroid.RNTOANDROID = false;
        // Both HomeFragment flags start false, so j21 and j22 show the order result screens set
        // them.
        HomeFragment.HOMEFRAGMENT_SHOPPING_CART = false;
        HomeFragment.HOMEFRAGMENT_SIGN_FRAGMENT = false;
    }

    @Test
    public void j63SharesAProductAndAStore() {
        // The right title button opens the share popup, and popup() reads from the latest popup
        // window.
        MainActivity main = toDetail(loginToHome(PHONE, "123456"));
        main.findViewById(R.id.title_right_btn).performClick();
        popup(R.id.tv_wechat_btn).performClick();
        // Gives the share time to log its line before lastShare() reads it.
        settle(100);
        // A share path without a host: the regex allows any host before it, and Pattern.quote
        // makes its '?' and '.' match literally.
        String product = "share/product_share.html?supplyProductId=501&book=0&supplyStoreId=5";
        // Passing lastShare() as the message makes a failed match print the logged line.
        assertTrue(lastShare(), lastShare().matches("WEIXIN url=http://\\S+/" + Pattern.quote(product) + " title=土豆 .*"));
        main.findViewById(R.id.title_right_btn).performClick();
        popup(R.id.tv_link_btn).performClick();
        // Only the tail of the copied link is checked, leaving the host open as the regex above
        // does.
        assertTrue(clipboard().endsWith(product));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The store entry opens the store page; more_btn shows one popup and tv_share a second,
        // and each popup() call reads the newest.
        main.findViewById(R.id.cd_to_shop_ll).performClick();
        settle(1000);
        main.findViewById(R.id.more_btn).performClick();
        settle(300);
        popup(R.id.tv_share).performClick();
        popup(R.id.tv_friends_circle_icon).performClick();
        settle(100);
        assertTrue(lastShare(), lastShare().matches("WEIXIN_CIRCLE url=http://\\S+/share/store_share\\.html\\?supplyStoreId=5 title=老王蔬菜 .*"));
    }

    @Test
    public void j64ScanShowsTheProductDialsTheSellerAndRescans() {
        MainActivity main = loginToHome(PHONE, "123456");
        main.findViewById(R.id.hsl_scan_btn).performClick();
        // The scan button's intent, started again with scan text; the code after the bar is the
        // one looked up.
        Activity scan = scanned(shadowOf(main).getNextStartedActivity(), "GS1|6901234500011");
        // Rows come in adapter order, key=value; the brand row has an empty value and reads "品牌=".
        assertEquals(List.of("商品名=土豆", "等级=一级", "属性=黄心", "产地=云南", "商品重量=9.95公斤", "品牌=", "供应商=老王蔬菜",
                "商品SKU=TD-001", "商品条码=6901234500011", "出库日期=2025-01-10 05:10:00"), rows(scan));
        // The title button asks for confirmation first; confirming gives an ACTION_DIAL intent,
        // whereas the bridge in j69 starts ACTION_CALL.
        scan.findViewById(R.id.title_right_btn).performClick();
        settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.bodl_confirm_btv).performClick();
        Intent dial = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000005", dial.getDataString());
        // The next button starts the scanner again for another code.
        scan.findViewById(R.id.srl_next_btv).performClick();
        assertEquals(CaptureActivity.class.getName(), startedClass(scan));
    }

    @Test
    public void j68WebPageLoadsAndShares() {
        MainActivity main = loginToHome(PHONE, "123456");
        banner(main, 1).performClick(); // spring.html
        settle(500);
        assertTrue(texts(main.findViewById(R.id.title_view)).contains("详情"));
        // The shadow WebView records the last URL it was asked to load.
        assertEquals("http://image.shop.example/retail/html/guide/spring.html", shadowOf((WebView) main.findViewById(R.id.sch_webview)).getLastLoadedUrl());
        main.findViewById(R.id.title_right_btn).performClick();
        popup(R.id.tv_wechat_btn).performClick();
        settle(100);
        // startsWith, since description and thumb follow the title.
        assertTrue(lastShare(), lastShare().startsWith("WEIXIN url=http://image.shop.example/retail/html/guide/spring.html title=详情 "));
        main.findViewById(R.id.title_right_btn).performClick();
        popup(R.id.tv_link_btn).performClick();
        // Here the clipboard holds exactly the page URL.
        assertEquals("http://image.shop.example/retail/html/guide/spring.html", clipboard());
        // The left title button returns home, shown by the scan button being found again.
        main.findViewById(R.id.title_left_btn).performClick();
        settle(300);
        assertNotNull(main.findViewById(R.id.hsl_scan_btn));
    }

    @Test
    public void j21ReservationOpensWithItsOptionsAndClosesAfterTheOrder() {
        MainActivity main = loginToHome(PHONE, "123456");
        main.findViewById(R.id.home_hs_reservation_btv).performClick();
        Activity rn = next(main);
        // "supplyStoreId = \n" pins an empty value: the home entry passes no store.
        showsOptions(rn, "page = reservation", "supplyStoreId = \n");
        // Counted before committing; the single commit below must add two orders for PHONE.
        int orders = StubServer.orders(PHONE).size();
        Activity cart = confirmedReactCart(rn);
        cart.findViewById(R.id.aoo_commit_btv).performClick();
        settle(1000);
        assertTrue(texts(cart.getWindow().getDecorView()).contains("下单成功"));
        cart.findViewById(R.id.porl_next_btv).performClick();
        settle(300);
        // The result screen's next button closes both the cart and the React screen.
        assertTrue(rn.isFinishing() && cart.isFinishing());
        // A successful order sets this flag; the failed order in j22 sets
        // HOMEFRAGMENT_SHOPPING_CART.
        assertTrue(HomeFragment.HOMEFRAGMENT_SIGN_FRAGMENT);
        assertEquals(orders + 2, StubServer.orders(PHONE).size());

        // The bargain entry on store 5's page opens a React screen whose options carry
        // supplyStoreId = 5.
        toDetail(main).findViewById(R.id.cd_to_shop_ll).performClick(); // the store's bargain entry
        settle(1000);
        main.findViewById(R.id.rl_bargain).performClick();
        assertTrue(texts(next(main).getWindow().getDecorView()).get(0).contains("supplyStoreId = 5\n"));
    }

    @Test
    public void j22OftenBoughtOpensWithItsOptionsAndClosesAfterAFailedOrder() {
        MainActivity main = loginToHome(PHONE, "123456");
        main.findViewById(R.id.home_hs_sign_btv).performClick();
        Activity rn = next(main);
        showsOptions(rn, "page = alwaysBuy");
        Activity cart = confirmedReactCart(rn);
        // The first product's stock on the server is set to 1 after the cart is confirmed; the
        // commit is then expected to show "下单失败".
        StubServer.state().getJSONArray("products").getJSONObject(0).put("stock", 1);
        cart.findViewById(R.id.aoo_commit_btv).performClick();
        settle(1000);
        assertTrue(texts(cart.getWindow().getDecorView()).contains("下单失败"));
        cart.findViewById(R.id.porl_next_btv).performClick();
        settle(300);
        assertTrue(rn.isFinishing() && cart.isFinishing());
        assertTrue(HomeFragment.HOMEFRAGMENT_SHOPPING_CART);
    }

    @Test
    public void j69BridgeMethodsDoWhatTheJsAsks() {
        MainActivity main = loginToHome(PHONE, "123456");
        main.findViewById(R.id.home_hs_reservation_btv).performClick();
        Activity rn = next(main);
        RNtoAndroid bridge = bridge(rn);
        // Fixes the device id so answer 0 can be compared exactly; it appears after the ###.
        Settings.Secure.putString(rn.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c"); // the device id
        List<Object> answers = new ArrayList<>();
        // Each callback appends args[0], so indexes 0 to 4 follow the order of the calls below.
        bridge.RNToDealPasswordAndDeviceNumber("123456", args -> answers.add(args[0]));
        bridge.RNToDealPasswords("123456", "654321", args -> answers.add(args[0]));
        bridge.RNToUUID(args -> answers.add(args[0]));
        // Answers 0 and 1 share the part before ### because both calls pass "123456" first.
        assertEquals("14e1b600b1fd579f47433b88e8d85291###9774d56d682e549c", answers.get(0));
        assertEquals("14e1b600b1fd579f47433b88e8d85291###4a6629303c679cfa6a5a81433743e52c", answers.get(1));
        // Only the form is fixed: 32 lowercase hex digits.
        assertTrue(answers.get(2).toString().matches("[0-9a-f]{32}"));

        bridge.RNToToast("已加入");
        assertEquals("已加入", ShadowToast.getTextOfLatestToast());
        bridge.RNToTakePhone("13700000005", args -> answers.add(args[0]));
        Intent call = shadowOf(rn).getNextStartedActivity();
        // RNToTakePhone calls the number straight away with ACTION_CALL, with no confirmation
        // dialog.
        assertEquals(Intent.ACTION_CALL + " tel:13700000005", call.getAction() + " " + call.getDataString());
        bridge.RNToCapture(args -> answers.add(args[0]));
        // RNToCapture answers an empty string and then starts the scanner.
        assertEquals("", answers.get(3));
        assertEquals(CaptureActivity.class.getName(), startedClass(rn));
        // startedClass consumes each started intent, so every check sees the start made by the
        // call just before it.
        bridge.RNToNoFinishStoreMsg();
        assertEquals("com.daltalia.main.UserPerfectInfoActivity", startedClass(rn));
        bridge.RNToShopCart();
        assertTrue(RNtoAndroid.RNTOANDROID);
        assertEquals("com.daltalia.main.ShopCarActivity", startedClass(rn));

        // The bridge shows its share choices in a dialog read through ShadowDialog; book "1"
        // becomes book=1 in the URL, and productImg becomes a thumb under
        // images.example/supply/product/.
        bridge.RNToShowShareView("{\"supplyProductId\":504,\"book\":\"1\",\"supplyStoreId\":5,\"productName\":\"菠菜\",\"productImg\":\"bz1.jpg\"}");
        settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_btn).performClick();
        settle(100);
        assertTrue(lastShare(), lastShare().matches("WEIXIN url=http://\\S+/share/product_share\\.html\\?supplyProductId=504&book=1&supplyStoreId=5 "
                + "title=菠菜 description=\\S+ thumb=http://images.example/supply/product/bz1.jpg"));

        // Answers the string "true", saves the credentials through UserDataUtils and sets
        // UserLogin.isRegister.
        bridge.saveUserNameAndPassWord("13800000002", "654321", args -> answers.add(args[0]));
        assertEquals("true", answers.get(4));
        assertEquals("13800000002", UserDataUtils.getUserName(rn));
        assertEquals("654321", UserDataUtils.getPassword(rn));
        assertTrue(UserLogin.isRegister);
        // isRegister is static, so it is reset here for the tests that follow.
        UserLogin.isRegister = false;

        bridge.RNToPop();
        // RNToPop finishes the React activity.
        assertTrue(rn.isFinishing());
    }

    @Test
    public void j05BackTwiceWithinTwoSecondsLeavesTheApp() {
        MainActivity main = loginToHome(PHONE, "123456");
        // Opens a page that goes on the back stack.
        main.findViewById(R.id.home_hs_collect_btv).performClick();
        settle(500);
        back(main); // a page on the back stack: Back goes back to it
        settle(300);
        // Back only popped the page, so no exit toast was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNotNull(main.findViewById(R.id.hsl_scan_btn));
        // The first Back on home shows the exit prompt instead of leaving.
        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again.
        settle(2100);
        // Clears the latest toast so the next assertion sees a freshly shown one.
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast()); // the first press has expired
        assertFalse(main.isFinishing());
        // A second press inside the window finishes the activity, kills the process and calls
        // System.exit, which exits() intercepts.
        assertTrue(exits(() -> back(main)));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The scanner reads a code from its product code text, or else from its first digits; with neither, or a code the server doesn't know, says so. */
    @Test
    public void scanTextGivesTheProductCode() {
        loginToHome(PHONE, "123456");
        // The capture intent is built by hand and reused; scanned copies it for each text.
        Intent capture = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        // Row 8 is the barcode row, ninth in j64's list; the code is taken from after the bar.
        assertEquals("商品条码=6901234500021", rows(scanned(capture, "8|6901234500021")).get(8));
        // With no bar, the first run of digits is the code; "A7" after the hyphen is not part of
        // it.
        assertEquals("商品条码=6901234500031", rows(scanned(capture, "编号6901234500031-A7")).get(8));
        // No digits at all: no rows and a data error toast.
        assertTrue(rows(scanned(capture, "无编号")).isEmpty());
        assertEquals("二维码数据有误", ShadowToast.getTextOfLatestToast());
        // A readable code the server does not know also gives no rows, with a not-found toast.
        assertTrue(rows(scanned(capture, "6900000000000")).isEmpty());
        assertEquals("未查询到该商品信息", ShadowToast.getTextOfLatestToast());
    }

    /** A one-button dialog answers "1"; a two-button one answers "1" for its sure button and "0" for its cancel button. */
    @Test
    public void bridgeDialogsAnswerOneOrZero() {
        MainActivity main = loginToHome(PHONE, "123456");
        main.findViewById(R.id.home_hs_sign_btv).performClick();
        RNtoAndroid bridge = bridge(next(main));
        List<Object> answers = new ArrayList<>();
        // A null cancel text makes a one-button dialog.
        bridge.RNToDialog("已下架", "提示", "知道了", null, args -> answers.add(args[0]));
        // tap finds the button by its text, so the answers show which button was pressed.
        tap("知道了");
        bridge.RNToDialog("确定删除?", "提示", "删除", "取消", args -> answers.add(args[0]));
        tap("取消");
        bridge.RNToDialog("确定删除?", "提示", "删除", "取消", args -> answers.add(args[0]));
        tap("删除");
        // Answers arrive in press order: sure, cancel, sure.
        assertEquals(List.of("1", "0", "1"), answers);
    }

    /** A shared product link opens the app on that product: a booking product on the reservation page with the product's data. */
    @Test
    public void sharedLinkOpensTheSharedProduct() {
        MainActivity main = loginToHome(PHONE, "123456");
        main.findViewById(R.id.home_hs_reservation_btv).performClick();
        Activity rn = next(main);
        bridge(rn).RNToShowShareView("{\"supplyProductId\":504,\"book\":\"1\",\"supplyStoreId\":5,\"productName\":\"菠菜\",\"productImg\":\"bz1.jpg\"}");
        settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_link_btn).performClick();
        Uri link = Uri.parse(clipboard());
        Activity welcome = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("daltalia://open?" + link.getEncodedQuery())));
        // The welcome screen finishes on its own once it hands on.
        waitFor("the welcome screen's end", welcome::isFinishing);
        // Consumes the guide's start so it is not taken for a later one.
        shadowOf(welcome).getNextStartedActivity(); // the guide (first run)
        // the main screen as the welcome (or guide) screen starts it; it logs in by itself with the saved password
        MainActivity again = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits until the main screen has started another screen, since the shared product opens
        // only after login.
        waitFor("the shared product", () -> shadowOf(again).peekNextStartedActivity() != null);
        // The screen the fresh main screen starts for the shared link.
        Activity shared = next(again);
        String shown = texts(shared.getWindow().getDecorView()).get(0);
        assertTrue(shown, shown.contains("page = reservation") && shown.contains("\"supplyProductId\":504") && shown.contains("菠菜"));
    }

    // ------------------------------------------------------------------ helpers

    /** Home banner 0 (土豆) -> its search result -> the first product's detail page. */
    static MainActivity toDetail(MainActivity main) {
        // Banner 0 leads to a search result page.
        banner(main, 0).performClick();
        settle(1000);
        // Opens the first result; the pages stay inside MainActivity, so the same activity is
        // returned.
        main.findViewById(R.id.scli_data_layout).performClick();
        settle(1000);
        return main;
    }

    static RNtoAndroid bridge(Activity rn) {
        // Reaches the RNtoAndroid instance registered in the screen's running React context, the
        // same object its JS calls.
        return ((ReactActivity) rn).getReactInstanceManager().getCurrentReactContext().getNativeModule(RNtoAndroid.class);
    }

    /** The home banner page showing the seed's banner number index, swiped to (the pager starts on page 20 = banner 0). */
    static View banner(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.home_hs_viewPager_vp);
        // Pages 20 and up are the banners; false jumps without smooth scrolling.
        pager.setCurrentItem(20 + index, false);
        settle(100);
        // Child order need not match page order, so the page on screen is the child whose left
        // edge equals the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        // No child lines up with the scroll offset, so no banner page is on screen.
        throw new AssertionError("no banner page");
    }

    static View popup(int id) {
        // The latest popup the app has shown; it must still be showing before a view is read from
        // it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    static String lastShare() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareAction");
        // The newest "ShareAction" entry, or an empty string when none was logged.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text of the first item of the primary clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The scanner stand-in started by capture, as if it had read text; returns the result screen it hands on to. */
    static Activity scanned(Intent capture, String text) {
        // A copy, so putting "result" does not change the caller's intent between calls.
        Activity scanner = start(new Intent(capture).putExtra("result", text));
        // The result screen started by the scanner screen; settle then waits for its lookup to
        // fill the list.
        Activity result = next(scanner);
        settle(500);
        return result;
    }

    @SuppressWarnings("unchecked")
    static List<String> rows(Activity scan) {
        ListView list = scan.findViewById(R.id.listview_lv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter holds map entries; this cast is why unchecked warnings are suppressed.
            Map.Entry<String, String> row = (Map.Entry<String, String>) list.getAdapter().getItem(i);
            rows.add(row.getKey() + "=" + row.getValue());
        }
        return rows;
    }

    /** The React screen shows its component and the launch options that both React screens get, and the given ones. */
    static void showsOptions(Activity rn, String... options) {
        String shown = texts(rn.getWindow().getDecorView()).get(0);
        // The component name and the options both React screens get; baseUrl comes from the
        // daltalia.baseURL system property.
        List<String> expected = new ArrayList<>(List.of("hnDistribution_h5", "baseUrl = " + System.getProperty("daltalia.baseURL"),
                "token = " + UserDataUtils.getToken(), "phoneNum = " + PHONE, "retailStoreId = 7"));
        expected.addAll(List.of(options));
        // Each option is checked with contains, so order and other text in the view do not matter.
        for (String option : expected) {
            assertTrue(shown, shown.contains(option));
        }
    }

    /** The cart that the React screen opens, all ticked and confirmed: the order confirmation. */
    static Activity confirmedReactCart(Activity rn) {
        // The cart is opened through the bridge, as the React screen would open it.
        bridge(rn).RNToShopCart();
        Activity cart = next(rn);
        settle(1000);
        // Ticks all items and confirms; the same activity then shows the order confirmation with
        // the commit button.
        cart.findViewById(R.id.scv_all_seletct_cb).performClick();
        cart.findViewById(R.id.scv_confirm_btv).performClick();
        settle(1000);
        return cart;
    }

    static String startedClass(Activity from) {
        // Takes the next started intent off the queue, so repeated calls see successive starts.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static void tap(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Visible positive, negative and neutral buttons are checked in that order, and the first
        // whose text matches is clicked.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button b = dialog.getButton(which);
            if (b != null && b.getVisibility() == View.VISIBLE && text.equals(b.getText().toString())) {
                b.performClick();
                // Settles so the click's callback has answered before the next call.
                settle(0);
                return;
            }
        }
        // No visible button bears the text.
        throw new AssertionError("no button " + text);
    }

    static void back(Activity a) {
        // Sends both halves of a press, down then up, so the app's Back handling sees a full key
        // press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Whether the action ends the process (System.exit is intercepted so the test JVM lives on). */
    @SuppressWarnings("removal")
    static boolean exits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        // Allows every other permission, so installing this manager does not hinder the action;
        // only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception that ends the action at the exit call.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            // The exception means the action tried to exit.
            return true;
        } finally {
            // Restores the previous manager even when the action throws.
            System.setSecurityManager(old);
        }
    }
}
