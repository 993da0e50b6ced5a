/*
 * Decides whether and when to show a one-off feature tooltip (an HPToast anchored to a view) and
 * tracks each tooltip by a string id. showTooltip refuses a request if hints are switched off in
 * preferences, if the id has already been displayed three times (a persisted counter), or if it is
 * already queued or shown. Otherwise it posts a delayed runnable on a shared Handler that builds
 * and shows the toast. Just before display, the toast's before-show check lets only the visible,
 * top-priority tooltip through when no modal is active. In-memory maps hold queued, shown,
 * showing, priority and pending-runnable state per id, while StoreUtil holds the display counters
 * and the list of counter ids that resetCounters clears.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hp.impulse.sprocket.view.HPToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class FeatureTooltipUtil {
    private static final String FEATURE_TOOLTIP_UTIL_STATE = "FEATURE_TOOLTIP_UTIL_STATE";
    private static final int DELAY_HIDE_TOOLTIP = 200;
    private static final int TOOLTIP_MAX_COUNTER = 3;
    public static final int DELAY_INSTANT_SHOW_TOOLTIP = 0;
    public static final int DELAY_DEFAULT_SHOW_TOOLTIP = 1500;
    /**
     * All of these maps are static and keyed by tooltip id, so state is shared by every screen
     * that uses the same id and lasts as long as the process.
     */
    private static final Map<String, Boolean> mTooltipShown = new HashMap<>();
    private static final Map<String, Boolean> mTooltipShowing = new HashMap<>();
    private static final Map<String, Boolean> mTooltipQueued = new HashMap<>();
    private static final Map<String, Integer> mTooltipPriority = new HashMap<>();
    /**
     * Pending show runnables, kept so dismissTooltip and resetCounters can cancel them with
     * removeCallbacks on the same Handler.
     */
    private static final Map<String, Runnable> mTooltipHandlers = new HashMap<>();
    private static Handler mHandler = null;

    /**
     * Created lazily with the no-argument constructor, so it binds to the Looper of the thread
     * that first calls it. Later posts and removals must use this same instance to find each
     * other.
     */
    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }

        return mHandler;
    }

    // tooltip counter helpers
    @SuppressWarnings("ApplySharedPref")
    private static void addAndPersistCounters(String id, Context context) {
        String persistedState = StoreUtil.getValue(FEATURE_TOOLTIP_UTIL_STATE, null, context);
        List<String> counters = new ArrayList<>();

        if (persistedState != null) {
            counters.addAll(Arrays.asList(persistedState.split(",")));
        }

        if (!counters.contains(id)) {
            counters.add(id);
            StoreUtil.savePair(FEATURE_TOOLTIP_UTIL_STATE, TextUtils.join(",", counters), context);
        }
    }

    /**
     * The counter is stored under the tooltip id itself as the key and defaults to 0 for an id
     * that has never been displayed.
     */
    private static int getCounter(String id, Context context) {
        return StoreUtil.getValue(id, 0, context);
    }

    // store the counter and remember its id
    private static void setCounter(String id, int count, Context context) {
        StoreUtil.savePair(id, count, context);
        addAndPersistCounters(id, context);
    }

    /**
     * Deletes every persisted counter, cancels any pending show for those ids (which also clears
     * their queued flag), and drops all priorities. Shown and showing flags are left as they are,
     * so a tooltip still marked shown stays blocked until it is dismissed with clearShown or fades
     * out with auto-reset.
     */
    public static void resetCounters(Context context) {
        // clear tooltips based on persisted counters
        String persistedState = StoreUtil.getValue(FEATURE_TOOLTIP_UTIL_STATE, null, context);
        List<String> counters = persistedState != null ? Arrays.asList(persistedState.split(",")) : new ArrayList<>();

        for (String id : counters) {
            // remove counter
            StoreUtil.remove(id, context);

            // remove handler
            removeTooltipHandler(id);
        }

        // clear persisted list
        StoreUtil.remove(FEATURE_TOOLTIP_UTIL_STATE, context);

        // clear priority list
        mTooltipPriority.clear();
    }

    // tooltip show helpers
    private static void setTooltipHandler(String id, Runnable handler) {
        mTooltipHandlers.put(id, handler);
    }

    /**
     * Clearing the queued flag here is what lets showTooltip accept the id again, whether the
     * runnable ran or was cancelled.
     */
    private static void removeTooltipHandler(String id) {
        // remove queued state
        removeTooltipQueued(id);

        if (mTooltipHandlers.containsKey(id)) {
            Runnable handler = mTooltipHandlers.get(id);
            mTooltipHandlers.remove(id);

            if (handler != null) {
                getHandler().removeCallbacks(handler);
            }
        }
    }

    private static void setTooltipQueued(String id, boolean queued) {
        mTooltipQueued.put(id, queued);
    }

    private static boolean getTooltipQueued(String id) {
        return mTooltipQueued.containsKey(id) ? mTooltipQueued.get(id) : false;
    }

    private static void removeTooltipQueued(String id) {
        mTooltipQueued.remove(id);
    }

    private static void setTooltipPriority(String id, int priority) {
        mTooltipPriority.put(id, priority);
    }

    /**
     * Ties count as top, and an id with no registered priority counts as 0. Example: with {a=2,
     * b=5}, a is not top because 5 > 2, while b is top. With {a=5, b=5}, both are top.
     */
    private static boolean isTopTooltipPriority(String id) {
        int hasPriority = mTooltipPriority.containsKey(id) ? mTooltipPriority.get(id) : 0;

        for (String key : mTooltipPriority.keySet()) {
            Integer count = mTooltipPriority.get(key);

            if (count > hasPriority) {
                return false;
            }
        }

        return true;
    }

    private static void removeTooltipPriority(String id) {
        mTooltipPriority.remove(id);
    }

    public static void setTooltipShown(String id, boolean value) {
        mTooltipShown.put(id, value);
    }

    private static boolean getTooltipShown(String id) {
        return mTooltipShown.containsKey(id) ? mTooltipShown.get(id) : false;
    }

    /**
     * Setting true takes effect at once, but clearing is deferred by DELAY_HIDE_TOOLTIP (200 ms)
     * and happens only if the flag is currently true. isTooltipShowing therefore still reports
     * true briefly after a fade-out or dismissal. The delayed post uses a new Handler on the
     * calling thread, not the shared one.
     */
    @SuppressWarnings({"ConstantConditions", "SameParameterValue"})
    private static void setTooltipShowing(String id, boolean value) {
        if (value) {
            mTooltipShowing.put(id, value);
        }
        else if (getTooltipShowing(id)) {
            // keep showing true for an additional delay
            new Handler().postDelayed(() -> {
                mTooltipShowing.put(id, value);
            }, DELAY_HIDE_TOOLTIP);
        }
    }

    private static boolean getTooltipShowing(String id) {
        return mTooltipShowing.containsKey(id) ? mTooltipShowing.get(id) : false;
    }

    /**
     * Returns true if any one of the given ids is showing, including ids within their 200 ms hide
     * grace period. Returns false for no ids.
     */
    public static boolean isTooltipShowing(String... ids) {
        for (String id : ids) {
            if (getTooltipShowing(id)) {
                return true;
            }
        }

        return false;
    }

    // controls
    public static void dismissTooltip(String id, boolean clearShown) {
        Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + id + ":dismiss");

        removeTooltipHandler(id);
        removeTooltipPriority(id);

        if (clearShown) {
            setTooltipShown(id, false);
        }

        setTooltipShowing(id, false);

        HPToast.dismiss(id);
    }

    /**
     * Passes false for clearShown, so each shown flag stays set and these tooltips will not
     * reappear until their flags are cleared elsewhere.
     */
    public static void dismissTooltips() {
        // dismiss every tooltip marked as shown
        for (Map.Entry<String, Boolean> entry : mTooltipShown.entrySet()) {
            if (entry.getValue()) {
                dismissTooltip(entry.getKey(), false);
            }
        }
    }

    // tooltip helpers
    public interface resolveTooltipMessage {
        int getMessage(int index);
    }

    public static boolean showTooltip(final FragmentActivity activity,
                                      final String tooltipId,
                                      final int priority,
                                      final int tooltipTextResId,
                                      final int tooltipIconResId,
                                      final View anchor,
                                      final HPToast.Position position,
                                      final HPToast.OnFadeOutListener onFadeOutListener,
                                      final HPToast.OnBeforeShowListener onBeforeShowListener,
                                      final boolean autoClose,
                                      final boolean autoResetShown,
                                      final boolean trackPosition,
                                      final long delayToShow,
                                      final long delayToClose) {
        // One-element arrays let the lambda and the inner classes below reach observers that are
        // assigned after those classes are declared.
        final DefaultLifecycleObserver[] destroyObserver = new DefaultLifecycleObserver[1];
        final DefaultLifecycleObserver[] pauseObserver = new DefaultLifecycleObserver[1];

        // preference
        boolean hints = StoreUtil.getValue("SHOW_APP_HINTS", true, activity);

        if (!hints) {
            Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:tooltips disabled");
            return false;
        }

        // counter
        if (getCounter(tooltipId, activity) >= TOOLTIP_MAX_COUNTER) {
            Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:counter exceeded");
            return false;
        }

        // queued
        if (getTooltipQueued(tooltipId)) {
            Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:already queued");
            return false;
        }

        // shown
        if (getTooltipShown(tooltipId)) {
            Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:already shown");
            return false;
        }

        // mark as queued
        setTooltipQueued(tooltipId, true);

        // register priority
        setTooltipPriority(tooltipId, priority);

        Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:queued:" + priority);

        // setup lifecycle for dismissal on pause
        final DefaultLifecycleObserver activityPauseObserver = new DefaultLifecycleObserver() {
            @Override
            public void onPause(LifecycleOwner owner) {
                dismissTooltip(tooltipId, autoResetShown);
            }
        };

        pauseObserver[0] = activityPauseObserver;

        // setup lifecycle for destroy cleanup
        final DefaultLifecycleObserver activityDestroyObserver = new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:onDestroy");

                dismissTooltip(tooltipId, autoResetShown);

                if (activity != null) {
                    activity.getLifecycle().removeObserver(this);
                }
            }
        };

        destroyObserver[0] = activityDestroyObserver;

        // setup fadeout callback
        HPToast.OnFadeOutListener fadeOut = new HPToast.OnFadeOutListener() {
            @Override
            public void onFadeOut() {
                Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:fadeOut" + (autoResetShown ? ":resetShown" : ""));
                removeTooltipPriority(tooltipId);

                // no longer showing, reset shown
                setTooltipShowing(tooltipId, false);

                if (autoResetShown) {
                    setTooltipShown(tooltipId, false);
                }

                // callback
                if (onFadeOutListener != null) {
                    onFadeOutListener.onFadeOut();
                }
            }
        };

        // watch for tooltip display
        HPToast.OnShowListener onShow = new HPToast.OnShowListener() {
            @Override
            public void onShow() {
                // tooltip is now shown
                setTooltipShown(tooltipId, true);
                setTooltipShowing(tooltipId, true);

                // read current counter
                int counter = getCounter(tooltipId, activity);

                Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:show:" + counter);

                // update counter after displaying
                setCounter(tooltipId, ++counter, activity);
            }
        };

        // check whether the tooltip may be shown
        HPToast.OnBeforeShowListener onBefore = new HPToast.OnBeforeShowListener() {
            @Override
            public boolean onBefore() {
                // check that the anchor view is visible to user
                boolean visible = anchor != null && anchor.isShown();
                boolean shown = false;

                // only show if no modal is active and this is the top priority
                if (!FeatureModalUtil.hasModalActive() && isTopTooltipPriority(tooltipId)) {
                    shown = visible;
                }
                else {
                    removeTooltipPriority(tooltipId);
                }

                if (shown) {
                    if (onBeforeShowListener != null) {
                        shown = onBeforeShowListener.onBefore();
                    }
                }

                if (!shown) {
                    removeTooltipPriority(tooltipId);
                }

                Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:before:" + shown);

                return shown;
            }
        };

        // build runnable
        Runnable runnable = () -> {
            removeTooltipHandler(tooltipId);

            if (activity != null) {
                activity.getLifecycle().removeObserver(pauseObserver[0]);
            }

            HPToast.Builder builder = HPToast.makeText(activity, tooltipTextResId)
                    .setId(tooltipId)
                    .setAnchor(anchor)
                    .setPosition(position)
                    .setDismissOnTouch(true)
                    .setIsTouchable(false)
                    .setIsFocusable(false)
                    .setOnFadeOut(fadeOut)
                    .setOnShow(onShow)
                    .setOnBeforeShow(onBefore)
                    .setTrackPosition(trackPosition);

            // A resource id of 0 or less means no icon.
            if (tooltipIconResId > 0) {
                builder.setIcon(tooltipIconResId);
            }

            // When autoClose is false the close delay passed is 0 instead of delayToClose.
            if (!autoClose) {
                builder.setDelayMillis(0);
            }
            else {
                builder.setDelayMillis(delayToClose);
            }

            if (activity != null) {
                activity.getLifecycle().addObserver(destroyObserver[0]);
            }

            // show when built
            builder.show();
        };

        // save reference to runnable for canceling
        setTooltipHandler(tooltipId, runnable);

        // pause lifecycle
        if (activity != null) {
            activity.getLifecycle().addObserver(pauseObserver[0]);
        }

        // save runnable to queue
        getHandler().postDelayed(runnable, delayToShow);

        return true;
    }

    /**
     * Uses the default 1500 ms show delay, no position tracking, and a close delay of -1.
     */
    public static boolean showTooltip(final FragmentActivity activity,
                                      final String id,
                                      final int priority,
                                      final int tooltipTextResId,
                                      final int tooltipIconResId,
                                      final View anchor,
                                      final HPToast.Position position,
                                      final HPToast.OnFadeOutListener onFadeOutListener,
                                      final HPToast.OnBeforeShowListener onBeforeShowListener,
                                      final boolean autoClose,
                                      final boolean autoResetShown) {
        return showTooltip(activity, id, priority, tooltipTextResId, tooltipIconResId, anchor, position, onFadeOutListener, onBeforeShowListener, autoClose, autoResetShown, false, DELAY_DEFAULT_SHOW_TOOLTIP, -1);
    }

    /**
     * No icon, no fade-out listener and no before-show listener.
     */
    public static boolean showTooltip(final FragmentActivity activity,
                                      final String id,
                                      final int priority,
                                      final int tooltipTextResId,
                                      final View anchor,
                                      final HPToast.Position position,
                                      final boolean autoClose,
                                      final boolean autoResetShown) {
        return showTooltip(activity, id, priority, tooltipTextResId, 0, anchor, position, null, null, autoClose, autoResetShown);
    }

    public static boolean showTooltip(final FragmentActivity activity,
                                      final String id,
                                      final int priority,
                                      final int tooltipTextResId,
                                      final View anchor,
                                      final HPToast.Position position,
                                      final HPToast.OnFadeOutListener onFadeOutListener,
                                      final boolean autoClose,
                                      final boolean autoResetShown) {
        return showTooltip(activity, id, priority, tooltipTextResId, 0, anchor, position, onFadeOutListener, null, autoClose, autoResetShown);
    }

    public static boolean showTooltip(final FragmentActivity activity,
                                      final String id,
                                      final int priority,
                                      final int tooltipTextResId,
                                      final View anchor,
                                      final HPToast.Position position,
                                      final HPToast.OnBeforeShowListener onBeforeShowListener,
                                      final boolean autoClose,
                                      final boolean autoResetShown) {
        return showTooltip(activity, id, priority, tooltipTextResId, 0, anchor, position, null, onBeforeShowListener, autoClose, autoResetShown);
    }

    /**
     * The counter is read before the show, so the index passed to getMessage is the number of
     * earlier displays: 0 on the first display, 1 on the second, and 2 on the third.
     */
    public static boolean showTooltip(final FragmentActivity activity,
                                      final String id,
                                      final int priority,
                                      final resolveTooltipMessage tooltipHandler,
                                      final int tooltipIconResId,
                                      final View anchor,
                                      final HPToast.Position position,
                                      final HPToast.OnFadeOutListener onFadeOutListener,
                                      final HPToast.OnBeforeShowListener onBeforeShowListener,
                                      final boolean autoClose,
                                      final boolean autoResetShown) {
        int counter = getCounter(id, activity);
        int tooltipTextResId = tooltipHandler.getMessage(counter);

        return showTooltip(activity, id, priority, tooltipTextResId, tooltipIconResId, anchor, position, onFadeOutListener, onBeforeShowListener, autoClose, autoResetShown);
    }
}
