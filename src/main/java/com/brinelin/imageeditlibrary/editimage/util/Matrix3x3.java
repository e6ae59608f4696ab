/*
 * Holds the nine floats of a 3x3 matrix. It inverts only the scale-and-translate case, reading
 * entries 0 and 4 as scale and 2 and 5 as translation.
 */
package com.brinelin.imageeditlibrary.editimage.util;

/**
 * 3x3矩阵类
 * 用于处理图像变换矩阵
 */
public final class Matrix3x3 {
    
    /**
     * Always nine entries; the array itself is never handed out, only copied by toArray.
     */
    private float[] values = new float[9];
    
    /**
     * 创建空矩阵
     */
    public Matrix3x3() {
    }
    
    /**
     * 从数组创建矩阵
     * @param values 矩阵值数组
     */
    public Matrix3x3(final float[] values) {
        this();
        // Copies as many values as are given, so a shorter array leaves the rest zero and one
        // longer than nine throws.
        int length = values.length;
        for (int i = 0; i < length; i++) {
            this.values[i] = values[i];
        }
    }
    
    /**
     * 获取矩阵值数组的副本
     * @return 矩阵值数组
     */
    public float[] toArray() {
        float[] result = new float[9];
        System.arraycopy(values, 0, result, 0, 9);
        return result;
    }
    
    /**
     * 创建矩阵的副本
     * @return 新的矩阵副本
     */
    private Matrix3x3 copy() {
        return new Matrix3x3(toArray());
    }
    
    /**
     * 计算仅含缩放和平移的矩阵的逆矩阵
     * @return 逆矩阵
     */
    public Matrix3x3 inverse() {
        // Works on a copy, leaving this matrix unchanged.
        float[] inverseValues = copy().toArray();
        
        float a = inverseValues[0];
        float e = inverseValues[4];
        
        inverseValues[0] = 1.0F / a;
        inverseValues[1] = 0.0F;
        // Correct only when entries 1 and 3 are zero: scale a with translation t inverts to scale
        // 1/a with translation -t/a, so a=2 and t=10 give 0.5 and -5; a zero scale yields
        // infinity.
        inverseValues[2] = -1.0F * (values[2] / a);
        inverseValues[3] = 0.0F;
        inverseValues[4] = 1.0F / e;
        inverseValues[5] = -1.0F * (values[5] / e);
        inverseValues[6] = 0.0F;
        inverseValues[7] = 0.0F;
        inverseValues[8] = 1.0F;
        
        return new Matrix3x3(inverseValues);
    }
}
