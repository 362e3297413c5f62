package com.talvotro.videolib.videoeditor.gl;

import java.nio.FloatBuffer;

/**
 * 2D 图形的顶点与纹理坐标，以三角形带（GL_TRIANGLE_STRIP）绘制。
 */
public class Drawable2d {
    private static final int SIZEOF_FLOAT = 4;

    /**
     * 铺满整个视口的矩形：左下、右下、左上、右上。
     */
    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };
    private static final FloatBuffer FULL_RECTANGLE_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);
    private static final FloatBuffer FULL_RECTANGLE_TEX_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    public enum Shape {
        FULL_RECTANGLE
    }

    private final FloatBuffer vertexArray;
    private final FloatBuffer texCoordArray;
    private final int vertexCount;
    private final int coordsPerVertex;
    private final int vertexStride;
    private final int texCoordStride;

    public Drawable2d(Shape shape) {
        switch (shape) {
            case FULL_RECTANGLE:
                vertexArray = FULL_RECTANGLE_BUF;
                texCoordArray = FULL_RECTANGLE_TEX_BUF;
                coordsPerVertex = 2;
                vertexStride = coordsPerVertex * SIZEOF_FLOAT;
                vertexCount = FULL_RECTANGLE_COORDS.length / coordsPerVertex;
                break;
            default:
                throw new RuntimeException("Unknown shape " + shape);
        }
        texCoordStride = 2 * SIZEOF_FLOAT;
    }

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public int getVertexStride() {
        return vertexStride;
    }

    public int getTexCoordStride() {
        return texCoordStride;
    }

    public int getCoordsPerVertex() {
        return coordsPerVertex;
    }
}
