/*
 * Wrapped drawable that first paints a filled circle at a settable centre, using the canvas's own
 * coordinates rather than the matrix, and then draws the drawable over it.
 */
package myapp.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends MatrixDrawable {
    private float centerX;
    private float centerY;
    public float defaultRadius = 30;
    private float radius = defaultRadius;
    private float fallbackRadius = 15;

    public CircleDrawable(Drawable d) {
        super(d);
        float density = Resources.getSystem().getDisplayMetrics().densityDpi;
        // Radius follows screen density as densityDpi/12, so 480 dpi gives 40 px, and this
        // replaces the initial defaultRadius.
        radius = density/12;
    }


    public void setCenterX(float x){
        this.centerX = x;
    }

    public void setCenterY(float y){
        this.centerY = y;
    }

    public void drawBadge(Canvas canvas, Paint paint) {
        canvas.drawCircle(centerX, centerY, radius, paint);
        super.draw(canvas);
    }
}
