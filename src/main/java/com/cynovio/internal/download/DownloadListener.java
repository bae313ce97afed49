package com.cynovio.internal.download;

/**
 * <p>下载监听器</p>
 */
public interface DownloadListener {

    /**
     * 准备下载
     * @param strURL
     */
    public void onPrepare(String strURL);
    /**
     * 开始下载
     * @param count 总数
     */
    public void onStart(int count);
    /**
     * 下载进度更新
     * @param count 总数
     * @param value 进度值
     */
    public void onUpdate(int count, int value);
    /**
     * 下载成功
     * @param count 总数
     * @param value 结果保存路径
     */
    public void onSuccess(int count, String value);
    /**
     * 下载失败
     * @param e 错误
     * @param responseCode 请求码
     */
    public void onFailure(Throwable e, int responseCode);
    /**
     * 完成下载
     */
    public void onFinish();
}
