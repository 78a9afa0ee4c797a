// Stand-in for the crop library's CropImageView (not served by any registry here): a small working
// replacement. The crop frame is the largest frame of the mode's width:height centred in the
// image, or the whole image for FIT_IMAGE and FREE; it is outlined over the picture.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Outlines a fixed, centred crop frame over the picture and cuts it out in getCroppedBitmap; the
 * library's view lets the user move and resize the frame by touch, but this stub has no touch
 * handling.
 */
public class CropImageView extends ImageView {
    public enum CropMode {
        FIT_IMAGE(0, 0), FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    private CropMode cropMode = CropMode.FIT_IMAGE;
    private final Paint framePaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        invalidate();
    }

    private Bitmap shownBitmap() {
        return getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
    }

    /**
     * For SQUARE on a 400x300 bitmap, width becomes 300 and the frame is (50,0)-(350,300).
     */
    private Rect cropFrame(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (cropMode.ratioX > 0) {
            if (width * cropMode.ratioY > height * cropMode.ratioX) {
                width = height * cropMode.ratioX / cropMode.ratioY;
            } else {
                height = width * cropMode.ratioY / cropMode.ratioX;
            }
        }
        int left = (bitmap.getWidth() - width) / 2;
        int top = (bitmap.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = shownBitmap();
        if (bitmap == null) {
            return null;
        }
        Rect frame = cropFrame(bitmap);
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = shownBitmap();
        if (bitmap != null) {
            RectF frame = new RectF(cropFrame(bitmap));
            getImageMatrix().mapRect(frame);
            frame.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(frame, framePaint);
        }
    }
}
