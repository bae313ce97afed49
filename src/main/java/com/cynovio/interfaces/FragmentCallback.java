package com.cynovio.interfaces;

/**
 * <p>fragment返回事件回调接口</p>
 */
public interface FragmentCallback {
}
