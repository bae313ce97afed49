package com.daltalia.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.encryption.MD5;
import com.cynovio.utils.ConfigUtils;
import com.daltalia.AppDriver;
import com.daltalia.dialog.AppUpdating;
import com.daltalia.dialog.GeneralHintDialog;
import com.daltalia.dialog.ImmediatelyLogin;
import com.daltalia.dialog.UserLogoutDialog;
import com.daltalia.dialog.UserPerfectDialog;
import com.daltalia.dialog.VersionUpdateDialog;
import com.daltalia.distributors.R;
import com.daltalia.fragment.home.HomeFragment;
import com.daltalia.fragment.home.MainFragment;
import com.daltalia.fragment.user.UserLogin;
import com.daltalia.fragment.user.UserMarket;
import com.daltalia.fragment.user.UserRegister;
import com.daltalia.main.AdvertActivity;
import com.daltalia.main.ExampleApplication;
import com.daltalia.main.MainActivity;
import com.daltalia.main.RNtoAndroid;
import com.daltalia.main.UserPerfectInfoActivity;
import com.daltalia.model.BusinessCircleModel;
import com.daltalia.server.StubServer;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UserDataUtils;
import com.facebook.react.ReactActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: start-up and account, end to end (J01-J03, J06-J14 with J16, J52, J53, J61). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String PHONE = "13800000001";
    private Context app;

    @Before
    public void setUp() {
        AppDriver.startServer();
        app = RuntimeEnvironment.getApplication();
        // UserDataUtils and UserLogin hold static state that outlives a test. These calls reset
        // the token, the saved phone and password, the auto-login switch and the register flag, so
        // that nothing left by one test can log the next one in.
        UserDataUtils.setToken(null);
        UserDataUtils.setUserName(app, "");
        UserDataUtils.setPassword(app, "");
        UserLogin.setAutoLoging(true);
        UserLogin.isRegister = false;
        // This also runs before each test, so a test starts with no UserLogoutDialog pending,
        // whatever ran earlier in the same process.
        closeLogoutDialog();
    }

    /** A UserLogoutDialog started but never shown (by a test that left it) lets no other one start: close it. */
    @After
    public void closeLogoutDialog() {
        // setup followed by destroy takes a UserLogoutDialog through its whole lifecycle, so
        // whatever it still holds from an earlier start is let go.
        Robolectric.buildActivity(UserLogoutDialog.class).setup().destroy();
    }

    // ------------------------------------------------------------------ J01-J03

    @Test
    public void j01j02FirstRunGoesThroughGuideToLogin() {
        Activity welcome = AppDriver.launch(null);
        assertNotNull(welcome.findViewById(R.id.wl_img_iv));
        AppDriver.settle(1200);
        assertTrue(welcome.isFinishing());
        // The advert is fetched in the background and may arrive after the welcome screen
        // finishes, so wait until it is stored.
        AppDriver.waitFor("the advert stored", () -> "http://image.shop.example/retail/guide/splash1.jpg".equals(ConfigUtils.getString(app, "open_advert_url", null)));
        Activity guide = AppDriver.next(welcome);
        ViewPager pager = guide.findViewById(R.id.gl_guide_vp);
        // Jump to the guide's last page first, so the touch below lands on the page that ends the
        // guide.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        swipe(pager);
        assertTrue(ConfigUtils.getBoolean(app, "isOpenGuide", false));
        Activity main = AppDriver.next(guide);
        assertTrue(main instanceof MainActivity);
        assertNotNull(main.findViewById(R.id.user_login_tv));
    }

    @Test
    public void j03AdvertCountsDownToMain() {
        ConfigUtils.putBoolean(app, "isOpenGuide", true);
        // the first start fetches the advert and goes on to MainActivity; the next start shows it
        Activity first = AppDriver.launch(null);
        AppDriver.waitFor("the advert stored", () -> first.isFinishing() && ConfigUtils.getString(app, "open_advert_url", null) != null);
        // The first welcome screen's start of MainActivity is consumed here and not followed; only
        // the second launch is driven on.
        shadowOf(first).getNextStartedActivity();
        Activity welcome = AppDriver.launch(null);
        AppDriver.settle(1200);
        Activity advert = AppDriver.next(welcome);
        TextView time = advert.findViewById(R.id.al_time_and_skip_tv);
        // The label is read one second after the advert opens, and the expected text shows four
        // seconds left, so the countdown starts at five and drops by one each second.
        AppDriver.settle(1000);
        assertEquals("4s 跳过", time.getText().toString());
        // the stored advert image, fetched from the image host (the stub's 64 px PNG), not the default
        assertEquals(64, ((BitmapDrawable) advert.findViewById(R.id.al_advert_iv).getBackground()).getBitmap().getWidth());
        // Five more seconds covers the four that remain, with a margin, so the move to
        // MainActivity comes from the countdown running out.
        AppDriver.settle(5000);
        assertTrue(AppDriver.next(advert) instanceof MainActivity);
    }

    @Test
    public void startUpBranches() {
        // no advert on the server: the guide seen, straight to MainActivity
        ConfigUtils.putBoolean(app, "isOpenGuide", true);
        // Only entries with type 1 are removed; the others stay.
        StubServer.state().getJSONArray("ads").removeIf(o -> ((JSONObject) o).getIntValue("type") == 1);
        Activity welcome = AppDriver.launch(null);
        AppDriver.settle(1200);
        assertTrue(AppDriver.next(welcome) instanceof MainActivity);
        AppDriver.waitFor("the advert cleared", () -> "".equals(ConfigUtils.getString(app, "open_advert_url", null)));
        // an advert stored: skip opens MainActivity at once
        ConfigUtils.putString(app, "open_advert_url", "http://image.shop.example/retail/guide/splash1.jpg");
        // the shared image loader's tasks cancelled (as MainActivity's end does): it still loads the advert
        BitmapLoader.getInstance(app, app.getCacheDir(), 0).cancelAllTasks();
        Activity advert = AppDriver.start(new Intent(app, AdvertActivity.class));
        AppDriver.waitFor("the advert image", () -> advert.findViewById(R.id.al_advert_iv).getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) advert.findViewById(R.id.al_advert_iv).getBackground()).getBitmap().getWidth() == 64);
        advert.findViewById(R.id.al_time_and_skip_tv).performClick();
        // No settle time is given, so MainActivity must come from the skip click and not from the
        // countdown.
        AppDriver.settle(0);
        assertTrue(AppDriver.next(advert) instanceof MainActivity);
    }

    // ------------------------------------------------------------------ J06

    @Test
    public void j06ExpiredSessionAsksToLogInAgain() {
        ActivityController<MainActivity> c = mainController();
        MainActivity main = login(c.get(), PHONE, "123456");
        // The app keeps its token while the server no longer knows it, so the next request meets
        // an unknown session.
        StubServer.reset(); // the server forgets the session
        mine(main, R.id.ml_base_info_tv);
        assertEquals("无效令牌, 请重新登录", logoutDialogLogin(c));
        // the login screen, which logs in again by itself
        assertTrue(top(main) instanceof UserLogin);
        String old = UserDataUtils.getToken();
        AppDriver.waitFor("the home screen", () -> main.findViewById(R.id.home_radio_group_rg) != null);
        // A different token proves a new login took place, rather than the old session being
        // reused.
        assertNotEquals(old, UserDataUtils.getToken());
    }

    @Test
    public void notLoggedInClearsThePasswordAndStaysOnLogin() {
        ActivityController<MainActivity> c = mainController();
        MainActivity main = login(c.get(), PHONE, "123456");
        // Only the token is cleared; the server still knows the user.
        UserDataUtils.setToken(null); // the session lost, as after the process was killed
        mine(main, R.id.ml_base_info_tv);
        assertEquals("您没有登录, 请重新登录", logoutDialogLogin(c));
        AppDriver.settle(800);
        assertTrue(top(main) instanceof UserLogin);
        // After this refusal, the password field on the login screen is emptied.
        assertEquals("", text(main.getWindow().getDecorView(), R.id.user_login_user_passwd_et));
    }

    @Test
    public void j06MaintenanceShowsAppUpdating() {
        StubServer.state().put("maintenanceUntil", "2030-01-01 06:00");
        MainActivity main = typeLogin(PHONE, "123456");
        AppDriver.settle(500);
        DialogFragment updating = dialog(main, AppUpdating.class);
        assertEquals("维护时间至2030-01-01 06:00结束", ((TextView) updating.getView().findViewById(R.id.apl_time_tv)).getText().toString());
        // While in maintenance, the home screen is never shown.
        assertNull(main.findViewById(R.id.home_radio_group_rg));
    }

    // ------------------------------------------------------------------ J07

    @Test
    public void j07LogInAndAutoLoginAtNextStart() {
        MainActivity main = AppDriver.loginToHome(PHONE, "123456");
        assertTrue(((RadioButton) main.findViewById(R.id.home_tab_home_rb)).isChecked());
        assertTrue(top(main) instanceof HomeFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_content_fl) instanceof MainFragment);
        // the server's hot-fix bundle is not newer: nothing is downloaded
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // Only the token is dropped. The phone and password saved by this login stay, and the new
        // MainActivity logs in with them.
        UserDataUtils.setToken(null);
        MainActivity next = (MainActivity) AppDriver.start(new Intent(app, MainActivity.class));
        AppDriver.waitFor("auto-login", () -> next.findViewById(R.id.home_radio_group_rg) != null);
    }

    @Test
    public void loginRefusals() {
        MainActivity main = (MainActivity) AppDriver.start(new Intent(app, MainActivity.class));
        type(main, R.id.user_login_user_phone_et, "");
        type(main, R.id.user_login_user_passwd_et, "123456");
        main.findViewById(R.id.user_login_tv).performClick();
        AppDriver.settle(300);
        assertEquals(main.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        type(main, R.id.user_login_user_phone_et, PHONE);
        type(main, R.id.user_login_user_passwd_et, "");
        main.findViewById(R.id.user_login_tv).performClick();
        AppDriver.settle(300);
        assertEquals(main.getString(R.string.input_passwd), ShadowToast.getTextOfLatestToast());
        type(main, R.id.user_login_user_passwd_et, "999999");
        main.findViewById(R.id.user_login_tv).performClick();
        AppDriver.settle(500);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(main.findViewById(R.id.user_login_tv));
        assertNull(main.findViewById(R.id.home_radio_group_rg));
    }

    @Test
    public void failedRequestsAfterTheLoginAreReported() throws Exception {
        // the store's data can't be fetched: the login ends with the network error, on the login screen
        MainActivity main;
        // Every request to this API fails while the try block is open. settleRequests runs inside
        // it so the failing answer is in place when the login's request is served; after the
        // block, the normal stub answers again.
        try (AutoCloseable down = AppDriver.answer("store/app_fetchStoreInfo.do", r -> { throw new IllegalStateException("down"); })) {
            main = typeLogin(PHONE, "123456");
            AppDriver.settleRequests();
        }
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNotNull(main.findViewById(R.id.user_login_tv));
        assertNull(main.findViewById(R.id.home_radio_group_rg));
        // the hot-fix data can't be fetched: the home screen all the same
        try (AutoCloseable down = AppDriver.answer("other/app_getPageInfo.do", r -> { throw new IllegalStateException("down"); })) {
            main.findViewById(R.id.user_login_tv).performClick();
            AppDriver.waitFor("the home screen", () -> main.findViewById(R.id.home_radio_group_rg) != null);
        }
    }

    // ------------------------------------------------------------------ J08

    @Test
    public void j08NewerVersionAtLoginLaterIsRemembered() {
        // The part before '#' is shown in the title: "2.0#2" gives "v2.0".
        StubServer.state().getJSONObject("version").put("version", "2.0#2");
        MainActivity main = typeLogin(PHONE, "123456");
        AppDriver.settle(500);
        DialogFragment update = dialog(main, VersionUpdateDialog.class);
        assertEquals("版本更新v2.0", text(update.getView(), R.id.vudl_title_tv));
        update.getView().findViewById(R.id.vudl_no_update_btv).performClick();
        AppDriver.waitFor("the home screen", () -> main.findViewById(R.id.home_radio_group_rg) != null);
        // the next login goes straight on
        UserDataUtils.setToken(null);
        MainActivity next = (MainActivity) AppDriver.start(new Intent(app, MainActivity.class));
        AppDriver.waitFor("auto-login", () -> next.findViewById(R.id.home_radio_group_rg) != null);
        // The version turned down once is not offered again at the next login.
        assertNull(dialog(next, VersionUpdateDialog.class));
    }

    @Test
    public void j08ForcedUpdateDownloadsTheApk() throws Exception {
        JSONObject v = StubServer.state().getJSONObject("version");
        v.put("version", "2.0#2");
        v.put("forceUpdate", "true");
        MainActivity main = typeLogin(PHONE, "123456");
        AppDriver.settle(500);
        DialogFragment update = dialog(main, VersionUpdateDialog.class);
        // With forceUpdate set, the "no update" button is hidden, so the user cannot carry on
        // without updating.
        assertEquals(View.GONE, update.getView().findViewById(R.id.vudl_no_update_btv).getVisibility());
        update.getView().findViewById(R.id.vudl_update_btv).performClick();
        assertEquals("正在更新", text(update.getView(), R.id.vudl_title_tv));
        File apk = new File(app.getExternalCacheDir(), "distributors.apk");
        // The download runs in the background and may end with either toast. The wait accepts both
        // so the file can be checked before the result is asserted.
        AppDriver.waitFor("the download", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()) || "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        try (ZipFile zip = new ZipFile(apk)) { // the server's stand-in APK, whole
            // The entry's content is compared in full, which shows the whole file was downloaded.
            assertEquals("2.0#2", new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8"));
        }
        // the stand-in APK is not signed as the app: the signature check refuses it
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(main.findViewById(R.id.home_radio_group_rg));
    }

    @Test
    public void j08CheckFromSetting() {
        MainActivity main = AppDriver.loginToHome(PHONE, "123456");
        mine(main, R.id.ml_setting_btn);
        main.findViewById(R.id.sl_chech_updata_rl).performClick();
        AppDriver.settle(500);
        assertEquals("当前已经是最新版本了", ShadowToast.getTextOfLatestToast());
        StubServer.state().getJSONObject("version").put("version", "2.0#2");
        main.findViewById(R.id.sl_chech_updata_rl).performClick();
        AppDriver.settle(500);
        DialogFragment update = dialog(main, VersionUpdateDialog.class);
        assertEquals("版本更新v2.0", text(update.getView(), R.id.vudl_title_tv));
    }

    // ------------------------------------------------------------------ J09

    @Test
    public void j09HotFixIsDownloadedAndUnzipped() throws Exception {
        StubServer.state().getJSONObject("hotfix").put("version", "1.0.1");
        MainActivity main = typeLogin(PHONE, "123456");
        AppDriver.settle(500);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request means the newer hot-fix version triggered a single download.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        // on mobile data too, not only on WiFi
        assertEquals(DownloadManager.Request.NETWORK_MOBILE, shadowOf(request).getAllowedNetworkTypes() & DownloadManager.Request.NETWORK_MOBILE);
        // the download manager's part: fetch the zip to the requested place and tell the app
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), in.readAllBytes());
        }
        // The broadcast carries the request's own id; a receiver that matches on the id would
        // ignore any other.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        AppDriver.waitFor("the home screen", () -> main.findViewById(R.id.home_radio_group_rg) != null);
        assertEquals("// 热更新包(测试)", new String(Files.readAllBytes(new File(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix, "index.android.bundle").toPath()), "UTF-8"));
        // The stored version file holds exactly the server's hot-fix version, with nothing around
        // it.
        assertEquals("1.0.1", new String(Files.readAllBytes(new File(ExampleApplication.JS_BUNDLE_REACT_UPDATE_PATH_hotfix_version).toPath())));
    }

    // ------------------------------------------------------------------ J10

    @Test
    public void j10RegisterThenLoginScreenLogsInByItself() throws Exception {
        ActivityController<MainActivity> c = mainController();
        MainActivity main = c.get();
        main.findViewById(R.id.user_login_register_tv).performClick();
        // MainActivity is paused and stopped, as the system does when the register screen covers
        // it. The restart and resume below are what bring the login screen back to the front so it
        // can log in with the saved details.
        c.pause().stop();
        ReactActivity register = (ReactActivity) AppDriver.next(main);
        assertTrue(AppDriver.texts(register.getWindow().getDecorView()).toString().contains("hnDistribution_h5"));
        assertTrue(AppDriver.texts(register.getWindow().getDecorView()).toString().contains("regist"));
        // the JS: code, password hash from the bridge, the server's registration, then the bridge again
        RNtoAndroid bridge = register.getReactInstanceManager().getCurrentReactContext().getNativeModule(RNtoAndroid.class);
        // The code has to be requested first: StubServer.lastCode reads the code this request
        // generates.
        post("app_createcode.do", "username=13800000009&type=1&codeType=1");
        String[] hash = new String[1];
        // The value from the callback is used on the next line, so this relies on the callback
        // running before the bridge call returns. Only the part before "###" is sent as the
        // password; for example, "abc###def" sends "abc".
        bridge.RNToDealPasswordAndDeviceNumber("654321", args -> hash[0] = (String) args[0]);
        post("user/app_add.do", "{\"username\":\"13800000009\",\"validateCode\":\"" + StubServer.lastCode("13800000009")
                + "\",\"password\":\"" + hash[0].split("###")[0] + "\",\"deviceType\":0,\"marketName\":\"广州\"}");
        String[] saved = new String[1];
        // The callback's result is a string, and "true" means the phone and password were saved
        // for the login screen to use.
        bridge.saveUserNameAndPassWord("13800000009", "654321", args -> saved[0] = (String) args[0]);
        assertEquals("true", saved[0]);
        bridge.RNToPop();
        assertTrue(register.isFinishing());
        c.restart().resume();
        AppDriver.waitFor("the home screen", () -> main.findViewById(R.id.home_radio_group_rg) != null);
    }

    // ------------------------------------------------------------------ J11, J14 (screens that nothing opens yet)

    @Test
    public void j11RegisterShowsThePasswordsAsText() {
        MainActivity main = (MainActivity) AppDriver.start(new Intent(app, MainActivity.class));
        FragmentUtil.replace(main, new UserRegister(), true);
        AppDriver.settle(300);
        int[][] fields = {{R.id.url_visual_cb, R.id.user_register_user_passwd_et}, {R.id.url_visual_cb_again, R.id.user_register_user_passwd_et_again}};
        for (int[] f : fields) {
            CheckBox box = main.findViewById(f[0]);
            box.setChecked(true);
            box.setChecked(false);
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) main.findViewById(f[1])).getInputType());
        }
    }

    @Test
    public void j14MarketsLoadMoreAfterAFailureAndSurviveProcessRestore() throws Exception {
        // 13 markets: two pages; the second can't be fetched at first
        JSONArray markets = StubServer.state().getJSONArray("districts").getJSONObject(0).getJSONArray("areas").getJSONObject(1).getJSONArray("markets");
        for (int i = 1; i <= 10; i++) {
            markets.add(new JSONObject().fluentPut("retailMarketId", 100 + i).fluentPut("name", "新市场" + i).fluentPut("fullAddress", "").fluentPut("initial", "X"));
        }
        ActivityController<MainActivity> c = mainController();
        MainActivity main = login(c.get(), PHONE, "123456");
        UserMarket market = new UserMarket(m -> { });
        FragmentUtil.replace(main, market, true);
        AppDriver.settle(300);
        AppDriver.settleRequests();
        assertEquals(10, marketNames(main).size());
        try (AutoCloseable down = AppDriver.answer("store/app_retailMarketList.do", r -> { throw new IllegalStateException("down"); })) {
            market.onLoadingMore(0);
            AppDriver.settleRequests();
        }
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // A failed page neither adds nor clears rows; the first ten stay.
        assertEquals(10, marketNames(main).size());
        // the next load-more asks for the second page again
        market.onLoadingMore(0);
        AppDriver.settleRequests();
        // The list of names is the failure message, so a miss shows what was actually on screen.
        assertTrue(marketNames(main).toString(), marketNames(main).containsAll(List.of("新市场8", "新市场9", "新市场10")));
        // the system re-creates the activity from its saved state (as after the process was ended): the market list
        // is restored in the back stack, under the login screen that MainActivity puts up and that logs in by itself
        MainActivity restored = AppDriver.restore(c).get();
        AppDriver.waitFor("the home screen", () -> restored.findViewById(R.id.home_radio_group_rg) != null);
        Fragment again = restored.getSupportFragmentManager().findFragmentByTag("UserMarket");
        assertTrue(again instanceof UserMarket);
        // A different instance shows the fragment was re-created from the saved state, not kept.
        assertNotSame(market, again);
    }

    // ------------------------------------------------------------------ J12

    @Test
    public void j12ResetPasswordThenLogin() {
        MainActivity main = (MainActivity) AppDriver.start(new Intent(app, MainActivity.class));
        type(main, R.id.user_login_user_phone_et, PHONE);
        main.findViewById(R.id.user_login_resetpwd_tv).performClick();
        AppDriver.settle(300);
        assertEquals(PHONE, text(main.getWindow().getDecorView(), R.id.user_reset_phone_tv));
        TextView send = main.findViewById(R.id.user_reset_send_verify_tv);
        send.performClick();
        // The countdown shows 60 at once and 59 after one second; the button stays disabled while
        // it runs.
        assertEquals("60秒后重发", send.getText().toString());
        assertFalse(send.isEnabled());
        AppDriver.settle(1000);
        assertEquals("59秒后重发", send.getText().toString());
        type(main, R.id.user_reset_verify_et, StubServer.lastCode(PHONE));
        type(main, R.id.user_reset_passwd_one_et, "654321");
        type(main, R.id.user_reset_passwd_two_et, "654321");
        main.findViewById(R.id.user_reset_confirm_tv).performClick();
        AppDriver.settle(800);
        DialogFragment done = dialog(main, GeneralHintDialog.class);
        assertEquals("密码已修改成功, 点击跳转到登录页面", text(done.getView(), R.id.bhdl_msg_tv));
        // The server stores MD5.superEncryption of the password, so the expected value is computed
        // the same way.
        assertEquals(MD5.superEncryption("654321"), StubServer.state().getJSONArray("users").getJSONObject(0).getString("password"));
        // back on the login screen, which logs in with the new password by itself
        done.getView().findViewById(R.id.bhdl_confirm_btv).performClick();
        AppDriver.waitFor("the home screen", () -> main.findViewById(R.id.home_radio_group_rg) != null);
    }

    @Test
    public void resetPasswordRefusals() {
        MainActivity main = (MainActivity) AppDriver.start(new Intent(app, MainActivity.class));
        type(main, R.id.user_login_user_phone_et, PHONE);
        main.findViewById(R.id.user_login_resetpwd_tv).performClick();
        AppDriver.settle(300);
        TextView send = main.findViewById(R.id.user_reset_send_verify_tv);
        send.performClick();
        AppDriver.settle(300);
        type(main, R.id.user_reset_verify_et, StubServer.lastCode(PHONE));
        type(main, R.id.user_reset_passwd_one_et, "654321");
        type(main, R.id.user_reset_passwd_two_et, "654322");
        main.findViewById(R.id.user_reset_confirm_tv).performClick();
        // This is checked with no settle in between: the two passwords are compared before any
        // request is made.
        assertEquals(main.getString(R.string.passwd_not_fit), text(main.getWindow().getDecorView(), R.id.tips_tv));
        // The wrong code is picked so it always differs from the real one, whatever the server
        // generated.
        String wrong = StubServer.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        type(main, R.id.user_reset_verify_et, wrong);
        type(main, R.id.user_reset_passwd_two_et, "654321");
        main.findViewById(R.id.user_reset_confirm_tv).performClick();
        AppDriver.settle(500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After the refusal, the stored password is still the hash of the original one.
        assertEquals(MD5.superEncryption("123456"), StubServer.state().getJSONArray("users").getJSONObject(0).getString("password"));
        // the countdown ends after 60 seconds and the code may be asked for again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    // ------------------------------------------------------------------ J13, J16

    @Test
    public void j13j16NoStoreLeadsToTheProfileForm() {
        MainActivity main = AppDriver.loginToHome("13800000002", "123456");
        mine(main, R.id.ml_base_info_tv);
        DialogFragment ask = dialog(main, UserPerfectDialog.class);
        assertEquals("您还没有完善店铺资料", text(ask.getView(), R.id.bodl_msg_tv));
        ask.getView().findViewById(R.id.bodl_confirm_btv).performClick();
        FragmentActivity form = (FragmentActivity) AppDriver.next(main);
        fillStoreForm(form);
        form.findViewById(R.id.user_pi_commit_btv).performClick();
        AppDriver.settle(500);
        DialogFragment done = dialog(form, GeneralHintDialog.class);
        assertEquals("提交成功", text(done.getView(), R.id.bhdl_title_tv));
        done.getView().findViewById(R.id.bhdl_confirm_btv).performClick();
        AppDriver.settle(300);
        assertTrue(form.isFinishing());
        JSONObject store = null;
        // The store is found by username. If none matches it stays null, and the first assertion
        // below throws.
        for (Object o : StubServer.state().getJSONArray("stores")) {
            if ("13800000002".equals(((JSONObject) o).getString("username"))) store = (JSONObject) o;
        }
        assertEquals("鲜果铺", store.getString("name"));
        assertEquals("李四", store.getString("owner"));
        assertEquals("5号档", store.getString("stallName"));
        assertEquals("3", store.getString("status"));
    }

    @Test
    public void storeFormChecks() {
        AppDriver.loginToHome("13800000002", "123456");
        FragmentActivity form = (FragmentActivity) AppDriver.start(new Intent(app, UserPerfectInfoActivity.class));
        View commit = form.findViewById(R.id.user_pi_commit_btv);
        // Each case has exactly one bad field, and they are checked in this order: shop name, then
        // owner, then ID card. The last case is one digit short of the valid 18-digit number.
        String[][] cases = {
            {"鲜", "李四", "440106199001011234", "请输入正确的商铺名称"},
            {"鲜果铺", "李", "440106199001011234", "请输入正确的负责人"},
            {"鲜果铺", "李四", "44010619900101123", "请输入正确的身份证号"},
        };
        for (String[] c : cases) {
            type(form, R.id.user_pi_shop_name_et, c[0]);
            type(form, R.id.user_pi_principal_et, c[1]);
            type(form, R.id.user_pi_idcard_et, c[2]);
            commit.performClick();
            assertEquals(c[3], text(form.getWindow().getDecorView(), R.id.tips_tv));
        }
        // A missing market is reported by a toast, not in the tips line like the field errors.
        type(form, R.id.user_pi_idcard_et, "440106199001011234");
        commit.performClick();
        assertEquals("请选择市场所在区域", ShadowToast.getTextOfLatestToast());
        pickMarket(form);
        type(form, R.id.user_pi_stall_name_et, "5");
        commit.performClick();
        // A one-character stall name is under the two-character minimum.
        assertEquals("请输入2-20个字符的档口名称", text(form.getWindow().getDecorView(), R.id.tips_tv));
        type(form, R.id.user_pi_stall_name_et, "5号档");
        type(form, R.id.user_pi_accountno_et, "12345");
        commit.performClick();
        assertEquals("请输入正确的支付宝帐号", text(form.getWindow().getDecorView(), R.id.tips_tv));
        AppDriver.settle(300);
        // Still one store: none of the refused forms reached the server.
        assertEquals(1, StubServer.state().getJSONArray("stores").size());
    }

    // ------------------------------------------------------------------ J52, J53, J61

    @Test
    public void j52ChangePasswordThenLoginWithIt() {
        MainActivity main = AppDriver.loginToHome(PHONE, "123456");
        mine(main, R.id.ml_account_tv);
        main.findViewById(R.id.aasl_pwd_rl).performClick();
        AppDriver.settle(300);
        // The wrong old password comes first; it must be refused before the correct one is tried.
        type(main, R.id.cpl_old_pwd_et, "111111");
        type(main, R.id.cpl_new_pwd_et, "654321");
        type(main, R.id.cpl_confirm_pwd_et, "654321");
        main.findViewById(R.id.cpl_save_et).performClick();
        AppDriver.settle(500);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // After the refusal there is no ImmediatelyLogin, which shows up only after a successful
        // change.
        assertNull(dialog(main, ImmediatelyLogin.class));
        type(main, R.id.cpl_old_pwd_et, "123456");
        main.findViewById(R.id.cpl_save_et).performClick();
        AppDriver.settle(500);
        assertEquals(MD5.superEncryption("654321"), StubServer.state().getJSONArray("users").getJSONObject(0).getString("password"));
        dialog(main, ImmediatelyLogin.class).getView().findViewById(R.id.ill_login_btv).performClick();
        AppDriver.settleRequests(); // the logout, then the login screen
        assertNull(main.findViewById(R.id.home_radio_group_rg));
        type(main, R.id.user_login_user_phone_et, PHONE);
        type(main, R.id.user_login_user_passwd_et, "654321");
        main.findViewById(R.id.user_login_tv).performClick();
        AppDriver.waitFor("the home screen", () -> main.findViewById(R.id.home_radio_group_rg) != null);
    }

    @Test
    public void j53ChangePhoneThenLoginWithIt() {
        MainActivity main = AppDriver.loginToHome(PHONE, "123456");
        mine(main, R.id.ml_account_tv);
        main.findViewById(R.id.aasl_bind_phone_rl).performClick();
        AppDriver.settle(300);
        assertEquals(PHONE, text(main.getWindow().getDecorView(), R.id.bpl_phone_tv));
        main.findViewById(R.id.bpl_change_phone_btv).performClick();
        AppDriver.settle(300);
        type(main, R.id.cpl_pwd_et, "654321");
        main.findViewById(R.id.cpl_next_btv).performClick();
        assertEquals("账户密码错误", text(main.getWindow().getDecorView(), R.id.tips_tv));
        type(main, R.id.cpl_pwd_et, "123456");
        main.findViewById(R.id.cpl_next_btv).performClick();
        AppDriver.settle(300);
        type(main, R.id.npvl_new_phone_et, "13900000009");
        main.findViewById(R.id.npvl_get_verify_code_btv).performClick();
        AppDriver.settle(300);
        type(main, R.id.npvl_verify_code_tv, StubServer.lastCode("13900000009"));
        main.findViewById(R.id.npvl_confirm_tv).performClick();
        AppDriver.settle(500);
        // Only the start is compared; the label may carry more text after the number.
        assertTrue(text(main.getWindow().getDecorView(), R.id.bpl_phone_tv).startsWith("当前手机号为13900000009"));
        // The server's first user is the account logged in here, now under the new phone.
        assertEquals("13900000009", StubServer.state().getJSONArray("users").getJSONObject(0).getString("username"));
        main.findViewById(R.id.bpl_change_phone_btv).performClick(); // "立即登录": the login screen logs in with the new phone
        AppDriver.waitFor("the home screen", () -> main.findViewById(R.id.home_radio_group_rg) != null);
    }

    @Test
    public void j61LogoutFromSettingTurnsAutoLoginOff() {
        MainActivity main = AppDriver.loginToHome(PHONE, "123456");
        mine(main, R.id.ml_setting_btn);
        main.findViewById(R.id.ml_logout_btv).performClick();
        AppDriver.settleRequests();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(main.findViewById(R.id.user_login_tv));
        assertNull(main.findViewById(R.id.home_radio_group_rg));
        // phone and password are still filled in, but nothing logs in by itself
        assertEquals(PHONE, text(main.getWindow().getDecorView(), R.id.user_login_user_phone_et));
        MainActivity next = (MainActivity) AppDriver.start(new Intent(app, MainActivity.class));
        AppDriver.settleRequests();
        assertNull(next.findViewById(R.id.home_radio_group_rg));
        assertNotNull(next.findViewById(R.id.user_login_tv));
    }

    // ------------------------------------------------------------------ rotation

    /**
     * The version and maintenance dialogs over the login screen, rebuilt by Android from the saved state (after a
     * rotation or when it restores the process), come back with their texts and work.
     */
    @Test
    public void dialogsComeBackAfterRotation() {
        UserLogin.setAutoLoging(false); // the login screens that the new activities show stay as they are
        try {
            StubServer.state().getJSONObject("version").put("version", "2.0#2");
            ActivityController<MainActivity> c = mainController();
            type(c.get(), R.id.user_login_user_phone_et, PHONE);
            type(c.get(), R.id.user_login_user_passwd_et, "123456");
            c.get().findViewById(R.id.user_login_tv).performClick();
            AppDriver.settleRequests();
            // The activity is rebuilt from its saved state, and the dialogs are looked up again in
            // the new instance.
            c = AppDriver.restore(c);
            DialogFragment update = dialog(c.get(), VersionUpdateDialog.class);
            assertEquals("版本更新v2.0", text(update.getView(), R.id.vudl_title_tv));
            assertEquals(View.VISIBLE, update.getView().findViewById(R.id.vudl_no_update_btv).getVisibility());
            File apk = new File(app.getExternalCacheDir(), "distributors.apk");
            // The old file is removed first, so a non-empty file afterwards can only come from
            // this click.
            apk.delete();
            update.getView().findViewById(R.id.vudl_update_btv).performClick(); // it still has the APK's address
            AppDriver.waitFor("the download", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(apk.length() > 0);

            AppDriver.startServer();
            StubServer.state().put("maintenanceUntil", "2030-01-01 06:00");
            c = mainController();
            type(c.get(), R.id.user_login_user_phone_et, PHONE);
            type(c.get(), R.id.user_login_user_passwd_et, "123456");
            c.get().findViewById(R.id.user_login_tv).performClick();
            AppDriver.settleRequests();
            c = AppDriver.restore(c);
            assertEquals("维护时间至2030-01-01 06:00结束", text(dialog(c.get(), AppUpdating.class).getView(), R.id.apl_time_tv));
        } finally {
            UserLogin.setAutoLoging(true);
        }
    }

    // ------------------------------------------------------------------ helpers

    private ActivityController<MainActivity> mainController() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // Lets the login screen that MainActivity puts up settle before a test types into it.
        AppDriver.settle(200);
        return c;
    }

    private static MainActivity login(MainActivity main, String phone, String password) {
        type(main, R.id.user_login_user_phone_et, phone);
        type(main, R.id.user_login_user_passwd_et, password);
        main.findViewById(R.id.user_login_tv).performClick();
        AppDriver.waitFor("the home screen", () -> main.findViewById(R.id.home_radio_group_rg) != null);
        // The extra settle lets work started by the home screen finish before the test goes on.
        AppDriver.settle(300);
        return main;
    }

    private MainActivity typeLogin(String phone, String password) {
        MainActivity main = (MainActivity) AppDriver.start(new Intent(app, MainActivity.class));
        type(main, R.id.user_login_user_phone_et, phone);
        type(main, R.id.user_login_user_passwd_et, password);
        main.findViewById(R.id.user_login_tv).performClick();
        return main;
    }

    /** The "我" tab, then one of its entries. */
    private static void mine(MainActivity main, int entry) {
        ((RadioButton) main.findViewById(R.id.home_tab_personal_rb)).setChecked(true);
        AppDriver.settle(300);
        main.findViewById(entry).performClick();
        AppDriver.settle(500);
    }

    /** The UserLogoutDialog that MainActivity started: its message; its login button, whose intent MainActivity gets. */
    private static String logoutDialogLogin(ActivityController<MainActivity> c) {
        // MainActivity does not show the dialog itself; it starts UserLogoutDialog. That started
        // intent is taken from MainActivity's shadow and built here, so the dialog receives
        // exactly the extras MainActivity sent.
        ActivityController<?> dialog = Robolectric.buildActivity(UserLogoutDialog.class, shadowOf(c.get()).getNextStartedActivity()).setup();
        // UserLogoutDialog shows its content in a Dialog, so its views are found through the
        // latest dialog's root view.
        View root = ShadowDialog.getLatestDialog().findViewById(R.id.uldl_msg_tv).getRootView();
        String msg = text(root, R.id.uldl_msg_tv);
        root.findViewById(R.id.uldl_login_tv).performClick();
        // The intent started by the dialog's login button is passed to MainActivity as a new
        // intent. Pending fragment transactions are then run, so the login screen is in place
        // before the caller checks the top fragment.
        Intent back = shadowOf(dialog.get()).getNextStartedActivity();
        // The dialog activity is closed here so that the next start of a UserLogoutDialog is not
        // blocked.
        dialog.pause().stop().destroy();
        c.newIntent(back);
        c.get().getSupportFragmentManager().executePendingTransactions();
        return msg;
    }

    private static void fillStoreForm(Activity form) {
        type(form, R.id.user_pi_shop_name_et, "鲜果铺");
        type(form, R.id.user_pi_principal_et, "李四");
        type(form, R.id.user_pi_idcard_et, "440106199001011234");
        pickMarket(form);
        type(form, R.id.user_pi_stall_name_et, "5号档");
    }

    /** The market popup: the first city, its first area, its first market. */
    private static void pickMarket(Activity form) {
        form.findViewById(R.id.user_pi_market_ll).performClick();
        AppDriver.settle(300);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.lv_address_city);
        // The first click picks the first city and the list then shows its areas; the second click
        // picks the first area.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        AppDriver.settle(300);
        ((ListView) pop.getContentView().findViewById(R.id.lv_address_market)).performItemClick(null, 0, 0);
        AppDriver.settle(100);
    }

    /**
     * ACTION_DOWN and ACTION_UP at the same point and time: a touch with no movement at all.
     */
    private static void swipe(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The market rows (not the letter headers) of the market list on screen. */
    private static List<String> marketNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        Adapter adapter = ((ListView) main.findViewById(R.id.uml_content_lv).findViewById(R.id.refresh_listView_rlv)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows with a retailMarketId of -1 are the letter headers and are skipped.
            if (adapter.getItem(i) instanceof BusinessCircleModel && ((BusinessCircleModel) adapter.getItem(i)).retailMarketId != -1) {
                names.add(((BusinessCircleModel) adapter.getItem(i)).name);
            }
        }
        return names;
    }

    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    private static DialogFragment dialog(FragmentActivity a, Class<? extends DialogFragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only added fragments count, so one already dismissed but still listed is not
            // returned. The result is null when there is none.
            if (cls.isInstance(f) && f.isAdded()) return (DialogFragment) f;
        }
        return null;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void post(String api, String body) throws Exception {
        // StubServer.start() gives the base address, and the API path is appended to it.
        HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.start() + api).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(body.getBytes("UTF-8"));
        String reply = new String(conn.getInputStream().readAllBytes(), "UTF-8");
        // The reply is the assertion message, so a refusal shows the server's answer.
        assertTrue(reply, reply.contains("\"success\":true"));
    }
}
