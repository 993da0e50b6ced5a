package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.R;
import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.fragment.VideoFramePickerFragment;

/**
 * Allows the user to scrub through a video selecting a specific frame. Returns the resulting
 * image path and frame time via the result extras "video-image" and "video-time".
 * <p/>
 * Should be launched using {@link #createIntent}. The intent contains the video uri and the
 * "show-confirmation" boolean to indicate whether or not to show a button to capture the
 * selected frame.
 */
public class VideoFramePickerActivity extends BaseActivity implements VideoFramePickerFragment.VideoFramePickerListener {

    /**
     * Use this factory so the extras carry the exact keys onCreate reads back.
     */
    public static Intent createIntent(Context context, Uri uri, boolean showConfirmation) {
        Intent intent = new Intent(context, VideoFramePickerActivity.class);
        intent.putExtra("video-uri", uri);
        intent.putExtra("show-confirmation", showConfirmation);

        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back and onCancel both report result code 3; onVideoError reports 2 and onFrameSelected
        // reports 1 with the image path and time.
        setResult(3);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.hp.impulse.sprocket.R.layout.activity_video_frame_picker);

        Bundle bundle = getIntent().getExtras();
        // so we can avoid creating a new fragment while re-using the current one
        String tag = "picker-fragment";
        // After a configuration change the fragment manager restores the existing fragment under
        // this tag, so a second one is not added on top.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            // If "show-confirmation" is absent it defaults to false.
            fragment = VideoFramePickerFragment.newInstance((Uri) bundle.getParcelable("video-uri"),
                    bundle.getBoolean("show-confirmation", false));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, tag)
                    .commit();
        }
    }

    @Override
    public void onFrameSelected(VideoFramePickerFragment fragment, int time, String imagePath) {
        Intent data = new Intent();
        data.putExtra("video-image",imagePath);
        data.putExtra("video-time",time);
        setResult(1, data);
        finish();
    }

    @Override
    public void onVideoError(VideoFramePickerFragment fragment) {
        setResult(2);
        finish();
    }

    @Override
    public void onCancel() {
        setResult(3);
        finish();
    }
}
