/*
 * Camera preview surface that can be declared in XML layouts. It only forwards the context and
 * layout attributes to the reader library's CameraSurfaceView and adds no behavior.
 */
package com.hp.linkreadersdk;

import android.content.Context;
import android.util.AttributeSet;

import com.talbemex.dms.helpers.camerahelper.CameraSurfaceView;

/**
 * The type Link reader camera view.
 */
public class LinkReaderCameraView extends CameraSurfaceView {

    /**
     * Instantiates a new Link reader camera view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public LinkReaderCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
