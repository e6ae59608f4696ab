/*
 * Adds gestures on top of ImageViewTouchBase. Every touch goes to a pinch detector when scaling is
 * enabled, and to a tap and scroll detector whenever no pinch is in progress. A pinch calls zoomTo
 * about the fingers' focus, a double tap toggles between scale 1 and 2, and a drag calls panBy
 * only while the image is zoomed in. Scale changes reported through onZoom go to an optional
 * listener, and confirmed single taps go to another.
 */
package com.brinelin.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 支持双指缩放、双击缩放、拖动与单击回调的图片控件
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnSingleTapListener {
        void onSingleTapConfirmed();
    }

    public interface OnScaleListener {
        void onZoomChanged(float scale);
    }

    /**
     * Target scale for a double tap when the current scale is 1 or less.
     */
    private static final float DOUBLE_TAP_SCALE = 2.0f;
    private static final float ZOOM_DURATION = 200.0f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Gates pinch, double tap and pan, but not single tap.
     */
    private boolean scaleEnabled = true;
    private OnSingleTapListener singleTapListener;
    private OnScaleListener scaleListener;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is incremental, so it multiplies the current scale: 1.5
                // times 1.1 gives 1.65.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scaleEnabled) {
                    zoomTo(getScale() > 1.0f ? 1.0f : DOUBLE_TAP_SCALE, e.getX(), e.getY(), ZOOM_DURATION);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleEnabled && getScale() > 1.0f) {
                    // GestureDetector reports distance as previous position minus current
                    // position, so it is negated to make the image follow the finger.
                    panBy(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setOnScaleListener(OnScaleListener listener) {
        scaleListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        // Skipped during a pinch, so two fingers are not also read as a scroll or a tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // 放大时拦截父控件的滑动
        if (getParent() != null) {
            // Recomputed on every event: while zoomed in, the parent may not take over the drag;
            // at scale 1 it may, for example to swipe pages.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.0f);
        }
        // Always consumes the event, so this view receives the whole gesture.
        return true;
    }

    @Override
    protected void onZoom(float scale) {
        if (scaleListener != null) {
            scaleListener.onZoomChanged(scale);
        }
    }
}
