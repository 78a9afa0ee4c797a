// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
// A group hands the set-up and the output size on to each of its filters.
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    protected List<GPUImageFilter> g;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        g = filters;
    }

    @Override
    public void a() {
        super.a();
        for (GPUImageFilter filter : g) {
            filter.a();
        }
    }

    @Override
    public void a(int width, int height) {
        super.a(width, height);
        for (GPUImageFilter filter : g) {
            filter.a(width, height);
        }
    }
}
