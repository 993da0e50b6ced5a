/*
 * Wires text-design, layer-list, history and menu events to a TextDesignOptionToolPanel.
 * TextDesignLayerSettings.CONFIG and LAYER_TOUCH_END are delivered synchronously: CONFIG calls
 * setSelection directly, and touch end arms the saveHistoryOnTouchEnd timer. The main-thread
 * callbacks forward to panel methods, while TOOL_STACK_CHANGED arms a second timer that later
 * calls changeQuickOptionVisibility. add registers the panel and, for each event name already in
 * initStates, replays the handlers that event's callback runs.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_EditorShowState_LAYER_DOUBLE_TAPPED;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_CONFIG;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $TextDesignOptionToolPanel_EventAccessor extends $EventSet implements
  $EventCall_HistoryState_UNDO.MainThread<TextDesignOptionToolPanel>,
  $EventCall_HistoryState_REDO.MainThread<TextDesignOptionToolPanel>,
  $EventCall_HistoryState_HISTORY_CREATED.MainThread<TextDesignOptionToolPanel>,
  $EventCall_TextDesignLayerSettings_CONFIG.Synchrony<TextDesignOptionToolPanel>,
  $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.MainThread<TextDesignOptionToolPanel>,
  $EventCall_LayerListSettings_SELECTED_LAYER.MainThread<TextDesignOptionToolPanel>,
  $EventCall_EditorShowState_LAYER_TOUCH_END.Synchrony<TextDesignOptionToolPanel>,
  $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread<TextDesignOptionToolPanel>,
  $EventCall_LayerListSettings_LAYER_LIST.MainThread<TextDesignOptionToolPanel> {
    /**
     * CONFIG is the only synchronous event that calls a panel method directly rather than through
     * a timer.
     */
    private static final String[] synchronyEventNames = {"TextDesignLayerSettings.CONFIG", "EditorShowState.LAYER_TOUCH_END"};
    /**
     * LAYER_DOUBLE_TAPPED appears only here and has no replay block in add, so adding a panel
     * never calls onDoubleTapped.
     */
    private static final String[] mainThreadEventNames = {"HistoryState.UNDO", "HistoryState.REDO", "HistoryState.HISTORY_CREATED", "EditorShowState.LAYER_DOUBLE_TAPPED", "LayerListSettings.SELECTED_LAYER", "UiStateMenu.TOOL_STACK_CHANGED", "LayerListSettings.LAYER_LIST"};
    private static final String[] workerThreadEventNames = {};
    /**
     * Both timers fetch the UiStateMenu model when they fire, so the panel receives the state of
     * that moment rather than the state at the triggering event.
     */
    private TimeOutObject<TextDesignOptionToolPanel> saveHistoryOnTouchEnd = new TimeOutObject<TextDesignOptionToolPanel>().setCallback(new TimeOutObject.Callback<TextDesignOptionToolPanel>() {
        @Override
        public void onTimeOut(TextDesignOptionToolPanel obj) {
            obj.saveHistoryOnTouchEnd(getStateModel(UiStateMenu.class));
        }
    });
    /**
     * Armed only from TOOL_STACK_CHANGED, either by its callback or by the replayed runnable in
     * add.
     */
    private TimeOutObject<TextDesignOptionToolPanel> changeQuickOptionVisibility = new TimeOutObject<TextDesignOptionToolPanel>().setCallback(new TimeOutObject.Callback<TextDesignOptionToolPanel>() {
        @Override
        public void onTimeOut(TextDesignOptionToolPanel obj) {
            obj.changeQuickOptionVisibility(getStateModel(UiStateMenu.class));
        }
    });

    @Override
    public synchronized void add(Object obj) {
        final TextDesignOptionToolPanel object = (TextDesignOptionToolPanel) obj;
        // The panel is registered first, and the two synchronous replays below then run directly
        // on the thread calling add.
        super.add(object);

        if (initStates.contains("EditorShowState.LAYER_TOUCH_END")) {
            saveHistoryOnTouchEnd.setTimeOut(30, object);
        }
        // setSelection is called here without a main-thread post, as in the synchronous CONFIG
        // callback.
        if (initStates.contains("TextDesignLayerSettings.CONFIG")) {
            object.setSelection();
        }
        // Any of the three history names posts onHistoryChanged once; with all three present it
        // still runs a single time.
        if (initStates.contains("HistoryState.UNDO") || initStates.contains("HistoryState.REDO") || initStates.contains("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.onHistoryChanged(getStateModel(HistoryState.class));
                }
            });
        }
        // LAYER_LIST and SELECTED_LAYER both map to onLayerOrderChange, so either one replays it
        // once.
        if (initStates.contains("LayerListSettings.LAYER_LIST") || initStates.contains("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.onLayerOrderChange();
                }
            });
        }
        // The visibility timer is armed inside a main-thread runnable, unlike the touch-end timer
        // above.
        if (initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    changeQuickOptionVisibility.setTimeOut(30, object);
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
     * All three history callbacks pass the current HistoryState to onHistoryChanged and do nothing
     * else.
     */
    @Override
    public void $callEvent_HistoryState_UNDO_MAIN_TREAD(TextDesignOptionToolPanel obj, boolean withGroupEvents) {
        obj.onHistoryChanged(getStateModel(HistoryState.class));
    }


    @Override
    public void $callEvent_HistoryState_REDO_MAIN_TREAD(TextDesignOptionToolPanel obj, boolean withGroupEvents) {
        obj.onHistoryChanged(getStateModel(HistoryState.class));
    }


    @Override
    public void $callEvent_HistoryState_HISTORY_CREATED_MAIN_TREAD(TextDesignOptionToolPanel obj, boolean withGroupEvents) {
        obj.onHistoryChanged(getStateModel(HistoryState.class));
    }


    /**
     * Runs on the dispatching thread, as declared by the .Synchrony interface and the synchrony
     * name list.
     */
    @Override
    public void $callEvent_TextDesignLayerSettings_CONFIG(TextDesignOptionToolPanel obj, boolean withGroupEvents) {
        obj.setSelection();
    }


    /**
     * Double taps go straight to the panel with no timer.
     */
    @Override
    public void $callEvent_EditorShowState_LAYER_DOUBLE_TAPPED_MAIN_TREAD(TextDesignOptionToolPanel obj, boolean withGroupEvents) {
        obj.onDoubleTapped();
    }


    @Override
    public void $callEvent_LayerListSettings_SELECTED_LAYER_MAIN_TREAD(TextDesignOptionToolPanel obj, boolean withGroupEvents) {
        obj.onLayerOrderChange();
    }


    /**
     * Touch end only arms the save timer; saveHistoryOnTouchEnd runs later from the timer
     * callback.
     */
    @Override
    public void $callEvent_EditorShowState_LAYER_TOUCH_END(TextDesignOptionToolPanel obj, boolean withGroupEvents) {
        saveHistoryOnTouchEnd.setTimeOut(30, obj);
    }


    /**
     * Arms the visibility timeout whether or not withGroupEvents is set, as the replay in add does.
     */
    @Override
    public void $callEvent_UiStateMenu_TOOL_STACK_CHANGED_MAIN_TREAD(TextDesignOptionToolPanel obj, boolean withGroupEvents) {
        changeQuickOptionVisibility.setTimeOut(30, obj);
    }


    @Override
    public void $callEvent_LayerListSettings_LAYER_LIST_MAIN_TREAD(TextDesignOptionToolPanel obj, boolean withGroupEvents) {
        obj.onLayerOrderChange();
    }


}
