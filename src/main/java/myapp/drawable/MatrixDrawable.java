/*
 * Wraps a Drawable and draws it through the matrix inherited from TransformBase, which starts as
 * identity.
 */
package myapp.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MatrixDrawable extends TransformBase {

    private Drawable drawable;
    private Rect bounds;
    Paint borderPaint;

    public MatrixDrawable(Drawable d) {
        drawable = d;

        matrix = new Matrix();
        // Bounds are fixed to the wrapped drawable's intrinsic size at construction, and later
        // size changes are not picked up.
        bounds = new Rect(0, 0, getDrawableWidth(), getDrawableHeight());

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5f);
    }

    public int getDrawableWidth() {
        return drawable.getIntrinsicWidth();
    }

    public int getDrawableHeight() {
        return drawable.getIntrinsicHeight();
    }

   public void draw(Canvas canvas) {
        // save/restore limits the matrix to this drawable, so later drawing on the canvas is
        // unaffected.
        canvas.save();
        canvas.concat(matrix);

        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restore();
    }
}
