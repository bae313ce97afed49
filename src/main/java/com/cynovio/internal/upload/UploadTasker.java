/*
 * Uploads one file as a single-part multipart/form-data POST under field name "file". The caller
 * builds it from a URL and path, sets a listener, then runs it. run writes the part header,
 * streams the file in 4096-byte chunks and writes the closing boundary. Success requires every
 * file byte to be sent and a 200 status. All listener calls are posted to the main looper, and the
 * progress field is written by the running thread and read by those posted callbacks.
 */
package com.cynovio.internal.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UploadTasker implements Runnable {

    /**
     * Sent in the Content-Type header. Prefixed with two dashes, it opens the part and, with two
     * more dashes after it, closes the body.
     */
    private static final String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";
    /**
     * 上传地址
     */
    private String mUrl;
    /**
     * 待上传文件
     */
    private File mFile;
    
    /**
     * Posted onUpdate callbacks read this field when they run, not when they are posted, so
     * several updates may show the same later total.
     */
    private long progress;
    private String mFileName;
    
    /**
     * Must be set through setListener before run, since every posted callback calls it directly.
     */
    private OnUploadListener mListener;
    private int responseCode;
    
    private final Handler mHandler;
    

    public UploadTasker(String url, String filePath) {
        mUrl = url;
        mFile = new File(filePath);
        mHandler = new Handler(Looper.getMainLooper());
        //获取文件名
        mFileName = getFileNameFromPath(filePath);
    }
    
    @Override
    public void run() {
        HttpURLConnection conn = null;
        OutputStream bos = null;
        InputStream in = null;
        try {
            //设置请求头，请求数据
            StringBuilder sb = new StringBuilder();
            sb.append("--").append(BOUNDARY).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(mFileName).append("\"\r\n");
            sb.append("Content-Type: ")
                    .append(URLConnection.guessContentTypeFromName(mFileName))
                    .append("\r\n");
            sb.append("\r\n");
            // Encoded to bytes first so Content-Length counts bytes, not characters.
            byte[] headerInfo = sb.toString().getBytes("UTF-8");
            //设置尾部数据
            byte[] endInfo = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
            //开始请求
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+BOUNDARY);
            // The trailer is 4 + 38 + 4 = 46 bytes. So a 1000-byte file with an h-byte header
            // declares 1046 + h.
            conn.setRequestProperty("Content-Length", String.valueOf(mFile.length() + headerInfo.length + endInfo.length));
            conn.setReadTimeout(8000);
            conn.setConnectTimeout(10 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            //获取输出流
            bos = conn.getOutputStream();
            //请求头
            bos.write(headerInfo);
            bos.flush();
            //文件数据
            in = new FileInputStream(mFile);
            byte[] buf = new byte[4096];
            int length = -1;
            while ((length = in.read(buf)) != -1) {
                bos.write(buf, 0, length);
                progress += length;
                // One main-thread onUpdate is posted for each chunk written.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onUpdate(progress);
                    }
                });
            }
            //结束输出
            bos.write(endInfo);
            bos.flush();
            //是否成功
            
            responseCode = conn.getResponseCode();
            // A short byte count or any status other than 200 counts as failure, even if the
            // server accepted the body.
            if (progress == mFile.length() && responseCode == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onSuccess(mFileName, progress);
                    }
                });
            }  else {
                // Carries no message; onFailure gets the response code through responseCode.
                callFailure(new RuntimeException(), responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callFailure(e, responseCode);
        } finally {
            try {
                if (in != null)
                    in.close();
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Parameters are final so the anonymous Runnable can capture them for the main-thread call.
     */
    private void callFailure(final Exception e, final int responseCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFailure(e, responseCode);
            }
        });
    }
    
    /**
     * 获取文件上传进度
     * @return
     */
    public long getProgress() {
        return progress;
    }
    
    /**
     * 获取待上传文件总大小
     * @return
     */
    public long getFileSize() {
        // Read from the file on each call, so it reflects the file as it is now, and File.length
        // gives 0 for a missing file.
        return mFile.length();
    }
    
    /**
     * 获取用作参数的名字
     * @return
     */
    public String getFileName() {
        return mFileName;
    }
    
    /**
     * 设置上传监听器
     * @param l
     */
    public void setListener(OnUploadListener l) {
        this.mListener = l;
    }
    
    /**
     * 上传监听器
     */
    public interface OnUploadListener {
        /**
         * 更新进度，只更新文件上传部分的进度，不包含其它参数
         * @param progress
         */
        public void onUpdate(long progress);
        
        /**
         * 上传成功
         * @param fileSize
         */
        public void onSuccess(String fileName, long fileSize);
        
        /**
         * 上传异常，有响应码时传入相应的响应码
         * @param ex
         * @param responseCode
         */
        public void onFailure(Throwable ex, int responseCode);
    }
    
    /**
     * Keeps the text after the last slash, for example "/sdcard/a/b.jpg" gives "b.jpg". A null or
     * empty path throws IllegalArgumentException.
     */
    public static String getFileNameFromPath(String path) {
        if (path == null || path.equals(""))
            throw new IllegalArgumentException("非法路径!");
        return path.replaceFirst("^.*/", "");
    }
}
