/*
 * Text view that shows up to three compound drawables, left, top and right, each at a width and
 * height taken from attributes or defaulting to 20 dp. The constructor reads drawables and sizes
 * from the TextDrawable styleable, and onMeasure gives each present drawable its bounds. The first
 * onDraw hands them to setCompoundDrawables, which draws them at those bounds rather than at their
 * intrinsic size. The public setters replace one drawable and reapply all three at once.
 */
package com.base.common.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.base.common.R;

/**
 *  Text show icon  include icon
 */
public class TextDrawable extends AppCompatTextView {

    private Context context;

    /**
     * Set from attributes or the setters; any may be null, in which case that side shows nothing.
     */
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private Drawable topDrawable;

    private int leftWidth;
    private int leftHeight;
    private int rightWidth;
    private int rightHeight;
    private int topWidth;
    private int topHeight;

    public TextDrawable(Context context) {
        this(context, null);
    }

    public TextDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextDrawable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);

        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.TextDrawable);

        leftDrawable = typedArray.getDrawable(R.styleable.TextDrawable_leftDrawable);
        rightDrawable = typedArray.getDrawable(R.styleable.TextDrawable_rightDrawable);
        topDrawable = typedArray.getDrawable(R.styleable.TextDrawable_topDrawable);

        // sizes are read even with no drawable in the layout, for one set in code
        {
            // Defaults used when a size attribute is absent; getDimensionPixelOffset truncates any
            // dimension that is given.
            int iconSize = getDefaultIconSize(context);

            leftWidth = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_leftDrawableWidth, iconSize);
            leftHeight = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_leftDrawableHeight, iconSize);
        }

        {
            int iconSize = getDefaultIconSize(context);
            rightWidth = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_rightDrawableWidth, iconSize);
            rightHeight = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_rightDrawableHeight, iconSize);
        }

        {
            int iconSize = getDefaultIconSize(context);
            topWidth = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_topDrawableWidth, iconSize);
            topHeight = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_topDrawableHeight, iconSize);
        }

        if (typedArray != null)
            typedArray.recycle();
    }


    /**
     * Converts 20 dp to pixels, rounding to nearest: density 1.5 gives 30.5, which truncates to
     * 30, and density 2.75 gives 55.5, which truncates to 55.
     */
    private static int getDefaultIconSize(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (20 * density + 0.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are reset after every measure, so a drawable passed to a setter gets its
        // configured size on the next layout pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //必须设置drawable边框，否则Drawable为null无法显示
        if (leftDrawable != null)
            leftDrawable.setBounds(0, 0, leftWidth, leftHeight);
        if(rightDrawable != null)
            rightDrawable.setBounds(0, 0, rightWidth, rightHeight);
        if (topDrawable != null)
            topDrawable.setBounds(0,0,topWidth,topHeight);
    }

    /**
     * Guards the one-time call in onDraw; setCompoundDrawables requests layout and redraw, so
     * repeating it on every draw would keep scheduling new passes.
     */
    private boolean pendingCompoundDraw = true;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //首次绘制时设置一次复合图片
        if (pendingCompoundDraw) {
            // Bottom is passed as null, so any bottom drawable, and any compound drawable set
            // through the standard TextView attributes, is replaced here.
            setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
            pendingCompoundDraw = false;
        }
    }


    public void setDrawableLeft(Drawable drawable){
        leftDrawable = drawable;
        // All three are reapplied so the other sides stay in place; the new drawable gets no
        // bounds here and takes them in the next onMeasure.
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
        invalidate();

    }

    public void setDrawableLeft(int resId){
        leftDrawable = context.getResources().getDrawable(resId);
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
        invalidate();
    }

    public void setDrawableRight(Drawable drawable){
        rightDrawable = drawable;
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
        invalidate();
    }

    public void setDrawableRight(int resId){
        rightDrawable = context.getResources().getDrawable(resId);
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
        invalidate();
    }

    public void setDrawableTop(Drawable drawable){
        topDrawable = drawable;
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
        invalidate();
    }

    public void setDrawableTop(int resId){
        topDrawable = context.getResources().getDrawable(resId);
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
        invalidate();
    }


}
