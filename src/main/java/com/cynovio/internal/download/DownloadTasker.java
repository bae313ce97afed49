/*
 * Downloads one URL into a file in a given directory, using up to three range requests at once.
 * The constructor deletes any old target file and submits itself to a fixed pool. run sends a HEAD
 * request to learn the length, then splits it into three inclusive byte ranges, each fetched by a
 * WorkTasker and written at its own offset. Workers add their byte counts through setDownloadSize,
 * which reports success when the sum equals the length. Every listener event becomes a Message
 * handled on the main looper, and the isFinish flag makes failure and finish act only once.
 */
package com.cynovio.internal.download;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**多线程断点下载<br>
 * <p>要求：服务区端文件必须支持断点下载</p>
 */
public class DownloadTasker implements Runnable, Handler.Callback{
    
    //线程池大小
    private static final int sThreadCount = 3;
    /**
     * 下载地址
     */
    private String mUrl;
    /**
     * 文件总大小
     */
    private int totleSize;
    /**
     * 目标文件
     */
    private File mSaveFile;
    /**
     * 当前下载大小
     */
    private AtomicInteger downloadSize = new AtomicInteger();
    /**
     * 线程池
     */
    private ExecutorService mExecutor;
    /**
     * 下载结束标志，下载成功/网络异常 时设置为true
     */
    private boolean isFinish;
    
    /**
     * handleMessage calls this for every message without a null check, so it must be non-null.
     */
    private DownloadListener mListener;
    /**
     * Bound to the main looper with this object as callback, so every DownloadListener method runs
     * on the main thread.
     */
    private final Handler mHandler;
    
    private DownloadTasker(String url, String filePath, DownloadListener listener) {
        
        this.mUrl = url;
        this.mListener = listener;
        mSaveFile = new File(filePath, getFileNameFromUri(url));
        mHandler = new Handler(Looper.getMainLooper(), this);
        // The pool has three threads, and one is busy with run itself. So two range workers start
        // at once and the third waits in the queue until run returns.
        mExecutor = getExecutor(sThreadCount);
        // Removes an old file so its leftover bytes cannot stay beyond the newly written ranges.
        if (mSaveFile.exists()) {
            mSaveFile.delete();
        }
        // The download starts here, so getInstance returns a task that is already running.
        mExecutor.execute(this);
    }
    
    public static DownloadTasker getInstance(String url, String filePath, DownloadListener listener) {
        return new DownloadTasker(url, filePath, listener);
    }
    
    @Override
    public void run() {
        HttpURLConnection conn = null;
        int responseCode = -1;
        try {
            // Sent before the URL is parsed, so onPrepare fires even when the URL is malformed.
            mHandler.sendEmptyMessage(PREPARE);
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            // HEAD asks for headers only. getContentLength gives -1 when the length is missing,
            // and the size check below rejects that.
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(6 * 1000);
            conn.setReadTimeout(10 * 1000);
            
            totleSize = conn.getContentLength();
            responseCode = conn.getResponseCode();
            // Only 200 is accepted here; any other status, a redirect included, ends the download.
            if (responseCode != 200)
                throw new NetworkErrorException("网络访问错误, responseCode : " + responseCode);
            if (totleSize <= 0)
                throw new NetworkErrorException("非法文件大小 : " + totleSize);
            
            //表示开始下载！
            mHandler.sendEmptyMessage(START);
            
            //计算出每个线程要下载的大小
            int step = totleSize / sThreadCount;
            for (int i=0; i<sThreadCount; i++) {
                int startPosition = i * step;
                // Ends are inclusive, as in an HTTP Range header, which is why one is subtracted.
                int endPosition = startPosition + step - 1;
                //最后一个线程，补偿总大小与线程总和之间的误差
                if (i == sThreadCount - 1) {
                    // For example, totleSize 10 gives step 3, so the ranges are 0-2, 3-5 and 6-10,
                    // where the last end is 8 + 1 + 1, one past the last byte.
                    endPosition += totleSize % sThreadCount + 1;
                }
                //异步下载
                mExecutor.execute(new WorkTasker(startPosition, endPosition));
            }
            
        } catch (Exception e) {
            // Skipped once finished, for example after a worker has already reported a failure.
            if (!isFinish)
                failure(e, responseCode);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
    
    /**
     * 更新下载大小，并且判断下载是否完成，如果完成，表示成功，则发送消息响应！
     * @param size
     */
    private void setDownloadSize(int size) {
        if (isFinish)
            return;
            
        // The running total is boxed as the Message obj, and handleMessage casts it back to
        // Integer.
        mHandler.sendMessage(Message.obtain(mHandler, UPDATE, downloadSize.addAndGet(size)));
        // Success needs the summed bytes to equal the length exactly. For example, 10 bytes
        // arriving as 3 + 3 + 4 trigger SUCCESS on the last chunk.
        if (downloadSize.get() == totleSize) {
            mHandler.sendMessage(Message.obtain(mHandler, SUCCESS, mSaveFile.getAbsolutePath()));
            finish();
        }
    }
    
    /**
     * Synchronized on the tasker, like finish. When several workers fail, the first one to find
     * isFinish false deletes the partial file and sends FAILURE, and later ones return.
     */
    private synchronized void failure(Throwable e, int responseCode) {
        if (isFinish)
            return;
        e.printStackTrace();
        if (mSaveFile != null 
                && mSaveFile.exists()) {
            mSaveFile.delete();
        }
        // arg1 carries the response code, arg2 is unused at -1, and obj holds the throwable.
        mHandler.sendMessage(Message.obtain(mHandler, FAILURE, responseCode, -1, e));
        finish();
    }
    
    private synchronized void finish() {
        if (isFinish)
            return;
        
        isFinish = true;
        // shutdown lets running workers go on, but setDownloadSize ignores their bytes from now
        // on.
        mExecutor.shutdown();
        mHandler.sendEmptyMessage(FINISH);
    }
    
    private final static int PREPARE = 0x1111;
    private final static int START = 0x1112;
    private final static int UPDATE = 0x1113;
    private final static int SUCCESS = 0x1114;
    private final static int FAILURE = 0x1115;
    private final static int FINISH  = 0x1116;
    
    /**
     * 消息处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case PREPARE:
            mListener.onPrepare(mUrl);
            break;
        case START:
            mListener.onStart(totleSize);
            break;
        case UPDATE:
            mListener.onUpdate(totleSize, (Integer) msg.obj);
            break;
        case SUCCESS:
            mListener.onSuccess(totleSize, (String) msg.obj);
            break;
        case FAILURE:
            mListener.onFailure((Throwable)msg.obj, msg.arg1);
            break;
        case FINISH:
            mListener.onFinish();
            break;
        default:
            break;
        }
        // Returning false lets Handler.handleMessage run as well, and the plain Handler used here
        // does nothing there.
        return false;
    }
    
    /**
     * Fetches one inclusive byte range and writes it at the same offset in the shared target file.
     */
    private class WorkTasker implements Runnable {
        
        private int startPosition;
        private int endPosition;
        
        public WorkTasker(int startPosition, int endPosition) {
            
            this.startPosition = startPosition;
            this.endPosition = endPosition;
        }
        
        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile randomAccessFile = null;
            FileChannel outChannel = null;
            ReadableByteChannel inChannel = null;
            int responseCode = 0;
            try {
                URL url = new URL(mUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");//大写
                conn.setConnectTimeout(6 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.setRequestProperty("Range", "bytes=" + startPosition + "-"
                        + endPosition);
                // Only 206 Partial Content is accepted. A server that ignores Range and answers
                // 200 fails the whole download.
                if ((responseCode = conn.getResponseCode()) != 206) throw new NetworkErrorException(
                        "网络访问错误, Thread name : " + Thread.currentThread().getName());
                // Each worker opens its own handle. Its writes stay in its own range, and "rwd"
                // writes content to the device on every write.
                randomAccessFile = new RandomAccessFile(mSaveFile, "rwd");
                outChannel = randomAccessFile.getChannel();
                inChannel = Channels.newChannel(conn.getInputStream());
                ByteBuffer buf = ByteBuffer.allocate(8192);
                outChannel.position(startPosition);//这就是分割文件的关键
                
                while (inChannel.read(buf) != -1) {
                    buf.flip();
                    outChannel.write(buf);
                    // After flip, limit equals the bytes just read, so the count matches what was
                    // written.
                    setDownloadSize(buf.limit());
                    buf.clear();
                }
            } catch (Exception e) {
                if (!isFinish)
                    failure(e, responseCode);
            } finally {
                if (conn != null)
                    conn.disconnect();
                close(inChannel);
                close(outChannel);
                close(randomAccessFile);
            }
        }
        
    }
    //路径形式   filename
    private static String getFileNameFromUri(String uri) {
        //正则去掉路径
        if (uri == null || uri.equals(""))
            throw new IllegalArgumentException("非法 uri :"+uri);
        // The greedy pattern strips everything up to the last slash. A string with no slash is
        // returned unchanged.
        return uri.replaceFirst("^.*/", "");
    }
    //生成线程池
    private ExecutorService getExecutor(int threadCount) {
        
        // Core and maximum are both threadCount, and the unbounded queue holds any task beyond
        // that.
        return new ThreadPoolExecutor(threadCount, threadCount,
                3L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }
    
    /**
     * A close error is printed and ignored, so the other resources in the finally block still get
     * closed.
     */
    private static void close(Closeable closeable) {
        if (closeable != null)
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }
    
}
