package com.cynovio.interfaces;

import android.os.Bundle;

/**
 * Callback pair for an asynchronous operation's success or failure outcome.
 */
public interface ExecutorResult {
    
    /**
     * 成功
     * @param result
     */
    public void onSuccess(Object... result);
    /**
     * 失败
     * @param ex
     * @param result
     */
    public void onFailure(Throwable ex, Bundle... result);

}
