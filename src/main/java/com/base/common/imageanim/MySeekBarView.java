/*
 * A horizontal slider drawn as a line with a round thumb. It holds a progress from 0 to 100,
 * starting at 30. A touch sets the progress from the finger's x position; each change redraws the
 * view and is passed to the optional listener.
 */
package com.base.common.imageanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 水平滑动条
 */
public class MySeekBarView extends View {
    private static final int MAX = 100;

    public interface OnProgressChangeListener {
        void onProgressChanged(int progress);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 30;
    private OnProgressChangeListener listener;

    public MySeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x8affffff);
        trackPaint.setStrokeWidth(4);
        thumbPaint.setColor(Color.parseColor("#f25767"));
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The thumb radius is a quarter of the height, and the track is inset by that radius at
        // both ends so the thumb stays inside the view.
        float radius = getHeight() / 4f;
        float y = getHeight() / 2f;
        canvas.drawLine(radius, y, getWidth() - radius, y, trackPaint);
        canvas.drawCircle(radius + (getWidth() - 2 * radius) * progress / MAX, y, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 4f;
        // Maps x back onto the inset track; e.g. width 300 and height 40 give radius 10, so x =
        // 155 yields 145/280·100 = 51.8, rounded to 52, then clamped to 0–100.
        int newProgress = Math.round((event.getX() - radius) / (getWidth() - 2 * radius) * MAX);
        newProgress = Math.max(0, Math.min(MAX, newProgress));
        // Only a real change redraws and notifies, so moves within the same step cause no repeat
        // callbacks; returning true keeps the rest of the gesture coming here.
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
        }
        return true;
    }
}
