/*
 * Routes editor state events to a BrushToolPanel. Each implemented callback forwards one event to
 * a panel method. The three name arrays tell the base $EventSet which events are delivered
 * synchronously, on the main thread or on a worker thread. When a panel is added, add checks
 * initStates for those same event names and replays the matching handlers, posting the main-thread
 * ones through ThreadUtils. Touch-end events do not save history directly; they arm a
 * TimeOutObject whose callback later calls the panel with the UiStateMenu model.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_BrushSettings_COLOR;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $BrushToolPanel_EventAccessor extends $EventSet implements
  $EventCall_HistoryState_UNDO.MainThread<BrushToolPanel>,
  $EventCall_HistoryState_REDO.MainThread<BrushToolPanel>,
  $EventCall_BrushSettings_COLOR.MainThread<BrushToolPanel>,
  $EventCall_HistoryState_HISTORY_CREATED.MainThread<BrushToolPanel>,
  $EventCall_LayerListSettings_SELECTED_LAYER.MainThread<BrushToolPanel>,
  $EventCall_EditorShowState_LAYER_TOUCH_END.Synchrony<BrushToolPanel>,
  $EventCall_LayerListSettings_LAYER_LIST.MainThread<BrushToolPanel> {
    /**
     * Each name here must match a .Synchrony interface the class implements; LAYER_TOUCH_END is
     * the only one, so its callback runs on the dispatching thread.
     */
    private static final String[] synchronyEventNames = {"EditorShowState.LAYER_TOUCH_END"};
    /**
     * Six names, one per .MainThread interface above; the worker-thread array stays empty because
     * no worker callbacks are implemented.
     */
    private static final String[] mainThreadEventNames = {"HistoryState.UNDO", "HistoryState.REDO", "BrushSettings.COLOR", "HistoryState.HISTORY_CREATED", "LayerListSettings.SELECTED_LAYER", "LayerListSettings.LAYER_LIST"};
    private static final String[] workerThreadEventNames = {};
    /**
     * There is one timer per accessor, armed both by the touch-end callback and by the replay in
     * add. The UiStateMenu model is fetched when the timeout fires, not when the touch ends.
     */
    private TimeOutObject<BrushToolPanel> saveHistoryOnTouchEnd = new TimeOutObject<BrushToolPanel>().setCallback(new TimeOutObject.Callback<BrushToolPanel>() {
        @Override
        public void onTimeOut(BrushToolPanel obj) {
            obj.saveHistoryOnTouchEnd(getStateModel(UiStateMenu.class));
        }
    });

    @Override
    public synchronized void add(Object obj) {
        // The cast throws ClassCastException for any object that is not a BrushToolPanel;
        // super.add runs before the replay checks, so the panel is already registered when they
        // run.
        final BrushToolPanel object = (BrushToolPanel) obj;
        super.add(object);

        // Either layer event replays onLayerOrderChange once: with both names in initStates, the
        // OR still posts a single runnable.
        if (initStates.contains("LayerListSettings.LAYER_LIST") || initStates.contains("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.onLayerOrderChange();
                }
            });
        }
        // Any of the three history names posts onHistoryButtonStateChanged once, and HistoryState
        // is read when the posted runnable runs.
        if (initStates.contains("HistoryState.UNDO") || initStates.contains("HistoryState.REDO") || initStates.contains("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.onHistoryButtonStateChanged(getStateModel(HistoryState.class));
                }
            });
        }
        // Arms the timer directly on the thread calling add, matching the synchronous
        // LAYER_TOUCH_END callback below.
        if (initStates.contains("EditorShowState.LAYER_TOUCH_END")) {
            saveHistoryOnTouchEnd.setTimeOut(30, object);
        }
        if (initStates.contains("BrushSettings.COLOR")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.updateColorItem();
                }
            });
        }

    }

    @Override
    public String[] getSynchronyEventNames() {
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


    /**
     * Undo, redo and history-created all call the same panel method, and every callback in this
     * class ignores withGroupEvents.
     */
    @Override
    public void $callEvent_HistoryState_UNDO_MAIN_TREAD(BrushToolPanel obj, boolean withGroupEvents) {
        obj.onHistoryButtonStateChanged(getStateModel(HistoryState.class));
    }


    @Override
    public void $callEvent_HistoryState_REDO_MAIN_TREAD(BrushToolPanel obj, boolean withGroupEvents) {
        obj.onHistoryButtonStateChanged(getStateModel(HistoryState.class));
    }


    @Override
    public void $callEvent_BrushSettings_COLOR_MAIN_TREAD(BrushToolPanel obj, boolean withGroupEvents) {
        obj.updateColorItem();
    }


    @Override
    public void $callEvent_HistoryState_HISTORY_CREATED_MAIN_TREAD(BrushToolPanel obj, boolean withGroupEvents) {
        obj.onHistoryButtonStateChanged(getStateModel(HistoryState.class));
    }


    @Override
    public void $callEvent_LayerListSettings_SELECTED_LAYER_MAIN_TREAD(BrushToolPanel obj, boolean withGroupEvents) {
        obj.onLayerOrderChange();
    }


    /**
     * Repeated touch-end events reuse the one saveHistoryOnTouchEnd object and pass the same delay
     * value of 30 each time.
     */
    @Override
    public void $callEvent_EditorShowState_LAYER_TOUCH_END(BrushToolPanel obj, boolean withGroupEvents) {
        saveHistoryOnTouchEnd.setTimeOut(30, obj);
    }


    @Override
    public void $callEvent_LayerListSettings_LAYER_LIST_MAIN_TREAD(BrushToolPanel obj, boolean withGroupEvents) {
        obj.onLayerOrderChange();
    }


}
