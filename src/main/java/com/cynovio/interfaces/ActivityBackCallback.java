package com.cynovio.interfaces;

import android.view.KeyEvent;

/**
 * <p>fragment返回事件回调接口</p>
 */
public interface ActivityBackCallback {

    /**
     * 返回键事件回调
     * @param keyCode
     * @param event
     * @return true:消耗点击事件，事件到此止步；false:不消耗点击事件，继续向下传递
     */
    public boolean onKeyBackDown(int keyCode, KeyEvent event);

}
