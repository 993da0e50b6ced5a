package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.adjustment.R;

/**
 * Extend Class for {@link ly.img.android.opengl.canvas.GlProgram}
 */
abstract class GlProgramBase_Sharpness extends GlProgram {
    /** Vertex shader resource src. */
    private final static int raw_vertexShaderSrcRef = R.raw.vertex_shader_default;
    /** Fragment shader resource src. */
    private final static int raw_fragmentShaderSrcRef = R.raw.fragment_shader_sharpness;

    /* loc uniform :u_sharpness: float */
    private int u_sharpness_handle = -1;
    /* loc uniform :u_image: sampler2D */
    private int u_image_handle = -1;
    /* loc uniform :u_pixelDimension: vec2 */
    private int u_pixelDimension_handle = -1;

/** **********************************************************************************************
 * <p/>
 * HEADER
 * <p/>
 ********************************************************************************************** */

    public GlProgramBase_Sharpness() {
        // Both shaders are built from raw resource ids, so a renamed uniform in either resource
        // makes the matching setter look up a name that no longer exists.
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
     * Uniform setter for u_sharpness.
     *
     * loc in shader: uniform float u_sharpness
     *
     * @param _value The value to set. {@link android.opengl.GLES20#glUniform1f(int, float)}
     */
    public void setUniformSharpness(float _value) {
        // -1 marks a location not yet fetched; it is fetched once by name and cached until
        // onHandlesInvalid resets it.
        if (u_sharpness_handle == -1) {
            u_sharpness_handle = getUniform("u_sharpness");
        }
        GLES20.glUniform1f(u_sharpness_handle, _value);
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
        // The sampler is always bound to texture unit 0, so a second texture in this program would
        // need a different unit.
        _value.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    /**
     * Uniform setter for u_pixelDimension.
     *
     * loc in shader: uniform vec2 u_pixelDimension
     *
     * @param _x x coordinate of the vector to set. {@link android.opengl.GLES20#glUniform2f(int, float, float)}
     * @param _y y coordinate of the vector to set. {@link android.opengl.GLES20#glUniform2f(int, float, float)}
     */
    public void setUniformPixelDimension(float _x, float _y) {
        if (u_pixelDimension_handle == -1) {
            u_pixelDimension_handle = getUniform("u_pixelDimension");
        }
        GLES20.glUniform2f(u_pixelDimension_handle, _x, _y);
    }

    /**
     * Uniform setter for u_pixelDimension.
     *
     * loc in shader: uniform vec2 u_pixelDimension
     *
     * @param _valueArray The value to set. {@link GLES20#glUniform2fv(int, int, float[], int)}
     */
    public void setUniformPixelDimension(float[] _valueArray) {
        // Shares its cached location with the two-float overload, so whichever runs first fetches
        // it for both.
        if (u_pixelDimension_handle == -1) {
            u_pixelDimension_handle = getUniform("u_pixelDimension");
        }
        // Count 1 with offset 0 reads only the first two floats, e.g. {1/width, 1/height}; an
        // array shorter than two floats cannot supply the vec2.
        GLES20.glUniform2fv(u_pixelDimension_handle, 1, _valueArray, 0);
    }

    @Override
    public void onHandlesInvalid() {
        // Every cached location goes back to -1 so the next setter call fetches it anew; a handle
        // added without a reset here keeps its old location.
        u_sharpness_handle = -1;
        u_image_handle = -1;
        u_pixelDimension_handle = -1;
    }
}
