/*
 * A container that inflates the spinner layout into itself and shows or hides itself as an export
 * starts or stops. Progress updates are only logged as a percentage and don't change what is
 * shown.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.Log;

import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;

public class HPImgLyProgressView extends ImgLyUIRelativeContainer {

    public HPImgLyProgressView(Context context) {
        this(context, null, 0);
    }

    public HPImgLyProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HPImgLyProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The one- and two-argument constructors chain here, so every instance gets the spinner
        // layout.
        ImgLyActivity.getInflater(getContext()).inflate(R.layout.imgly_popup_activity_spinner, this);
    }

    protected void onExportStateChanged(ProgressState state) {
        if (state.isExportRunning()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    protected void onExportProgressChanged(ProgressState state) {
        if (state.isExportRunning()) {
            // Keeps one decimal by truncation: progress 0.12345 becomes 123.45, then 123, then
            // 12.3, which logs as "12.3%".
            float progress = (int) (state.getExportProgress()*1000) / 10f;
            String output = progress + "%";
            Log.d("SPROCKET_LOG", "HPImgLyProgressView:onExportProgressChanged:" + output);
        }
    }
}
