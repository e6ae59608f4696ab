/*
 * A draggable, rotatable text label built as a FrameLayout that inflates a text view plus delete
 * and rotate icons. One touch listener serves both the label and its rotate icon, and it tells
 * them apart by view tag. A press on the label starts a drag once the finger passes half the touch
 * slop. A press on the rotate icon turns the label by the change in the finger's angle around the
 * label's screen-space center. Layout widens the label's bounds and records a border rectangle and
 * an inset content rectangle. A TagListener is told about deletes, presses, drag steps and taps.
 */
package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.util.DebugLog;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.util.IconLoader;
import com.brinelin.imageeditlibrary.editimage.view.MyTextView;

public class Tag extends FrameLayout {
    private Context context;
    private int borderColor, textColor;

    private Paint paint, borderLinePaint;
    private RectF contentRectF, borderRectF;
    private ImageView deleteIcon, rotateIcon;
    /**
     * Static, so every instance shares it; each constructor resets it to 30. It insets
     * contentRectF from borderRectF on every side.
     */
    private static int padding;
    boolean needDrawBorder;
    public TextView textView;
    private String font;
    private float dragScale;
    /**
     * The translation values are captured once at construction and are not updated by dragging,
     * which uses setX/setY. Rotation holds the accumulated angle in degrees that is applied with
     * setRotation.
     */
    private float originTranslationX, originTranslationY, originScaleX, originScaleY, rotation;
    private String text;

    /**
     * 当前视图旋转中心
     */
    private float pivotX, pivotY;
    private int measuredWidth, measuredHeight, maxEms, textMeasureWidth;

    /**
     * onDelete fires after the label has left its parent. onTouchDown fires on every press and
     * onTouchMove on each drag step past the slop. onTouchUp fires only when a press ends without
     * a drag, that is, on a tap.
     */
    public interface TagListener {
        void onDelete();

        void onTouchDown(Tag tag);

        void onTouchMove(Tag tag);

        void onTouchUp(Tag tag);
    }

    private Tag.TagListener listener;

    public Tag(Context context) {
        super(context);
        init(context);
    }

    public Tag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Tag(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.dragScale = 5.0F;
        this.needDrawBorder = true;
        this.originTranslationX = getTranslationX();
        this.originTranslationY = getTranslationY();
        this.originScaleY = 1.0F;
        this.originScaleX = 1.0F;
        this.rotation = 0.0F;
        // The drag threshold is half this scaled slop, measured on either axis from the press
        // point.
        this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        // needed so that onDraw() gets called
        setWillNotDraw(false);
        initViews();
        initPaints();
        padding = 30;
        initRects();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's children here, so the lookups
        // below search them.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_tag, this);
        // The cast requires the tv_tag view in the layout to be a MyTextView; otherwise a
        // ClassCastException is thrown during construction.
        textView = (MyTextView) view.findViewById(R.id.tv_tag);
        deleteIcon = view.findViewById(R.id.iv_delete);
        rotateIcon = view.findViewById(R.id.iv_rotate);

        deleteIcon.setImageResource(R.drawable.sticker_delete_white);
        rotateIcon.setImageBitmap(IconLoader.loadRotateIcon(context));

        // The touch listener branches on these tags. The label carries TAG and the rotate icon
        // carries its own, so the one listener can tell which view was touched.
        setTag(TAG);
        rotateIcon.setTag(view_tag_rotate);
        deleteIcon.setTag(view_tag_delete);
        // The label and its rotate icon share one listener. The delete icon only gets a click
        // handler.
        setOnTouchListener(touchListener);
        rotateIcon.setOnTouchListener(touchListener);
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete click acts only while the label is attached. It removes the label
                // first and then notifies the listener. A detached label ignores the click and
                // sends no onDelete.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(Tag.this);
                    if (listener != null)
                        listener.onDelete();
                }
            }
        });
    }

    /**
     * A value of -1 marks "not yet set" until the first press fills these in.
     */
    float lastRotateX = -1, lastRotateY = -1;
    float currentRotateX = -1, currentRotateY = -1;
    float downRawX = -1, downRawY = -1;
    float lastRawX = -1, lastRawY = -1;
    private static final String TAG = "DraggableViewGroup";
    private static final String view_tag_rotate = "iv_rotate";
    private static final String view_tag_delete = "iv_delete";
    private final String logTag = "Tag";
    public boolean enabled = false;
    public boolean saved;
    /**
     * Set once the finger passes the drag threshold, and cleared on release so the next gesture
     * starts fresh.
     */
    private boolean moved = false;
    private int touchSlop;

    /**
     * 处理拖动和旋转
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getTag().equals(TAG)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        DebugLog.log();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        if (listener != null) {
                            listener.onTouchDown(Tag.this);
                        }
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        new StringBuilder("isMoved: ").append(moved);
                        DebugLog.log();
                        if (!moved) {
                            // Raw screen coordinates are used so that moving the view does not
                            // shift the reference frame. For example, if touchSlop were 16, a
                            // change of more than 8 px in x or y starts the drag.
                            if (Math.abs(event.getRawX() - downRawX) > touchSlop * 0.5F
                                    || Math.abs(event.getRawY() - downRawY) > touchSlop * 0.5F) {
                                moved = true;
                                DebugLog.log();
                            }
                            if (!moved) {
                                // Until the threshold is crossed, move events are ignored, so
                                // small jitters during a tap do not shift the label.
                                break;
                            }
                        }

                        new StringBuilder("sticker view action move: ").append(moved);
                        DebugLog.log();
                        // The delta is taken from the last applied position. That position is not
                        // updated while the threshold is unmet, so the first real move applies the
                        // whole offset since the press.
                        float xDistance = event.getRawX() - lastRawX;
                        float yDistance = event.getRawY() - lastRawY;
                        // setX/setY add to the translation on top of the layout position, so the
                        // drag never triggers a relayout.
                        setX(getX() + xDistance);
                        setY(getY() + yDistance);
                        if (moved && listener != null) {
                            listener.onTouchMove(Tag.this);
                        }
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        new StringBuilder("sticker view action up: ").append(moved);
                        DebugLog.log();
                        // A drag's end is not reported here; only a tap reaches onTouchUp.
                        if (!moved && listener != null) {
                            listener.onTouchUp(Tag.this);
                        }
                        moved = false;
                        break;
                    default:
                        break;
                }
            } else if (v.getTag().equals(view_tag_rotate)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        DebugLog.log();
                        // The pivot is computed once per rotate gesture. Because getX includes
                        // translation, it follows earlier drags.
                        lastRotateX = event.getRawX();
                        lastRotateY = event.getRawY();
                        // 旋转中心：标签中心的屏幕坐标，与触摸点同一坐标系
                        int[] location = new int[2];
                        ((View) getParent()).getLocationOnScreen(location);
                        pivotX = location[0] + getX() + getWidth() * 0.5F;
                        pivotY = location[1] + getY() + getHeight() * 0.5F;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        DebugLog.log();
                        currentRotateX = event.getRawX();
                        currentRotateY = event.getRawY();
                        // Each point's angle around the pivot is given in degrees, and the
                        // difference is added to rotation. With pivot (100,100), a last point of
                        // (200,100) gives 0° and a current point of (100,200) gives 90°, so
                        // rotation grows by 90.
                        double lastAngle = Math.atan2(lastRotateY - pivotY, lastRotateX - pivotX) * 180.0D / Math.PI;
                        double currentAngle = Math.atan2(currentRotateY - pivotY, currentRotateX - pivotX) * 180.0D / Math.PI;
                        rotation += currentAngle - lastAngle;
                        setRotation(rotation);
                        new StringBuilder("getRotation(): ").append(getRotation());
                        DebugLog.log();
                        // Saving the current point makes each move add only its incremental angle.
                        lastRotateX = currentRotateX;
                        lastRotateY = currentRotateY;
                        postInvalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        DebugLog.log();
                        break;
                    default:
                        break;
                }
            }
            // Every event is consumed, so the touched view keeps receiving the rest of the
            // gesture.
            return true;
        }
    };

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GREEN);
        // The border paint copies the base paint's anti-aliasing, join and cap, then becomes a 3
        // px black stroke.
        borderLinePaint = new Paint(paint);
        this.borderColor = Color.BLACK;
        borderLinePaint.setStyle(Paint.Style.STROKE);
        borderLinePaint.setStrokeWidth(3);
        borderLinePaint.setColor(this.borderColor);
        this.textColor = Color.BLACK;

    }

    private void initRects() {
        contentRectF = new RectF();
        borderRectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Records the measured size and the text view's measured width for onLayout to use. The
        // final setMeasuredDimension keeps the same values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        textMeasureWidth = textView == null ? 0 : textView.getMeasuredWidth();
        new StringBuilder("mTextMeasureWidth: ").append(textMeasureWidth);
        DebugLog.log();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The first super call places the children so that textView.getX() is current for the
        // arithmetic below. The later call lays them out again inside the widened bounds.
        super.onLayout(changed, left, top, right, bottom);
        float translationX = textView.getX();
        /**
         * 获取文本位置与宽度的一半
         */
        int textWidth = Math.round(translationX) + textMeasureWidth;
        textWidth >>= 1;
        /**
         * 设置旋转中心
         */
        pivotX = (left + right) * 0.5F;
        pivotY = (top + bottom) * 0.5F;
        translationX = getWidth() * 0.5F;
        float translationX1 = getX() + translationX;
        // dx is the label's horizontal center minus that half edge. For getX 50 and width 200, the
        // center is 150, and with a half edge of 60, dx = 90, so the border widens by 45 on each
        // side. A negative dx narrows it, and >>1 rounds toward negative infinity.
        int dx = Math.round(translationX1 - textWidth);
        "dx: ".concat(String.valueOf(dx));
        DebugLog.log();
        borderRectF.set(left - (dx >> 1), top, right + (dx >> 1), bottom);
        // The border is shifted by the translation captured at construction, not by the current
        // drag offset.
        borderRectF.offset(originTranslationX, originTranslationY);
        super.onLayout(changed, left - (dx >> 1), top, right + (dx >> 1), bottom);
        contentRectF.set(borderRectF.left + padding,
                borderRectF.top + padding, borderRectF.right
                        - padding, borderRectF.bottom - padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DebugLog.log();
        new StringBuilder("getX(): ").append(getX());
        DebugLog.log();
        new StringBuilder("getY(): ").append(getY());
        DebugLog.log();
        new StringBuilder("getLeft(): ").append(getLeft());
        DebugLog.log();
        new StringBuilder("getTop(): ").append(getTop());
        DebugLog.log();
        new StringBuilder("getRight(): ").append(getRight());
        DebugLog.log();
        new StringBuilder("getBottom(): ").append(getBottom());
        DebugLog.log();
        super.onDraw(canvas);
    }

    public void setNeedDrawBorder(boolean needDrawBorder) {
        // Hiding uses GONE, so the icons also drop out of measurement and layout, not just out of
        // sight.
        this.needDrawBorder = needDrawBorder;
        if (this.needDrawBorder) {
            deleteIcon.setVisibility(VISIBLE);
            rotateIcon.setVisibility(VISIBLE);
        } else {
            deleteIcon.setVisibility(GONE);
            rotateIcon.setVisibility(GONE);
        }
        invalidate();
    }

    /**
     * Returns the live field, so a caller that edits it changes the rectangle this label keeps
     * updating on each layout.
     */
    public RectF getBorderRectF() {
        return borderRectF;
    }

    public int getmMaxEms() {
        return maxEms;
    }

    /**
     * The label is rotated back to 0 while the text changes and then restored. For rotation 30:
     * rotateBy(-30) gives 0, the text is set, and rotateBy(30) gives 30 again. requestLayout then
     * reruns measure and layout so the text width and border are recomputed.
     */
    public void setText(String rawText) {
        this.text = rawText;
        /**
         *控制文本旋转
         */
        float lastRotation = rotation;
        rotateBy(-rotation);
        textView.setText(text);
        rotateBy(lastRotation);
        /**
         * 必须重新更新视图空间并重绘
         */
        requestLayout();

        invalidate();
    }

    public void setColor(int mainColor) {
        this.textColor = mainColor;
        textView.setTextColor(this.textColor);
        invalidate();
    }

    public void setFont(String fontName) {
        this.font = fontName;
        // Loads the typeface from an app asset path. Unlike setTypeface, a load failure here is
        // not caught. A null name is recorded but leaves the current typeface unchanged.
        if (this.font != null) {
            Typeface typeface = Typeface.createFromAsset(
                    this.context.getAssets(), this.font);
            textView.setTypeface(typeface);
            invalidate();
        }
    }

    public void setTypeface(String fontPath) {
        // Loads the typeface from a file path, and any exception is swallowed. The path is stored
        // before loading, so getTextFont reports it even if loading failed.
        try {
            this.font = fontPath;
            if (this.font != null) {
                Typeface typeface = Typeface.createFromFile(this.font);
                textView.setTypeface(typeface);
                invalidate();
            }
        } catch (Exception e) {
        }
    }

    public String getText() {
        return this.text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    /**
     * Returns whichever name was last passed to setFont or setTypeface, since both write this
     * field.
     */
    public String getTextFont() {
        return this.font;
    }

    private void rotateBy(float angle) {
        // Adds the angle to the running rotation, then applies the total as an absolute rotation.
        this.rotation += angle;
        setRotation(this.rotation);

    }

    /**
     * These return the values captured at construction. The scales stay at 1 and the translations
     * ignore later drags.
     */
    public float getmTranslationX() {
        return originTranslationX;
    }

    public float getmTranslationY() {
        return originTranslationY;
    }

    public float getmScaleX() {
        return originScaleX;
    }

    public float getmScaleY() {
        return originScaleY;
    }

    public float getmRotation() {
        return rotation;
    }

    public void setOnTagTouchListener(final Tag.TagListener listener) {
        // The listener is replaced only when a different one is passed. Passing null clears it and
        // silences all callbacks.
        if (this.listener != listener) {
            this.listener = listener;
        }
    }
}
