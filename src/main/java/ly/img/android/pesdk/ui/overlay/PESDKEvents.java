/*
 * Routes state-change events to listener handler objects through a fixed table of 84 numbered
 * slots. Each slot owns one immediate handler and one deferred handler. The StateHandler
 * constructor fills eventIndices and both handler arrays. bind resolves an object's class to a
 * handler class through OverlayListenerRegistry, creates and caches one handler per such class,
 * and has routeEvent register it in every slot whose listener interface it implements.
 * dispatchEvent then marks the slot in the shared dirtyFlags array and flushes both handlers: the
 * immediate one dispatches on the calling thread, while the deferred one enqueues a TaskQueue
 * task.
 */
package ly.img.android.pesdk.ui.overlay;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.AssetConfigConfigDirtyDeferredListener;
import ly.img.android.events.AssetConfigConfigDirtyListener;
import ly.img.android.events.AssetConfigStateRevertedDeferredListener;
import ly.img.android.events.AssetConfigStateRevertedListener;
import ly.img.android.events.ColorPipetteColorDeferredListener;
import ly.img.android.events.ColorPipetteColorListener;
import ly.img.android.events.ColorPipettePositionDeferredListener;
import ly.img.android.events.ColorPipettePositionListener;
import ly.img.android.events.ColorPipetteSmoothColorDeferredListener;
import ly.img.android.events.ColorPipetteSmoothColorListener;
import ly.img.android.events.ColorPipetteStateRevertedDeferredListener;
import ly.img.android.events.ColorPipetteStateRevertedListener;
import ly.img.android.events.EditorLoadImageIsBrokenDeferredListener;
import ly.img.android.events.EditorLoadImageIsBrokenListener;
import ly.img.android.events.EditorLoadPreviewImageReadyDeferredListener;
import ly.img.android.events.EditorLoadPreviewImageReadyListener;
import ly.img.android.events.EditorLoadSourceImageDeferredListener;
import ly.img.android.events.EditorLoadSourceImageInfoDeferredListener;
import ly.img.android.events.EditorLoadSourceImageInfoListener;
import ly.img.android.events.EditorLoadSourceImageListener;
import ly.img.android.events.EditorLoadStateRevertedDeferredListener;
import ly.img.android.events.EditorLoadStateRevertedListener;
import ly.img.android.events.EditorSaveChangeSizeDeferredListener;
import ly.img.android.events.EditorSaveChangeSizeListener;
import ly.img.android.events.EditorSaveJpegQualityDeferredListener;
import ly.img.android.events.EditorSaveJpegQualityListener;
import ly.img.android.events.EditorSaveOutputPathDeferredListener;
import ly.img.android.events.EditorSaveOutputPathListener;
import ly.img.android.events.EditorSaveStateRevertedDeferredListener;
import ly.img.android.events.EditorSaveStateRevertedListener;
import ly.img.android.events.EditorShowCanvasModeDeferredListener;
import ly.img.android.events.EditorShowCanvasModeListener;
import ly.img.android.events.EditorShowChangeSizeDeferredListener;
import ly.img.android.events.EditorShowChangeSizeListener;
import ly.img.android.events.EditorShowEditModeDeferredListener;
import ly.img.android.events.EditorShowEditModeListener;
import ly.img.android.events.EditorShowImageRectDeferredListener;
import ly.img.android.events.EditorShowImageRectListener;
import ly.img.android.events.EditorShowIsReadyDeferredListener;
import ly.img.android.events.EditorShowIsReadyListener;
import ly.img.android.events.EditorShowLayerDoubleTappedDeferredListener;
import ly.img.android.events.EditorShowLayerDoubleTappedListener;
import ly.img.android.events.EditorShowLayerTouchEndDeferredListener;
import ly.img.android.events.EditorShowLayerTouchEndListener;
import ly.img.android.events.EditorShowLayerTouchStartDeferredListener;
import ly.img.android.events.EditorShowLayerTouchStartListener;
import ly.img.android.events.EditorShowPreviewDirtyDeferredListener;
import ly.img.android.events.EditorShowPreviewDirtyListener;
import ly.img.android.events.EditorShowPreviewIsReadyDeferredListener;
import ly.img.android.events.EditorShowPreviewIsReadyListener;
import ly.img.android.events.EditorShowPreviewRenderedDeferredListener;
import ly.img.android.events.EditorShowPreviewRenderedListener;
import ly.img.android.events.EditorShowStageOverlapDeferredListener;
import ly.img.android.events.EditorShowStageOverlapListener;
import ly.img.android.events.EditorShowStateRevertedDeferredListener;
import ly.img.android.events.EditorShowStateRevertedListener;
import ly.img.android.events.EditorShowTransformationDeferredListener;
import ly.img.android.events.EditorShowTransformationListener;
import ly.img.android.events.EditorShowUiOverlayInvalidDeferredListener;
import ly.img.android.events.EditorShowUiOverlayInvalidListener;
import ly.img.android.events.HistoryCreatedDeferredListener;
import ly.img.android.events.HistoryCreatedListener;
import ly.img.android.events.HistoryCurrentStateUpdatedDeferredListener;
import ly.img.android.events.HistoryCurrentStateUpdatedListener;
import ly.img.android.events.HistoryLevelListCreatedDeferredListener;
import ly.img.android.events.HistoryLevelListCreatedListener;
import ly.img.android.events.HistoryRedoDeferredListener;
import ly.img.android.events.HistoryRedoListener;
import ly.img.android.events.HistoryStateRevertedDeferredListener;
import ly.img.android.events.HistoryStateRevertedListener;
import ly.img.android.events.HistoryUndoDeferredListener;
import ly.img.android.events.HistoryUndoListener;
import ly.img.android.events.LayerListActiveLayerDeferredListener;
import ly.img.android.events.LayerListActiveLayerListener;
import ly.img.android.events.LayerListAddLayerDeferredListener;
import ly.img.android.events.LayerListAddLayerListener;
import ly.img.android.events.LayerListBackgroundColorDeferredListener;
import ly.img.android.events.LayerListBackgroundColorListener;
import ly.img.android.events.LayerListBringToFrontDeferredListener;
import ly.img.android.events.LayerListBringToFrontListener;
import ly.img.android.events.LayerListLayerListDeferredListener;
import ly.img.android.events.LayerListLayerListListener;
import ly.img.android.events.LayerListPreviewDirtyDeferredListener;
import ly.img.android.events.LayerListPreviewDirtyListener;
import ly.img.android.events.LayerListRemoveLayerDeferredListener;
import ly.img.android.events.LayerListRemoveLayerListener;
import ly.img.android.events.LayerListSelectedLayerDeferredListener;
import ly.img.android.events.LayerListSelectedLayerListener;
import ly.img.android.events.LayerListStateRevertedDeferredListener;
import ly.img.android.events.LayerListStateRevertedListener;
import ly.img.android.events.ListenerRegistry;
import ly.img.android.events.OverlayBackdropDeferredListener;
import ly.img.android.events.OverlayBackdropListener;
import ly.img.android.events.OverlayBlendModeDeferredListener;
import ly.img.android.events.OverlayBlendModeListener;
import ly.img.android.events.OverlayIntensityDeferredListener;
import ly.img.android.events.OverlayIntensityListener;
import ly.img.android.events.OverlayPlacementInvalidDeferredListener;
import ly.img.android.events.OverlayPlacementInvalidListener;
import ly.img.android.events.OverlayPositionDeferredListener;
import ly.img.android.events.OverlayPositionListener;
import ly.img.android.events.OverlayStateRevertedDeferredListener;
import ly.img.android.events.OverlayStateRevertedListener;
import ly.img.android.events.ProgressExportFinishDeferredListener;
import ly.img.android.events.ProgressExportFinishListener;
import ly.img.android.events.ProgressExportProgressDeferredListener;
import ly.img.android.events.ProgressExportProgressListener;
import ly.img.android.events.ProgressExportStartDeferredListener;
import ly.img.android.events.ProgressExportStartListener;
import ly.img.android.events.ProgressPreviewBusyDeferredListener;
import ly.img.android.events.ProgressPreviewBusyListener;
import ly.img.android.events.ProgressPreviewIdleDeferredListener;
import ly.img.android.events.ProgressPreviewIdleListener;
import ly.img.android.events.ProgressStateRevertedDeferredListener;
import ly.img.android.events.ProgressStateRevertedListener;
import ly.img.android.events.TransformAspectDeferredListener;
import ly.img.android.events.TransformAspectListener;
import ly.img.android.events.TransformCropRectDeferredListener;
import ly.img.android.events.TransformCropRectListener;
import ly.img.android.events.TransformCropRectTranslateDeferredListener;
import ly.img.android.events.TransformCropRectTranslateListener;
import ly.img.android.events.TransformHorizontalFlipDeferredListener;
import ly.img.android.events.TransformHorizontalFlipListener;
import ly.img.android.events.TransformOrientationDeferredListener;
import ly.img.android.events.TransformOrientationListener;
import ly.img.android.events.TransformOrientationOffsetDeferredListener;
import ly.img.android.events.TransformOrientationOffsetListener;
import ly.img.android.events.TransformRotationDeferredListener;
import ly.img.android.events.TransformRotationListener;
import ly.img.android.events.TransformStateRevertedDeferredListener;
import ly.img.android.events.TransformStateRevertedListener;
import ly.img.android.events.UiConfigOverlayConfigDirtyDeferredListener;
import ly.img.android.events.UiConfigOverlayConfigDirtyListener;
import ly.img.android.events.UiConfigOverlayStateRevertedDeferredListener;
import ly.img.android.events.UiConfigOverlayStateRevertedListener;
import ly.img.android.events.UiConfigThemeConfigDirtyDeferredListener;
import ly.img.android.events.UiConfigThemeConfigDirtyListener;
import ly.img.android.events.UiConfigThemeStateRevertedDeferredListener;
import ly.img.android.events.UiConfigThemeStateRevertedListener;
import ly.img.android.events.UiStateMenuAcceptAndLeaveDeferredListener;
import ly.img.android.events.UiStateMenuAcceptAndLeaveListener;
import ly.img.android.events.UiStateMenuAcceptClickedDeferredListener;
import ly.img.android.events.UiStateMenuAcceptClickedListener;
import ly.img.android.events.UiStateMenuCancelAndLeaveDeferredListener;
import ly.img.android.events.UiStateMenuCancelAndLeaveListener;
import ly.img.android.events.UiStateMenuCancelClickedDeferredListener;
import ly.img.android.events.UiStateMenuCancelClickedListener;
import ly.img.android.events.UiStateMenuCloseClickedDeferredListener;
import ly.img.android.events.UiStateMenuCloseClickedListener;
import ly.img.android.events.UiStateMenuEnterGroundDeferredListener;
import ly.img.android.events.UiStateMenuEnterGroundListener;
import ly.img.android.events.UiStateMenuEnterToolDeferredListener;
import ly.img.android.events.UiStateMenuEnterToolListener;
import ly.img.android.events.UiStateMenuLeaveAndRevertToolDeferredListener;
import ly.img.android.events.UiStateMenuLeaveAndRevertToolListener;
import ly.img.android.events.UiStateMenuLeaveToolDeferredListener;
import ly.img.android.events.UiStateMenuLeaveToolListener;
import ly.img.android.events.UiStateMenuRefreshPanelDeferredListener;
import ly.img.android.events.UiStateMenuRefreshPanelListener;
import ly.img.android.events.UiStateMenuSaveClickedDeferredListener;
import ly.img.android.events.UiStateMenuSaveClickedListener;
import ly.img.android.events.UiStateMenuStateRevertedDeferredListener;
import ly.img.android.events.UiStateMenuStateRevertedListener;
import ly.img.android.events.UiStateMenuToolStackChangedDeferredListener;
import ly.img.android.events.UiStateMenuToolStackChangedListener;
import ly.img.android.events.UiStateStateRevertedDeferredListener;
import ly.img.android.events.UiStateStateRevertedListener;
import ly.img.android.events.UiStateToolModeDeferredListener;
import ly.img.android.events.UiStateToolModeListener;
import ly.img.android.pesdk.backend.model.StateEventSource;
import ly.img.android.pesdk.backend.model.StateListener;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateBinderRegistry;
import ly.img.android.pesdk.backend.model.state.manager.StateEventManager;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.overlay.OverlayStateBinder;
import ly.img.android.pesdk.ui.UiStateBinder;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.overlay.events.OverlayListenerRegistry;
import ly.img.android.pesdk.utils.ListenerList;
import ly.img.android.pesdk.utils.TaskQueue;

/**
 * The slot numbers are fixed by hand in three places, and all three must agree: the constructor,
 * getFirstEventIndex and routeEvent. For example, slot 48 is "OverlaySettings_INTENSITY" in
 * eventIndices, is served by handlers[48] and deferredHandlers[48], and is filled by the two
 * OverlayIntensity branches of routeEvent. If one place changes a number, listeners receive
 * another event's dispatch.
 */
public class PESDKEvents implements StateEventManager {
    /**
     * Maps an event key, written as state class name, underscore, event name, to its slot. For
     * example, "HistoryState_REDO" maps to 31. getEventIndices returns this same map object, so
     * every caller shares one instance of it.
     */
    public HashMap<String, Integer> eventIndices = new HashMap<>();
    /**
     * Holds created handler instances, keyed by the handler class that bind resolves from the
     * registry. Each handler class is therefore instantiated once per PESDKEvents object and
     * reused for every bound object routed to it. bind and unbind both read this cache.
     */
    private HashMap<Class<?>, StateListener> handlerCache = new HashMap<>();
    /**
     * Guards the resolve-create-insert sequence in bind and the cache read in unbind. It is
     * protected, so subclasses see the same lock object.
     */
    protected Lock cacheLock = new ReentrantLock();
    /**
     * Holds one flag per slot and is shared by reference. The constructor passes this same array
     * to every handler, and register passes it on to each listener's init, so when dispatchEvent
     * sets dirtyFlags[i] every one of them can see it. Nothing in this class clears a flag once it
     * is set.
     */
    private boolean[] dirtyFlags;
    /**
     * Holds the immediate handler for each slot, indexed exactly like eventIndices. dispatchEvent
     * flushes it synchronously on the calling thread.
     */
    private PendingEventHandler[] handlers;
    /**
     * Each entry is a DeferredEventHandler, but the array is typed as the base class so
     * dispatchEvent can call flush on both arrays the same way. The override makes this flush
     * queue the work instead of dispatching at once.
     */
    private PendingEventHandler[] deferredHandlers;

    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds the complete slot table for stateHandler. The length 84 must equal the number of
     * slots filled below, which run from 0 to 83. To add an event, enlarge all three arrays, add
     * its eventIndices entry and handler pair here, and add its branch pair in routeEvent. A new
     * state class also needs a test in getFirstEventIndex.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // The three arrays have the same length, so any index valid in eventIndices is valid in
        // all three. dispatchEvent indexes them without a range check, so an index of -1 or of 84
        // or more throws ArrayIndexOutOfBoundsException.
        dirtyFlags = new boolean[84];
        handlers = new PendingEventHandler[84];
        deferredHandlers = new PendingEventHandler[84];

        // Slots are grouped by state class, and each group is contiguous. AssetConfig takes slots
        // 0 and 1. The first slot of each group is the value getFirstEventIndex returns for that
        // class, so reordering a group means updating that method too.
        eventIndices.put("AssetConfig_CONFIG_DIRTY", 0);
        // Both handlers of a slot share the same key and the same dirtyFlags. They differ in the
        // event source: the immediate handler gets the plain listener interface's EVENT_SOURCE,
        // and the deferred handler gets the Deferred interface's. Each handler therefore
        // dispatches through its own interface's source.
        handlers[0] = new PendingEventHandler(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.EVENT_SOURCE);
        // A DeferredEventHandler goes into the deferred array. Because of this choice, flush on
        // deferredHandlers[i] queues the work instead of running it.
        deferredHandlers[0] = new DeferredEventHandler(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredListener.EVENT_SOURCE);
        eventIndices.put("AssetConfig_STATE_REVERTED", 1);
        handlers[1] = new PendingEventHandler(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[1] = new DeferredEventHandler(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredListener.EVENT_SOURCE);
        // ColorPipetteState takes slots 2 to 5. Its STATE_REVERTED slot comes first, so 2 is the
        // index getFirstEventIndex returns for this class.
        eventIndices.put("ColorPipetteState_STATE_REVERTED", 2);
        handlers[2] = new PendingEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[2] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateRevertedDeferredListener.EVENT_SOURCE);
        eventIndices.put("ColorPipetteState_POSITION", 3);
        handlers[3] = new PendingEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionListener.EVENT_SOURCE);
        deferredHandlers[3] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionDeferredListener.EVENT_SOURCE);
        eventIndices.put("ColorPipetteState_COLOR", 4);
        handlers[4] = new PendingEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorListener.EVENT_SOURCE);
        deferredHandlers[4] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorDeferredListener.EVENT_SOURCE);
        eventIndices.put("ColorPipetteState_SMOOTH_COLOR", 5);
        handlers[5] = new PendingEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorListener.EVENT_SOURCE);
        deferredHandlers[5] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorDeferredListener.EVENT_SOURCE);
        // EditorLoadSettings takes the five slots 6 to 10, starting with its STATE_REVERTED slot.
        eventIndices.put("EditorLoadSettings_STATE_REVERTED", 6);
        handlers[6] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[6] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadStateRevertedDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        handlers[7] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageListener.EVENT_SOURCE);
        deferredHandlers[7] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        handlers[8] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoListener.EVENT_SOURCE);
        deferredHandlers[8] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        handlers[9] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyListener.EVENT_SOURCE);
        deferredHandlers[9] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        handlers[10] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageIsBrokenListener.EVENT_SOURCE);
        deferredHandlers[10] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageIsBrokenDeferredListener.EVENT_SOURCE);
        // EditorSaveSettings takes slots 11 to 14. Here STATE_REVERTED is the last slot of the
        // group, so the group starts at OUTPUT_PATH, 11.
        eventIndices.put("EditorSaveSettings_OUTPUT_PATH", 11);
        handlers[11] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathListener.EVENT_SOURCE);
        deferredHandlers[11] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorSaveSettings_JPEG_QUALITY", 12);
        handlers[12] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityListener.EVENT_SOURCE);
        deferredHandlers[12] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorSaveSettings_CHANGE_SIZE", 13);
        handlers[13] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeListener.EVENT_SOURCE);
        deferredHandlers[13] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorSaveSettings_STATE_REVERTED", 14);
        handlers[14] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[14] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveStateRevertedDeferredListener.EVENT_SOURCE);
        // EditorShowState is the largest group, fifteen slots from 15 to 29. Its CHANGE_SIZE key
        // has the same suffix as slot 13, but the class-name prefix keeps the two keys apart. Each
        // gets its own slot and listeners, and dispatching one never flushes the other.
        eventIndices.put("EditorShowState_CHANGE_SIZE", 15);
        handlers[15] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeListener.EVENT_SOURCE);
        deferredHandlers[15] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_IMAGE_RECT", 16);
        handlers[16] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowImageRectListener.EVENT_SOURCE);
        deferredHandlers[16] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowImageRectDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_EDIT_MODE", 17);
        handlers[17] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowEditModeListener.EVENT_SOURCE);
        deferredHandlers[17] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowEditModeDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_IS_READY", 18);
        handlers[18] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowIsReadyListener.EVENT_SOURCE);
        deferredHandlers[18] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowIsReadyDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_CANVAS_MODE", 19);
        handlers[19] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowCanvasModeListener.EVENT_SOURCE);
        deferredHandlers[19] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowCanvasModeDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_STAGE_OVERLAP", 20);
        handlers[20] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapListener.EVENT_SOURCE);
        deferredHandlers[20] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_PREVIEW_IS_READY", 21);
        handlers[21] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewIsReadyListener.EVENT_SOURCE);
        deferredHandlers[21] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewIsReadyDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_TRANSFORMATION", 22);
        handlers[22] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowTransformationListener.EVENT_SOURCE);
        deferredHandlers[22] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowTransformationDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        handlers[23] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowUiOverlayInvalidListener.EVENT_SOURCE);
        deferredHandlers[23] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowUiOverlayInvalidDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        handlers[24] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedListener.EVENT_SOURCE);
        deferredHandlers[24] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_PREVIEW_DIRTY", 25);
        handlers[25] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyListener.EVENT_SOURCE);
        deferredHandlers[25] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_PREVIEW_RENDERED", 26);
        handlers[26] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedListener.EVENT_SOURCE);
        deferredHandlers[26] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_LAYER_TOUCH_START", 27);
        handlers[27] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartListener.EVENT_SOURCE);
        deferredHandlers[27] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_LAYER_TOUCH_END", 28);
        handlers[28] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndListener.EVENT_SOURCE);
        deferredHandlers[28] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndDeferredListener.EVENT_SOURCE);
        eventIndices.put("EditorShowState_STATE_REVERTED", 29);
        handlers[29] = new PendingEventHandler(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[29] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateRevertedDeferredListener.EVENT_SOURCE);
        // HistoryState takes slots 30 to 35. UNDO comes first, at 30.
        eventIndices.put("HistoryState_UNDO", 30);
        handlers[30] = new PendingEventHandler(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryUndoListener.EVENT_SOURCE);
        deferredHandlers[30] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryUndoDeferredListener.EVENT_SOURCE);
        eventIndices.put("HistoryState_REDO", 31);
        handlers[31] = new PendingEventHandler(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryRedoListener.EVENT_SOURCE);
        deferredHandlers[31] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryRedoDeferredListener.EVENT_SOURCE);
        eventIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        handlers[32] = new PendingEventHandler(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedListener.EVENT_SOURCE);
        deferredHandlers[32] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedDeferredListener.EVENT_SOURCE);
        eventIndices.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        handlers[33] = new PendingEventHandler(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedListener.EVENT_SOURCE);
        deferredHandlers[33] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedDeferredListener.EVENT_SOURCE);
        eventIndices.put("HistoryState_HISTORY_CREATED", 34);
        handlers[34] = new PendingEventHandler(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedListener.EVENT_SOURCE);
        deferredHandlers[34] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedDeferredListener.EVENT_SOURCE);
        eventIndices.put("HistoryState_STATE_REVERTED", 35);
        handlers[35] = new PendingEventHandler(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[35] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateRevertedDeferredListener.EVENT_SOURCE);
        // LayerListSettings takes nine slots, 36 to 44, starting with STATE_REVERTED.
        eventIndices.put("LayerListSettings_STATE_REVERTED", 36);
        handlers[36] = new PendingEventHandler(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[36] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListStateRevertedDeferredListener.EVENT_SOURCE);
        eventIndices.put("LayerListSettings_ADD_LAYER", 37);
        handlers[37] = new PendingEventHandler(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListAddLayerListener.EVENT_SOURCE);
        deferredHandlers[37] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListAddLayerDeferredListener.EVENT_SOURCE);
        eventIndices.put("LayerListSettings_LAYER_LIST", 38);
        handlers[38] = new PendingEventHandler(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListLayerListListener.EVENT_SOURCE);
        deferredHandlers[38] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListLayerListDeferredListener.EVENT_SOURCE);
        eventIndices.put("LayerListSettings_REMOVE_LAYER", 39);
        handlers[39] = new PendingEventHandler(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerListener.EVENT_SOURCE);
        deferredHandlers[39] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerDeferredListener.EVENT_SOURCE);
        eventIndices.put("LayerListSettings_ACTIVE_LAYER", 40);
        handlers[40] = new PendingEventHandler(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerListener.EVENT_SOURCE);
        deferredHandlers[40] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerDeferredListener.EVENT_SOURCE);
        eventIndices.put("LayerListSettings_SELECTED_LAYER", 41);
        handlers[41] = new PendingEventHandler(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerListener.EVENT_SOURCE);
        deferredHandlers[41] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerDeferredListener.EVENT_SOURCE);
        eventIndices.put("LayerListSettings_BACKGROUND_COLOR", 42);
        handlers[42] = new PendingEventHandler(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorListener.EVENT_SOURCE);
        deferredHandlers[42] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorDeferredListener.EVENT_SOURCE);
        eventIndices.put("LayerListSettings_BRING_TO_FRONT", 43);
        handlers[43] = new PendingEventHandler(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontListener.EVENT_SOURCE);
        deferredHandlers[43] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontDeferredListener.EVENT_SOURCE);
        eventIndices.put("LayerListSettings_PREVIEW_DIRTY", 44);
        handlers[44] = new PendingEventHandler(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyListener.EVENT_SOURCE);
        deferredHandlers[44] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyDeferredListener.EVENT_SOURCE);
        // OverlaySettings takes slots 45 to 50. Like most groups, it starts with its
        // STATE_REVERTED slot.
        eventIndices.put("OverlaySettings_STATE_REVERTED", 45);
        handlers[45] = new PendingEventHandler(stateHandler, dirtyFlags, "OverlaySettings_STATE_REVERTED", OverlayStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[45] = new DeferredEventHandler(stateHandler, dirtyFlags, "OverlaySettings_STATE_REVERTED", OverlayStateRevertedDeferredListener.EVENT_SOURCE);
        eventIndices.put("OverlaySettings_BACKDROP", 46);
        handlers[46] = new PendingEventHandler(stateHandler, dirtyFlags, "OverlaySettings_BACKDROP", OverlayBackdropListener.EVENT_SOURCE);
        deferredHandlers[46] = new DeferredEventHandler(stateHandler, dirtyFlags, "OverlaySettings_BACKDROP", OverlayBackdropDeferredListener.EVENT_SOURCE);
        eventIndices.put("OverlaySettings_BLEND_MODE", 47);
        handlers[47] = new PendingEventHandler(stateHandler, dirtyFlags, "OverlaySettings_BLEND_MODE", OverlayBlendModeListener.EVENT_SOURCE);
        deferredHandlers[47] = new DeferredEventHandler(stateHandler, dirtyFlags, "OverlaySettings_BLEND_MODE", OverlayBlendModeDeferredListener.EVENT_SOURCE);
        eventIndices.put("OverlaySettings_INTENSITY", 48);
        handlers[48] = new PendingEventHandler(stateHandler, dirtyFlags, "OverlaySettings_INTENSITY", OverlayIntensityListener.EVENT_SOURCE);
        deferredHandlers[48] = new DeferredEventHandler(stateHandler, dirtyFlags, "OverlaySettings_INTENSITY", OverlayIntensityDeferredListener.EVENT_SOURCE);
        eventIndices.put("OverlaySettings_POSITION", 49);
        handlers[49] = new PendingEventHandler(stateHandler, dirtyFlags, "OverlaySettings_POSITION", OverlayPositionListener.EVENT_SOURCE);
        deferredHandlers[49] = new DeferredEventHandler(stateHandler, dirtyFlags, "OverlaySettings_POSITION", OverlayPositionDeferredListener.EVENT_SOURCE);
        eventIndices.put("OverlaySettings_PLACEMENT_INVALID", 50);
        handlers[50] = new PendingEventHandler(stateHandler, dirtyFlags, "OverlaySettings_PLACEMENT_INVALID", OverlayPlacementInvalidListener.EVENT_SOURCE);
        deferredHandlers[50] = new DeferredEventHandler(stateHandler, dirtyFlags, "OverlaySettings_PLACEMENT_INVALID", OverlayPlacementInvalidDeferredListener.EVENT_SOURCE);
        // ProgressState takes slots 51 to 56. PREVIEW_BUSY comes first and STATE_REVERTED last.
        eventIndices.put("ProgressState_PREVIEW_BUSY", 51);
        handlers[51] = new PendingEventHandler(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressPreviewBusyListener.EVENT_SOURCE);
        deferredHandlers[51] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressPreviewBusyDeferredListener.EVENT_SOURCE);
        eventIndices.put("ProgressState_PREVIEW_IDLE", 52);
        handlers[52] = new PendingEventHandler(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressPreviewIdleListener.EVENT_SOURCE);
        deferredHandlers[52] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressPreviewIdleDeferredListener.EVENT_SOURCE);
        eventIndices.put("ProgressState_EXPORT_START", 53);
        handlers[53] = new PendingEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressExportStartListener.EVENT_SOURCE);
        deferredHandlers[53] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressExportStartDeferredListener.EVENT_SOURCE);
        eventIndices.put("ProgressState_EXPORT_FINISH", 54);
        handlers[54] = new PendingEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressExportFinishListener.EVENT_SOURCE);
        deferredHandlers[54] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressExportFinishDeferredListener.EVENT_SOURCE);
        eventIndices.put("ProgressState_EXPORT_PROGRESS", 55);
        handlers[55] = new PendingEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressExportProgressListener.EVENT_SOURCE);
        deferredHandlers[55] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressExportProgressDeferredListener.EVENT_SOURCE);
        eventIndices.put("ProgressState_STATE_REVERTED", 56);
        handlers[56] = new PendingEventHandler(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[56] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateRevertedDeferredListener.EVENT_SOURCE);
        // TransformSettings takes eight slots, 57 to 64. CROP_RECT_TRANSLATE comes last, after
        // HORIZONTAL_FLIP.
        eventIndices.put("TransformSettings_STATE_REVERTED", 57);
        handlers[57] = new PendingEventHandler(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[57] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformStateRevertedDeferredListener.EVENT_SOURCE);
        eventIndices.put("TransformSettings_ASPECT", 58);
        handlers[58] = new PendingEventHandler(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformAspectListener.EVENT_SOURCE);
        deferredHandlers[58] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformAspectDeferredListener.EVENT_SOURCE);
        eventIndices.put("TransformSettings_CROP_RECT", 59);
        handlers[59] = new PendingEventHandler(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformCropRectListener.EVENT_SOURCE);
        deferredHandlers[59] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformCropRectDeferredListener.EVENT_SOURCE);
        eventIndices.put("TransformSettings_ROTATION", 60);
        handlers[60] = new PendingEventHandler(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformRotationListener.EVENT_SOURCE);
        deferredHandlers[60] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformRotationDeferredListener.EVENT_SOURCE);
        eventIndices.put("TransformSettings_ORIENTATION", 61);
        handlers[61] = new PendingEventHandler(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformOrientationListener.EVENT_SOURCE);
        deferredHandlers[61] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformOrientationDeferredListener.EVENT_SOURCE);
        eventIndices.put("TransformSettings_ORIENTATION_OFFSET", 62);
        handlers[62] = new PendingEventHandler(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformOrientationOffsetListener.EVENT_SOURCE);
        deferredHandlers[62] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformOrientationOffsetDeferredListener.EVENT_SOURCE);
        eventIndices.put("TransformSettings_HORIZONTAL_FLIP", 63);
        handlers[63] = new PendingEventHandler(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformHorizontalFlipListener.EVENT_SOURCE);
        deferredHandlers[63] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformHorizontalFlipDeferredListener.EVENT_SOURCE);
        eventIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 64);
        handlers[64] = new PendingEventHandler(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformCropRectTranslateListener.EVENT_SOURCE);
        deferredHandlers[64] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformCropRectTranslateDeferredListener.EVENT_SOURCE);
        // UiConfigOverlay and UiConfigTheme each take two slots: 65 to 66 and 67 to 68.
        eventIndices.put("UiConfigOverlay_CONFIG_DIRTY", 65);
        handlers[65] = new PendingEventHandler(stateHandler, dirtyFlags, "UiConfigOverlay_CONFIG_DIRTY", UiConfigOverlayConfigDirtyListener.EVENT_SOURCE);
        deferredHandlers[65] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigOverlay_CONFIG_DIRTY", UiConfigOverlayConfigDirtyDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiConfigOverlay_STATE_REVERTED", 66);
        handlers[66] = new PendingEventHandler(stateHandler, dirtyFlags, "UiConfigOverlay_STATE_REVERTED", UiConfigOverlayStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[66] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigOverlay_STATE_REVERTED", UiConfigOverlayStateRevertedDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiConfigTheme_CONFIG_DIRTY", 67);
        handlers[67] = new PendingEventHandler(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyListener.EVENT_SOURCE);
        deferredHandlers[67] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiConfigTheme_STATE_REVERTED", 68);
        handlers[68] = new PendingEventHandler(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[68] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedDeferredListener.EVENT_SOURCE);
        // UiState takes slots 69 and 70. The UiStateMenu keys that follow also begin with
        // "UiState", but they form a separate group with their own first index.
        eventIndices.put("UiState_TOOL_MODE", 69);
        handlers[69] = new PendingEventHandler(stateHandler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeListener.EVENT_SOURCE);
        deferredHandlers[69] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiState_STATE_REVERTED", 70);
        handlers[70] = new PendingEventHandler(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[70] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedDeferredListener.EVENT_SOURCE);
        // UiStateMenu takes slots 71 to 83, the last group. Slot 83 is the highest index in the
        // table, which is why the arrays have 84 entries.
        eventIndices.put("UiStateMenu_ACCEPT_AND_LEAVE", 71);
        handlers[71] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveListener.EVENT_SOURCE);
        deferredHandlers[71] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_CANCEL_AND_LEAVE", 72);
        handlers[72] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveListener.EVENT_SOURCE);
        deferredHandlers[72] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_TOOL_STACK_CHANGED", 73);
        handlers[73] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedListener.EVENT_SOURCE);
        deferredHandlers[73] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_ENTER_GROUND", 74);
        handlers[74] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundListener.EVENT_SOURCE);
        deferredHandlers[74] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_ENTER_TOOL", 75);
        handlers[75] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolListener.EVENT_SOURCE);
        deferredHandlers[75] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_LEAVE_TOOL", 76);
        handlers[76] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolListener.EVENT_SOURCE);
        deferredHandlers[76] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 77);
        handlers[77] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolListener.EVENT_SOURCE);
        deferredHandlers[77] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_ACCEPT_CLICKED", 78);
        handlers[78] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedListener.EVENT_SOURCE);
        deferredHandlers[78] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_CANCEL_CLICKED", 79);
        handlers[79] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedListener.EVENT_SOURCE);
        deferredHandlers[79] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_CLOSE_CLICKED", 80);
        handlers[80] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedListener.EVENT_SOURCE);
        deferredHandlers[80] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_SAVE_CLICKED", 81);
        handlers[81] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedListener.EVENT_SOURCE);
        deferredHandlers[81] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_REFRESH_PANEL", 82);
        handlers[82] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelListener.EVENT_SOURCE);
        deferredHandlers[82] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelDeferredListener.EVENT_SOURCE);
        eventIndices.put("UiStateMenu_STATE_REVERTED", 83);
        handlers[83] = new PendingEventHandler(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedListener.EVENT_SOURCE);
        deferredHandlers[83] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedDeferredListener.EVENT_SOURCE);
    }

    /**
     * Returns the live map filled by the constructor, not a copy. With the no-arg constructor the
     * map is empty.
     */
    @Override
    public HashMap<String, Integer> getEventIndices() {
        return eventIndices;
    }

    /**
     * Attaches instance to the handler shared by all objects that resolve to the same handler
     * class. routeEvent has already registered that handler into its slots. The handler's own bind
     * decides what attaching means for the instance.
     */
    @Override
    public void bind(Object instance) {
        // This fast path runs without the lock. It only hits if a cache entry exists under the
        // instance's exact class, but entries are stored under the resolved handler class.
        // Whenever those two classes differ, the locked path below runs, and it finds the cached
        // handler at the second lookup.
        StateListener handler = handlerCache.get(instance.getClass());

        if (handler == null) {
            // The lock is held from resolution through the cache insert. This keeps two threads
            // that resolve the same handler class from both creating and routing one. Each exit
            // path below unlocks explicitly before it returns.
            cacheLock.lock();

            // Walk up the class hierarchy until a handler class is registered for it
            Class routeThis = instance.getClass();
            // Walks the superclass chain. Suppose an instance of C extends B and only B is
            // registered: get(C) misses, getSuperclass gives B, get(B) hits, and the loop ends. If
            // nothing matches, the loop stops once it reaches Object or null.
            Class routeTo = OverlayListenerRegistry.HANDLER_CLASSES.get(routeThis);
            while (routeTo == null) {
                routeThis = routeThis.getSuperclass();
                routeTo = OverlayListenerRegistry.HANDLER_CLASSES.get(routeThis);
                if (routeThis == null || routeThis == Object.class) {
                    break;
                }
            }
            // No class in the chain is registered, so there is nothing to bind. The lock is
            // released and the instance is ignored.
            if (routeTo == null) {
                cacheLock.unlock();
                return;
            }
            // Another object already created a handler of this class. Reusing it keeps routeEvent
            // registration to once per handler class, so its listeners are not added to the slots
            // twice. The lock is released before handler.bind, so the handler's bind runs outside
            // cacheLock.
            handler = handlerCache.get(routeTo);
            if (handler != null) {
                cacheLock.unlock();
                handler.bind(instance);
                return;
            }
            try {
                // The handler class is instantiated reflectively through Class.newInstance. This
                // needs an accessible no-argument constructor on every class registered in
                // OverlayListenerRegistry.
                handler = (StateListener) routeTo.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // The handler is registered into its slots before it is put in the cache. So it is
            // already in the pending lists when later bind calls find it.
            routeEvent(handler);
            handlerCache.put(routeTo, handler);
            cacheLock.unlock();
        }

        // Reached after a fast-path cache hit and after a new handler is created and cached. A
        // reused handler from the second lookup is bound inside that branch instead.
        handler.bind(instance);
    }

    /**
     * Resolves the class along the superclass chain against ListenerRegistry.HANDLER_CLASSES, then
     * detaches the instance from the cached handler for that class. The handler stays in the cache
     * and in every pending list it joined, so it keeps receiving dispatches after its instances
     * are unbound.
     */
    @Override
    public void unbind(Object instance) {
        Class routeThis = instance.getClass();
        Class routeTo = ListenerRegistry.HANDLER_CLASSES.get(routeThis);
        while (routeTo == null) {
            routeThis = routeThis.getSuperclass();
            routeTo = ListenerRegistry.HANDLER_CLASSES.get(routeThis);
            if (routeThis == null || routeThis == Object.class) {
                break;
            }
        }

        // Only the cache read is locked; handler.unbind runs after the lock is released. If
        // routeTo is still null here, the cache is looked up with a null key.
        cacheLock.lock();
        StateListener handler = handlerCache.get(routeTo);
        cacheLock.unlock();

        // If no handler was ever created for the resolved class, unbind does nothing.
        if (handler != null) {
            handler.unbind(instance);
        }
    }

    /**
     * The flag is set before either flush, so listeners that read dirtyFlags during the
     * synchronous dispatch already see this slot as dirty.
     */
    @Override
    public void dispatchEvent(int index) {
        dirtyFlags[index] = true;
        // The null checks skip slots that have no handler. The StateHandler constructor fills all
        // 84 slots in both arrays.
        PendingEventHandler handler = handlers[index];
        PendingEventHandler deferredHandler = deferredHandlers[index];

        if (handler != null) {
            // Every listener registered for this slot runs now, on this thread, before the
            // deferred handler is even scheduled.
            handler.flush();
        }
        if (deferredHandler != null) {
            // This flush only schedules work. Suppose dispatchEvent(59) is called three times
            // before TaskQueue runs the deferred task: handlers[59] dispatches three times, but
            // deferredHandlers[59] dispatches once.
            deferredHandler.flush();
        }
    }

    /**
     * Returns the first slot of the group for a state class. The isAssignableFrom tests also
     * resolve subclasses, so a subclass of TransformSettings returns 57. The tests run in the
     * order written and the first match wins, which only matters for a class assignable to two of
     * the listed types.
     */
    @Override
    public int getFirstEventIndex(Class clazz) {
        if (AssetConfig.class.isAssignableFrom(clazz)) {
            return 0;
        }
        // The tests do not follow slot order. UiConfigTheme is tested second even though its
        // slots, 67 and 68, come near the end of the table.
        if (UiConfigTheme.class.isAssignableFrom(clazz)) {
            return 67;
        }
        if (ColorPipetteState.class.isAssignableFrom(clazz)) {
            return 2;
        }
        if (EditorLoadSettings.class.isAssignableFrom(clazz)) {
            return 6;
        }
        // TransformSettings returns 57, its STATE_REVERTED slot. Adding the offset of a named
        // event within the group gives slots such as 60 for ROTATION.
        if (TransformSettings.class.isAssignableFrom(clazz)) {
            return 57;
        }
        if (OverlaySettings.class.isAssignableFrom(clazz)) {
            return 45;
        }
        // UiState and UiStateMenu are separate types with separate tests here, returning 69 and
        // 71. A class assignable to both would get 69, because this test comes first.
        if (UiState.class.isAssignableFrom(clazz)) {
            return 69;
        }
        // EditorShowState returns 15, the start of its fifteen-slot group, which ends at 29.
        if (EditorShowState.class.isAssignableFrom(clazz)) {
            return 15;
        }
        if (EditorSaveSettings.class.isAssignableFrom(clazz)) {
            return 11;
        }
        if (UiConfigOverlay.class.isAssignableFrom(clazz)) {
            return 65;
        }
        if (LayerListSettings.class.isAssignableFrom(clazz)) {
            return 36;
        }
        if (ProgressState.class.isAssignableFrom(clazz)) {
            return 51;
        }
        if (HistoryState.class.isAssignableFrom(clazz)) {
            return 30;
        }
        if (UiStateMenu.class.isAssignableFrom(clazz)) {
            return 71;
        }
        // A class outside the fourteen types tested above returns -1, for example Object.class.
        // This value must not reach dispatchEvent, which would index the arrays with it.
        return -1;
    }

    /**
     * Registers one handler object in every slot whose listener interface it implements. The tests
     * are independent ifs, not else-ifs. A handler implementing OverlayIntensityListener and
     * OverlayPositionDeferredListener therefore lands in handlers[48] and deferredHandlers[49].
     * Each register call runs init again, so that handler is initialised twice.
     */
    protected void routeEvent(StateListener handler) {
        // Branches come in pairs for each slot. The plain interface goes to handlers[i], and the
        // Deferred interface goes to deferredHandlers[i] with the same i. That index must match
        // the slot the constructor built with that interface's EVENT_SOURCE.
        if (handler instanceof AssetConfigConfigDirtyListener) {
            handlers[0].register(handler);
        }
        if (handler instanceof AssetConfigConfigDirtyDeferredListener) {
            deferredHandlers[0].register(handler);
        }
        if (handler instanceof AssetConfigStateRevertedListener) {
            handlers[1].register(handler);
        }
        if (handler instanceof AssetConfigStateRevertedDeferredListener) {
            deferredHandlers[1].register(handler);
        }
        // The ColorPipetteState branches cover slots 2 to 5, in the same order the constructor
        // assigned them, starting with StateReverted.
        if (handler instanceof ColorPipetteStateRevertedListener) {
            handlers[2].register(handler);
        }
        if (handler instanceof ColorPipetteStateRevertedDeferredListener) {
            deferredHandlers[2].register(handler);
        }
        if (handler instanceof ColorPipettePositionListener) {
            handlers[3].register(handler);
        }
        if (handler instanceof ColorPipettePositionDeferredListener) {
            deferredHandlers[3].register(handler);
        }
        if (handler instanceof ColorPipetteColorListener) {
            handlers[4].register(handler);
        }
        if (handler instanceof ColorPipetteColorDeferredListener) {
            deferredHandlers[4].register(handler);
        }
        if (handler instanceof ColorPipetteSmoothColorListener) {
            handlers[5].register(handler);
        }
        if (handler instanceof ColorPipetteSmoothColorDeferredListener) {
            deferredHandlers[5].register(handler);
        }
        // The EditorLoadSettings branches cover slots 6 to 10. A handler implementing only
        // EditorLoadSourceImageDeferredListener is queued for slot 7 but gets no synchronous call
        // from handlers[7].
        if (handler instanceof EditorLoadStateRevertedListener) {
            handlers[6].register(handler);
        }
        if (handler instanceof EditorLoadStateRevertedDeferredListener) {
            deferredHandlers[6].register(handler);
        }
        if (handler instanceof EditorLoadSourceImageListener) {
            handlers[7].register(handler);
        }
        if (handler instanceof EditorLoadSourceImageDeferredListener) {
            deferredHandlers[7].register(handler);
        }
        if (handler instanceof EditorLoadSourceImageInfoListener) {
            handlers[8].register(handler);
        }
        if (handler instanceof EditorLoadSourceImageInfoDeferredListener) {
            deferredHandlers[8].register(handler);
        }
        if (handler instanceof EditorLoadPreviewImageReadyListener) {
            handlers[9].register(handler);
        }
        if (handler instanceof EditorLoadPreviewImageReadyDeferredListener) {
            deferredHandlers[9].register(handler);
        }
        if (handler instanceof EditorLoadImageIsBrokenListener) {
            handlers[10].register(handler);
        }
        if (handler instanceof EditorLoadImageIsBrokenDeferredListener) {
            deferredHandlers[10].register(handler);
        }
        // The EditorSaveSettings branches cover slots 11 to 14, with StateReverted at 14, the end
        // of this group.
        if (handler instanceof EditorSaveOutputPathListener) {
            handlers[11].register(handler);
        }
        if (handler instanceof EditorSaveOutputPathDeferredListener) {
            deferredHandlers[11].register(handler);
        }
        if (handler instanceof EditorSaveJpegQualityListener) {
            handlers[12].register(handler);
        }
        if (handler instanceof EditorSaveJpegQualityDeferredListener) {
            deferredHandlers[12].register(handler);
        }
        if (handler instanceof EditorSaveChangeSizeListener) {
            handlers[13].register(handler);
        }
        if (handler instanceof EditorSaveChangeSizeDeferredListener) {
            deferredHandlers[13].register(handler);
        }
        if (handler instanceof EditorSaveStateRevertedListener) {
            handlers[14].register(handler);
        }
        if (handler instanceof EditorSaveStateRevertedDeferredListener) {
            deferredHandlers[14].register(handler);
        }
        // The EditorShowState branches cover slots 15 to 29. EditorShowChangeSizeListener maps to
        // 15, while EditorSaveChangeSizeListener above maps to 13, so the two size events reach
        // different listeners.
        if (handler instanceof EditorShowChangeSizeListener) {
            handlers[15].register(handler);
        }
        if (handler instanceof EditorShowChangeSizeDeferredListener) {
            deferredHandlers[15].register(handler);
        }
        if (handler instanceof EditorShowImageRectListener) {
            handlers[16].register(handler);
        }
        if (handler instanceof EditorShowImageRectDeferredListener) {
            deferredHandlers[16].register(handler);
        }
        if (handler instanceof EditorShowEditModeListener) {
            handlers[17].register(handler);
        }
        if (handler instanceof EditorShowEditModeDeferredListener) {
            deferredHandlers[17].register(handler);
        }
        if (handler instanceof EditorShowIsReadyListener) {
            handlers[18].register(handler);
        }
        if (handler instanceof EditorShowIsReadyDeferredListener) {
            deferredHandlers[18].register(handler);
        }
        if (handler instanceof EditorShowCanvasModeListener) {
            handlers[19].register(handler);
        }
        if (handler instanceof EditorShowCanvasModeDeferredListener) {
            deferredHandlers[19].register(handler);
        }
        if (handler instanceof EditorShowStageOverlapListener) {
            handlers[20].register(handler);
        }
        if (handler instanceof EditorShowStageOverlapDeferredListener) {
            deferredHandlers[20].register(handler);
        }
        if (handler instanceof EditorShowPreviewIsReadyListener) {
            handlers[21].register(handler);
        }
        if (handler instanceof EditorShowPreviewIsReadyDeferredListener) {
            deferredHandlers[21].register(handler);
        }
        if (handler instanceof EditorShowTransformationListener) {
            handlers[22].register(handler);
        }
        if (handler instanceof EditorShowTransformationDeferredListener) {
            deferredHandlers[22].register(handler);
        }
        if (handler instanceof EditorShowUiOverlayInvalidListener) {
            handlers[23].register(handler);
        }
        if (handler instanceof EditorShowUiOverlayInvalidDeferredListener) {
            deferredHandlers[23].register(handler);
        }
        if (handler instanceof EditorShowLayerDoubleTappedListener) {
            handlers[24].register(handler);
        }
        if (handler instanceof EditorShowLayerDoubleTappedDeferredListener) {
            deferredHandlers[24].register(handler);
        }
        if (handler instanceof EditorShowPreviewDirtyListener) {
            handlers[25].register(handler);
        }
        if (handler instanceof EditorShowPreviewDirtyDeferredListener) {
            deferredHandlers[25].register(handler);
        }
        if (handler instanceof EditorShowPreviewRenderedListener) {
            handlers[26].register(handler);
        }
        if (handler instanceof EditorShowPreviewRenderedDeferredListener) {
            deferredHandlers[26].register(handler);
        }
        if (handler instanceof EditorShowLayerTouchStartListener) {
            handlers[27].register(handler);
        }
        if (handler instanceof EditorShowLayerTouchStartDeferredListener) {
            deferredHandlers[27].register(handler);
        }
        if (handler instanceof EditorShowLayerTouchEndListener) {
            handlers[28].register(handler);
        }
        if (handler instanceof EditorShowLayerTouchEndDeferredListener) {
            deferredHandlers[28].register(handler);
        }
        if (handler instanceof EditorShowStateRevertedListener) {
            handlers[29].register(handler);
        }
        if (handler instanceof EditorShowStateRevertedDeferredListener) {
            deferredHandlers[29].register(handler);
        }
        // The HistoryState branches cover slots 30 to 35. Here the interface names drop the
        // "State" part of the state class name, for example HistoryUndoListener for
        // "HistoryState_UNDO".
        if (handler instanceof HistoryUndoListener) {
            handlers[30].register(handler);
        }
        if (handler instanceof HistoryUndoDeferredListener) {
            deferredHandlers[30].register(handler);
        }
        if (handler instanceof HistoryRedoListener) {
            handlers[31].register(handler);
        }
        if (handler instanceof HistoryRedoDeferredListener) {
            deferredHandlers[31].register(handler);
        }
        if (handler instanceof HistoryLevelListCreatedListener) {
            handlers[32].register(handler);
        }
        if (handler instanceof HistoryLevelListCreatedDeferredListener) {
            deferredHandlers[32].register(handler);
        }
        if (handler instanceof HistoryCurrentStateUpdatedListener) {
            handlers[33].register(handler);
        }
        if (handler instanceof HistoryCurrentStateUpdatedDeferredListener) {
            deferredHandlers[33].register(handler);
        }
        if (handler instanceof HistoryCreatedListener) {
            handlers[34].register(handler);
        }
        if (handler instanceof HistoryCreatedDeferredListener) {
            deferredHandlers[34].register(handler);
        }
        if (handler instanceof HistoryStateRevertedListener) {
            handlers[35].register(handler);
        }
        if (handler instanceof HistoryStateRevertedDeferredListener) {
            deferredHandlers[35].register(handler);
        }
        // The LayerListSettings branches cover slots 36 to 44. The interfaces are named LayerList
        // followed by the event name, so LayerListLayerListListener serves slot 38,
        // "LayerListSettings_LAYER_LIST".
        if (handler instanceof LayerListStateRevertedListener) {
            handlers[36].register(handler);
        }
        if (handler instanceof LayerListStateRevertedDeferredListener) {
            deferredHandlers[36].register(handler);
        }
        if (handler instanceof LayerListAddLayerListener) {
            handlers[37].register(handler);
        }
        if (handler instanceof LayerListAddLayerDeferredListener) {
            deferredHandlers[37].register(handler);
        }
        if (handler instanceof LayerListLayerListListener) {
            handlers[38].register(handler);
        }
        if (handler instanceof LayerListLayerListDeferredListener) {
            deferredHandlers[38].register(handler);
        }
        if (handler instanceof LayerListRemoveLayerListener) {
            handlers[39].register(handler);
        }
        if (handler instanceof LayerListRemoveLayerDeferredListener) {
            deferredHandlers[39].register(handler);
        }
        if (handler instanceof LayerListActiveLayerListener) {
            handlers[40].register(handler);
        }
        if (handler instanceof LayerListActiveLayerDeferredListener) {
            deferredHandlers[40].register(handler);
        }
        if (handler instanceof LayerListSelectedLayerListener) {
            handlers[41].register(handler);
        }
        if (handler instanceof LayerListSelectedLayerDeferredListener) {
            deferredHandlers[41].register(handler);
        }
        if (handler instanceof LayerListBackgroundColorListener) {
            handlers[42].register(handler);
        }
        if (handler instanceof LayerListBackgroundColorDeferredListener) {
            deferredHandlers[42].register(handler);
        }
        if (handler instanceof LayerListBringToFrontListener) {
            handlers[43].register(handler);
        }
        if (handler instanceof LayerListBringToFrontDeferredListener) {
            deferredHandlers[43].register(handler);
        }
        if (handler instanceof LayerListPreviewDirtyListener) {
            handlers[44].register(handler);
        }
        if (handler instanceof LayerListPreviewDirtyDeferredListener) {
            deferredHandlers[44].register(handler);
        }
        // The OverlaySettings branches cover slots 45 to 50. The interface prefix is "Overlay",
        // not "OverlaySettings".
        if (handler instanceof OverlayStateRevertedListener) {
            handlers[45].register(handler);
        }
        if (handler instanceof OverlayStateRevertedDeferredListener) {
            deferredHandlers[45].register(handler);
        }
        if (handler instanceof OverlayBackdropListener) {
            handlers[46].register(handler);
        }
        if (handler instanceof OverlayBackdropDeferredListener) {
            deferredHandlers[46].register(handler);
        }
        if (handler instanceof OverlayBlendModeListener) {
            handlers[47].register(handler);
        }
        if (handler instanceof OverlayBlendModeDeferredListener) {
            deferredHandlers[47].register(handler);
        }
        if (handler instanceof OverlayIntensityListener) {
            handlers[48].register(handler);
        }
        if (handler instanceof OverlayIntensityDeferredListener) {
            deferredHandlers[48].register(handler);
        }
        if (handler instanceof OverlayPositionListener) {
            handlers[49].register(handler);
        }
        if (handler instanceof OverlayPositionDeferredListener) {
            deferredHandlers[49].register(handler);
        }
        if (handler instanceof OverlayPlacementInvalidListener) {
            handlers[50].register(handler);
        }
        if (handler instanceof OverlayPlacementInvalidDeferredListener) {
            deferredHandlers[50].register(handler);
        }
        // The ProgressState branches cover slots 51 to 56, using the "Progress" interface prefix.
        if (handler instanceof ProgressPreviewBusyListener) {
            handlers[51].register(handler);
        }
        if (handler instanceof ProgressPreviewBusyDeferredListener) {
            deferredHandlers[51].register(handler);
        }
        if (handler instanceof ProgressPreviewIdleListener) {
            handlers[52].register(handler);
        }
        if (handler instanceof ProgressPreviewIdleDeferredListener) {
            deferredHandlers[52].register(handler);
        }
        if (handler instanceof ProgressExportStartListener) {
            handlers[53].register(handler);
        }
        if (handler instanceof ProgressExportStartDeferredListener) {
            deferredHandlers[53].register(handler);
        }
        if (handler instanceof ProgressExportFinishListener) {
            handlers[54].register(handler);
        }
        if (handler instanceof ProgressExportFinishDeferredListener) {
            deferredHandlers[54].register(handler);
        }
        if (handler instanceof ProgressExportProgressListener) {
            handlers[55].register(handler);
        }
        if (handler instanceof ProgressExportProgressDeferredListener) {
            deferredHandlers[55].register(handler);
        }
        if (handler instanceof ProgressStateRevertedListener) {
            handlers[56].register(handler);
        }
        if (handler instanceof ProgressStateRevertedDeferredListener) {
            deferredHandlers[56].register(handler);
        }
        // The TransformSettings branches cover slots 57 to 64. TransformCropRectTranslateListener
        // goes to 64, not to 59, which belongs to TransformCropRectListener.
        if (handler instanceof TransformStateRevertedListener) {
            handlers[57].register(handler);
        }
        if (handler instanceof TransformStateRevertedDeferredListener) {
            deferredHandlers[57].register(handler);
        }
        if (handler instanceof TransformAspectListener) {
            handlers[58].register(handler);
        }
        if (handler instanceof TransformAspectDeferredListener) {
            deferredHandlers[58].register(handler);
        }
        if (handler instanceof TransformCropRectListener) {
            handlers[59].register(handler);
        }
        if (handler instanceof TransformCropRectDeferredListener) {
            deferredHandlers[59].register(handler);
        }
        if (handler instanceof TransformRotationListener) {
            handlers[60].register(handler);
        }
        if (handler instanceof TransformRotationDeferredListener) {
            deferredHandlers[60].register(handler);
        }
        if (handler instanceof TransformOrientationListener) {
            handlers[61].register(handler);
        }
        if (handler instanceof TransformOrientationDeferredListener) {
            deferredHandlers[61].register(handler);
        }
        if (handler instanceof TransformOrientationOffsetListener) {
            handlers[62].register(handler);
        }
        if (handler instanceof TransformOrientationOffsetDeferredListener) {
            deferredHandlers[62].register(handler);
        }
        if (handler instanceof TransformHorizontalFlipListener) {
            handlers[63].register(handler);
        }
        if (handler instanceof TransformHorizontalFlipDeferredListener) {
            deferredHandlers[63].register(handler);
        }
        if (handler instanceof TransformCropRectTranslateListener) {
            handlers[64].register(handler);
        }
        if (handler instanceof TransformCropRectTranslateDeferredListener) {
            deferredHandlers[64].register(handler);
        }
        // The UiConfigOverlay and UiConfigTheme branches cover slots 65 to 68, two per class.
        if (handler instanceof UiConfigOverlayConfigDirtyListener) {
            handlers[65].register(handler);
        }
        if (handler instanceof UiConfigOverlayConfigDirtyDeferredListener) {
            deferredHandlers[65].register(handler);
        }
        if (handler instanceof UiConfigOverlayStateRevertedListener) {
            handlers[66].register(handler);
        }
        if (handler instanceof UiConfigOverlayStateRevertedDeferredListener) {
            deferredHandlers[66].register(handler);
        }
        if (handler instanceof UiConfigThemeConfigDirtyListener) {
            handlers[67].register(handler);
        }
        if (handler instanceof UiConfigThemeConfigDirtyDeferredListener) {
            deferredHandlers[67].register(handler);
        }
        if (handler instanceof UiConfigThemeStateRevertedListener) {
            handlers[68].register(handler);
        }
        if (handler instanceof UiConfigThemeStateRevertedDeferredListener) {
            deferredHandlers[68].register(handler);
        }
        // The UiState branches cover slots 69 and 70. UiStateStateRevertedListener goes to 70,
        // while UiStateMenuStateRevertedListener further down goes to 83.
        if (handler instanceof UiStateToolModeListener) {
            handlers[69].register(handler);
        }
        if (handler instanceof UiStateToolModeDeferredListener) {
            deferredHandlers[69].register(handler);
        }
        if (handler instanceof UiStateStateRevertedListener) {
            handlers[70].register(handler);
        }
        if (handler instanceof UiStateStateRevertedDeferredListener) {
            deferredHandlers[70].register(handler);
        }
        // The UiStateMenu branches cover slots 71 to 83, the last group. A handler implementing
        // none of the interfaces tested in this method is cached by bind but never dispatched to.
        if (handler instanceof UiStateMenuAcceptAndLeaveListener) {
            handlers[71].register(handler);
        }
        if (handler instanceof UiStateMenuAcceptAndLeaveDeferredListener) {
            deferredHandlers[71].register(handler);
        }
        if (handler instanceof UiStateMenuCancelAndLeaveListener) {
            handlers[72].register(handler);
        }
        if (handler instanceof UiStateMenuCancelAndLeaveDeferredListener) {
            deferredHandlers[72].register(handler);
        }
        if (handler instanceof UiStateMenuToolStackChangedListener) {
            handlers[73].register(handler);
        }
        if (handler instanceof UiStateMenuToolStackChangedDeferredListener) {
            deferredHandlers[73].register(handler);
        }
        if (handler instanceof UiStateMenuEnterGroundListener) {
            handlers[74].register(handler);
        }
        if (handler instanceof UiStateMenuEnterGroundDeferredListener) {
            deferredHandlers[74].register(handler);
        }
        if (handler instanceof UiStateMenuEnterToolListener) {
            handlers[75].register(handler);
        }
        if (handler instanceof UiStateMenuEnterToolDeferredListener) {
            deferredHandlers[75].register(handler);
        }
        if (handler instanceof UiStateMenuLeaveToolListener) {
            handlers[76].register(handler);
        }
        if (handler instanceof UiStateMenuLeaveToolDeferredListener) {
            deferredHandlers[76].register(handler);
        }
        if (handler instanceof UiStateMenuLeaveAndRevertToolListener) {
            handlers[77].register(handler);
        }
        if (handler instanceof UiStateMenuLeaveAndRevertToolDeferredListener) {
            deferredHandlers[77].register(handler);
        }
        if (handler instanceof UiStateMenuAcceptClickedListener) {
            handlers[78].register(handler);
        }
        if (handler instanceof UiStateMenuAcceptClickedDeferredListener) {
            deferredHandlers[78].register(handler);
        }
        if (handler instanceof UiStateMenuCancelClickedListener) {
            handlers[79].register(handler);
        }
        if (handler instanceof UiStateMenuCancelClickedDeferredListener) {
            deferredHandlers[79].register(handler);
        }
        if (handler instanceof UiStateMenuCloseClickedListener) {
            handlers[80].register(handler);
        }
        if (handler instanceof UiStateMenuCloseClickedDeferredListener) {
            deferredHandlers[80].register(handler);
        }
        if (handler instanceof UiStateMenuSaveClickedListener) {
            handlers[81].register(handler);
        }
        if (handler instanceof UiStateMenuSaveClickedDeferredListener) {
            deferredHandlers[81].register(handler);
        }
        if (handler instanceof UiStateMenuRefreshPanelListener) {
            handlers[82].register(handler);
        }
        if (handler instanceof UiStateMenuRefreshPanelDeferredListener) {
            deferredHandlers[82].register(handler);
        }
        if (handler instanceof UiStateMenuStateRevertedListener) {
            handlers[83].register(handler);
        }
        if (handler instanceof UiStateMenuStateRevertedDeferredListener) {
            deferredHandlers[83].register(handler);
        }
    }

    /**
     * Creates the three binders in this order, passing each the registry, and keeps no reference
     * to any of them.
     */
    @Override
    public void registerBinders(StateBinderRegistry registry) {
        new OverlayStateBinder(registry);
        new UiStateBinder(registry);
        new OverlayUiStateBinder(registry);
    }

    /**
     * Holds the listeners for one slot and, on flush, dispatches to all of them synchronously.
     * DeferredEventHandler extends this class and reuses its lock, processor and pending list.
     */
    protected static class PendingEventHandler {

        /**
         * A per-slot lock that keeps register from changing the pending list while flush iterates
         * it. Because it is a ReentrantLock, a listener that triggers the same slot again on the
         * same thread re-enters flush instead of blocking on itself.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Passed to each listener's init in register.
         */
        protected StateHandler stateHandler;
        /**
         * The EVENT_SOURCE of this slot's listener interface. flush hands every pending listener
         * to its dispatch method.
         */
        protected StateEventSource processor;
        /**
         * The slot's key, the same string used in eventIndices.
         */
        protected String stateKey;
        /**
         * This is the PESDKEvents array itself, assigned by reference, so flags set by
         * dispatchEvent are visible here.
         */
        protected boolean[] dirtyFlags;
        /**
         * Listeners registered into this slot. This class only ever adds to the list and never
         * removes from it.
         */
        protected ListenerList<StateListener> pending;

        public PendingEventHandler(StateHandler stateHandler, boolean[] dirtyFlags, String stateKey, StateEventSource processor) {
            this.stateHandler = stateHandler;
            this.processor = processor;
            this.stateKey = stateKey;
            this.dirtyFlags = dirtyFlags;
            this.pending = new ListenerList<StateListener>() {
            };
        }

        /**
         * init runs before the listener is added under the lock. So a listener already has
         * stateHandler and dirtyFlags by the time any flush can reach it.
         */
        public void register(StateListener stateListener) {
            stateListener.init(stateHandler, dirtyFlags);
            lock.lock();
            pending.add(stateListener);
            lock.unlock();
        }

        /**
         * Calls dispatch for every pending listener on the caller's thread while holding the slot
         * lock. If the list is empty, flush just takes and releases the lock.
         */
        public void flush() {
            lock.lock();
            for (StateListener listener : pending) {
                processor.dispatch(listener);
            }
            lock.unlock();
        }
    }

    /**
     * Coalesces flushes: repeated flush calls before the queued task runs produce one task, and
     * that task dispatches to every pending listener once.
     */
    protected final static class DeferredEventHandler extends PendingEventHandler {

        /**
         * Declared volatile because the task clears it outside the synchronized flush, possibly on
         * whichever thread TaskQueue uses. The next flush check must see that cleared value.
         */
        protected volatile boolean scheduled = false;
        /**
         * One task instance per handler, reused for every enqueue. Its body repeats the base flush
         * loop, so this dispatch path never calls the overridden flush.
         */
        TaskQueue.TaskRunnable flushTask = new TaskQueue.TaskRunnable() {
            @Override
            public void run() {
                // Cleared before dispatching, not after. A flush that arrives while listeners are
                // running then schedules a fresh run instead of being absorbed by the one in
                // progress.
                scheduled = false;
                // This is the same lock register uses, so listeners registered after the task was
                // queued but before it runs are included in its dispatch.
                lock.lock();
                for (StateListener listener : pending) {
                    processor.dispatch(listener);
                }
                lock.unlock();
            }
        };

        /**
         * Keeps every field of the base class; only flush behaves differently.
         */
        public DeferredEventHandler(StateHandler stateHandler, boolean[] dirtyFlags, String stateKey, StateEventSource processor) {
            super(stateHandler, dirtyFlags, stateKey, processor);
        }

        // Schedules at most one pending dispatch until the queued task has run
        @Override
        public synchronized void flush() {
            // Because flush is synchronized, two threads cannot both read false and enqueue twice.
            // A second dispatchEvent on the same slot before the task runs returns here without
            // scheduling anything.
            if (scheduled) {
                return;
            }
            scheduled = true;
            // Dispatch happens later, when TaskQueue runs flushTask, not inside this call.
            // dispatchEvent therefore returns before any deferred listener has run.
            TaskQueue.enqueue(flushTask);
        }

    }
}
