// Stand-in for KJFrame: the image loader, of which only its disk cache is used.
package org.kymjs.kjframe;

import org.kymjs.kjframe.utils.FileUtils;

import java.io.File;

/**
 * cleanCache only deletes KJLibrary/cache under external storage, recursively.
 */
public class KJBitmap {
    /** Deletes the cache folder <SD>/KJLibrary/cache. */
    public void cleanCache() {
        delete(new File(FileUtils.getSDCardPath(), "KJLibrary/cache"));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
