// Stand-in for KJFrame: access to the image loader.
package org.kymjs.kjframe;

/**
 * Always returns the same KJBitmap, created when the class loads.
 */
public class Core {
    private static final KJBitmap KJ_BITMAP = new KJBitmap();

    public static KJBitmap getKJBitmap() {
        return KJ_BITMAP;
    }
}
