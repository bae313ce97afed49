package com.cynovio.interfaces;

/**
 * <p>JSON数据请求回调接口</p>
 */
public interface JsonCallback {
    
    /**
     * 处理JSON数据
     * @param resultJsonStr
     * @return true:直接跳过putToChach()步骤，不做处理；false:接着进行putToChach操作
     */
    public boolean succeed(String resultJsonStr, boolean isFromChach);
    
    /**
     * 处理失败的情况
     * @param ex
     */
    public void failure(Exception ex);
}
