package com.talvotro.videolib.videoeditor.gl;

import android.opengl.Matrix;

/**
 * 画板
 */
public class GlDrawer {
    private final Drawable2d rectangle = new Drawable2d(Drawable2d.Shape.FULL_RECTANGLE);
    
    /**
     * A scale of 1 keeps the full-screen rectangle at its natural size.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * Both rotations start at -90 degrees until a setter changes them.
     */
    private float rotation = -90f;
    private float flipRotation = -90f;

    private SurfaceTextureProgram renderer;

    /**
     * 渲染器
     *
     * @param renderer 渲染器
     */
    public GlDrawer(SurfaceTextureProgram renderer) {
        this.renderer = renderer;
    }

    /**
     * Release the shader
     *
     * @param releaseShader 是否释放shader
     */
    public void release(boolean releaseShader) {
        if (renderer != null) {
            if (releaseShader)
                renderer.release();

            renderer = null;
        }
    }

    /**
     * 获取渲染器的纹理 id
     * Returns the shader's texture id.
     *
     * @return int
     */
    public int getTextureId() {
        return renderer.getTextureId();
    }

    /**
     * 使用指定的纹理矩阵绘制
     * Draws with the given texture matrix.
     *
     */
    public void drawWithMatrix(int texName, float[] texMatrix) {
        // Applies no vertex transform. Only the texture matrix changes how the texture is sampled.
        renderer.draw(Matrices.IDENTITY, rectangle.getVertexArray(), 0,
                rectangle.getVertexCount(), rectangle.getCoordsPerVertex(),
                rectangle.getVertexStride(),
                texMatrix, rectangle.getTexCoordArray(), texName, rectangle.getTexCoordStride());
    }

    /**
     * 旋转
     * Scales and rotates draw
     *
     * @param texName 纹理名
     */
    public void drawScaled(int texName) {
        // The matrix is rebuilt on every draw, so setter changes show up on the next frame.
        float[] matrix = buildTransformMatrix();
        
        renderer.draw(matrix, rectangle.getVertexArray(), 0,
                rectangle.getVertexCount(), rectangle.getCoordsPerVertex(),
                rectangle.getVertexStride(),
                Matrices.IDENTITY, rectangle.getTexCoordArray(), texName, rectangle.getTexCoordStride());
    }

    /**
     * 镜像
     * Scales, mirrors and rotates draw
     *
     * @param texName 纹理名
     */
    public void drawFlipped(int texName) {
        float[] flipMatrix = buildFlipMatrix();
        
        renderer.draw(flipMatrix, rectangle.getVertexArray(), 0,
                rectangle.getVertexCount(), rectangle.getCoordsPerVertex(),
                rectangle.getVertexStride(),
                Matrices.IDENTITY, rectangle.getTexCoordArray(), texName, rectangle.getTexCoordStride());
    }

    /**
     * 生成镜像转换矩阵
     * Builds a transform matrix for mirrored draw rotation.
     */
    private float[] buildFlipMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        // rotateM is applied before scaleM. Vertices are scaled first and then rotated.
        Matrix.rotateM(matrix, 0, flipRotation, 0f, 0f, 1f);
        // Negating x mirrors the image horizontally. The z scale of -1 keeps the transform
        // orientation consistent after the mirror.
        Matrix.scaleM(matrix, 0, scaleX * -1.0f, scaleY, -1f);
        
        return matrix;
    }

    /**
     * 生成旋转转换矩阵
     * Builds a transform matrix for draw rotation.
     */
    private float[] buildTransformMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.rotateM(matrix, 0, rotation, 0f, 0f, 1f);
        // A z scale of 0 flattens depth. The quad is 2D, so only x and y matter.
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 0);

        return matrix;
    }

    /**
     * 设置缩放
     *
     * @param scaleX x 轴
     * @param scaleY y 轴
     */
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * 设置旋转角度
     *
     * @param rotation 旋转角度
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * 设置镜像旋转角度
     *
     * @param flipRotation 镜像旋转角度
     */
    public void setFlipRotation(float flipRotation) {
        this.flipRotation = flipRotation;
    }
}
