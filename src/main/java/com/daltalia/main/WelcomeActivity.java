/*
 * Splash screen that records share-link parameters, refreshes the launch-ad data and then sends
 * the user on. initData stores any ACTION_VIEW link query into the static ShareConstant fields,
 * sets up the bitmap loader and posts run() to the inherited handler. run() starts the ad request
 * and a one-second fade-in. When the fade ends, the activity opens the guide, the ad screen or
 * MainActivity, based on stored config values, and then finishes. Messages with code MSG_ID drive
 * a skip countdown through handleMessage. A click on the timer text, or an updata callback, zeroes
 * that countdown to leave at once.
 */
package com.daltalia.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.ShareConstant;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.other.ShowShareContentHTHL;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.utils.Tool;
import com.daltalia.utils.UserDataUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.bitmaploader.bitmap.LoaderInterface;
import com.cynovio.utils.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

/**
 * 说明:欢迎页面
 */
public class WelcomeActivity extends BaseFragmentActivity implements Animation.AnimationListener, OnBackUpdatData, View.OnClickListener {

    private ImageView mWelcomeIv;
    private TextView mTimeTv;
    private LoaderInterface mBitmapLoader;
    /**
     * Config key read in onAnimationEnd; when its stored value is false or unset, the guide screen
     * is shown instead of the main flow.
     */
    public static final String isOpenGuide = "isOpenGuide";
    public static final String FLUSH_ADV_DATA = "flush_adv_data";
    private boolean isShowFlushAd = false;

    /**
     * Code of the countdown messages; onDestroy and advDispose remove only messages with this
     * code.
     */
    private final int MSG_ID = 0x123;

    @Override
    public View initView(Bundle savedInstanceState) {
        return View.inflate(this, R.layout.welcome_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {

        //设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        tintManager.setNavigationBarTintResource(com.ericssonlabs.R.color.transparent);

        //根据是否分享完后拿到json默认查询。
        //格式分享 Intent是id=supplyProductId&book = ture&supplyStoreId = 5555;
        Intent intent = getIntent();// 为获取用户通过URl启动Activity准备的Intent
        String action = intent.getAction();
        // A link launch clears the share fields and refills them from the query string, and a
        // missing parameter becomes null; if the intent has no data URI, the fields keep their
        // earlier values.
        if (Intent.ACTION_VIEW.equals(action)) {// 如果Intent的Action为ACTION_VIEW，说明是通过URl启动该Activity的
            Uri uri = intent.getData();// 获取URl中的所有参数
            if (uri != null) {
                ShareConstant.supplyProductShareId = "";
                ShareConstant.supplyStoreShareId = "";
                ShareConstant.bookShare = "";
                ShareConstant.supplyProductShareId = uri.getQueryParameter("supplyProductId");
                ShareConstant.supplyStoreShareId = uri.getQueryParameter("supplyStoreId");
                ShareConstant.bookShare = uri.getQueryParameter("book");
                ShareConstant.isShare = true;
            }
        }else{
            // Any other launch clears the share fields and marks this start as not shared.
            ShareConstant.supplyProductShareId = "";
            ShareConstant.supplyStoreShareId = "";
            ShareConstant.bookShare = "";
            ShareConstant.isShare = false;
        }
        mWelcomeIv = findView(R.id.wl_img_iv);
        mTimeTv = findView(R.id.wl_time_and_skip_tv);
        // Bitmaps are cached in a "bitmap" folder under the external cache directory, or under the
        // internal one when external storage is unavailable.
        File outFile = new File(getApplicationContext().getExternalCacheDir() == null ? getApplicationContext().getCacheDir() : getApplicationContext().getExternalCacheDir(), "bitmap");
        mBitmapLoader = BitmapLoader.getInstance(getApplicationContext(), outFile, 0);
        // Runs run() on the inherited handler right after setup, once the views have been found.
        handler.postDelayed(this, 0);
    }
    @Override
    public void initListener(View... view) {
        mTimeTv.setOnClickListener(this);
    }

    public void run() {
        updateFlushAdvData();
        setWelcomeAnimation();
    }

    /**
     * Seconds left on the skip countdown; updata sets it to 0 so the next countdown message leaves
     * at once.
     */
    private volatile int second = 5;
    @Override
    public boolean handleMessage(Message msg) {
        System.out.println("second = " + second);
        if (msg.what == MSG_ID) {
            mTimeTv.setText(second + "s 跳过");
            // Checks the value before decrementing: starting at 5, the text shows "5s 跳过" and the
            // message repeats every 1000 ms down to "0s 跳过", and that message opens MainActivity.
            if (second-- <= 0) {
                // After the launch, a later MSG_ID message only decrements from this large value
                // and reschedules, so it cannot open MainActivity a second time.
                second = Integer.MAX_VALUE;
                MainActivity.actionStart(this,null);
                finish();
            } else {
                handler.sendEmptyMessageDelayed(MSG_ID, 1000);
            }

        }
        return super.handleMessage(msg);
    }

    private void setWelcomeAnimation() {
        //设置透明动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(this);
        mWelcomeIv.startAnimation(alphaAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // The ad URL read here may be the one stored by an earlier launch, because the request
        // started in run() may not have returned within the one-second fade.
        if (ConfigUtils.getBoolean(this, isOpenGuide, false)) {
            //走开屏启屏广告
            String openImgUrl = ConfigUtils.getString(this, "open_advert_url", null);
            ConfigUtils.getString(this, "phone", "");
            UserDataUtils.getPassword(this);
            if (TextUtils.isEmpty(openImgUrl)) {
                MainActivity.actionStart(this,null);
            } else {
                Tool.startOtherActivity(this, AdvertActivity.class);
            }
        } else {
            //走引导界面
            GuideActivity.actionStart(this,null);
        }
        // Runs in every branch, so Back does not return to the welcome screen.
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void setShowFlushAdv(boolean isShowFlushAd) {
        this.isShowFlushAd = isShowFlushAd;
    }

    public static void actionStart(Context context, Map<String, ?> datas) {
        Intent it = new Intent(context, WelcomeActivity.class);
        context.startActivity(it);
    }

    /**
     * 友盟统计
     */

    @Override
    protected void onResume() {
        /**
         * 极光统计
         */
        JPushInterface.onResume(this);
        // JPush is notified before the base onResume and Umeng after it; onPause keeps the same
        // order.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        /**
         * 极光统计
         */
        JPushInterface.onPause(this);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 开启广告事件分发
     *
     * @param activity
     * @param view
     * @param obj
     */
    public void advDispose(final FragmentActivity activity, View view, final JSONObject obj) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //进入某个栏目下的文章详情页面
                int showType = obj.getInteger("showType");
                // Only showType 1 with a non-empty link reacts; any other value makes the click do
                // nothing.
                if (showType == 1) {
                    //进入链接
                    String url = obj.getString("link");

                    if (!TextUtils.isEmpty(url)) {
                        // Stops the countdown so the timer cannot leave the screen while the
                        // linked page is open.
                        handler.removeMessages(MSG_ID);
                        // The page fragment goes on the back stack so Back removes it;
                        // commitAllowingStateLoss lets the commit go ahead even after state has
                        // been saved.
                        getSupportFragmentManager().beginTransaction()
                                .addToBackStack(TAG)
                                .setCustomAnimations(R.anim.slide_in_left,
                                        R.anim.slide_out_left)
                                .replace(R.id.wl_content_fl, new ShowShareContentHTHL(null, "http://image.shop.example/retail/html/guide/" + url, WelcomeActivity.this))
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    /**
     * 更新广告
     */
    private void updateFlushAdvData() {

        // Sends "type=1" as the request body; the callback only writes config values that
        // onAnimationEnd reads.
        JsonUtil.request(this, URLS.retailGuidImgList, "type=1", new DefaultJsonCallback() {

            @Override
            public void onSucceed(JSONObject jobj, int statusCode, byte origin) {
                boolean success = jobj.getBooleanValue("success");
                // A reply without success leaves the stored ad values unchanged.
                if (success) {
                    JSONArray jarray = jobj.getJSONArray("obj");
                    // Only the first list entry is used; its image path gets the guide image
                    // prefix, and its link is stored under "open_link".
                    if (jarray != null && jarray.size() > 0) {
                        JSONObject tmpJobj = jarray.getJSONObject(0);
                        tmpJobj = JSON.parseObject(tmpJobj.toJSONString());
                        String imgUrl = "http://image.shop.example/retail/guide/" + tmpJobj.getString("imgUrl");
                        ConfigUtils.putString(WelcomeActivity.this, "open_advert_url", imgUrl);
                        String link = tmpJobj.getString("link");
                        ConfigUtils.putString(WelcomeActivity.this, "open_link", link);
                    } else {
                        // An empty or missing list clears the ad URL so the next start goes
                        // straight to MainActivity; the stored link is left as it was.
                        ConfigUtils.putString(WelcomeActivity.this, "open_advert_url", "");
                    }
                }
            }

            // Failures are ignored, so the values stored by an earlier launch stay in place.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        updata();
    }

    /**
     * Called by the skip click and as the OnBackUpdatData callback; it zeroes the countdown and
     * hides the timer text.
     */
    @Override
    public void updata(Object... obj) {
        second = 0;
        // Posting at the front of the queue means this zero-second message is handled before any
        // delayed countdown tick.
        handler.sendMessageAtFrontOfQueue(Message.obtain(handler, MSG_ID));
        mTimeTv.setVisibility(View.GONE);
    }

    @Override
    public void onBackmanage(String type) {

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes the pending countdown messages so none reaches handleMessage after the
            // activity is destroyed.
            handler.removeMessages(MSG_ID);
        }
        super.onDestroy();
    }


}
