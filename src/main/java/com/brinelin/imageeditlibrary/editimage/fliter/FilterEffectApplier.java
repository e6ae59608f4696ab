/*
 * Declares one contract for applying photo effects from three kinds of source: a LayerDrawable
 * with a resource id, a LutFilter, or a processor Filter, each paired with an image path. Most
 * methods share the same (LutFilter, int, String) shape and differ only in the effect they name.
 * onFilterSelected and reset take no filter object, so an implementation has to resolve or clear
 * the effect state itself.
 */
package com.brinelin.imageeditlibrary.editimage.fliter;

import android.graphics.drawable.LayerDrawable;

import com.base.common.easylut.LutFilter;
import com.filter.photofilters.imageprocessors.Filter;

/**
 * 滤镜效果应用接口
 * 统一定义所有滤镜效果的应用方法
 */
public interface FilterEffectApplier {
    
    /**
     * 应用图层滤镜
     */
    void applyLayerFilter(LayerDrawable layerDrawable, int resId, String imagePath);
    
    /**
     * 应用LUT滤镜
     */
    void applyLutFilter(LutFilter filter, int v_id, String imagePath);
    
    /**
     * 应用处理器滤镜
     */
    void applyProcessorFilter(Filter filter, int v_id, String imagePath);
    
    /**
     * 应用图层效果
     */
    void applyLayerEffect(LayerDrawable layerDrawable, int resId, String imagePath);
    
    /**
     * 应用LUT效果
     */
    void applyLutEffect(LutFilter filter, int v_id, String imagePath);
    
    /**
     * 应用色调曲线
     */
    void applyToneCurve(LutFilter filter, int v_id, String imagePath);
    
    /**
     * 应用颜色矩阵
     */
    void applyColorMatrix(LutFilter filter, int v_id, String imagePath);
    
    /**
     * 应用暗角效果
     */
    void applyVignette(LutFilter filter, int v_id, String imagePath);
    
    /**
     * 应用颗粒效果
     */
    void applyGrain(LutFilter filter, int v_id, String imagePath);
    
    /**
     * 应用模糊效果
     */
    void applyBlur(LutFilter filter, int v_id, String imagePath);
    
    /**
     * 应用锐化效果
     */
    void applySharpen(LutFilter filter, int v_id, String imagePath);
    
    /**
     * 应用棕褐色效果
     */
    void applySepia(LutFilter filter, int v_id, String imagePath);
    
    /**
     * 应用对比度效果
     */
    void applyContrast(LutFilter filter, int v_id, String imagePath);
    
    /**
     * 应用明度效果
     */
    void applyBrightness(LutFilter filter, int v_id, String imagePath);
    
    /**
     * Unlike the apply methods, this receives only a view id and a photo path, so the
     * implementation must find the matching filter from the id.
     */
    void onFilterSelected(int v_id, String photoPath);
    
    /**
     * 重置效果
     */
    void reset();
}
