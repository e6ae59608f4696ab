/*
 * Composes a source image and an optional frame onto a screen-sized offscreen bitmap
 * (overlayBitmap), then copies that bitmap to the view in onDraw. setBitmap stores the image,
 * creates a FrameHelper for it, and, once a size is known, reruns onSizeChanged to centre
 * frameRect, padded clipRect and imageMatrix on the view. In status 1, frameDrawable is painted
 * and frameRect is cleared so the image shows inside it. In status 2, set by setOptimizationFrame,
 * frame pieces loaded through FrameHelper are stitched into a semi-transparent preview, and touch
 * drags and pinches move and scale the image through imageMatrix. onDraw draws on overlayCanvas,
 * which only onSizeChanged creates, so the view needs a non-zero size before it draws.
 * getFrameCanvasBitmap crops the composed result back out of the overlay.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.base.common.util.DebugLog;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.util.DensityUtil;

/**
 * 图片边框View
 *
 */
public class FrameView extends View {
    public Context context;
    /*
    * Paint
    * */
    public Paint porterDuffPaint = new Paint();      // DST_IN 混合模式Paint
    public Paint alphaPaint = new Paint();          // 绘制边框预览的半透明Paint
    public Paint bitmapPaint = new Paint();          // 绘制图片Paint
    public Paint strokePaint = new Paint();          // 描边Paint
    /**
     * Uses CLEAR mode, so anything it draws becomes fully transparent; onDraw switches it to FILL
     * to cut out frameRect, then sets it back to STROKE.
     */
    public Paint clearPaint;
    public Matrix imageMatrix;                      // 变化矩阵
    /**
     * Margin of 8dp; clipRect is frameRect grown by this amount on every side.
     */
    public float padding;
    /**
     * Copy of the centred frameRect taken in onSizeChanged; the status-2 preview bitmap is drawn
     * at its top-left corner.
     */
    public RectF contentRect = new RectF();
    /*
    * 两个画布相关的Bitmap & Canvas
    * */
    public Bitmap sourceBitmap;          // 背景图片
    public Bitmap overlayBitmap;            // 最上层的画布，图片及边框等绘制在这个画布上
    public Canvas overlayCanvas;
    /**
     * -1 means no frame chosen; setOptimizationFrame stores the chosen index and always resets
     * fillPosition to -1.
     */
    private int position = -1;
    private int fillPosition = -1;
    private boolean fillIsColor = false;
    public int status = 0;                  // 1：绘制边框Drawable，2：setOptimizationFrame 设置的边框模式
    private int titleBarHeight;
    private int bottomBarHeight;
    /**
     * Becomes true once a move exceeds touchSlop from the down point; ACTION_UP sets it back to
     * false.
     */
    private boolean isDragging;      // 可以拖拽
    public FrameHelper frameHelper;
    /*
     * 边框相关的Bitmap和Drawable
     * */
    public Bitmap framePreviewBitmap;       // 边框图片预览
    public Drawable frameDrawable;
    /*
    * 用于绘制背景图片和边框图片的矩形
    * */
    public RectF frameRect = new RectF();   // 边框矩形
    public Rect clipRect = new Rect();      // 储存图片的矩形
    private int screenWidth;
    private int screenHeight;
    private float lastTouchX;
    private float lastTouchY;
    private float lastSpan;
    private float rotation;
    private int touchSlop;
    /**
     * Stay -1 until onSizeChanged or the setters run; onDraw skips the image while either one is
     * -1.
     */
    private int width = -1;
    private int height = -1;
    private int bitmapWidth;
    private int bitmapHeight;
    private PointF midPoint = new PointF(); //手势中点
    /**
     * Running product of every accepted pinch factor; a pinch that would take it below minScale is
     * ignored.
     */
    private float scale = 1;                //图片缩放比例
    private float minScale = 0.2F;         //最小缩小比例
    private TouchMode touchMode = TouchMode.NONE;

    enum TouchMode {NONE, DRAG, ZOOM}

    public FrameView(Context context) {
        super(context);
        init(context);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        imageMatrix = new Matrix();
        // Smallest movement, in pixels, that counts as a drag instead of a tap.
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        porterDuffPaint.setAntiAlias(true);
        porterDuffPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        strokePaint.setStyle(Paint.Style.STROKE);   // 只画图形边框
        strokePaint.setColor(Color.GREEN);          // 边框颜色：绿色
        strokePaint.setStrokeWidth(4f);             // 边框宽度
        alphaPaint.setAntiAlias(true);
        // 204 of 255, about 80% opaque, for the status-2 frame preview.
        alphaPaint.setAlpha(204);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        padding = DensityUtil.dpToPx(this.context, 8);
        initClearPaint();
        // The screen size and the two bar heights give the usable area; onDraw compares the
        // bitmap's size against that area.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        titleBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        bottomBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.edit_image_bottom_bar_height);
    }

    /*
    * 初始化清除画布的画笔
    * */
    private void initClearPaint() {
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DebugLog.log();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        DebugLog.log();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try{
            super.onSizeChanged(w, h, oldw, oldh);
            DebugLog.log();
            width = w;
            height = h;
            new StringBuilder("mWidth； ").append(width);
            DebugLog.log();
            new StringBuilder("mHeight； ").append(height);
            DebugLog.log();
            if (sourceBitmap == null) {
                DebugLog.log();
            } else {
                // Centres the bitmap in the view, e.g. width 1080 and bitmapWidth 800 give left =
                // 540 - 400 = 140 and right = 940.
                frameRect.left = width * 0.5f - bitmapWidth * 0.5f;
                frameRect.top = height * 0.5f - bitmapHeight * 0.5f;
                frameRect.right = frameRect.left + bitmapWidth;
                frameRect.bottom = frameRect.top + bitmapHeight;
                // Drops any earlier drag or zoom, so drawing through imageMatrix puts the image
                // exactly on frameRect again; the scale field is not reset here.
                imageMatrix.reset();
                imageMatrix.postTranslate(frameRect.left, frameRect.top);
                contentRect.set(frameRect);
                RectF clipF = frameRect;
                // Grows frameRect by padding and rounds it to ints. The first value passed to
                // clipRect.set is the horizontal edge, so with left 140 and padding 24 the left
                // edge is 116.
                int top = Math.round(clipF.left - padding);
                int left = Math.round(clipF.top - padding);
                int right = Math.round(clipF.right + padding);
                int bottom = Math.round(clipF.bottom + padding);
                clipRect.set(top, left, right, bottom);
                if (frameDrawable != null)    frameDrawable.setBounds(clipRect);  // 设置边框的大小
            }
            // A new overlay is made on each size change; zero sizes are skipped because
            // createBitmap rejects a zero dimension.
            if (width != 0 && height != 0) {
                overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                overlayCanvas = new Canvas(overlayBitmap);
            }
            invalidate();
        }catch (java.lang.OutOfMemoryError er){
            return;
        }
    }

    public void setWidth(int width) {
        // Width accepts 0, but height must be strictly positive.
        if (width >= 0) this.width = width;
    }

    public void setHeight(int height) {
        if (height > 0) this.height = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay keeps its pixels between frames, so it is wiped completely before each
        // redraw.
        overlayCanvas.drawPaint(clearPaint);
        // Status 1: the frame drawable fills clipRect, then frameRect is punched transparent so
        // the image drawn below shows through only inside the frame.
        if (frameDrawable != null && status == 1) {
            frameDrawable.draw(overlayCanvas);
            // A bitmap at least as wide as the screen snaps frameRect inside it by padding, e.g.
            // width 1080 and padding 24 give 24..1056. This overwrites frameRect for later frames
            // and crops too.
            if (sourceBitmap.getWidth() >= screenWidth) {
                frameRect.left = padding;
                frameRect.right = sourceBitmap.getWidth() - padding;
            }
            if (sourceBitmap.getHeight() >= screenHeight - titleBarHeight - bottomBarHeight) {
                frameRect.top = padding;
                frameRect.bottom = sourceBitmap.getHeight() - padding;
            }
            // FILL is needed so the CLEAR paint erases the whole rectangle and not just its
            // outline.
            clearPaint.setStyle(Paint.Style.FILL);
            overlayCanvas.drawRect(frameRect, clearPaint);
            clearPaint.setStyle(Paint.Style.STROKE);
        }
        Canvas bitmapCanvas = overlayCanvas;
        if (sourceBitmap != null) {
            if (sourceBitmap.getWidth() >= screenWidth) {
                frameRect.left = padding;
                frameRect.right = sourceBitmap.getWidth() - padding;
            }
            if (sourceBitmap.getHeight() >= screenHeight - titleBarHeight - bottomBarHeight) {
                frameRect.top = padding;
                frameRect.bottom = sourceBitmap.getHeight() - padding;
            }
            // -1 means no size has been set yet, so there is nothing to place the image against.
            boolean z1 = (width == -1 || height == -1);
            if (z1 || sourceBitmap == null || sourceBitmap.isRecycled()) {
                // 无需绘制图片
            } else {
                bitmapCanvas.save();
                // 裁剪区域外的都是全透明的
                bitmapCanvas.clipRect(frameRect);
                // 1.铺满模式 （已经裁剪 需要填满整个背景）
                if (status != 2) {
                    // Any status other than 2 stretches the whole bitmap to fill frameRect and
                    // ignores imageMatrix.
                    bitmapCanvas.drawBitmap(sourceBitmap, null, frameRect, bitmapPaint);
                }
                // 2.边框模式 （改变形变使图片大小改变）
                else {
                    // Status 2 draws through imageMatrix, so the image follows the user's drags
                    // and pinches and is cut to frameRect.
                    bitmapCanvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);
                }
                bitmapCanvas.restore();
            }
        }
        if (framePreviewBitmap != null && status == 2) {
            overlayCanvas.save();
            // The stitched frame preview is drawn 80% opaque over the image, anchored at the
            // centred content position.
            overlayCanvas.drawBitmap(framePreviewBitmap, Math.round(contentRect.left), Math.round(contentRect.top), alphaPaint);
            overlayCanvas.restore();
        }
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }
    }

    public void setFillIsColor(boolean fillIsColor) {
        this.fillIsColor = fillIsColor;
    }


    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Passing the same instance again skips the rebuild and only redraws.
            if (this.sourceBitmap != bitmap) {
                this.sourceBitmap = bitmap;
                bitmapWidth = this.sourceBitmap.getWidth();
                bitmapHeight = this.sourceBitmap.getHeight();
                // Each new bitmap gets a new helper, so a category or frame chosen earlier must be
                // applied again.
                frameHelper = new FrameHelper(this, bitmapWidth, bitmapHeight);
                // 已有尺寸时按新图片重新计算边框区域
                if (width > 0 && height > 0) {
                    // Re-centres frameRect, clipRect and imageMatrix for the new bitmap's size
                    // without waiting for a layout pass.
                    onSizeChanged(width, height, width, height);
                }
            }
            invalidate();
        }
    }

    public void setCategory(String path) {
        // Needs setBitmap to have created the helper first; otherwise nothing changes.
        if (frameHelper != null) {
            "category: ".concat(String.valueOf(path));
            DebugLog.log();
            // Only an exact match with filesDir selects texture files; any other path, null
            // included, selects cacheDir with the frame prefix.
            if (FrameHelper.filesDir.equals(path)) {
                frameHelper.basePath = FrameHelper.filesDir;
                frameHelper.framePrefix = "shape_texture_";
                return;
            }
            FrameHelper.cacheDir.equals(path);
            frameHelper.basePath = FrameHelper.cacheDir;
            frameHelper.framePrefix = "shape_frame_";
        }
    }

    public void setOptimizationFrame(int position) {
        this.position = position;
        // Switching to status 2 and dropping frameDrawable keeps the status-1 branch in onDraw
        // from running.
        this.status = 2;
        fillPosition = -1;
        frameDrawable = null;
        if (frameHelper != null) {
            FrameHelper helper = frameHelper;
            int index = position + 1;
            // 编号补足两位，如 "01"
            helper.frameName = index < 10 ? "0".concat(String.valueOf(index)) : String.valueOf(index);
            new StringBuilder("setPosition(): mPosition = ").append(helper.frameName);
            DebugLog.log();
            new StringBuilder("makeFramePath():   ").append(helper.getFrameFileName());
            DebugLog.log();
            new StringBuilder("makeFramePathLeft():  ").append(helper.getLeftFileName());
            DebugLog.log();
            new StringBuilder("makeFramePathTop():  ").append(helper.getTopFileName());
            DebugLog.log();
            new StringBuilder("makeFramePathRight():  ").append(helper.getRightFileName());
            DebugLog.log();
            new StringBuilder("makeFramePathBottom():  ").append(helper.getBottomFileName());
            DebugLog.log();
            // The centre piece is always loaded; the direction decides whether top/bottom or
            // left/right end pieces are loaded as well.
            helper.frameBitmap = helper.loadFrameBitmap(helper.getFrameFileName());
            switch (helper.direction) {
                case Vertical:
                    helper.topBitmap = helper.loadFrameBitmap(helper.getTopFileName());
                    helper.bottomBitmap = helper.loadFrameBitmap(helper.getBottomFileName());
                    break;
                case Horizontal:
                    helper.leftBitmap = helper.loadFrameBitmap(helper.getLeftFileName());
                    helper.rightBitmap = helper.loadFrameBitmap(helper.getRightFileName());
                    break;
                default:
                    break;
            }
            // Stitching happens only when both the centre piece and the scaled target bitmap exist
            // and are not recycled.
            if (helper.frameBitmap != null && !helper.frameBitmap.isRecycled()
                    && helper.scaledBitmap != null && !helper.scaledBitmap.isRecycled()) {
                helper.matrix.reset();
                helper.matrix.postScale(helper.scale, helper.scale);
                switch (helper.direction) {
                    case Vertical:
                        // 依次拼接 上边、中间、下边
                        helper.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        // Starts at offset minus the scaled top height, so the top piece ends
                        // exactly at offset. Each later translate moves down by the scaled height
                        // of the piece just drawn, e.g. scale 0.5, top height 40, offset 100: top
                        // spans 80..100 and the centre starts at 100.
                        helper.matrix.postTranslate(0.0F, helper.offset - helper.topBitmap.getHeight() * helper.scale);
                        helper.canvas.drawBitmap(helper.topBitmap, helper.matrix, helper.paint);
                        helper.matrix.postTranslate(0.0F, helper.topBitmap.getHeight() * helper.scale);
                        helper.canvas.drawBitmap(helper.frameBitmap, helper.matrix, helper.paint);
                        helper.matrix.postTranslate(0.0F, helper.frameBitmap.getHeight() * helper.scale);
                        helper.canvas.drawBitmap(helper.bottomBitmap, helper.matrix, helper.paint);
                        break;
                    case Horizontal:
                        // 依次拼接 左边、中间、右边
                        helper.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        // Same stitching as the vertical case along x: the left piece ends at
                        // offset, then the centre and right pieces follow.
                        helper.matrix.postTranslate(helper.offset - helper.leftBitmap.getWidth() * helper.scale, 0.0F);
                        helper.canvas.drawBitmap(helper.leftBitmap, helper.matrix, helper.paint);
                        helper.matrix.postTranslate(helper.leftBitmap.getWidth() * helper.scale, 0.0F);
                        helper.canvas.drawBitmap(helper.frameBitmap, helper.matrix, helper.paint);
                        helper.matrix.postTranslate(helper.frameBitmap.getWidth() * helper.scale, 0.0F);
                        helper.canvas.drawBitmap(helper.rightBitmap, helper.matrix, helper.paint);
                        break;
                    default:
                        break;
                }
            } else {
                DebugLog.log();
            }
            // The preview is set to the helper's scaled bitmap even when stitching was skipped.
            framePreviewBitmap = frameHelper.scaledBitmap;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // ACTION_MASK strips the pointer index, so ACTION_POINTER_DOWN is recognised for any
        // second finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                touchMode = TouchMode.DRAG;
                break;

            case MotionEvent.ACTION_MOVE:
                // Before the slop is crossed the move is ignored. On the move that crosses it, the
                // gesture goes on only in status 2.
                if (!isDragging) {
                    if (Math.abs(x - lastTouchX) >= (float) touchSlop ||
                            Math.abs(y - lastTouchY) >= (float) touchSlop) {
                        isDragging = true;
                    }
                    if (!isDragging || status != 2) {
                        DebugLog.log();
                        break;
                    }
                }
                switch (touchMode) {
                    case DRAG:
                        if (sourceBitmap != null) {
                            // Moves the image by the change since the last move, then stores the
                            // new point so movement does not add up twice.
                            imageMatrix.postTranslate(event.getX() - lastTouchX, event.getY() - lastTouchY);
                            lastTouchX = event.getX();
                            lastTouchY = event.getY();
                            invalidate();
                        }
                        break;
                    case ZOOM:
                        if (sourceBitmap != null && event.getPointerCount() >= 2) {
                            // 缩放因子（缩放前后的像素距离之比）
                            float span = spacing(event);
                            // Ratio of the current finger distance to the last accepted one, e.g.
                            // 300 / 200 = 1.5.
                            float dScale = span / lastSpan;
                            "dScale: ".concat(String.valueOf(dScale));
                            DebugLog.log();
                            // Works out to scale * dScale, the total zoom after this step;
                            // lastSpan stays unchanged on rejection, so the next ratio is measured
                            // from the last accepted distance.
                            float widthScaleRatio = bitmapWidth * scale * dScale / bitmapWidth;
                            if (widthScaleRatio < minScale) {
                                DebugLog.log();
                            } else {
                                imageMatrix.postScale(dScale, dScale, midPoint.x, midPoint.y);
                                scale = scale * dScale;
                                new StringBuilder("mScale: ").append(scale);
                                DebugLog.log();
                                lastSpan = span;
                                invalidate();
                            }
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                DebugLog.log();
                touchMode = TouchMode.ZOOM;
                // The starting finger distance and the midpoint between the two fingers, used as
                // the pinch's baseline and pivot.
                lastSpan = spacing(event);
                rotation = (float) (Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1),
                        event.getX(0) - event.getX(1))));
                float px = (event.getX(0) + event.getX(1)) * 0.5f;
                float py = (event.getY(0) + event.getY(1)) * 0.5f;
                midPoint.set(px, py);
                midPoint = midPoint;
                break;

            case MotionEvent.ACTION_UP:
                // Mode is reset only when a drag actually happened; a tap leaves touchMode as set
                // on down.
                if (isDragging) {
                    touchMode = TouchMode.NONE;
                }
                isDragging = false;
                break;
        }
        // Returning true keeps every later event of the gesture coming to this view.
        return true;
    }

    /**
     * Straight-line distance between the first two pointers; the event must hold at least two.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public Bitmap getFrameCanvasBitmap() {
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            if (status == 1) {
                // Status 1 returns the frame plus its padding (clipRect) as a new bitmap.
                return Bitmap.createBitmap(overlayBitmap, clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
            }
            // In other statuses it crops frameRect, returning null if the rectangle reaches past
            // the overlay's right or bottom edge.
            if (frameRect.left + frameRect.width() > overlayBitmap.getWidth() ||
                    frameRect.top + frameRect.height() > overlayBitmap.getHeight()) {
                return null;
            }
            return Bitmap.createBitmap(overlayBitmap, Math.round(frameRect.left), Math.round(frameRect.top), Math.round(frameRect.width()), Math.round(frameRect.height()));
        }
        return null;
    }

    public int getCurrentStatus() {
        return status;
    }


    /**
     * 回收Bitmap对象
     *
     * @param bitmap Bitmap对象
     */
    public static void recycleBitmap(Bitmap bitmap) {
        try {
            // Null or already-recycled bitmaps are skipped, and any exception from recycle is
            // swallowed.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
    }

    public int getFillPosition() {
        return fillPosition;
    }
}
