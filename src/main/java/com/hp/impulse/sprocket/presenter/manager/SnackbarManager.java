/*
 * Keeps snackbar views stacked by priority inside their parent view and runs auto-dismiss timers
 * so that only the topmost snackbar counts down. Each shown snackbar gets a SnackBarMetaData entry
 * in the snackBars map holding its priority, name, duration, elapsed time and pending Runnable.
 * After a show, the parent's children are re-sorted so that higher priorities end up later and
 * therefore on top, and each snackbar below the top has its timer paused with its elapsed time
 * saved. When a snackbar is dismissed, the next one down resumes with its remaining time unless
 * pauseRemovalTimer locked it. All timers post to one Handler and dismiss on the UI thread.
 */
package com.hp.impulse.sprocket.presenter.manager;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.SnackBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnackbarManager {

    private final Activity activity;

    /**
     * The no-argument Handler binds to the looper of the thread that built this manager; every
     * removal Runnable is posted to and cancelled on it.
     */
    private final Handler snackBarHandler;
    /**
     * Keyed by the view itself; a snackbar with no entry is never ranked by priority, paused or
     * given a timer by this class.
     */
    private final Map<SnackBarView, SnackBarMetaData> snackBars;

    public SnackbarManager(Activity activity) {
        this.activity = activity;
        snackBars = new HashMap<>();
        snackBarHandler = new Handler();
    }

    /**
     * Untimed show: an existing entry keeps its old priority and name, so showing an already-shown
     * view again does not change its rank.
     */
    public void showSnackBar(SnackBarView snackBar, int priority, String snackbarname) {
        if (snackBar != null) {
            Log.d("&&&&&&", "SHOWING SNACKBAR: "+snackbarname);
            if(!snackBars.containsKey(snackBar)){
                SnackBarMetaData snackBarMetaData = new SnackBarMetaData(priority);
                snackBarMetaData.setSnackbarname(snackbarname);
                snackBars.put(snackBar, snackBarMetaData);
            }
            snackBar.show();
            setSnackBarOrder(snackBar.getParentView());

            // Runs after sorting so the loop sees the final order; a new top snackbar pauses every
            // timer beneath it.
            pauseTimersBelowTop(snackBar.getParentView());
        }
    }

    /**
     * Timed show: any existing entry is replaced by a fresh one after its pending timer is
     * cancelled, so the countdown restarts from the full timeVisible with zero elapsed. With
     * startTimer false the entry has a duration but no timer until resumeRemovalTimer is called.
     */
    public void showSnackBar(SnackBarView snackBar, int priority, long timeVisible, boolean startTimer,String snackbarname) {
        if (snackBar != null) {
            Log.d("&&&&&&", "SHOWING SNACKBAR: "+snackbarname);
            if(snackBars.containsKey(snackBar)){
                SnackBarMetaData snackBarMetaData = snackBars.get(snackBar);
                if(snackBarMetaData.getRunnable() != null){
                    snackBarHandler.removeCallbacks(snackBarMetaData.getRunnable());
                    snackBarMetaData.setRunnable(null);
                    snackBars.remove(snackBar);
                }
            }
            SnackBarMetaData snackBarMetaData = new SnackBarMetaData(priority);
            snackBarMetaData.setVisibleDuration(timeVisible);
            snackBarMetaData.setSnackbarname(snackbarname);
            snackBars.put(snackBar, snackBarMetaData);
            snackBar.show();
            setSnackBarOrder(snackBar.getParentView());
            if(startTimer){
                // Also clears the lock flag; the timer starts only if this snackbar is on top
                // after sorting.
                resumeRemovalTimer(snackBar);
            }
            pauseTimersBelowTop(snackBar.getParentView());
        }
    }

    /**
     * Cancels the timer, drops the entry and dismisses the view, then lets the next snackbar down
     * resume. Views without an entry, and those named LOWRESOLUTION, are dismissed directly and
     * skip all of that bookkeeping, including the resume.
     */
    public void dismissSnackBar(SnackBarView snackBar) {
        if (snackBar != null) {
            SnackBarMetaData snackBarMetaData = snackBars.get(snackBar);
            if(snackBarMetaData == null || snackBarMetaData.getSnackbarname().equals("LOWRESOLUTION")){
                snackBar.dismiss();
                return;
            }
            if(snackBars.containsKey(snackBar)) {
                Log.d("&&&&&&", "DISMISSING SNACKBAR: "+snackBarMetaData.getSnackbarname());
                if (snackBarMetaData.getRunnable() != null) {
                    snackBarHandler.removeCallbacks(snackBarMetaData.getRunnable());
                    snackBarMetaData.setRunnable(null);
                }
                snackBars.remove(snackBar);
            }
            snackBar.dismiss();
            // The dismissed view is passed as the one to ignore, in case it is still among the
            // parent's children.
            resumeTopBarTimer(snackBar);
        }
    }
    /**
     * Scans from the topmost child down and stops at the first other snackbar, so only that one is
     * considered; it resumes unless its timer is locked, and one without an entry simply ends the
     * scan.
     */
    private void resumeTopBarTimer(SnackBarView snackBarToIgnore) {
        ViewGroup parentView = snackBarToIgnore.getParentView();
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            View child = parentView.getChildAt(i);
            if (child instanceof SnackBarView && !child.equals(snackBarToIgnore)) {
                if(snackBars.containsKey(child)) {
                    SnackBarMetaData snackBarMetaData = snackBars.get(child);
                    if (snackBarMetaData != null && !snackBarMetaData.isTimerLocked()) {
                        resumeRemovalTimerInternal((SnackBarView)child);
                    }
                }
                break;
            }
        }
    }

    /**
     * The first snackbar found from the top is left running and each later one with an entry is
     * paused. This pause does not set the lock flag, so these snackbars can resume when the one
     * above them is dismissed.
     */
    private void pauseTimersBelowTop(ViewGroup parentView) {
        boolean isTopSnackBar = false;
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            View child = parentView.getChildAt(i);
            if (child instanceof SnackBarView) {
                if (isTopSnackBar) {
                    if(snackBars.containsKey(child)) {
                        SnackBarMetaData snackBarMetaData = snackBars.get(child);
                        pauseRemovalTimer(snackBarMetaData);
                    }
                } else {
                    isTopSnackBar = true;
                }
            }
        }
    }

    /**
     * Snackbars that are already dismissing are skipped, so a view on its way out does not stop
     * the one beneath it from counting as top. Returns false when there is no such snackbar child.
     */
    private boolean isTopOfViewGroup(SnackBarView snackBar) {
        ViewGroup parentView = snackBar.getParentView();
        for (int i = parentView.getChildCount() - 1; i >= 0; --i) {
            View child = parentView.getChildAt(i);
            if (child instanceof SnackBarView && !((SnackBarView)child).isDismissing()) {
                return child.equals(snackBar);
            }
        }
        return false;
    }

    /**
     * Sorts children by ascending priority and re-adds them in that order, so a priority 5
     * snackbar is placed after a priority 2 one and is drawn above it. Any pair involving a
     * non-snackbar or a view without an entry compares as equal.
     */
    private void setSnackBarOrder(ViewGroup parentView) {
        List<View> listForSorting = new ArrayList<>();
        for (int i = 0; i < parentView.getChildCount(); i++) {
            listForSorting.add(parentView.getChildAt(i));
        }
        Collections.sort(listForSorting, (child1, child2) -> {
            if (child1 instanceof SnackBarView && child2 instanceof SnackBarView && snackBars.containsKey(child1) && snackBars.containsKey(child2)) {
                Integer prior1 = snackBars.get(child1).getPriority();
                Integer prior2 = snackBars.get(child2).getPriority();
                return prior1.compareTo(prior2);
            }
            return 0;
        });
        parentView.removeAllViews();
        for (View sortedChild : listForSorting) {
            parentView.addView(sortedChild);
        }
    }

    /**
     * This public pause sets the lock flag, so dismissing the snackbar above will not restart the
     * timer; only resumeRemovalTimer clears the lock.
     */
    public void pauseRemovalTimer(SnackBarView snackBar) {
        if(snackBars.containsKey(snackBar)) {
            SnackBarMetaData snackBarMetaData = snackBars.get(snackBar);
            snackBarMetaData.setTimerLocked(true);
            pauseRemovalTimer(snackBarMetaData);//pause timer
        }
    }

    /**
     * Stores the time visible so far, then cancels the pending Runnable. For example, a countdown
     * started at 1000 and paused at 3500 stores 2500 as elapsed. With no pending timer the elapsed
     * value is left unchanged.
     */
    private void pauseRemovalTimer(SnackBarMetaData snackBarMetaData) {
        Log.d("&&&&&&", "PAUSING REMOVAL TIMER: "+snackBarMetaData.getSnackbarname());
        long elapsedTime;
        if (snackBarMetaData.getStartVisibleTime() != null && snackBarMetaData.getRunnable() != null ) {
            elapsedTime = System.currentTimeMillis() - snackBarMetaData.getStartVisibleTime();
            snackBarMetaData.setElapsedVisibleTime(elapsedTime);
        }
        if (snackBarMetaData.getRunnable() != null ) {
            snackBarHandler.removeCallbacks(snackBarMetaData.getRunnable());
            snackBarMetaData.setRunnable(null);
        }
    }

    public void resumeRemovalTimer(SnackBarView snackBar) {
        if(snackBars.containsKey(snackBar)) {
            SnackBarMetaData snackBarMetaData = snackBars.get(snackBar);
            snackBarMetaData.setTimerLocked(false);
            resumeRemovalTimerInternal(snackBar);
        }
    }

    /**
     * Starts a countdown only for the top snackbar and only when no timer is already pending. The
     * delay is duration minus elapsed, so 5000 with 2500 elapsed posts a 2500 ms timer. When
     * nothing remains and the activity is set, it dismisses at once; an entry from the untimed
     * show has duration 0, so resuming it dismisses it. The Runnable clears the timing fields and
     * calls dismissSnackBar on the UI thread, which in turn resumes the next snackbar down.
     */
    private void resumeRemovalTimerInternal(SnackBarView snackBar) {
        SnackBarMetaData snackBarMetaData = snackBars.get(snackBar);
        Log.d("&&&&&&", "RESUMING REMOVAL TIMER: "+snackBarMetaData.getSnackbarname());
        if (isTopOfViewGroup(snackBar) && snackBarMetaData.getRunnable() == null && snackBarHandler != null) {
            //check if we should start a timer again
            final long millis = snackBarMetaData.getVisibleDuration() - snackBarMetaData.getElapsedVisibleTime();
            if (millis > 0 || activity == null) {
                snackBarMetaData.setStartVisibleTime(System.currentTimeMillis());
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                snackBarMetaData.setStartVisibleTime(null);
                                snackBarMetaData.setElapsedVisibleTime(0);
                                dismissSnackBar(snackBar);
                            });
                        }
                    }
                };
                snackBarMetaData.setRunnable(runnable);
                snackBarHandler.postDelayed(runnable, millis);
            } else {
                snackBarMetaData.setStartVisibleTime(null);
                snackBarMetaData.setElapsedVisibleTime(0);
                dismissSnackBar(snackBar);
            }
        }
    }

    /**
     * Per-snackbar state: priority orders the stack; visibleDuration and elapsedVisibleTime give
     * the remaining time; startVisibleTime marks the start of the current countdown and is null
     * when none is running; runnable is the pending dismissal; and timerLocked blocks automatic
     * resume.
     */
    public class SnackBarMetaData {
        private Integer priority;
        private Long startVisibleTime;
        private long elapsedVisibleTime;
        private Runnable runnable;
        private long visibleDuration;
        private boolean timerLocked;
        private String snackbarname;

        public Integer getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public long getElapsedVisibleTime() {
            return elapsedVisibleTime;
        }

        public void setElapsedVisibleTime(long elapsedVisibleTime) {
            this.elapsedVisibleTime = elapsedVisibleTime;
        }

        public SnackBarMetaData(int priority) {
            this.priority = priority;
        }

        public Long getStartVisibleTime() {
            return startVisibleTime;
        }

        public void setStartVisibleTime(Long startVisibleTime) {
            this.startVisibleTime = startVisibleTime;
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        public long getVisibleDuration() {
            return visibleDuration;
        }

        public void setVisibleDuration(long visibleDuration) {
            this.visibleDuration = visibleDuration;
        }

        public boolean isTimerLocked() {
            return timerLocked;
        }

        public void setTimerLocked(boolean timerLocked) {
            this.timerLocked = timerLocked;
        }

        public String getSnackbarname() {
            return snackbarname;
        }

        public void setSnackbarname(String snackbarname) {
            this.snackbarname = snackbarname;
        }
    }
}
