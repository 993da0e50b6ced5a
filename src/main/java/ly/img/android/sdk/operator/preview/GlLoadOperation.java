/*
 * Loads the source image into a texture and renders it, rotated as needed, into a framebuffer for
 * the rest of the pipeline. loadPreview decodes the bitmap on a worker thread and hands it over
 * through pendingBitmap, visibleRect and the volatile loaded and textureUploaded flags.
 * processTexture uploads that bitmap once per load. Then, on each invalidation, it redraws the
 * bitmap into a framebuffer sized to the stage rect and stores a vertically mirrored read-back
 * copy as the preview bitmap. Until the first such draw, the image texture itself is returned.
 */
package ly.img.android.sdk.operator.preview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.RectRecycler;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.BitmapFactoryUtils;
import ly.img.android.sdk.utils.ThreadUtils;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_SRC_ALPHA;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnable;

public class GlLoadOperation extends GlOperation {
    /**
     * Stage rect captured when a load finishes; while it is null, processTexture does not draw.
     */
    private Rect visibleRect = null;

    // OpenGL
    private GlImageTexture imageTexture;
    private GlFrameBufferTexture resultTexture;

    private GlShape drawShape;
    private GlProgramShapeDraw drawProgram;
    private volatile boolean loaded = false;
    private volatile boolean textureUploaded = false;

    @Override
    protected void initialize() {
        imageTexture = new GlImageTexture();
        imageTexture.setMinMagFilterAndWrap(GL_NEAREST, GL_LINEAR, GL_CLAMP_TO_EDGE);
        // A recreated GL context needs the bitmap uploaded again and a new framebuffer.
        textureUploaded = false;
        resultTexture = null;

        drawShape = new GlShape(GlShape.VERTICES_ROTATION_0, false);
        drawProgram = new GlProgramShapeDraw();
    }

    /**
     * Degrees read from the load settings; only 0, 90, 180 and 270 select vertices.
     */
    private int imageRotation = 0;

    @SuppressLint("SwitchIntDef")
    @Override
    public GlTexture processTexture(GlTexture in) {
        // The upload happens here rather than in loadPreview, which runs on a worker thread.
        // notifyChanged makes the new image trigger another pass.
        if (!textureUploaded && loaded) {
            imageTexture.setBitmap(pendingBitmap);
            textureUploaded = true;
            notifyChanged();
        }


        if (isInvalidated() && visibleRect != null) {
            // Any other angle keeps the vertices from the previous draw.
            switch (imageRotation) {
                case 90:
                    drawShape.setVertices(GlShape.VERTICES_ROTATION_90);
                    break;
                case 180:
                    drawShape.setVertices(GlShape.VERTICES_ROTATION_180);
                    break;
                case 270:
                    drawShape.setVertices(GlShape.VERTICES_ROTATION_270);
                    break;
                case 0:
                    drawShape.setVertices(GlShape.VERTICES_ROTATION_0);
            }

            glEnable(GL_BLEND);
            // Straight-alpha blending while drawing the image; premultiplied blending is restored
            // after the read-back.
            glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

            // The framebuffer is created at the size of the stage rect taken when loading, and
            // recreated only when that size changes.
            if (resultTexture == null || resultTexture.getWidth() != visibleRect.width() || resultTexture.getHeight() != visibleRect.height()) {
                resultTexture = new GlFrameBufferTexture(visibleRect.width(), visibleRect.height());
            }
            resultTexture.setFilterAndWrap(GL_LINEAR, GL_CLAMP_TO_EDGE);
            resultTexture.startRecording();

            drawShape.enable(drawProgram);
            drawProgram.setTexture(imageTexture);

            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

            drawShape.disable();
            resultTexture.stopRecording();

            // Runs right after this draw, so the stored preview matches the texture returned this
            // frame.
            flipAndStoreResult();
            glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
            // Clears the invalid flag, so later calls return resultTexture without redrawing until
            // a change or a new input texture invalidates it again.
            validate();
        }

        // Before the first draw, the image texture is passed on, holding either the placeholder or
        // an uploaded bitmap.
        return resultTexture == null ? imageTexture : resultTexture;
    }

    private void flipAndStoreResult() {
        try {
            // The whole framebuffer is read back, from (0, 0) to (width, height).
            MultiRect viewRect = MultiRect.obtain(
                    0d,
                    0d,
                    (double) resultTexture.getWidth(),
                    (double) resultTexture.getHeight()
            );

            // This local rect shadows the field; the stage rect stored in the field is left
            // untouched.
            Rect visibleRect = viewRect.obtainRoundedRect();
            viewRect.recycle();

            Bitmap bitmap = resultTexture.readBitmap(
                    visibleRect.left,
                    visibleRect.top,
                    visibleRect.width(),
                    visibleRect.height()
            );
            RectRecycler.recycle(visibleRect);

            Matrix matrix = new Matrix();
            // A y scale of -1 mirrors the read-back image top to bottom. createBitmap moves the
            // mapped bounds back to the origin, so the result keeps the source size.
            matrix.setScale(1f, -1f, bitmap.getHeight(), bitmap.getWidth());
            Bitmap sink = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true);
            bitmap.recycle(); // Set recycled to avoid Memory leaks
            EditorLoadSettings.storePreviewBitmap(sink);
        } catch (Exception e) {
            // On any failure the preview is not stored, and processTexture still returns the
            // rendered texture.
            e.printStackTrace();
        }
    }

    protected void loadPreview(final EditorLoadSettings editorLoadSettings, final EditorShowState editorShowState) {
        // Decoding runs off the GL thread, and its results are published to the fields that
        // processTexture reads.
        ThreadUtils.getWorker().addTask(new ThreadUtils.ReplaceThreadRunnable("GlLoadOperationLoadPreview") {
            @Override
            public void run() {
                // A broken source skips decoding and uses the broken-file drawable. Otherwise the
                // image is decoded for the stage rect's width and height.
                if (!editorLoadSettings.isSourceBroken()) {
                    Uri uri = editorLoadSettings.getImageUri();
                    imageRotation = editorLoadSettings.getImageRotation();
                    Rect sourceRect = editorShowState.getStageRect();

                    pendingBitmap = ImageSource
                            .create(uri)
                            .getBitmap(sourceRect.width(), sourceRect.height(), false);
                } else {
                    pendingBitmap = BitmapFactoryUtils.decodeResource(PESDK.getAppResource(), R.drawable.imgly_broken_or_missing_file);
                }

                // Also covers a decode that returned null, so pendingBitmap is never null after
                // this task.
                if (pendingBitmap == null) {
                    pendingBitmap = BitmapFactoryUtils.decodeResource(PESDK.getAppResource(), R.drawable.imgly_broken_or_missing_file);
                }

                // The bitmap and rect are written before loaded is set. textureUploaded is reset
                // so that processTexture uploads the new bitmap on its next call.
                visibleRect = editorShowState.getStageRect();
                textureUploaded = false;
                loaded = true;
                notifyChanged();
            }
        });
    }

    @Override
    public void attachState(StateHandler stateHandler) {
    }

    /**
     * Placeholder used until the first load completes; it is replaced by the worker task and read
     * when the texture is uploaded.
     */
    private Bitmap pendingBitmap = BitmapFactoryUtils.PLACEHOLDER_BITMAP;
}
