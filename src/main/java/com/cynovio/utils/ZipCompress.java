/*
 * Gzip-compresses a single file to its name plus ".gz", and restores a gzip file by dropping its
 * last extension. Each method returns the output's absolute path, or null when the input is not an
 * existing regular file or copying fails. Both skip all work when the target already exists. They
 * copy byte by byte through buffered streams, and on a read or write error they close and delete
 * the partial output. closeStream is the shared quiet closer.
 */
package com.cynovio.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip文件的压缩与解压工具类
 */
public class ZipCompress {

    /**
     * compress refuses inputs ending in ZIP or GZIP; the check is case-sensitive.
     */
    private static final String ZIP = ".zip";

    private static final String GZIP = ".gz";

    /**
     * Appended to the full source name, so "log.txt" becomes "log.txt.gz".
     */
    private static final String suffix = ".gz";

    /**
     * 压缩
     *
     * @param file
     * @param outDir 输出文件路径
     * @return 压缩输出文件路径
     */
    public static String compress(File file, File outDir) {
        String result = null;
        boolean isTarFile = false;
        File outFile = null;
        if (file != null && file.exists() && file.isFile()) {
            String name = file.getName();
            // Already-compressed inputs return null without writing anything.
            isTarFile = name.endsWith(ZIP) || name.endsWith(GZIP);
            if (isTarFile)
                return null;
            // By default the output is placed beside the source.
            if (outDir == null)
                outDir = file.getParentFile();
            outFile = new File(outDir, name + suffix);
            InputStream is = null;
            OutputStream os = null;
            // An existing target is neither overwritten nor checked, and its path is still
            // returned.
            if (!outFile.exists()) {
                try {
                    is = new BufferedInputStream(new FileInputStream(file));
                    // Bytes pass through the buffer, then gzip, then the file, so closing os is
                    // what writes the gzip trailer.
                    os = new BufferedOutputStream(new GZIPOutputStream(
                            new FileOutputStream(outFile)));
                    int r = -1;
                    while ((r = is.read()) != -1) {
                        os.write(r);
                    }
                    os.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The finally block still runs before this return and closes any stream that
                    // was opened.
                    return null;
                } catch (IOException e) {
                    // A failed or partial write leaves no output file and gives null.
                    e.printStackTrace();
                    // Closed before the delete so the file handle is released.
                    closeStream(os);
                    outFile.delete();
                    return null;
                } finally {
                    closeStream(is);
                    closeStream(os);
                }
            }
            // Reached both after a fresh write and when the target already existed.
            result = outFile.getAbsolutePath();
        }

        return result;
    }

    /**
     * 解压缩
     *
     * @param file
     * @param outDir
     * @return
     */
    public static String decompression(File file, File outDir) {
        String result = null;
        File outFile;
        if (file != null && file.exists() && file.isFile()) {
            String name = file.getName();
            if (outDir == null) {
                outDir = file.getParentFile();
            }
            // Drops the last extension, so "a.txt.gz" becomes "a.txt". This expects a dot in the
            // name; without one, substring throws.
            outFile = new File(outDir, name.substring(0, name.lastIndexOf(".")));
            // As in compress, an existing target is returned unchanged.
            if (!outFile.exists()) {
                InputStream is = null;
                OutputStream os = null;
                // GZIPInputStream reads the header in its constructor, so a non-gzip input fails
                // before outFile is created.
                try {
                    is = new BufferedInputStream(new GZIPInputStream(
                            new FileInputStream(file)));
                    os = new BufferedOutputStream(new FileOutputStream(outFile));
                    int r = -1;
                    while ((r = is.read()) != -1) {
                        os.write(r);
                    }
                    // flush pushes out the buffered tail; the close in finally releases both
                    // files.
                    os.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    // A non-gzip input or a failed write leaves no output file and gives null.
                    e.printStackTrace();
                    closeStream(os);
                    outFile.delete();
                    return null;
                } finally {
                    closeStream(is);
                    closeStream(os);
                }
            }
            result = outFile.getAbsolutePath();
        }
        return result;
    }

    /**
     * 关闭流
     *
     * @param stream
     */
    public static void closeStream(Closeable stream) {
        // A null stream is ignored, so callers can pass streams that never opened.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Close failures are only logged, never rethrown.
                e.printStackTrace();
            }
        }
    }

}
