package com.lanvedor.alignit.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedor.alignit.R;

/**
 * This view renders progress bar represented by series of dots.
 * One of the dots is always active (bright) while others are always dim.
 * Active dot changes each 300 ms to make "active dot moving" effect.
 */
public class DotsProgressBar extends View {

    /** Paint used to draw active dot. */
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Paint used to draw dim dots. */
    private Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Radius of dot circle */
    private float dotRadius;
    /** Handler used to send messages to the UI thread for animation. */
    private Handler handler = new Handler();
    /** Total count of dots. One of them always bright and others are always dim. */
    private int dotsCount;
    /** Active dot. This one is bright. */
    private int activeDot = 0;
    /** Direction of animation */
    private int stepDirection;
    /** Width in pixels of the dots spacing. */
    private int dotSpacing = 4;
    /** Measured view width */
    private int viewWidth;
    /** Measured view height */
    private int viewHeight;

    public DotsProgressBar(Context context) {
        super(context);
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    /**
     * Also called by every constructor, so the dot animation starts as soon as the view exists.
     */
    private void initPaints(Context ctx) {
        // default values.
        dotsCount = 3;
        stepDirection = 1;
        Resources resources = ctx.getResources();
        dotRadius = resources.getDimension(R.dimen.circle_indicator_radius);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ctx.getResources().getColor(R.color.button_color));
        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setColor(0x33000000);
        startAnimation();
    }

    /**
     * Start animating the progress bar.
     */
    public void startAnimation() {
        // The next tick adds stepDirection: with direction 1 this gives dot 0, and with direction
        // -1 it gives -2, which the animator turns into dot 1.
        activeDot = -1;
        // Removing a pending tick first keeps a single chain of posts, so repeated calls never
        // step the dot twice per 300 ms.
        handler.removeCallbacks(animator);
        handler.post(animator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // circles will be positioned on the center of the view
        float centerY = viewHeight / 2;
        // Example: 3 dots of radius 5 with spacing 4 need 3*10 + 2*4 = 38 px.
        float circlesTotalWidth = dotsCount * dotRadius * 2 + (dotsCount - 1) * dotSpacing;
        // Used as the first circle's center x. With width 100 and the numbers above this is 36,
        // and each later center is 14 px further right.
        float initialCX = (viewWidth - circlesTotalWidth) / 2 + dotRadius;
        float cX = initialCX;
        for (int i = 0; i < dotsCount; i++) {
            if (i == activeDot) {
                canvas.drawCircle(cX, centerY, dotRadius, fillPaint);
            } else {
                canvas.drawCircle(cX, centerY, dotRadius, dimPaint);
            }
            cX += 2 * dotRadius + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // compute height using vertical padding and circle diameter.
        viewHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * A detached view, such as one in a dismissed dialog, stops ticking.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(animator);
        super.onDetachedFromWindow();
    }

    /**
     * Only stores the count; nothing is redrawn until the next tick, which bounces back if
     * activeDot is now out of range.
     */
    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
    }

    /**
     * Task which changes active dot periodically
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            // Bounces across the dots: with 5 dots the active dot goes 0,1,2,3,4,3,2,1,0,1,...
            // With 1 dot it stays 0.
            activeDot += stepDirection;
            if (activeDot < 0) {
                activeDot = 1;
                stepDirection = 1;
            } else if (activeDot > dotsCount - 1) {
                if (dotsCount - 2 >= 0) {
                    activeDot = dotsCount - 2;
                    stepDirection = -1;
                } else {
                    activeDot = 0;
                    stepDirection = 1;
                }
            }
            invalidate();
            // Reposts itself, so the ticks continue every 300 ms for as long as the handler runs.
            handler.postDelayed(animator, 300L);
        }
    };
}
