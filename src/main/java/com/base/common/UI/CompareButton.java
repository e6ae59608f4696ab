/*
 * Image button that shows a selected icon while a finger is down and the normal icon after
 * release. A touch listener set in the constructor does the swapping.
 */
package com.base.common.UI;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.R;

public class CompareButton extends AppCompatImageView {
    /**
     * These drawable ids are swapped in only by the touch listener, and the constructor applies
     * neither, so the image shown before the first touch comes from the layout attributes.
     */
    private int normalIcon = R.drawable.ic_compare_btn;
    private int selectedIcon = R.drawable.ic_compare_btn_selected;
    private CompareTouchListener touchListener;

    public CompareButton(Context context) {
        this(context, null);
    }

    public CompareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setImageResource(selectedIcon);
                        break;
                    case MotionEvent.ACTION_UP:
                        setImageResource(normalIcon);
                        break;
                }
                // Returning true consumes every touch event, so the view's own onTouchEvent, and
                // with it any click listener, does not run.
                return true;
            }
        });
    }

    public void setOnCompareTouchListener(CompareTouchListener compareTouchListener){
        touchListener = compareTouchListener;
    }

    public interface CompareTouchListener{
    }
}
