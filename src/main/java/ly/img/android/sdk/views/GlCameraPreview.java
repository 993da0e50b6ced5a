/*
 * Shows the camera preview through an OpenGL ES 2.0 renderer that draws only when asked.
 * updatePreview and reloadPreview both lead to refreshPreview. Once onSizeChanged has stored a
 * nonzero size, refreshPreview hands the camera and that size to the renderer on the GL thread,
 * starts the camera preview and notifies CameraState. Until then it keeps reposting itself after a
 * layout request. Releasing the texture and setting the viewport also run on the GL thread, so
 * every renderer call stays on that thread.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import ly.img.android.acs.Camera;
import ly.img.android.acs.CameraView;
import ly.img.android.opengl.ConfigChooser;
import ly.img.android.opengl.ContextFactory;
import ly.img.android.opengl.canvas.GlObject;
import ly.img.android.sdk.models.state.CameraState;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.renderer.PreviewRenderer;
import ly.img.android.sdk.views.abstracts.ImgLyUISurfaceView;

/**
 * View to show the camera preview.
 */
public class GlCameraPreview extends ImgLyUISurfaceView implements CameraView.Preview, PreviewRenderer.RendererCallback {
    /**
     * Shared camera instance, handed to the renderer on every refresh.
     */
    private final Camera camera = Camera.getInstance();
    protected final PreviewRenderer renderer;
    final boolean enabled = true;
    /**
     * Zero until the first onSizeChanged; refreshPreview reads a zero width as "not laid out yet".
     */
    private int width = 0;
    private int height = 0;


    public GlCameraPreview(Context context) {
        this(context, null);
    }

    public GlCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Set open gl version to 2.0
        setEGLConfigChooser(new ConfigChooser(false, 2));
        //Set the render to use 2.0 api
        setEGLContextFactory(new ContextFactory(2));

        // If no StateHandler is found in the context, the stack trace is printed and the renderer
        // is built with null.
        StateHandler stateHandler = null;
        try {
            stateHandler = StateHandler.findInContext(getContext());
        } catch (StateHandler.StateHandlerNotFoundException e) {
            e.printStackTrace();
        }

        renderer = new PreviewRenderer(this, stateHandler);
        setRenderer(renderer);
        // Frames are drawn only when a render is requested, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void updatePreview() {
        refreshPreview();
    }

    @Override
    public void releasePreview() {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                renderer.releaseTexture();
            }
        });
    }

    @Override
    public synchronized void reloadPreview() {
        refreshPreview();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Updates the renderer with the camera and the view size,
     * retries after layout while the size is not known yet.
     */
    private synchronized void refreshPreview() {
        // Both fields are read inside the runnable when it runs on the GL thread, so it uses the
        // size current at that moment, not the size at posting time.
        if (width != 0) {
            runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    renderer.setCamera(camera, true, width, height);
                    camera.startPreview();

                    getStateHandler().getStateModel(CameraState.class).notifyPreviewReady();
                }
            });
        }
        // This runs on every call, even when the size is known. While width stays 0 it calls
        // refreshPreview again after each layout pass, so the retry loop ends only when
        // onSizeChanged sets a nonzero width.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                if (width == 0) {
                    refreshPreview();
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    /**
     * These parameters shadow the width and height fields, so the viewport follows the renderer's
     * values and not the view size.
     */
    @Override
    public void onViewportChanged(final int width, final int height) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                GlObject.setViewport(0, 0, width, height);
            }
        });
    }
}
