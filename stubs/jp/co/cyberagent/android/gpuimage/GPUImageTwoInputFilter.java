// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
// A filter with a second input bitmap.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
