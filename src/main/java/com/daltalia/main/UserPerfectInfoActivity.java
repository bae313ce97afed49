/*
 * Hosts the store-information form. onCreate pushes a UserPerfectInfo fragment through
 * FragmentUtil.replace and listens for "com.UserPerfectInfoActivity" broadcasts. A broadcast whose
 * "name" extra is "UserPerfectInfo" finishes the activity, and back presses go to the form
 * fragment while it is showing.
 */
package com.daltalia.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;

import com.daltalia.distributors.R;
import com.daltalia.fragment.user.UserPerfectInfo;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.utils.FragmentUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cynovio.base.AllBaseFragmemtActivity;
import com.cynovio.interfaces.FragmentCallback;

public class UserPerfectInfoActivity extends AllBaseFragmemtActivity implements FragmentCallback, OnBackUpdatData {
    Receiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setSystemBarTint();
        setContentView(R.layout.activity_user_perfectinfo);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.UserPerfectInfoActivity");
        receiver = new Receiver();
        this.registerReceiver(receiver, filter);
        FragmentUtil.replace(UserPerfectInfoActivity.this, new UserPerfectInfo(), true);
    }

    private void setSystemBarTint() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        // Unlike the cart and main screens, the navigation bar takes the status-bar color instead
        // of transparent.
        tintManager.setNavigationBarTintResource(R.color.statusbar_bg);
    }

    @Override
    public void updata(Object... obj) {

    }

    @Override
    public void onBackmanage(String s) {

    }



    //内部类
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //取出数据
            String name = intent.getExtras().getString("name");
            // Any other name is ignored, so only the form's own signal closes this screen.
            if ("UserPerfectInfo".equals(name)) {
                finish();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the form fragment's onKeyBackDown and its result is not used. The method
        // returns false without super, so default back handling does not close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fl = getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
            if (fl instanceof UserPerfectInfo) {
                ((UserPerfectInfo) fl).onKeyBackDown(keyCode, event);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
