/*
 * Plays a video with MediaPlayer into a SurfaceTexture tied to a GL texture name, so a GL renderer
 * can sample the video frames. Either setSource overload sets the data source, generates the
 * texture and calls startMediaPlayer. That method wires the callbacks, creates the SurfaceTexture
 * and its Surface, and starts asynchronous preparation, so it must run on a thread with a current
 * GL context. The frame callback counts new frames under this object's lock, and uploadTexture,
 * called on the GL thread, drains that count and returns the newest texture transform. pause and
 * resume record the wanted state in mStartPlayingOnPrepare, so a resume that comes before
 * preparation still starts playback once onPrepared fires.
 */
package com.hp.hporb;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.io.IOException;

public class HPORBMovieTextureSource {

    /**
     * GL texture name from createTexture; the SurfaceTexture streams decoded frames into it, so
     * shaders must sample it as an external OES texture.
     */
    private int mTextureId;
    private MediaPlayer mMediaPlayer;
    private SurfaceTexture mSurface;
    /**
     * Frames signalled by the SurfaceTexture but not yet latched; the frame callback and
     * uploadTexture both access it under this object's lock.
     */
    private int mFramesAvailable = 0;
    private boolean mIsPlaying = false;
    /**
     * Set by resume and cleared by pause; onPrepared reads it to decide whether to start playback
     * at once.
     */
    private boolean mStartPlayingOnPrepare = false;
    private boolean mIsPrepared = false;
    private Size mVideoSize;
    /**
     * Buffered fraction from 0 to 1: sources whose URI starts with http begin at 0 and rise with
     * buffering updates, and all other sources begin at 1.
     */
    private float mBufferStatus;

    private static final String TAG = HPORBMovieTextureSource.class.getName();

    public interface Listener {

        void onVideoPrepared(HPORBMovieTextureSource textureSource);

        void onVideoSizeChanged(HPORBMovieTextureSource textureSource, Size videoSize);

        void onVideoError(HPORBMovieTextureSource textureSource, Exception e);
    }

    private Listener mListener;

    public HPORBMovieTextureSource() {
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * Must run before startMediaPlayer, which builds the SurfaceTexture from mTextureId.
     */
    private void createTexture() {
        final int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        mTextureId = t[0];
    }


    /**
     * An IOException from setDataSource skips texture and player setup and is passed to
     * onVideoError rather than thrown, so the listener must be set before this call to receive it.
     */
    public void setSource(String uri) {
        try {
            mMediaPlayer.setDataSource(uri);

            if (uri.startsWith("http")) {
                mBufferStatus = 0.0f;
            } else {
                mBufferStatus = 1.0f;
            }
            createTexture();
            startMediaPlayer();
        } catch (IOException e) {
            if (mListener != null) {
                mListener.onVideoError(this, e);
            }
        }
    }

    /**
     * Raw resources are opened through an offset and length inside the package file's descriptor,
     * and they count as fully buffered.
     */
    public void setSource(Context context, int movie) {
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(movie);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mBufferStatus = 1.0f;
            afd.close();

            createTexture();
            startMediaPlayer();
        } catch (IOException e) {
            if (mListener != null) {
                mListener.onVideoError(this, e);
            }
        }
    }

    public void mute(boolean enable) {
        if (enable) {
            mMediaPlayer.setVolume(0f, 0f);
        } else {
            mMediaPlayer.setVolume(1f, 1f);
        }
    }

    /**
     * Listeners are registered before prepareAsync so no prepare, size or error callback is
     * missed, and the SurfaceTexture exists before preparation because the size callback calls
     * setDefaultBufferSize on it.
     */
    private void startMediaPlayer() {

        mMediaPlayer.setLooping(true);
        mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, String.format("media error %d %d", what, extra));

                if (mListener != null) {
                    mListener.onVideoError(HPORBMovieTextureSource.this, new Exception("video player error " + what + "," + extra));
                }

                // Returning true marks the error as handled, so MediaPlayer does not also report
                // completion.
                return true;
            }
        });

        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Log.d(TAG, String.format("MovieSource buffer %d", percent));

                // Math.max keeps the value from dropping: at 0.4, an update of 30 percent leaves
                // it at 0.4, and a local source fixed at 1.0 never falls.
                mBufferStatus = Math.max(percent / 100.0f, mBufferStatus);
            }
        });

        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mIsPrepared = true;
                if (mStartPlayingOnPrepare) {
                    mMediaPlayer.start();
                    mIsPlaying = true;
                }
                if (mListener != null) {
                    mListener.onVideoPrepared(HPORBMovieTextureSource.this);
                }
            }
        };
        mMediaPlayer.setOnPreparedListener(onPreparedListener);

        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                mVideoSize = new Size(width, height);
                mSurface.setDefaultBufferSize(width, height);

                if (mListener != null) {
                    mListener.onVideoSizeChanged(HPORBMovieTextureSource.this, mVideoSize);
                }
            }
        });

        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mSurface = new SurfaceTexture(mTextureId);
        mSurface.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // The frame callback can run on another thread, so the increment takes the same
                // lock that uploadTexture uses.
                synchronized (HPORBMovieTextureSource.this) {
                    ++mFramesAvailable;
                }
            }
        });

        Surface surface = new Surface(mSurface);
        mMediaPlayer.setSurface(surface);
        mMediaPlayer.prepareAsync();
    }

    /**
     * Must run on the thread whose GL context owns mTextureId. It latches every pending frame and
     * returns a 9-element matrix for the newest one, or null when no frame has arrived since the
     * last call or the surface was released by destroy.
     */
    public float[] uploadTexture() {
        int availableFrames = 0;
        synchronized (this) {
            availableFrames = mFramesAvailable;
            // The count is reset inside the lock, so frames signalled during the loop below are
            // kept for the next call.
            if (availableFrames > 0 && mSurface != null) {
                mFramesAvailable = 0;
            } else {
                availableFrames = 0;
            }
        }

        if (availableFrames != 0) {
            float[] transform = new float[16];
            // updateTexImage is called once per signalled frame: three pending frames mean three
            // calls, and only the transform after the last call is kept. An IllegalStateException
            // ends the loop early.
            while (availableFrames != 0) {
                try {
                    mSurface.updateTexImage();
                    mSurface.getTransformMatrix(transform);
                    --availableFrames;
                } catch (IllegalStateException e) {
                    Log.e(TAG, "movie media player out of sync", e);
                    availableFrames = 0;
                }
            }

            // reduce the 4x4 texture transform to a 3x3 matrix
            float[] feed = new float[9];
            // The 4x4 transform is column-major. The result keeps the first three entries of
            // columns 0 and 1 and the x and y translation from column 3, with 1 last, so it maps
            // homogeneous coordinates (s, t, 1).
            feed[0] = transform[0];
            feed[1] = transform[1];
            feed[2] = transform[2];
            feed[3] = transform[4];
            feed[4] = transform[5];
            feed[5] = transform[6];
            feed[6] = transform[12];
            feed[7] = transform[13];
            feed[8] = 1;

            return feed;
        }

        return null;
    }

    public int getTextureHandle() {
        return mTextureId;
    }

    /**
     * pause reaches MediaPlayer only when the player is prepared and playing. Clearing the flag
     * also stops a pending onPrepared from starting playback.
     */
    public void pause() {
        if (mIsPrepared && mIsPlaying) {
            mMediaPlayer.pause();
            mIsPlaying = false;
        }
        mStartPlayingOnPrepare = false;
    }

    public void resume() {

        if (!mIsPlaying && mIsPrepared) {
            mMediaPlayer.start();
            mIsPlaying = true;
        }
        mStartPlayingOnPrepare = true;
    }

    /**
     * After this call uploadTexture returns null and the duration and playback getters return 0,
     * because the player and surface are nulled.
     */
    public void destroy() {

        if (mIsPlaying) {
            mMediaPlayer.stop();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }

        if (mSurface != null) {
            mSurface.release();
        }

        mFramesAvailable = 0;
        mMediaPlayer = null;
        mSurface = null;
    }

    public Size getVideoSize() {
        return mVideoSize;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isPrepared() {
        return mIsPrepared;
    }

    public int getVideoDuration() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.getDuration();
        }

        return 0;
    }

    public float getBufferStatus() {
        return mBufferStatus;
    }

    /**
     * Returns the fraction played, for example 30000 ms into a 120000 ms video gives 0.25, and 0
     * before preparation or after destroy.
     */
    public float getPlaybackStatus() {
        if (mMediaPlayer != null && mIsPrepared) {
            float duration = (float) mMediaPlayer.getDuration();
            float position = (float) mMediaPlayer.getCurrentPosition();
            return position / duration;
        }

        return 0;
    }
}
