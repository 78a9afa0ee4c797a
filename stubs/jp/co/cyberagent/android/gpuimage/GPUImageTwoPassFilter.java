// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
// The two-pass filter: a group of two filters made from the four shaders.
package jp.co.cyberagent.android.gpuimage;

import java.util.Arrays;

public class GPUImageTwoPassFilter extends GPUImageFilterGroup {
    public GPUImageTwoPassFilter(String firstVertexShader, String firstFragmentShader,
             String secondVertexShader, String secondFragmentShader) {
        super(Arrays.asList(new GPUImageFilter(firstVertexShader, firstFragmentShader),
                new GPUImageFilter(secondVertexShader, secondFragmentShader)));
    }
}
