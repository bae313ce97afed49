package com.cynovio.interfaces;

import android.graphics.Bitmap;

/**
 * <p>bitmap请求回调接口</p>
 */
public interface BitmapCallback {
    
    /**
     * 处理结果
     * @param bitmap
     * @return true：不再向下传递；false（默认）：继续向下传递，按默认方式处理，例如更新到ImageView
     */
    public boolean succeed(Bitmap bitmap, boolean isChached);
    
    /**
     * 处理失败
     * @param ex
     * @param responseCode
     * @param responseInfo
     */
    public void failure(Throwable ex, int responseCode, String responseInfo);

}
