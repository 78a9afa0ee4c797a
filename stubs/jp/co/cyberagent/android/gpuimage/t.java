// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
// The grain (noise) filter, with its strength.
package jp.co.cyberagent.android.gpuimage;

public class t extends GPUImageFilter {
    private float strength;

    public void a(float strength) {
        this.strength = strength;
    }
}
