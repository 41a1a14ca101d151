/*
 * Every file lives in one pictures directory, created on each lookup. That is the app's external
 * Pictures folder or, when that is unavailable, files/pictures in internal storage.
 * deleteCompressFiles removes only names ending in "_compress.jpg" there, so a compressed copy is
 * cleaned up only if its caller names it that way in this directory.
 */
package com.norririx.walourseller.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.norririx.walourseller.base.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's picture files: camera shots, album copies and their compressed copies for upload.
 */
public class FileUtil {

    private static final String COMPRESS_SUFFIX = "_compress.jpg";

    private static File getMediaDir() {
        File dir = BaseApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(BaseApp.getAppContext().getFilesDir(), "pictures");
        }
        dir.mkdirs();
        return dir;
    }

    /** A new file for a camera shot. */
    public static File getOutputMediaFile() {
        // Named by the current millisecond, so two calls in the same millisecond give the same
        // file.
        return getOutputMediaFile("IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static File getOutputMediaFile(String name) {
        return new File(getMediaDir(), name);
    }

    /** Writes a smaller JPEG of the picture at src to dst: at most 1280 pixels on its longer side. */
    public static boolean compressFile(String src, String dst) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; if the file cannot be decoded, outWidth and
        // outHeight are -1, the loop stops at once and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits: for 4000x3000 the loop sees 4000,
        // 2000 and then 1000, so the sample size is 4 and the result about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeInputStreamToFile(InputStream in, File file) {
        // Closes the given stream too, even on failure; any IOException, including one from
        // creating the file, gives false.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes the compressed copies made for uploads. */
    public static void deleteCompressFiles() {
        File[] files = getMediaDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(COMPRESS_SUFFIX)) {
                    file.delete();
                }
            }
        }
    }
}
