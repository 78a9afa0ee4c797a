// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageFilter {
    public GPUImageRGBFilter(float red, float green, float blue) {
    }
}
