/*
 * Stores valueCount files per key in one directory and keeps the total bytes within maxSize by
 * deleting the least recently used keys. open rebuilds the in-memory index from the files. edit
 * hands out an Editor that writes temporary files, and commit or abort goes through complete,
 * which swaps them in or drops them and then trims. entries and size are updated together in
 * complete and trimToSize. trimToSize runs only inside the synchronized complete, and open works
 * on a new instance before any other thread can see it.
 */
package com.cynovio.bitmaploader.bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 磁盘LRU缓存: 每个 key 的第 i 个值保存在目录中的文件 "key.i".<br />
 * 访问顺序保存在内存中, 打开时按文件修改时间恢复; 目录中的版本标记文件与 appVersion 不符时清空目录.
 */
public final class DiskLruCache {

	private final File directory;
	private final int valueCount;
	private final long maxSize;
	/**
	 * Sum of the byte counts of every key in entries.
	 */
	private long size;
	/** key -> 占用字节数, 按访问顺序 */
	private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(16, 0.75f, true);
	/** 正在编辑的 key */
	private final Set<String> editing = new HashSet<String>();

	private DiskLruCache(File directory, int valueCount, long maxSize) {
		this.directory = directory;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		// The marker name carries both appVersion and valueCount, so a change in either wipes the
		// directory's files.
		File version = new File(directory, "version-" + appVersion + "-" + valueCount);
		if (!version.exists()) {
			File[] old = directory.listFiles();
			if (old != null) {
				for (File file : old) {
					file.delete();
				}
			}
			directory.mkdirs();
			if (!version.createNewFile()) {
				throw new IOException("无法创建 " + version);
			}
		}
		DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
		File[] files = directory.listFiles();
		// Oldest first, so inserting keys into the access-ordered map in this order leaves the
		// most recently modified key as most recently used.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
			}
		});
		for (File file : files) {
			String name = file.getName();
			// dot is -1 for names without a dot, such as the version marker, so they are not
			// indexed.
			int dot = name.lastIndexOf('.');
			// Temporary files left by edits that never completed are deleted, not indexed.
			if (name.endsWith(".tmp")) {
				file.delete();
			} else if (dot > 0) {
				// The key is the name before the last dot, and the lengths of its files add up;
				// for example abc.0 at 100 bytes and abc.1 at 50 bytes give abc = 150.
				String key = name.substring(0, dot);
				Long old = cache.entries.get(key);
				cache.entries.put(key, (old == null ? 0 : old) + file.length());
				cache.size += file.length();
			}
		}
		return cache;
	}

	/**
	 * 没有该 key 时返回 null
	 */
	public synchronized Snapshot get(String key) throws IOException {
		// Reading from the access-ordered map also moves the key to the most recently used end.
		if (entries.get(key) == null) {
			return null;
		}
		InputStream[] ins = new InputStream[valueCount];
		for (int i = 0; i < valueCount; i++) {
			File file = new File(directory, key + "." + i);
			// Touching the files preserves the recency order the next time the cache is opened.
			file.setLastModified(System.currentTimeMillis());
			// The streams are handed to the caller open, and this class never closes them.
			ins[i] = new FileInputStream(file);
		}
		return new Snapshot(ins);
	}

	/**
	 * 该 key 正在被编辑时返回 null
	 */
	public synchronized Editor edit(String key) throws IOException {
		// Set.add returns false while the key is being edited; the key stays locked until that
		// Editor commits or aborts.
		return editing.add(key) ? new Editor(key) : null;
	}

	public synchronized void flush() throws IOException {
		// 每次 commit 都已写入磁盘
	}

	private synchronized void complete(Editor editor, boolean success) throws IOException {
		// Unlocks the key whether the edit succeeded or not.
		editing.remove(editor.key);
		long length = 0;
		for (int i = 0; i < valueCount; i++) {
			if (editor.outs[i] != null) {
				editor.outs[i].close();
			}
			File tmp = new File(directory, editor.key + "." + i + ".tmp");
			File clean = new File(directory, editor.key + "." + i);
			// On commit, each index that was written replaces its old file, and an index that was
			// not written keeps its old file; on abort every temporary file is deleted.
			if (success && tmp.exists()) {
				clean.delete();
				tmp.renameTo(clean);
			} else {
				tmp.delete();
			}
			// Adds the surviving file of each index, or 0 if it is absent; writing a 120-byte .0
			// over an entry of 150 bytes whose .1 holds 50 bytes gives 170.
			length += clean.length();
		}
		Long old = entries.remove(editor.key);
		size -= old == null ? 0 : old;
		// The old byte count has already been removed; the key is indexed again only if its first
		// value exists.
		if (new File(directory, editor.key + ".0").exists()) {
			entries.put(editor.key, length);
			size += length;
		}
		trimToSize();
	}

	private void trimToSize() {
		Iterator<Map.Entry<String, Long>> iterator = entries.entrySet().iterator();
		// Walks from the least recently used key and skips keys under edit, until size fits or no
		// keys are left; size can stay above maxSize when only edited keys remain.
		while (size > maxSize && iterator.hasNext()) {
			Map.Entry<String, Long> eldest = iterator.next();
			if (editing.contains(eldest.getKey())) {
				continue;
			}
			for (int i = 0; i < valueCount; i++) {
				new File(directory, eldest.getKey() + "." + i).delete();
			}
			size -= eldest.getValue();
			iterator.remove();
		}
	}

	/**
	 * 一个 key 的值的输入流
	 */
	public final class Snapshot {
		private final InputStream[] ins;

		private Snapshot(InputStream[] ins) {
			this.ins = ins;
		}

		public InputStream getInputStream(int index) {
			// index must be below valueCount.
			return ins[index];
		}
	}

	/**
	 * 编辑一个 key 的值: 先写入临时文件, commit 后生效
	 */
	public final class Editor {
		private final String key;
		/**
		 * Sized from the enclosing cache's valueCount; a slot stays null until newOutputStream is
		 * called for its index.
		 */
		private final OutputStream[] outs = new OutputStream[valueCount];

		private Editor(String key) {
			this.key = key;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			// Writes go to key.index.tmp, so readers keep seeing the old value until commit.
			outs[index] = new FileOutputStream(new File(directory, key + "." + index + ".tmp"));
			return outs[index];
		}

		public void commit() throws IOException {
			complete(this, true);
		}

		public void abort() throws IOException {
			complete(this, false);
		}
	}
}
