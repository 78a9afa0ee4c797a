/*
 * Custom view that draws a row of dots and highlights one at a time, moving the highlight back and
 * forth every 300 ms. A Handler posts DotsAnimator, which advances activeIndex and invalidates so
 * that onDraw repaints. startAnimation resets the index and reposts the animator, and detaching
 * removes the pending callback.
 */
package myapp.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import my.jassica.werewolf.R;

public class Progress_Splash extends View {
    private float dotRadius;
    private int width;
    private int height;

    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Handler handler = new Handler();

    private int activeIndex = 0;
    private int dotSpacing = 4;
    private int dotsCount = 5;

    private int direction = 1;

    private Runnable animator = new DotsAnimator();

    public Progress_Splash(Context context) {
        super(context);
        init(context);
    }

    public Progress_Splash(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Progress_Splash(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        dotRadius = 10;

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor( ContextCompat.getColor(context, R.color.black));

        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor( ContextCompat.getColor(context, R.color.disabled_gray));

        startAnimation();
    }

    public void startAnimation() {
        // -1 plus a direction of 1 gives dot 0 on the first tick. If direction is still -1 from an
        // earlier run, the index goes below zero and restarts at dot 1. Removing the callback
        // before posting keeps a single chain.
        activeIndex = -1;
        handler.removeCallbacks(animator);
        handler.post(animator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // x is the centre of the first circle: half the width that remains after all diameters and
        // gaps. With width 300, five dots of radius 10 and spacing 4, the row takes 116 px and x
        // starts at 92.
        float x = (width - (dotsCount * dotRadius * 2) - (dotsCount - 1) * dotSpacing) / 2;
        float y = height / 2;
        for (int i = 0; i < dotsCount; i++) {
            if (i == activeIndex)
                canvas.drawCircle(x, y, dotRadius, activePaint);
            else
                canvas.drawCircle(x, y, dotRadius, inactivePaint);
            x += dotRadius * 2 + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always the padding plus one dot diameter, whatever the spec asks.
        height = getPaddingBottom() + getPaddingTop() + (((int) dotRadius) * 2);

        setMeasuredDimension(width, height);
    }

    class DotsAnimator implements Runnable {
        @Override
        public void run() {
            // The highlight bounces without repeating the end dots: with five dots it runs
            // 0,1,2,3,4,3,2,1,0,1. With one dot, dotsCount-2 is negative, so the index stays at 0.
            activeIndex += direction;
            if(activeIndex < 0){
                activeIndex = 1;
                direction = 1;
            }else if(activeIndex > dotsCount-1){
                if((dotsCount-2) >= 0){
                    activeIndex = dotsCount - 2;
                    direction = -1;
                } else {
                    activeIndex = 0;
                    direction = 1;
                }
            }

            invalidate();
            // The runnable posts itself again until the view leaves its window.
            handler.postDelayed(animator, 300);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(animator);
        super.onDetachedFromWindow();
    }

    /**
     * This only stores the count. The next tick repaints, and it bounces back an index that lies
     * past the new end.
     */
    public void setDotsCount(int count) {
        this.dotsCount = count;
    }
}
