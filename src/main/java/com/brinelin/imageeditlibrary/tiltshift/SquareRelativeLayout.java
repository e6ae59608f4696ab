/*
 * RelativeLayout whose height is measured with the same constraints as its width.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 宽高相等的相对布局
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both axes, so a width of exactly 1080 also gives a height
        // of 1080, and the parent's height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // 以宽度作为高度
    }
}
