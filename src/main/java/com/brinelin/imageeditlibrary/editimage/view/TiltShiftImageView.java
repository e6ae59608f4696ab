/*
 * An image view that builds a half-size blurred copy of a source bitmap off the main thread, hands
 * it to a TiltShiftManager, and then sends touch gestures to the manager's linear or round
 * animator depending on its mode. When initRunnable runs, it scales and blurs sourceBitmap, keeps
 * a second mutable copy, and posts message 0 so the handler can create the manager on the
 * handler's thread and dismiss the loading dialog. setBlurRadius reruns the blur on a new thread
 * and posts message 1, which swaps the fresh bitmaps into the manager and its animators.
 * setActivity must be called before message 0 arrives, and release waits for workerThread, drops
 * pending messages and recycles the derived bitmaps.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.util.DebugLog;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.tiltshift.LinearShiftAnimator;
import com.brinelin.imageeditlibrary.tiltshift.RenderScriptBlur;
import com.brinelin.imageeditlibrary.tiltshift.RoundShiftAnimator;
import com.brinelin.imageeditlibrary.tiltshift.ScreenUtil;
import com.brinelin.imageeditlibrary.tiltshift.TiltShiftManager;

/**
 * 移轴View
 */
public class TiltShiftImageView extends AppCompatImageView implements View.OnTouchListener {

    /**
     * 加载框
     */
    public Dialog loadingDialog;
    /**
     * 处理移轴命令
     */
    public TiltShiftManager tiltShiftManager;

    /**
     * Public so the host can start it, for example on workerThread. It needs sourceBitmap set
     * first and does nothing when that bitmap is null or recycled.
     */
    public Runnable initRunnable;
    /**
     * Shared by every thread that setBlurRadius starts, so the synchronized run method lets only
     * one blur run at a time.
     */
    private Runnable blurRunnable;

    /**
     * Created in the constructor without a Looper argument, so it is bound to the thread that
     * builds the view. Messages 0 and 1 carry worker results back to that thread.
     */
    private Handler handler;
    private EditImageActivity activity;
    /**
     * 模糊半径
     */
    private final int initialBlurRadius = 5;
    /**
     * Read by both runnables. setBlurRadius writes it just before starting the blur thread.
     */
    public int blurRadius = initialBlurRadius;

    /**
     * 工作线程
     */
    public Thread workerThread;
    /**
     * Only dropped in release, never recycled here; the scaled and blurred bitmaps below are
     * derived from it.
     */
    public Bitmap sourceBitmap;
    /**
     * Half-size copy made once and reused for every later blur.
     */
    public Bitmap scaledBitmap;
    /**
     * This bitmap and its copy become the manager's source and mask bitmaps and the animators'
     * source and blurred bitmaps.
     */
    private Bitmap blurredBitmap;
    private Bitmap blurredBitmapCopy;

    /**
     * 移轴触控接口
     */
    private OnTiltShiftTouchListener touchListener;


    public TiltShiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // Message 0 needs activity and loadingDialog, both set by setActivity.
                    // setMode(0) comes first, and then setPreviewMode switches to mode 2.
                    tiltShiftManager = new TiltShiftManager(activity, blurredBitmap, blurredBitmapCopy);
                    tiltShiftManager.setMode(0);
                    setPreviewMode();
                    loadingDialog.dismiss();
                } else if (msg.what == 1 && tiltShiftManager != null) {
                    //修改 模糊半径后
                    TiltShiftManager manager = tiltShiftManager;
                    // Local snapshots, because a blur thread may reassign the fields while this
                    // runs.
                    Bitmap blurred = blurredBitmap;
                    Bitmap blurredCopy = blurredBitmapCopy;
                    if (blurred != null && blurredCopy != null) {
                        int blurredWidth = blurred.getWidth();
                        int blurredHeight = blurred.getHeight();
                        int copyWidth = blurredCopy.getWidth();
                        int copyHeight = blurredCopy.getHeight();
                        // The new pair replaces the current one only when all four sizes match.
                        // For example, a 500x400 blur replaces only a 500x400 source and a 500x400
                        // mask.
                        int oldBlurredWidth = manager.sourceBitmap.getWidth();
                        int oldBlurredHeight = manager.sourceBitmap.getHeight();
                        int oldCopyWidth = manager.maskBitmap.getWidth();
                        int oldCopyHeight = manager.maskBitmap.getHeight();
                        // 尺寸不变时才替换为新的模糊图
                        if (blurredWidth == oldBlurredWidth && blurredHeight == oldBlurredHeight
                                && copyWidth == oldCopyWidth && copyHeight == oldCopyHeight) {
                            manager.sourceBitmap = blurred;
                            manager.maskBitmap = blurredCopy;
                            if (manager.linearAnimator != null) {
                                LinearShiftAnimator linear = manager.linearAnimator;
                                linear.sourceBitmap = blurred;
                                linear.blurredBitmap = blurredCopy;
                            }
                            if (manager.roundAnimator != null) {
                                RoundShiftAnimator round = manager.roundAnimator;
                                round.sourceBitmap = blurred;
                                round.blurredBitmap = blurredCopy;
                            }
                        }
                    }
                    // Reapplies the current mode even when the swap was skipped.
                    tiltShiftManager.setMode(tiltShiftManager.mode);
                }
            }
        };

        //初始化  移轴
        initRunnable = new Runnable() {
            @Override
            public final void run() {
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    if (scaledBitmap == null) {
                        // Halves both sides: a 1000x800 source becomes 500x400. The true flag asks
                        // for filtered scaling.
                        final float scale = 0.5f;
                        Matrix m = new Matrix();
                        m.postScale(scale, scale);
                        scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
                    }
                    // A failing blur is swallowed, so on the first run blurredBitmap stays null
                    // and the else branch falls back to unblurred copies of scaledBitmap.
                    try {
                        blurredBitmap = RenderScriptBlur.blur(getContext(), scaledBitmap, blurRadius);
                    } catch (Exception e) {
                    }
                    if (blurredBitmap != null) {
                        blurredBitmapCopy = blurredBitmap.copy(blurredBitmap.getConfig(), true);
                    } else {
                        blurredBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
                        blurredBitmapCopy = scaledBitmap.copy(scaledBitmap.getConfig(), true);
                    }
                    // Posted only after both bitmaps exist. Nothing is posted when sourceBitmap is
                    // missing or recycled.
                    handler.sendEmptyMessage(0);
                }
            }
        };

        //修改模糊半径
        blurRunnable = new Runnable() {
            @Override
            public final synchronized void run() {
                if (sourceBitmap != null) {
                    try {
                        // A radius of 1 or less skips RenderScript and shows the scaled image
                        // unblurred.
                        if (blurRadius <= 1) {
                            blurredBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
                            blurredBitmapCopy = scaledBitmap.copy(scaledBitmap.getConfig(), true);
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        try {
                            // If this blur throws, blurredBitmap keeps the previous blur, its copy
                            // is re-made from that old blur, and message 1 is still sent.
                            blurredBitmap = RenderScriptBlur.blur(getContext(), scaledBitmap, blurRadius);
                        } catch (Exception e) {
                        }
                        if (blurredBitmap != null) {
                            blurredBitmapCopy = blurredBitmap.copy(blurredBitmap.getConfig(), true);
                        }

                        handler.sendEmptyMessage(1);

                    } catch (Exception e) {

                    }
                }
            }
        };
    }


    public void setActivity(EditImageActivity activity) {
        this.activity = activity;
        loadingDialog = BaseActivity.createLoadingDialog(this.activity);
    }


    /**
     * Every call starts a fresh thread, and the synchronized run queues overlapping calls one
     * after another.
     */
    public void setBlurRadius(int radius) {
        blurRadius = radius;
        new Thread(blurRunnable).start();
    }


    /**
     * 切换显示模式（预览）
     */
    public final void setPreviewMode() {
        if (tiltShiftManager != null) {
            // Mode 2 is the value that onTouch and getTiltShiftBitmap handle as round tilt-shift.
            tiltShiftManager.setMode(2);
        }
    }


    /**
     * 设置默认模式
     */
    public final void setDefaultMode() {
        if (tiltShiftManager != null) {
            tiltShiftManager.setMode(0);
        }
    }


    /**
     * 获取移轴后图片
     */
    public Bitmap getTiltShiftBitmap() {
        // Any exception, including a null tiltShiftManager before message 0, makes the method
        // return null.
        try {
            Bitmap shiftBitmap = null;
            //直线移轴
            if (tiltShiftManager.mode == 1) {
                shiftBitmap = tiltShiftManager.linearBlurView.getLinearShiftBitmap();
            }
            //圆形移轴
            else if (tiltShiftManager.mode == 2) {
                shiftBitmap = tiltShiftManager.roundBlurView.getRoundShiftBitmap();
            }

            //找到  移轴图片中  显示出来的图片尺寸
            RectF bBound = tiltShiftManager.bound;
            StringBuilder builder = new StringBuilder();
            builder.append("bitmapBound： ").append(bBound.toString());
            DebugLog.log();
            int bitmapWidth = (int) bBound.width();
            int bitmapHeight = (int) bBound.height();


            // Mode 0 leaves shiftBitmap null, so that mode also returns null here.
            if (shiftBitmap == null || shiftBitmap.isRecycled()) {
                return null;
            }
            //再次根据移轴截图   获得原始图  截到的位置和大小
            int shiftBitmapWidth = shiftBitmap.getWidth();
            int shiftBitmapHeight = shiftBitmap.getHeight();
            int startX = (shiftBitmapWidth - bitmapWidth) / 2;
            int startY = (shiftBitmapHeight - bitmapHeight) / 2;

            //日志
            "shiftBitmapWidth： ".concat(String.valueOf(shiftBitmapWidth));
            DebugLog.log();
            "shiftBitmapHeight： ".concat(String.valueOf(shiftBitmapHeight));
            DebugLog.log();
            return Bitmap.createBitmap(shiftBitmap, startX, startY, bitmapWidth, bitmapHeight);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获得原图
     */
    public Bitmap getOriginBitmap() {
        // Renders whatever the view currently draws at its own size. Before layout the width or
        // height is 0, and createBitmap throws.
        Bitmap imageView = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(imageView);
        draw(canvas);
        return imageView;
    }


    /**
     * 设置移轴触控接口
     */
    public void setTiltShiftImageViewTouchListener(OnTiltShiftTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * 移轴触控接口
     */
    public interface OnTiltShiftTouchListener {
        void onTouchDown();

        void onTouchUp();
    }

    /**
     * Notifies the listener first, then applies the gesture to the active animator, and always
     * consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null) touchListener.onTouchDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touchListener != null) touchListener.onTouchUp();
        }
        if (this.tiltShiftManager != null) {
            TiltShiftManager manager = this.tiltShiftManager;
            // Mode 1 is the linear tilt-shift.
            if (manager.mode == 1) {
                //直线移轴
                LinearShiftAnimator linear = manager.linearAnimator;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the touch point as the previous position and the finger
                        // positions for rotation. A single finger also resets the drag flag and
                        // stamps the time for the 300 ms drag check.
                        linear.lastPoint.x = event.getX();
                        linear.lastPoint.y = event.getY();
                        linear.startPoint.x = event.getX(0);
                        linear.startPoint.y = event.getY(0);
                        if (event.getPointerCount() >= 2) {
                            linear.endPoint.x = event.getX(1);
                            linear.endPoint.y = event.getY(1);
                        }
                        if (event.getPointerCount() == 1) {
                            linear.animating = false;
                            linear.startTime = System.currentTimeMillis();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release with no drag counts as a tap: it moves the centre to the
                        // finger and plays the show animation with state 1. After a drag it plays
                        // the hide animation with state 3 and calls updateBlur(1).
                        if (event.getPointerCount() == 1) {
                            if (!linear.animating) {
                                linear.center.x = event.getX();
                                linear.center.y = event.getY();
                                linear.startStateAnimation(linear.lineView, linear.lineShowAnimation, 1);
                                break;
                            }
                            linear.startStateAnimation(linear.lineView, linear.lineHideAnimation, 3);
                            linear.updateBlur(1);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The -1 marker is set on ACTION_POINTER_UP. The first move afterwards
                        // only re-seeds lastPoint, so the centre does not jump by the gap between
                        // the lifted finger and the remaining one.
                        if (linear.lastPoint.x == -1.0F && linear.lastPoint.y == -1.0F) {
                            linear.lastPoint.x = event.getX();
                            linear.lastPoint.y = event.getY();
                            break;
                        }
                        if (event.getPointerCount() == 1) {
                            linear.dragPoint.x = event.getX();
                            linear.dragPoint.y = event.getY();
                            // Since && binds tighter than ||, the drag starts when both axes moved
                            // or more than 300 ms passed since the down event. A purely horizontal
                            // 5 px move at 100 ms does not start it; the same move at 350 ms does.
                            if (Math.abs(linear.dragPoint.x - linear.lastPoint.x) > 1e-08
                                    && Math.abs(linear.dragPoint.y - linear.lastPoint.y) > 1e-08
                                    || System.currentTimeMillis() - linear.startTime > 300L) {
                                if (!linear.animating) {
                                    linear.animating = true;
                                    linear.startStateAnimation(linear.lineView, linear.lineShowAnimation, 2);
                                }
                                linear.dragPoint.x = event.getX();
                                linear.dragPoint.y = event.getY();
                                // The centre moves by the finger's change since the previous
                                // event.
                                linear.center.x += linear.dragPoint.x - linear.lastPoint.x;
                                linear.center.y += linear.dragPoint.y - linear.lastPoint.y;
                                linear.lastPoint.x = linear.dragPoint.x;
                                linear.lastPoint.y = linear.dragPoint.y;
                                linear.updateBlur(0);
                            }
                            break;
                        }
                        if (event.getPointerCount() == 2) {
                            linear.animating = true;
                            linear.tempPoint.x = event.getX(0);
                            linear.tempPoint.y = event.getY(0);
                            linear.anchorPoint.x = event.getX(1);
                            linear.anchorPoint.y = event.getY(1);
                            // 双指旋转：由两指连线前后的夹角更新角度
                            double pi = Math.acos(-1.0);
                            float dx1 = linear.endPoint.x - linear.startPoint.x;
                            float dy1 = linear.endPoint.y - linear.startPoint.y;
                            float dx2 = linear.anchorPoint.x - linear.tempPoint.x;
                            float dy2 = linear.anchorPoint.y - linear.tempPoint.y;
                            // Compares the previous finger vector (start to end) with the current
                            // one (temp to anchor). The cosine is clamped to [0, 1], so the turn
                            // per event is 0 to 90 degrees. For example, (100,0) then (0,100)
                            // gives a cosine of 0, so 90 degrees; the cross product 10000 is
                            // positive, so the sign is +.
                            double dot = dx1 * dx2 + dy1 * dy2;
                            double length1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            double degrees = (float) Math.acos(Math.max(Math.min(dot / length1 / Math.sqrt(dx2 * dx2 + dy2 * dy2),
                                    1.0), 0.0)) * 180.0F;
                            float deltaAngle = (float) (degrees / pi);
                            float signedAngle = dx1 * dy2 - dx2 * dy1 < 0.0F ? -deltaAngle : deltaAngle;
                            linear.angle += signedAngle;
                            // Wraps the accumulated angle back into the range 0 to 360.
                            while (linear.angle > 360.0F) {
                                linear.angle -= 360.0F;
                            }
                            while (linear.angle < 0.0F) {
                                linear.angle += 360.0F;
                            }
                            // 双指缩放
                            double distance = ScreenUtil.getPointerDistance(event);
                            double scale = distance / linear.blurScale;
                            linear.blurRadius = (float) (linear.blurRadius * scale);
                            linear.blurRadius = Math.max(linear.blurRadius, 40.0F);
                            linear.updateBlur(0);
                            linear.blurScale = distance;
                            // The current fingers become the previous ones for the next move's
                            // rotation delta.
                            linear.startPoint.x = linear.tempPoint.x;
                            linear.startPoint.y = linear.tempPoint.y;
                            linear.endPoint.x = linear.anchorPoint.x;
                            linear.endPoint.y = linear.anchorPoint.y;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger sets the starting vector and the distance that the first
                        // pinch move is compared against.
                        linear.startPoint.x = event.getX(0);
                        linear.startPoint.y = event.getY(0);
                        if (event.getPointerCount() >= 2) {
                            linear.endPoint.x = event.getX(1);
                            linear.endPoint.y = event.getY(1);
                            linear.blurScale = ScreenUtil.getPointerDistance(event);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Marks lastPoint as unset, which the move branch checks.
                        linear.lastPoint.x = -1.0F;
                        linear.lastPoint.y = -1.0F;
                        break;
                    default:
                        break;
                }
            } else if (manager.mode == 2) {
                //圆形移轴
                RoundShiftAnimator round = manager.roundAnimator;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        round.tempPoint.x = event.getX();
                        round.tempPoint.y = event.getY();
                        if (event.getPointerCount() == 1) {
                            round.animating = false;
                            round.startTime = System.currentTimeMillis();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getPointerCount() == 1) {
                            if (!round.animating) {
                                round.center.x = event.getX();
                                round.center.y = event.getY();
                                round.startStateAnimation(round.roundView, round.lineShowAnimation, 1);
                                break;
                            }
                            round.startStateAnimation(round.roundView, round.lineHideAnimation, 3);
                            round.updateBlur(1);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Same -1 marker from ACTION_POINTER_UP, re-seeded on the next move.
                        if (round.tempPoint.x == -1.0F && round.tempPoint.y == -1.0F) {
                            round.tempPoint.x = event.getX();
                            round.tempPoint.y = event.getY();
                            break;
                        }
                        if (event.getPointerCount() == 1) {
                            round.dragPoint.x = event.getX();
                            round.dragPoint.y = event.getY();
                            if (Math.abs(round.dragPoint.x - round.tempPoint.x) > 1e-08
                                    && Math.abs(round.dragPoint.y - round.tempPoint.y) > 1e-08
                                    || System.currentTimeMillis() - round.startTime > 300L) {
                                if (!round.animating) {
                                    round.animating = true;
                                    round.startStateAnimation(round.roundView, round.lineShowAnimation, 2);
                                }
                                // The centre moves by the change since the previous event, then
                                // tempPoint is updated.
                                round.center.x += round.dragPoint.x - round.tempPoint.x;
                                round.center.y += round.dragPoint.y - round.tempPoint.y;
                                round.tempPoint.x = round.dragPoint.x;
                                round.tempPoint.y = round.dragPoint.y;
                                round.updateBlur(0);
                            }
                            break;
                        }
                        if (event.getPointerCount() == 2) {
                            // 双指缩放
                            round.animating = true;
                            // Pinch works as in the linear branch: the radius scales by the
                            // distance ratio with a lower bound of 40.
                            double distance = ScreenUtil.getPointerDistance(event);
                            double scale = distance / round.blurScale;
                            round.blurRadius = (float) (round.blurRadius * scale);
                            round.blurRadius = Math.max(round.blurRadius, 40.0F);
                            round.updateBlur(0);
                            round.blurScale = distance;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The baseline distance is taken only when the second finger lands, not
                        // for a third.
                        if (event.getPointerCount() == 2) {
                            round.blurScale = ScreenUtil.getPointerDistance(event);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        round.tempPoint.x = -1.0F;
                        round.tempPoint.y = -1.0F;
                        break;
                    default:
                        break;
                }
            }
        }
        // Returning true keeps the move and up events of the gesture coming to this listener.
        return true;
    }


    /**
     * 高度与宽度使用同一测量规格
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height follow the width's
        // constraints, so an exact width gives a square view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }


    /**
     * 视图释放
     */
    public final void release() {
        // Waits for the init worker so it does not touch bitmaps recycled below. If interrupted,
        // release carries on.
        if (workerThread != null) {
            try {
                workerThread.join();
            } catch (InterruptedException e) {
            }
        }
        // Drops pending messages 0 and 1 so the handler cannot rebuild or update the manager with
        // recycled bitmaps.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (sourceBitmap != null) {
            sourceBitmap = null;
        }
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if (blurredBitmapCopy != null && !blurredBitmapCopy.isRecycled()) {
            blurredBitmapCopy.recycle();
            blurredBitmapCopy = null;
        }
        if (tiltShiftManager != null) {
            tiltShiftManager.release();
            tiltShiftManager = null;
        }
        // Clears the drawable's callback so it no longer invalidates this view.
        Drawable drawable = getDrawable();
        if (drawable != null) drawable.setCallback(null);
        setBackground(null);
    }
}
