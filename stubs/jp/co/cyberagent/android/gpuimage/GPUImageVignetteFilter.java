// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
    }
}
