// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
// The colour-space filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageCGAColorspaceFilter extends GPUImageFilter {
}
