package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class w extends v {

    public w(
            String firstVertexShader, String firstFragmentShader,
            String secondVertexShader, String secondFragmentShader) {
        super(firstVertexShader, firstFragmentShader, secondVertexShader, secondFragmentShader);
    }

    @Override
    public void a() {
        // The offsets are set only after the base setup in super.a() has run.
        super.a();
        o();
    }

    @Override
    public void a(final int width, final int height) {
        super.a(width, height);
        // The offsets are reset on every size change because both are divided by e or f.
        o();
    }

    /**
     * Step multiplier for the second pass. The value 1.0 gives a step of exactly 1 / f.
     */
    public float m() {
        return 1.0f;
    }

    public float n() {
        return 1.0f;
    }

    // First pass samples horizontally, second pass vertically.
    protected void o() {
        float ratio = n();
        GPUImageFilter filter = g.get(0);
        int texelWidthOffset = GLES20.glGetUniformLocation(filter.j(), "texelWidthOffset");
        int texelHeightOffset = GLES20.glGetUniformLocation(filter.j(), "texelHeightOffset");
        // First pass: the width step only. With n() = 1.0 and e = 720, the step is 1/720 ≈
        // 0.00139.
        filter.a(texelWidthOffset, ratio / e);
        filter.a(texelHeightOffset, 0.f);

        ratio = m();
        filter = g.get(1);
        texelWidthOffset = GLES20.glGetUniformLocation(filter.j(), "texelWidthOffset");
        texelHeightOffset = GLES20.glGetUniformLocation(filter.j(), "texelHeightOffset");
        // Second pass: the height step only, the reverse of the first pass.
        filter.a(texelWidthOffset, 0.f);
        filter.a(texelHeightOffset, ratio / f);
    }
}
