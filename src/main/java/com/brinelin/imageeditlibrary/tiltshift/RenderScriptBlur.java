/*
 * Applies a Gaussian blur with RenderScript's ScriptIntrinsicBlur, reading the input bitmap and
 * writing the result to a new ARGB_8888 bitmap of the same size. Each call creates and then
 * destroys its own RenderScript context. The static fields hold only the objects of the latest
 * call.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 图像高斯模糊处理
 */
public final class RenderScriptBlur {

    private static Bitmap blurredBitmap;
    private static ScriptIntrinsicBlur blurScript;
    private static RenderScript renderScript;
    private static Allocation inputAllocation, outputAllocation;

    @SuppressLint("NewApi")
    public static Bitmap blur(Context context, Bitmap bitmap,float radius) {
        // The output is always a fresh bitmap; the input is only read.
        blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        renderScript = RenderScript.create(context);
        // Element.U8_4 means four 8-bit channels per pixel, the layout of ARGB_8888. setRadius
        // below throws for a radius that is not above 0 and at most 25.
        blurScript = ScriptIntrinsicBlur.create(renderScript,Element.U8_4(renderScript));
        inputAllocation = Allocation.createFromBitmap(renderScript,bitmap);
        outputAllocation = Allocation.createFromBitmap(renderScript,blurredBitmap);
        //这里设置虚焦强度， 值的范围是0..25
        blurScript.setRadius(radius);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        // The result must be copied out of the allocation before destroy releases the context.
        outputAllocation.copyTo(blurredBitmap);
        //释放资源
        renderScript.destroy();
        return blurredBitmap;
    }
}
