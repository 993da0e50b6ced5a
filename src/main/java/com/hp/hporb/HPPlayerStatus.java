/*
 * Immutable snapshot of media player state: the buffered fraction, the played fraction and a
 * full-screen flag, all fixed by the constructor.
 */
package com.hp.hporb;

//
// provide media player status
//
public class HPPlayerStatus {

    private float mBufferProgress;
    private float mPlaybackProgress;
    private boolean mIsFulScreen;

    /**
     * The progress values are stored as given, with no range check.
     */
    public HPPlayerStatus(float bufferProgress, float playbackProgress, boolean isFullScreen) {
        mBufferProgress = bufferProgress;
        mPlaybackProgress = playbackProgress;
        mIsFulScreen = isFullScreen;
    }


    public float getBufferProgress() {
        return mBufferProgress;
    }

    public float getPlaybackProgress() {
        return mPlaybackProgress;
    }

    public boolean isFullScreen() {
        return mIsFulScreen;
    }

}
