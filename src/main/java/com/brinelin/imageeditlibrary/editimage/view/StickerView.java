/*
 * Keeps a stack of stickers, draws them in insertion order, and lets the user edit the selected
 * one by touch. Each StickerItem carries its own matrix, so moving, scaling and rotating only
 * post-concatenate onto that matrix. The selected item is outlined, with a delete icon at its
 * top-left corner and a rotate icon at its bottom-right. A press chooses between deleting,
 * rotating and moving, and mode carries that choice through the following move events until the
 * finger lifts.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinelin.imageeditlibrary.R;

import java.util.LinkedHashMap;

/**
 * 贴纸层：每张贴纸可移动，拖右下角旋转缩放，点左上角删除
 */
public class StickerView extends View {
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_ROTATE = 2;

    /**
     * Keys come from the increasing stickerCount. Insertion order is both draw order and hit-test
     * order, so later stickers sit on top.
     */
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    /**
     * clearStickers does not reset this, so keys keep growing across clears.
     */
    private int stickerCount;
    private StickerItem currentItem;
    private int mode = MODE_NONE;
    private float lastX, lastY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteIcon;
    private final Drawable rotateIcon;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.sticker_delete_white);
        rotateIcon = ContextCompat.getDrawable(context, R.drawable.sticker_rotate_white);
    }

    /**
     * 在视图中央添加一张贴纸，并选中它
     */
    public void addBitImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        StickerItem item = new StickerItem(bitmap);
        // Shrinks wide bitmaps to half the view width and never enlarges: an 800px bitmap in a
        // 1080px view gets 540 / 800 = 0.675. The view must already be laid out, because its width
        // drives both the scale and the centring.
        float scale = Math.min(1.0f, getWidth() * 0.5f / bitmap.getWidth());
        item.matrix.postScale(scale, scale);
        item.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        bank.put(++stickerCount, item);
        currentItem = item;
        invalidate();
    }

    /**
     * Returns the live map held by this view.
     */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void clearStickers() {
        bank.clear();
        currentItem = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, paint);
        }
        if (currentItem != null) {
            float[] corners = currentItem.getCorners();
            // Draws four edges from the corner list; the modulo wraps the last edge from
            // bottom-left back to top-left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
            }
            drawIcon(canvas, deleteIcon, corners[0], corners[1]);
            drawIcon(canvas, rotateIcon, corners[4], corners[5]);
        }
    }

    private static void drawIcon(Canvas canvas, Drawable icon, float x, float y) {
        // Square bounds built from the intrinsic width, centred on the corner.
        int half = icon.getIntrinsicWidth() / 2;
        icon.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        icon.draw(canvas);
    }

    private boolean onIcon(float x, float y, float iconX, float iconY) {
        // The hit radius is a full icon width, twice the drawn half-size, and the delete icon's
        // width is used for both icons.
        return Math.hypot(x - iconX, y - iconY) <= deleteIcon.getIntrinsicWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_NONE;
                if (currentItem != null) {
                    float[] corners = currentItem.getCorners();
                    // Delete is checked before rotate and consumes the press at once.
                    if (onIcon(x, y, corners[0], corners[1])) {
                        // 删除
                        bank.values().remove(currentItem);
                        currentItem = null;
                        invalidate();
                        return true;
                    }
                    if (onIcon(x, y, corners[4], corners[5])) {
                        mode = MODE_ROTATE;
                    }
                }
                if (mode == MODE_NONE) {
                    // 选中最上面的一张
                    StickerItem touched = null;
                    for (StickerItem item : bank.values()) {
                        if (item.contains(x, y)) {
                            touched = item;
                        }
                    }
                    currentItem = touched;
                    invalidate();
                    // Returning false for a press on empty space means the rest of that gesture is
                    // not delivered here.
                    if (touched == null) {
                        return false;
                    }
                    mode = MODE_MOVE;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    currentItem.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ROTATE) {
                    float[] corners = currentItem.getCorners();
                    // The centre is the midpoint of the top-left to bottom-right diagonal, which
                    // stays fixed under scaling and rotation about it.
                    float centerX = (corners[0] + corners[4]) / 2;
                    float centerY = (corners[1] + corners[5]) / 2;
                    // Scale is the ratio of the finger's distances from the centre, and angle is
                    // the change in its bearing; moving from 100px out to 120px out gives 1.2.
                    // Both pivot on the centre, so the sticker grows and turns in place.
                    float scale = (float) (Math.hypot(x - centerX, y - centerY) / Math.hypot(lastX - centerX, lastY - centerY));
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX));
                    currentItem.matrix.postScale(scale, scale, centerX, centerY);
                    currentItem.matrix.postRotate(angle, centerX, centerY);
                }
                // The last position updates on every move, so each step applies only the
                // increment.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the mode, but the selection stays.
                mode = MODE_NONE;
                return true;
        }
        return true;
    }
}
