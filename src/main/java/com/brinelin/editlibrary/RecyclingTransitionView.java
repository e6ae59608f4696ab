/*
 * Adds loading-named methods to RotateLoading: startLoading starts the spinner, while stopLoading
 * and reset both stop and hide it.
 */
package com.brinelin.editlibrary;

import android.content.Context;
import android.util.AttributeSet;

import com.base.common.loading.RotateLoading;

/**
 * 下载中的转圈
 */
public class RecyclingTransitionView extends RotateLoading {

    public RecyclingTransitionView(Context context) {
        super(context);
    }

    public RecyclingTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        start();
    }

    public void stopLoading() {
        stop();
    }

    public void reset() {
        stop();
    }
}
