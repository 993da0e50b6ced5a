package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.util.AttributeSet;

import com.flurgle.camerakit.CameraView;

/**
 * A camera view that also tracks whether recording is under way, since the base class gives no
 * such query here.
 */
public class SprocketCameraView extends CameraView {
    private boolean mIsRecordingVideo;

    public SprocketCameraView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startRecordingVideo() {
        // The flag is set before the base call, so it is already true while recording starts.
        mIsRecordingVideo = true;
        super.startRecordingVideo();
    }

    @Override
    public void stopRecordingVideo() {
        // Cleared before the base call, so the view reports not recording even if stopping fails.
        mIsRecordingVideo = false;
        super.stopRecordingVideo();
    }

    /**
     * Returns the current status of the {@link #startRecordingVideo()} and {@link #stopRecordingVideo()} methods
     * @return true if the video recording process has started, else false
     */
    public boolean isRecordingVideo() {
        return mIsRecordingVideo;
    }
}
