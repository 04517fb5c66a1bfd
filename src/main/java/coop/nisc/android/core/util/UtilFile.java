package coop.nisc.android.core.util;

import android.content.Context;

import java.io.File;

import javax.inject.Inject;

public final class UtilFile {
    @Inject
    public UtilFile() {
    }

    /** The app's private files directory. */
    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** Deletes the file; true when it is gone. */
    public static boolean delete(File file) {
        return file != null && (file.delete() || !file.exists());
    }
}
