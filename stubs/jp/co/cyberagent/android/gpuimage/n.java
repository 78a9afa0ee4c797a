// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
// The blend the grain tool creates by reflection, through its public no-argument constructor.
package jp.co.cyberagent.android.gpuimage;

public class n extends GPUImageTwoInputFilter {
}
