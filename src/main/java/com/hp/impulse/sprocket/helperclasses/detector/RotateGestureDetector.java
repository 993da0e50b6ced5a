/*
 * Begins when a second finger lands and onRotateBegin agrees. Each move's turn is reported through
 * onRotate and getRotationDegreesDelta. Any finger lifting, or a cancel, ends it. lastAngle
 * carries the line's direction from one event to the next.
 */
package com.hp.impulse.sprocket.helperclasses.detector;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows two fingers and tells its listener by how many degrees the line between them turned since
 * the last event (counter-clockwise on screen is positive).
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    /** Listens to rotations only; begin and end are accepted as they come. */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    /**
     * In radians, from atan2; delta holds the last step in degrees.
     */
    private double lastAngle;
    private float delta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a gesture; a third one landing doesn't restart it.
                if (event.getPointerCount() == 2) {
                    lastAngle = angle(event);
                    inProgress = listener.onRotateBegin(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress || event.getPointerCount() < 2) return false;
                double now = angle(event);
                // Screen y points down, so last minus now is positive for a counter-clockwise
                // turn. Example: 170 to -170 degrees gives 340, folded to -20, a 20-degree
                // clockwise turn.
                double d = Math.toDegrees(lastAngle - now);
                // the angle wraps at +-180 degrees: take the short way round
                if (d > 180) d -= 360;
                if (d < -180) d += 360;
                delta = (float) d;
                // A refused step leaves lastAngle as it was, so the next delta includes it.
                if (listener.onRotate(this)) {
                    lastAngle = now;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            // Any finger lifting ends the turn, even with two others still down. A new turn starts
            // only on a later POINTER_DOWN with exactly two fingers down.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) listener.onRotateEnd(this);
                inProgress = false;
                return true;
            default:
                return false;
        }
    }

    private static double angle(MotionEvent event) {
        // Uses the fingers at indices 0 and 1, whatever others are down.
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    public float getRotationDegreesDelta() {
        return delta;
    }
}
