// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDilationFilter extends GPUImageTwoPassTextureSamplingFilter {
    public GPUImageDilationFilter(int radius) {
        super(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER, NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }
}
