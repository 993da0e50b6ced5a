/*
 * Watches device tilt and tells a listener when the display rotation changes. Construction starts
 * listening at once if the sensor can detect orientation. disable() stops it, so callers must call
 * it to stop the callbacks.
 */
package com.hp.linkreadersdk.camera;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

public class RotationChangeMonitor {

    private Context context;
    private RotationChangeListener listener;
    private OrientationEventListener orientationEventListener;

    public RotationChangeMonitor(Context context, RotationChangeListener listener) {
        this.context = context;
        this.listener = listener;
        setOrientationChangeListener();
    }

    private void setOrientationChangeListener() {
        orientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            // Starts at 0, so the first reading is compared against rotation 0: a device already
            // at rotation 1 gets one call with (1, 0).
            int previousRotation;

            @Override
            public void onOrientationChanged(int orientation) {
                // An unknown orientation, such as a device lying flat, is ignored and leaves the
                // stored rotation unchanged.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Only a change in display rotation counts; tilts that leave the display rotation
                // the same produce no call.
                int rotation = windowManager.getDefaultDisplay().getRotation();
                if (rotation == previousRotation) {
                    return;
                }
                listener.onRotationChanged(rotation, previousRotation);
                previousRotation = rotation;
            }

        };
        if (orientationEventListener.canDetectOrientation() == true) {
            orientationEventListener.enable();
        }
    }

    public void disable() {
        this.orientationEventListener.disable();
    }

    public interface RotationChangeListener {
        void onRotationChanged(int newRotation, int oldRotation);
    }
}
