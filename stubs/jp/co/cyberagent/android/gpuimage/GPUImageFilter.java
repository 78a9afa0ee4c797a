// Stand-in for GPUImage (a renderer: it draws through OpenGL ES, which Robolectric cannot run).
// The base filter: its shaders, its program, its output size and its uniforms.
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageFilter {
    static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() { gl_Position = position; textureCoordinate = inputTextureCoordinate.xy; }";
    static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() { gl_FragColor = texture2D(inputImageTexture, textureCoordinate); }";

    private final String vertexShader;
    private final String fragmentShader;
    private int program;
    protected int mOutputWidth;
    protected int mOutputHeight;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** Sets the filter up: makes its program. */
    public void onInit() {
        program = GLES20.glCreateProgram();
    }

    /** The output size. */
    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /** The program. */
    public int getProgram() {
        return program;
    }

    /** Sets the uniform at location to value. */
    protected void setFloat(int location, float value) {
        GLES20.glUniform1f(location, value);
    }
}
