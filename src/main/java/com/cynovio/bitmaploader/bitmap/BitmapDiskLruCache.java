/*
 * Loads and stores bitmaps in a disk LRU cache where each key holds a single file. init must run
 * first: it opens the cache using the app's version code and a byte limit that defaults to 10 MB.
 * Reads take the entry's stream 0, get its file descriptor and decode it into a Bitmap. Writes go
 * through an editor's stream 0, which is committed on success or aborted on failure. getFromNet
 * and getFromDiskOrNet download with HttpUtil into that stream and then read the entry back. IO
 * errors and out-of-memory errors are printed and turned into a null result.
 */
package com.cynovio.bitmaploader.bitmap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.cynovio.bitmaploader.http.HttpUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapDiskLruCache {
	public final static String TAG = "BitmapDiskLruCache";
	/**
	 * Stays null until init opens the cache. get and flush check for null, but add and the getFrom
	 * methods use it without a check, so init must be called before them.
	 */
	private DiskLruCache mDiskLruCache;
	/** key 对应的文件数量，仅一个 */
	private final static int valueCount = 1;

	public final void init(Context context, File directory, int maxSize) {
		if (directory == null) {
			throw new IllegalArgumentException("directory 为 null");
		}
		if (context == null) {
			throw new IllegalArgumentException("mContext 为 null");
		}
		try {
			if (!directory.exists()) {
				directory.mkdirs();
			}
			// A zero or negative size falls back to 10 * 1024 * 1024 = 10,485,760 bytes.
			if (maxSize <= 0) {
				maxSize = 10 * 1024 * 1024;
			}
			// If opening throws, the field stays null and the catch below only prints the error.
			mDiskLruCache = DiskLruCache.open(directory, getAppVersion(context), valueCount, maxSize);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从磁盘获取一个按尺寸采样的 Bitmap
	 * @param key
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap get(String key, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		if (mDiskLruCache != null) {
			try {
				// A null snapshot means there is no readable entry for the key, and the method
				// falls through to return null.
				DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
				if (snapShot != null) {
					// The cast to FileInputStream assumes the stream is a file stream, because
					// getFD is needed to decode straight from the descriptor.
					inputStream = (FileInputStream) snapShot.getInputStream(0);
					FileDescriptor fileDescriptor = inputStream.getFD();
					if (fileDescriptor != null) {
						// Decodes a version scaled to the requested width and height. A null
						// result falls through to the final return null.
						bitmap = ImageResizer.decodeSampledBitmapFileDescriptor(fileDescriptor, reqWidth, reqHeight);
						if (bitmap != null) {
							return bitmap;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early return above, so the snapshot stream is
				// always closed.
				closeStream(inputStream);
			}
		}
		return null;
	}

	/**
	 * 添加一个 Bitmap
	 * @param key
	 * @param bitmap
	 * @throws IOException
	 */
	public boolean add(String key, Bitmap bitmap) throws IOException {
		if (key == null || key.length() == 0) {
			throw new IllegalArgumentException("key 为 null 或 空值");
		}
		if (bitmap == null) {
			throw new IllegalArgumentException("bitmap 为 null");
		}
		boolean relust = false;
		// When edit gives null, nothing is written and false is returned.
		DiskLruCache.Editor editor = mDiskLruCache.edit(key);
		if (editor != null) {
			OutputStream outputStream = editor.newOutputStream(0);
			// PNG is lossless, so Android ignores the quality value of 100. The result tells
			// whether the whole compression reached the stream.
			relust = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			if (relust) {
				// Commit makes the new value readable; abort discards it so no partial file is
				// left under the key.
				editor.commit();
			} else {
				editor.abort();
			}
		}
		return relust;
	}

	/**
	 * 从磁盘获取一个 Bitmap
	 * @param key
	 * @return
	 */
	public Bitmap getFromDisk(String key, int reqWidth, int reqHeight) {
		if (key == null || key.length() == 0) {
			throw new IllegalArgumentException("url 为 null 或 空值");
		}
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		try {
			DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
			if (snapShot == null) {
				return null;
			}
			inputStream = (FileInputStream) snapShot.getInputStream(0);
			FileDescriptor fileDescriptor = inputStream.getFD();
			if (fileDescriptor == null) {
				return null;
			}
			// Decodes at full resolution, with no sampling.
			bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			if (bitmap == null) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}catch(OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
			return null;
		} finally {
			closeStream(inputStream);
		}
		return bitmap;
	}

	/**
	 * 从网络获取一个 Bitmap
	 * @param url
	 * @param key
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap getFromNet(String url, String key, int reqWidth, int reqHeight) {
		String threadName = Thread.currentThread().getName();
		// The check goes only by the thread's name: a thread named "main" is refused, and any
		// other name is allowed.
		if ("main".equals(threadName)) {
			throw new RuntimeException("由于可能需要访问网络必须在子线程中执行");
		}
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("url 为 null 或 空值");
		}
		if (key == null || key.length() == 0) {
			// With no key given, the key is derived from the url through MD5.encrypt, so the same
			// url always maps to the same entry.
			key = MD5.encrypt(url);
		}
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		try {
			// Downloads every time, even if the key is already cached, and replaces the entry when
			// the download succeeds.
			DiskLruCache.Editor editor = mDiskLruCache.edit(key);
			if (editor != null) {
				OutputStream outputStream = editor.newOutputStream(0);
				// HttpUtil.get writes the response into the editor stream. On true the file is
				// committed; on false it is aborted.
				if (HttpUtil.get(url, outputStream)) {
					editor.commit();
				} else {
					editor.abort();
				}
			}
			
			// The entry is read back from the cache. If the download was aborted and there was no
			// earlier entry, the snapshot is null and null is returned.
			DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
			if (snapShot == null) { 
				return null;
			}
			inputStream = (FileInputStream) snapShot.getInputStream(0);
			FileDescriptor fileDescriptor = inputStream.getFD();
			if (fileDescriptor == null) {
				return null;
			}
			bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			if (bitmap == null) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}catch(OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
			return null;
		} finally {
			closeStream(inputStream);
		}
		return bitmap;
	}

	/**
	 * 从网络或磁盘获取 Bitmap
	 * @param url
	 * @param key
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap getFromDiskOrNet(String url, String key, int reqWidth,
			int reqHeight) {
		String threadName = Thread.currentThread().getName();
		if ("main".equals(threadName)) {
			throw new RuntimeException("由于可能需要访问网络必须在子线程中执行");
		}
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("url 为 null 或 空值");
		}
		if (key == null || key.length() == 0) {
			key = MD5.encrypt(url);
		}
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		try {
			// The cache is checked first, and the network is used only on a miss.
			DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
			if (snapShot == null) {
				DiskLruCache.Editor editor = mDiskLruCache.edit(key);
				if (editor != null) {
					OutputStream outputStream = editor.newOutputStream(0);
					if (HttpUtil.get(url, outputStream)) {
						editor.commit();
					} else {
						editor.abort();
					}
				}

				// The lookup is repeated after downloading, so a committed download is read the
				// same way as a cache hit.
				snapShot = mDiskLruCache.get(key);
			}
			if (snapShot == null) { 
				return null;
			}
			inputStream = (FileInputStream) snapShot.getInputStream(0);
			FileDescriptor fileDescriptor = inputStream.getFD();
			if (fileDescriptor == null) {
				return null;
			}
			bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			if (bitmap == null) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}catch(OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
			return null;
		} finally {
			closeStream(inputStream);
		}
		return bitmap;
	}

	public final void flush() {
		// Does nothing when init has not opened the cache.
		if (mDiskLruCache != null) {
			try {
				mDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the package's versionCode, or 1 if the package manager cannot find the package.
	 */
	public static final int getAppVersion(Context context) {
		int versionCode = 1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 根据为 bitmap Cache 的文件名称 获取路径
	 * @param context
	 * @param uniqueName
	 * @return
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		// Uses the external cache directory when external storage is mounted or is not removable,
		// and the internal cache directory otherwise. For example, with mounted storage the result
		// is the external cache path plus separator plus uniqueName.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		// Only builds the path; init creates the directory when it does not exist.
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * A null stream is ignored, and errors from close are printed instead of thrown.
	 */
	public static final void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
