/*
 * Gives access to the app's private files and clears its cache directories. Deletion is recursive,
 * and the cache directories themselves are kept.
 */
package coop.nisc.android.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import javax.inject.Inject;

public final class UtilFile {
    /**
     * The injectable constructor lets dependency injection supply an instance; all methods are
     * static and hold no state.
     */
    @Inject
    public UtilFile() {
    }

    /** The app's private files directory. */
    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** Empties the app's private cache directory. */
    public static void clearInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /** Empties the app's cache directory on external storage, when there is one. */
    public static void clearExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File directory) {
        // listFiles gives null for a plain file or on an I/O error, which is where the recursion
        // stops.
        File[] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are emptied first because File.delete removes a directory only when it
                // is empty.
                deleteContents(file);
                delete(file);
            }
        }
    }

    /** Deletes the file; true when it is gone. */
    public static boolean delete(File file) {
        // A file that is already gone counts as deleted; null gives false.
        return file != null && (file.delete() || !file.exists());
    }

    /** True when shared external storage is mounted for reading and writing. */
    public static boolean externalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
