/*
 * Drives the catalogue screens end to end against StubServer: home tabs and adverts, shared links,
 * search, results with filters, categories, commodity detail, supplier stores and collections. It
 * also covers error paths such as failed or empty replies and the end of paging. Each test logs in
 * through home or shareThenLogin, which sets main, then taps views with click. click asserts that
 * the view handled the tap and lets the UI run. Results are read from the fragment in
 * MainActivity's content area through top(), or the home tab's through tab(). Server data is
 * edited through StubServer.state() before the screen that reads it opens, and cart writes are
 * checked through StubServer.cart.
 */
package com.daltalia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cynovio.json.TaskerExecutor;
import com.daltalia.AppDriver;
import com.daltalia.combination.EditQuantityView;
import com.daltalia.constant.ShareConstant;
import com.daltalia.dialog.LoadingDialog;
import com.daltalia.distributors.R;
import com.daltalia.fragment.commodity.ClassifyFindCommodityPage;
import com.daltalia.fragment.commodity.ClassifyFindCommoditys;
import com.daltalia.fragment.shoppingcard.AbsShopCartManager;
import com.daltalia.main.MainActivity;
import com.daltalia.server.StubServer;
import com.daltalia.view.BadgeRadioButton;
import com.daltalia.view.RefreshListView;
import com.daltalia.view.TagIconView;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: home, search, categories, commodity detail, supplier store, collections (J17-J30, J57). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp") // a tall screen, so lists show several rows
public class CatalogueJobsTest {
    /**
     * The account every test here logs in with.
     */
    private static final String PHONE = "13800000001";
    /**
     * Activity of the current test, set by home, shareThenLogin or a test that builds it itself,
     * and read by top, tab and most helpers.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The statics below survive between tests in the same process. Resetting them keeps a
        // share flag or a previously picked category tab from leaking into the next test.
        AppDriver.startServer();
        AbsShopCartManager.getOpening().getShopcartDatas().clear();
        ShareConstant.isShare = false;
        ClassifyFindCommoditys.PageSelectedIndex = 0;
        ClassifyFindCommodityPage.SELECT_CLASSIFY_POSITION = 0;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j17_homeTabsOpenTheirScreens() throws Exception {
        home();
        assertEquals("MainFragment", tab().getClass().getSimpleName());
        Field badge = BadgeRadioButton.class.getDeclaredField("mCount"); // the count the cart tab draws
        badge.setAccessible(true);
        // The badge count is a private field, so it is read by reflection; it must equal the
        // number of lines in the server's cart.
        assertEquals(StubServer.cart(PHONE).size(), badge.getInt(main.findViewById(R.id.home_tab_shopping_cart_rb)));
        Field at = BadgeRadioButton.class.getDeclaredField("mRect"); // where it draws it: 16dp in from the tab's right padding
        at.setAccessible(true);
        View cartTab = main.findViewById(R.id.home_tab_shopping_cart_rb);
        float dp = cartTab.getResources().getDisplayMetrics().density;
        // A tolerance of 1 px absorbs float rounding of 16 * density.
        assertEquals(cartTab.getWidth() - cartTab.getPaddingRight() - 16 * dp, ((RectF) at.get(cartTab)).left, 1);
        // Screens and tabs are paired by index; the last, the home tab, brings back MainFragment.
        String[] names = {"ClassifyFindCommoditys", "ShoppingCart", "SignFragment", "MineFragment", "MainFragment"};
        int[] tabs = {R.id.home_tab_classification_rb, R.id.home_tab_shopping_cart_rb, R.id.home_tab_order_rb,
                R.id.home_tab_personal_rb, R.id.home_tab_home_rb};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).setChecked(true);
            AppDriver.settle(1500);
            assertEquals(names[i], tab().getClass().getSimpleName());
            if (i == 1) {
                // On the cart tab, its content must have loaded too, not only the fragment.
                assertTrue(texts(tab().getView()).contains("供应商  : 老王蔬菜"));
            }
        }
    }

    @Test
    public void j04_j19_advertsOpenWhatTheyName() {
        // The opening advert is marked as not yet shown, so it appears after this login and the
        // wait below can find it.
        AppDriver.openingAdvertShown(false);
        home();
        AppDriver.waitFor("the opening advert", () -> coopen() != null);
        DialogFragment coopen = coopen();
        assertTrue(coopen.getDialog().isShowing());
        // The advert's page on show opens the store it names. subList(1, 3) skips the first text,
        // leaving the store's name and status.
        click(page(coopen.getDialog().findViewById(R.id.cfl_viewPager_vp)));
        assertEquals(List.of("老王蔬菜", "营业中"), texts(top().getView()).subList(1, 3));
        main.onBackPressed();
        AppDriver.settle(1500);
        assertNull(coopen()); // once per process

        // The first row of the advert list opens a product screen.
        ListView dm = main.findViewById(R.id.listview_lv);
        click(dm.getChildAt(0).findViewById(R.id.sai_content_ib));
        assertTrue(texts(top().getView()).contains("赣南脐橙"));
        main.onBackPressed();
        AppDriver.settle(1500);

        ViewPager banner = main.findViewById(R.id.home_hs_viewPager_vp);
        click(page(banner));
        assertEquals("SearchCommodityResult", top().getClass().getSimpleName());
        assertTrue(texts(top().getView()).contains("商品编码 : TD-001"));
        main.onBackPressed();
        AppDriver.settle(1500);
        banner = main.findViewById(R.id.home_hs_viewPager_vp);
        // Moving the banner one page on without animation reaches an advert that opens an HTML
        // page in a WebView.
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        AppDriver.settle(200);
        click(page(banner));
        assertEquals("ShowShareContentHTHL", top().getClass().getSimpleName());
        WebView web = all(top().getView(), WebView.class).get(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/retail/html/guide/spring.html"));
        assertEquals(100, web.getSettings().getTextZoom()); // the default, as no zoom was given
    }

    @Test
    public void j18_homeButtonsAndHotDishes() {
        for (Object p : StubServer.state().getJSONArray("platformProducts")) {
            ((JSONObject) p).put("hot", true);
        }
        // With every platform product hot and products[7] given status 1, the hot-dish pager gets
        // the page count the inline note states.
        StubServer.state().getJSONArray("products").getJSONObject(7).put("status", 1); // 9 hot dishes: 2 pages
        home();
        // The dot strip has one dot per page.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.home_hs_dishes_point_ll)).getChildCount());
        List<String> firstPage = texts(page(main.findViewById(R.id.home_hs_dishes_vp)));
        // The first page shows eight texts, including the five dish names listed.
        assertEquals(8, firstPage.size());
        assertTrue(firstPage.containsAll(List.of("土豆", "白菜", "赣南脐橙", "西瓜", "五花肉")));
        // Buttons and the fragment class each one opens are paired by index; back returns home
        // before the next button.
        int[] buttons = {R.id.home_hs_search_ib, R.id.home_hs_collect_btv, R.id.home_hs_sale_btv, R.id.hsl_show_more_btv};
        String[] screens = {"SearchPage", "Collection", "TodaySaleCommodity", "ClassifyFindCommoditys"};
        for (int i = 0; i < buttons.length; i++) {
            click(main.findViewById(buttons[i]));
            assertEquals(screens[i], top().getClass().getSimpleName());
            main.onBackPressed();
            AppDriver.settle(1500);
        }
        // These buttons start activities, which Robolectric records instead of launching, so each
        // recorded intent's class is checked.
        int[] starts = {R.id.hsl_scan_btn, R.id.home_hs_reservation_btv, R.id.home_hs_sign_btv};
        String[] activities = {"CaptureActivity", "MyReactActivity", "OftenBuyActivity"};
        for (int i = 0; i < starts.length; i++) {
            click(main.findViewById(starts[i]));
            assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(activities[i]));
        }
        // The first dish name on the page on show opens results for that dish.
        click(all(page(main.findViewById(R.id.home_hs_dishes_vp)), R.id.hdil_naem_one_tv).get(0));
        assertEquals("SearchCommodityResult", top().getClass().getSimpleName());
        assertTrue(texts(top().getView()).contains("商品编码 : TD-001"));
    }

    @Test
    public void j20_sharedLinksOpenAfterLogin() {
        // Product 501 of store 5, not a booking, opens its detail screen once login is done.
        shareThenLogin("supplyProductId=501&supplyStoreId=5&book=0");
        assertEquals("CommodityDetail", top().getClass().getSimpleName());
        assertTrue(texts(top().getView()).containsAll(List.of("土豆", "老王蔬菜")));

        // With book=1 the same kind of link opens the React screen instead, which shows product
        // code BC-002.
        shareThenLogin("supplyProductId=504&supplyStoreId=5&book=1");
        Activity react = AppDriver.next(main);
        assertEquals("MyReactActivity", react.getClass().getSimpleName());
        assertTrue(String.join(" ", texts(react.getWindow().getDecorView())).contains("BC-002"));

        // A link with only a store id opens that store.
        shareThenLogin("supplyStoreId=6");
        assertEquals(List.of("李记水果", "营业中"), texts(top().getView()).subList(1, 3));

        // With the product's status set to 0, the link shows an off-shelf dialog and home stays on
        // show.
        StubServer.state().getJSONArray("products").getJSONObject(0).put("status", 0);
        shareThenLogin("supplyProductId=501&supplyStoreId=5&book=0");
        assertTrue(dialogTexts().contains("商品已下架"));
        assertEquals("HomeFragment", top().getClass().getSimpleName());
    }

    @Test
    public void j23_searchKeywordsShopsHistoryAndHotChips() {
        home();
        search("土豆");
        assertEquals("SearchCommodityResult", top().getClass().getSimpleName());
        assertEquals("土豆", texts(top().getView()).get(1));
        main.onBackPressed();
        AppDriver.settle(1500);
        // Back from the results, the search page lists the keyword in its history.
        assertTrue(texts(top().getView()).containsAll(List.of("搜索历史", "土豆", "清除记录")));

        // The selector's shop option switches searching to shops, and entering a name lists
        // matching stores.
        click(main.findViewById(R.id.spl_search_selector_tv));
        click(popup().getContentView().findViewById(R.id.stsl_shop_tv));
        type(main.findViewById(R.id.spl_search_text_et), "老王");
        assertTrue(texts(top().getView()).containsAll(List.of("搜索结果", "老王蔬菜", "营业中")));
        click(all(top().getView(), R.id.ssil_root_view).get(0));
        assertEquals("SupplierCommoditys", top().getClass().getSimpleName());
        main.onBackPressed();
        AppDriver.settle(1500);

        // The second hot-search chip runs its own search.
        click(((ViewGroup) main.findViewById(R.id.spl_hot_search_ll)).getChildAt(1));
        assertEquals("白菜", texts(top().getView()).get(1));
        // Two backs leave the results and then the search page. Reopening search shows the history
        // again, with the shop search carrying its suffix.
        main.onBackPressed();
        main.onBackPressed();
        AppDriver.settle(1500);
        click(main.findViewById(R.id.home_hs_search_ib)); // next time: the history is still there
        assertTrue(texts(top().getView()).containsAll(List.of("老王-商铺", "土豆")));
    }

    @Test
    public void j24_resultsFilterAndAddToCart() {
        home();
        search("土豆");
        List<String> shown = texts(top().getView());
        assertTrue(shown.containsAll(List.of("￥45.0/件", "库存:  120件", "老王蔬菜")));
        // The results' cart icon shows the cart's count before anything is added.
        assertEquals("2", ((TagIconView) main.findViewById(R.id.sscl_shop_cart)).getNumView().getText().toString());

        filter(3, 2); // 等级: 二级
        assertEquals(List.of("商品编码 : TD-101"), codes());
        // Each filter is reset with option 0 before the next is applied, so only one filter is in
        // force at a time.
        filter(3, 0);
        filter(0, 1); // 价格: 从低到高
        assertEquals(List.of("商品编码 : TD-101", "商品编码 : TD-001"), codes());
        filter(2, 3); // 包装: 散装
        assertTrue(texts(top().getView()).contains("暂时没有相关商品哦"));
        filter(2, 0);

        // Typing 3 in the first row and confirming writes 3 for product 505 to the server's cart.
        quantities().get(0).getQuantityEt().setText("3");
        AppDriver.settle(200);
        click(main.findViewById(R.id.scv_confirm_btv));
        assertEquals(3, cartQuantity(505));

        // The second row's image opens the big-image preview, while the first row's data area
        // opens the detail screen.
        click(all(top().getView(), R.id.sccli_icon_rl).get(1));
        assertEquals("PreviewBigImg", top().getClass().getSimpleName());
        main.onBackPressed();
        AppDriver.settle(1500);
        click(all(top().getView(), R.id.scli_data_layout).get(0));
        assertEquals("CommodityDetail", top().getClass().getSimpleName());
    }

    @Test
    public void j25_todaysSaleListsSpecialsAndAddsToCart() {
        home();
        click(main.findViewById(R.id.home_hs_sale_btv));
        // The sale list shows these two codes in this order.
        assertEquals(List.of("商品编码 : BC-001", "商品编码 : XG-001"), codes());
        // The second row's typed 4 is written for product 602.
        quantities().get(1).getQuantityEt().setText("4");
        AppDriver.settle(200);
        click(main.findViewById(R.id.scv_confirm_btv));
        assertEquals(4, cartQuantity(602));
        click(main.findViewById(R.id.sscl_search_text_tv));
        assertEquals("SearchPage", top().getClass().getSimpleName());
    }

    @Test
    public void j26_categoriesTabsSubcategoriesAndProducts() {
        home();
        ((RadioButton) main.findViewById(R.id.home_tab_classification_rb)).setChecked(true);
        AppDriver.settle(2500);
        List<String> shown = texts(tab().getView());
        assertTrue(shown.containsAll(List.of("蔬菜", "水果", "肉禽", "叶菜类", "根茎类", "白菜", "1.50-1.50", "菠菜")));
        ListView sub = main.findViewById(R.id.cfcpl_classify_list_lv);
        // Picking the second subcategory lists its products with their price ranges.
        sub.performItemClick(sub.getChildAt(1), 1, 1);
        AppDriver.settle(1500);
        assertTrue(texts(tab().getView()).containsAll(List.of("土豆", "42.00-45.00", "胡萝卜")));
        ((TabPageIndicator) main.findViewById(R.id.cfcl_top_level_tpi)).setCurrentItem(1);
        AppDriver.settle(2500);
        assertTrue(texts(tab().getView()).containsAll(List.of("柑橘类", "橙子", "88.00-88.00")));
        // The list row holding the shown text 橙子 opens a results screen titled with it.
        click(row(text(tab().getView(), "橙子")));
        assertEquals("橙子", texts(top().getView()).get(1));
    }

    @Test
    public void j27_j28_commodityDetail() {
        // products[5] is given four images, which the detail pager and the big-image pager must
        // both count.
        StubServer.state().getJSONArray("products").getJSONObject(5).put("productImg", "cz1.jpg,cz2.jpg,cz3.jpg,cz4.jpg");
        home();
        search("脐橙");
        click(all(top().getView(), R.id.scli_data_layout).get(0));
        List<String> shown = texts(top().getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("赣南脐橙", "￥88.0/件", "产地: 江西", "包装  整箱", "品牌  果园红", "李记水果", "13700000006")));
        ViewPager images = main.findViewById(R.id.cd_viewPager_vp);
        assertEquals(4, images.getAdapter().getCount());
        images.setCurrentItem(3, false); // the first page leaves, then comes back: the pager holds each page once
        AppDriver.settle(200);
        images.setCurrentItem(0, false);
        AppDriver.settle(200);
        // The pages are told apart by their tags. After going to the last page and back, exactly
        // two children are held, tagged IMG_0 and IMG_1.
        List<Object> pages = new ArrayList<>();
        for (int i = 0; i < images.getChildCount(); i++) {
            pages.add(images.getChildAt(i).getTag());
        }
        pages.sort(null);
        assertEquals(List.of("IMG_0", "IMG_1"), pages);

        // Quantity 2 added from the detail screen goes to product 601.
        quantities().get(0).getQuantityEt().setText("2");
        click(main.findViewById(R.id.cd_add_shopcart_tv));
        assertEquals(2, cartQuantity(601));

        // Calling first asks for CALL_PHONE. Granting it and passing the result back lets the call
        // intent start with the store's number.
        click(main.findViewById(R.id.cd_phone_ll));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13700000006"), call.getData());

        // The title's right button opens a share popup, which is dismissed before the next step.
        click(main.findViewById(R.id.title_right_btn));
        assertTrue(popup().isShowing());
        assertTrue(texts(popup().getContentView()).contains("微信好友"));
        popup().dismiss();

        click(page(images)); // J28: the big images, swipeable, back returns
        ViewPager big = main.findViewById(R.id.pbi_viewpager_vp);
        // The big-image pager holds the same four images, and its back button returns to the
        // detail screen.
        assertEquals(4, big.getAdapter().getCount());
        big.setCurrentItem(1);
        click(main.findViewById(R.id.title_left_btn));
        assertEquals("CommodityDetail", top().getClass().getSimpleName());

        // The title's cart icon opens the cart; the shop link then opens the store.
        click(main.findViewById(R.id.title_right_icon_tiv));
        assertEquals("ShoppingCart", top().getClass().getSimpleName());
        main.onBackPressed();
        AppDriver.settle(1500);
        click(main.findViewById(R.id.cd_to_shop_ll));
        assertEquals(List.of("李记水果", "营业中"), texts(top().getView()).subList(1, 3));
    }

    @Test
    public void j29_supplierStore() {
        home();
        openStore("老王");
        shows(top().getView(), "老王蔬菜", "营业中", "联系电话：13700000005", "本店特价商品, 点击查看");
        // Typing 5 on the first row gives two varieties and 5 + the 2 pieces of 土豆 already held =
        // 7 pieces.
        quantities().get(0).getQuantityEt().setText("5");
        AppDriver.settle(200);
        shows(top().getView(), "2个商品", "共7件");
        click(main.findViewById(R.id.scv_confirm_btv));
        assertEquals(5, cartQuantity(502));
        assertEquals(2, cartQuantity(501)); // the whole local cart went along, quantities as set
        // The store's cart icon counts three lines afterwards.
        assertEquals("3", ((TagIconView) main.findViewById(R.id.scl_shop_cart_ib)).getNumView().getText().toString());

        // The bargain link starts the React screen with the store id passed as the string extra
        // "5".
        click(main.findViewById(R.id.rl_bargain));
        Intent bargain = shadowOf(main).getNextStartedActivity();
        assertTrue(bargain.getComponent().getClassName().endsWith("MyReactActivity"));
        assertEquals("5", bargain.getStringExtra("supplyStoreId"));

        // The more menu's call item dials the store's number, and its share item opens a share
        // popup.
        click(main.findViewById(R.id.more_btn));
        click(popup().getContentView().findViewById(R.id.tv_call_seller));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13700000005"), dial.getData());
        click(main.findViewById(R.id.more_btn));
        click(popup().getContentView().findViewById(R.id.tv_share));
        assertTrue(texts(popup().getContentView()).contains("朋友圈"));
    }

    @Test
    public void j30_j57_collectUncollectAndCollectionsList() {
        home();
        openStore("老王");
        View collect = main.findViewById(R.id.scl_collect_ib);
        // Collecting selects the button, changes its label and adds a collection for store 7, two
        // in all. A second click undoes all three.
        click(collect);
        assertTrue(collect.isSelected());
        assertTrue(texts(top().getView()).contains("已收藏"));
        assertEquals(2, collections().size());
        click(collect);
        assertFalse(collect.isSelected());
        assertTrue(texts(top().getView()).contains("收藏"));
        assertEquals(1, collections().size());

        // Two backs leave the store and the search page.
        main.onBackPressed();
        main.onBackPressed();
        AppDriver.settle(1500);
        click(main.findViewById(R.id.home_hs_collect_btv));
        assertTrue(texts(top().getView()).containsAll(List.of("李记水果", "营业中")));
        click(all(top().getView(), R.id.ci_root_view).get(0));
        assertEquals(List.of("李记水果", "营业中"), texts(top().getView()).subList(1, 3));
        main.onBackPressed();
        AppDriver.settle(1500);
        // A long press on a collection asks to confirm removing it. Confirming leaves none and
        // shows the empty-list text.
        all(top().getView(), R.id.ci_root_view).get(0).performLongClick();
        AppDriver.settle(300);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("您确定要取消收藏该商铺吗？"));
        click(confirm.findViewById(R.id.bodl_confirm_btv));
        assertNotEquals("Long", ShadowToast.getTextOfLatestToast());
        assertEquals(0, collections().size());
        assertTrue(texts(top().getView()).contains("您还没有收藏商铺哦"));
    }

    @Test
    public void storeScreenKeepsOneReceiverAfterTheCart() {
        home();
        openStore("老王");
        click(main.findViewById(R.id.scl_shop_cart_ib));
        assertEquals("ShoppingCart", top().getClass().getSimpleName());
        main.onBackPressed();
        AppDriver.settle(1500);
        assertEquals("SupplierCommoditys", top().getClass().getSimpleName());
        // After returning from the cart to the store, exactly one receiver listens for the
        // com.MyReactActivity action, so the round trip did not register a second.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.MyReactActivity")).size());
    }

    @Test
    public void storeScreenIsRecreatedWithItsShop() {
        // MainActivity is built by hand, and the controller is kept so the activity can later be
        // restored through it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        // The login is typed only if the login screen is shown.
        AppDriver.typeLoginIfShown(main, PHONE, "123456");
        AppDriver.waitFor("the home screen", () -> main.findViewById(R.id.home_radio_group_rg) != null);
        AppDriver.settle(2000);
        click(main.findViewById(R.id.home_hs_collect_btv));
        click(all(top().getView(), R.id.ci_root_view).get(0)); // the store, by the collections (a search page has no restorable constructor)
        assertEquals(List.of("李记水果", "营业中"), texts(top().getView()).subList(1, 3));

        // AppDriver.restore recreates the activity from the controller, and settleRequests then
        // lets the requests it sent finish.
        main = AppDriver.restore(controller).get();
        AppDriver.settleRequests();
        AppDriver.settle(1500);
        // the restored store screen keeps its shop; MainActivity puts the login on top, and the auto-login goes home
        Fragment store = main.getSupportFragmentManager().findFragmentByTag("SupplierCommoditys");
        // Store 6 is the one opened from the collections. Its id must be kept in the fragment's
        // arguments and in its first child's.
        assertEquals(6, store.getArguments().getInt("shopId"));
        assertEquals(6, store.getChildFragmentManager().getFragments().get(0).getArguments().getInt("shopId"));
        assertEquals("HomeFragment", top().getClass().getSimpleName());
        main.onBackPressed(); // pops the restored store screen, which never built its view
        AppDriver.settle(1500);
        assertFalse(main.getSupportFragmentManager().getFragments().contains(store));
        assertEquals("HomeFragment", top().getClass().getSimpleName());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void searchShopPagingEndsAndBlacklistedStoreDoesNotOpen() {
        // The eleven extra stores make the shop search two pages, 10 rows then 2. stores[1] then
        // blacklists retail store 7, the store id this file's other data uses.
        JSONArray stores = elevenMoreLijiStores();
        stores.getJSONObject(1).getJSONArray("blacklist").add(7);
        home();
        click(main.findViewById(R.id.home_hs_search_ib));
        // A blank keyword is refused with a toast, and the search page stays.
        type(main.findViewById(R.id.spl_search_text_et), " ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals("SearchPage", top().getClass().getSimpleName());
        click(main.findViewById(R.id.spl_search_selector_tv));
        click(popup().getContentView().findViewById(R.id.stsl_shop_tv));
        type(main.findViewById(R.id.spl_search_text_et), "李记");
        RefreshListView list = main.findViewById(R.id.spl_content_lv);
        assertEquals(10, rows(list));
        // The blacklisted store's row says so, and tapping the first row leaves the search page in
        // place.
        assertTrue(texts(top().getView()).contains("您已被该商铺拉黑"));
        click(all(top().getView(), R.id.ssil_root_view).get(0));
        assertEquals("SearchPage", top().getClass().getSimpleName());
        loadMore(list);
        // The second page adds the last 2 rows, and loading again after 12 of 12 adds none.
        assertEquals(12, rows(list));
        loadMore(list);
        assertEquals(12, rows(list));
    }

    @Test
    public void searchShopSurvivesAReplyWithoutObjAndKeepsItsStoresOnAnEmptyLaterPage() throws Exception {
        JSONArray stores = elevenMoreLijiStores();
        home();
        click(main.findViewById(R.id.home_hs_search_ib));
        click(main.findViewById(R.id.spl_search_selector_tv));
        click(popup().getContentView().findViewById(R.id.stsl_shop_tv));
        // While the try block runs, every reply to the shop list is null. The screen must stay on
        // the search page, and a new search after the block must work normally.
        try (AutoCloseable noObj = AppDriver.answer("store/app_supplyStoreList.do", r -> null)) {
            type(main.findViewById(R.id.spl_search_text_et), "李记");
        }
        assertEquals("SearchPage", top().getClass().getSimpleName());
        type(main.findViewById(R.id.spl_search_text_et), "李记");
        RefreshListView list = main.findViewById(R.id.spl_content_lv);
        assertEquals(10, rows(list));
        stores.removeIf(s -> ((JSONObject) s).getString("name").startsWith("李记分店")); // the next page comes back empty
        loadMore(list);
        // The empty later page adds no rows, and the stores already shown stay.
        assertEquals(10, rows(list));
        assertTrue(texts(top().getView()).containsAll(List.of("搜索结果", "李记水果")));
    }

    @Test
    public void failedResultRequestsCloseTheLoadingDialog() throws Exception {
        home();
        Object dict = StubServer.state().remove("dict"); // the server fails the first product list
        search("土豆");
        assertEquals("SearchCommodityResult", top().getClass().getSimpleName());
        // Even with the failed product list, the loading dialog must not be left up.
        assertFalse(loadingShown());
        StubServer.state().put("dict", dict);
        main.onBackPressed();
        main.onBackPressed();
        AppDriver.settle(1500);
        // Now the product list request throws, and the loading dialog must still close.
        try (AutoCloseable down = AppDriver.answer("product/app_supplyProductLocalityList.do", r -> { throw new IllegalStateException("down"); })) {
            search("土豆");
        }
        assertEquals("SearchCommodityResult", top().getClass().getSimpleName());
        assertFalse(loadingShown());
    }

    @Test
    public void stockAdvertOfAShopWithoutParamsDoesNothing() {
        // Adverts of type 4 are given adType 1 and lose their params. Tapping the first list
        // advert must then leave home on show.
        for (Object o : StubServer.state().getJSONArray("ads")) {
            JSONObject ad = (JSONObject) o;
            if (ad.getIntValue("type") == 4) {
                ad.put("adType", 1);
                ad.remove("params");
            }
        }
        home();
        ListView dm = main.findViewById(R.id.listview_lv);
        click(dm.getChildAt(0).findViewById(R.id.sai_content_ib));
        assertEquals("HomeFragment", top().getClass().getSimpleName());
    }

    @Test
    public void collectionsAskAgainForAPageThatFailedToLoad() throws Exception {
        JSONArray collections = StubServer.state().getJSONArray("collections");
        // Eleven more collections for store 7 join the one it holds, 12 in all: a page of 10 and a
        // page of 2.
        for (int i = 0; i < 11; i++) {
            collections.add(JSON.parseObject("{\"retailCollectId\":" + (50 + i) + ",\"retailStoreId\":7,\"supplyStoreId\":5}"));
        }
        home();
        click(main.findViewById(R.id.home_hs_collect_btv));
        RefreshListView list = (RefreshListView) all(top().getView(), R.id.refresh_listView_rlv).get(0);
        assertEquals(10, rows(list));
        // The second page's request throws, so no rows are added. The next load asks for that page
        // again and gets the last 2.
        try (AutoCloseable down = AppDriver.answer("store/app_collectShopList.do", r -> { throw new IllegalStateException("down"); })) {
            loadMore(list);
        }
        assertEquals(10, rows(list));
        loadMore(list);
        assertEquals(12, rows(list));
    }

    @Test
    public void categoryLoadMoreStopsAtLastPageAndPullRefreshRestarts() {
        JSONArray products = StubServer.state().getJSONArray("platformProducts");
        // Ten more products in category 11 make the category list 12 rows long over two pages.
        for (int i = 0; i < 10; i++) {
            products.add(JSON.parseObject("{\"supplyPlatformProductId\":" + (900 + i) + ",\"name\":\"青菜" + i
                    + "\",\"supplyProductCategoryId\":11,\"hot\":false}"));
        }
        home();
        ((RadioButton) main.findViewById(R.id.home_tab_classification_rb)).setChecked(true);
        AppDriver.settle(2500);
        RefreshListView content = (RefreshListView) all(tab().getView(), R.id.refresh_listView_rlv).get(0);
        assertEquals(10, rows(content));
        loadMore(content);
        assertEquals(12, rows(content));
        loadMore(content);
        assertEquals(12, rows(content));
        // A pull-down refresh starts over from the first page, back to 10 rows.
        content.pullDownRefresh();
        AppDriver.settle(1500);
        assertEquals(10, rows(content));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp") // a short screen: store rows get recycled while scrolling
    public void quantityRulesOfResultsAndStoreRows() {
        StubServer.state().getJSONArray("products").getJSONObject(2).put("stock", 0); // 胡萝卜 sold out
        home();
        search("土豆");
        EditQuantityView first = quantities().get(0);
        first.getQuantityEt().setText("200"); // more than the 120 in stock
        AppDriver.settle(200);
        assertTrue(texts(top().getView()).contains("库存不足"));
        // An empty quantity counts as none, so the bar reads zero and confirm is disabled.
        first.getQuantityEt().setText("");
        AppDriver.settle(200);
        assertTrue(texts(top().getView()).containsAll(List.of("0个商品", "共0件")));
        assertFalse(main.findViewById(R.id.scv_confirm_btv).isEnabled());
        main.onBackPressed();
        main.onBackPressed();
        AppDriver.settle(1500);
        search("胡萝卜");
        // A sold-out product's quantity field is disabled and marked sold out.
        assertFalse(quantities().get(0).getQuantityEt().isEnabled());
        assertTrue(texts(top().getView()).contains("已售罄"));

        JSONArray all = StubServer.state().getJSONArray("products"); // store rows are recycled while scrolling
        // Ten copies of products[5], each with a new id and name, make the store's list long
        // enough for this short screen to recycle rows.
        for (int i = 0; i < 10; i++) {
            JSONObject p = JSON.parseObject(all.getJSONObject(5).toJSONString());
            p.put("supplyProductId", 700 + i);
            p.put("productName", "脐橙" + i);
            all.add(p);
        }
        all.getJSONObject(5).put("monthAheadDayPiece", 99); // 赣南脐橙 (1 in the cart) on the first row
        main.onBackPressed();
        main.onBackPressed();
        AppDriver.settle(1500);
        openStore("李记");
        RefreshListView rows = (RefreshListView) all(top().getView(), R.id.refresh_listView_rlv).get(0);
        // Loading the next page and scrolling back makes the top rows rebind recycled views, which
        // must still carry their own quantities.
        loadMore(rows);
        rows.setSelection(2); // back up to 西瓜, just below it
        AppDriver.settle(500);
        quantities().get(0).getQuantityEt().setText("7");
        AppDriver.settle(200);
        // 赣南脐橙 1 + the typed 7 = 8 pieces over two varieties.
        shows(top().getView(), "2个商品", "共8件");
        click(main.findViewById(R.id.scv_confirm_btv));
        assertEquals(List.of(601, 602), cartProducts()); // 501 went with the 0 typed above
        assertEquals(1, cartQuantity(601));
        assertEquals(7, cartQuantity(602));
    }

    @Test
    public void closedStoreHidesCartBarAndQuantities() {
        home();
        openStore("陈氏");
        // A closed store hides the cart bar and every quantity field, and tapping a row's click
        // area keeps the store screen on show.
        assertTrue(texts(top().getView()).contains("已关店"));
        assertFalse(main.findViewById(R.id.shop_cart_bar_ll).isShown());
        assertTrue(quantities().stream().noneMatch(View::isShown));
        click(all(top().getView(), R.id.scli_item_click_btv).get(0));
        assertEquals("SupplierCommoditys", top().getClass().getSimpleName());
    }

    @Test
    public void todaysSaleWithoutSpecialsSaysSo() {
        // With no product special, the sale screen shows its empty text.
        for (Object p : StubServer.state().getJSONArray("products")) {
            ((JSONObject) p).put("special", 0);
        }
        home();
        click(main.findViewById(R.id.home_hs_sale_btv));
        assertTrue(texts(top().getView()).contains("今天还有没特价商品哟"));
    }

    /** On the results, a typed quantity is where add counts on from; the ticked filter tab, tapped again, unticks. */
    @Test
    public void resultsAddCountsOnFromTypedQuantityAndFilterTabUnticks() {
        home();
        search("土豆");
        ViewGroup bar = main.findViewById(R.id.titbar_selector_group);
        // The first filter tab ticks when tapped and opens its drop-down; tapped again, it
        // unticks. The drop-down is then dismissed by hand.
        click(bar.getChildAt(0).findViewById(R.id.title_selector_item_ll));
        assertTrue(((CheckBox) bar.getChildAt(0).findViewById(R.id.title_selector_item_cb)).isChecked());
        click(bar.getChildAt(0).findViewById(R.id.title_selector_item_ll));
        assertFalse(((CheckBox) bar.getChildAt(0).findViewById(R.id.title_selector_item_cb)).isChecked());
        popup().dismiss();

        // Add counts on from the typed 3 to 4. Confirming then writes 4 for 501, so the typed
        // quantity replaces the 2 held and is not added to it.
        EditQuantityView first = quantities().get(0);
        first.getQuantityEt().setText("3");
        AppDriver.settle(200);
        click(first.getAddBtv());
        assertEquals("4", first.getQuantityText());
        click(main.findViewById(R.id.scv_confirm_btv));
        assertEquals(4, cartQuantity(501)); // 土豆, 2 in the cart before
    }

    /**
     * Pulled down by hand and let go, the category list asks for page 0 once, its header opening from where it was let
     * go; a tap while it refreshes, or a pull with no network, asks for nothing.
     */
    @Test
    public void categoryPullToRefreshByHand() throws Exception {
        home();
        ((RadioButton) main.findViewById(R.id.home_tab_classification_rb)).setChecked(true);
        AppDriver.settle(2500);
        RefreshListView content = (RefreshListView) all(tab().getView(), R.id.refresh_listView_rlv).get(0);
        // The list's first child is its header, hidden behind a top padding whose value is kept
        // for the checks below.
        View header = content.getChildAt(0);
        int hidden = header.getPaddingTop();
        TaskerExecutor requests = TaskerExecutor.getInstance();
        // holdRequests fills every request thread, so the refresh request stays queued and the
        // queue size can be read.
        CountDownLatch open = holdRequests();
        try {
            ShadowChoreographer.setPaused(true); // the frames come only as the clock runs
            // The finger lets go 40 px past the header showing whole. After 50 ms of frames the
            // header has started closing from there, so its padding is at most 40.
            pull(content, 40, hidden);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue("header at " + header.getPaddingTop(), header.getPaddingTop() <= 40);
            // A tap while refreshing must not queue a second request, so exactly one is waiting.
            touch(content, MotionEvent.ACTION_DOWN, 100);
            touch(content, MotionEvent.ACTION_UP, 100);
            assertEquals(1, requests.getQueue().size());
        } finally {
            // The latch opens and frames resume in finally, so a failing assert does not leave
            // threads blocked or the choreographer paused.
            open.countDown();
            ShadowChoreographer.setPaused(false);
        }
        AppDriver.settleRequests();
        AppDriver.settle(500);
        // Once the request completes, the header is back to its hidden padding.
        assertEquals(hidden, header.getPaddingTop());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, a pull queues no request and the header hides again.
        shadowOf(cm).setActiveNetworkInfo(null);
        open = holdRequests();
        try {
            pull(content, 40, hidden);
            assertEquals(0, requests.getQueue().size());
        } finally {
            open.countDown();
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        AppDriver.settleRequests();
        AppDriver.settle(500);
        assertEquals(hidden, header.getPaddingTop());
    }

    // ------------------------------------------------------------------ helpers

    private void home() {
        // Logs in and lets the home screen settle for 1.5 s.
        main = AppDriver.loginToHome(PHONE, "123456");
        AppDriver.settle(1500);
    }

    /** The screen in MainActivity's content area. */
    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    /** The screen of the home tab bar's content area. */
    private Fragment tab() {
        return main.getSupportFragmentManager().findFragmentById(R.id.home_content_fl);
    }

    private boolean loadingShown() {
        // Any LoadingDialog among MainActivity's fragments counts as shown.
        return main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoadingDialog);
    }

    private DialogFragment coopen() {
        // The opening advert is a DialogFragment among the home tab's child fragments, tagged
        // CoopenActivity. This returns null when it is not there.
        return (DialogFragment) tab().getChildFragmentManager().findFragmentByTag("CoopenActivity");
    }

    private void click(View v) {
        // performClick returns false when the view has no click listener, so a tap on an unwired
        // view fails here.
        assertTrue(v.performClick());
        AppDriver.settle(1500);
    }

    private static List<String> texts(View v) {
        return AppDriver.texts(v);
    }

    private static void shows(View v, String... expected) {
        // Expected texts minus the ones on screen, so a failure names only what is missing.
        List<String> missing = new ArrayList<>(List.of(expected));
        missing.removeAll(texts(v));
        assertTrue("not on screen: " + missing, missing.isEmpty());
    }

    private void type(EditText et, String text) {
        et.setText(text);
        // Enter is sent as a key down and up pair after the text is set. The 2.5 s settle waits
        // for the search reply.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppDriver.settle(2500);
    }

    private void search(String keyword) {
        click(main.findViewById(R.id.home_hs_search_ib));
        type(main.findViewById(R.id.spl_search_text_et), keyword);
    }

    private void openStore(String name) {
        // Switches search to shops, searches the name and opens the first matching store.
        click(main.findViewById(R.id.home_hs_search_ib));
        click(main.findViewById(R.id.spl_search_selector_tv));
        click(popup().getContentView().findViewById(R.id.stsl_shop_tv));
        type(main.findViewById(R.id.spl_search_text_et), name);
        click(all(top().getView(), R.id.ssil_root_view).get(0));
    }

    /** WelcomeActivity opened by a shared link, then MainActivity logging in (typed in, or automatic once saved). */
    private void shareThenLogin(String query) {
        // The welcome screen is started with a VIEW intent whose data carries the query.
        Activity welcome = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("daltalia://share?" + query))
                .setClassName(RuntimeEnvironment.getApplication(), "com.daltalia.main.WelcomeActivity"));
        AppDriver.waitFor("the welcome screen's end", welcome::isFinishing);
        shadowOf(welcome).getNextStartedActivity(); // the screen it starts, which leads to the main screen below
        main = (MainActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.typeLoginIfShown(main, PHONE, "123456");
        // The wait ends once the app has cleared isShare after handling the shared item.
        AppDriver.waitFor("the shared item", () -> !ShareConstant.isShare);
        AppDriver.settle(2500);
    }

    /** The texts of the dialogs on screen; a loading or advert dialog may open after the one looked for. */
    private List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        // Reads every dialog shown so far, but only those still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.addAll(texts(d.getWindow().getDecorView()));
            }
        }
        return out;
    }

    private PopupWindow popup() {
        // The most recent popup window the application has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens filter tab's drop-down and picks an option, as a user does. */
    private void filter(int tab, int option) {
        ViewGroup bar = main.findViewById(R.id.titbar_selector_group);
        click(bar.getChildAt(tab).findViewById(R.id.title_selector_item_ll));
        ListView options = popup().getContentView().findViewById(R.id.listview);
        // The option's view is built from the adapter and passed with the option index as both
        // position and id.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        AppDriver.settle(2500);
    }

    /** The product codes of the rows on screen. */
    private List<String> codes() {
        List<String> out = new ArrayList<>();
        for (String t : texts(top().getView())) {
            // Rows are recognised by the prefix of their code text.
            if (t.startsWith("商品编码 : ")) {
                out.add(t);
            }
        }
        return out;
    }

    private List<EditQuantityView> quantities() {
        // Every EditQuantityView in the screen on show, in depth-first tree order.
        return all(top().getView(), EditQuantityView.class);
    }

    /** Scrolls a list to its end, as a fling does, which asks for the next page. */
    private void loadMore(RefreshListView list) {
        // Selecting the last row scrolls to the end. The idle scroll state is then sent by hand,
        // since no fling took place, and the 2 s settle waits for the next page.
        list.setSelection(list.getCount() - 1);
        AppDriver.settle(300);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppDriver.settle(2000);
    }

    /** Keeps the app's request threads busy until the latch opens, so that the requests the app sends wait in the queue. */
    private static CountDownLatch holdRequests() throws InterruptedException {
        // Requests already pending finish first, so the tasks below take every thread.
        AppDriver.settleRequests();
        CountDownLatch open = new CountDownLatch(1);
        TaskerExecutor requests = TaskerExecutor.getInstance();
        // One task per allowed thread. Each counts busy down when it starts, then waits on open.
        CountDownLatch busy = new CountDownLatch(requests.getMaximumPoolSize());
        for (int i = 0; i < requests.getMaximumPoolSize(); i++) {
            requests.execute(() -> {
                busy.countDown();
                try {
                    open.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        // Returns only once every task is running, so each thread is held and requests sent
        // meanwhile wait in the queue.
        busy.await();
        return open;
    }

    /** A finger pulls a list down until its header (hidden by the top padding hidden) is by pixels past showing whole, and lets go. */
    private static void pull(RefreshListView list, int by, int hidden) {
        // The finger moves from y 10 to 10 - hidden + by. With hidden at -100 and by 40, it moves
        // to 150, a drag of 140 px.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10 - hidden + by);
        touch(list, MotionEvent.ACTION_UP, 10 - hidden + by);
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, x is fixed at 20 and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
        // onTouchEvent is called directly, skipping dispatch and any parent that could intercept.
        v.onTouchEvent(event);
        // The event is returned to its pool once the view has handled it.
        event.recycle();
    }

    /** Data rows of a refresh list (its header and footer left out). */
    private static int rows(ListView list) {
        // The adapter count minus 2 for the header and footer; an adapter of 12 means 10 data
        // rows.
        return list.getAdapter().getCount() - 2;
    }

    private int cartQuantity(int supplyProductId) {
        for (Object o : StubServer.cart(PHONE)) {
            if (((JSONObject) o).getIntValue("supplyProductId") == supplyProductId) {
                return ((JSONObject) o).getIntValue("quantity");
            }
        }
        // 0 when the product has no line in the server's cart.
        return 0;
    }

    private List<Integer> cartProducts() {
        List<Integer> out = new ArrayList<>();
        for (Object o : StubServer.cart(PHONE)) {
            out.add(((JSONObject) o).getIntValue("supplyProductId"));
        }
        // Sorted, so the order of the cart lines does not affect comparisons.
        out.sort(null);
        return out;
    }

    private static JSONArray collections() {
        JSONArray out = new JSONArray();
        for (Object o : StubServer.state().getJSONArray("collections")) {
            // Only collections of retail store 7 are counted, the store id this file's other data
            // uses.
            if (((JSONObject) o).getIntValue("retailStoreId") == 7) {
                out.add(o);
            }
        }
        return out;
    }

    /** The view on screen showing this text. */
    private static View text(View root, String text) {
        return all(root, android.widget.TextView.class).stream()
                .filter(v -> v.isShown() && text.equals(v.getText().toString())).findFirst().get();
    }

    /** The list row that holds a view. */
    private static View row(View v) {
        // Climbs parents until the view whose parent is a ListView.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The page a ViewPager shows now. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on show is the child whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, v -> type.isInstance(v), out);
        return out;
    }

    private static <T extends View> List<T> all(View root, int id) {
        List<T> out = new ArrayList<>();
        collect(root, v -> v.getId() == id, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View v, java.util.function.Predicate<View> match, List<T> out) {
        // Matches are added in depth-first order, the root first, so index 0 is the first match
        // met in the tree.
        if (match.test(v)) {
            out.add((T) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), match, out);
            }
        }
    }

    /** Eleven copies of the store 李记水果 (李记分店0-10) in the server's stores: with them, a search for 李记 has two pages. */
    private static JSONArray elevenMoreLijiStores() {
        JSONArray stores = StubServer.state().getJSONArray("supplyStores");
        for (int i = 0; i < 11; i++) {
            // Each copy of stores[1] is made by a JSON round trip, with an id from 100 and its own
            // name. Because copies are made now, later edits to stores[1], such as its blacklist,
            // do not reach them.
            JSONObject s = JSON.parseObject(stores.getJSONObject(1).toJSONString());
            s.put("supplyStoreId", 100 + i);
            s.put("name", "李记分店" + i);
            stores.add(s);
        }
        return stores;
    }
}
