/*
 * Hosts the app's main screen: it inflates main_layout, puts a UserLogin fragment into
 * main_content_fl, and sends push-notification launches to message fragments when a token is
 * stored. initData stores a static weak reference that other code reads through getMainActivity.
 * appInit then builds the shared image loader and decodes the placeholder bitmaps that the getters
 * hand out. Back presses go first to a PlaceOrderResult fragment, then to the registered
 * ActivityBackCallback, then to a two-press exit check. onDestroy clears the static reference,
 * stops background work and ends the process.
 */
package com.daltalia.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.daltalia.distributors.R;
import com.daltalia.fragment.other.ShowContentHTML;
import com.daltalia.fragment.personal_center.message.OrderMsg;
import com.daltalia.fragment.personal_center.message.SystemMsg;
import com.daltalia.fragment.shoppingcard.PlaceOrderResult;
import com.daltalia.fragment.user.UserLogin;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UserDataUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cynovio.base.ActivityCollector;
import com.cynovio.base.BaseApplication;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.bitmaploader.bitmap.LoaderInterface;
import com.cynovio.interfaces.ActivityBackCallback;
import com.cynovio.json.TaskerExecutor;
import com.cynovio.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity implements ShowContentHTML.FragmentInteraction {
    public static final String TAG = "MainActivity";
    /**
     * Set through setCallback and checked on each back press; null means nothing intercepts back.
     */
    private volatile ActivityBackCallback callback;
    /**
     * Static so getMainActivity works from any class, weak so this field alone does not keep a
     * destroyed activity alive; set in initData, cleared in onDestroy.
     */
    private static WeakReference<MainActivity> mWeakMainActivity; // 主UI
    public static String shopCarCount = "0";
    private Bitmap guidBitmap;
    private LoaderInterface mBitmapLoader; // 缓存工具接口
    private Bitmap mCommodityDetailBitamp;
    private Bitmap advBitmap;
    private Bitmap mProdctBitmap;
    private Bitmap mHomeHotBitmap;

    @Override
    public View initView(Bundle savedInstanceState) {
        return View.inflate(this, R.layout.main_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // From here on getMainActivity returns this instance; a newly created MainActivity
        // overwrites it.
        mWeakMainActivity = new WeakReference<MainActivity>(this);
        appInit();

        setSystemBarTint();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fl, new
                UserLogin()).commit();

        //处理极光消息跳转
        Bundle bundle = getIntent().getExtras();
        // The push payload's "title" extra picks the target screen, and it is followed only when a
        // non-empty token is stored. Example: title "订单消息" with a token opens OrderMsg over the
        // login fragment; without a token the login screen stays.
        if (bundle != null) {
            String msgType = bundle.getString("title");
            if (!TextUtils.isEmpty(msgType)) {  //有服务器消息推送
                if (!TextUtils.isEmpty(UserDataUtils.getToken())) {//已登录
                    jpushSkip(msgType);
                }
            }
        }
    }

    private void setSystemBarTint() {
        SystemBarTintManager tintManager = new SystemBarTintManager(MainActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        tintManager.setNavigationBarTintResource(com.ericssonlabs.R.color.transparent);
    }

    /**
     * An existing instance that gets a new intent reinstalls the login fragment, but the new
     * intent's extras are not read, so push routing happens only in initData.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setSystemBarTint();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fl, new
                UserLogin()).commit();
    }

    /**
     * The two message titles open SystemMsg or OrderMsg; "2", "3" and any other title leave the
     * current screen unchanged.
     */
    public void jpushSkip(String msgtype) {
        switch (msgtype) {
            case "系统消息":
                FragmentUtil.replace(MainActivity.this, new SystemMsg(null), true);
                break;
            case "订单消息":
                FragmentUtil.replace(MainActivity.this, new OrderMsg(null), true);
                break;
            case "3":
                break;
            case "2":
                break;
        }
    }

    /**
     * The datas map is not put into the intent, so the started activity receives no extras from
     * it.
     */
    public static void actionStart(Context context, Map<String, ?> datas) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Content passed back by ShowContentHTML is ignored here.
     */
    @Override
    public void process(String content) {

    }

    /**
     * 获取主UI
     */
    public static synchronized MainActivity getMainActivity() {
        // Returns null before initData, after onDestroy, or once the activity has been collected,
        // so callers must null-check.
        MainActivity activity = null;
        if (mWeakMainActivity != null) {
            activity = mWeakMainActivity.get();
        }
        return activity;
    }

    /**
     * 程序初始化
     */
    private final void appInit() {
        // Analytics setup: normal scenario type, automatic per-activity duration tracking off, and
        // a 5000 ms (5 s) window in which a return to the app counts as the same session.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setSessionContinueMillis(5000);

        // 初始化缓存工具 主要下载并缓存网络图片
        mBitmapLoader = BitmapLoader.getInstance(getApplicationContext(), new File((BaseApplication
                .getApplication().getExternalCacheDir() == null ? BaseApplication
                .getApplication().getCacheDir() : BaseApplication.getApplication()
                .getExternalCacheDir()), "bitmap"), 0);
        // The loader above caches under a "bitmap" folder in the external cache dir, or in the
        // internal cache dir when the external one is null. This line prints one disk-cache lookup
        // to standard output.
        System.out.println("---------------<< "
                + mBitmapLoader.getBitmapDiskLruCache().get("62bbc057232c0f8cb72821b6941c6220", 0, 0));

        // Each placeholder is decoded once, and the getters return these same Bitmap objects to
        // every caller.
        guidBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_1080_500);
        advBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_1080_380);
        mProdctBitmap = BitmapFactory.decodeResource(getResources(), com.ericssonlabs.R.drawable.default_140_140);
        mHomeHotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_200_200);
        mCommodityDetailBitamp = BitmapFactory.decodeResource(getResources(), R.drawable.default_1080_860);
    }

    /**
     * 获取网络图片加载工具
     */
    @Override
    public LoaderInterface getBitmapLoader() {
        // Null until appInit runs inside initData.
        return mBitmapLoader;
    }

    @Override
    public Bitmap getProdctBitmap() {
        return mProdctBitmap;
    }

    /**
     * 获取广告图片加载未加载前的默认图片
     */
    public Bitmap getAdvBitmap() {
        return advBitmap;
    }

    public Bitmap getHomeHotBitmap() {
        return mHomeHotBitmap;
    }

    public Bitmap getCommodityDetailBitamp() {
        return mCommodityDetailBitamp;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A PlaceOrderResult fragment gets the event. The method then returns false without
            // calling super.onKeyDown, so the activity's default back handling does not start and
            // the callback and exit check are skipped.
            Fragment fl = getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
            if (fl instanceof PlaceOrderResult) {
                ((PlaceOrderResult) fl).onKeyDown(keyCode, event);
                return false;
            }
            // A callback returning true consumes back; otherwise exitApp decides, and when it
            // returns false super handles the key, which can pop the fragment back stack.
            if (callback != null && callback.onKeyBackDown(keyCode, event)) return true;
            if (exitApp()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出应用程序
     */

    private boolean exitApp() {
        // Acts only when the fragment back stack is empty; otherwise it returns isExit unchanged.
        // The first press sets isExit, shows the hint and returns true. A second press within 2000
        // ms finishes all activities and ends the process.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (!isExit) {
                isExit = true;
                ToastUtil.shortToast(MainActivity.this, "再按一次退出");
                // Clearing isExit after 2000 ms gives the user two seconds for the second press.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                ActivityCollector.finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
        return isExit;
    }

    @Override
    public void setCallback(ActivityBackCallback callback) {
        // Replaces any earlier callback; passing null stops interception.
        this.callback = callback;
    }

    public Bitmap getGuidImgButton() {
        return guidBitmap;
    }

    /**
     * The push and analytics libraries are told about each resume, and onPause mirrors the same
     * order, so they can track foreground time.
     */
    @Override
    protected void onResume() {
        /**
         * 极光Jpush
         */
        JPushInterface.onResume(this);
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the social-share library gets the outcome of screens it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared first so getMainActivity returns null during teardown.
        // Then image tasks are cancelled, all activities are finished, the executor is shut down
        // at once and analytics is notified before the process is killed.
        mWeakMainActivity = null;
        mBitmapLoader.cancelAllTasks();
        ActivityCollector.finishAllActivity();
        TaskerExecutor.getInstance().shutdownNow();
        MobclickAgent.onKillProcess(this);
        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
