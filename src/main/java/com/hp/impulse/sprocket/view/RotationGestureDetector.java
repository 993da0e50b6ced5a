/*
 * Turns Android touch events from two or more fingers into a rotation angle in degrees and reports
 * it to a listener. onTouchEvent averages the active pointers into a focus point and starts a
 * gesture through onRotationBegin once more than one pointer is down. On each move it compares
 * every pointer's angle around the focus with its previous recorded position around the stored
 * previous focus, and averages those changes. The listener's onRotation result decides whether the
 * current focus and time become the new baseline. Per-pointer positions are kept in a history map
 * that is cleared at each gesture start.
 */
package com.hp.impulse.sprocket.view;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RotationGestureDetector {
    public interface OnRotationGestureListener {
        boolean onRotation(RotationGestureDetector rotationDetector);
        boolean onRotationBegin(RotationGestureDetector rotationDetector);
        void onRotationEnd(RotationGestureDetector rotationDetector);
    }

    /**
     * Stands in when the constructor gets null: begin returns true so gestures still start, while
     * onRotation returns false so the focus and time baseline never advance.
     */
    public static class EmptyRotationListener
            implements OnRotationGestureListener {

        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            return false;
        }

        @Override
        public boolean onRotationBegin(RotationGestureDetector rotationDetector) {
            return true;
        }

        @Override
        public void onRotationEnd(RotationGestureDetector rotationDetector) {
            // Do nothing, overridden implementation may be used
        }
    }

    private final OnRotationGestureListener listener;

    private float focusX;
    private float focusY;
    private float prevRotation;
    private float currRotation;
    private long prevTime;
    private long currTime;
    private boolean inProgress;

    /**
     * Keyed by pointer index, not pointer id; each list grows on every move of a gesture and is
     * cleared only when the next gesture begins.
     */
    private final Map<Integer, List<Cursor>> historyCursorPoints = new HashMap<>();
    private float prevFocusX, prevFocusY;

    private class Cursor {
        Cursor(float x, float y) {
            this.x = x;
            this.y = y;
        }
        float x;
        float y;
    }

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = (listener != null ? listener : new EmptyRotationListener());
    }

    public boolean onTouchEvent(MotionEvent event) {
        currTime = event.getEventTime();

        final int action = event.getActionMasked();
        // On ACTION_POINTER_UP with two pointers the count is still 2, so the gesture only ends on
        // the following event that reports a single pointer.
        final boolean streamComplete = action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL ||
                event.getPointerCount() < 2;

        if (action == MotionEvent.ACTION_DOWN || streamComplete) {
            if (inProgress) {
                listener.onRotationEnd(this);
                inProgress = false;
            }

            if (streamComplete) {
                return true;
            }
        }

        final boolean configChange = action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_POINTER_UP ||
                action == MotionEvent.ACTION_POINTER_DOWN;

        final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        // The lifting pointer is still present in this event, so it is left out of the focus; with
        // three pointers and index 1 lifting, focusCount is 2 and the focus averages indices 0 and
        // 2.
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;

        float sumX = 0f, sumY = 0f;
        final int count = event.getPointerCount();
        final int focusCount = pointerUp ? count - 1 : count;
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
        }

        final float nfx = sumX / focusCount;
        final float nfy = sumY / focusCount;
        focusX = nfx;
        focusY = nfy;

        // Resetting on a pointer change keeps the new pointer set from showing up as a jump in
        // rotation.
        if (configChange) {
            currRotation = 0f;
            prevRotation = 0f;
        }

        if (!inProgress && event.getPointerCount() > 1) {
            prevTime = currTime;
            prevFocusX = nfx;
            prevFocusY = nfy;
            historyCursorPoints.clear();
            inProgress = listener.onRotationBegin(this);
        }

        if (action == MotionEvent.ACTION_MOVE && inProgress) {
            incrementHistory(event);

            // This counts pointer indices with history, not entries per list, so at least two
            // pointers must have been recorded.
            if(historyCursorPoints.size() > 1) {
                float rotateRadians = 0;
                for (int i = 0; i < count; i++) {
                    if (skipIndex == i) continue;

                    List<Cursor> cursorPoints = historyCursorPoints.get(i);
                    // The newest entry was just added by incrementHistory, so the second-to-last
                    // one is the position at the previous move; with one entry this falls back to
                    // index 0.
                    Cursor previousCursor = cursorPoints.get(Math.max(cursorPoints.size() - 2, 0));

                    final float dx = event.getX(i) - nfx;
                    final float dy = event.getY(i) - nfy;
                    final float pdx = previousCursor.x - prevFocusX;
                    final float pdy = previousCursor.y - prevFocusY;

                    float alpha = (float) Math.atan2(dy, dx);
                    float beta = (float) Math.atan2(pdy, pdx);

                    // Keeps the difference within ±π; alpha 3.1 and beta -3.1 differ by 6.2, so
                    // alpha becomes about -3.18 and the change is a small -0.08 rad across the
                    // seam.
                    if (alpha - beta > Math.PI)
                        alpha -= (float) (2 * Math.PI);

                    if (alpha - beta < -Math.PI)
                        alpha += (float) (2 * Math.PI);

                    rotateRadians += alpha - beta;
                }
                // Mean change per pointer in degrees: two pointers each turning 0.1 rad give 0.2 /
                // 2 = 0.1 rad, about 5.73 degrees.
                currRotation = (float) Math.toDegrees(rotateRadians / focusCount);
            }
            else {
                currRotation = 0;
            }

            final boolean updatePrevious = listener.onRotation(this);
            // When the listener returns false the focus and time baseline stay put, so
            // getTimeDelta spans several moves; pointer positions still come from history.
            if (updatePrevious) {
                prevRotation = currRotation;
                prevTime = currTime;
                prevFocusX = nfx;
                prevFocusY = nfy;
            }
        }

        return true;
    }

    private synchronized void incrementHistory(MotionEvent event) {
        for(int i=0; i<event.getPointerCount(); i++) {
            List<Cursor> pointer = historyCursorPoints.get(i);
            if(pointer == null) {
                pointer = new ArrayList<Cursor>();
                historyCursorPoints.put(i, pointer);
            }
            pointer.add(new Cursor(event.getX(i), event.getY(i)));
        }
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * A per-move change, not a running total for the gesture.
     */
    public float getRotation() {
        return currRotation;
    }

    public float getPrevRotation() {
        return prevRotation;
    }

    public long getTimeDelta() {
        return currTime - prevTime;
    }

    public long getEventTime() {
        return currTime;
    }
}
