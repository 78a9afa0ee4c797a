/*
 * Shows a bitmap as a touchable sticker that is drawn through a Matrix and, in edit mode, framed
 * by an outline with a badge at each corner. onDraw maps the bitmap's four corners through the
 * matrix, draws the bitmap and recomputes the corner hit rectangles that onTouchEvent tests on the
 * next touch. A touch can delete, flip, select or drag the sticker. Dragging near the bottom-right
 * corner rotates and scales it, and a two-finger pinch scales it. setParentLayout must be called
 * before setBitmap, because setBitmap reads the parent's layout params to place the sticker.
 * Outcomes are reported through OperationListener.
 */
package myapp.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import my.jassica.werewolf.R;

public class StickerView extends ImageView {

    private final long lastUpdateTime;

    private PointF center = new PointF();

    private float startDistance;

    private float startAngle;

    float currentAngle;

    /**
     * Called from the constructor after super so getContext and getResources work; builds the
     * paints and corner badges and caches screen metrics that loadIcons later uses for the scale
     * bounds.
     */
    private void init() {
        resizeRect = new Rect();
        deleteRect = new Rect();
        flipRect = new Rect();
        rotateRect = new Rect();

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#3498DB"));
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setTextSize(100);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.RED);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setFilterBitmap(true);
        linePaint.setDither(true);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.BLACK);
        linePaint.setAlpha(140);

        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(5);
        outlinePaint.setColor(Color.RED);

        deleteIcon = new CircleDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_close_white_18dp));
        flipIcon = new CircleDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_flip_white_18dp));
        resizeIcon = new CircleDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_scale_white_18dp));
        opacityIcon = new CircleDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_opacity));

        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
    }

    /**
     * Maps bitmap corners (0,0) and (w,h) through the matrix (x = m0*x + m1*y + m2, y = m3*x +
     * m4*y + m5) and takes their midpoint, which is the centre of the transformed rectangle.
     * Example: scale 2 and translate (10,20) on a 100x50 bitmap gives corners (10,20) and
     * (210,120), so the centre is (110,70).
     */
    private void getCenter(PointF center) {
        float[] m = new float[9];
        matrix.getValues(m);
        float x1 = m[0] * 0 + m[1] * 0 + m[2];
        float y1 = m[3] * 0 + m[4] * 0 + m[5];
        float x2 = m[0] * bitmap.getWidth() + m[1] * 0 + m[2];
        float y2 = m[3] * bitmap.getWidth() + m[4] * 0 + m[5];
        float x3 = m[0] * 0 + m[1] * bitmap.getHeight() + m[2];
        float y3 = m[3] * 0 + m[4] * bitmap.getHeight() + m[5];
        float x4 = m[0] * bitmap.getWidth() + m[1] * bitmap.getHeight() + m[2];
        float y4 = m[3] * bitmap.getWidth() + m[4] * bitmap.getHeight() + m[5];
        center.set((x4 + x1) / 2, (y4 + y1) / 2);
    }



/**
 * Averages pointers 0 and 1, so it needs two pointers down; the pinch code calls it only after
 * getSpacing found two.
 */
private void midPoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
}

/**
 * Angle in degrees (-180 to 180) of the line from pointer 1 to pointer 0; the pinch code uses only
 * differences between two such readings.
 */
private float getFingerAngle(MotionEvent event) {
    double deltaX = event.getX(0) - event.getX(1);
    return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), deltaX));
}

    Paint linePaint;

    Bitmap originalBitmap;
    Bitmap backupBitmap;
    Paint bitmapPaint;
    Paint textPaint;
    Paint outlinePaint;

    private boolean isRotating;
    private boolean isDragging;
    private boolean flipped;
    private boolean isScaling;
    private static final float MAX_ZOOM = 5f;
    private static final float MIN_ZOOM = 0.09f;
    private Matrix matrix = new Matrix();
    private float startSpacing;
    float initialAngle;
    Matrix savedMatrix = new Matrix();
    private float bitmapWidth;

    private float lastX, lastY;
    float[] pointerCoords = null;
    private Paint borderPaint;

    private Bitmap bitmap;
    private int deleteWidth, deleteHeight;
    private Rect deleteRect;
    private Rect resizeRect;
    private Rect flipRect;
    private Rect rotateRect;
    private Bitmap deleteBitmap;
    private Bitmap flipBitmap;
    private Bitmap rotateBitmap;
    private Bitmap resizeBitmap;
    private int resizeWidth, resizeHeight;
    private int flipWidth, flipHeight;
    private int rotateWidth, rotateHeight;

    RelativeLayout parentLayout;

    private DisplayMetrics displayMetrics;

    private int screenWidth;
    private int screenHeight;
    float density;

    private CircleDrawable deleteIcon;
    private CircleDrawable flipIcon;
    private CircleDrawable resizeIcon;
    private CircleDrawable opacityIcon;

    private OperationListener listener;

    /**
     * Derives the scale bounds from the bitmap's longer side against the screen width (screenWidth
     * / 4 is integer division). Example: screenWidth 1080 and a 540x300 bitmap give minScale
     * 270/540 = 0.5 and maxScale 1080/540 = 2. The decoded icons then set the corner hit-rect
     * sizes at 70% of their pixel size.
     */
    private void loadIcons() {

        if (this.bitmap.getWidth() >= this.bitmap.getHeight()) {
            if (this.bitmap.getWidth() < (screenWidth / 4)) {
                minScale = 1;
            } else {
                minScale = 1f * (screenWidth / 4) / this.bitmap.getWidth();
            }
            if (this.bitmap.getWidth() > screenWidth) {
                maxScale = 1;
            } else {
                maxScale = 1f * (screenWidth) / this.bitmap.getWidth();
            }
        } else {
            if (this.bitmap.getHeight() < (screenWidth / 4)) {
                minScale = 1;
            } else {
                minScale = 1f * (screenWidth / 4) / this.bitmap.getHeight();
            }
            if (this.bitmap.getHeight() > screenWidth) {
                maxScale = 1;
            } else {
                maxScale = 1f * (screenWidth) / this.bitmap.getHeight();
            }
        }


        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_top_enable);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_delete);
        flipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_flip);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_resize);

        deleteWidth = (int) (deleteBitmap.getWidth() * 0.7f);
        deleteHeight = (int) (deleteBitmap.getHeight() * 0.7f);
        resizeWidth = (int) (resizeBitmap.getWidth() * 0.7f);
        resizeHeight = (int) (resizeBitmap.getHeight() * 0.7f);
        flipWidth = (int) (flipBitmap.getWidth() * 0.7f);
        flipHeight = (int) (flipBitmap.getHeight() * 0.7f);
        rotateWidth = (int) (rotateBitmap.getWidth() * 0.7f);
        rotateHeight = (int) (rotateBitmap.getHeight() * 0.7f);
    }

    /**
     * Plain stored value; nothing else in this view reads or changes progress.
     */
    public int getprogress() {
        return progress;
    }

    int progress = 1;

    public void setprogress(int progress1) {
        progress = progress1;
    }

    /**
     * Returns the view's live Matrix rather than a copy, so changes made by the caller move the
     * sticker on its next redraw.
     */
    public Matrix getmatrix() {
        return matrix;
    }

    /**
     * Keeps the caller's Matrix object itself, so the caller and this view then share it.
     */
    public void setmatrix(Matrix matrix1) {
        matrix = matrix1;
        invalidate();
    }

    public StickerView(Context context) {
        super(context);
        this.lastUpdateTime = 0;
        init();
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    /**
     * Alpha 0 to 255 goes on bitmapPaint, so it fades only the sticker bitmap; the outline and
     * badges use linePaint.
     */
    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Rebuilds the displayed bitmap from originalBitmap on every call, so repeated calls replace
     * the shadow instead of stacking them. extractAlpha returns the blurred alpha mask plus its
     * offset. Drawing the original at the negated offset lines it up inside the larger, blurred
     * canvas.
     */
    public void setshadow(int Shadow) {
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(Shadow, BlurMaskFilter.Blur.OUTER);

        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurMaskFilter);

        int[] offsetXY = new int[2];
        Bitmap shadowImage = originalBitmap.extractAlpha(shadowPaint, offsetXY);
        shadowImage = shadowImage.copy(Bitmap.Config.ARGB_8888, true);

        // setPremultiplied exists only from API 19, hence the version guard.
        if (!shadowImage.isPremultiplied() && Build.VERSION.SDK_INT >= 19) {
            shadowImage.setPremultiplied(true);
        }

        Canvas c = new Canvas(shadowImage);
        c.drawBitmap(originalBitmap, -offsetXY[0], -offsetXY[1], null);
        bitmap = shadowImage;
        invalidate();
    }

    /**
     * Double taps are forwarded to the listener. This detector sees every event because
     * onTouchEvent feeds it before running its own switch.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            if (listener != null) {
                listener.onDoubleTap(StickerView.this);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }
    };

    GestureDetector gestureDetector = new GestureDetector(gestureListener);


    /**
     * Sets the shared pivot halfway between the matrix-mapped top-left corner and the touch. Since
     * the touch starts at the bottom-right corner, this lands near the sticker's centre. Example:
     * top-left (100,100) and touch (300,250) give (200,175).
     */
    private void updateCenter(MotionEvent event) {
        float[] m = new float[9];
        matrix.getValues(m);
        float x1 = m[0] * 0 + m[1] * 0 + m[2];
        float y1 = m[3] * 0 + m[4] * 0 + m[5];

        float x2 = x1 + event.getX(0);
        float y2 = y1 + event.getY(0);
        center.set(x2 / 2, y2 / 2);
    }

    /**
     * Angle in degrees of the first pointer as seen from the mapped top-left corner; successive
     * readings drive corner rotation.
     */
    private float getAngle(MotionEvent event) {

        float[] m = new float[9];
        matrix.getValues(m);
        float x1 = m[0] * 0 + m[1] * 0 + m[2];
        float y1 = m[3] * 0 + m[4] * 0 + m[5];

        double delta_x = event.getX(0) - x1;
        double delta_y = event.getY(0) - y1;
        double angle = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(angle);
    }

    /**
     * Distance from the shared pivot to the first pointer; the ratio of two successive readings is
     * the corner-drag scale factor.
     */
    private float getDistance(MotionEvent event) {
        double delta_x = center.x - event.getX(0);
        double delta_y = center.y - event.getY(0);
        return (float) Math.hypot(delta_x, delta_y);
    }

    /**
     * Distance between the two pointers. With any other pointer count it returns 0, which the
     * callers' greater-than-10 checks treat as no pinch.
     */
    private float getSpacing(MotionEvent event) {
        float x = 0;
        float y = 0;
        if (event.getPointerCount() == 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return x;
    }


    /**
     * Widens the resize corner by 20 px on each side so the small badge is easier to grab.
     */
    private boolean isTouchNearResizeRect(MotionEvent event) {
        int left = resizeRect.left - 20;
        int right = resizeRect.right + 20;
        int top = resizeRect.top - 20;
        int bottom = resizeRect.bottom + 20;
        return event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom;
    }

    /**
     * Controls only whether the outline and badges are drawn; onTouchEvent handles touches
     * whatever its value.
     */
    private boolean inEdit = true;
    private float minScaleRatio = 0.1f;
    /**
     * Both bounds are overwritten by loadIcons for each new bitmap; maxScale is later compared
     * against distance / halfDiagonal.
     */
    private float minScale = 0.1f;
    private float maxScale = 1.2f;

    private double halfDiagonal;

    /**
     * Uses the bitmap size at setBitmap time. Example: 300x400 gives hypot 500, so halfDiagonal is
     * 250.
     */
    private void computeHalfDiagonal() {
        halfDiagonal = Math.hypot(bitmap.getWidth(), bitmap.getHeight()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws any ImageView drawable first; the sticker bitmap is then painted on top
        // through the matrix.
        super.onDraw(canvas);
        if (bitmap == null)
            return;
        float[] m = new float[9];
        matrix.getValues(m);
        float x1 = m[0] * 0 + m[1] * 0 + m[2];
        float y1 = m[3] * 0 + m[4] * 0 + m[5];

        float x2 = m[0] * bitmap.getWidth() + m[1] * 0 + m[2];
        float y2 = m[3] * bitmap.getWidth() + m[4] * 0 + m[5];

        float x3 = m[0] * 0 + m[1] * bitmap.getHeight() + m[2];
        float y3 = m[3] * 0 + m[4] * bitmap.getHeight() + m[5];

        float x4 = m[0] * bitmap.getWidth() + m[1] * bitmap.getHeight() + m[2];
        float y4 = m[3] * bitmap.getWidth() + m[4] * bitmap.getHeight() + m[5];
        canvas.save();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        canvas.restore();

        // Each hit rect is centred on a mapped corner and rebuilt on every draw, so touch tests
        // always use the last drawn geometry. Before the first draw they are still the empty rects
        // made in init.
        deleteRect.left = (int) (x2 - deleteWidth / 2);
        deleteRect.right = (int) (deleteWidth / 2 + x2);
        deleteRect.top = (int) (y2 - deleteHeight / 2);
        deleteRect.bottom = (int) (deleteHeight / 2 + y2);

        resizeRect.left = (int) (x4 - resizeWidth / 2);
        resizeRect.right = (int) (resizeWidth / 2 + x4);
        resizeRect.top = (int) (y4 - resizeHeight / 2);
        resizeRect.bottom = (int) (resizeHeight / 2 + y4);

        rotateRect.left = (int) (x1 - flipWidth / 2);
        rotateRect.right = (int) (flipWidth / 2 + x1);
        rotateRect.top = (int) (y1 - flipHeight / 2);
        rotateRect.bottom = (int) (flipHeight / 2 + y1);

        flipRect.left = (int) (x3 - rotateWidth / 2);
        flipRect.right = (int) (rotateWidth / 2 + x3);
        flipRect.top = (int) (y3 - rotateHeight / 2);
        flipRect.bottom = (int) (rotateHeight / 2 + y3);


        if (inEdit) {
            // Draw rectangle connecting the four transformed corners
            canvas.drawLine(x1, y1, x2, y2, linePaint);
            canvas.drawLine(x2, y2, x4, y4, linePaint);
            canvas.drawLine(x3, y3, x4, y4, linePaint);
            canvas.drawLine(x3, y3, x1, y1, linePaint);
            // (x1,y1) = top left of bitmap
            // (x2,y2) = top right of bitmap
            // (x3,y3) = bottom left of bitmap
            // (x4,y4) = bottom right of bitmap

            float rotation = angleBetween(x4, y4, x3, y3);
            // Draw opacity icon at the top-left corner
            updateIcon(opacityIcon, x1, y1, rotation);
            opacityIcon.drawBadge(canvas, linePaint);

            // Draw delete icon at the top-right corner
            updateIcon(deleteIcon, x2, y2, rotation);
            deleteIcon.drawBadge(canvas, linePaint);

            // Draw flip icon at the bottom-left corner
            updateIcon(flipIcon, x3, y3, rotation);
            flipIcon.drawBadge(canvas, linePaint);

            updateIcon(resizeIcon, x4, y4, rotation);
            resizeIcon.drawBadge(canvas, linePaint);

        }
    }

    private float angleBetween(float centerX, float centerY, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(centerY - y, centerX - x));
    }

    /**
     * Rotates about the drawable's own centre first, then translates so that centre lands on
     * (x,y). In the other order the rotation would swing the badge around the canvas origin.
     */
    private void updateIcon(CircleDrawable icon, float x, float y, float rotation) {

        icon.setCenterX(x);
        icon.setCenterY(y);
        icon.getMatrix().reset();
        icon.getMatrix().postRotate(rotation, icon.getDrawableWidth() / 2, icon.getDrawableHeight() / 2);
        icon.getMatrix().postTranslate(x - (icon.getDrawableWidth() / 2), y - (icon.getDrawableHeight() / 2));
    }

    /**
     * Bounds are inclusive on all four sides and only the first pointer is tested.
     */
    private boolean isTouchInRect(MotionEvent event, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
        return event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom;
    }

    private boolean isTouchInImage(MotionEvent ev) {
        float[] m = new float[9];
        matrix.getValues(m);
        float x1 = m[0] * 0 + m[1] * 0 + m[2];
        float y1 = m[3] * 0 + m[4] * 0 + m[5];

        float x2 = m[0] * bitmap.getWidth() + m[1] * 0 + m[2];
        float y2 = m[3] * bitmap.getWidth() + m[4] * 0 + m[5];

        float x3 = m[0] * 0 + m[1] * bitmap.getHeight() + m[2];
        float y3 = m[3] * 0 + m[4] * bitmap.getHeight() + m[5];

        float x4 = m[0] * bitmap.getWidth() + m[1] * bitmap.getHeight() + m[2];
        float y4 = m[3] * bitmap.getWidth() + m[4] * bitmap.getHeight() + m[5];

        // Corners are ordered top-left, top-right, bottom-right, bottom-left, so consecutive
        // entries form the quad's edges.
        float[] rX = {x1, x2, x4, x3};
        float[] rY = {y1, y2, y4, y3};

        return isPointInQuad(rX, rY, ev.getX(0), ev.getY(0));
    }

    /**
     * Uses Heron's formula to sum the areas of the four triangles formed by the point and each
     * edge. Inside the quad these triangles tile it, so the sum equals a*b, the area of a
     * rectangle with adjacent sides a and b; outside it is larger. Example: for 100x50 and the
     * centre point, the triangles are 1250 each, summing to 5000 = 100*50. The tolerance is 0.5
     * square pixels.
     */
    private boolean isPointInQuad(float[] rectX, float[] rectY, float x, float y) {
        double a = Math.hypot(rectX[0] - rectX[1], rectY[0] - rectY[1]);
        double b = Math.hypot(rectX[1] - rectX[2], rectY[1] - rectY[2]);
        double c = Math.hypot(rectX[3] - rectX[2], rectY[3] - rectY[2]);
        double d = Math.hypot(rectX[0] - rectX[3], rectY[0] - rectY[3]);
        double p = Math.hypot(x - rectX[0], y - rectY[0]);
        double q = Math.hypot(x - rectX[1], y - rectY[1]);
        double r = Math.hypot(x - rectX[2], y - rectY[2]);
        double s = Math.hypot(x - rectX[3], y - rectY[3]);

        double triangleA = (a + p + q) / 2;
        double triangleB = (b + q + r) / 2;
        double triangleC = (c + r + s) / 2;
        double triangleD = (d + s + p) / 2;
        double sumTriangles = Math.sqrt(triangleA * (triangleA - a) * (triangleA - p) * (triangleA - q)) +
                Math.sqrt(triangleB * (triangleB - b) * (triangleB - q) * (triangleB - r)) +
                Math.sqrt(triangleC * (triangleC - c) * (triangleC - r) * (triangleC - s)) +
                Math.sqrt(triangleD * (triangleD - d) * (triangleD - s) * (triangleD - p));
        double areaSquare = a * b;
        double delta = 0.5;
        return Math.abs(areaSquare - sumTriangles) < delta;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Becomes false only when a down touch misses every target. Returning false for
        // ACTION_DOWN tells Android not to send this view the rest of that gesture.
        boolean handled = true;
        gestureDetector.onTouchEvent(event);
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // The order sets priority where zones overlap: delete, then the widened resize
                // zone, then flip, then the top-left select badge, then the body.
                if (isTouchInRect(event, deleteRect)) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                } else if (isTouchNearResizeRect(event)) {
                    isRotating = true;
                    startAngle = getAngle(event);
                    updateCenter(event);
                    startDistance = getDistance(event);
                } else if (isTouchInRect(event, flipRect)) {
                    if (listener != null) {
                        listener.onTransform(StickerView.this);
                    }
                    // This local center and matrix shadow the fields. The mirror about the centre
                    // is baked into the bitmap's pixels by transformBitmap, leaving the view's
                    // matrix and the shared pivot unchanged.
                    PointF center = new PointF();
                    getCenter(center);
                    Matrix matrix = new Matrix();
                    matrix.postScale(-1, 1, center.x, center.y);
                    transformBitmap(matrix);
                    flipped = !flipped;
                    invalidate();
                } else if (isTouchInRect(event, rotateRect)) {
                    bringToFront();
                    if (listener != null) {
                        listener.onSelected(StickerView.this);
                    }
                } else if (isTouchInImage(event)) {
                    isDragging = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                } else {
                    handled = false;
                }
                break;

            // Falls through to ACTION_UP so a cancelled gesture clears the same flags as a lifted
            // finger.
            case MotionEvent.ACTION_CANCEL:
                invalidate();
            case MotionEvent.ACTION_UP:
                isRotating = false;
                isDragging = false;
                isScaling = false;
                pointerCoords = null;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (isScaling) {
                    float newDist = getSpacing(event);
                    // Restarting from the matrix saved at pointer-down keeps scale relative to the
                    // gesture's start instead of compounding. Example: start spacing 200 and
                    // spacing now 300 apply scale 1.5 about the finger midpoint.
                    matrix.set(savedMatrix);

                    if (newDist > 10f) {
                        float scale = newDist / startSpacing;
                        matrix.postScale(scale, scale, center.x, center.y);
                    }

                    // pointerCoords is non-null only between a second finger going down and a
                    // finger lifting, so it serves as the two-finger flag.
                    if (pointerCoords != null) {
                        currentAngle = getFingerAngle(event);
                        float deltaAngle = currentAngle - initialAngle;
                        matrix.postRotate(deltaAngle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                    }
                } else if (isRotating) {
                    if (listener != null) {
                        listener.onTransform(StickerView.this);
                    }
                    // Turns by twice the change in the finger's angle, measured about the top-left
                    // corner since the last move, and then resets the reference angle.
                    matrix.postRotate((getAngle(event) - startAngle) * 2, center.x, center.y);
                    startAngle = getAngle(event);
                    float scale = getDistance(event) / startDistance;
                    // Scaling is blocked when the finger's distance over halfDiagonal reaches 0.1
                    // while shrinking or maxScale while growing; startDistance is then kept, so
                    // scaling resumes from that point. Example: halfDiagonal 250 and maxScale 2
                    // block growth at a distance of 500. Leaving the resize zone at a bound ends
                    // the gesture.
                    if ((getDistance(event) / halfDiagonal <= minScaleRatio && scale < 1) || (getDistance(event) / halfDiagonal >= maxScale && scale > 1)) {
                        if (!isTouchNearResizeRect(event)) {
                            isRotating = false;
                        }
                        scale = 1;
                    } else {
                        startDistance = getDistance(event);
                    }
                    matrix.postScale(scale, scale, center.x, center.y);
                } else if (isDragging) {
                    if (listener != null) {
                        listener.onTransform(StickerView.this);
                    }
                    float x = event.getX(0);
                    float y = event.getY(0);
                    // Moves by the change since the previous move event, then stores the new
                    // position as the base for the next delta.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only spacing above 10 px starts a pinch. The saved matrix and finger midpoint
                // become the base and pivot for every later move.
                startSpacing = getSpacing(event);
                if (startSpacing > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(center, event);
                    isScaling = true;
                } else {
                    isScaling = false;
                }
                pointerCoords = new float[4]; // Allocate new array only when two fingers are down
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                initialAngle = getFingerAngle(event);
                // Ends any one-finger drag or corner rotation so it does not resume when one
                // finger lifts.
                isDragging = false;
                isRotating = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                isScaling = false;
                pointerCoords = null; // Reset pointer coordinates when a finger is lifted
                break;

            default:
                break;
        }

        // The listener hears about every handled event, after any delete, flip, select or
        // transform callback for it.
        if (handled && listener != null) {
            listener.onTouched(StickerView.this);
        }

        return handled;
    }

    /**
     * Replaces the displayed bitmap with a filtered, transformed copy. originalBitmap,
     * backupBitmap and halfDiagonal are left as they were.
     */
    public void transformBitmap(Matrix matrix) {
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.listener = operationListener;
    }

    /**
     * Resets the matrix and keeps two ARGB_8888 copies, one of which setshadow reads. It then
     * computes halfDiagonal and the scale bounds; the bounds must exist before the initial scale
     * is set from them.
     */
    public void setBitmap(Bitmap bitmap) {

        this.matrix.reset();

        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

        this.bitmap = bitmap;
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        backupBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        computeHalfDiagonal();

        loadIcons();

        int viewWidth = bitmap.getWidth();
        int viewHeight = bitmap.getHeight();

        bitmapWidth = viewWidth;

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // The parent's params must be RelativeLayout.LayoutParams, since the cast would fail
        // otherwise.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
        // Starts at (minScale + maxScale) / 3 around the bitmap centre, for example 0.833 when the
        // bounds are 0.5 and 2. The sticker is then moved near the parent's centre, shifted 10 dp
        // left and 50 dp up.
        matrix.setScale((minScale + maxScale) / 3, (minScale + maxScale) / 3, viewWidth / 2, viewHeight / 2);
        matrix.postTranslate((params.width / 2) - 10 * density - bitmapWidth / 2, (params.height / 2) - 50 * density - bitmapHeight / 2);
        invalidate();
    }

    public void setParentLayout(RelativeLayout relativeLayout) {
        this.parentLayout = relativeLayout;
    }

    /**
     * onDelete fires on a touch down in the delete rect and onSelected on the top-left badge.
     * onTransform fires before a flip and on each corner-rotate or drag move, and onDoubleTap
     * comes from the gesture detector.
     */
    public interface OperationListener {
        void onDoubleTap(StickerView stickerView);
        void onSelected(StickerView stickerView);
        void onTransform(StickerView stickerView);
        void onDelete();
        void onTouched(StickerView stickerView);
    }
}
