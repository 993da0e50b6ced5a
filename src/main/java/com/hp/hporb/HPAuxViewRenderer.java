/*
 * Renders an Android View into an OpenGL external texture. The constructor wraps the given texture
 * id in a SurfaceTexture sized to the sampling surface, and makes a Surface that drawing code
 * locks through beginCanvasDraw and posts through endCanvasDraw; updateView passes this renderer
 * to the view's update. Frame-available callbacks count frames under the object lock, and
 * uploadTexture drains that count on the GL thread, returning a 3x3 texture transform. destroy
 * clears mSurface under the same lock, so later uploads and canvas locks are skipped.
 */
package com.hp.hporb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.View;

public class HPAuxViewRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = HPAuxViewRenderer.class.getCanonicalName();
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private Size mBufferSize;
    private Canvas mSurfaceCanvas;
    private int mGLTex;
    private HPRemovedView mRemovedView;
    /**
     * Frames posted by the producer and not yet latched into the texture; every read and write
     * holds the lock on this.
     */
    private int mFramesAvailable;

    public HPAuxViewRenderer(Context context, int layout, int externalTexId, Size samplingSurfaceSize) {
        mGLTex = externalTexId;
        mRemovedView = new HPRemovedView(context, layout, samplingSurfaceSize.getWidth(), samplingSurfaceSize.getHeight());
        mSurfaceTexture = new SurfaceTexture(externalTexId);
        mSurfaceTexture.setDefaultBufferSize(samplingSurfaceSize.getWidth(),samplingSurfaceSize.getHeight());
        mBufferSize = samplingSurfaceSize;
        mSurface = new Surface(mSurfaceTexture);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mFramesAvailable = 0;
        mSurfaceCanvas = null;
    }

    public int getTextureHandle() {
        return mGLTex;
    }

    public void updateView()
    {
        mRemovedView.update(this);
    }
    public Canvas beginCanvasDraw()
    {
        // Returns null while a canvas is already locked, after destroy, or when lockCanvas throws
        // (mSurfaceCanvas stays null); each non-null result must be matched by endCanvasDraw.
        if (mSurfaceCanvas == null && mSurface != null)
        {
            try {
                mSurfaceCanvas = mSurface.lockCanvas(null);
            }
            catch (Exception e) {
                Log.e(TAG, "error while rendering view to gl: "+e);
            }
            return mSurfaceCanvas;
        }
        return null;
    }

    public void endCanvasDraw()
    {
        if (mSurfaceCanvas != null)
        {
            try {
                mSurface.unlockCanvasAndPost(mSurfaceCanvas);
            }
            catch (IllegalStateException e)
            {
                Log.e(TAG,"canvas unlock failed",e);
            }
        }
        // Cleared even when unlocking fails, so the next beginCanvasDraw can lock again.
        mSurfaceCanvas = null;
    }

    public View getView()
    {
        return mRemovedView;
    }

    public Size getViewSize()
    {
        return new Size(mRemovedView.getForcedWidth(),mRemovedView.getForcedHeight());
    }

    public SizeF getViewSizeF()
    {
        return new SizeF(mRemovedView.getForcedWidth(),mRemovedView.getForcedHeight());
    }

    public Size getBufferSize()
    {
        return mBufferSize;
    }

    public SizeF getBufferSizeF()
    {
        return new SizeF(mBufferSize.getWidth(),mBufferSize.getHeight());
    }

    /**
     * Only the view's size changes; mBufferSize and the SurfaceTexture buffer keep the
     * constructor's size.
     */
    public void updateVieSize(Size size)
    {
        mRemovedView.setSize(size.getWidth(),size.getHeight());
    }

    public float[] uploadTexture()
    {
        int consume = 0;
        // The count is read and zeroed in one locked step, so frames arriving during the update
        // loop are kept for the next call.
        synchronized (this)
        {
            if (mFramesAvailable > 0 && mSurface != null) {
                consume = mFramesAvailable;
                mFramesAvailable = 0;
            }
        }
        if (consume != 0)
        {
            float[] glTransform = new float[16];
            // updateTexImage runs once per counted frame and must run on the thread whose GL
            // context owns the texture; on IllegalStateException the loop stops and the last
            // transform read is still returned, which is all zeros except the final 1 if no call
            // succeeded.
            while (consume != 0)
            {
                try {
                    mSurfaceTexture.updateTexImage();
                    mSurfaceTexture.getTransformMatrix(glTransform);
                    --consume;
                } catch (IllegalStateException e) {
                    Log.e(TAG, "aux renderer is out of sync",e);
                    consume = 0;
                }

            }
            // Packs the column-major 4x4 into a 3x3 2D transform: the first two columns without
            // their w rows, then translation x and y with 1, so an identity 4x4 gives {1,0,0,
            // 0,1,0, 0,0,1}.
            return new float[]{glTransform[0],glTransform[1],glTransform[2], glTransform[4],glTransform[5],glTransform[6], glTransform[12],glTransform[13], 1.0f};
        }
        return  null;
    }

    /**
     * Deletes the texture and releases the SurfaceTexture and Surface.
     */
    public void destroy()
    {
        Surface surface;
        // Swapping mSurface to null under the lock makes uploadTexture skip any frames counted
        // after this point.
        synchronized (this)
        {
            surface = mSurface;
            mSurface = null;
        }
        if (surface != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            surface.release();
            mSurfaceTexture.release();
        }
        // The texture id passed to the constructor is deleted here, so the caller must not delete
        // it again; glDeleteTextures needs the owning GL context to be current.
        if (mGLTex > 0) {
            int[] dto = { mGLTex };
            GLES20.glDeleteTextures(1, dto, 0);
            mGLTex = 0;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this)
        {
            // Runs on whichever thread SurfaceTexture delivers callbacks to, so it only counts the
            // frame and leaves latching to uploadTexture.
            ++mFramesAvailable;
        }
        return;
    }
}
