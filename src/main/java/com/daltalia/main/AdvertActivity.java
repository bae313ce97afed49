/*
 * Runs a five-second splash countdown on the activity's handler, updating the skip label each
 * tick, then opens MainActivity and finishes. Skipping forces an immediate final tick. Tapping the
 * image, when a link is saved, stops the countdown and shows a link page that gets this activity
 * as its callback.
 */
package com.daltalia.main;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalia.distributors.R;
import com.daltalia.fragment.other.ShowContentHTML;
import com.daltalia.fragment.other.ShowShareContentHTHL;
import com.daltalia.interfaces.OnBackUpdatData;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.utils.ConfigUtils;

/**
 * 说明:开屏广告页面, 倒计时结束或跳过进入主界面, 点击广告打开链接
 */
public class AdvertActivity extends BaseFragmentActivity implements OnBackUpdatData, View.OnClickListener, ShowContentHTML.FragmentInteraction {

    private ImageView mAdvertIv;
    private TextView mTimeTv;

    private final int MSG_ID = 0x123;
    /**
     * Counts down from 5 and is shown before each decrement, so the label goes from 5s to 0s over
     * six ticks.
     */
    private volatile int second = 5;

    @Override
    public View initView(Bundle savedInstanceState) {
        return View.inflate(this, R.layout.advert_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mAdvertIv = findView(R.id.al_advert_iv);
        mTimeTv = findView(R.id.al_time_and_skip_tv);
        getBitmapLoader().loaderBitmap(mAdvertIv, ConfigUtils.getString(this, "open_advert_url", null),
                BitmapFactory.decodeResource(getResources(), R.drawable.default_1080_500));
        handler.sendEmptyMessage(MSG_ID);
    }

    @Override
    public void initListener(View... view) {
        mTimeTv.setOnClickListener(this);
        mAdvertIv.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_ID) {
            mTimeTv.setText(second + "s 跳过");
            // The check uses the value before the decrement, so the launch happens on the tick
            // that shows 0s. Setting MAX_VALUE afterwards keeps any MSG_ID still queued from
            // launching MainActivity again.
            if (second-- <= 0) {
                second = Integer.MAX_VALUE;
                MainActivity.actionStart(this, null);
                finish();
            } else {
                handler.sendEmptyMessageDelayed(MSG_ID, 1000);
            }
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.al_time_and_skip_tv) {
            updata();
            return;
        }
        // 进入广告链接, 停止倒计时; 链接页面关闭时 updata() 进入主界面
        String link = ConfigUtils.getString(this, "open_link", null);
        if (!TextUtils.isEmpty(link)) {
            handler.removeMessages(MSG_ID);
            mTimeTv.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(TAG)
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
                    .replace(R.id.al_content_fl, new ShowShareContentHTHL(null, "http://image.shop.example/retail/html/guide/" + link, this))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void updata(Object... obj) {
        // 跳过: 下一次计时立即进入主界面
        second = 0;
        // Sending at the front of the queue makes this tick run next. Since second is 0, it
        // launches at once.
        handler.sendMessageAtFrontOfQueue(Message.obtain(handler, MSG_ID));
        mTimeTv.setVisibility(View.GONE);
    }

    @Override
    public void onBackmanage(String type) {

    }

    @Override
    public void process(String content) {

    }

    @Override
    protected void onDestroy() {
        // 链接页面在 super.onDestroy() 中销毁时会调用 updata(), 之后再移除计时消息
        super.onDestroy();
        // Clearing MSG_ID after super.onDestroy also drops any tick updata queued during it, so no
        // launch follows destruction.
        handler.removeMessages(MSG_ID);
    }
}
