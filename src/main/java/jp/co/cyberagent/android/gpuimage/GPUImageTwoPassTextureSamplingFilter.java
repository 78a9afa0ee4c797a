package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageTwoPassTextureSamplingFilter extends GPUImageTwoPassFilter {

    public GPUImageTwoPassTextureSamplingFilter(
            String firstVertexShader, String firstFragmentShader,
            String secondVertexShader, String secondFragmentShader) {
        super(firstVertexShader, firstFragmentShader, secondVertexShader, secondFragmentShader);
    }

    @Override
    public void onInit() {
        // The offsets are set only after the base setup in super.onInit() has run.
        super.onInit();
        initTexelOffsets();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // The offsets are reset on every size change because both are divided by mOutputWidth
        // or mOutputHeight.
        initTexelOffsets();
    }

    /**
     * Step multiplier for the second pass. The value 1.0 gives a step of exactly 1 / mOutputHeight.
     */
    public float getVerticalTexelOffsetRatio() {
        return 1.0f;
    }

    public float getHorizontalTexelOffsetRatio() {
        return 1.0f;
    }

    // First pass samples horizontally, second pass vertically.
    protected void initTexelOffsets() {
        float ratio = getHorizontalTexelOffsetRatio();
        GPUImageFilter filter = mFilters.get(0);
        int texelWidthOffset = GLES20.glGetUniformLocation(filter.getProgram(), "texelWidthOffset");
        int texelHeightOffset = GLES20.glGetUniformLocation(filter.getProgram(), "texelHeightOffset");
        // First pass: the width step only. With a ratio of 1.0 and mOutputWidth = 720, the step
        // is 1/720 ≈ 0.00139.
        filter.setFloat(texelWidthOffset, ratio / mOutputWidth);
        filter.setFloat(texelHeightOffset, 0.f);

        ratio = getVerticalTexelOffsetRatio();
        filter = mFilters.get(1);
        texelWidthOffset = GLES20.glGetUniformLocation(filter.getProgram(), "texelWidthOffset");
        texelHeightOffset = GLES20.glGetUniformLocation(filter.getProgram(), "texelHeightOffset");
        // Second pass: the height step only, the reverse of the first pass.
        filter.setFloat(texelWidthOffset, 0.f);
        filter.setFloat(texelHeightOffset, ratio / mOutputHeight);
    }
}
