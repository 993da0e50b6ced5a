package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.abstract_sticker.R;

/**
 * Extend Class for {@link ly.img.android.opengl.canvas.GlProgram}
 */
abstract class GlProgramBase_StickerDraw extends GlProgram {
    /** Vertex shader resource src. */
    private final static int raw_vertexShaderSrcRef = R.raw.vertex_shader_layer;
    /** Fragment shader resource src. */
    private final static int raw_fragmentShaderSrcRef = R.raw.fragment_shader_sticker;

    /* loc uniform :u_colorMatrix: mat4 */
    private int u_colorMatrix_handle = -1;
    /* loc uniform :u_colorOffset: vec4 */
    private int u_colorOffset_handle = -1;
    /* loc uniform :u_outsideRangeRect: vec4 */
    private int u_outsideRangeRect_handle = -1;
    /* loc uniform :u_image: sampler2D */
    private int u_image_handle = -1;
    /* loc uniform :u_outsideLineAspect: float */
    private int u_outsideLineAspect_handle = -1;
    /* loc uniform :u_outsideLineColor: vec4 */
    private int u_outsideLineColor_handle = -1;

/** **********************************************************************************************
 * <p/>
 * HEADER
 * <p/>
 ********************************************************************************************** */

    public GlProgramBase_StickerDraw() {
        // Uses the layer vertex shader rather than the default one, so the uniform set differs
        // from the plain image programs.
        super(
                new GlVertexShader(raw_vertexShaderSrcRef),
                new GlFragmentShader(raw_fragmentShaderSrcRef)
        );
    }

    /** **********************************************************************************************
     * <p/>
     * <p/>
     * METHODS
     * <p/>
     ********************************************************************************************** */

    /**
     * Uniform setter for u_colorMatrix.
     *
     * loc in shader: uniform mat4 u_colorMatrix
     *
     * @param _matrixArray The value to set. {@link GLES20#glUniformMatrix4fv(int, int, boolean, float[], int)}
     */
    public void setUniformColorMatrix(float[] _matrixArray) {
        // Looked up lazily by name on first use; the value stays cached until onHandlesInvalid
        // sets it back to -1.
        if (u_colorMatrix_handle == -1) {
            u_colorMatrix_handle = getUniform("u_colorMatrix");
        }
        // Count 1 and transpose false: the array is read as one 4x4 matrix of 16 floats from
        // offset 0, in column-major order.
        GLES20.glUniformMatrix4fv(u_colorMatrix_handle, 1, false, _matrixArray, 0);
    }

    /**
     * Uniform setter for u_colorOffset.
     *
     * loc in shader: uniform vec4 u_colorOffset
     *
     * @param _x x coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     * @param _y y coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     * @param _z z coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     * @param _w w coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     */
    public void setUniformColorOffset(float _x, float _y, float _z, float _w) {
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }
        GLES20.glUniform4f(u_colorOffset_handle, _x, _y, _z, _w);
    }

    /**
     * Uniform setter for u_colorOffset.
     *
     * loc in shader: uniform vec4 u_colorOffset
     *
     * @param _valueArray The value to set. {@link GLES20#glUniform4fv(int, int, float[], int)}
     */
    public void setUniformColorOffset(float[] _valueArray) {
        // The float and array overloads share one cached location, so either may be the call that
        // fetches it.
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }
        // Only the first four floats from offset 0 are sent, as one vec4.
        GLES20.glUniform4fv(u_colorOffset_handle, 1, _valueArray, 0);
    }

    /**
     * Uniform setter for u_outsideRangeRect.
     *
     * loc in shader: uniform vec4 u_outsideRangeRect
     *
     * @param _x x coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     * @param _y y coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     * @param _z z coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     * @param _w w coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     */
    public void setUniformOutsideRangeRect(float _x, float _y, float _z, float _w) {
        if (u_outsideRangeRect_handle == -1) {
            u_outsideRangeRect_handle = getUniform("u_outsideRangeRect");
        }
        GLES20.glUniform4f(u_outsideRangeRect_handle, _x, _y, _z, _w);
    }

    /**
     * Uniform setter for u_outsideRangeRect.
     *
     * loc in shader: uniform vec4 u_outsideRangeRect
     *
     * @param _valueArray The value to set. {@link GLES20#glUniform4fv(int, int, float[], int)}
     */
    public void setUniformOutsideRangeRect(float[] _valueArray) {
        if (u_outsideRangeRect_handle == -1) {
            u_outsideRangeRect_handle = getUniform("u_outsideRangeRect");
        }
        // Uploads exactly one vec4 from the start of the array; extra elements are ignored.
        GLES20.glUniform4fv(u_outsideRangeRect_handle, 1, _valueArray, 0);
    }

    /**
     * Uniform setter for u_image.
     *
     * loc in shader: uniform sampler2D u_image
     *
     * @param _value The value to set. {@link ly.img.android.opengl.textures.GlTexture#bindTexture(int, int)}
     */
    @SuppressWarnings("SameParameterValue")
    public void setUniformImage(GlTexture _value) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        // Bound to texture unit 0, the same unit the sharpness program uses for its image.
        _value.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    /**
     * Uniform setter for u_outsideLineAspect.
     *
     * loc in shader: uniform float u_outsideLineAspect
     *
     * @param _value The value to set. {@link android.opengl.GLES20#glUniform1f(int, float)}
     */
    public void setUniformOutsideLineAspect(float _value) {
        if (u_outsideLineAspect_handle == -1) {
            u_outsideLineAspect_handle = getUniform("u_outsideLineAspect");
        }
        GLES20.glUniform1f(u_outsideLineAspect_handle, _value);
    }

    /**
     * Uniform setter for u_outsideLineColor.
     *
     * loc in shader: uniform vec4 u_outsideLineColor
     *
     * @param _x x coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     * @param _y y coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     * @param _z z coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     * @param _w w coordinate of the vector to set. {@link android.opengl.GLES20#glUniform4f(int, float, float, float, float)}
     */
    public void setUniformOutsideLineColor(float _x, float _y, float _z, float _w) {
        if (u_outsideLineColor_handle == -1) {
            u_outsideLineColor_handle = getUniform("u_outsideLineColor");
        }
        GLES20.glUniform4f(u_outsideLineColor_handle, _x, _y, _z, _w);
    }

    /**
     * Uniform setter for u_outsideLineColor.
     *
     * loc in shader: uniform vec4 u_outsideLineColor
     *
     * @param _valueArray The value to set. {@link GLES20#glUniform4fv(int, int, float[], int)}
     */
    public void setUniformOutsideLineColor(float[] _valueArray) {
        if (u_outsideLineColor_handle == -1) {
            u_outsideLineColor_handle = getUniform("u_outsideLineColor");
        }
        GLES20.glUniform4fv(u_outsideLineColor_handle, 1, _valueArray, 0);
    }

    @Override
    public void onHandlesInvalid() {
        // All six cached locations must be cleared together; one left stale would keep pointing
        // into the old program.
        u_colorMatrix_handle = -1;
        u_colorOffset_handle = -1;
        u_outsideRangeRect_handle = -1;
        u_image_handle = -1;
        u_outsideLineAspect_handle = -1;
        u_outsideLineColor_handle = -1;
    }
}
