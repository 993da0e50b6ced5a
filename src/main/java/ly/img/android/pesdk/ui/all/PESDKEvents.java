/*
 * Routes state-change events from numbered slots to the handler objects that listen for them. The
 * StateHandler constructor fills a name-to-index map and three parallel arrays indexed 0 to 77.
 * Each event gets one synchronous EventBinding and one DeferredEventBinding, and all of them share
 * one dirty-flag array. handleEvent resolves a model's class to a registered handler class,
 * creates and caches one handler per such class, attaches it to every binding whose event
 * interface it implements, then adds the model as a target. releaseEvent removes the model again.
 * markDirty(index) sets the flag, runs that slot's immediate handlers at once and schedules its
 * deferred ones.
 */
package ly.img.android.pesdk.ui.all;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.AssetConfigConfigDirtyDeferredEvent;
import ly.img.android.events.AssetConfigConfigDirtyEvent;
import ly.img.android.events.AssetConfigStateRevertedDeferredEvent;
import ly.img.android.events.AssetConfigStateRevertedEvent;
import ly.img.android.events.ColorPipetteStateColorDeferredEvent;
import ly.img.android.events.ColorPipetteStateColorEvent;
import ly.img.android.events.ColorPipetteStatePositionDeferredEvent;
import ly.img.android.events.ColorPipetteStatePositionEvent;
import ly.img.android.events.ColorPipetteStateSmoothColorDeferredEvent;
import ly.img.android.events.ColorPipetteStateSmoothColorEvent;
import ly.img.android.events.ColorPipetteStateStateRevertedDeferredEvent;
import ly.img.android.events.ColorPipetteStateStateRevertedEvent;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenDeferredEvent;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenEvent;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyDeferredEvent;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyEvent;
import ly.img.android.events.EditorLoadSettingsSourceImageDeferredEvent;
import ly.img.android.events.EditorLoadSettingsSourceImageEvent;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoDeferredEvent;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoEvent;
import ly.img.android.events.EditorLoadSettingsStateRevertedDeferredEvent;
import ly.img.android.events.EditorLoadSettingsStateRevertedEvent;
import ly.img.android.events.EditorSaveSettingsChangeSizeDeferredEvent;
import ly.img.android.events.EditorSaveSettingsChangeSizeEvent;
import ly.img.android.events.EditorSaveSettingsJpegQualityDeferredEvent;
import ly.img.android.events.EditorSaveSettingsJpegQualityEvent;
import ly.img.android.events.EditorSaveSettingsOutputPathDeferredEvent;
import ly.img.android.events.EditorSaveSettingsOutputPathEvent;
import ly.img.android.events.EditorSaveSettingsStateRevertedDeferredEvent;
import ly.img.android.events.EditorSaveSettingsStateRevertedEvent;
import ly.img.android.events.EditorShowStateCanvasModeDeferredEvent;
import ly.img.android.events.EditorShowStateCanvasModeEvent;
import ly.img.android.events.EditorShowStateChangeSizeDeferredEvent;
import ly.img.android.events.EditorShowStateChangeSizeEvent;
import ly.img.android.events.EditorShowStateEditModeDeferredEvent;
import ly.img.android.events.EditorShowStateEditModeEvent;
import ly.img.android.events.EditorShowStateImageRectDeferredEvent;
import ly.img.android.events.EditorShowStateImageRectEvent;
import ly.img.android.events.EditorShowStateIsReadyDeferredEvent;
import ly.img.android.events.EditorShowStateIsReadyEvent;
import ly.img.android.events.EditorShowStateLayerDoubleTappedDeferredEvent;
import ly.img.android.events.EditorShowStateLayerDoubleTappedEvent;
import ly.img.android.events.EditorShowStateLayerTouchEndDeferredEvent;
import ly.img.android.events.EditorShowStateLayerTouchEndEvent;
import ly.img.android.events.EditorShowStateLayerTouchStartDeferredEvent;
import ly.img.android.events.EditorShowStateLayerTouchStartEvent;
import ly.img.android.events.EditorShowStatePreviewDirtyDeferredEvent;
import ly.img.android.events.EditorShowStatePreviewDirtyEvent;
import ly.img.android.events.EditorShowStatePreviewIsReadyDeferredEvent;
import ly.img.android.events.EditorShowStatePreviewIsReadyEvent;
import ly.img.android.events.EditorShowStatePreviewRenderedDeferredEvent;
import ly.img.android.events.EditorShowStatePreviewRenderedEvent;
import ly.img.android.events.EditorShowStateStageOverlapDeferredEvent;
import ly.img.android.events.EditorShowStateStageOverlapEvent;
import ly.img.android.events.EditorShowStateStateRevertedDeferredEvent;
import ly.img.android.events.EditorShowStateStateRevertedEvent;
import ly.img.android.events.EditorShowStateTransformationDeferredEvent;
import ly.img.android.events.EditorShowStateTransformationEvent;
import ly.img.android.events.EditorShowStateUiOverlayInvalidDeferredEvent;
import ly.img.android.events.EditorShowStateUiOverlayInvalidEvent;
import ly.img.android.events.HandlerClassRegistry;
import ly.img.android.events.HistoryStateCurrentStateUpdatedDeferredEvent;
import ly.img.android.events.HistoryStateCurrentStateUpdatedEvent;
import ly.img.android.events.HistoryStateHistoryCreatedDeferredEvent;
import ly.img.android.events.HistoryStateHistoryCreatedEvent;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedDeferredEvent;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedEvent;
import ly.img.android.events.HistoryStateRedoDeferredEvent;
import ly.img.android.events.HistoryStateRedoEvent;
import ly.img.android.events.HistoryStateStateRevertedDeferredEvent;
import ly.img.android.events.HistoryStateStateRevertedEvent;
import ly.img.android.events.HistoryStateUndoDeferredEvent;
import ly.img.android.events.HistoryStateUndoEvent;
import ly.img.android.events.LayerListSettingsActiveLayerDeferredEvent;
import ly.img.android.events.LayerListSettingsActiveLayerEvent;
import ly.img.android.events.LayerListSettingsAddLayerDeferredEvent;
import ly.img.android.events.LayerListSettingsAddLayerEvent;
import ly.img.android.events.LayerListSettingsBackgroundColorDeferredEvent;
import ly.img.android.events.LayerListSettingsBackgroundColorEvent;
import ly.img.android.events.LayerListSettingsBringToFrontDeferredEvent;
import ly.img.android.events.LayerListSettingsBringToFrontEvent;
import ly.img.android.events.LayerListSettingsLayerListDeferredEvent;
import ly.img.android.events.LayerListSettingsLayerListEvent;
import ly.img.android.events.LayerListSettingsPreviewDirtyDeferredEvent;
import ly.img.android.events.LayerListSettingsPreviewDirtyEvent;
import ly.img.android.events.LayerListSettingsRemoveLayerDeferredEvent;
import ly.img.android.events.LayerListSettingsRemoveLayerEvent;
import ly.img.android.events.LayerListSettingsSelectedLayerDeferredEvent;
import ly.img.android.events.LayerListSettingsSelectedLayerEvent;
import ly.img.android.events.LayerListSettingsStateRevertedDeferredEvent;
import ly.img.android.events.LayerListSettingsStateRevertedEvent;
import ly.img.android.events.ProgressStateExportFinishDeferredEvent;
import ly.img.android.events.ProgressStateExportFinishEvent;
import ly.img.android.events.ProgressStateExportProgressDeferredEvent;
import ly.img.android.events.ProgressStateExportProgressEvent;
import ly.img.android.events.ProgressStateExportStartDeferredEvent;
import ly.img.android.events.ProgressStateExportStartEvent;
import ly.img.android.events.ProgressStatePreviewBusyDeferredEvent;
import ly.img.android.events.ProgressStatePreviewBusyEvent;
import ly.img.android.events.ProgressStatePreviewIdleDeferredEvent;
import ly.img.android.events.ProgressStatePreviewIdleEvent;
import ly.img.android.events.ProgressStateStateRevertedDeferredEvent;
import ly.img.android.events.ProgressStateStateRevertedEvent;
import ly.img.android.events.TransformSettingsAspectDeferredEvent;
import ly.img.android.events.TransformSettingsAspectEvent;
import ly.img.android.events.TransformSettingsCropRectDeferredEvent;
import ly.img.android.events.TransformSettingsCropRectEvent;
import ly.img.android.events.TransformSettingsCropRectTranslateDeferredEvent;
import ly.img.android.events.TransformSettingsCropRectTranslateEvent;
import ly.img.android.events.TransformSettingsHorizontalFlipDeferredEvent;
import ly.img.android.events.TransformSettingsHorizontalFlipEvent;
import ly.img.android.events.TransformSettingsOrientationDeferredEvent;
import ly.img.android.events.TransformSettingsOrientationEvent;
import ly.img.android.events.TransformSettingsOrientationOffsetDeferredEvent;
import ly.img.android.events.TransformSettingsOrientationOffsetEvent;
import ly.img.android.events.TransformSettingsRotationDeferredEvent;
import ly.img.android.events.TransformSettingsRotationEvent;
import ly.img.android.events.TransformSettingsStateRevertedDeferredEvent;
import ly.img.android.events.TransformSettingsStateRevertedEvent;
import ly.img.android.events.UiConfigMainMenuConfigDirtyDeferredEvent;
import ly.img.android.events.UiConfigMainMenuConfigDirtyEvent;
import ly.img.android.events.UiConfigMainMenuStateRevertedDeferredEvent;
import ly.img.android.events.UiConfigMainMenuStateRevertedEvent;
import ly.img.android.events.UiConfigThemeConfigDirtyDeferredEvent;
import ly.img.android.events.UiConfigThemeConfigDirtyEvent;
import ly.img.android.events.UiConfigThemeStateRevertedDeferredEvent;
import ly.img.android.events.UiConfigThemeStateRevertedEvent;
import ly.img.android.events.UiStateMenuAcceptAndLeaveDeferredEvent;
import ly.img.android.events.UiStateMenuAcceptAndLeaveEvent;
import ly.img.android.events.UiStateMenuAcceptClickedDeferredEvent;
import ly.img.android.events.UiStateMenuAcceptClickedEvent;
import ly.img.android.events.UiStateMenuCancelAndLeaveDeferredEvent;
import ly.img.android.events.UiStateMenuCancelAndLeaveEvent;
import ly.img.android.events.UiStateMenuCancelClickedDeferredEvent;
import ly.img.android.events.UiStateMenuCancelClickedEvent;
import ly.img.android.events.UiStateMenuCloseClickedDeferredEvent;
import ly.img.android.events.UiStateMenuCloseClickedEvent;
import ly.img.android.events.UiStateMenuEnterGroundDeferredEvent;
import ly.img.android.events.UiStateMenuEnterGroundEvent;
import ly.img.android.events.UiStateMenuEnterToolDeferredEvent;
import ly.img.android.events.UiStateMenuEnterToolEvent;
import ly.img.android.events.UiStateMenuLeaveAndRevertToolDeferredEvent;
import ly.img.android.events.UiStateMenuLeaveAndRevertToolEvent;
import ly.img.android.events.UiStateMenuLeaveToolDeferredEvent;
import ly.img.android.events.UiStateMenuLeaveToolEvent;
import ly.img.android.events.UiStateMenuRefreshPanelDeferredEvent;
import ly.img.android.events.UiStateMenuRefreshPanelEvent;
import ly.img.android.events.UiStateMenuSaveClickedDeferredEvent;
import ly.img.android.events.UiStateMenuSaveClickedEvent;
import ly.img.android.events.UiStateMenuStateRevertedDeferredEvent;
import ly.img.android.events.UiStateMenuStateRevertedEvent;
import ly.img.android.events.UiStateMenuToolStackChangedDeferredEvent;
import ly.img.android.events.UiStateMenuToolStackChangedEvent;
import ly.img.android.events.UiStateStateRevertedDeferredEvent;
import ly.img.android.events.UiStateStateRevertedEvent;
import ly.img.android.events.UiStateToolModeDeferredEvent;
import ly.img.android.events.UiStateToolModeEvent;
import ly.img.android.pesdk.backend.model.EventCaller;
import ly.img.android.pesdk.backend.model.EventHandler;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventDispatcher;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.ui.UiModuleInitializer;
import ly.img.android.pesdk.ui.all.events.UiHandlerClassRegistry;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ItemList;
import ly.img.android.pesdk.utils.TaskScheduler;

/**
 * Implements EventDispatcher with a fixed table of 78 events. The constructor, dispatchToBindings
 * and getIndexForClass each encode the same index layout, so adding, removing or reordering an
 * event means changing all three, and the array length, in step. For instance,
 * TransformSettings_CROP_RECT is 53 in eventIndices, in both binding arrays and in the two
 * instanceof checks for the crop-rect interfaces. getIndexForClass returns 51 for
 * TransformSettings, the first index of that block.
 */
public class PESDKEvents implements EventDispatcher {

    /**
     * Maps each event key to its slot in dirtyFlags and in both binding arrays. A key is the state
     * class name, an underscore and the event constant. The field is public and getEventIndices
     * returns this same map, so a caller that changes it changes the lookup everyone shares. After
     * the no-arg constructor it stays empty.
     */
    public HashMap<String, Integer> eventIndices = new HashMap<String, Integer>();
    /**
     * Cache from class to the one EventHandler created for it. After handleEvent there is an entry
     * under the registered handler class found in UiHandlerClassRegistry and another under each
     * concrete model class that resolved to it. Many models therefore share one handler instance,
     * each added to it through addTarget.
     */
    private HashMap<Class<?>, EventHandler> classHandlers = new HashMap<Class<?>, EventHandler>();

    /**
     * Serialises the slow path of handleEvent, so that two first-time registrations for the same
     * handler class do not each create and attach a handler; it also guards the map read in
     * releaseEvent. Because it is a ReentrantLock, each lock call must be matched by exactly one
     * unlock on every exit path, including early returns.
     */
    protected Lock lock = new ReentrantLock();

    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds the full event table. Every slot from 0 to 77 receives one immediate and one deferred
     * binding. All bindings share this instance's dirtyFlags array and the given stateHandler,
     * which attachModel later hands to each handler through init.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {

        // The length must equal the number of event keys registered below. An index at or past 78
        // passed to markDirty throws ArrayIndexOutOfBoundsException, as does a slot used in
        // dispatchToBindings that was never sized for.
        dirtyFlags = new boolean[78];
        // Slot i here runs its handlers synchronously, on the calling thread, from markDirty(i).
        immediateBindings = new EventBinding[78];
        // Slot i here holds a DeferredEventBinding typed as EventBinding. When markDirty calls
        // applyAll on it, the call reaches the overriding method, which only posts a task.
        deferredBindings = new EventBinding[78];

        // Each event takes three lines at the same index: its entry in eventIndices, an
        // EventBinding built with the event's immediate CALLER, and a DeferredEventBinding built
        // with its Deferred CALLER. Indices for one state class are contiguous. AssetConfig owns 0
        // and 1, and getIndexForClass returns 0 for it.
        eventIndices.put("AssetConfig_CONFIG_DIRTY", 0);
        immediateBindings[0] = new EventBinding(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyEvent.CALLER);
        deferredBindings[0] = new DeferredEventBinding(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredEvent.CALLER);
        // The key string passed to both bindings is the same string stored in eventIndices, so the
        // three stay aligned only if they are edited together.
        eventIndices.put("AssetConfig_STATE_REVERTED", 1);
        immediateBindings[1] = new EventBinding(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedEvent.CALLER);
        deferredBindings[1] = new DeferredEventBinding(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredEvent.CALLER);
        // ColorPipetteState owns 2 to 5, beginning with its STATE_REVERTED event. getIndexForClass
        // returns 2, the first index of this block, for that class.
        eventIndices.put("ColorPipetteState_STATE_REVERTED", 2);
        immediateBindings[2] = new EventBinding(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedEvent.CALLER);
        deferredBindings[2] = new DeferredEventBinding(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredEvent.CALLER);
        eventIndices.put("ColorPipetteState_POSITION", 3);
        immediateBindings[3] = new EventBinding(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionEvent.CALLER);
        deferredBindings[3] = new DeferredEventBinding(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredEvent.CALLER);
        eventIndices.put("ColorPipetteState_COLOR", 4);
        immediateBindings[4] = new EventBinding(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorEvent.CALLER);
        deferredBindings[4] = new DeferredEventBinding(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredEvent.CALLER);
        eventIndices.put("ColorPipetteState_SMOOTH_COLOR", 5);
        immediateBindings[5] = new EventBinding(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorEvent.CALLER);
        deferredBindings[5] = new DeferredEventBinding(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredEvent.CALLER);
        // EditorLoadSettings owns 6 to 10 and again opens with STATE_REVERTED at 6, which is the
        // index getIndexForClass returns for it.
        eventIndices.put("EditorLoadSettings_STATE_REVERTED", 6);
        immediateBindings[6] = new EventBinding(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedEvent.CALLER);
        deferredBindings[6] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredEvent.CALLER);
        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        immediateBindings[7] = new EventBinding(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageEvent.CALLER);
        deferredBindings[7] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredEvent.CALLER);
        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        immediateBindings[8] = new EventBinding(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoEvent.CALLER);
        deferredBindings[8] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredEvent.CALLER);
        eventIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        immediateBindings[9] = new EventBinding(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyEvent.CALLER);
        deferredBindings[9] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredEvent.CALLER);
        eventIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        immediateBindings[10] = new EventBinding(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenEvent.CALLER);
        deferredBindings[10] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredEvent.CALLER);
        // EditorSaveSettings owns 11 to 14. This block opens with OUTPUT_PATH and puts
        // STATE_REVERTED last at 14, yet getIndexForClass still returns 11. The returned base is
        // the first index of the block, not any particular event name.
        eventIndices.put("EditorSaveSettings_OUTPUT_PATH", 11);
        immediateBindings[11] = new EventBinding(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathEvent.CALLER);
        deferredBindings[11] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredEvent.CALLER);
        eventIndices.put("EditorSaveSettings_JPEG_QUALITY", 12);
        immediateBindings[12] = new EventBinding(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityEvent.CALLER);
        deferredBindings[12] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredEvent.CALLER);
        eventIndices.put("EditorSaveSettings_CHANGE_SIZE", 13);
        immediateBindings[13] = new EventBinding(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeEvent.CALLER);
        deferredBindings[13] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredEvent.CALLER);
        eventIndices.put("EditorSaveSettings_STATE_REVERTED", 14);
        immediateBindings[14] = new EventBinding(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedEvent.CALLER);
        deferredBindings[14] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredEvent.CALLER);
        // EditorShowState has the largest block, 15 to 29: fifteen events ending with
        // STATE_REVERTED at 29. getIndexForClass returns 15.
        eventIndices.put("EditorShowState_CHANGE_SIZE", 15);
        immediateBindings[15] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeEvent.CALLER);
        deferredBindings[15] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_IMAGE_RECT", 16);
        immediateBindings[16] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectEvent.CALLER);
        deferredBindings[16] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_EDIT_MODE", 17);
        immediateBindings[17] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeEvent.CALLER);
        deferredBindings[17] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_IS_READY", 18);
        immediateBindings[18] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyEvent.CALLER);
        deferredBindings[18] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_CANVAS_MODE", 19);
        immediateBindings[19] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeEvent.CALLER);
        deferredBindings[19] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_STAGE_OVERLAP", 20);
        immediateBindings[20] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapEvent.CALLER);
        deferredBindings[20] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_PREVIEW_IS_READY", 21);
        immediateBindings[21] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyEvent.CALLER);
        deferredBindings[21] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_TRANSFORMATION", 22);
        immediateBindings[22] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationEvent.CALLER);
        deferredBindings[22] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        immediateBindings[23] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidEvent.CALLER);
        deferredBindings[23] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        immediateBindings[24] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedEvent.CALLER);
        deferredBindings[24] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_PREVIEW_DIRTY", 25);
        immediateBindings[25] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyEvent.CALLER);
        deferredBindings[25] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_PREVIEW_RENDERED", 26);
        immediateBindings[26] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedEvent.CALLER);
        deferredBindings[26] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_LAYER_TOUCH_START", 27);
        immediateBindings[27] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartEvent.CALLER);
        deferredBindings[27] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_LAYER_TOUCH_END", 28);
        immediateBindings[28] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndEvent.CALLER);
        deferredBindings[28] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredEvent.CALLER);
        eventIndices.put("EditorShowState_STATE_REVERTED", 29);
        immediateBindings[29] = new EventBinding(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedEvent.CALLER);
        deferredBindings[29] = new DeferredEventBinding(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredEvent.CALLER);
        // HistoryState owns 30 to 35, and getIndexForClass returns 30, the UNDO slot.
        eventIndices.put("HistoryState_UNDO", 30);
        immediateBindings[30] = new EventBinding(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoEvent.CALLER);
        deferredBindings[30] = new DeferredEventBinding(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredEvent.CALLER);
        eventIndices.put("HistoryState_REDO", 31);
        immediateBindings[31] = new EventBinding(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoEvent.CALLER);
        deferredBindings[31] = new DeferredEventBinding(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredEvent.CALLER);
        eventIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        immediateBindings[32] = new EventBinding(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedEvent.CALLER);
        deferredBindings[32] = new DeferredEventBinding(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredEvent.CALLER);
        eventIndices.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        immediateBindings[33] = new EventBinding(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedEvent.CALLER);
        deferredBindings[33] = new DeferredEventBinding(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredEvent.CALLER);
        eventIndices.put("HistoryState_HISTORY_CREATED", 34);
        immediateBindings[34] = new EventBinding(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedEvent.CALLER);
        deferredBindings[34] = new DeferredEventBinding(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredEvent.CALLER);
        eventIndices.put("HistoryState_STATE_REVERTED", 35);
        immediateBindings[35] = new EventBinding(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedEvent.CALLER);
        deferredBindings[35] = new DeferredEventBinding(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredEvent.CALLER);
        // LayerListSettings owns 36 to 44 with STATE_REVERTED first, matching the 36 that
        // getIndexForClass returns.
        eventIndices.put("LayerListSettings_STATE_REVERTED", 36);
        immediateBindings[36] = new EventBinding(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedEvent.CALLER);
        deferredBindings[36] = new DeferredEventBinding(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredEvent.CALLER);
        eventIndices.put("LayerListSettings_ADD_LAYER", 37);
        immediateBindings[37] = new EventBinding(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerEvent.CALLER);
        deferredBindings[37] = new DeferredEventBinding(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredEvent.CALLER);
        eventIndices.put("LayerListSettings_LAYER_LIST", 38);
        immediateBindings[38] = new EventBinding(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListEvent.CALLER);
        deferredBindings[38] = new DeferredEventBinding(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredEvent.CALLER);
        eventIndices.put("LayerListSettings_REMOVE_LAYER", 39);
        immediateBindings[39] = new EventBinding(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerEvent.CALLER);
        deferredBindings[39] = new DeferredEventBinding(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredEvent.CALLER);
        eventIndices.put("LayerListSettings_ACTIVE_LAYER", 40);
        immediateBindings[40] = new EventBinding(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerEvent.CALLER);
        deferredBindings[40] = new DeferredEventBinding(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredEvent.CALLER);
        eventIndices.put("LayerListSettings_SELECTED_LAYER", 41);
        immediateBindings[41] = new EventBinding(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerEvent.CALLER);
        deferredBindings[41] = new DeferredEventBinding(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredEvent.CALLER);
        eventIndices.put("LayerListSettings_BACKGROUND_COLOR", 42);
        immediateBindings[42] = new EventBinding(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorEvent.CALLER);
        deferredBindings[42] = new DeferredEventBinding(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredEvent.CALLER);
        eventIndices.put("LayerListSettings_BRING_TO_FRONT", 43);
        immediateBindings[43] = new EventBinding(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontEvent.CALLER);
        deferredBindings[43] = new DeferredEventBinding(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredEvent.CALLER);
        eventIndices.put("LayerListSettings_PREVIEW_DIRTY", 44);
        immediateBindings[44] = new EventBinding(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyEvent.CALLER);
        deferredBindings[44] = new DeferredEventBinding(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredEvent.CALLER);
        // ProgressState owns 45 to 50, starting with PREVIEW_BUSY. getIndexForClass returns 45.
        eventIndices.put("ProgressState_PREVIEW_BUSY", 45);
        immediateBindings[45] = new EventBinding(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyEvent.CALLER);
        deferredBindings[45] = new DeferredEventBinding(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyDeferredEvent.CALLER);
        eventIndices.put("ProgressState_PREVIEW_IDLE", 46);
        immediateBindings[46] = new EventBinding(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleEvent.CALLER);
        deferredBindings[46] = new DeferredEventBinding(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleDeferredEvent.CALLER);
        eventIndices.put("ProgressState_EXPORT_START", 47);
        immediateBindings[47] = new EventBinding(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartEvent.CALLER);
        deferredBindings[47] = new DeferredEventBinding(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartDeferredEvent.CALLER);
        eventIndices.put("ProgressState_EXPORT_FINISH", 48);
        immediateBindings[48] = new EventBinding(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishEvent.CALLER);
        deferredBindings[48] = new DeferredEventBinding(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishDeferredEvent.CALLER);
        eventIndices.put("ProgressState_EXPORT_PROGRESS", 49);
        immediateBindings[49] = new EventBinding(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressEvent.CALLER);
        deferredBindings[49] = new DeferredEventBinding(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressDeferredEvent.CALLER);
        eventIndices.put("ProgressState_STATE_REVERTED", 50);
        immediateBindings[50] = new EventBinding(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedEvent.CALLER);
        deferredBindings[50] = new DeferredEventBinding(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedDeferredEvent.CALLER);
        // TransformSettings owns 51 to 58 with STATE_REVERTED first. getIndexForClass returns 51.
        eventIndices.put("TransformSettings_STATE_REVERTED", 51);
        immediateBindings[51] = new EventBinding(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedEvent.CALLER);
        deferredBindings[51] = new DeferredEventBinding(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedDeferredEvent.CALLER);
        eventIndices.put("TransformSettings_ASPECT", 52);
        immediateBindings[52] = new EventBinding(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectEvent.CALLER);
        deferredBindings[52] = new DeferredEventBinding(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectDeferredEvent.CALLER);
        // CROP_RECT sits at 53, two past the TransformSettings base of 51. The dispatchToBindings
        // checks for the crop-rect interfaces must use 53 as well.
        eventIndices.put("TransformSettings_CROP_RECT", 53);
        immediateBindings[53] = new EventBinding(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectEvent.CALLER);
        deferredBindings[53] = new DeferredEventBinding(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectDeferredEvent.CALLER);
        eventIndices.put("TransformSettings_ROTATION", 54);
        immediateBindings[54] = new EventBinding(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationEvent.CALLER);
        deferredBindings[54] = new DeferredEventBinding(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationDeferredEvent.CALLER);
        eventIndices.put("TransformSettings_ORIENTATION", 55);
        immediateBindings[55] = new EventBinding(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationEvent.CALLER);
        deferredBindings[55] = new DeferredEventBinding(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationDeferredEvent.CALLER);
        eventIndices.put("TransformSettings_ORIENTATION_OFFSET", 56);
        immediateBindings[56] = new EventBinding(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetEvent.CALLER);
        deferredBindings[56] = new DeferredEventBinding(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetDeferredEvent.CALLER);
        eventIndices.put("TransformSettings_HORIZONTAL_FLIP", 57);
        immediateBindings[57] = new EventBinding(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipEvent.CALLER);
        deferredBindings[57] = new DeferredEventBinding(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipDeferredEvent.CALLER);
        // CROP_RECT_TRANSLATE is the last TransformSettings slot at 58, directly before the
        // UiConfigMainMenu block starts at 59.
        eventIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 58);
        immediateBindings[58] = new EventBinding(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateEvent.CALLER);
        deferredBindings[58] = new DeferredEventBinding(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateDeferredEvent.CALLER);
        // The two UI config classes own two slots each: UiConfigMainMenu has 59 and 60, and
        // UiConfigTheme has 61 and 62. getIndexForClass returns 59 and 61 for them.
        eventIndices.put("UiConfigMainMenu_CONFIG_DIRTY", 59);
        immediateBindings[59] = new EventBinding(stateHandler, dirtyFlags, "UiConfigMainMenu_CONFIG_DIRTY", UiConfigMainMenuConfigDirtyEvent.CALLER);
        deferredBindings[59] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiConfigMainMenu_CONFIG_DIRTY", UiConfigMainMenuConfigDirtyDeferredEvent.CALLER);
        eventIndices.put("UiConfigMainMenu_STATE_REVERTED", 60);
        immediateBindings[60] = new EventBinding(stateHandler, dirtyFlags, "UiConfigMainMenu_STATE_REVERTED", UiConfigMainMenuStateRevertedEvent.CALLER);
        deferredBindings[60] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiConfigMainMenu_STATE_REVERTED", UiConfigMainMenuStateRevertedDeferredEvent.CALLER);
        eventIndices.put("UiConfigTheme_CONFIG_DIRTY", 61);
        immediateBindings[61] = new EventBinding(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyEvent.CALLER);
        deferredBindings[61] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyDeferredEvent.CALLER);
        eventIndices.put("UiConfigTheme_STATE_REVERTED", 62);
        immediateBindings[62] = new EventBinding(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedEvent.CALLER);
        deferredBindings[62] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedDeferredEvent.CALLER);
        // UiState owns 63 and 64, starting with TOOL_MODE, and getIndexForClass returns 63.
        eventIndices.put("UiState_TOOL_MODE", 63);
        immediateBindings[63] = new EventBinding(stateHandler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeEvent.CALLER);
        deferredBindings[63] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeDeferredEvent.CALLER);
        eventIndices.put("UiState_STATE_REVERTED", 64);
        immediateBindings[64] = new EventBinding(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedEvent.CALLER);
        deferredBindings[64] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedDeferredEvent.CALLER);
        // UiStateMenu owns the last block, 65 to 77, with thirteen events. getIndexForClass
        // returns 65.
        eventIndices.put("UiStateMenu_ACCEPT_AND_LEAVE", 65);
        immediateBindings[65] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveEvent.CALLER);
        deferredBindings[65] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveDeferredEvent.CALLER);
        eventIndices.put("UiStateMenu_CANCEL_AND_LEAVE", 66);
        immediateBindings[66] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveEvent.CALLER);
        deferredBindings[66] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveDeferredEvent.CALLER);
        eventIndices.put("UiStateMenu_TOOL_STACK_CHANGED", 67);
        immediateBindings[67] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedEvent.CALLER);
        deferredBindings[67] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedDeferredEvent.CALLER);
        eventIndices.put("UiStateMenu_ENTER_GROUND", 68);
        immediateBindings[68] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundEvent.CALLER);
        deferredBindings[68] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundDeferredEvent.CALLER);
        eventIndices.put("UiStateMenu_ENTER_TOOL", 69);
        immediateBindings[69] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolEvent.CALLER);
        deferredBindings[69] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolDeferredEvent.CALLER);
        eventIndices.put("UiStateMenu_LEAVE_TOOL", 70);
        immediateBindings[70] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolEvent.CALLER);
        deferredBindings[70] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolDeferredEvent.CALLER);
        eventIndices.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 71);
        immediateBindings[71] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolEvent.CALLER);
        deferredBindings[71] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolDeferredEvent.CALLER);
        eventIndices.put("UiStateMenu_ACCEPT_CLICKED", 72);
        immediateBindings[72] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedEvent.CALLER);
        deferredBindings[72] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedDeferredEvent.CALLER);
        eventIndices.put("UiStateMenu_CANCEL_CLICKED", 73);
        immediateBindings[73] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedEvent.CALLER);
        deferredBindings[73] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedDeferredEvent.CALLER);
        eventIndices.put("UiStateMenu_CLOSE_CLICKED", 74);
        immediateBindings[74] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedEvent.CALLER);
        deferredBindings[74] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedDeferredEvent.CALLER);
        eventIndices.put("UiStateMenu_SAVE_CLICKED", 75);
        immediateBindings[75] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedEvent.CALLER);
        deferredBindings[75] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedDeferredEvent.CALLER);
        eventIndices.put("UiStateMenu_REFRESH_PANEL", 76);
        immediateBindings[76] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelEvent.CALLER);
        deferredBindings[76] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelDeferredEvent.CALLER);
        // Index 77 is the highest slot, which is why the arrays above are sized 78.
        eventIndices.put("UiStateMenu_STATE_REVERTED", 77);
        immediateBindings[77] = new EventBinding(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedEvent.CALLER);
        deferredBindings[77] = new DeferredEventBinding(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedDeferredEvent.CALLER);
    }

    /**
     * Shared by reference with every binding, and through attachModel and init with every attached
     * handler. markDirty sets entries to true, and no code in this class resets them.
     */
    private boolean[] dirtyFlags;
    /**
     * Parallel to dirtyFlags: for each index, the binding whose handlers run inside markDirty
     * before it returns.
     */
    private EventBinding[] immediateBindings;
    /**
     * Parallel to dirtyFlags: for each index, the binding that turns any number of triggers into
     * one posted run.
     */
    private EventBinding[] deferredBindings;

    /**
     * Returns the live map itself, not a copy, so callers see exactly the name-to-index entries
     * filled in by the constructor.
     */
    @Override
    public HashMap<String, Integer> getEventIndices() {
        return eventIndices;
    }


    /**
     * Registers model so that events reach it. When classHandlers already has an entry for the
     * model's class, that handler is used. Otherwise the slow path finds the nearest class in the
     * model's superclass chain that UiHandlerClassRegistry lists, then reuses or creates the
     * handler for that class, wires it into the bindings and caches it. The model is then added as
     * a target of that handler. A model whose chain has no registered class is ignored and
     * receives no events.
     */
    @Override
    public void handleEvent(Object model) {
        // Fast path: once the first model of a given concrete class has been handled, later models
        // of that class skip the lock and the registry walk.
        EventHandler classHandler = classHandlers.get(model.getClass());
        if (classHandler == null) {
            // From here every exit from the block must call unlock, as both the early return and
            // the normal end do. Otherwise the lock would stay held and later first-time
            // registrations on other threads would block.
            lock.lock();
            Class<?> type = model.getClass();
            // The model's own class is tried first, so an exact registry entry wins over an entry
            // for any of its superclasses.
            Class<?> found = UiHandlerClassRegistry.HANDLER_CLASSES.get(type);
            // Walk up the class hierarchy until a handler class is registered.
            while (found == null) {
                // getSuperclass of Object returns null, and HashMap.get accepts a null key, so
                // this lookup cannot throw even at the top of the chain.
                type = type.getSuperclass();
                found = UiHandlerClassRegistry.HANDLER_CLASSES.get(type);
                // Object.class is looked up once before the loop stops, and a null type ends it
                // too. Example: for a model of class C extending B extending A with only B
                // registered, get(C) is null, type becomes B, get(B) succeeds and the loop exits
                // with found set to B's handler class.
                if (type == null || type == Object.class) {
                    break;
                }
            }
            // No class in the chain is registered, so the lock is released and the model stays
            // unregistered. Nothing is cached for its class, so the next call for the same class
            // walks the chain again.
            if (found == null) {
                lock.unlock();
                return;
            }
            // Another model class may already have resolved to the same registered handler class.
            // In that case its handler is reused rather than created twice, and because this check
            // runs under the lock, concurrent first calls cannot both create one.
            classHandler = classHandlers.get(found);
            if (classHandler == null) {
                // The handler is created by reflection through its no-arg constructor and then
                // cast to EventHandler. Each class listed in UiHandlerClassRegistry therefore
                // needs such a constructor accessible from here and must implement EventHandler.
                // Failures are only printed.
                try {
                    classHandler = (EventHandler) found.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Attaching happens right after the handler is created, and this is also when
                // attachModel calls init on it. A handler taken from the cache is not attached
                // again, so this path adds a handler to any one binding at most once.
                dispatchToBindings(classHandler);
                // Caching under the found class lets other model classes that resolve to it share
                // this same instance.
                classHandlers.put(found, classHandler);
            }
            // The handler is cached under both the registered class that was found and the model's
            // own class, so the fast path above hits for subclasses as well.
            classHandlers.put(model.getClass(), classHandler);
            lock.unlock();
        }
        // Runs after the lock is released. One handler collects every model that resolved to its
        // class, and each model is added to it here.
        classHandler.addTarget(model);
    }

    /**
     * Undoes handleEvent for model by calling removeTarget on the cached handler of its resolved
     * class. If no registered class is found, or no model of that class was ever handled and so no
     * handler exists, the call does nothing. The handler itself stays cached and attached to its
     * bindings even after its last target is removed.
     */
    @Override
    public void releaseEvent(Object model) {
        // Resolves the handler class with the same superclass walk as handleEvent, and looks it up
        // in the same UiHandlerClassRegistry.
        Class<?> type = model.getClass();
        // The registry walk matches handleEvent's so that both methods land on the same handler
        // class for a given model.
        Class<?> found = UiHandlerClassRegistry.HANDLER_CLASSES.get(type);
        while (found == null) {
            type = type.getSuperclass();
            found = UiHandlerClassRegistry.HANDLER_CLASSES.get(type);
            if (type == null || type == Object.class) {
                break;
            }
        }
        // Only the map read is locked. The registry walk above reads the static registry without
        // taking this lock.
        lock.lock();
        // The lookup uses the resolved handler class, not the model's class, so the result is the
        // instance handleEvent created for it. A null found matches no entry, because handleEvent
        // stores keys only after checking found for null and the model's class is never null.
        EventHandler classHandler = classHandlers.get(found);
        lock.unlock();
        // removeTarget runs after unlock, like addTarget in handleEvent, so handler work never
        // holds the dispatcher lock.
        if (classHandler != null) {
            classHandler.removeTarget(model);
        }
    }

    /**
     * Signals the event at index, a slot from 0 to 77 as listed in eventIndices. The flag is set
     * before any handler runs. The immediate binding then calls every attached handler on this
     * thread, and the deferred binding posts at most one pending run. Example: calling
     * markDirty(53) three times before the posted task runs calls the crop-rect immediate handlers
     * three times but the deferred handlers only once.
     */
    @Override
    public void markDirty(int index) {
        // The flag is written first, so an immediate handler called below that reads dirtyFlags
        // already sees its own event marked.
        dirtyFlags[index] = true;
        EventBinding immediateBinding = immediateBindings[index];
        EventBinding deferredBinding = deferredBindings[index];
        // With the StateHandler constructor, every one of the 78 slots holds both bindings, so
        // these checks pass for each valid index.
        if (immediateBinding != null) {
            // Immediate handlers all finish before the deferred run is even posted, and markDirty
            // returns only after the last of them returns.
            immediateBinding.applyAll();
        }
        if (deferredBinding != null) {
            // This only schedules work: the deferred handlers run later through TaskScheduler,
            // after markDirty has returned.
            deferredBinding.applyAll();
        }
    }

    /**
     * Maps a state class, or any subclass or implementor of it, to the first index of that state's
     * event block as laid out in the constructor. Checks run in the order written and the first
     * match returns, so if a class were assignable to two of the listed types, the earlier check
     * would decide. Example: TransformSettings or a subclass of it yields 51, the
     * TransformSettings_STATE_REVERTED slot.
     */
    @Override
    public int getIndexForClass(Class classType) {
        // isAssignableFrom is used rather than equality, so subclasses of a state class share that
        // class's block.
        if (AssetConfig.class.isAssignableFrom(classType)) {
            return 0;
        }
        if (UiConfigTheme.class.isAssignableFrom(classType)) {
            return 61;
        }
        if (ColorPipetteState.class.isAssignableFrom(classType)) {
            return 2;
        }
        if (EditorLoadSettings.class.isAssignableFrom(classType)) {
            return 6;
        }
        if (TransformSettings.class.isAssignableFrom(classType)) {
            return 51;
        }
        if (UiConfigMainMenu.class.isAssignableFrom(classType)) {
            return 59;
        }
        if (UiState.class.isAssignableFrom(classType)) {
            return 63;
        }
        if (EditorShowState.class.isAssignableFrom(classType)) {
            return 15;
        }
        if (EditorSaveSettings.class.isAssignableFrom(classType)) {
            return 11;
        }
        if (LayerListSettings.class.isAssignableFrom(classType)) {
            return 36;
        }
        if (ProgressState.class.isAssignableFrom(classType)) {
            return 45;
        }
        if (HistoryState.class.isAssignableFrom(classType)) {
            return 30;
        }
        if (UiStateMenu.class.isAssignableFrom(classType)) {
            return 65;
        }
        // Any class outside the thirteen listed state types gets -1, which is not a valid index
        // into markDirty's arrays.
        return -1;
    }

    /**
     * Adds classHandler to each binding whose event interface it implements. The checks are
     * independent ifs, so a handler implementing several interfaces joins several bindings, and
     * the immediate and deferred variants of one event are checked separately. Each attachModel
     * call also runs init on the handler, so init runs once per matching binding. A handler
     * implementing none of the interfaces joins no binding, and a null handler matches no
     * instanceof check.
     */
    protected void dispatchToBindings(EventHandler classHandler) {
        // The interface checked and the slot used must agree with the constructor.
        // AssetConfigConfigDirtyEvent was bound to index 0 there, so its handlers attach to
        // immediateBindings[0] here.
        if (classHandler instanceof AssetConfigConfigDirtyEvent) {
            immediateBindings[0].attachModel(classHandler);
        }
        // A deferred interface attaches to deferredBindings at the same index as its immediate
        // counterpart.
        if (classHandler instanceof AssetConfigConfigDirtyDeferredEvent) {
            deferredBindings[0].attachModel(classHandler);
        }
        if (classHandler instanceof AssetConfigStateRevertedEvent) {
            immediateBindings[1].attachModel(classHandler);
        }
        if (classHandler instanceof AssetConfigStateRevertedDeferredEvent) {
            deferredBindings[1].attachModel(classHandler);
        }
        if (classHandler instanceof ColorPipetteStateStateRevertedEvent) {
            immediateBindings[2].attachModel(classHandler);
        }
        if (classHandler instanceof ColorPipetteStateStateRevertedDeferredEvent) {
            deferredBindings[2].attachModel(classHandler);
        }
        if (classHandler instanceof ColorPipetteStatePositionEvent) {
            immediateBindings[3].attachModel(classHandler);
        }
        if (classHandler instanceof ColorPipetteStatePositionDeferredEvent) {
            deferredBindings[3].attachModel(classHandler);
        }
        if (classHandler instanceof ColorPipetteStateColorEvent) {
            immediateBindings[4].attachModel(classHandler);
        }
        if (classHandler instanceof ColorPipetteStateColorDeferredEvent) {
            deferredBindings[4].attachModel(classHandler);
        }
        if (classHandler instanceof ColorPipetteStateSmoothColorEvent) {
            immediateBindings[5].attachModel(classHandler);
        }
        if (classHandler instanceof ColorPipetteStateSmoothColorDeferredEvent) {
            deferredBindings[5].attachModel(classHandler);
        }
        // EditorLoadSettings checks use 6 to 10, the same contiguous block the constructor
        // assigned, in the same order.
        if (classHandler instanceof EditorLoadSettingsStateRevertedEvent) {
            immediateBindings[6].attachModel(classHandler);
        }
        if (classHandler instanceof EditorLoadSettingsStateRevertedDeferredEvent) {
            deferredBindings[6].attachModel(classHandler);
        }
        if (classHandler instanceof EditorLoadSettingsSourceImageEvent) {
            immediateBindings[7].attachModel(classHandler);
        }
        if (classHandler instanceof EditorLoadSettingsSourceImageDeferredEvent) {
            deferredBindings[7].attachModel(classHandler);
        }
        if (classHandler instanceof EditorLoadSettingsSourceImageInfoEvent) {
            immediateBindings[8].attachModel(classHandler);
        }
        if (classHandler instanceof EditorLoadSettingsSourceImageInfoDeferredEvent) {
            deferredBindings[8].attachModel(classHandler);
        }
        if (classHandler instanceof EditorLoadSettingsPreviewImageReadyEvent) {
            immediateBindings[9].attachModel(classHandler);
        }
        if (classHandler instanceof EditorLoadSettingsPreviewImageReadyDeferredEvent) {
            deferredBindings[9].attachModel(classHandler);
        }
        if (classHandler instanceof EditorLoadSettingsImageIsBrokenEvent) {
            immediateBindings[10].attachModel(classHandler);
        }
        if (classHandler instanceof EditorLoadSettingsImageIsBrokenDeferredEvent) {
            deferredBindings[10].attachModel(classHandler);
        }
        if (classHandler instanceof EditorSaveSettingsOutputPathEvent) {
            immediateBindings[11].attachModel(classHandler);
        }
        if (classHandler instanceof EditorSaveSettingsOutputPathDeferredEvent) {
            deferredBindings[11].attachModel(classHandler);
        }
        if (classHandler instanceof EditorSaveSettingsJpegQualityEvent) {
            immediateBindings[12].attachModel(classHandler);
        }
        if (classHandler instanceof EditorSaveSettingsJpegQualityDeferredEvent) {
            deferredBindings[12].attachModel(classHandler);
        }
        if (classHandler instanceof EditorSaveSettingsChangeSizeEvent) {
            immediateBindings[13].attachModel(classHandler);
        }
        if (classHandler instanceof EditorSaveSettingsChangeSizeDeferredEvent) {
            deferredBindings[13].attachModel(classHandler);
        }
        if (classHandler instanceof EditorSaveSettingsStateRevertedEvent) {
            immediateBindings[14].attachModel(classHandler);
        }
        if (classHandler instanceof EditorSaveSettingsStateRevertedDeferredEvent) {
            deferredBindings[14].attachModel(classHandler);
        }
        // EditorShowState checks run from 15 to 29. A handler interested in many of these events
        // joins one binding per interface it implements.
        if (classHandler instanceof EditorShowStateChangeSizeEvent) {
            immediateBindings[15].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateChangeSizeDeferredEvent) {
            deferredBindings[15].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateImageRectEvent) {
            immediateBindings[16].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateImageRectDeferredEvent) {
            deferredBindings[16].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateEditModeEvent) {
            immediateBindings[17].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateEditModeDeferredEvent) {
            deferredBindings[17].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateIsReadyEvent) {
            immediateBindings[18].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateIsReadyDeferredEvent) {
            deferredBindings[18].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateCanvasModeEvent) {
            immediateBindings[19].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateCanvasModeDeferredEvent) {
            deferredBindings[19].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateStageOverlapEvent) {
            immediateBindings[20].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateStageOverlapDeferredEvent) {
            deferredBindings[20].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStatePreviewIsReadyEvent) {
            immediateBindings[21].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStatePreviewIsReadyDeferredEvent) {
            deferredBindings[21].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateTransformationEvent) {
            immediateBindings[22].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateTransformationDeferredEvent) {
            deferredBindings[22].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateUiOverlayInvalidEvent) {
            immediateBindings[23].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateUiOverlayInvalidDeferredEvent) {
            deferredBindings[23].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateLayerDoubleTappedEvent) {
            immediateBindings[24].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateLayerDoubleTappedDeferredEvent) {
            deferredBindings[24].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStatePreviewDirtyEvent) {
            immediateBindings[25].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStatePreviewDirtyDeferredEvent) {
            deferredBindings[25].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStatePreviewRenderedEvent) {
            immediateBindings[26].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStatePreviewRenderedDeferredEvent) {
            deferredBindings[26].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateLayerTouchStartEvent) {
            immediateBindings[27].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateLayerTouchStartDeferredEvent) {
            deferredBindings[27].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateLayerTouchEndEvent) {
            immediateBindings[28].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateLayerTouchEndDeferredEvent) {
            deferredBindings[28].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateStateRevertedEvent) {
            immediateBindings[29].attachModel(classHandler);
        }
        if (classHandler instanceof EditorShowStateStateRevertedDeferredEvent) {
            deferredBindings[29].attachModel(classHandler);
        }
        // HistoryState checks use 30 to 35, matching the 30 that getIndexForClass returns for
        // HistoryState.
        if (classHandler instanceof HistoryStateUndoEvent) {
            immediateBindings[30].attachModel(classHandler);
        }
        if (classHandler instanceof HistoryStateUndoDeferredEvent) {
            deferredBindings[30].attachModel(classHandler);
        }
        if (classHandler instanceof HistoryStateRedoEvent) {
            immediateBindings[31].attachModel(classHandler);
        }
        if (classHandler instanceof HistoryStateRedoDeferredEvent) {
            deferredBindings[31].attachModel(classHandler);
        }
        if (classHandler instanceof HistoryStateHistoryLevelListCreatedEvent) {
            immediateBindings[32].attachModel(classHandler);
        }
        if (classHandler instanceof HistoryStateHistoryLevelListCreatedDeferredEvent) {
            deferredBindings[32].attachModel(classHandler);
        }
        if (classHandler instanceof HistoryStateCurrentStateUpdatedEvent) {
            immediateBindings[33].attachModel(classHandler);
        }
        if (classHandler instanceof HistoryStateCurrentStateUpdatedDeferredEvent) {
            deferredBindings[33].attachModel(classHandler);
        }
        if (classHandler instanceof HistoryStateHistoryCreatedEvent) {
            immediateBindings[34].attachModel(classHandler);
        }
        if (classHandler instanceof HistoryStateHistoryCreatedDeferredEvent) {
            deferredBindings[34].attachModel(classHandler);
        }
        if (classHandler instanceof HistoryStateStateRevertedEvent) {
            immediateBindings[35].attachModel(classHandler);
        }
        if (classHandler instanceof HistoryStateStateRevertedDeferredEvent) {
            deferredBindings[35].attachModel(classHandler);
        }
        // LayerListSettings checks start at 36 with STATE_REVERTED, mirroring the constructor's
        // order.
        if (classHandler instanceof LayerListSettingsStateRevertedEvent) {
            immediateBindings[36].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsStateRevertedDeferredEvent) {
            deferredBindings[36].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsAddLayerEvent) {
            immediateBindings[37].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsAddLayerDeferredEvent) {
            deferredBindings[37].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsLayerListEvent) {
            immediateBindings[38].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsLayerListDeferredEvent) {
            deferredBindings[38].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsRemoveLayerEvent) {
            immediateBindings[39].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsRemoveLayerDeferredEvent) {
            deferredBindings[39].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsActiveLayerEvent) {
            immediateBindings[40].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsActiveLayerDeferredEvent) {
            deferredBindings[40].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsSelectedLayerEvent) {
            immediateBindings[41].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsSelectedLayerDeferredEvent) {
            deferredBindings[41].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsBackgroundColorEvent) {
            immediateBindings[42].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsBackgroundColorDeferredEvent) {
            deferredBindings[42].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsBringToFrontEvent) {
            immediateBindings[43].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsBringToFrontDeferredEvent) {
            deferredBindings[43].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsPreviewDirtyEvent) {
            immediateBindings[44].attachModel(classHandler);
        }
        if (classHandler instanceof LayerListSettingsPreviewDirtyDeferredEvent) {
            deferredBindings[44].attachModel(classHandler);
        }
        // ProgressState checks use 45 to 50. A handler implementing only the Deferred
        // export-progress interface is reached solely through the posted run, never synchronously.
        if (classHandler instanceof ProgressStatePreviewBusyEvent) {
            immediateBindings[45].attachModel(classHandler);
        }
        if (classHandler instanceof ProgressStatePreviewBusyDeferredEvent) {
            deferredBindings[45].attachModel(classHandler);
        }
        if (classHandler instanceof ProgressStatePreviewIdleEvent) {
            immediateBindings[46].attachModel(classHandler);
        }
        if (classHandler instanceof ProgressStatePreviewIdleDeferredEvent) {
            deferredBindings[46].attachModel(classHandler);
        }
        if (classHandler instanceof ProgressStateExportStartEvent) {
            immediateBindings[47].attachModel(classHandler);
        }
        if (classHandler instanceof ProgressStateExportStartDeferredEvent) {
            deferredBindings[47].attachModel(classHandler);
        }
        if (classHandler instanceof ProgressStateExportFinishEvent) {
            immediateBindings[48].attachModel(classHandler);
        }
        if (classHandler instanceof ProgressStateExportFinishDeferredEvent) {
            deferredBindings[48].attachModel(classHandler);
        }
        if (classHandler instanceof ProgressStateExportProgressEvent) {
            immediateBindings[49].attachModel(classHandler);
        }
        if (classHandler instanceof ProgressStateExportProgressDeferredEvent) {
            deferredBindings[49].attachModel(classHandler);
        }
        if (classHandler instanceof ProgressStateStateRevertedEvent) {
            immediateBindings[50].attachModel(classHandler);
        }
        if (classHandler instanceof ProgressStateStateRevertedDeferredEvent) {
            deferredBindings[50].attachModel(classHandler);
        }
        // TransformSettings checks start at 51, the base getIndexForClass reports for that class.
        if (classHandler instanceof TransformSettingsStateRevertedEvent) {
            immediateBindings[51].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsStateRevertedDeferredEvent) {
            deferredBindings[51].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsAspectEvent) {
            immediateBindings[52].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsAspectDeferredEvent) {
            deferredBindings[52].attachModel(classHandler);
        }
        // Example: a handler implementing both TransformSettingsCropRectEvent and
        // TransformSettingsCropRectDeferredEvent lands in immediateBindings[53] and
        // deferredBindings[53]. markDirty(53) then calls it once right away and once more in the
        // posted run.
        if (classHandler instanceof TransformSettingsCropRectEvent) {
            immediateBindings[53].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsCropRectDeferredEvent) {
            deferredBindings[53].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsRotationEvent) {
            immediateBindings[54].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsRotationDeferredEvent) {
            deferredBindings[54].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsOrientationEvent) {
            immediateBindings[55].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsOrientationDeferredEvent) {
            deferredBindings[55].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsOrientationOffsetEvent) {
            immediateBindings[56].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsOrientationOffsetDeferredEvent) {
            deferredBindings[56].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsHorizontalFlipEvent) {
            immediateBindings[57].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsHorizontalFlipDeferredEvent) {
            deferredBindings[57].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsCropRectTranslateEvent) {
            immediateBindings[58].attachModel(classHandler);
        }
        if (classHandler instanceof TransformSettingsCropRectTranslateDeferredEvent) {
            deferredBindings[58].attachModel(classHandler);
        }
        // The UI config checks use 59 to 62, two slots each for the main menu and the theme.
        if (classHandler instanceof UiConfigMainMenuConfigDirtyEvent) {
            immediateBindings[59].attachModel(classHandler);
        }
        if (classHandler instanceof UiConfigMainMenuConfigDirtyDeferredEvent) {
            deferredBindings[59].attachModel(classHandler);
        }
        if (classHandler instanceof UiConfigMainMenuStateRevertedEvent) {
            immediateBindings[60].attachModel(classHandler);
        }
        if (classHandler instanceof UiConfigMainMenuStateRevertedDeferredEvent) {
            deferredBindings[60].attachModel(classHandler);
        }
        if (classHandler instanceof UiConfigThemeConfigDirtyEvent) {
            immediateBindings[61].attachModel(classHandler);
        }
        if (classHandler instanceof UiConfigThemeConfigDirtyDeferredEvent) {
            deferredBindings[61].attachModel(classHandler);
        }
        if (classHandler instanceof UiConfigThemeStateRevertedEvent) {
            immediateBindings[62].attachModel(classHandler);
        }
        if (classHandler instanceof UiConfigThemeStateRevertedDeferredEvent) {
            deferredBindings[62].attachModel(classHandler);
        }
        // UiState checks use 63 and 64, matching the 63 returned by getIndexForClass.
        if (classHandler instanceof UiStateToolModeEvent) {
            immediateBindings[63].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateToolModeDeferredEvent) {
            deferredBindings[63].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateStateRevertedEvent) {
            immediateBindings[64].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateStateRevertedDeferredEvent) {
            deferredBindings[64].attachModel(classHandler);
        }
        // UiStateMenu checks use 65 to 77, the last block of the table.
        if (classHandler instanceof UiStateMenuAcceptAndLeaveEvent) {
            immediateBindings[65].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuAcceptAndLeaveDeferredEvent) {
            deferredBindings[65].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuCancelAndLeaveEvent) {
            immediateBindings[66].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuCancelAndLeaveDeferredEvent) {
            deferredBindings[66].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuToolStackChangedEvent) {
            immediateBindings[67].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuToolStackChangedDeferredEvent) {
            deferredBindings[67].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuEnterGroundEvent) {
            immediateBindings[68].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuEnterGroundDeferredEvent) {
            deferredBindings[68].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuEnterToolEvent) {
            immediateBindings[69].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuEnterToolDeferredEvent) {
            deferredBindings[69].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuLeaveToolEvent) {
            immediateBindings[70].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuLeaveToolDeferredEvent) {
            deferredBindings[70].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuLeaveAndRevertToolEvent) {
            immediateBindings[71].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuLeaveAndRevertToolDeferredEvent) {
            deferredBindings[71].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuAcceptClickedEvent) {
            immediateBindings[72].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuAcceptClickedDeferredEvent) {
            deferredBindings[72].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuCancelClickedEvent) {
            immediateBindings[73].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuCancelClickedDeferredEvent) {
            deferredBindings[73].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuCloseClickedEvent) {
            immediateBindings[74].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuCloseClickedDeferredEvent) {
            deferredBindings[74].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuSaveClickedEvent) {
            immediateBindings[75].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuSaveClickedDeferredEvent) {
            deferredBindings[75].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuRefreshPanelEvent) {
            immediateBindings[76].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuRefreshPanelDeferredEvent) {
            deferredBindings[76].attachModel(classHandler);
        }
        // The last pair at index 77 closes the table. A new event needs its checks added here
        // using the same index as in the constructor.
        if (classHandler instanceof UiStateMenuStateRevertedEvent) {
            immediateBindings[77].attachModel(classHandler);
        }
        if (classHandler instanceof UiStateMenuStateRevertedDeferredEvent) {
            deferredBindings[77].attachModel(classHandler);
        }
    }

    /**
     * Creates the UI-module and all-module initializers with stateManager, UiModuleInitializer
     * first. Neither reference is kept, so only the work their constructors do matters here.
     */
    @Override
    public void initialize(StateRegistry stateManager) {
        new UiModuleInitializer(stateManager);
        new AllModuleInitializer(stateManager);
    }

    /**
     * Holds the handlers listening to one event index and the EventCaller that invokes that event
     * on them. Every binding of a dispatcher is built with the same stateHandler and dirtyFlags,
     * which it passes to each handler in attachModel.
     */
    protected static class EventBinding {
        protected StateHandler stateHandler;
        protected String key;
        /**
         * The per-event callback; applyAll passes each attached handler to its call method.
         */
        protected EventCaller event;
        /**
         * Attached handlers for this event; guarded by lock both when a handler is added and while
         * the list is iterated.
         */
        protected ItemList<EventHandler> models;
        protected boolean[] dirtyFlags;
        /**
         * A per-binding lock, separate from the dispatcher's lock. A long applyAll on one event
         * delays attachModel only on that same binding, not registrations on other bindings.
         */
        protected final Lock lock = new ReentrantLock();

        /**
         * Stores the shared references. dirtyFlags is the dispatcher's own array, not a copy, so
         * flags set by markDirty are visible through every binding.
         */
        public EventBinding(StateHandler stateHandler,
                            boolean[] dirtyFlags,
                            String key,
                            EventCaller event) {
            this.stateHandler = stateHandler;
            this.event = event;
            this.key = key;
            this.dirtyFlags = dirtyFlags;
            // Starts empty; handlers arrive only through attachModel.
            this.models = new ItemList<EventHandler>() {
            };
        }

        /**
         * Called from dispatchToBindings once for each event interface a new handler implements.
         */
        public void attachModel(EventHandler classHandler) {
            // init runs before the handler is added to models, so a concurrent applyAll cannot
            // call the handler before it has received stateHandler and dirtyFlags. init runs
            // outside the lock, so it can overlap with another thread dispatching this event.
            classHandler.init(stateHandler, dirtyFlags);
            lock.lock();
            models.add(classHandler);
            lock.unlock();
        }

        /**
         * Calls the event on every attached handler on the caller's thread. The lock is held for
         * the whole loop, so attachModel cannot change models mid-iteration. With no attached
         * handlers this does nothing.
         */
        public void applyAll() {
            lock.lock();
            for (EventHandler classHandler : models) {
                event.call(classHandler);
            }
            lock.unlock();
        }
    }

    // Coalesces repeated triggers into a single scheduled run.
    protected static final class DeferredEventBinding extends EventBinding {
        /**
         * True from the moment a run is posted until the task starts. It is volatile because the
         * task writes it outside the synchronized applyAll, and the next applyAll must see that
         * write.
         */
        protected volatile boolean scheduled = false;
        /**
         * One Task instance per binding, reused for every post. It runs the same loop as
         * EventBinding.applyAll under the same lock.
         */
        TaskScheduler.Task applyTask = new TaskScheduler.Task() {
            @Override
            public void run() {
                // Cleared before the handlers are called, so a markDirty arriving while this run
                // is in progress posts a fresh run. Example: a trigger posts the task, the run
                // starts and clears the flag, and a second trigger during the loop sees false and
                // schedules a second run.
                scheduled = false;
                // Uses the inherited per-binding lock, so deferred calls and attachModel on this
                // binding do not overlap.
                lock.lock();
                for (EventHandler classHandler : models) {
                    event.call(classHandler);
                }
                lock.unlock();
            }
        };

        /**
         * Takes the same fields as the immediate binding; only applyAll and the posted task
         * differ.
         */
        public DeferredEventBinding(StateHandler stateHandler, boolean[] dirtyFlags, String key, EventCaller event) {
            super(stateHandler, dirtyFlags, key, event);
        }

        /**
         * synchronized makes testing and setting scheduled a single step, so two threads calling
         * markDirty on the same index at once post only one task.
         */
        @Override
        public synchronized void applyAll() {
            // While a run is pending, further calls return at once. The pending run then calls
            // each handler once, however many triggers arrived.
            if (!scheduled) {
                scheduled = true;
                // When the task runs is decided by TaskScheduler, outside this class. Until then
                // scheduled stays true and blocks new posts.
                TaskScheduler.post(applyTask);
            }
        }
    }
}
