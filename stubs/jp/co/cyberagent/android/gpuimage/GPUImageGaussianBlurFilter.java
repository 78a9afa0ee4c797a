// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageTwoPassTextureSamplingFilter {
    public GPUImageGaussianBlurFilter() {
        super(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER, NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }
}
