/*
 * Connects sticker-layer, layer-list, history and menu events to a StickerOptionToolPanel. Two
 * events, RESELECTED_LAYER and LAYER_TOUCH_END, are synchronous, and both arm the same
 * saveHistoryOnTouchEnd timer. The rest run on the main thread and call panel methods directly,
 * except TOOL_STACK_CHANGED, which arms a second timer for quick-option visibility. add registers
 * the panel and then, for each event name found in initStates, replays the handlers that event's
 * callback would run. Both timer callbacks read the UiStateMenu model at the moment they fire.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_COLORIZE_COLOR;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_CONFIG;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_SOLID_COLOR;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_RESELECTED_LAYER;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $StickerOptionToolPanel_EventAccessor extends $EventSet implements
  $EventCall_LayerListSettings_RESELECTED_LAYER.Synchrony<StickerOptionToolPanel>,
  $EventCall_EditorShowState_LAYER_TOUCH_END.Synchrony<StickerOptionToolPanel>,
  $EventCall_ImageStickerLayerSettings_CONFIG.MainThread<StickerOptionToolPanel>,
  $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread<StickerOptionToolPanel>,
  $EventCall_LayerListSettings_LAYER_LIST.MainThread<StickerOptionToolPanel>,
  $EventCall_ImageStickerLayerSettings_COLORIZE_COLOR.MainThread<StickerOptionToolPanel>,
  $EventCall_HistoryState_UNDO.MainThread<StickerOptionToolPanel>,
  $EventCall_HistoryState_REDO.MainThread<StickerOptionToolPanel>,
  $EventCall_HistoryState_HISTORY_CREATED.MainThread<StickerOptionToolPanel>,
  $EventCall_LayerListSettings_SELECTED_LAYER.MainThread<StickerOptionToolPanel>,
  $EventCall_ImageStickerLayerSettings_SOLID_COLOR.MainThread<StickerOptionToolPanel> {
    /**
     * Both synchronous names lead to the same action on the same timer object.
     */
    private static final String[] synchronyEventNames = {"LayerListSettings.RESELECTED_LAYER", "EditorShowState.LAYER_TOUCH_END"};
    /**
     * Nine main-thread names, each matching one .MainThread interface in the implements list.
     */
    private static final String[] mainThreadEventNames = {"ImageStickerLayerSettings.CONFIG", "UiStateMenu.TOOL_STACK_CHANGED", "LayerListSettings.LAYER_LIST", "ImageStickerLayerSettings.COLORIZE_COLOR", "HistoryState.UNDO", "HistoryState.REDO", "HistoryState.HISTORY_CREATED", "LayerListSettings.SELECTED_LAYER", "ImageStickerLayerSettings.SOLID_COLOR"};
    private static final String[] workerThreadEventNames = {};
    /**
     * Armed only by TOOL_STACK_CHANGED, either from its callback or from the replay in add; the
     * callback passes the UiStateMenu model to the panel.
     */
    private TimeOutObject<StickerOptionToolPanel> changeQuickOptionVisibility = new TimeOutObject<StickerOptionToolPanel>().setCallback(new TimeOutObject.Callback<StickerOptionToolPanel>() {
        @Override
        public void onTimeOut(StickerOptionToolPanel obj) {
            obj.changeQuickOptionVisibility(getStateModel(UiStateMenu.class));
        }
    });
    /**
     * Shared by the touch-end and reselected-layer paths, both in the callbacks and in add.
     */
    private TimeOutObject<StickerOptionToolPanel> saveHistoryOnTouchEnd = new TimeOutObject<StickerOptionToolPanel>().setCallback(new TimeOutObject.Callback<StickerOptionToolPanel>() {
        @Override
        public void onTimeOut(StickerOptionToolPanel obj) {
            obj.saveHistoryOnTouchEnd(getStateModel(UiStateMenu.class));
        }
    });

    @Override
    public synchronized void add(Object obj) {
        final StickerOptionToolPanel object = (StickerOptionToolPanel) obj;
        // Registration happens before the replay checks, so the panel is already in the set when
        // they run.
        super.add(object);

        // History replay is split across two blocks, mirroring the callbacks. Any of UNDO, REDO or
        // HISTORY_CREATED posts onHistoryChanged here, while only UNDO or REDO also posts
        // updateSeekBarView below. For example, initStates holding just HISTORY_CREATED posts one
        // runnable, and holding UNDO and REDO posts two.
        if (initStates.contains("HistoryState.UNDO") || initStates.contains("HistoryState.REDO") || initStates.contains("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.onHistoryChanged(getStateModel(HistoryState.class));
                }
            });
        }
        if (initStates.contains("LayerListSettings.LAYER_LIST") || initStates.contains("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.onLayerOrderChange();
                }
            });
        }
        // Unlike the touch-end timer, this timer is armed from a posted main-thread runnable,
        // matching the main-thread delivery of TOOL_STACK_CHANGED.
        if (initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    changeQuickOptionVisibility.setTimeOut(30, object);
                }
            });
        }
        if (initStates.contains("HistoryState.REDO") || initStates.contains("HistoryState.UNDO")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.updateSeekBarView();
                }
            });
        }
        // CONFIG replays onConfigChange; the colour block after it fires only once even if both
        // colour names are present.
        if (initStates.contains("ImageStickerLayerSettings.CONFIG")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.onConfigChange();
                }
            });
        }
        if (initStates.contains("ImageStickerLayerSettings.COLORIZE_COLOR") || initStates.contains("ImageStickerLayerSettings.SOLID_COLOR")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.updateColor();
                }
            });
        }
        // Either synchronous event arms the save timer directly on the thread calling add, with no
        // main-thread post.
        if (initStates.contains("EditorShowState.LAYER_TOUCH_END") || initStates.contains("LayerListSettings.RESELECTED_LAYER")) {
            saveHistoryOnTouchEnd.setTimeOut(30, object);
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
     * A reselected layer is handled exactly like a touch end and arms the shared save timer.
     */
    @Override
    public void $callEvent_LayerListSettings_RESELECTED_LAYER(StickerOptionToolPanel obj, boolean withGroupEvents) {
        saveHistoryOnTouchEnd.setTimeOut(30, obj);
    }


    @Override
    public void $callEvent_EditorShowState_LAYER_TOUCH_END(StickerOptionToolPanel obj, boolean withGroupEvents) {
        saveHistoryOnTouchEnd.setTimeOut(30, obj);
    }


    @Override
    public void $callEvent_ImageStickerLayerSettings_CONFIG_MAIN_TREAD(StickerOptionToolPanel obj, boolean withGroupEvents) {
        obj.onConfigChange();
    }


    /**
     * Arms the visibility timer rather than calling the panel, so changeQuickOptionVisibility runs
     * later from the timer callback.
     */
    @Override
    public void $callEvent_UiStateMenu_TOOL_STACK_CHANGED_MAIN_TREAD(StickerOptionToolPanel obj, boolean withGroupEvents) {
        changeQuickOptionVisibility.setTimeOut(30, obj);
    }


    @Override
    public void $callEvent_LayerListSettings_LAYER_LIST_MAIN_TREAD(StickerOptionToolPanel obj, boolean withGroupEvents) {
        obj.onLayerOrderChange();
    }


    @Override
    public void $callEvent_ImageStickerLayerSettings_COLORIZE_COLOR_MAIN_TREAD(StickerOptionToolPanel obj, boolean withGroupEvents) {
        obj.updateColor();
    }


    /**
     * Undo and redo refresh both the history view and the seek bar; the two calls run in this
     * order on the main thread.
     */
    @Override
    public void $callEvent_HistoryState_UNDO_MAIN_TREAD(StickerOptionToolPanel obj, boolean withGroupEvents) {
        obj.onHistoryChanged(getStateModel(HistoryState.class));
        obj.updateSeekBarView();
    }


    @Override
    public void $callEvent_HistoryState_REDO_MAIN_TREAD(StickerOptionToolPanel obj, boolean withGroupEvents) {
        obj.onHistoryChanged(getStateModel(HistoryState.class));
        obj.updateSeekBarView();
    }


    /**
     * History creation calls only onHistoryChanged and leaves the seek bar untouched, as the
     * replay in add does.
     */
    @Override
    public void $callEvent_HistoryState_HISTORY_CREATED_MAIN_TREAD(StickerOptionToolPanel obj, boolean withGroupEvents) {
        obj.onHistoryChanged(getStateModel(HistoryState.class));
    }


    @Override
    public void $callEvent_LayerListSettings_SELECTED_LAYER_MAIN_TREAD(StickerOptionToolPanel obj, boolean withGroupEvents) {
        obj.onLayerOrderChange();
    }


    /**
     * Solid and colorize colour changes share updateColor.
     */
    @Override
    public void $callEvent_ImageStickerLayerSettings_SOLID_COLOR_MAIN_TREAD(StickerOptionToolPanel obj, boolean withGroupEvents) {
        obj.updateColor();
    }


}
