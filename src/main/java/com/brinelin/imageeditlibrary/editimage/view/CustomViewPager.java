/*
 * ViewPager that ignores touch swipes unless they are enabled. isCanScroll starts false, and while
 * it is false both touch hooks return false without calling ViewPager, so only code can change
 * pages.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 只能由代码切换页面的ViewPager（底部菜单、相册页），setIsCanScroll(true)后才响应滑动
 */
public class CustomViewPager extends ViewPager {
    private boolean isCanScroll;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips ViewPager's own handling entirely while scrolling is disabled.
        return this.isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.isCanScroll && super.onTouchEvent(ev);
    }
}
