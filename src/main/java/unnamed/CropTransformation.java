/*
 * Crops a Bitmap to a rectangle fixed at construction, and reports a key built from the same four
 * numbers, so two instances with equal rectangles give equal keys.
 */
package unnamed;

import android.graphics.Bitmap;

public final class CropTransformation extends pu5 {
    public final int height;
    public final String key;
    public final int left;
    public final int top;
    public final int width;

    public CropTransformation(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        // Example: (10, 20, 100, 50) gives the key "10,20,100,50".
        this.key = left + "," + top + "," + width + "," + height;
    }

    @Override // unnamed.pu5
    public final String a() {
        return this.key;
    }

    @Override // unnamed.pu5
    public final Bitmap b(Bitmap bitmap) {
        // Bitmap.createBitmap throws IllegalArgumentException if the rectangle runs past the
        // source, e.g. left 10 with width 100 on a 100-pixel-wide bitmap.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, this.left, this.top, this.width, this.height);
        createBitmap.getClass();
        return createBitmap;
    }
}
