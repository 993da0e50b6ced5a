package com.talbemex.dms.helpers.camerahelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * TextureView based surface that connects to the camera and forwards
 * surface texture events to a registered listener.
 */
public class CameraSurfaceView extends Camera2SurfaceView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraSurfaceView";
    private SurfaceTextureListener mListener;

    /**
     * Constructor
     *
     * @param context       Application Context
     * @param attrs         AttributeSet for this view
     */
    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CameraWrapperBase wrapperBase = CameraWrapperBase.get();
        if (wrapperBase != null) {
            // Follows the active wrapper's API. With no wrapper yet, the field keeps the value the
            // superclass gave it.
            this.mForceUseOfCamera1Api = !wrapperBase.isCamera2WrapperObject();
        }

        CameraInstanceData instance = CameraInstanceData.getInstance();
        if (instance != null) {
            instance.setSurface(this);
            // The view listens to its own texture events and forwards them to the registered
            // mListener.
            this.setSurfaceTextureListener(this);
        }
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, boolean forceUseOfCamera1Api) {
        super(context, attrs);
        this.mForceUseOfCamera1Api = forceUseOfCamera1Api;

        CameraInstanceData instance = CameraInstanceData.getInstance();
        if (instance != null) {
            instance.setSurface(this);
            this.setSurfaceTextureListener(this);
        }
    }

    /**
     * Constructor
     *
     * @param context       Application Context
     */
    public CameraSurfaceView(Context context) {
        // This constructor does not register the view as the shared surface; it listens to its own
        // texture events only where the superclass setup succeeds.
        super(context);
    }

    /**
     * Simulate the creation of the surfaceTexture when binding to the camera.
     *
     * @return true : if a SurfaceTexture is available to bind to
     *          false: if a SurfaceTexture is not available
     */
    @SuppressLint("MissingPermission")
    public boolean notifySurfaceTextureAvailable() {
        if (isAvailable()) {
            // Replays the availability callback on the camera handler's thread so binding happens
            // there. The return value is checked again afterwards and can differ from the posted
            // decision.
            mCameraHandler.post(new Runnable() {
                public void run() {
                    onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
                }
            });
        }
        return isAvailable();
    }

    public void addSurfaceTextureListener(SurfaceTextureListener listener) {
        // Single slot: a later call replaces the earlier listener.
        mListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.v(TAG, "SURF: onSurfaceTextureAvailable");

        CameraWrapperBase wrapper = CameraWrapperBase.get();
        if (wrapper != null) {
            // The wrapper gets the texture before the superclass and the external listener see it.
            wrapper.setSurfaceTexture(surface);
        }

        // Clears to black before the superclass binds the texture, so the first visible frame is
        // black rather than stale content.
        clearSurface(surface);
        super.onSurfaceTextureAvailable(surface, width, height);

        if (mListener != null) {
            mListener.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.v(TAG, "SURF: onSurfaceTextureSizeChanged");

        super.onSurfaceTextureSizeChanged(surface, width, height);
        if (mListener != null) {
            mListener.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i(TAG, "SURF: onSurfaceTextureDestroyed");

        CameraWrapperBase wrapper = CameraWrapperBase.get();
        if (wrapper != null) {
            // The wrapper drops the texture before the superclass handles its destruction.
            wrapper.setSurfaceTexture(null);
        }

        boolean result = super.onSurfaceTextureDestroyed(surface);

        if (mListener != null) {
            // OR-ing means TextureView releases the texture if either side returns true; drawing
            // into it must stop after that.
            result |= mListener.onSurfaceTextureDestroyed(surface);
        }

        return result;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        super.onSurfaceTextureUpdated(surface);
        if (mListener != null) {
            mListener.onSurfaceTextureUpdated(surface);
        }
    }

    /**
     * Clear the provided surface texture by rendering black to it
     *
     * @param surface the SurfaceTexture that needs to be cleared
     */
    private void clearSurface(SurfaceTexture surface) {
        if (surface == null) {
            return;
        }

        // Create the OpenGL ES Objects for clearing the surface
        final EGL10 egl = (EGL10) EGLContext.getEGL();
        final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The version outputs are not needed, so null is passed.
        egl.eglInitialize(display, null);

        // Requests an 8-bit RGBA config that can render OpenGL ES 2.0; EGL stops reading the list
        // at the first EGL_NONE.
        int[] config_attribs = new int[]{
            EGL10.EGL_RED_SIZE,     8,
            EGL10.EGL_GREEN_SIZE,   8,
            EGL10.EGL_BLUE_SIZE,    8,
            EGL10.EGL_ALPHA_SIZE,   8,
            EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE, 0,
            EGL10.EGL_NONE
        };

        // Create EGL Config needed to complete all the EGL objects
        final EGLConfig configs[] = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is requested, and the first match is used.
        egl.eglChooseConfig(display, config_attribs, configs, configs.length, numConfigs);
        final EGLConfig config = configs[0];

        final int[] contextAttribs = new int[]{
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL10.EGL_NONE
        };

        // Create the OpenGL ES objections and clear the surface
        final EGLContext context = egl.eglCreateContext(display, config, egl.EGL_NO_CONTEXT, contextAttribs);
        // Wraps the SurfaceTexture in an EGL window surface so GL output reaches it.
        final EGLSurface winSurface = egl.eglCreateWindowSurface(display, config, surface, new int[]{egl.EGL_NONE});
        egl.eglMakeCurrent(display, winSurface, winSurface, context);

        // Clear the Surface to black a the start to guarantee a clean black first frame
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The swap is what pushes the black frame to the texture.
        egl.eglSwapBuffers(display, winSurface);

        // Destroy ALL the EGL objects
        egl.eglDestroySurface(display, winSurface);
        // Unbind the context before destroying it, then terminate the display so no EGL state
        // remains for the camera's own use of the texture.
        egl.eglMakeCurrent(display, egl.EGL_NO_SURFACE, egl.EGL_NO_SURFACE, egl.EGL_NO_CONTEXT);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
    }
}
