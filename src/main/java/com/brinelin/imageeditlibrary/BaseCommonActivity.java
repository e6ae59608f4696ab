/*
 * Holds the editor screen's shared state in public fields: the views of the layout, the working
 * bitmaps and the current edit mode, so other classes can read and set them directly. showBitmap
 * is the only behavior this class adds on top of BaseActivity.
 */
package com.brinelin.imageeditlibrary;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;

public class BaseCommonActivity extends BaseActivity {
    public BackgroundView backgroundView;//背景图
    public ImageViewTouch mainImage;//底图
    public FrameLayout cropFrame;
    public FrameLayout effectFrame;
    public FrameLayout contentFrame;
    public FrameLayout compareButton;
    public ImageViewTouch compareImage;//对比图
    public RelativeLayout topLayout;
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView compareIcon;
    public TextView titleText;
    public SeekBar seekBar;
    public TextView valueText;
    public LinearLayout bottomLayout;
    public LinearLayout toolbarLayout;
    public LinearLayout middleLayout;
    public TextView hintText;
    public TextView labelText;
    public TagStickerView tagStickerView;
    public CustomViewPager viewPager;
    /**
     * Output of the latest edit. The save path compares this object with originalBitmap before
     * recycling it, so the two fields must not be merged.
     */
    public Bitmap resultBitmap;
    public Bitmap originalBitmap;
    /**
     * Integer code for the active tool. The compare button's touch handling picks its behavior
     * from this value.
     */
    public int editMode;
    public void showBitmap(Bitmap bitmap){
        // 替换当前编辑图片并显示
        originalBitmap = bitmap;
        mainImage.setImageBitmap(bitmap);
        // Only originalBitmap is replaced here and resultBitmap is left as it was, so after this
        // call the two fields may refer to different images.
        mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }
}
