// Stand-in for KJFrame: file helpers.
package org.kymjs.kjframe.utils;

import android.os.Environment;

/**
 * Returns the external storage root's absolute path.
 */
public class FileUtils {
    /** The external storage root. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
