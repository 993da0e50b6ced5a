/*
 * Loads the editor image on a background thread and uploads it as a texture on the render thread.
 * renderFrame draws that texture, rotated by the stored orientation, into a framebuffer sized to
 * the image rect, then reads the buffer back as a vertically flipped preview bitmap stored in
 * EditorLoadSettings. loadPreview fills pendingBitmap, orientation and sourceRect, then sets
 * loadPending and clears bitmapConsumed. renderFrame then uploads the bitmap exactly once.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import ly.img.android.R;
import ly.img.android.RenderScriptProvider;
import ly.img.android.core.utils.AsyncExecutor;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class GlLoadOperation extends GlFrameOperation {
    private ly.img.android.opengl.textures.Texture sourceTexture;
    private EditorLoadSettings loadSettings;
    private ly.img.android.opengl.programs.TextureBinder textureBinder;
    private ly.img.android.opengl.canvas.TextureQuad flipQuad;
    private ly.img.android.opengl.textures.FrameBuffer resultBuffer;
    private int orientation = 0;
    /**
     * Both flags are volatile because they are written by the loader thread and read by
     * renderFrame.
     */
    private volatile boolean loadPending = false;
    private volatile boolean bitmapConsumed = false;
    /**
     * Replaced by the loaded bitmap and set to null once it has been uploaded to sourceTexture.
     */
    private Bitmap pendingBitmap = ly.img.android.core.utils.BitmapUtils.EMPTY_BITMAP;
    private Rect sourceRect = null;


    /**
     * Reads the whole result buffer into a bitmap, flips it vertically through a scale of (1, -1),
     * recycles the read bitmap and publishes the flipped copy; any exception is printed and
     * swallowed, so rendering continues without a new preview.
     */
    private void flipPreviewBitmap() {
        try {
            ly.img.android.core.backend.model.geometry.Region region = ly.img.android.core.backend.model.geometry.Region.obtain(
                    0,
                    0,
                    resultBuffer.getWidth(),
                    resultBuffer.getHeight());
            // The rect is taken before the pooled region is recycled, and it is recycled itself
            // once the bitmap has been read.
            Rect helperRect = region.getRect();
            region.recycle();
            Bitmap bitmap = resultBuffer.readBitmap(
                    helperRect.left,
                    helperRect.top,
                    helperRect.width(),
                    helperRect.height()
            );
            ly.img.android.core.backend.model.geometry.RectUtils.recycle(helperRect);
            Matrix matrix = new Matrix();
            matrix.setScale(1, -1, bitmap.getHeight(), bitmap.getWidth());

            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            EditorLoadSettings.setPreviewBitmap(rotateBitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void injectStates(StateHandler stateHandler) {
        loadSettings = stateHandler.getSettings(EditorLoadSettings.class);
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public ly.img.android.opengl.textures.RenderSource renderFrame(ly.img.android.opengl.textures.RenderSource source) {
        // The bitmapConsumed check makes each loaded bitmap upload only once, and the reference is
        // then dropped.
        if (!bitmapConsumed && loadPending) {
            sourceTexture.setBitmap(pendingBitmap);
            bitmapConsumed = true;
            pendingBitmap = null;
            release();
        }

        // Nothing is drawn until loadPreview has set sourceRect. After that, the result buffer is
        // created at sourceRect's size and recreated only when that size changes.
        if (isReady() && sourceRect != null) {
            // An orientation other than 0, 90, 180 or 270 keeps the quad's previous rotation.
            switch (orientation) {
                case 0:
                    flipQuad.setRotation(ly.img.android.opengl.canvas.TextureQuad.ROTATION_0);
                    break;
                case 90:
                    flipQuad.setRotation(ly.img.android.opengl.canvas.TextureQuad.ROTATION_90);
                    break;
                case 180:
                    flipQuad.setRotation(ly.img.android.opengl.canvas.TextureQuad.ROTATION_180);
                    break;
                case 270:
                    flipQuad.setRotation(ly.img.android.opengl.canvas.TextureQuad.ROTATION_270);
                    break;
            }

            GLES20.glEnable(GLES20.GL_BLEND);
            // Straight alpha blending is used while drawing the decoded bitmap, and the
            // premultiplied function is restored further down.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // The buffer is reused while the size stays the same; for example a change from
            // 800x600 to 600x800 creates a new one.
            if (resultBuffer == null || resultBuffer.getWidth() != sourceRect.width() || resultBuffer.getHeight() != sourceRect.height()) {
                resultBuffer = new ly.img.android.opengl.textures.FrameBuffer(sourceRect.width(), sourceRect.height());
            }
            resultBuffer.setTexParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
            resultBuffer.bind();
            flipQuad.begin(textureBinder);
            textureBinder.setSource(sourceTexture);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            flipQuad.end();
            resultBuffer.unbind();
            flipPreviewBitmap();

            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            finishRender();
        }
        // Until a result buffer exists, the raw source texture is passed on.
        return resultBuffer == null ? sourceTexture : resultBuffer;
    }

    @Override
    protected void initResources() {
        sourceTexture = new ly.img.android.opengl.textures.Texture();
        sourceTexture.setTexParams(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        flipQuad = new ly.img.android.opengl.canvas.TextureQuad(ly.img.android.opengl.canvas.TextureQuad.ROTATION_0, false);
        textureBinder = new ly.img.android.opengl.programs.TextureBinder();
    }


    /**
     * Runs on AsyncExecutor; the placeholder drawable is used when the settings are empty or when
     * decoding returns null, and the image is decoded at the image rect's size.
     */
    protected void loadPreview(final EditorLoadSettings loadSettings, final EditorShowState showState){
        AsyncExecutor.getInstance().execute(new AsyncExecutor.NamedRunnable("GlLoadOperationLoadPreview") {
            @Override
            public void run() {
                if (!loadSettings.isEmpty()) {
                    Uri uri = loadSettings.getSourceUri();
                    orientation = loadSettings.getOrientation();
                    Rect imageRect = showState.getImageRect();
                    ImageSource source = ImageSource.create(uri);
                    pendingBitmap = source.getBitmap(imageRect.width(), imageRect.height(), false);
                } else {
                    pendingBitmap = ly.img.android.core.utils.BitmapUtils.decodeResource(RenderScriptProvider.getResources(), R.drawable.imgly_placeholder);
                }

                if (pendingBitmap == null) {
                    pendingBitmap = ly.img.android.core.utils.BitmapUtils.decodeResource(RenderScriptProvider.getResources(), R.drawable.imgly_placeholder);
                }

                // sourceRect and the bitmap are set before the flags, so the flags change only
                // after the load data is in place.
                sourceRect = showState.getImageRect();

                loadPending = true;
                bitmapConsumed = false;
                GlLoadOperation.this.release();
            }
        });
    }

}
