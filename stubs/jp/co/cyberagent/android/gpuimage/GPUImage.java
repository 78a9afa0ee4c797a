// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
// It does what the renderer does before drawing, sets the filter up for the bitmap's size, and
// returns a new bitmap with the input's pixels.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Renders bitmap through the filter. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        filter.onInit();
        filter.onOutputSizeChanged(bitmap.getWidth(), bitmap.getHeight());
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
