/*
 * File helpers. One empties a directory tree. Two turn a uri into a file path: the first by
 * copying content into the app's image cache, the second by reading the media store's DATA column.
 * Both path methods return a file uri's own path and return null, rather than throwing, when the
 * content cannot be reached.
 */
package cn.calvera.love.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Deletes everything inside the directory, sub-directories included, and keeps the directory
     * itself.
     */
    public static void clearDir(String dirPath) {
        File dir = new File(dirPath);
        // Null when the path is not a directory or cannot be read, so such a path is left
        // untouched.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete fails on a directory that is not empty.
                clearDir(file.getAbsolutePath());
            }
            // A failed delete is only logged; the loop goes on with the remaining entries.
            if (!file.delete()) {
                Log.w(TAG, "fail to delete " + file.getAbsolutePath());
            }
        }
    }

    /**
     * For content uris that have no readable file path (Android 7.0 and later): copies the
     * content into the app's image cache, under the name the provider gives, and returns that
     * copy's path. A file uri gives its own path. Null when the content can't be read.
     */
    public static String getFilePathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String fileName = null;
        // A failing query, for example from a missing permission, is only logged; the name then
        // falls back to a timestamp below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "fail to query file name of " + uri, e);
        }
        if (StringUtil.isEmpty(fileName)) {
            fileName = "file_" + System.currentTimeMillis();
        }
        File dir = new File(FileStorageManager.getAppImageCachePath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // getName keeps only the last path element of the provider's name, so the copy always
        // lands directly in the cache directory. A file of the same name is overwritten.
        File copy = new File(dir, new File(fileName).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks until read returns -1, so large files are never held in memory
            // whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "fail to copy " + uri, e);
            return null;
        }
        return copy.getAbsolutePath();
    }

    /**
     * For media store uris (before Android 7.0): the file path recorded in the media store's
     * DATA column. A file uri gives its own path.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Inside the try, so a cursor without the DATA column is logged and gives null. A
                // null DATA value is returned as null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            Log.e(TAG, "fail to query path of " + uri, e);
        }
        return null;
    }
}
