/*
 * Holds the transform matrix for subclasses, and getMatrix returns the live instance rather than a
 * copy.
 */
package myapp.drawable;

import android.graphics.Matrix;

public abstract class TransformBase {
    protected Matrix matrix;
    private float[] matrixValues = new float[9];

    public Matrix getMatrix() {
        return matrix;
    }
}
