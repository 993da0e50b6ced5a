/*
 * Routes state-change notifications by numeric key. The StateHandler constructor gives each of 81
 * string keys an index. For every index it builds an immediate ListenerGroup and a
 * DeferredListenerGroup, and all of them share one dirty-flag array. dispatchImmediate maps an
 * event object's class to a listener class through FilterListenerMap, creates and caches that
 * listener on first use, and has routeToListeners register it in every group whose listener
 * interface it implements. markDirty(key) sets that key's flag, runs the key's immediate group on
 * the calling thread and coalesces flushes of its deferred group into one task posted to
 * TaskQueue. getKeyForClass maps a state class to the first index of its key block, and one lock
 * guards the listener cache for both dispatch methods.
 */
package ly.img.android.pesdk.ui.filter;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.listeners.ListenerRegistry;
import ly.img.android.listeners.AssetConfigConfigDirtyListener;
import ly.img.android.listeners.AssetConfigConfigDirtyDeferredListener;
import ly.img.android.listeners.AssetConfigStateRevertedListener;
import ly.img.android.listeners.AssetConfigStateRevertedDeferredListener;
import ly.img.android.listeners.ColorPipetteColorListener;
import ly.img.android.listeners.ColorPipetteColorDeferredListener;
import ly.img.android.listeners.ColorPipettePositionListener;
import ly.img.android.listeners.ColorPipettePositionDeferredListener;
import ly.img.android.listeners.ColorPipetteSmoothColorListener;
import ly.img.android.listeners.ColorPipetteSmoothColorDeferredListener;
import ly.img.android.listeners.ColorPipetteStateRevertedListener;
import ly.img.android.listeners.ColorPipetteStateRevertedDeferredListener;
import ly.img.android.listeners.EditorLoadImageIsBrokenListener;
import ly.img.android.listeners.EditorLoadImageIsBrokenDeferredListener;
import ly.img.android.listeners.EditorLoadPreviewImageReadyListener;
import ly.img.android.listeners.EditorLoadPreviewImageReadyDeferredListener;
import ly.img.android.listeners.EditorLoadSourceImageListener;
import ly.img.android.listeners.EditorLoadSourceImageInfoListener;
import ly.img.android.listeners.EditorLoadSourceImageInfoDeferredListener;
import ly.img.android.listeners.EditorLoadSourceImageDeferredListener;
import ly.img.android.listeners.EditorLoadStateRevertedListener;
import ly.img.android.listeners.EditorLoadStateRevertedDeferredListener;
import ly.img.android.listeners.EditorSaveChangeSizeListener;
import ly.img.android.listeners.EditorSaveChangeSizeDeferredListener;
import ly.img.android.listeners.EditorSaveJpegQualityListener;
import ly.img.android.listeners.EditorSaveJpegQualityDeferredListener;
import ly.img.android.listeners.EditorSaveOutputPathListener;
import ly.img.android.listeners.EditorSaveOutputPathDeferredListener;
import ly.img.android.listeners.EditorSaveStateRevertedListener;
import ly.img.android.listeners.EditorSaveStateRevertedDeferredListener;
import ly.img.android.listeners.EditorShowCanvasModeListener;
import ly.img.android.listeners.EditorShowCanvasModeDeferredListener;
import ly.img.android.listeners.EditorShowChangeSizeListener;
import ly.img.android.listeners.EditorShowChangeSizeDeferredListener;
import ly.img.android.listeners.EditorShowEditModeListener;
import ly.img.android.listeners.EditorShowEditModeDeferredListener;
import ly.img.android.listeners.EditorShowImageRectListener;
import ly.img.android.listeners.EditorShowImageRectDeferredListener;
import ly.img.android.listeners.EditorShowIsReadyListener;
import ly.img.android.listeners.EditorShowIsReadyDeferredListener;
import ly.img.android.listeners.EditorShowLayerDoubleTappedListener;
import ly.img.android.listeners.EditorShowLayerDoubleTappedDeferredListener;
import ly.img.android.listeners.EditorShowLayerTouchEndListener;
import ly.img.android.listeners.EditorShowLayerTouchEndDeferredListener;
import ly.img.android.listeners.EditorShowLayerTouchStartListener;
import ly.img.android.listeners.EditorShowLayerTouchStartDeferredListener;
import ly.img.android.listeners.EditorShowPreviewDirtyListener;
import ly.img.android.listeners.EditorShowPreviewDirtyDeferredListener;
import ly.img.android.listeners.EditorShowPreviewIsReadyListener;
import ly.img.android.listeners.EditorShowPreviewIsReadyDeferredListener;
import ly.img.android.listeners.EditorShowPreviewRenderedListener;
import ly.img.android.listeners.EditorShowPreviewRenderedDeferredListener;
import ly.img.android.listeners.EditorShowStageOverlapListener;
import ly.img.android.listeners.EditorShowStageOverlapDeferredListener;
import ly.img.android.listeners.EditorShowStateRevertedListener;
import ly.img.android.listeners.EditorShowStateRevertedDeferredListener;
import ly.img.android.listeners.EditorShowTransformationListener;
import ly.img.android.listeners.EditorShowTransformationDeferredListener;
import ly.img.android.listeners.EditorShowUiOverlayInvalidListener;
import ly.img.android.listeners.EditorShowUiOverlayInvalidDeferredListener;
import ly.img.android.listeners.FilterSettingsFilterListener;
import ly.img.android.listeners.FilterSettingsFilterDeferredListener;
import ly.img.android.listeners.FilterSettingsIntensityListener;
import ly.img.android.listeners.FilterSettingsIntensityDeferredListener;
import ly.img.android.listeners.FilterSettingsStateRevertedListener;
import ly.img.android.listeners.FilterSettingsStateRevertedDeferredListener;
import ly.img.android.listeners.HistoryCurrentStateUpdatedListener;
import ly.img.android.listeners.HistoryCurrentStateUpdatedDeferredListener;
import ly.img.android.listeners.HistoryCreatedListener;
import ly.img.android.listeners.HistoryCreatedDeferredListener;
import ly.img.android.listeners.HistoryLevelListCreatedListener;
import ly.img.android.listeners.HistoryLevelListCreatedDeferredListener;
import ly.img.android.listeners.HistoryRedoListener;
import ly.img.android.listeners.HistoryRedoDeferredListener;
import ly.img.android.listeners.HistoryStateRevertedListener;
import ly.img.android.listeners.HistoryStateRevertedDeferredListener;
import ly.img.android.listeners.HistoryUndoListener;
import ly.img.android.listeners.HistoryUndoDeferredListener;
import ly.img.android.listeners.LayerListActiveLayerListener;
import ly.img.android.listeners.LayerListActiveLayerDeferredListener;
import ly.img.android.listeners.LayerListAddLayerListener;
import ly.img.android.listeners.LayerListAddLayerDeferredListener;
import ly.img.android.listeners.LayerListBackgroundColorListener;
import ly.img.android.listeners.LayerListBackgroundColorDeferredListener;
import ly.img.android.listeners.LayerListBringToFrontListener;
import ly.img.android.listeners.LayerListBringToFrontDeferredListener;
import ly.img.android.listeners.LayerListLayerListListener;
import ly.img.android.listeners.LayerListLayerListDeferredListener;
import ly.img.android.listeners.LayerListPreviewDirtyListener;
import ly.img.android.listeners.LayerListPreviewDirtyDeferredListener;
import ly.img.android.listeners.LayerListRemoveLayerListener;
import ly.img.android.listeners.LayerListRemoveLayerDeferredListener;
import ly.img.android.listeners.LayerListSelectedLayerListener;
import ly.img.android.listeners.LayerListSelectedLayerDeferredListener;
import ly.img.android.listeners.LayerListStateRevertedListener;
import ly.img.android.listeners.LayerListStateRevertedDeferredListener;
import ly.img.android.listeners.ProgressExportFinishListener;
import ly.img.android.listeners.ProgressExportFinishDeferredListener;
import ly.img.android.listeners.ProgressExportProgressListener;
import ly.img.android.listeners.ProgressExportProgressDeferredListener;
import ly.img.android.listeners.ProgressExportStartListener;
import ly.img.android.listeners.ProgressExportStartDeferredListener;
import ly.img.android.listeners.ProgressPreviewBusyListener;
import ly.img.android.listeners.ProgressPreviewBusyDeferredListener;
import ly.img.android.listeners.ProgressPreviewIdleListener;
import ly.img.android.listeners.ProgressPreviewIdleDeferredListener;
import ly.img.android.listeners.ProgressStateRevertedListener;
import ly.img.android.listeners.ProgressStateRevertedDeferredListener;
import ly.img.android.listeners.TransformAspectListener;
import ly.img.android.listeners.TransformAspectDeferredListener;
import ly.img.android.listeners.TransformCropRectListener;
import ly.img.android.listeners.TransformCropRectDeferredListener;
import ly.img.android.listeners.TransformCropRectTranslateListener;
import ly.img.android.listeners.TransformCropRectTranslateDeferredListener;
import ly.img.android.listeners.TransformHorizontalFlipListener;
import ly.img.android.listeners.TransformHorizontalFlipDeferredListener;
import ly.img.android.listeners.TransformOrientationListener;
import ly.img.android.listeners.TransformOrientationDeferredListener;
import ly.img.android.listeners.TransformOrientationOffsetListener;
import ly.img.android.listeners.TransformOrientationOffsetDeferredListener;
import ly.img.android.listeners.TransformRotationListener;
import ly.img.android.listeners.TransformRotationDeferredListener;
import ly.img.android.listeners.TransformStateRevertedListener;
import ly.img.android.listeners.TransformStateRevertedDeferredListener;
import ly.img.android.listeners.UiConfigFilterConfigDirtyListener;
import ly.img.android.listeners.UiConfigFilterConfigDirtyDeferredListener;
import ly.img.android.listeners.UiConfigFilterStateRevertedListener;
import ly.img.android.listeners.UiConfigFilterStateRevertedDeferredListener;
import ly.img.android.listeners.UiConfigThemeConfigDirtyListener;
import ly.img.android.listeners.UiConfigThemeConfigDirtyDeferredListener;
import ly.img.android.listeners.UiConfigThemeStateRevertedListener;
import ly.img.android.listeners.UiConfigThemeStateRevertedDeferredListener;
import ly.img.android.listeners.UiStateMenuAcceptAndLeaveListener;
import ly.img.android.listeners.UiStateMenuAcceptAndLeaveDeferredListener;
import ly.img.android.listeners.UiStateMenuAcceptClickedListener;
import ly.img.android.listeners.UiStateMenuAcceptClickedDeferredListener;
import ly.img.android.listeners.UiStateMenuCancelAndLeaveListener;
import ly.img.android.listeners.UiStateMenuCancelAndLeaveDeferredListener;
import ly.img.android.listeners.UiStateMenuCancelClickedListener;
import ly.img.android.listeners.UiStateMenuCancelClickedDeferredListener;
import ly.img.android.listeners.UiStateMenuCloseClickedListener;
import ly.img.android.listeners.UiStateMenuCloseClickedDeferredListener;
import ly.img.android.listeners.UiStateMenuEnterGroundListener;
import ly.img.android.listeners.UiStateMenuEnterGroundDeferredListener;
import ly.img.android.listeners.UiStateMenuEnterToolListener;
import ly.img.android.listeners.UiStateMenuEnterToolDeferredListener;
import ly.img.android.listeners.UiStateMenuLeaveAndRevertToolListener;
import ly.img.android.listeners.UiStateMenuLeaveAndRevertToolDeferredListener;
import ly.img.android.listeners.UiStateMenuLeaveToolListener;
import ly.img.android.listeners.UiStateMenuLeaveToolDeferredListener;
import ly.img.android.listeners.UiStateMenuRefreshPanelListener;
import ly.img.android.listeners.UiStateMenuRefreshPanelDeferredListener;
import ly.img.android.listeners.UiStateMenuSaveClickedListener;
import ly.img.android.listeners.UiStateMenuSaveClickedDeferredListener;
import ly.img.android.listeners.UiStateMenuStateRevertedListener;
import ly.img.android.listeners.UiStateMenuStateRevertedDeferredListener;
import ly.img.android.listeners.UiStateMenuToolStackChangedListener;
import ly.img.android.listeners.UiStateMenuToolStackChangedDeferredListener;
import ly.img.android.listeners.UiStateStateRevertedListener;
import ly.img.android.listeners.UiStateStateRevertedDeferredListener;
import ly.img.android.listeners.UiStateToolModeListener;
import ly.img.android.listeners.UiStateToolModeDeferredListener;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateBindingHelper;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateEventManager;
import ly.img.android.pesdk.backend.model.StateEventSource;
import ly.img.android.pesdk.backend.model.StateListener;
import ly.img.android.pesdk.ui.UiStateBinder;
import ly.img.android.pesdk.ui.filter.FilterListenerMap;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ListenerList;
import ly.img.android.pesdk.utils.TaskQueue;

/**
 * Maps the state event keys to indices and routes listener instances to the
 * immediate and deferred listener group of each key.
 */
public class PESDKEvents implements StateEventManager {
    /**
     * Guards instanceCache. dispatchImmediate holds it across the lookup, creation, routing and
     * caching of a new listener; dispatchDeferred holds it only for one cache read. It is separate
     * from each ListenerGroup's own lock, so routing a new listener takes a group lock while this
     * one is held. The other fields are filled by the StateHandler constructor: indexByKey maps
     * each key string to an index, and dirtyFlags, immediateListeners and deferredListeners are
     * parallel arrays over that same index range.
     */
    protected Lock lock = new ReentrantLock();

    // Maps keys to their index on the related lists.
    public HashMap<String, Integer> indexByKey = new HashMap<String, Integer>();

    // Caches the created listener instances by their class.
    private HashMap<Class<?>, StateListener> instanceCache = new HashMap<Class<?>, StateListener>();

    // Flags that keep track of which events were marked dirty.
    private boolean[] dirtyFlags;

    // Listener groups that are invoked directly when their key is marked dirty.
    private ListenerGroup[] immediateListeners;

    // Listener groups that are invoked through a task posted to the task queue.
    private ListenerGroup[] deferredListeners;

    /**
     * This constructor leaves indexByKey empty and the three arrays null. markDirty and
     * routeToListeners index those arrays, so they need an instance built by the StateHandler
     * constructor. getKeyForClass does not read any field and works on either kind of instance.
     */
    @Keep
    public PESDKEvents() {

    }

    /**
     * Registers the event keys and creates the listener groups of each key.
     *
     * @param stateHandler The state handler passed to the listener groups.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // Initalize listeners and dirty flags
        dirtyFlags = new boolean[81];
        // All three arrays share the length 81, one slot per key index 0 to 80. markDirty indexes
        // them without a range check, so a key outside 0 to 80 throws
        // ArrayIndexOutOfBoundsException. The dirtyFlags array itself, not a copy, is handed to
        // every group and is stored there directly. A flag set by markDirty is therefore visible
        // to each group and to every listener the groups attach.
        immediateListeners = new ListenerGroup[dirtyFlags.length];
        // The deferred slots hold DeferredListenerGroup objects. Their flush posts a task to
        // TaskQueue instead of invoking listeners on the calling thread, which is the only
        // difference from the immediate slot at the same index.
        deferredListeners = new ListenerGroup[dirtyFlags.length];

        // Every key below follows the same three steps: record its index in indexByKey, build the
        // immediate group with the plain listener interface's INSTANCE as event source, and build
        // the deferred group with the Deferred interface's INSTANCE. Indices 0 and 1 form the
        // AssetConfig block, and getKeyForClass returns 0 for that class.
        indexByKey.put("AssetConfig_CONFIG_DIRTY", 0);
        immediateListeners[0] = new ListenerGroup(stateHandler, dirtyFlags,
                "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.INSTANCE);
        deferredListeners[0] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredListener.INSTANCE);
        indexByKey.put("AssetConfig_STATE_REVERTED", 1);
        immediateListeners[1] = new ListenerGroup(stateHandler, dirtyFlags,
                "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.INSTANCE);
        deferredListeners[1] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredListener.INSTANCE);
        // Indices 2 to 5 belong to ColorPipetteState, beginning with its STATE_REVERTED key, so
        // getKeyForClass returns 2. routeToListeners hard-codes the same numbers, for example slot
        // 3 for ColorPipettePositionListener. Moving a key here without the matching change there
        // would flush listeners for the wrong key.
        indexByKey.put("ColorPipetteState_STATE_REVERTED", 2);
        immediateListeners[2] = new ListenerGroup(stateHandler, dirtyFlags,
                "ColorPipetteState_STATE_REVERTED", ColorPipetteStateRevertedListener.INSTANCE);
        deferredListeners[2] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "ColorPipetteState_STATE_REVERTED", ColorPipetteStateRevertedDeferredListener.INSTANCE);
        indexByKey.put("ColorPipetteState_POSITION", 3);
        immediateListeners[3] = new ListenerGroup(stateHandler, dirtyFlags,
                "ColorPipetteState_POSITION", ColorPipettePositionListener.INSTANCE);
        deferredListeners[3] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "ColorPipetteState_POSITION", ColorPipettePositionDeferredListener.INSTANCE);
        indexByKey.put("ColorPipetteState_COLOR", 4);
        immediateListeners[4] = new ListenerGroup(stateHandler, dirtyFlags,
                "ColorPipetteState_COLOR", ColorPipetteColorListener.INSTANCE);
        deferredListeners[4] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "ColorPipetteState_COLOR", ColorPipetteColorDeferredListener.INSTANCE);
        indexByKey.put("ColorPipetteState_SMOOTH_COLOR", 5);
        immediateListeners[5] = new ListenerGroup(stateHandler, dirtyFlags,
                "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorListener.INSTANCE);
        deferredListeners[5] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorDeferredListener.INSTANCE);
        // Indices 6 to 10 belong to EditorLoadSettings, beginning with
        // EditorLoadSettings_STATE_REVERTED at 6, the index getKeyForClass returns for that class.
        indexByKey.put("EditorLoadSettings_STATE_REVERTED", 6);
        immediateListeners[6] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorLoadSettings_STATE_REVERTED", EditorLoadStateRevertedListener.INSTANCE);
        deferredListeners[6] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorLoadSettings_STATE_REVERTED", EditorLoadStateRevertedDeferredListener.INSTANCE);
        indexByKey.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        immediateListeners[7] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageListener.INSTANCE);
        deferredListeners[7] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageDeferredListener.INSTANCE);
        indexByKey.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        immediateListeners[8] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoListener.INSTANCE);
        deferredListeners[8] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoDeferredListener.INSTANCE);
        indexByKey.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        immediateListeners[9] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyListener.INSTANCE);
        deferredListeners[9] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyDeferredListener.INSTANCE);
        indexByKey.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        immediateListeners[10] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageIsBrokenListener.INSTANCE);
        deferredListeners[10] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageIsBrokenDeferredListener.INSTANCE);
        // Indices 11 to 14 belong to EditorSaveSettings. Here the STATE_REVERTED key comes last,
        // at 14, so the block's first index 11 is EditorSaveSettings_OUTPUT_PATH.
        indexByKey.put("EditorSaveSettings_OUTPUT_PATH", 11);
        immediateListeners[11] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathListener.INSTANCE);
        deferredListeners[11] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathDeferredListener.INSTANCE);
        indexByKey.put("EditorSaveSettings_JPEG_QUALITY", 12);
        immediateListeners[12] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityListener.INSTANCE);
        deferredListeners[12] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityDeferredListener.INSTANCE);
        indexByKey.put("EditorSaveSettings_CHANGE_SIZE", 13);
        immediateListeners[13] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeListener.INSTANCE);
        deferredListeners[13] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeDeferredListener.INSTANCE);
        indexByKey.put("EditorSaveSettings_STATE_REVERTED", 14);
        immediateListeners[14] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorSaveSettings_STATE_REVERTED", EditorSaveStateRevertedListener.INSTANCE);
        deferredListeners[14] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorSaveSettings_STATE_REVERTED", EditorSaveStateRevertedDeferredListener.INSTANCE);
        // Indices 15 to 29 are the fifteen EditorShowState keys, the largest block. It starts with
        // EditorShowState_CHANGE_SIZE at 15 and ends with EditorShowState_STATE_REVERTED at 29.
        indexByKey.put("EditorShowState_CHANGE_SIZE", 15);
        immediateListeners[15] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeListener.INSTANCE);
        deferredListeners[15] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_IMAGE_RECT", 16);
        immediateListeners[16] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_IMAGE_RECT", EditorShowImageRectListener.INSTANCE);
        deferredListeners[16] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_IMAGE_RECT", EditorShowImageRectDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_EDIT_MODE", 17);
        immediateListeners[17] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_EDIT_MODE", EditorShowEditModeListener.INSTANCE);
        deferredListeners[17] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_EDIT_MODE", EditorShowEditModeDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_IS_READY", 18);
        immediateListeners[18] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_IS_READY", EditorShowIsReadyListener.INSTANCE);
        deferredListeners[18] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_IS_READY", EditorShowIsReadyDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_CANVAS_MODE", 19);
        immediateListeners[19] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_CANVAS_MODE", EditorShowCanvasModeListener.INSTANCE);
        deferredListeners[19] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_CANVAS_MODE", EditorShowCanvasModeDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_STAGE_OVERLAP", 20);
        immediateListeners[20] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapListener.INSTANCE);
        deferredListeners[20] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_PREVIEW_IS_READY", 21);
        immediateListeners[21] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewIsReadyListener.INSTANCE);
        deferredListeners[21] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewIsReadyDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_TRANSFORMATION", 22);
        immediateListeners[22] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_TRANSFORMATION", EditorShowTransformationListener.INSTANCE);
        deferredListeners[22] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_TRANSFORMATION", EditorShowTransformationDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        immediateListeners[23] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_UI_OVERLAY_INVALID", EditorShowUiOverlayInvalidListener.INSTANCE);
        deferredListeners[23] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_UI_OVERLAY_INVALID", EditorShowUiOverlayInvalidDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        immediateListeners[24] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedListener.INSTANCE);
        deferredListeners[24] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_PREVIEW_DIRTY", 25);
        immediateListeners[25] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyListener.INSTANCE);
        deferredListeners[25] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_PREVIEW_RENDERED", 26);
        immediateListeners[26] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedListener.INSTANCE);
        deferredListeners[26] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_LAYER_TOUCH_START", 27);
        immediateListeners[27] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartListener.INSTANCE);
        deferredListeners[27] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_LAYER_TOUCH_END", 28);
        immediateListeners[28] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndListener.INSTANCE);
        deferredListeners[28] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndDeferredListener.INSTANCE);
        indexByKey.put("EditorShowState_STATE_REVERTED", 29);
        immediateListeners[29] = new ListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_STATE_REVERTED", EditorShowStateRevertedListener.INSTANCE);
        deferredListeners[29] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "EditorShowState_STATE_REVERTED", EditorShowStateRevertedDeferredListener.INSTANCE);
        // Indices 30 to 32 belong to FilterSettings: STATE_REVERTED at 30, then FILTER at 31 and
        // INTENSITY at 32. The flags for these three keys sit in the same shared dirtyFlags array
        // as all the others.
        indexByKey.put("FilterSettings_STATE_REVERTED", 30);
        immediateListeners[30] = new ListenerGroup(stateHandler, dirtyFlags,
                "FilterSettings_STATE_REVERTED", FilterSettingsStateRevertedListener.INSTANCE);
        deferredListeners[30] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "FilterSettings_STATE_REVERTED", FilterSettingsStateRevertedDeferredListener.INSTANCE);
        indexByKey.put("FilterSettings_FILTER", 31);
        immediateListeners[31] = new ListenerGroup(stateHandler, dirtyFlags,
                "FilterSettings_FILTER", FilterSettingsFilterListener.INSTANCE);
        deferredListeners[31] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "FilterSettings_FILTER", FilterSettingsFilterDeferredListener.INSTANCE);
        indexByKey.put("FilterSettings_INTENSITY", 32);
        immediateListeners[32] = new ListenerGroup(stateHandler, dirtyFlags,
                "FilterSettings_INTENSITY", FilterSettingsIntensityListener.INSTANCE);
        deferredListeners[32] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "FilterSettings_INTENSITY", FilterSettingsIntensityDeferredListener.INSTANCE);
        // Indices 33 to 38 belong to HistoryState, from HistoryState_UNDO at 33 to
        // HistoryState_STATE_REVERTED at 38.
        indexByKey.put("HistoryState_UNDO", 33);
        immediateListeners[33] = new ListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_UNDO", HistoryUndoListener.INSTANCE);
        deferredListeners[33] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_UNDO", HistoryUndoDeferredListener.INSTANCE);
        indexByKey.put("HistoryState_REDO", 34);
        immediateListeners[34] = new ListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_REDO", HistoryRedoListener.INSTANCE);
        deferredListeners[34] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_REDO", HistoryRedoDeferredListener.INSTANCE);
        indexByKey.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 35);
        immediateListeners[35] = new ListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedListener.INSTANCE);
        deferredListeners[35] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedDeferredListener.INSTANCE);
        indexByKey.put("HistoryState_CURRENT_STATE_UPDATED", 36);
        immediateListeners[36] = new ListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedListener.INSTANCE);
        deferredListeners[36] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedDeferredListener.INSTANCE);
        indexByKey.put("HistoryState_HISTORY_CREATED", 37);
        immediateListeners[37] = new ListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_HISTORY_CREATED", HistoryCreatedListener.INSTANCE);
        deferredListeners[37] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_HISTORY_CREATED", HistoryCreatedDeferredListener.INSTANCE);
        indexByKey.put("HistoryState_STATE_REVERTED", 38);
        immediateListeners[38] = new ListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_STATE_REVERTED", HistoryStateRevertedListener.INSTANCE);
        deferredListeners[38] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "HistoryState_STATE_REVERTED", HistoryStateRevertedDeferredListener.INSTANCE);
        // Indices 39 to 47 belong to LayerListSettings, starting with its STATE_REVERTED key at
        // 39.
        indexByKey.put("LayerListSettings_STATE_REVERTED", 39);
        immediateListeners[39] = new ListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_STATE_REVERTED", LayerListStateRevertedListener.INSTANCE);
        deferredListeners[39] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_STATE_REVERTED", LayerListStateRevertedDeferredListener.INSTANCE);
        indexByKey.put("LayerListSettings_ADD_LAYER", 40);
        immediateListeners[40] = new ListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_ADD_LAYER", LayerListAddLayerListener.INSTANCE);
        deferredListeners[40] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_ADD_LAYER", LayerListAddLayerDeferredListener.INSTANCE);
        indexByKey.put("LayerListSettings_LAYER_LIST", 41);
        immediateListeners[41] = new ListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_LAYER_LIST", LayerListLayerListListener.INSTANCE);
        deferredListeners[41] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_LAYER_LIST", LayerListLayerListDeferredListener.INSTANCE);
        indexByKey.put("LayerListSettings_REMOVE_LAYER", 42);
        immediateListeners[42] = new ListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerListener.INSTANCE);
        deferredListeners[42] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerDeferredListener.INSTANCE);
        indexByKey.put("LayerListSettings_ACTIVE_LAYER", 43);
        immediateListeners[43] = new ListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerListener.INSTANCE);
        deferredListeners[43] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerDeferredListener.INSTANCE);
        indexByKey.put("LayerListSettings_SELECTED_LAYER", 44);
        immediateListeners[44] = new ListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerListener.INSTANCE);
        deferredListeners[44] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerDeferredListener.INSTANCE);
        indexByKey.put("LayerListSettings_BACKGROUND_COLOR", 45);
        immediateListeners[45] = new ListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorListener.INSTANCE);
        deferredListeners[45] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorDeferredListener.INSTANCE);
        indexByKey.put("LayerListSettings_BRING_TO_FRONT", 46);
        immediateListeners[46] = new ListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontListener.INSTANCE);
        deferredListeners[46] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontDeferredListener.INSTANCE);
        indexByKey.put("LayerListSettings_PREVIEW_DIRTY", 47);
        immediateListeners[47] = new ListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyListener.INSTANCE);
        deferredListeners[47] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyDeferredListener.INSTANCE);
        // Indices 48 to 53 belong to ProgressState, from ProgressState_PREVIEW_BUSY at 48 to
        // ProgressState_STATE_REVERTED at 53.
        indexByKey.put("ProgressState_PREVIEW_BUSY", 48);
        immediateListeners[48] = new ListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_PREVIEW_BUSY", ProgressPreviewBusyListener.INSTANCE);
        deferredListeners[48] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_PREVIEW_BUSY", ProgressPreviewBusyDeferredListener.INSTANCE);
        indexByKey.put("ProgressState_PREVIEW_IDLE", 49);
        immediateListeners[49] = new ListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_PREVIEW_IDLE", ProgressPreviewIdleListener.INSTANCE);
        deferredListeners[49] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_PREVIEW_IDLE", ProgressPreviewIdleDeferredListener.INSTANCE);
        indexByKey.put("ProgressState_EXPORT_START", 50);
        immediateListeners[50] = new ListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_EXPORT_START", ProgressExportStartListener.INSTANCE);
        deferredListeners[50] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_EXPORT_START", ProgressExportStartDeferredListener.INSTANCE);
        indexByKey.put("ProgressState_EXPORT_FINISH", 51);
        immediateListeners[51] = new ListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_EXPORT_FINISH", ProgressExportFinishListener.INSTANCE);
        deferredListeners[51] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_EXPORT_FINISH", ProgressExportFinishDeferredListener.INSTANCE);
        indexByKey.put("ProgressState_EXPORT_PROGRESS", 52);
        immediateListeners[52] = new ListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_EXPORT_PROGRESS", ProgressExportProgressListener.INSTANCE);
        deferredListeners[52] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_EXPORT_PROGRESS", ProgressExportProgressDeferredListener.INSTANCE);
        indexByKey.put("ProgressState_STATE_REVERTED", 53);
        immediateListeners[53] = new ListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_STATE_REVERTED", ProgressStateRevertedListener.INSTANCE);
        deferredListeners[53] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "ProgressState_STATE_REVERTED", ProgressStateRevertedDeferredListener.INSTANCE);
        // Indices 54 to 61 belong to TransformSettings, starting with its STATE_REVERTED key at
        // 54.
        indexByKey.put("TransformSettings_STATE_REVERTED", 54);
        immediateListeners[54] = new ListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_STATE_REVERTED", TransformStateRevertedListener.INSTANCE);
        deferredListeners[54] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_STATE_REVERTED", TransformStateRevertedDeferredListener.INSTANCE);
        indexByKey.put("TransformSettings_ASPECT", 55);
        immediateListeners[55] = new ListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_ASPECT", TransformAspectListener.INSTANCE);
        deferredListeners[55] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_ASPECT", TransformAspectDeferredListener.INSTANCE);
        indexByKey.put("TransformSettings_CROP_RECT", 56);
        immediateListeners[56] = new ListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_CROP_RECT", TransformCropRectListener.INSTANCE);
        deferredListeners[56] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_CROP_RECT", TransformCropRectDeferredListener.INSTANCE);
        indexByKey.put("TransformSettings_ROTATION", 57);
        immediateListeners[57] = new ListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_ROTATION", TransformRotationListener.INSTANCE);
        deferredListeners[57] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_ROTATION", TransformRotationDeferredListener.INSTANCE);
        indexByKey.put("TransformSettings_ORIENTATION", 58);
        immediateListeners[58] = new ListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_ORIENTATION", TransformOrientationListener.INSTANCE);
        deferredListeners[58] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_ORIENTATION", TransformOrientationDeferredListener.INSTANCE);
        indexByKey.put("TransformSettings_ORIENTATION_OFFSET", 59);
        immediateListeners[59] = new ListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_ORIENTATION_OFFSET", TransformOrientationOffsetListener.INSTANCE);
        deferredListeners[59] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_ORIENTATION_OFFSET", TransformOrientationOffsetDeferredListener.INSTANCE);
        indexByKey.put("TransformSettings_HORIZONTAL_FLIP", 60);
        immediateListeners[60] = new ListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_HORIZONTAL_FLIP", TransformHorizontalFlipListener.INSTANCE);
        deferredListeners[60] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_HORIZONTAL_FLIP", TransformHorizontalFlipDeferredListener.INSTANCE);
        indexByKey.put("TransformSettings_CROP_RECT_TRANSLATE", 61);
        immediateListeners[61] = new ListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_CROP_RECT_TRANSLATE", TransformCropRectTranslateListener.INSTANCE);
        deferredListeners[61] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "TransformSettings_CROP_RECT_TRANSLATE", TransformCropRectTranslateDeferredListener.INSTANCE);
        // Indices 62 and 63 belong to UiConfigFilter, and 64 and 65 to UiConfigTheme. Each pair
        // holds one CONFIG_DIRTY key and one STATE_REVERTED key.
        indexByKey.put("UiConfigFilter_CONFIG_DIRTY", 62);
        immediateListeners[62] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiConfigFilter_CONFIG_DIRTY", UiConfigFilterConfigDirtyListener.INSTANCE);
        deferredListeners[62] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiConfigFilter_CONFIG_DIRTY", UiConfigFilterConfigDirtyDeferredListener.INSTANCE);
        indexByKey.put("UiConfigFilter_STATE_REVERTED", 63);
        immediateListeners[63] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiConfigFilter_STATE_REVERTED", UiConfigFilterStateRevertedListener.INSTANCE);
        deferredListeners[63] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiConfigFilter_STATE_REVERTED", UiConfigFilterStateRevertedDeferredListener.INSTANCE);
        indexByKey.put("UiConfigTheme_CONFIG_DIRTY", 64);
        immediateListeners[64] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyListener.INSTANCE);
        deferredListeners[64] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyDeferredListener.INSTANCE);
        indexByKey.put("UiConfigTheme_STATE_REVERTED", 65);
        immediateListeners[65] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedListener.INSTANCE);
        deferredListeners[65] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedDeferredListener.INSTANCE);
        // Indices 66 and 67 belong to UiState, and 68 to 80 to UiStateMenu, the last block.
        indexByKey.put("UiState_TOOL_MODE", 66);
        immediateListeners[66] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiState_TOOL_MODE", UiStateToolModeListener.INSTANCE);
        deferredListeners[66] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiState_TOOL_MODE", UiStateToolModeDeferredListener.INSTANCE);
        indexByKey.put("UiState_STATE_REVERTED", 67);
        immediateListeners[67] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiState_STATE_REVERTED", UiStateStateRevertedListener.INSTANCE);
        deferredListeners[67] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiState_STATE_REVERTED", UiStateStateRevertedDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_ACCEPT_AND_LEAVE", 68);
        immediateListeners[68] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveListener.INSTANCE);
        deferredListeners[68] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_CANCEL_AND_LEAVE", 69);
        immediateListeners[69] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveListener.INSTANCE);
        deferredListeners[69] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_TOOL_STACK_CHANGED", 70);
        immediateListeners[70] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedListener.INSTANCE);
        deferredListeners[70] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_ENTER_GROUND", 71);
        immediateListeners[71] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundListener.INSTANCE);
        deferredListeners[71] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_ENTER_TOOL", 72);
        immediateListeners[72] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolListener.INSTANCE);
        deferredListeners[72] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_LEAVE_TOOL", 73);
        immediateListeners[73] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolListener.INSTANCE);
        deferredListeners[73] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 74);
        immediateListeners[74] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolListener.INSTANCE);
        deferredListeners[74] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_ACCEPT_CLICKED", 75);
        immediateListeners[75] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedListener.INSTANCE);
        deferredListeners[75] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_CANCEL_CLICKED", 76);
        immediateListeners[76] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedListener.INSTANCE);
        deferredListeners[76] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_CLOSE_CLICKED", 77);
        immediateListeners[77] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedListener.INSTANCE);
        deferredListeners[77] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_SAVE_CLICKED", 78);
        immediateListeners[78] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedListener.INSTANCE);
        deferredListeners[78] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_REFRESH_PANEL", 79);
        immediateListeners[79] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelListener.INSTANCE);
        deferredListeners[79] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelDeferredListener.INSTANCE);
        indexByKey.put("UiStateMenu_STATE_REVERTED", 80);
        immediateListeners[80] = new ListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedListener.INSTANCE);
        // The last slot filled is 80, so every index of the 81-slot arrays holds a group in an
        // instance built here. The null checks in markDirty therefore skip nothing for such an
        // instance.
        deferredListeners[80] = new DeferredListenerGroup(stateHandler, dirtyFlags,
                "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedDeferredListener.INSTANCE);
    }

    /**
     * Returns the map of event keys to their indices.
     *
     * @return Current map of keys.
     */
    @Override
    public HashMap<String, Integer> getIndexByKey() {
        // Returns the field itself, not a copy, so changes through the returned map change
        // indexByKey. After the StateHandler constructor it holds 81 entries, for example
        // "FilterSettings_INTENSITY" mapped to 32. After the no-arg constructor it is empty.
        return indexByKey;
    }

    /**
     * Hands the object to the listener created for its class. The listener
     * class is looked up along the object's class hierarchy.
     *
     * @param event The object to hand over.
     */
    @Override
    public void dispatchImmediate(Object event) {
        // A null event throws NullPointerException here, before any lock is taken. This fast-path
        // read uses the event's own class as the key, while new entries are stored under the
        // listener class found below. It therefore returns a listener only when that class is
        // itself a cache key; otherwise the locked path runs.
        StateListener listener = instanceCache.get(event.getClass());

        // Slow path: resolve the listener class for the event's class hierarchy, then reuse the
        // cached instance for it or create one.
        if (listener == null) {
            // Held until the new listener is cached or the method returns early. Both early
            // returns below release it first. Because the lock is held throughout, two threads
            // cannot both create and route a listener for the same listener class.
            lock.lock();
            Class searchClass = event.getClass();
            // FilterListenerMap.map is keyed by event class and yields the listener class to use.
            // A direct hit on the runtime class skips the loop entirely.
            Class listenerClass = FilterListenerMap.map.get(searchClass);

            // Search for a listener on the current event class and its parents.
            while (listenerClass == null) {
                // Moves one level up. Example: if only class P is mapped and the event's class C
                // extends P, the first pass sets searchClass to P and finds P's listener class.
                searchClass = searchClass.getSuperclass();
                // Object.class itself is looked up here before the check below ends the walk, so a
                // mapping for Object would catch every unmatched event.
                listenerClass = FilterListenerMap.map.get(searchClass);

                // Ends the walk at the top of the hierarchy, where listenerClass may still be
                // null. The loop condition also ends it as soon as a lookup succeeds.
                if (searchClass == null || searchClass == Object.class) {
                    break;
                }
            }

            // No mapping anywhere in the hierarchy, so the event is dropped without creating or
            // caching a listener. The same walk is repeated on every later dispatch of that class.
            if (listenerClass == null) {
                lock.unlock();
                return;
            }

            // Reuse the listener already created for this listener class.
            listener = instanceCache.get(listenerClass);
            // Several event classes can map to one listener class, so a listener created for one
            // of them is found here for another. The lock is released before handleImmediate so
            // the handler runs without holding it.
            if (listener != null) {
                lock.unlock();
                // The existing instance handles the event on the calling thread. Its group
                // registrations were already done when it was first created.
                listener.handleImmediate(event);
                return;
            }

            // Reflective creation needs an accessible no-argument constructor on the listener
            // class. The two checked exceptions are only printed, which leaves listener null.
            try {
                // newInstance returns Object, so the cast throws ClassCastException if a mapped
                // class does not implement StateListener.
                listener = (StateListener) listenerClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Route the new listener to the correct list
            routeToListeners(listener);

            // Cached under the listener class, after routing and while the lock is still held.
            // Later events of any class mapping to the same listener class reach this one
            // instance, the same one routed into the groups.
            instanceCache.put(listenerClass, listener);
            // Released only after the cache entry exists. A thread waiting on the lock then finds
            // the entry at the cache lookup above instead of creating a second instance.
            lock.unlock();
        }
        // Both the fast path and the newly created listener end here. The event is handled on the
        // calling thread before dispatchImmediate returns.
        listener.handleImmediate(event);
    }

    /**
     * Hands the object to the cached listener of its class, if one exists. The
     * listener class is looked up along the object's class hierarchy.
     *
     * @param event The object to hand over.
     */
    @Override
    public void dispatchDeferred(Object event) {
        // This method never creates a listener. It resolves the class through
        // ListenerRegistry.map, a separate table from FilterListenerMap, and only uses an instance
        // already in instanceCache. A null event throws NullPointerException here.
        Class searchClass = event.getClass();
        // The lookup and the walk below run without the lock, since they touch only the static map
        // and local variables.
        Class listenerClass = ListenerRegistry.map.get(searchClass);

        // Search for a listener on the current event class and its parents.
        while (listenerClass == null) {
            // Same upward walk as in dispatchImmediate, stopping once Object.class has been looked
            // up.
            searchClass = searchClass.getSuperclass();
            listenerClass = ListenerRegistry.map.get(searchClass);

            if (searchClass == null || searchClass == Object.class) {
                break;
            }
        }
        // The lock covers only this read. If no listener class was found, the read uses a null
        // key. No null-keyed entry is ever stored, because dispatchImmediate returns before
        // caching when no class is found, so the read yields null.
        lock.lock();
        StateListener listener = instanceCache.get(listenerClass);
        // Released before the handler runs, so other dispatches are not held up for the handler's
        // duration.
        lock.unlock();
        // An event whose listener has not yet been created and cached by dispatchImmediate is
        // dropped without notice. The deferred path depends on an earlier immediate dispatch
        // having done that.
        if (listener != null) {
            listener.handleDeferred(event);
        }
    }

    /**
     * Sets the dirty flag on the event represented by key and notifies its
     * listener groups.
     *
     * @param key Key to mark dirty.
     */
    @Override
    public void markDirty(int key) {
        // The flag goes into the array shared with every group and attached listener, and nothing
        // in this class clears it. It is set before either group is flushed, so listeners invoked
        // by the flush already see it.
        dirtyFlags[key] = true;
        // Both groups come from the parallel arrays at the same index. Example: key 31 selects the
        // immediate and the deferred group built for FilterSettings_FILTER.
        ListenerGroup immediateGroup = immediateListeners[key];
        ListenerGroup deferredGroup = deferredListeners[key];

        // Notify the immediate and the deferred group of this key.
        if (immediateGroup != null) {
            // Runs every listener registered to the immediate group through its event source on
            // the calling thread, before markDirty returns.
            immediateGroup.flush();
        }
        if (deferredGroup != null) {
            // Runs no listener now. It posts the group's flush task, and repeated calls before
            // that task runs post nothing more. Example: three markDirty(31) calls in a row invoke
            // the immediate group three times, but the deferred group only once, when the queued
            // task runs.
            deferredGroup.flush();
        }
    }

    /**
     * Creates the filter and ui state binders for the given helper.
     *
     * @param bindingHelper The helper used for binding.
     */
    @Override
    public void bind(StateBindingHelper bindingHelper) {
        // The binders are constructed for what their constructors do with the helper, and the new
        // objects are not kept. The filter binder is created before the UI binder.
        new FilterStateBinder(bindingHelper);
        new UiStateBinder(bindingHelper);
    }

    /**
     * Gets the index of the first event key of the state class that the given
     * class is assignable to.
     *
     * @param cls The class to match.
     * @return The index of the class. If the class is not found -1 will be
     * returned.
     */
    @Override
    public int getKeyForClass(Class cls) {
        // Checks run in this fixed order, and the first class that cls is assignable to decides
        // the result, which is the first index of that state's key block. cls may be the state
        // class itself or any subclass. Example: a subclass of AssetConfig returns 0, the index of
        // AssetConfig_CONFIG_DIRTY. A null cls throws NullPointerException from isAssignableFrom.
        if (AssetConfig.class.isAssignableFrom(cls)) {
            return 0;
        }
        // UiConfigTheme is tested second, although its block 64 to 65 comes late in index order.
        // Where a class matches more than one check, the order of checks, not the order of
        // indices, decides the result.
        if (UiConfigTheme.class.isAssignableFrom(cls)) {
            return 64;
        }
        // ColorPipetteState returns 2, its STATE_REVERTED key, the first of indices 2 to 5.
        if (ColorPipetteState.class.isAssignableFrom(cls)) {
            return 2;
        }
        if (EditorLoadSettings.class.isAssignableFrom(cls)) {
            return 6;
        }
        // TransformSettings returns 54, TransformSettings_STATE_REVERTED, the first of its keys 54
        // to 61.
        if (TransformSettings.class.isAssignableFrom(cls)) {
            return 54;
        }
        if (FilterSettings.class.isAssignableFrom(cls)) {
            return 30;
        }
        if (UiState.class.isAssignableFrom(cls)) {
            return 66;
        }
        // EditorShowState returns 15, which is EditorShowState_CHANGE_SIZE. Its STATE_REVERTED key
        // is last in the block, at 29, so the returned index is not always a STATE_REVERTED key.
        if (EditorShowState.class.isAssignableFrom(cls)) {
            return 15;
        }
        // EditorSaveSettings returns 11, EditorSaveSettings_OUTPUT_PATH, the first of 11 to 14.
        if (EditorSaveSettings.class.isAssignableFrom(cls)) {
            return 11;
        }
        if (LayerListSettings.class.isAssignableFrom(cls)) {
            // LayerListSettings returns 39, the first of its nine keys 39 to 47.
            return 39;
        }
        if (ProgressState.class.isAssignableFrom(cls)) {
            // ProgressState returns 48, ProgressState_PREVIEW_BUSY, the first of 48 to 53.
            return 48;
        }
        if (HistoryState.class.isAssignableFrom(cls)) {
            // HistoryState returns 33, HistoryState_UNDO, the first of its six keys 33 to 38.
            return 33;
        }
        if (UiConfigFilter.class.isAssignableFrom(cls)) {
            return 62;
        }
        // UiStateMenu returns 68, the first of its thirteen keys 68 to 80.
        if (UiStateMenu.class.isAssignableFrom(cls)) {
            return 68;
        }
        // No check matched. -1 is not a valid index into the key arrays, so passing it on to
        // markDirty would throw ArrayIndexOutOfBoundsException.
        return -1;
    }

    /**
     * Registers the listener in every group whose listener interface it implements. Each check is
     * a separate if, so a listener implementing FilterSettingsFilterListener and
     * FilterSettingsIntensityDeferredListener lands in immediate group 31 and deferred group 32.
     * Every register call attaches the listener again, so a listener implementing k of these
     * interfaces is attached k times. A null listener fails every instanceof test and is
     * registered nowhere.
     */
    protected void routeToListeners(StateListener listener) {

        // Route instance to the corresponding listeners
        if (listener instanceof AssetConfigConfigDirtyListener)
            immediateListeners[0].register(listener);
        // Deferred interfaces are tested separately from the plain ones, so one listener can sit
        // in both the immediate and the deferred group of the same key.
        if (listener instanceof AssetConfigConfigDirtyDeferredListener)
            deferredListeners[0].register(listener);

        if (listener instanceof AssetConfigStateRevertedListener)
            immediateListeners[1].register(listener);
        if (listener instanceof AssetConfigStateRevertedDeferredListener)
            deferredListeners[1].register(listener);

        // Slots 2 to 5, ColorPipetteState. These numbers must equal those the constructor put into
        // indexByKey for the same keys, or a listener would be flushed for another key's
        // markDirty.
        if (listener instanceof ColorPipetteStateRevertedListener)
            immediateListeners[2].register(listener);
        if (listener instanceof ColorPipetteStateRevertedDeferredListener)
            deferredListeners[2].register(listener);

        if (listener instanceof ColorPipettePositionListener)
            immediateListeners[3].register(listener);
        if (listener instanceof ColorPipettePositionDeferredListener)
            deferredListeners[3].register(listener);

        if (listener instanceof ColorPipetteColorListener)
            immediateListeners[4].register(listener);
        if (listener instanceof ColorPipetteColorDeferredListener)
            deferredListeners[4].register(listener);

        if (listener instanceof ColorPipetteSmoothColorListener)
            immediateListeners[5].register(listener);
        if (listener instanceof ColorPipetteSmoothColorDeferredListener)
            deferredListeners[5].register(listener);

        // Slots 6 to 10, EditorLoadSettings, in the same order as the constructor's block.
        if (listener instanceof EditorLoadStateRevertedListener)
            immediateListeners[6].register(listener);
        if (listener instanceof EditorLoadStateRevertedDeferredListener)
            deferredListeners[6].register(listener);

        if (listener instanceof EditorLoadSourceImageListener)
            immediateListeners[7].register(listener);
        if (listener instanceof EditorLoadSourceImageDeferredListener)
            deferredListeners[7].register(listener);

        if (listener instanceof EditorLoadSourceImageInfoListener)
            immediateListeners[8].register(listener);
        if (listener instanceof EditorLoadSourceImageInfoDeferredListener)
            deferredListeners[8].register(listener);

        if (listener instanceof EditorLoadPreviewImageReadyListener)
            immediateListeners[9].register(listener);
        if (listener instanceof EditorLoadPreviewImageReadyDeferredListener)
            deferredListeners[9].register(listener);

        if (listener instanceof EditorLoadImageIsBrokenListener)
            immediateListeners[10].register(listener);
        if (listener instanceof EditorLoadImageIsBrokenDeferredListener)
            deferredListeners[10].register(listener);

        // Slots 11 to 14, EditorSaveSettings. The STATE_REVERTED interfaces come last here,
        // matching index 14.
        if (listener instanceof EditorSaveOutputPathListener)
            immediateListeners[11].register(listener);
        if (listener instanceof EditorSaveOutputPathDeferredListener)
            deferredListeners[11].register(listener);

        if (listener instanceof EditorSaveJpegQualityListener)
            immediateListeners[12].register(listener);
        if (listener instanceof EditorSaveJpegQualityDeferredListener)
            deferredListeners[12].register(listener);

        if (listener instanceof EditorSaveChangeSizeListener)
            immediateListeners[13].register(listener);
        if (listener instanceof EditorSaveChangeSizeDeferredListener)
            deferredListeners[13].register(listener);

        if (listener instanceof EditorSaveStateRevertedListener)
            immediateListeners[14].register(listener);
        if (listener instanceof EditorSaveStateRevertedDeferredListener)
            deferredListeners[14].register(listener);

        // Slots 15 to 29, the EditorShowState interfaces. Every slot has both an immediate and a
        // deferred test.
        if (listener instanceof EditorShowChangeSizeListener)
            immediateListeners[15].register(listener);
        if (listener instanceof EditorShowChangeSizeDeferredListener)
            deferredListeners[15].register(listener);

        if (listener instanceof EditorShowImageRectListener)
            immediateListeners[16].register(listener);
        if (listener instanceof EditorShowImageRectDeferredListener)
            deferredListeners[16].register(listener);

        if (listener instanceof EditorShowEditModeListener)
            immediateListeners[17].register(listener);
        if (listener instanceof EditorShowEditModeDeferredListener)
            deferredListeners[17].register(listener);

        if (listener instanceof EditorShowIsReadyListener)
            immediateListeners[18].register(listener);
        if (listener instanceof EditorShowIsReadyDeferredListener)
            deferredListeners[18].register(listener);

        if (listener instanceof EditorShowCanvasModeListener)
            immediateListeners[19].register(listener);
        if (listener instanceof EditorShowCanvasModeDeferredListener)
            deferredListeners[19].register(listener);

        if (listener instanceof EditorShowStageOverlapListener)
            immediateListeners[20].register(listener);
        if (listener instanceof EditorShowStageOverlapDeferredListener)
            deferredListeners[20].register(listener);

        if (listener instanceof EditorShowPreviewIsReadyListener)
            immediateListeners[21].register(listener);
        if (listener instanceof EditorShowPreviewIsReadyDeferredListener)
            deferredListeners[21].register(listener);

        if (listener instanceof EditorShowTransformationListener)
            immediateListeners[22].register(listener);
        if (listener instanceof EditorShowTransformationDeferredListener)
            deferredListeners[22].register(listener);

        if (listener instanceof EditorShowUiOverlayInvalidListener)
            immediateListeners[23].register(listener);
        if (listener instanceof EditorShowUiOverlayInvalidDeferredListener)
            deferredListeners[23].register(listener);

        if (listener instanceof EditorShowLayerDoubleTappedListener)
            immediateListeners[24].register(listener);
        if (listener instanceof EditorShowLayerDoubleTappedDeferredListener)
            deferredListeners[24].register(listener);

        if (listener instanceof EditorShowPreviewDirtyListener)
            immediateListeners[25].register(listener);
        if (listener instanceof EditorShowPreviewDirtyDeferredListener)
            deferredListeners[25].register(listener);

        if (listener instanceof EditorShowPreviewRenderedListener)
            immediateListeners[26].register(listener);
        if (listener instanceof EditorShowPreviewRenderedDeferredListener)
            deferredListeners[26].register(listener);

        if (listener instanceof EditorShowLayerTouchStartListener)
            immediateListeners[27].register(listener);
        if (listener instanceof EditorShowLayerTouchStartDeferredListener)
            deferredListeners[27].register(listener);

        if (listener instanceof EditorShowLayerTouchEndListener)
            immediateListeners[28].register(listener);
        if (listener instanceof EditorShowLayerTouchEndDeferredListener)
            deferredListeners[28].register(listener);

        if (listener instanceof EditorShowStateRevertedListener)
            immediateListeners[29].register(listener);
        if (listener instanceof EditorShowStateRevertedDeferredListener)
            deferredListeners[29].register(listener);

        // Slots 30 to 32, FilterSettings: state revert, filter and intensity.
        if (listener instanceof FilterSettingsStateRevertedListener)
            immediateListeners[30].register(listener);
        if (listener instanceof FilterSettingsStateRevertedDeferredListener)
            deferredListeners[30].register(listener);

        if (listener instanceof FilterSettingsFilterListener)
            immediateListeners[31].register(listener);
        if (listener instanceof FilterSettingsFilterDeferredListener)
            deferredListeners[31].register(listener);

        if (listener instanceof FilterSettingsIntensityListener)
            immediateListeners[32].register(listener);
        if (listener instanceof FilterSettingsIntensityDeferredListener)
            deferredListeners[32].register(listener);

        // Slots 33 to 38, HistoryState, from undo to state revert.
        if (listener instanceof HistoryUndoListener)
            immediateListeners[33].register(listener);
        if (listener instanceof HistoryUndoDeferredListener)
            deferredListeners[33].register(listener);

        if (listener instanceof HistoryRedoListener)
            immediateListeners[34].register(listener);
        if (listener instanceof HistoryRedoDeferredListener)
            deferredListeners[34].register(listener);

        if (listener instanceof HistoryLevelListCreatedListener)
            immediateListeners[35].register(listener);
        if (listener instanceof HistoryLevelListCreatedDeferredListener)
            deferredListeners[35].register(listener);

        if (listener instanceof HistoryCurrentStateUpdatedListener)
            immediateListeners[36].register(listener);
        if (listener instanceof HistoryCurrentStateUpdatedDeferredListener)
            deferredListeners[36].register(listener);

        if (listener instanceof HistoryCreatedListener)
            immediateListeners[37].register(listener);
        if (listener instanceof HistoryCreatedDeferredListener)
            deferredListeners[37].register(listener);

        if (listener instanceof HistoryStateRevertedListener)
            immediateListeners[38].register(listener);
        if (listener instanceof HistoryStateRevertedDeferredListener)
            deferredListeners[38].register(listener);

        // Slots 39 to 47, LayerListSettings.
        if (listener instanceof LayerListStateRevertedListener)
            immediateListeners[39].register(listener);
        if (listener instanceof LayerListStateRevertedDeferredListener)
            deferredListeners[39].register(listener);

        if (listener instanceof LayerListAddLayerListener)
            immediateListeners[40].register(listener);
        if (listener instanceof LayerListAddLayerDeferredListener)
            deferredListeners[40].register(listener);

        if (listener instanceof LayerListLayerListListener)
            immediateListeners[41].register(listener);
        if (listener instanceof LayerListLayerListDeferredListener)
            deferredListeners[41].register(listener);

        if (listener instanceof LayerListRemoveLayerListener)
            immediateListeners[42].register(listener);
        if (listener instanceof LayerListRemoveLayerDeferredListener)
            deferredListeners[42].register(listener);

        if (listener instanceof LayerListActiveLayerListener)
            immediateListeners[43].register(listener);
        if (listener instanceof LayerListActiveLayerDeferredListener)
            deferredListeners[43].register(listener);

        if (listener instanceof LayerListSelectedLayerListener)
            immediateListeners[44].register(listener);
        if (listener instanceof LayerListSelectedLayerDeferredListener)
            deferredListeners[44].register(listener);

        if (listener instanceof LayerListBackgroundColorListener)
            immediateListeners[45].register(listener);
        if (listener instanceof LayerListBackgroundColorDeferredListener)
            deferredListeners[45].register(listener);

        if (listener instanceof LayerListBringToFrontListener)
            immediateListeners[46].register(listener);
        if (listener instanceof LayerListBringToFrontDeferredListener)
            deferredListeners[46].register(listener);

        if (listener instanceof LayerListPreviewDirtyListener)
            immediateListeners[47].register(listener);
        if (listener instanceof LayerListPreviewDirtyDeferredListener)
            deferredListeners[47].register(listener);

        // Slots 48 to 53, ProgressState.
        if (listener instanceof ProgressPreviewBusyListener)
            immediateListeners[48].register(listener);
        if (listener instanceof ProgressPreviewBusyDeferredListener)
            deferredListeners[48].register(listener);

        if (listener instanceof ProgressPreviewIdleListener)
            immediateListeners[49].register(listener);
        if (listener instanceof ProgressPreviewIdleDeferredListener)
            deferredListeners[49].register(listener);

        if (listener instanceof ProgressExportStartListener)
            immediateListeners[50].register(listener);
        if (listener instanceof ProgressExportStartDeferredListener)
            deferredListeners[50].register(listener);

        if (listener instanceof ProgressExportFinishListener)
            immediateListeners[51].register(listener);
        if (listener instanceof ProgressExportFinishDeferredListener)
            deferredListeners[51].register(listener);

        if (listener instanceof ProgressExportProgressListener)
            immediateListeners[52].register(listener);
        if (listener instanceof ProgressExportProgressDeferredListener)
            deferredListeners[52].register(listener);

        if (listener instanceof ProgressStateRevertedListener)
            immediateListeners[53].register(listener);
        if (listener instanceof ProgressStateRevertedDeferredListener)
            deferredListeners[53].register(listener);

        // Slots 54 to 61, TransformSettings.
        if (listener instanceof TransformStateRevertedListener)
            immediateListeners[54].register(listener);
        if (listener instanceof TransformStateRevertedDeferredListener)
            deferredListeners[54].register(listener);

        if (listener instanceof TransformAspectListener)
            immediateListeners[55].register(listener);
        if (listener instanceof TransformAspectDeferredListener)
            deferredListeners[55].register(listener);

        if (listener instanceof TransformCropRectListener)
            immediateListeners[56].register(listener);
        if (listener instanceof TransformCropRectDeferredListener)
            deferredListeners[56].register(listener);

        if (listener instanceof TransformRotationListener)
            immediateListeners[57].register(listener);
        if (listener instanceof TransformRotationDeferredListener)
            deferredListeners[57].register(listener);

        if (listener instanceof TransformOrientationListener)
            immediateListeners[58].register(listener);
        if (listener instanceof TransformOrientationDeferredListener)
            deferredListeners[58].register(listener);

        if (listener instanceof TransformOrientationOffsetListener)
            immediateListeners[59].register(listener);
        if (listener instanceof TransformOrientationOffsetDeferredListener)
            deferredListeners[59].register(listener);

        if (listener instanceof TransformHorizontalFlipListener)
            immediateListeners[60].register(listener);
        if (listener instanceof TransformHorizontalFlipDeferredListener)
            deferredListeners[60].register(listener);

        if (listener instanceof TransformCropRectTranslateListener)
            immediateListeners[61].register(listener);
        if (listener instanceof TransformCropRectTranslateDeferredListener)
            deferredListeners[61].register(listener);

        // Slots 62 and 63, UiConfigFilter, followed by slots 64 and 65 for UiConfigTheme.
        if (listener instanceof UiConfigFilterConfigDirtyListener)
            immediateListeners[62].register(listener);
        if (listener instanceof UiConfigFilterConfigDirtyDeferredListener)
            deferredListeners[62].register(listener);

        if (listener instanceof UiConfigFilterStateRevertedListener)
            immediateListeners[63].register(listener);
        if (listener instanceof UiConfigFilterStateRevertedDeferredListener)
            deferredListeners[63].register(listener);

        if (listener instanceof UiConfigThemeConfigDirtyListener)
            immediateListeners[64].register(listener);
        if (listener instanceof UiConfigThemeConfigDirtyDeferredListener)
            deferredListeners[64].register(listener);

        if (listener instanceof UiConfigThemeStateRevertedListener)
            immediateListeners[65].register(listener);
        if (listener instanceof UiConfigThemeStateRevertedDeferredListener)
            deferredListeners[65].register(listener);

        // Slots 66 and 67, UiState, followed by the UiStateMenu slots 68 to 80.
        if (listener instanceof UiStateToolModeListener)
            immediateListeners[66].register(listener);
        if (listener instanceof UiStateToolModeDeferredListener)
            deferredListeners[66].register(listener);

        if (listener instanceof UiStateStateRevertedListener)
            immediateListeners[67].register(listener);
        if (listener instanceof UiStateStateRevertedDeferredListener)
            deferredListeners[67].register(listener);

        if (listener instanceof UiStateMenuAcceptAndLeaveListener)
            immediateListeners[68].register(listener);
        if (listener instanceof UiStateMenuAcceptAndLeaveDeferredListener)
            deferredListeners[68].register(listener);

        if (listener instanceof UiStateMenuCancelAndLeaveListener)
            immediateListeners[69].register(listener);
        if (listener instanceof UiStateMenuCancelAndLeaveDeferredListener)
            deferredListeners[69].register(listener);

        if (listener instanceof UiStateMenuToolStackChangedListener)
            immediateListeners[70].register(listener);
        if (listener instanceof UiStateMenuToolStackChangedDeferredListener)
            deferredListeners[70].register(listener);

        if (listener instanceof UiStateMenuEnterGroundListener)
            immediateListeners[71].register(listener);
        if (listener instanceof UiStateMenuEnterGroundDeferredListener)
            deferredListeners[71].register(listener);

        if (listener instanceof UiStateMenuEnterToolListener)
            immediateListeners[72].register(listener);
        if (listener instanceof UiStateMenuEnterToolDeferredListener)
            deferredListeners[72].register(listener);

        if (listener instanceof UiStateMenuLeaveToolListener)
            immediateListeners[73].register(listener);
        if (listener instanceof UiStateMenuLeaveToolDeferredListener)
            deferredListeners[73].register(listener);

        if (listener instanceof UiStateMenuLeaveAndRevertToolListener)
            immediateListeners[74].register(listener);
        if (listener instanceof UiStateMenuLeaveAndRevertToolDeferredListener)
            deferredListeners[74].register(listener);

        if (listener instanceof UiStateMenuAcceptClickedListener)
            immediateListeners[75].register(listener);
        if (listener instanceof UiStateMenuAcceptClickedDeferredListener)
            deferredListeners[75].register(listener);

        if (listener instanceof UiStateMenuCancelClickedListener)
            immediateListeners[76].register(listener);
        if (listener instanceof UiStateMenuCancelClickedDeferredListener)
            deferredListeners[76].register(listener);

        if (listener instanceof UiStateMenuCloseClickedListener)
            immediateListeners[77].register(listener);
        if (listener instanceof UiStateMenuCloseClickedDeferredListener)
            deferredListeners[77].register(listener);

        if (listener instanceof UiStateMenuSaveClickedListener)
            immediateListeners[78].register(listener);
        if (listener instanceof UiStateMenuSaveClickedDeferredListener)
            deferredListeners[78].register(listener);

        if (listener instanceof UiStateMenuRefreshPanelListener)
            immediateListeners[79].register(listener);
        if (listener instanceof UiStateMenuRefreshPanelDeferredListener)
            deferredListeners[79].register(listener);

        if (listener instanceof UiStateMenuStateRevertedListener)
            immediateListeners[80].register(listener);
        // The last test covers slot 80, the final key index. A listener implementing none of the
        // tested interfaces is cached by dispatchImmediate but sits in no group, so markDirty
        // never reaches it.
        if (listener instanceof UiStateMenuStateRevertedDeferredListener)
            deferredListeners[80].register(listener);

    }

    /**
     * Holds the listeners of one event key and invokes the event source for
     * each of them.
     */
    protected static class ListenerGroup {
        /**
         * Per-group lock that orders register against flush, so another thread cannot add a
         * listener while pending is being iterated. DeferredListenerGroup's flush task takes this
         * same lock.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Passed, together with dirtyFlags, to each listener through attach when it is registered.
         */
        protected StateHandler stateHandler;
        /**
         * Makes the actual call on each listener during a flush. The PESDKEvents constructor
         * supplies the INSTANCE of the listener interface that matches the key.
         */
        protected StateEventSource stateSource;
        /**
         * Stored with the group; neither register nor flush reads it.
         */
        protected String key;
        /**
         * The one array shared by all groups of a PESDKEvents instance, not a copy of it.
         */
        protected boolean[] dirtyFlags;
        /**
         * Entries stay after a flush, because nothing in this class removes a listener. Each flush
         * therefore invokes every listener ever registered to the group.
         */
        protected ListenerList<StateListener> pending;

        /**
         * Creates a new listener group with the given key.
         *
         * @param key           Key the listener group is related to.
         * @param stateSource   The state event source used by the listeners.
         */
        public ListenerGroup(StateHandler stateHandler, boolean[] dirtyFlags, String key,
                             StateEventSource stateSource) {
            // Keeps references to the given handler, source and array. The group does nothing
            // until register adds a listener.
            this.stateHandler = stateHandler;
            this.stateSource = stateSource;
            this.key = key;
            this.dirtyFlags = dirtyFlags;
            // Starts empty, so flushing a group with no registered listener invokes nothing.
            this.pending = new ListenerList<StateListener>() {};
        }

        /**
         * Attaches the listener to the state handler and adds it to this group.
         *
         * @param listener
         *            The listener to register.
         */
        public void register(StateListener listener) {
            // Attach runs before the listener joins pending and outside the group lock. By the
            // time a flush can reach the listener, it already holds the handler and the dirty
            // flags.
            listener.attach(stateHandler, dirtyFlags);
            lock.lock();
            // routeToListeners calls register at most once per group for a given listener, and
            // dispatchImmediate routes each new listener once.
            pending.addListener(listener);
            lock.unlock();
        }

        /**
         * Invokes the event source for all listeners of this group.
         */
        public void flush() {
            // The lock is held for the whole loop, so a register from another thread waits until
            // every listener has been invoked. The loop runs on the thread that called markDirty.
            lock.lock();
            // Fire all pending listeners
            for (StateListener listener : pending) {
                // The event source decides what is called on each listener. The group only hands
                // the listeners to it one after another.
                stateSource.invoke(listener);
            }
            // Released once the last listener in pending has been invoked.
            lock.unlock();
        }
    }

    /**
     * Listener group that invokes its listeners from a task posted to the task
     * queue.
     */
    protected static final class DeferredListenerGroup extends ListenerGroup {
        /**
         * True from the moment flush posts flushTask until that task starts running. It is
         * volatile so that the task's reset is seen by later flush calls on other threads.
         */
        protected volatile boolean scheduled = false;

        /**
         * Creates a new listener group with the given key.
         *
         * @param key           Key the listener group is related to.
         * @param stateSource   The state event source used by the listeners.
         */
        public DeferredListenerGroup(StateHandler stateHandler, boolean[] dirtyFlags, String key,
                StateEventSource stateSource) {
            // All group state is set up by ListenerGroup; only flush behaves differently here.
            super(stateHandler, dirtyFlags, key, stateSource);
        }

        /**
         * Runnable that invokes all pending listeners.
         */
        TaskQueue.TaskRunnable flushTask = new TaskQueue.TaskRunnable() {
            // Runs when TaskQueue executes the posted task, not inside the markDirty call that
            // posted it.
            @Override
            public void run() {
                // Cleared before iterating, so a markDirty that arrives while listeners are
                // running posts a fresh task instead of being absorbed by this run. Clearing it
                // after the loop would swallow such a call.
                scheduled = false;
                // Same lock that register uses, so another thread cannot add a listener while
                // pending is iterated here.
                lock.lock();

                // Fire all pending listeners
                for (StateListener listener : pending)
                    stateSource.invoke(listener);

                // Released after every listener in pending has been invoked once for this run.
                lock.unlock();
            }
        };

        /**
         * Synchronized in order to prevent multiple scheduling requests while
         * the flush task is pending to be run.
         */
        @Override
        public synchronized void flush() {
            // While a task is queued, further calls return at once. Several markDirty calls before
            // the task runs thus lead to a single pass over pending.
            if (scheduled)
                return;
            // Set before posting, inside the synchronized method, so two threads calling flush at
            // once post only one task between them.
            scheduled = true;
            // Posts the same flushTask object every time rather than a new runnable.
            TaskQueue.post(flushTask);
        }
    }
}
