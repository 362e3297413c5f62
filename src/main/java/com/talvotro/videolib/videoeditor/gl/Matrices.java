package com.talvotro.videolib.videoeditor.gl;

import android.opengl.Matrix;

/**
 * 常用矩阵
 */
public class Matrices {
    /**
     * 4x4 单位矩阵（列主序），不要修改它的内容。
     */
    public static final float[] IDENTITY;

    static {
        IDENTITY = new float[16];
        Matrix.setIdentityM(IDENTITY, 0);
    }

    private Matrices() {
    }
}
