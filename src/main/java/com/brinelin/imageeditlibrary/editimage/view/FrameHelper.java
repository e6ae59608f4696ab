/*
 * Prepares shared state for composing a picture frame: a frameWidth × frameHeight ARGB_8888 target
 * with its canvas, filtered paint and matrix, plus an orientation, offset and scale measured
 * against a 640-pixel square base design. The constructor resolves the frame and texture
 * directories from ShapeResources into static fields, then works out direction and scale. Frame
 * pieces are decoded from files whose names join the shape_frame_ prefix, frameName and a side
 * suffix.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.base.common.util.DebugLog;
import com.brinelin.imageeditlibrary.editimage.resource.ShapeResources;

import java.io.File;

public final class FrameHelper {

    public Bitmap leftBitmap;
    public Bitmap topBitmap;
    public Bitmap rightBitmap;
    public Bitmap bottomBitmap;
    public Bitmap frameBitmap;

    String frameName;

    /**
     * Side of the square reference design; scale converts its pixel measures to this frame's size.
     */
    private final int baseWidth = 640;
    private final int baseHeight = baseWidth;

    private int frameWidth;
    private int frameHeight;

    float scale;
    /**
     * Half the difference between the long and short side, in pixels.
     */
    float offset;

    /**
     * Shared by all instances and overwritten by every constructor.
     */
    public static String cacheDir;

    public static String filesDir;
    String basePath = cacheDir;

    public Bitmap scaledBitmap;
    Canvas canvas;
    Paint paint;
    Matrix matrix;

    public enum Direction {None, Horizontal, Vertical}

    Direction direction = Direction.None;
    String framePrefix = "shape_frame_";

    private FrameHelper(FrameView frameView) {
        Context ctx = frameView.getContext().getApplicationContext();
        cacheDir = ShapeResources.getShapeFramePath(ctx);
        filesDir = ShapeResources.getShapeTexturePath(ctx);
    }

    public FrameHelper(FrameView frameView, int width, int height) {
        this(frameView);
        this.frameWidth = width;
        this.frameHeight = height;
        // If the target bitmap cannot be allocated, canvas, paint and matrix stay null while
        // direction and scale are still computed.
        try {
            scaledBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(scaledBitmap);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            matrix = new Matrix();
        } catch (OutOfMemoryError e) {
        }
        // 先初始化方向
        if (frameWidth > 0 && frameHeight > 0) {
            // Square and portrait frames count as vertical, landscape as horizontal; a
            // non-positive side gives None and scale 0. For 600 × 800: vertical, offset 100, scale
            // 600 / 640 = 0.9375; for 1280 × 720: horizontal, offset 280, scale 720 / 640 = 1.125.
            if (frameWidth <= frameHeight) {
                direction = Direction.Vertical;
                offset = Math.round((frameHeight - frameWidth) * 0.5f);
            } else if (frameHeight < frameWidth) {
                direction = Direction.Horizontal;
                offset = Math.round((frameWidth - frameHeight) * 0.5f);
            }
        } else {
            direction = Direction.None;
        }

        new StringBuilder("computeDirection():  mDirection = ").append(direction);
        DebugLog.log();

        // 初始化比例因子
        if (direction == Direction.None) {
            scale = 0;
        } else if (direction == Direction.Vertical) {
            scale = frameWidth * 1f / baseWidth;
        } else if (direction == Direction.Horizontal) {
            scale = frameHeight * 1f / baseHeight;
        }

        new StringBuilder("computeScaleFactor():  mScale = ").append(scale);
        DebugLog.log();
    }

    /**
     * Decodes basePath/name; returns null when the file cannot be decoded or memory runs out.
     */
    public final Bitmap loadFrameBitmap(String name) {
        Bitmap bmp = null;
        try {
            new StringBuilder("path: ").append(basePath).append(File.separator).append(name);
            DebugLog.log();
            bmp = BitmapFactory.decodeFile(basePath + File.separator + name);
        } catch (Exception e) {

        } catch (OutOfMemoryError e) {
        }
        return bmp;
    }

    public final String getFrameFileName() {
        return framePrefix + frameName + ".png";
    }

    /**
     * Side pieces share the frame's name, so frameName oak gives shape_frame_oak_left.png.
     */
    final String getLeftFileName() {
        return framePrefix + frameName + "_left.png";
    }

    final String getTopFileName() {
        return framePrefix + frameName + "_top.png";
    }

    final String getRightFileName() {
        return framePrefix + frameName + "_right.png";
    }

    final String getBottomFileName() {
        return framePrefix + frameName + "_bottom.png";
    }

    /**
     * Recycles only a live bitmap; null and already recycled ones are ignored.
     */
    public static void recycleBitmap(Bitmap bit) {
        try {
            if (bit != null && !bit.isRecycled()) {
                bit.recycle();
            }
        } catch (Exception e) {

        }
    }
}
