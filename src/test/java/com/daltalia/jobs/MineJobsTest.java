/*
 * Drives the personal centre of the app as a user would, under Robolectric, against a stub server
 * that each test starts and may reseed before logging in. Every test logs in through mine,
 * loginToHome or orderMessages, which sets main; every other helper reads views and fragments
 * through main. Taps click the visible view with an id and then settle the main looper for a
 * while. List helpers subtract a header and a footer from adapter counts, and the message pages
 * are reached as child fragments of a tagged fragment. openCursors and openFlag read what the
 * screens left behind in Robolectric's close guard and in the local systemMsg table.
 */
package com.daltalia.jobs;

import static com.daltalia.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cynovio.databases.DatabaseUtils;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.main.HandBookActivity;
import com.daltalia.main.MainActivity;
import com.daltalia.server.StubServer;
import com.daltalia.view.RefreshListView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Personal centre jobs J49-J67 (not the account jobs): driven through the Mine tab as a user. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * The activity of the latest login; every helper reaches views and fragments through it, so a
     * test must log in before using any of them.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Each test starts from the stub server's seeded state, so edits made to
        // StubServer.state() in one test don't carry into the next; edits must come before the
        // login for the screens to ask for them.
        startServer();
    }

    /** Logs in and opens the Mine tab. */
    private void mine(String phone) {
        // Every account shown here signs in with the same password; loginToHome returns the home
        // activity, and the tab switch then builds the personal centre.
        main = loginToHome(phone, "123456");
        ((RadioButton) main.findViewById(R.id.home_tab_personal_rb)).setChecked(true);
        // Waits 400 ms so the personal tab can load and draw its profile before the caller reads
        // the screen.
        settle(400);
    }

    /** Taps the view of this id that is on screen (pages below the top one are only hidden). */
    private void tap(int id, long ms) {
        // shown returns null when no visible view has this id, so performClick then throws and the
        // test fails at the tap itself.
        shown(main.getWindow().getDecorView(), id).performClick();
        settle(ms);
    }

    private static View shown(View v, int id) {
        // Walks the tree depth first and keeps the last visible match, so when two visible views
        // share an id the later child in drawing order, the one on top, wins; hidden pages fail
        // isShown and are passed over.
        View found = v.getId() == id && v.isShown() ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = shown(((ViewGroup) v).getChildAt(i), id);
                found = child != null ? child : found;
            }
        }
        return found;
    }

    private List<String> screen() {
        // The texts of every view under the window's decor, in tree order.
        return texts(main.getWindow().getDecorView());
    }

    private void back() {
        // The title bar's left button serves as back on each page, and 400 ms lets the popped page
        // come back.
        tap(R.id.title_left_btn, 400);
    }

    private View page(String tag, int index) {
        // Fails with a NullPointerException if no fragment has the tag; for "MyMessage" and
        // "MyCoupon" the tests use index 0 for the first tab's page and higher indexes for the
        // following tabs.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager().getFragments().get(index).getView();
    }

    /** The user scrolls a list to its end and waits for what it loads. */
    private static void scrollToEnd(RefreshListView list) {
        // The count includes header and footer, so this selects the footer, the point where the
        // list decides to load more.
        list.setSelection(list.getCount() - 1);
        settle(0);
        // The scroll listener is called by hand with the idle state, as when the user's fling
        // stops, which is what starts the next page's request.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Ends once the list drops its loading flag, whether the request succeeded or failed; the
        // settle after it lets the adapter draw the new rows.
        waitFor("the next page", () -> !list.isLoadingMore());
        settle(100);
    }

    /** The list's rows, without its header and footer. */
    private static int rows(ListView list) {
        // Example: an adapter count of 12 is 10 rows plus the header and the footer.
        return list.getAdapter().getCount() - 2;
    }

    /** The list row showing a message of this title. */
    private static View row(ListView list, String title) {
        // Only rows laid out on screen are children of the list, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        // The error message carries every text the list shows, to tell what was there instead.
        throw new AssertionError(title + " not in " + texts(list));
    }

    /** Where the cursors this message screen opened and left open were opened (none, once each is closed). */
    private static List<Throwable> openCursors(String screen) {
        // A prefix match, so "SystemMsg" also covers inner and anonymous classes of that screen.
        String cls = "com.daltalia.fragment.personal_center.message." + screen;
        // Keeps close-guard errors whose message mentions a Cursor and whose opening stack passes
        // through the screen's classes; String.valueOf keeps a null message from throwing.
        return ShadowCloseGuard.getErrors().stream().filter(t -> String.valueOf(t.getMessage()).contains("Cursor"))
                .filter(t -> Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith(cls)))
                .collect(Collectors.toList());
    }

    /** The stored open flag of a system message: 0 unread, 1 read, -1 deleted. */
    private static int openFlag(int messageId) {
        // Reads the row by its messageId; getInt throws if the id has no row, since the result of
        // moveToFirst is not checked.
        Cursor c = DatabaseUtils.query("select open from systemMsg where messageId=?", new String[]{String.valueOf(messageId)});
        c.moveToFirst();
        return c.getInt(0);
    }

    @Test
    public void mineShowsTheProfileAndOpensEachEntry() {
        // Set before logging in so the profile request answers with a score of 4.5, shown both as
        // text and as the rating bar's value.
        StubServer.state().getJSONArray("stores").getJSONObject(0).put("averageScore", "4.5");
        mine("13800000001");
        assertTrue(screen().containsAll(List.of("张三", "联系电话:  13800000001", "4.5")));
        assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.ml_grade_ratingb)).getRating(), 0.01);
        // entries and titles are parallel: tapping entries[i] must show titles[i].
        int[] entries = {R.id.ml_setting_btn, R.id.ml_base_info_tv, R.id.ml_message_iv, R.id.ml_message_tv, R.id.ml_account_tv, R.id.ml_coupon_tv};
        String[] titles = {"设置", "基本资料", "系统消息", "订单消息", "帐户与安全", "我的优惠券"};
        for (int i = 0; i < entries.length; i++) {
            tap(entries[i], 600);
            assertTrue(titles[i], screen().contains(titles[i]));
            // Pops the page just opened so the next entry is tapped from the personal centre
            // again.
            main.getSupportFragmentManager().popBackStackImmediate();
            settle(400);
        }
    }

    @Test
    public void unreadBadgeFollowsTheStoredCountsAndClearsOnReading() {
        // Logs in without mine so that the stored count can be written before the personal tab
        // first reads it.
        main = loginToHome("13800000001", "123456");
        // commit writes synchronously, so an order message count of 2 is stored before the tab
        // opens and shows the badge.
        main.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("OrderMsg", 2).commit();
        ((RadioButton) main.findViewById(R.id.home_tab_personal_rb)).setChecked(true);
        settle(400);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ml_message_hint_icon_tv).getVisibility());
        tap(R.id.ml_message_iv, 800);
        // Opening the order message tab, then going back, must hide the badge that the stored
        // count turned on.
        tap(R.id.mml_order_rb, 800);
        back();
        settle(400);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ml_message_hint_icon_tv).getVisibility());
    }

    @Test
    public void baseInfoShowsTheStoreFromTheServer() {
        mine("13800000001");
        tap(R.id.ml_base_info_tv, 800);
        assertTrue(screen().containsAll(List.of("张三", "13800000001", "好味餐厅", "广州市-天河区-天河农贸市场3号档")));
    }

    @Test
    public void baseInfoWithoutStoreOffersToCompleteIt() {
        // This account's store is not complete on the stub server, so opening basic info offers to
        // complete it in a dialog tagged "MainActivity".
        mine("13800000002");
        tap(R.id.ml_base_info_tv, 0);
        // Tapped with no settle, then waited on, since the dialog only appears once the server's
        // answer is handled.
        waitFor("the dialog", () -> main.getSupportFragmentManager().findFragmentByTag("MainActivity") != null);
        settle(100);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains("您还没有完善店铺资料"));
        dialog.dismiss();
        back();
        // left again before the store's answer comes: the offer still shows, over the personal centre
        shown(main.getWindow().getDecorView(), R.id.ml_base_info_tv).performClick();
        // Popped at once, so the store request is still pending when the page is gone.
        main.getSupportFragmentManager().popBackStackImmediate();
        // Lets the pending request end; the dialog must still appear after its answer is handled.
        settleRequests();
        settle(100);
        dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains("您还没有完善店铺资料"));
    }

    @Test
    public void accountAndSafetyOpensBindPhoneAndChangePassword() {
        mine("13800000001");
        tap(R.id.ml_account_tv, 500);
        // The bind phone page shows the account's phone number.
        tap(R.id.aasl_bind_phone_rl, 500);
        assertTrue(screen().containsAll(List.of("已绑定手机号为", "13800000001")));
        // Back to the account page before opening the password change.
        main.getSupportFragmentManager().popBackStackImmediate();
        settle(300);
        tap(R.id.aasl_pwd_rl, 500);
        assertTrue(screen().contains("修改密码"));
    }

    @Test
    public void messagesListTheServersMessagesByTypeWithPagingAndStoreThem() throws Exception {
        // Ten system messages (titleType 0) with ids 100 to 109 and creation times from the 10th
        // to the 19th; with the seeded system messages the list holds 12, a first page of 10 and a
        // second of 2.
        JSONArray messages = StubServer.state().getJSONArray("messages");
        for (int i = 0; i < 10; i++) {
            messages.add(JSONObject.parseObject("{messageId:" + (100 + i) + ",retailUserId:1,titleType:0,title:'通知" + i
                    + "',content:'内容',createdTime:'2024-06-1" + i + " 08:00:00'}"));
        }
        mine("13800000001");
        tap(R.id.ml_message_iv, 0);
        RefreshListView list = page("MyMessage", 0).findViewById(R.id.refresh_listView_rlv);
        // Waits for the first page's 10 rows before reading the list.
        waitFor("the first page", () -> rows(list) == 10);
        settle(100);
        List<String> sys = texts(list);
        assertTrue(sys.contains("新春活动") && sys.contains("通知9") && !sys.contains("订单已发货"));
        // While the resource is open, the message list endpoint throws instead of answering;
        // closing it restores the normal answer, so the failed page leaves 10 rows.
        try (AutoCloseable down = answer("other/app_msgList.do", r -> { throw new IllegalStateException("down"); })) {
            scrollToEnd(list);
        }
        assertEquals(10, rows(list));
        scrollToEnd(list); // asks again for the page that failed
        // The page that failed now comes: 10 + 2 = 12 rows.
        assertEquals(12, rows(list));
        tap(R.id.mml_order_rb, 300);
        assertTrue(texts(page("MyMessage", 1)).containsAll(List.of("订单已提交", "订单已发货")));
        // All 12 system messages are stored locally; order messages are not in this table.
        Cursor c = DatabaseUtils.query("select count(*) from systemMsg", null);
        c.moveToFirst();
        assertEquals(12, c.getInt(0));
        // The message screens must close every cursor they open.
        assertEquals(List.of(), openCursors("SystemMsg"));
        assertEquals(List.of(), openCursors("OrderMsg"));
    }

    @Test
    public void orderMessageOpensItsOrder() {
        ListView list = orderMessages(2);
        // The click goes to the row's inner message view, which handles it.
        row(list, "订单已发货").findViewById(R.id.ll_msg).performClick();
        // The order code of the shown order must appear on the detail page.
        waitFor("the order's detail", () -> String.join("|", screen()).contains("R20250109001004"));
    }

    @Test
    public void orderMessageWithoutAnOrderInItsExtrasStaysOnTheList() {
        JSONArray messages = StubServer.state().getJSONArray("messages");
        messages.getJSONObject(2).put("extrasParameter", "{\"retailOrderId\":\"1004"); // cut short
        // Well-formed JSON with no order id in it; both cases must leave the user on the list.
        messages.getJSONObject(3).put("extrasParameter", "{\"message\":1}");
        ListView list = orderMessages(2);
        for (String title : new String[]{"订单已发货", "订单已提交"}) {
            row(list, title).findViewById(R.id.ll_msg).performClick();
            settle(300);
            assertTrue(list.isShown());
        }
    }

    @Test
    public void orderMessagesSelectAllKeepsARowTheUserUnticked() {
        JSONArray messages = StubServer.state().getJSONArray("messages");
        // Eight order messages (titleType 1), ids 200 to 207, dated the 1st to the 8th; with the 2
        // seeded order messages the tab shows 10 rows.
        for (int i = 0; i < 8; i++) {
            messages.add(JSONObject.parseObject("{messageId:" + (200 + i) + ",retailUserId:1,titleType:1,title:'订单通知" + i
                    + "',content:'内容',createdTime:'2025-02-0" + (i + 1) + " 08:00:00'}"));
        }
        RefreshListView list = orderMessages(10);
        View order = page("MyMessage", 1);
        settle(600);
        // The title's right button turns on edit mode, which shows the select-all box and the row
        // boxes.
        order.findViewById(R.id.title_right_btn).performClick();
        settle(100);
        ((CheckBox) order.findViewById(R.id.oml_all_select_cb)).setChecked(true);
        settle(100);
        ((CheckBox) row(list, "订单通知7").findViewById(R.id.sml_select_cb)).setChecked(false);
        // The row unticked after select-all must stay unticked when the list draws it again.
        list.setSelection(rows(list)); // scrolled away and back: the row is drawn again
        settle(300);
        list.setSelection(0);
        settle(300);
        // Deleting removes the 9 ticked rows and leaves only the unticked one.
        order.findViewById(R.id.oml_del_btv).performClick();
        settle(300);
        assertEquals(1, rows(list));
        assertTrue(texts(list).contains("订单通知7"));
    }

    @Test
    public void pushOpensSystemOrOrderMessages() {
        mine("13800000001");
        for (String title : new String[]{"系统消息", "订单消息"}) {
            // Starts a new MainActivity with the "title" extra, as a push would; each title must
            // open its message tab with one of its known messages.
            Activity pushed = start(new Intent(main, MainActivity.class).putExtra("title", title));
            waitFor(title, () -> texts(pushed.getWindow().getDecorView()).containsAll(List.of(title, title.equals("系统消息") ? "新春活动" : "订单已提交")));
        }
    }

    @Test
    public void messagesEditModeDeletesLocallyAndUnreadComesFirst() {
        mine("13800000001");
        tap(R.id.ml_message_iv, 0);
        View sys = page("MyMessage", 0);
        RefreshListView list = sys.findViewById(R.id.refresh_listView_rlv);
        waitFor("the messages", () -> rows(list) == 2);
        settle(600);
        // a message the push receiver stored unread, older than the server's
        DatabaseUtils.execSQL("insert into systemMsg values(?,0,?,?,?)", 0, "推送内容", "推送消息", "2024-01-01 00:00:00");
        list.pullDownRefresh();
        waitFor("the refresh", () -> rows(list) == 3);
        settle(100);
        // The pushed message's title is the third text of the list, and showing it stores it as
        // read (open flag 1).
        assertEquals("推送消息", texts(list).get(2));
        assertEquals(1, openFlag(0));
        sys.findViewById(R.id.title_right_btn).performClick();
        // Delete with nothing ticked is refused with a toast.
        sys.findViewById(R.id.sml_del_btv).performClick();
        settle(100);
        assertEquals("您还没有选择要删除的消息", ShadowToast.getTextOfLatestToast());
        ((CheckBox) row(list, "推送消息").findViewById(R.id.sml_select_cb)).setChecked(true);
        sys.findViewById(R.id.sml_del_btv).performClick();
        settle(300);
        assertFalse(texts(list).contains("推送消息"));
        // The deleted message stays stored with open flag -1, so a refresh must not bring it back.
        assertEquals(-1, openFlag(0));
        list.pullDownRefresh();
        // A 1500 ms wait for the refresh to answer; the server's messages return but the locally
        // deleted one does not.
        settle(1500);
        assertFalse(texts(list).contains("推送消息"));
        assertTrue(texts(list).contains("新春活动"));
    }

    @Test
    public void couponsListEachKindWithPagingAndRules() throws Exception {
        JSONArray coupons = StubServer.state().getJSONArray("coupons");
        for (int i = 0; i < 10; i++) {
            // Ten copies of the first coupon, ids 10 to 19 and names 券0 to 券9, give the unused tab
            // a first page of 10 and a second page of 2.
            JSONObject c = (JSONObject) coupons.getJSONObject(0).clone();
            c.put("retailPreferentialId", 10 + i);
            c.put("name", "券" + i);
            coupons.add(c);
        }
        mine("13800000001");
        tap(R.id.ml_coupon_tv, 0);
        RefreshListView unused = page("MyCoupon", 0).findViewById(R.id.refresh_listView_rlv);
        waitFor("the first page", () -> rows(unused) == 10);
        // The unused coupon list endpoint fails while the resource is open, so the scroll leaves
        // 10 rows.
        try (AutoCloseable down = answer("order/app_userPrefList.do", r -> { throw new IllegalStateException("down"); })) {
            scrollToEnd(unused);
        }
        assertEquals(10, rows(unused));
        scrollToEnd(unused);
        assertEquals(12, rows(unused));
        // A third scroll finds no more coupons and leaves 12 rows.
        scrollToEnd(unused);
        assertEquals(12, rows(unused));
        // Page 1 of the coupon screen is the used coupons and page 2 the expired ones.
        assertTrue(texts(page("MyCoupon", 1)).containsAll(List.of("满100减10", ". 已使用")));
        tap(R.id.mcl_past_rb, 1200);
        assertTrue(texts(page("MyCoupon", 2)).containsAll(List.of("新春满30减3", ". 已过期")));
        // The title's right button opens the coupon rules in a web view.
        tap(R.id.title_right_btn, 500);
        WebView rules = main.findViewById(R.id.sch_webview);
        assertEquals("http://image.shop.example/retail/html/help/preferentialRetailUseRules.html", shadowOf(rules).getLastLoadedUrl());
        assertEquals(100, rules.getSettings().getTextZoom()); // the default, as no zoom was given
    }

    @Test
    public void settingsShowVersionCheckUpdatesAndOpenTheirPages() {
        mine("13800000001");
        tap(R.id.ml_setting_btn, 500);
        // The settings page shows the app's version, 1.0.
        assertTrue(screen().contains("V 1.0"));
        tap(R.id.sl_chech_updata_rl, 0);
        waitFor("the answer", () -> "当前已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's version entry changes, the second check finds an update and shows a
        // dialog tagged "TAG" instead of the toast.
        StubServer.state().getJSONObject("version").put("version", "1.1#2");
        settle(300);
        tap(R.id.sl_chech_updata_rl, 0);
        waitFor("the update dialog", () -> main.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        settle(100);
        DialogFragment update = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("TAG");
        assertTrue(texts(update.getDialog().getWindow().getDecorView()).contains("版本更新v1.1"));
        update.dismiss();
        settle(300);
        int[] entries = {R.id.ml_opinion_tv, R.id.ml_help_tv, R.id.ml_about_tv};
        String[] titles = {"意见反馈", "帮助中心", "关于我们"};
        for (int i = 0; i < entries.length; i++) {
            tap(entries[i], 500);
            assertTrue(titles[i], screen().contains(titles[i]));
            main.getSupportFragmentManager().popBackStackImmediate();
            settle(400);
        }
        // Logging out must lead to the login screen.
        tap(R.id.ml_logout_btv, 0);
        waitFor("the login screen", () -> main.findViewById(R.id.user_login_tv) != null);
    }

    @Test
    public void aboutShowsTheAppVersion() {
        mine("13800000001");
        tap(R.id.ml_setting_btn, 500);
        tap(R.id.ml_about_tv, 500);
        assertTrue(screen().containsAll(List.of("关于我们", "当前版本1.0")));
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        mine("13800000001");
        tap(R.id.ml_setting_btn, 500);
        tap(R.id.ml_opinion_tv, 500);
        EditText content = main.findViewById(R.id.ol_content_et);
        // Whitespace only is refused with a toast and nothing is sent to the server.
        content.setText("   ");
        tap(R.id.ol_commit_btv, 500);
        assertEquals("请输入您宝贵的意见或建议", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.state().getJSONArray("feedback").isEmpty());
        content.setText("希望增加夜间配送");
        tap(R.id.ol_commit_btv, 0);
        // The field is cleared once the server has answered, which is what the wait watches for.
        waitFor("the answer", () -> content.getText().length() == 0);
        JSONObject sent = StubServer.state().getJSONArray("feedback").getJSONObject(0);
        assertEquals("希望增加夜间配送", sent.getString("content"));
        assertEquals("13800000001", sent.getString("phone"));
        // The success toast uses a custom view, so its text is read from the view.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("提交成功"));
    }

    @Test
    public void helpPageLoadsFromTheServerAndBackReturns() {
        mine("13800000001");
        tap(R.id.ml_setting_btn, 500);
        tap(R.id.ml_help_tv, 500);
        WebView web = main.findViewById(R.id.sch_webview);
        assertEquals(URLS.help, shadowOf(web).getLastLoadedUrl());
        // A progress dialog shows while the page loads; reporting 100% progress through the chrome
        // client must dismiss it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        back();
        // Back leaves the web page for the settings page, which shows this text.
        assertTrue(screen().contains("常见问题"));
    }

    @Test
    public void shareTheAppToWeChatOrCopyTheLink() {
        mine("13800000001");
        tap(R.id.ml_sharetofriend_tv, 300);
        // The share choices appear in a popup window, taken from the shadow application.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_wechat_btn).performClick();
        settle(300);
        assertFalse(pop.isShowing());
        // The WeChat share is checked through the first log line tagged "ShareAction", which must
        // hold the app's share URL, and the popup must close.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains(URLS.appShareUrl));
        settle(400);
        tap(R.id.ml_sharetofriend_tv, 300);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_link_btn).performClick();
        settle(300);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link choice puts the share URL on the clipboard and confirms with a toast.
        assertEquals(URLS.appShareUrl, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceAsksForCallPermissionThenDials() {
        mine("13800000001");
        tap(R.id.ml_service_ll, 300);
        // The request code of the permission request is reused for both answers below.
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Cleared so that the denied answer can be shown to start no activity.
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有权限操作这个请求", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The permission is also granted on the shadow, matching the granted answer that follows;
        // that answer must start a dial intent for the service number.
        shadowOf(main).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000000", dial.getDataString());
    }

    @Test
    public void handbookOpensTheHandbookPage() {
        mine("13800000001");
        tap(R.id.ml_handbook_tv, 300);
        // next(main) takes the activity that main started.
        Activity handbook = next(main);
        assertTrue(handbook instanceof HandBookActivity);
        String shown = String.join("|", texts(handbook.getWindow().getDecorView()));
        // The handbook page's texts must include both markers.
        assertTrue(shown, shown.contains("hnDistribution_h5") && shown.contains("handbook"));
    }

    /** Logs in, opens the order tab of the messages and waits for its rows. */
    private RefreshListView orderMessages(int rows) {
        // Logs in, opens the messages and then their order tab, with no settle between the taps.
        mine("13800000001");
        tap(R.id.ml_message_iv, 0);
        tap(R.id.mml_order_rb, 0);
        RefreshListView list = page("MyMessage", 1).findViewById(R.id.refresh_listView_rlv);
        // Waits until the order page's list holds the given number of rows, header and footer left
        // out.
        waitFor("the messages", () -> rows(list) == rows);
        settle(100);
        return list;
    }
}
