/*
 * Routes event-bus notifications to a RoxVideoCompositionOperation subscriber. Three name arrays
 * tell the base $EventSet which events this subscriber wants on which delivery path: synchrony,
 * main thread (none) or worker thread. Each $callEvent method then turns one event into a call on
 * the subscriber. add registers the subscriber and at once replays the trim and resume events that
 * the init states already contain. Fourteen of the seventeen handlers return early when
 * definedOnce is true; the worker handlers for trim start, trim end and editor resume never check
 * it, and these are the same three that add replays.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_DONE;
import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_START;
import ly.img.android.events.$EventCall_EditorShowState_RESUME;
import ly.img.android.events.$EventCall_TrimSettings_END_TIME;
import ly.img.android.events.$EventCall_TrimSettings_START_TIME;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_SELECTED;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_START_TIME;
import ly.img.android.events.$EventCall_VideoState_REQUEST_NEXT_FRAME;
import ly.img.android.events.$EventCall_VideoState_REQUEST_SEEK;
import ly.img.android.events.$EventCall_VideoState_SEEK_START;
import ly.img.android.events.$EventCall_VideoState_SEEK_STOP;
import ly.img.android.events.$EventCall_VideoState_VIDEO_START;
import ly.img.android.events.$EventCall_VideoState_VIDEO_STOP;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.TimeOutObject;

/**
 * {@link ly.img.android.pesdk.backend.model.state.manager.$EventSet} that maps the subscribed
 * synchrony and worker thread events to calls on {@link RoxVideoCompositionOperation}.
 *
 * @see ly.img.android.pesdk.backend.model.state.manager.$EventSet
 * @see RoxVideoCompositionOperation
 */
@Deprecated
public class $RoxVideoCompositionOperation_EventAccessor extends $EventSet implements
    $EventCall_VideoState_VIDEO_STOP.WorkerThread<RoxVideoCompositionOperation>,
    $EventCall_TrimSettings_END_TIME.WorkerThread<RoxVideoCompositionOperation>,
    $EventCall_VideoState_REQUEST_NEXT_FRAME.WorkerThread<RoxVideoCompositionOperation>,
    $EventCall_EditorShowState_RESUME.WorkerThread<RoxVideoCompositionOperation>,
    $EventCall_VideoState_SEEK_START.WorkerThread<RoxVideoCompositionOperation>,
    $EventCall_VideoState_REQUEST_SEEK.WorkerThread<RoxVideoCompositionOperation>,
    $EventCall_TrimSettings_END_TIME.Synchrony<RoxVideoCompositionOperation>,
    $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED.WorkerThread<RoxVideoCompositionOperation>,
    $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED.Synchrony<RoxVideoCompositionOperation>,
    $EventCall_EditorSaveState_EXPORT_DONE.WorkerThread<RoxVideoCompositionOperation>,
    $EventCall_VideoState_VIDEO_START.WorkerThread<RoxVideoCompositionOperation>,
    $EventCall_VideoCompositionSettings_VIDEO_START_TIME.Synchrony<RoxVideoCompositionOperation>,
    $EventCall_VideoState_SEEK_STOP.WorkerThread<RoxVideoCompositionOperation>,
    $EventCall_TrimSettings_START_TIME.Synchrony<RoxVideoCompositionOperation>,
    $EventCall_VideoCompositionSettings_VIDEO_SELECTED.Synchrony<RoxVideoCompositionOperation>,
    $EventCall_EditorSaveState_EXPORT_START.WorkerThread<RoxVideoCompositionOperation>,
    $EventCall_TrimSettings_START_TIME.WorkerThread<RoxVideoCompositionOperation> {

    // Each name here must match a Synchrony interface implemented above and a $callEvent method
    // below. TrimSettings.START_TIME, TrimSettings.END_TIME and VIDEO_LIST_CHANGED also appear in
    // the worker list, so one such event causes two different calls. For example, END_TIME calls
    // onTimelineUpdate on the synchrony path and onVideoRangeChanged on the worker path.
    private static final String[] synchronyEventNames = new String[]{
        "TrimSettings.END_TIME",
        "VideoCompositionSettings.VIDEO_LIST_CHANGED",
        "VideoCompositionSettings.VIDEO_START_TIME",
        "TrimSettings.START_TIME",
        "VideoCompositionSettings.VIDEO_SELECTED",
    };
    // Empty, so no main-thread handlers are needed or defined below.
    private static final String[] mainThreadEventNames = new String[]{

    };
    // Twelve worker-thread events, each paired with a WorkerThread interface and a *_WORKER_THREAD
    // handler below.
    private static final String[] workerThreadEventNames = new String[]{
        "VideoState.VIDEO_STOP",
        "TrimSettings.END_TIME",
        "VideoState.REQUEST_NEXT_FRAME",
        "EditorShowState.RESUME",
        "VideoState.SEEK_START",
        "VideoState.REQUEST_SEEK",
        "VideoCompositionSettings.VIDEO_LIST_CHANGED",
        "EditorSaveState.EXPORT_DONE",
        "VideoState.VIDEO_START",
        "VideoState.SEEK_STOP",
        "EditorSaveState.EXPORT_START",
        "TrimSettings.START_TIME",
    };

    // Delays the export-done notification. The EXPORT_DONE handler arms this object with the
    // subscriber, and the callback runs once the timeout fires. This single field belongs to the
    // accessor instance, not to any one subscriber.
    private TimeOutObject<RoxVideoCompositionOperation> onVideoExportDone = new TimeOutObject<RoxVideoCompositionOperation>().setCallback(
        new TimeOutObject.Callback<RoxVideoCompositionOperation>() {
            @Override
            public void onTimeOut(RoxVideoCompositionOperation object) {
                // The EditorShowState model is fetched when the timeout fires, not when the
                // EXPORT_DONE event arrived.
                object.onVideoExportDone(getStateModel(EditorShowState.class));
            }
        });

    /**
     * Registers the subscriber and triggers the initial calls for events already contained in the init states.
     */
    @Override
    public synchronized void add(Object subscriber) {
        // The cast comes before super.add, so a subscriber of any other type throws
        // ClassCastException and is never registered.
        RoxVideoCompositionOperation roxVideoCompositionOperation = (RoxVideoCompositionOperation) subscriber;
        super.add(roxVideoCompositionOperation);

        // Conduct TrimSettings.START_TIME / END_TIME once if the event schema contains one of the events.
        if (initStates.contains("TrimSettings.START_TIME") || initStates.contains("TrimSettings.END_TIME")) {
            // Because of the OR, the range update runs only once, even when init states hold both
            // START_TIME and END_TIME.
            roxVideoCompositionOperation.onVideoRangeChanged();
        }
        // Conduct EditorShowState.RESUME once if the event schema contains the event.
        if (initStates.contains("EditorShowState.RESUME")) {
            // Replays the resume so that a subscriber added after the editor was shown still
            // receives showEditor.
            roxVideoCompositionOperation.showEditor();
        }
    }

    // =============================================================================================
    // ============== Define witch Events this Subscriber has in {@link RoxVideoCompositionOperation} ==============
    // =============================================================================================

    @Override
    public String[] getSynchronyEventNames() {
        // Returns the shared static array itself, so any change a caller makes to it affects every
        // instance.
        return synchronyEventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    // =============================================================================================
    // ==== Code map for {@link RoxVideoCompositionOperation} event in bounds of the WorkerThread =====
    // =============================================================================================

    @Override
    public void $callEvent_VideoState_VIDEO_STOP_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        // With definedOnce set, the stop is skipped; the same guard recurs in most handlers below.
        if (definedOnce) {
            return;// Don't call twice!
        }
        subscriber.onVideoStop();
    }

    @Override
    public void $callEvent_TrimSettings_END_TIME_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        // No definedOnce guard, so every END_TIME delivery recomputes the range. This matches the
        // unconditional replay in add.
        subscriber.onVideoRangeChanged();
    }

    @Override
    public void $callEvent_VideoState_REQUEST_NEXT_FRAME_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        // Forwards the frame request so that an export in progress can render the next frame.
        subscriber.onVideoExportRequestNextFrame();
    }

    @Override
    public void $callEvent_EditorShowState_RESUME_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        // Unguarded like the trim handlers, so every RESUME delivery calls showEditor.
        subscriber.showEditor();
    }

    @Override
    public void $callEvent_VideoState_SEEK_START_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        subscriber.onVideoSeekStart();
    }

    @Override
    public void $callEvent_VideoState_REQUEST_SEEK_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        subscriber.onVideoSeek();
    }

    @Override
    public void $callEvent_VideoCompositionSettings_VIDEO_LIST_CHANGED_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        // A changed video list reaches the worker as a reorder, while the synchrony path handles
        // the same event as a timeline update.
        subscriber.onVideoReorder();
    }

    @Override
    public void $callEvent_EditorSaveState_EXPORT_DONE_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        // The export-done call is not made directly. It is scheduled through the TimeOutObject
        // with a timeout of 1000, and the subscriber is passed along for the callback to use.
        onVideoExportDone.setTimeOut(1000, subscriber);
    }

    @Override
    public void $callEvent_VideoState_VIDEO_START_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        subscriber.onVideoStart();
    }

    @Override
    public void $callEvent_VideoState_SEEK_STOP_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        subscriber.onVideoSeekStop();
    }

    @Override
    public void $callEvent_EditorSaveState_EXPORT_START_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        // Runs on the worker thread, so the subscriber's export setup happens off the synchrony
        // path.
        subscriber.onVideoExportStarts();
    }

    @Override
    public void $callEvent_TrimSettings_START_TIME_WORKER_THREAD(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        // Shares onVideoRangeChanged with END_TIME, so changing either end of the trim gives the
        // same recomputation.
        subscriber.onVideoRangeChanged();
    }

    // =============================================================================================
    // ==== Code map for {@link RoxVideoCompositionOperation} event in bounds of the MainThread ======
    // =============================================================================================

    // Nothing to do here

    // =============================================================================================
    // ==== Code map for {@link RoxVideoCompositionOperation} event in bounds of the Synchrony ========
    // =============================================================================================

    @Override
    public void $callEvent_TrimSettings_END_TIME(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        // Every synchrony handler in this section calls onTimelineUpdate, whether trim, list,
        // start-time or selection changed.
        subscriber.onTimelineUpdate();
    }

    @Override
    public void $callEvent_VideoCompositionSettings_VIDEO_LIST_CHANGED(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        subscriber.onTimelineUpdate();
    }

    @Override
    public void $callEvent_VideoCompositionSettings_VIDEO_START_TIME(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        // Moving a video's start time changes the shared timeline, so the same update runs as for
        // trim changes.
        subscriber.onTimelineUpdate();
    }

    @Override
    public void $callEvent_TrimSettings_START_TIME(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        subscriber.onTimelineUpdate();
    }

    @Override
    public void $callEvent_VideoCompositionSettings_VIDEO_SELECTED(RoxVideoCompositionOperation subscriber, boolean definedOnce) {
        if (definedOnce) {
            return;// Don't call twice!
        }
        // Selecting a different video also triggers the timeline update, guarded by definedOnce
        // like the other synchrony handlers.
        subscriber.onTimelineUpdate();
    }
}
