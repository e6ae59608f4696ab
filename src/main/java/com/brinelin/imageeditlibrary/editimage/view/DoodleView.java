/*
 * Lets the user paint over an image in three modes: pen strokes with a roughened path effect,
 * mosaic strokes that reveal a pixelated copy of the image, and eraser strokes that clear painted
 * pixels. setup or setBitmap first derives the working image (sourceBitmap), its size and a grid
 * mosaic of it, then allocates doodleBitmap and the maskCanvas that strokes are drawn into.
 * onTouchEvent turns one-finger drags into Path strokes in bitmap coordinates and redraws them
 * through drawStrokes, while two-finger gestures scale and pan imageRect. onDraw stretches the
 * source and the doodle layer into imageRect, and getSaveBitmap renders both at bitmap size.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.helper.TouchHelper;
import com.base.common.util.DebugLog;
import com.brinelin.imageeditlibrary.editimage.util.DensityUtil;
import com.brinelin.imageeditlibrary.editimage.util.RectUtil;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.tiltshift.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DoodleView extends View {

	/**
	 * Chooses how drawStrokes treats a stroke; each Stroke records the mode that was current when
	 * its finger went down.
	 */
	public enum Mode {
		DOODLE,
		MOSAIC,
		ERASER
	}

	private Mode mode = Mode.DOODLE;

	private PaintFlagsDrawFilter pfd;

	private Paint penPaint;
	/**
	 * 基础画笔，每一笔都复制它
	 */
	private Paint strokePaint;

	private float eraserWidth;

	private int mosaicSize;
	private CornerPathEffect cornerEffect;
	private DiscretePathEffect discreteEffect;
	private ComposePathEffect composePathEffect;

	/**
	 * While false, onSizeChanged only records the new size and leaves the doodle and mosaic
	 * bitmaps as they are.
	 */
	public boolean ready = false;

	/**
	 * Canvas over doodleBitmap; strokes and the restored baseBitmap are drawn through it, and it
	 * is replaced whenever doodleBitmap is reallocated.
	 */
	private Canvas maskCanvas = null;
	private Bitmap doodleBitmap;

	private PorterDuffXfermode clearMode;
	private PorterDuffXfermode srcInMode;

	/** 马赛克bitmap */
	private Bitmap mosaicBitmap;

	/** 未加马赛克的bitmap */
	private Bitmap originBitmap;

	/** 上一次绘制完成的图片 */
	private Bitmap baseBitmap;

	private Canvas drawCanvas;
	/**
	 * Bitmap-space area around the latest drag segment; drawStrokes clips each draw to it so a
	 * move only repaints near the finger.
	 */
	private final RectF clipRect = new RectF();
	private float touchX;
	private float touchY;
	private Path currentPath;
	private float lastDistance;
	private PointF lastPoint;
	private boolean isDoodle = true;
	private boolean multiTouch = false;
	/**
	 * Set when a second finger lands and cleared when the gesture ends; while set, ACTION_DOWN
	 * starts no stroke and ACTION_MOVE draws nothing, so a pinch never paints.
	 */
	private boolean touching = false;

	private Bitmap sourceBitmap;
	private int bitmapHeight;
	private int bitmapWidth;

	private ImageViewTouch imageView;
	/**
	 * On-screen rectangle the bitmaps are stretched into; its width divided by bitmapWidth is the
	 * current zoom, used to map touches back to bitmap pixels.
	 */
	private RectF imageRect = new RectF();

	private float scaleRatio = 1f;
	/**
	 * Zoom limit for spreading the fingers, as a multiple of bitmapWidth.
	 */
	private float maxScale = 4f;

	private RectF displayRect;

	private int viewWidth, viewHeight;

	private int[] pixels;

	private Paint eraserPaint;

	/**
	 * Strokes of the gesture in progress; cleared on ACTION_UP once the result has been copied
	 * into baseBitmap.
	 */
	private List<Stroke> strokes;

	public void setIsDoodle(boolean isDoodle) {
		this.isDoodle = isDoodle;
	}

	public DoodleView(Context context, AttributeSet attrs, int defStyleAttr,
					  int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(context);
	}

	public DoodleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public DoodleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public DoodleView(Context context) {
		super(context);
		initialize(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		DebugLog.log();

		viewWidth = w;
		viewHeight = h;
		if (ready) {
			new StringBuilder("mWidth = ").append(viewWidth);
			DebugLog.log();
			new StringBuilder("mHeight = ").append(viewHeight);
			DebugLog.log();

			// Here the doodle layer is sized to the view, whereas setup and setBitmap size it to
			// the bitmap; it starts blank, and earlier painting returns only when the next
			// ACTION_DOWN redraws baseBitmap.
			if (viewWidth > 0 && viewHeight > 0) {
				recycleBitmap(doodleBitmap);
				doodleBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
						Bitmap.Config.ARGB_8888);
				maskCanvas = new Canvas(doodleBitmap);
			} else {
				DebugLog.log();
			}
			// Rebuilding the mosaic also recomputes displayRect, bitmapWidth and bitmapHeight, and
			// resets imageRect.
			mosaicBitmap = getGridMosaic();
		}

	}

	private ImageView commitButton;

	private FrameLayout compareLayout;

	public void setBtnCommit(ImageView btnCommit) {
		this.commitButton = btnCommit;
	}

	public void setBtnCompare(FrameLayout btnCompareLayout) {
		this.compareLayout = btnCompareLayout;
	}

	private void initialize(Context context) {
		initPaints();
		// Mosaic cell edge: 7 dp rounded to whole pixels, e.g. 21 px at density 3.
		mosaicSize = Math.round(DensityUtil.dpToPx(context, 7));
		// Applied to the view canvas and maskCanvas so scaled bitmaps and paths are filtered and
		// antialiased.
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		strokes = new ArrayList<>();
	}

	private void initPaints() {
		// base stroke paint
		strokePaint = new Paint();
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setFilterBitmap(true);
		strokePaint.setDither(true);

		// eraser paint
		eraserWidth = DensityUtil.dpToPx(getContext(), 15.0f);

		// draw paint
		penWidth = DensityUtil.dpToPx(getContext(), 10.0f);
		cornerEffect = new CornerPathEffect(5f);
		discreteEffect = new DiscretePathEffect(12f, 1.5f);
		// ComposePathEffect applies the inner discrete effect first, splitting the path into 12 px
		// segments shifted by up to 1.5 px, then rounds corners with a 5 px radius, so pen strokes
		// get a slightly rough edge.
		composePathEffect = new ComposePathEffect(cornerEffect, discreteEffect);
		clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

		// The pen holds the current colour and width; a new stroke copies only these two values
		// from it.
		penPaint = new Paint(strokePaint);
		penPaint.setColor(Color.BLACK);
		penPaint.setStrokeWidth(penWidth);

		eraserPaint = new Paint(strokePaint);
		eraserPaint.setAlpha(0);
		eraserPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.DST_IN));
		eraserPaint.setDither(true);
		eraserPaint.setStrokeWidth(eraserWidth);
	}

	private int color = Color.BLACK;

	/**
	 * Affects later strokes only; a stroke already started keeps its own paint copy.
	 */
	public void setColor( int color) {
		this.color = color;
		penPaint.setColor(this.color);
	}

	public int getColor() {
		return this.color;
	}

	private float penWidth;

	/**
	 * Only the pen changes; penWidth keeps its initial 10 dp.
	 */
	public void setStrokeWidth(float width) {
		penPaint.setStrokeWidth(width);
	}

	public float getStrokeWidth() {
		return penPaint.getStrokeWidth();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// Nothing is drawn until a doodle layer exists; the source image goes first and the
			// painted layer on top, both stretched into imageRect so zoom and pan move them
			// together.
			if (doodleBitmap != null && !doodleBitmap.isRecycled()) {
				canvas.save();
				canvas.setDrawFilter(pfd);
				if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
					canvas.drawBitmap(sourceBitmap, null, imageRect, strokePaint);
				}
				canvas.drawBitmap(doodleBitmap, null, imageRect, strokePaint);
				canvas.restore();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandler = super.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
				touching = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				multiTouch = true;
				touching = true;

				// Starting distance and midpoint of the pinch; each later move is compared against
				// them.
				lastDistance = (float) ScreenUtil.getPointerDistance(event);
				lastPoint = TouchHelper.getMidPoint(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (multiTouch) {
					if (imageRect != null && event.getPointerCount() >= 2) {

						float newDistance = (float) ScreenUtil.getPointerDistance(event);
						// Current zoom, recomputed from imageRect on every move.
						scaleRatio = imageRect.width() / bitmapWidth;

						float scaleRatioTmp = newDistance / lastDistance;
						// 已超过最大倍数时仍允许缩小
						if (scaleRatioTmp < 1 && scaleRatio > maxScale) {
							// Zeroing the current zoom lets the check below pass when fingers
							// close beyond the limit: at zoom 4.2 a step ratio of 0.9 still scales
							// down, while a ratio of 1.1 is refused.
							scaleRatio = 0;
						}

						if (scaleRatio <= maxScale) {
							RectUtil.scaleRect(imageRect, scaleRatioTmp);
						}
						// Updated even when scaling was refused, so each move applies only its own
						// step.
						lastDistance = newDistance;
					}

					if (lastPoint != null) {
						PointF newPoint = TouchHelper.getMidPoint(event);
						// Pan follows the pinch midpoint; lastPoint moves only once the shift
						// exceeds 2 px on an axis, so smaller movements add up instead of being
						// dropped.
						if (Math.abs(newPoint.x - lastPoint.x) > 2
								|| Math.abs(newPoint.y - lastPoint.y) > 2) {

							imageRect.offset((int) (newPoint.x - lastPoint.x),
									(int) (newPoint.y - lastPoint.y));

							lastPoint = newPoint;

						}
					}

				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				multiTouch = false;
				break;
		}

		// Maps the touch into bitmap pixels: with imageRect 1440 wide starting at left 100 and
		// bitmapWidth 720 the factor is 2, so x 500 becomes (500 - 100) / 2 = 200.
		final float factor = imageRect.width() / bitmapWidth;
		x = (int) ((x - imageRect.left) / factor);
		y = (int) ((y - imageRect.top) / factor);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (compareLayout != null && compareLayout.getVisibility() == VISIBLE) {
					compareLayout.setVisibility(GONE);
				}
				// 在有多点触摸过的情况下，baseBitmap有可能为null，所以再手指按下的时候检查一遍baseBitmap
				if (baseBitmap != null && !baseBitmap.isRecycled()) {
					maskCanvas.setDrawFilter(pfd);
					maskCanvas.drawBitmap(baseBitmap, 0, 0, strokePaint);
				}
				// 防止上下滑动导致的参数误判
				if (!touching) {
					touchX = x;
					touchY = y;
					// a new stroke
					currentPath = new Path();
					currentPath.moveTo(x, y);

					int historySize = event.getHistorySize();
					for (int i = 0; i < historySize; ++i) {
						float xx = event.getHistoricalX(i);
						float yy = event.getHistoricalY(i);
						currentPath.lineTo(xx, yy);
					}
					// Each stroke gets its own paint built from the base paint plus the pen's
					// colour and width, because drawStrokes changes the xfermode and path effect
					// on it.
					Paint copy = new Paint(strokePaint);
					copy.setColor(penPaint.getColor());
					copy.setStrokeWidth(penPaint.getStrokeWidth());
					strokes.add(new Stroke(currentPath, copy, this.mode));
				}
				if (touchListener != null) {
					touchListener.onTouchStart();
				}
				isHandler = true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// 防止上下滑动导致的参数误判
				if (!touching) {
					// Box from the last point to this one, grown by twice the pen width and then
					// by three times its own size on each side: x from 10 to 30 with width 10
					// becomes -10 to 50, then -190 to 230.
					clipRect.left = Math.min(touchX, x);
					clipRect.right = Math.max(touchX, x);
					clipRect.top = Math.min(touchY, y);
					clipRect.bottom = Math.max(touchY, y);

					float radius = penPaint.getStrokeWidth() * 2;// 绘制厚度
					clipRect.inset(-radius, -radius);
					// The path keeps growing; drawStrokes redraws the whole path on each move, but
					// the clip limits painting to the new area.
					currentPath.lineTo(x, y);

					// 放宽一下边距，防止出现均匀绘制后的边缘出现硬边
					clipRect.inset(clipRect.width() * -3, clipRect.height() * -3);

					drawStrokes();
					invalidate((int) clipRect.left, (int) clipRect.top,
							(int) clipRect.right, (int) clipRect.bottom);

					touchX = x;
					touchY = y;
				}
				isHandler = true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				try {
					multiTouch = false;
					touching = false;
					// 撤销会操作使用
					recycleBitmap(baseBitmap);
					// Snapshot of the finished layer that the next ACTION_DOWN draws back onto
					// maskCanvas; if the copy fails, baseBitmap stays recycled and ACTION_DOWN
					// skips it.
					baseBitmap = doodleBitmap.copy(Bitmap.Config.ARGB_8888, true);
					strokes.clear();

					if (touchListener != null) {
						touchListener.onTouchEnd();
					}

					// After a stroke ends the commit button and compare panel become visible; the
					// next ACTION_DOWN hides the compare panel again.
					if(commitButton != null && commitButton.getVisibility() == GONE){
						commitButton.setVisibility(VISIBLE);
					}
					if(compareLayout != null && compareLayout.getVisibility() == GONE){
						compareLayout.setVisibility(VISIBLE);
					}
				} catch (Exception e) {
				} catch (OutOfMemoryError e) {
				}
				isHandler = false;
				break;
		}
		invalidate();
		// With doodling off the event is never reported as consumed, though the stroke handling
		// above has still run.
		return isDoodle ? isHandler : false;
	}

	/**
	 * Keeps a path with the paint and mode captured at ACTION_DOWN, so colour or mode changes
	 * mid-gesture do not alter it.
	 */
	final class Stroke {
		public Path path;
		public Paint paint;
		public Mode mode = Mode.DOODLE;

		Stroke(Path path, Paint paint, Mode mode) {
			this.path = path;
			this.paint = paint;
			this.mode = mode;
		}
	}

	/**
	 * Replays every stroke of the current gesture onto maskCanvas, each clipped to clipRect;
	 * returns at once when there are none.
	 */
	private void drawStrokes() {
		long time1 = System.currentTimeMillis();
		if (strokes == null || strokes.size() == 0)
			return;
		for (Stroke stroke : strokes) {
			if (stroke.mode == Mode.MOSAIC) {
				DebugLog.log();
				Rect limitBound = maskCanvas.getClipBounds();
				// Mosaic strokes go into an offscreen layer: the path is painted in the pen
				// colour, then mosaicBitmap is drawn with SRC_IN so mosaic pixels appear only on
				// the painted path, and restoring the layer merges them into the doodle.
				int canvas = maskCanvas.saveLayer(limitBound.left,
						limitBound.top, limitBound.right, limitBound.bottom, null,
						Canvas.ALL_SAVE_FLAG);

				maskCanvas.clipRect(clipRect);
				maskCanvas.drawPath(stroke.path, stroke.paint);
				stroke.paint.setXfermode(srcInMode);
				maskCanvas.drawBitmap(mosaicBitmap, 0, 0, stroke.paint);
				// Reset because the same paint draws the path again on the next move.
				stroke.paint.setXfermode(null);
				maskCanvas.restoreToCount(canvas);
			} else if (stroke.mode == Mode.ERASER) {
				DebugLog.log();
				Paint paint = stroke.paint;
				// Colour 0 with CLEAR wipes doodle pixels under the path back to transparent; only
				// corner rounding is applied, so the eraser edge is not roughened.
				paint.setColor(0);
				paint.setXfermode(clearMode);
				paint.setPathEffect(cornerEffect);
				maskCanvas.save();
				maskCanvas.clipRect(clipRect);
				maskCanvas.drawPath(stroke.path, stroke.paint);
				maskCanvas.restore();
			} else if (stroke.mode == Mode.DOODLE) {
				DebugLog.log();
				// The layer type is switched to software while the roughened path is drawn and
				// back to hardware afterwards.
				setLayerType(View.LAYER_TYPE_SOFTWARE, stroke.paint);
				Paint paint = stroke.paint;
				paint.setAntiAlias(true);
				paint.setPathEffect(composePathEffect);
				maskCanvas.setDrawFilter(pfd);
				maskCanvas.save();
				maskCanvas.clipRect(clipRect);
				maskCanvas.drawPath(stroke.path, stroke.paint);
				maskCanvas.restore();
				setLayerType(View.LAYER_TYPE_HARDWARE, stroke.paint);
			}
		}

		new StringBuilder("绘制时间： ").append(System.currentTimeMillis() - time1);
	}

	/**
	 * Eraser mode zeroes the pen colour so new eraser strokes carry colour 0; every other mode
	 * restores the colour chosen through setColor.
	 */
	public void setMode(Mode mode) {
		if (this.mode != mode) {
			this.mode = mode;
		}
		if (this.mode != Mode.MOSAIC) {
			penPaint.setColor(color);
		}
		if (this.mode == Mode.ERASER) {
			penPaint.setColor(0);
		} else {
			penPaint.setColor(color);
		}
	}

	public Bitmap getPaintBit() {
		return doodleBitmap;
	}

	/**
	 * Moves imageRect to the bitmap's own rectangle at the origin so draw renders source and
	 * doodle 1:1 into a bitmapWidth × bitmapHeight result, then restores the zoomed rectangle;
	 * returns null on out-of-memory.
	 */
	public Bitmap getSaveBitmap() {
		try {
			RectF tempRect = new RectF(imageRect);

			imageRect.set(displayRect);
			imageRect.offset(-displayRect.left, -displayRect.top);
			Bitmap resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
					Bitmap.Config.ARGB_8888);
			draw(new Canvas(resultBitmap));

			imageRect.set(tempRect);
			return resultBitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Dropping baseBitmap keeps the next ACTION_DOWN from painting the old strokes back.
	 */
	public final void clearDoodle() {
		baseBitmap = null;
		strokes.clear();
		if (doodleBitmap != null) {
			doodleBitmap.eraseColor(Color.TRANSPARENT);// 清除画板
		}
	}

	private static void recycleBitmap(Bitmap bit) {
		try {
			if (bit != null && !bit.isRecycled()) {
				bit.recycle();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * getGridMosaic must run before the doodle bitmap is created because it sets bitmapWidth and
	 * bitmapHeight; when an image view and origin bitmap are set it also replaces sourceBitmap
	 * with their crop.
	 */
	public void setBitmap(Bitmap bmp) {
		DebugLog.log();
		sourceBitmap = bmp;
		mosaicBitmap = getGridMosaic();
		recycleBitmap(doodleBitmap);
		doodleBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		maskCanvas = new Canvas(doodleBitmap);
	}

	/**
	 * Stores the original image and, only on the first call, the zoom view, then rebuilds mosaic
	 * and doodle layer in the same order as setBitmap; exceptions and OutOfMemoryError are caught,
	 * so the caller gets no error.
	 */
	public final void setup(Bitmap bmp, ImageViewTouch imageTouch) {
		DebugLog.log();
		try {
			originBitmap = bmp;
			if (imageView == null) {
				imageView = imageTouch;
			}
			recycleBitmap(mosaicBitmap);
			mosaicBitmap = getGridMosaic();

			recycleBitmap(doodleBitmap);
			doodleBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
					Bitmap.Config.ARGB_8888);
			maskCanvas = new Canvas(doodleBitmap);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	public interface OnDoodlerTouchListener {
		void onTouchStart();
		void onTouchEnd();
	}

	private OnDoodlerTouchListener touchListener;

	/**
	 * 获取图片显示区域内的bitmap
	 *
	 * @return 裁剪后的bitmap
	 */
	private Bitmap getBaseBitmap() {
		try {
			if (originBitmap != null && imageView != null) {
				displayRect = imageView.getBitmapRect();

				new StringBuilder("getBaseBitmap() 图片的范围： ").append(displayRect.toString());
				DebugLog.log();

				Bitmap baseBitmap = Bitmap.createBitmap(
						Math.round(displayRect.width()),
						Math.round(displayRect.height()),
						Bitmap.Config.ARGB_4444);

				Canvas canvas = new Canvas(baseBitmap);

				// Drawing through the view's matrix shifted by the displayed rectangle's top-left
				// yields the image exactly as shown, at its on-screen size.
				Matrix mt = new Matrix(imageView.getImageViewMatrix());
				mt.postTranslate(-displayRect.left, -displayRect.top);
				if (originBitmap != null && !originBitmap.isRecycled()) {
					canvas.drawBitmap(originBitmap, mt, null);
				}
				canvas.save();
				sourceBitmap = baseBitmap;
				return baseBitmap;
			}
			DebugLog.log();
		} catch (OutOfMemoryError e) {
			// The uncropped original is returned, but sourceBitmap is left unchanged; without both
			// inputs the method returns null.
			return originBitmap;
		}
		return null;
	}

	/**
	 * 获取马赛克的方法
	 * 
	 * @return 马赛克bitmap
	 */
	private Bitmap getGridMosaic() {
		// Without an image view the picture is taken to fill the view, offset by its padding;
		// nothing is built before the view has a size.
		if (imageView == null) {
			DebugLog.log();
			if (viewWidth <= 0 || viewHeight <= 0) {
				return null;
			}
			if (displayRect == null) {
				displayRect = new RectF();
			}
			displayRect.left = getPaddingLeft();
			displayRect.top = getPaddingTop();
			displayRect.right = displayRect.left + viewWidth;
			displayRect.bottom = displayRect.top + viewHeight;

			bitmapWidth = Math.round(displayRect.width());
			bitmapHeight = Math.round(displayRect.height());
		} else {
			// Refreshes sourceBitmap from the current display before its size is read.
			getBaseBitmap();
			displayRect = imageView.getBitmapRect();
			if (displayRect != null) {
				bitmapWidth = Math.round(displayRect.width());
				bitmapHeight = Math.round(displayRect.height());
			}
		}
		// imageRect restarts at the displayed rectangle, which undoes any zoom or pan.
		if (imageRect != null && displayRect != null) {
			imageRect.set(displayRect);
		}

		if (sourceBitmap == null) {
			DebugLog.log();
			return null;
		}
		DebugLog.log();
		Bitmap resultBMP = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_4444);

		// Kept across calls and pointed at each new result bitmap.
		if (drawCanvas == null) {
			drawCanvas = new Canvas(resultBMP);
		} else {
			drawCanvas.setBitmap(resultBMP);
		}

		int horSize, verSize;
		// Counts round up so a partial last column and row are covered: 720 px with 21 px cells
		// gives 35 columns, the last clamped from 714–735 to 714–720.
		horSize = (int) Math.ceil(bitmapWidth * 1.0f / mosaicSize);
		verSize = (int) Math.ceil(bitmapHeight * 1.0f / mosaicSize);
		"horCount: ".concat(String.valueOf(horSize));
		DebugLog.log();
		"verCount: ".concat(String.valueOf(verSize));
		DebugLog.log();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect();
		pixels = new int[bitmapWidth * bitmapHeight];
		try {
			sourceBitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth,
					bitmapHeight);
		} catch (Exception e) {
		}
		int x1, y1;
		for (int i = 0; i < horSize; i++) {
			for (int j = 0; j < verSize; j++) {
				int x = i * mosaicSize;
				int y = j * mosaicSize;
				x1 = x + mosaicSize;
				if (x1 > bitmapWidth) {
					x1 = bitmapWidth;
				}
				y1 = y + mosaicSize;
				if (y1 > bitmapHeight) {
					y1 = bitmapHeight;
				}
				// Each cell is filled with the one source pixel at its top-left corner, scaled
				// from bitmap to source coordinates in case the sizes differ.
				int color = sourceBitmap.getPixel(x * sourceBitmap.getWidth() / bitmapWidth, y * sourceBitmap.getHeight() / bitmapHeight);
				rect.set(x, y, x1, y1);
				paint.setColor(color);
				drawCanvas.drawRect(rect, paint);
			}
		}
		drawCanvas.save();
		new StringBuilder("getGridMosaic() 创建的马赛克图片宽度： ")
				.append(resultBMP.getWidth());
		DebugLog.log();
		new StringBuilder("getGridMosaic() 创建的马赛克图片高度： ")
				.append(resultBMP.getHeight());
		DebugLog.log();
		return resultBMP;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// onDraw skips a recycled doodle layer, so nothing is painted until the layer is
		// reallocated.
		recycleBitmap(doodleBitmap);
	}

	public void setOnDoodlerTouchListener(
			OnDoodlerTouchListener touchListener) {
		this.touchListener = touchListener;
	}
}
