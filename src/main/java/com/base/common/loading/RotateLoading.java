/*
 * A spinner view that draws a white 270-degree arc. While started, each onDraw turns it 10 degrees
 * and schedules the next frame 16 ms later. start shows the view and triggers the first draw; stop
 * hides it, and onDraw then returns early without scheduling another frame.
 */
package com.base.common.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旋转的加载圈
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int angle;
    public boolean started;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        started = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        started = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        // The 4 px inset keeps the 4 px rounded stroke inside the view bounds.
        arcRect.set(4, 4, getWidth() - 4, getHeight() - 4);
        canvas.drawArc(arcRect, angle, 270, false, paint);
        // The modulo keeps angle between 0 and 350 in steps of 10.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
