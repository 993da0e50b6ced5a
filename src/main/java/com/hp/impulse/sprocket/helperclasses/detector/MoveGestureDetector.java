/*
 * Takes a view's raw MotionEvents and keeps the last focus point between them. A down starts a
 * gesture if onMoveBegin agrees. Each move puts the focus change in focusDelta and calls onMove,
 * and up or cancel ends the gesture with onMoveEnd.
 */
package com.hp.impulse.sprocket.helperclasses.detector;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows a finger (the focus of all fingers down) across the screen and tells its listener how far
 * it moved since the last event.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    /** Listens to moves only; begin and end are accepted as they come. */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener listener;
    /**
     * One object is reused for every move, so a listener that keeps it must copy the values.
     */
    private final PointF focusDelta = new PointF();
    private PointF lastFocus;
    private boolean inProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastFocus = focus(event, -1);
                inProgress = listener.onMoveBegin(this);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Restarting from the new focus keeps the added finger from counting as movement.
                lastFocus = focus(event, -1);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // the focus jumps when a finger leaves: start again from the remaining fingers
                lastFocus = focus(event, event.getActionIndex());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored when onMoveBegin declined or no down was seen.
                if (!inProgress || lastFocus == null) return false;
                PointF now = focus(event, -1);
                focusDelta.set(now.x - lastFocus.x, now.y - lastFocus.y);
                // When onMove returns false the last focus stays, so the next delta adds up.
                // Example: steps of 3 then 4 pixels with the first refused give a second delta of
                // 7.
                if (listener.onMove(this)) {
                    lastFocus = now;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onMoveEnd is called only for a gesture that began.
                if (inProgress) listener.onMoveEnd(this);
                inProgress = false;
                lastFocus = null;
                return true;
            default:
                return false;
        }
    }

    /** The mean place of the fingers down, leaving out the one at skip (-1: none). */
    private static PointF focus(MotionEvent event, int skip) {
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        return n == 0 ? new PointF() : new PointF(x / n, y / n);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
