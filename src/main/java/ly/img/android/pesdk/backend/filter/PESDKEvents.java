/*
 * Routes numbered editor state events to listener objects, with each event id from 0 to 64 getting
 * one dispatcher that runs at once and one that runs later through ThreadUtils. The constructor
 * that takes a StateHandler fills eventIds with name-to-id pairs and builds both dispatcher
 * tables, which all share one dirtyFlags array. register finds a caller class for a listener by
 * walking up its class hierarchy, then creates and caches one caller per caller class. It queues
 * that caller into every dispatcher whose Call interface it implements and adds the listener to
 * it. triggerEvent marks an id dirty and flushes its two dispatchers, which hand each queued
 * caller to the event's EventCall. getEventOffset gives the first id of a state class's block, and
 * the ids of that class's events count on from it.
 */
package ly.img.android.pesdk.backend.filter;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.ColorPipetteStateSmoothColorDeferredCall;
import ly.img.android.events.EditorShowStateChangeSizeDeferredCall;
import ly.img.android.events.EditorShowStateUiOverlayInvalidDeferredCall;
import ly.img.android.events.HistoryStateCurrentStateUpdatedDeferredCall;
import ly.img.android.events.TransformSettingsOrientationDeferredCall;
import ly.img.android.events.UiConfigThemeStateRevertedDeferredCall;
import ly.img.android.events.ColorPipetteStateStateRevertedCall;
import ly.img.android.events.EditorShowStateEditModeCall;
import ly.img.android.events.FilterSettingsFilterCall;
import ly.img.android.events.HistoryStateHistoryCreatedCall;
import ly.img.android.events.TransformSettingsOrientationOffsetCall;
import ly.img.android.events.ColorPipetteStateStateRevertedDeferredCall;
import ly.img.android.events.EditorShowStateEditModeDeferredCall;
import ly.img.android.events.FilterSettingsFilterDeferredCall;
import ly.img.android.events.HistoryStateHistoryCreatedDeferredCall;
import ly.img.android.events.TransformSettingsOrientationOffsetDeferredCall;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenCall;
import ly.img.android.events.EditorShowStateImageRectCall;
import ly.img.android.events.FilterSettingsIntensityCall;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedCall;
import ly.img.android.events.TransformSettingsRotationCall;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenDeferredCall;
import ly.img.android.events.EditorShowStateImageRectDeferredCall;
import ly.img.android.events.FilterSettingsIntensityDeferredCall;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedDeferredCall;
import ly.img.android.events.TransformSettingsRotationDeferredCall;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyCall;
import ly.img.android.events.EditorShowStateIsReadyCall;
import ly.img.android.events.FilterSettingsStateRevertedCall;
import ly.img.android.events.HistoryStateRedoCall;
import ly.img.android.events.LayerListSettingsActiveLayerCall;
import ly.img.android.events.TransformSettingsStateRevertedCall;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyDeferredCall;
import ly.img.android.events.EditorShowStateIsReadyDeferredCall;
import ly.img.android.events.FilterSettingsStateRevertedDeferredCall;
import ly.img.android.events.HistoryStateRedoDeferredCall;
import ly.img.android.events.LayerListSettingsActiveLayerDeferredCall;
import ly.img.android.events.TransformSettingsStateRevertedDeferredCall;
import ly.img.android.events.EditorLoadSettingsSourceImageCall;
import ly.img.android.events.EditorShowStateLayerDoubleTappedCall;
import ly.img.android.events.HistoryStateStateRevertedCall;
import ly.img.android.events.LayerListSettingsAddLayerCall;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoCall;
import ly.img.android.events.EditorShowStateLayerDoubleTappedDeferredCall;
import ly.img.android.events.HistoryStateStateRevertedDeferredCall;
import ly.img.android.events.LayerListSettingsAddLayerDeferredCall;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoDeferredCall;
import ly.img.android.events.EditorShowStateLayerTouchEndCall;
import ly.img.android.events.HistoryStateUndoCall;
import ly.img.android.events.LayerListSettingsBackgroundColorCall;
import ly.img.android.events.EditorLoadSettingsSourceImageDeferredCall;
import ly.img.android.events.EditorShowStateLayerTouchEndDeferredCall;
import ly.img.android.events.HistoryStateUndoDeferredCall;
import ly.img.android.events.LayerListSettingsBackgroundColorDeferredCall;
import ly.img.android.events.EditorLoadSettingsStateRevertedCall;
import ly.img.android.events.EditorShowStateLayerTouchStartCall;
import ly.img.android.events.LayerListSettingsBringToFrontCall;
import ly.img.android.events.ProgressStateExportFinishCall;
import ly.img.android.events.EditorLoadSettingsStateRevertedDeferredCall;
import ly.img.android.events.EditorShowStateLayerTouchStartDeferredCall;
import ly.img.android.events.LayerListSettingsBringToFrontDeferredCall;
import ly.img.android.events.ProgressStateExportFinishDeferredCall;
import ly.img.android.events.EditorSaveSettingsChangeSizeCall;
import ly.img.android.events.EditorShowStatePreviewDirtyCall;
import ly.img.android.events.LayerListSettingsLayerListCall;
import ly.img.android.events.ProgressStateExportProgressCall;
import ly.img.android.events.EditorSaveSettingsChangeSizeDeferredCall;
import ly.img.android.events.EditorShowStatePreviewDirtyDeferredCall;
import ly.img.android.events.LayerListSettingsLayerListDeferredCall;
import ly.img.android.events.ProgressStateExportProgressDeferredCall;
import ly.img.android.events.EditorSaveSettingsJpegQualityCall;
import ly.img.android.events.EditorShowStatePreviewIsReadyCall;
import ly.img.android.events.LayerListSettingsPreviewDirtyCall;
import ly.img.android.events.ProgressStateExportStartCall;
import ly.img.android.events.EditorSaveSettingsJpegQualityDeferredCall;
import ly.img.android.events.EditorShowStatePreviewIsReadyDeferredCall;
import ly.img.android.events.LayerListSettingsPreviewDirtyDeferredCall;
import ly.img.android.events.ProgressStateExportStartDeferredCall;
import ly.img.android.events.EditorSaveSettingsOutputPathCall;
import ly.img.android.events.EditorShowStatePreviewRenderedCall;
import ly.img.android.events.LayerListSettingsRemoveLayerCall;
import ly.img.android.events.ProgressStatePreviewBusyCall;
import ly.img.android.events.TransformSettingsAspectCall;
import ly.img.android.events.EditorSaveSettingsOutputPathDeferredCall;
import ly.img.android.events.EditorShowStatePreviewRenderedDeferredCall;
import ly.img.android.events.LayerListSettingsRemoveLayerDeferredCall;
import ly.img.android.events.ProgressStatePreviewBusyDeferredCall;
import ly.img.android.events.TransformSettingsAspectDeferredCall;
import ly.img.android.events.EditorSaveSettingsStateRevertedCall;
import ly.img.android.events.EditorShowStateStageOverlapCall;
import ly.img.android.events.LayerListSettingsSelectedLayerCall;
import ly.img.android.events.ProgressStatePreviewIdleCall;
import ly.img.android.events.TransformSettingsCropRectCall;
import ly.img.android.events.EditorSaveSettingsStateRevertedDeferredCall;
import ly.img.android.events.EditorShowStateStageOverlapDeferredCall;
import ly.img.android.events.LayerListSettingsSelectedLayerDeferredCall;
import ly.img.android.events.ProgressStatePreviewIdleDeferredCall;
import ly.img.android.events.TransformSettingsCropRectDeferredCall;
import ly.img.android.events.ColorPipetteStateColorCall;
import ly.img.android.events.EditorShowStateCanceledLayerEventCall;
import ly.img.android.events.EditorShowStateStateRevertedCall;
import ly.img.android.events.LayerListSettingsStateRevertedCall;
import ly.img.android.events.ProgressStateStateRevertedCall;
import ly.img.android.events.TransformSettingsCropRectTranslateCall;
import ly.img.android.events.ColorPipetteStateColorDeferredCall;
import ly.img.android.events.EditorShowStateCanceledLayerEventDeferredCall;
import ly.img.android.events.EditorShowStateStateRevertedDeferredCall;
import ly.img.android.events.LayerListSettingsStateRevertedDeferredCall;
import ly.img.android.events.ProgressStateStateRevertedDeferredCall;
import ly.img.android.events.TransformSettingsCropRectTranslateDeferredCall;
import ly.img.android.events.ColorPipetteStatePositionCall;
import ly.img.android.events.EditorShowStateCanvasModeCall;
import ly.img.android.events.EditorShowStateTransformationCall;
import ly.img.android.events.TransformSettingsHorizontalFlipCall;
import ly.img.android.events.UiConfigThemeConfigDirtyCall;
import ly.img.android.events.ColorPipetteStatePositionDeferredCall;
import ly.img.android.events.EditorShowStateCanvasModeDeferredCall;
import ly.img.android.events.EditorShowStateTransformationDeferredCall;
import ly.img.android.events.TransformSettingsHorizontalFlipDeferredCall;
import ly.img.android.events.UiConfigThemeConfigDirtyDeferredCall;
import ly.img.android.events.ColorPipetteStateSmoothColorCall;
import ly.img.android.events.EditorShowStateChangeSizeCall;
import ly.img.android.events.EditorShowStateUiOverlayInvalidCall;
import ly.img.android.events.HistoryStateCurrentStateUpdatedCall;
import ly.img.android.events.TransformSettingsOrientationCall;
import ly.img.android.events.UiConfigThemeStateRevertedCall;
import ly.img.android.core.utils.ThreadUtils;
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
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * Implements the registry interface over fixed arrays indexed by event id, where ids are the
 * positions the StateHandler constructor assigns. The eventIds entries, both dispatcher arrays,
 * dirtyFlags, the instanceof branches in addToDispatchers and the bases returned by getEventOffset
 * must all agree on those ids. Adding or reordering an event means updating every one of them
 * together, because inserting an event shifts every later id by one.
 */
public class PESDKEvents implements ly.img.android.pesdk.backend.model.state.manager.EventRegistry {

    /**
     * Maps each event name, built as the state class name, an underscore and the event name, to
     * its id; for example "TransformSettings_ROTATION" maps to 58. The field is public, and
     * getEventIds hands out this same map, so a change made to it outside this class changes what
     * callers look up. It stays empty for an instance made with the no-argument constructor.
     */
    public HashMap<String, Integer> eventIds = new HashMap<String, Integer>();

    /**
     * Cache of caller instances keyed by caller class, since register stores them under
     * dispatcherClass. All listeners that resolve to one caller class share one caller object, and
     * that object is queued into the dispatchers once rather than once per listener. Writes happen
     * under lock, but the first read in register does not take it.
     */
    private HashMap<Class<?>, ly.img.android.core.event.call.EventCaller> dispatchersByClass = new HashMap();

    /**
     * Guards caller creation and caching in register and the map read in unregister. It is
     * separate from the per-dispatcher locks that guard each pending list. As a ReentrantLock, it
     * can be taken again by the thread that already holds it without blocking.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * One flag per event id, set to true by triggerEvent. The same array object goes to every
     * dispatcher and, through setup in enqueue, to every caller, so they all read and write the
     * same flags. Nothing in this class resets a flag to false.
     */
    private boolean[] dirtyFlags;
    /**
     * Slot id holds the dispatcher that flushes on the thread calling triggerEvent and runs its
     * callers before that call returns.
     */
    private EventDispatcher[] immediateDispatchers;
    /**
     * Slot id holds a DeferredDispatcher, whose flush only schedules a later pass through
     * ThreadUtils and returns at once.
     */
    private EventDispatcher[] deferredDispatchers;

    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds the whole id table. Each event gets three steps in a fixed order: the name-to-id
     * entry, then the immediate dispatcher, then the deferred one, both created under the same
     * name and id and both given the stateHandler and the shared dirtyFlags. The EventCall passed
     * in is the event's Call or DeferredCall CALL constant, which flush later invokes on each
     * queued caller.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // 65 is the number of events registered below, ids 0 through 64. An id of 65 or more, or a
        // negative one, throws ArrayIndexOutOfBoundsException in triggerEvent. Adding an event
        // requires raising all three sizes together.
        dirtyFlags = new boolean[65];
        immediateDispatchers = new EventDispatcher[65];
        deferredDispatchers = new EventDispatcher[65];

        // AssetConfig events take ids 0 and 1, and getEventOffset returns 0 for AssetConfig, the
        // id of its first event here. These two Call types are written with their full package
        // name instead of being imported like the rest.
        eventIds.put("AssetConfig_CONFIG_DIRTY",0);
        immediateDispatchers[0] = new EventDispatcher(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", ly.img.android.events.AssetConfigConfigDirtyCall.CALL);
        deferredDispatchers[0] = new DeferredDispatcher(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", ly.img.android.events.AssetConfigConfigDirtyDeferredCall.CALL);
        eventIds.put("AssetConfig_STATE_REVERTED",1);
        immediateDispatchers[1] = new EventDispatcher(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", ly.img.android.events.AssetConfigStateRevertedCall.CALL);
        deferredDispatchers[1] = new DeferredDispatcher(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", ly.img.android.events.AssetConfigStateRevertedDeferredCall.CALL);
        // ColorPipetteState takes ids 2 to 5, starting with STATE_REVERTED at 2, the base that
        // getEventOffset returns. Base 2 plus 2 gives COLOR at 4, and SMOOTH_COLOR closes the
        // block at 5.
        eventIds.put("ColorPipetteState_STATE_REVERTED",2);
        immediateDispatchers[2] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedCall.CALL);
        deferredDispatchers[2] = new DeferredDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredCall.CALL);
        eventIds.put("ColorPipetteState_POSITION",3);
        immediateDispatchers[3] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionCall.CALL);
        deferredDispatchers[3] = new DeferredDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredCall.CALL);
        eventIds.put("ColorPipetteState_COLOR",4);
        immediateDispatchers[4] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorCall.CALL);
        deferredDispatchers[4] = new DeferredDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredCall.CALL);
        eventIds.put("ColorPipetteState_SMOOTH_COLOR",5);
        immediateDispatchers[5] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorCall.CALL);
        deferredDispatchers[5] = new DeferredDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredCall.CALL);
        // EditorLoadSettings takes ids 6 to 10. From base 6, SOURCE_IMAGE is 6 + 1 = 7 and
        // IMAGE_IS_BROKEN is 6 + 4 = 10.
        eventIds.put("EditorLoadSettings_STATE_REVERTED",6);
        immediateDispatchers[6] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedCall.CALL);
        deferredDispatchers[6] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredCall.CALL);
        eventIds.put("EditorLoadSettings_SOURCE_IMAGE",7);
        immediateDispatchers[7] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageCall.CALL);
        deferredDispatchers[7] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredCall.CALL);
        eventIds.put("EditorLoadSettings_SOURCE_IMAGE_INFO",8);
        immediateDispatchers[8] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoCall.CALL);
        deferredDispatchers[8] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredCall.CALL);
        eventIds.put("EditorLoadSettings_PREVIEW_IMAGE_READY",9);
        immediateDispatchers[9] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyCall.CALL);
        deferredDispatchers[9] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredCall.CALL);
        eventIds.put("EditorLoadSettings_IMAGE_IS_BROKEN",10);
        immediateDispatchers[10] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenCall.CALL);
        deferredDispatchers[10] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredCall.CALL);
        // EditorSaveSettings takes ids 11 to 14, with base 11 from getEventOffset. Here
        // STATE_REVERTED comes last, at 14, instead of first as in the blocks before, so code must
        // not assume STATE_REVERTED sits at a class's base.
        eventIds.put("EditorSaveSettings_OUTPUT_PATH",11);
        immediateDispatchers[11] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathCall.CALL);
        deferredDispatchers[11] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredCall.CALL);
        eventIds.put("EditorSaveSettings_JPEG_QUALITY",12);
        immediateDispatchers[12] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityCall.CALL);
        deferredDispatchers[12] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredCall.CALL);
        eventIds.put("EditorSaveSettings_CHANGE_SIZE",13);
        immediateDispatchers[13] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeCall.CALL);
        deferredDispatchers[13] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredCall.CALL);
        eventIds.put("EditorSaveSettings_STATE_REVERTED",14);
        immediateDispatchers[14] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedCall.CALL);
        deferredDispatchers[14] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredCall.CALL);
        // EditorShowState is the largest block, 16 events at ids 15 to 30. Its base is 15, and
        // STATE_REVERTED is last at 15 + 15 = 30.
        eventIds.put("EditorShowState_CHANGE_SIZE",15);
        immediateDispatchers[15] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeCall.CALL);
        deferredDispatchers[15] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredCall.CALL);
        eventIds.put("EditorShowState_IMAGE_RECT",16);
        immediateDispatchers[16] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectCall.CALL);
        deferredDispatchers[16] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredCall.CALL);
        eventIds.put("EditorShowState_EDIT_MODE",17);
        immediateDispatchers[17] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeCall.CALL);
        deferredDispatchers[17] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredCall.CALL);
        eventIds.put("EditorShowState_IS_READY",18);
        immediateDispatchers[18] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyCall.CALL);
        deferredDispatchers[18] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredCall.CALL);
        eventIds.put("EditorShowState_CANVAS_MODE",19);
        immediateDispatchers[19] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeCall.CALL);
        deferredDispatchers[19] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredCall.CALL);
        eventIds.put("EditorShowState_STAGE_OVERLAP",20);
        immediateDispatchers[20] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapCall.CALL);
        deferredDispatchers[20] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredCall.CALL);
        eventIds.put("EditorShowState_PREVIEW_IS_READY",21);
        immediateDispatchers[21] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyCall.CALL);
        deferredDispatchers[21] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredCall.CALL);
        eventIds.put("EditorShowState_TRANSFORMATION",22);
        immediateDispatchers[22] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationCall.CALL);
        deferredDispatchers[22] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredCall.CALL);
        eventIds.put("EditorShowState_UI_OVERLAY_INVALID",23);
        immediateDispatchers[23] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidCall.CALL);
        deferredDispatchers[23] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredCall.CALL);
        eventIds.put("EditorShowState_LAYER_DOUBLE_TAPPED",24);
        immediateDispatchers[24] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedCall.CALL);
        deferredDispatchers[24] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredCall.CALL);
        eventIds.put("EditorShowState_CANCELED_LAYER_EVENT",25);
        immediateDispatchers[25] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", EditorShowStateCanceledLayerEventCall.CALL);
        deferredDispatchers[25] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", EditorShowStateCanceledLayerEventDeferredCall.CALL);
        eventIds.put("EditorShowState_PREVIEW_DIRTY",26);
        immediateDispatchers[26] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyCall.CALL);
        deferredDispatchers[26] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredCall.CALL);
        eventIds.put("EditorShowState_PREVIEW_RENDERED",27);
        immediateDispatchers[27] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedCall.CALL);
        deferredDispatchers[27] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredCall.CALL);
        eventIds.put("EditorShowState_LAYER_TOUCH_START",28);
        immediateDispatchers[28] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartCall.CALL);
        deferredDispatchers[28] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredCall.CALL);
        eventIds.put("EditorShowState_LAYER_TOUCH_END",29);
        immediateDispatchers[29] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndCall.CALL);
        deferredDispatchers[29] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredCall.CALL);
        eventIds.put("EditorShowState_STATE_REVERTED",30);
        immediateDispatchers[30] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedCall.CALL);
        deferredDispatchers[30] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredCall.CALL);
        // FilterSettings takes ids 31 to 33: STATE_REVERTED at base 31, then FILTER at 32 and
        // INTENSITY at 33.
        eventIds.put("FilterSettings_STATE_REVERTED",31);
        immediateDispatchers[31] = new EventDispatcher(stateHandler, dirtyFlags, "FilterSettings_STATE_REVERTED", FilterSettingsStateRevertedCall.CALL);
        deferredDispatchers[31] = new DeferredDispatcher(stateHandler, dirtyFlags, "FilterSettings_STATE_REVERTED", FilterSettingsStateRevertedDeferredCall.CALL);
        eventIds.put("FilterSettings_FILTER",32);
        immediateDispatchers[32] = new EventDispatcher(stateHandler, dirtyFlags, "FilterSettings_FILTER", FilterSettingsFilterCall.CALL);
        deferredDispatchers[32] = new DeferredDispatcher(stateHandler, dirtyFlags, "FilterSettings_FILTER", FilterSettingsFilterDeferredCall.CALL);
        eventIds.put("FilterSettings_INTENSITY",33);
        immediateDispatchers[33] = new EventDispatcher(stateHandler, dirtyFlags, "FilterSettings_INTENSITY", FilterSettingsIntensityCall.CALL);
        deferredDispatchers[33] = new DeferredDispatcher(stateHandler, dirtyFlags, "FilterSettings_INTENSITY", FilterSettingsIntensityDeferredCall.CALL);
        // HistoryState takes ids 34 to 39 with base 34. UNDO sits at the base, and STATE_REVERTED
        // closes the block at 39.
        eventIds.put("HistoryState_UNDO",34);
        immediateDispatchers[34] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoCall.CALL);
        deferredDispatchers[34] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredCall.CALL);
        eventIds.put("HistoryState_REDO",35);
        immediateDispatchers[35] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoCall.CALL);
        deferredDispatchers[35] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredCall.CALL);
        eventIds.put("HistoryState_HISTORY_LEVEL_LIST_CREATED",36);
        immediateDispatchers[36] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedCall.CALL);
        deferredDispatchers[36] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredCall.CALL);
        eventIds.put("HistoryState_CURRENT_STATE_UPDATED",37);
        immediateDispatchers[37] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedCall.CALL);
        deferredDispatchers[37] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredCall.CALL);
        eventIds.put("HistoryState_HISTORY_CREATED",38);
        immediateDispatchers[38] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedCall.CALL);
        deferredDispatchers[38] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredCall.CALL);
        eventIds.put("HistoryState_STATE_REVERTED",39);
        immediateDispatchers[39] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedCall.CALL);
        deferredDispatchers[39] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredCall.CALL);
        // LayerListSettings takes ids 40 to 48 with STATE_REVERTED at base 40. LAYER_LIST is 40 +
        // 2 = 42 and PREVIEW_DIRTY is 40 + 8 = 48.
        eventIds.put("LayerListSettings_STATE_REVERTED",40);
        immediateDispatchers[40] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedCall.CALL);
        deferredDispatchers[40] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredCall.CALL);
        eventIds.put("LayerListSettings_ADD_LAYER",41);
        immediateDispatchers[41] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerCall.CALL);
        deferredDispatchers[41] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredCall.CALL);
        eventIds.put("LayerListSettings_LAYER_LIST",42);
        immediateDispatchers[42] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListCall.CALL);
        deferredDispatchers[42] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredCall.CALL);
        eventIds.put("LayerListSettings_REMOVE_LAYER",43);
        immediateDispatchers[43] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerCall.CALL);
        deferredDispatchers[43] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredCall.CALL);
        eventIds.put("LayerListSettings_ACTIVE_LAYER",44);
        immediateDispatchers[44] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerCall.CALL);
        deferredDispatchers[44] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredCall.CALL);
        eventIds.put("LayerListSettings_SELECTED_LAYER",45);
        immediateDispatchers[45] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerCall.CALL);
        deferredDispatchers[45] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredCall.CALL);
        eventIds.put("LayerListSettings_BACKGROUND_COLOR",46);
        immediateDispatchers[46] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorCall.CALL);
        deferredDispatchers[46] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredCall.CALL);
        eventIds.put("LayerListSettings_BRING_TO_FRONT",47);
        immediateDispatchers[47] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontCall.CALL);
        deferredDispatchers[47] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredCall.CALL);
        eventIds.put("LayerListSettings_PREVIEW_DIRTY",48);
        immediateDispatchers[48] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyCall.CALL);
        deferredDispatchers[48] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredCall.CALL);
        // ProgressState takes ids 49 to 54 with base 49: EXPORT_START is 51, EXPORT_FINISH 52 and
        // EXPORT_PROGRESS 53.
        eventIds.put("ProgressState_PREVIEW_BUSY",49);
        immediateDispatchers[49] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyCall.CALL);
        deferredDispatchers[49] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyDeferredCall.CALL);
        eventIds.put("ProgressState_PREVIEW_IDLE",50);
        immediateDispatchers[50] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleCall.CALL);
        deferredDispatchers[50] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleDeferredCall.CALL);
        eventIds.put("ProgressState_EXPORT_START",51);
        immediateDispatchers[51] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartCall.CALL);
        deferredDispatchers[51] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartDeferredCall.CALL);
        eventIds.put("ProgressState_EXPORT_FINISH",52);
        immediateDispatchers[52] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishCall.CALL);
        deferredDispatchers[52] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishDeferredCall.CALL);
        eventIds.put("ProgressState_EXPORT_PROGRESS",53);
        immediateDispatchers[53] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressCall.CALL);
        deferredDispatchers[53] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressDeferredCall.CALL);
        eventIds.put("ProgressState_STATE_REVERTED",54);
        immediateDispatchers[54] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedCall.CALL);
        deferredDispatchers[54] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedDeferredCall.CALL);
        // TransformSettings takes ids 55 to 62 with STATE_REVERTED at base 55. ROTATION is 55 + 3
        // = 58 and CROP_RECT_TRANSLATE is 55 + 7 = 62.
        eventIds.put("TransformSettings_STATE_REVERTED",55);
        immediateDispatchers[55] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedCall.CALL);
        deferredDispatchers[55] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedDeferredCall.CALL);
        eventIds.put("TransformSettings_ASPECT",56);
        immediateDispatchers[56] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectCall.CALL);
        deferredDispatchers[56] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectDeferredCall.CALL);
        eventIds.put("TransformSettings_CROP_RECT",57);
        immediateDispatchers[57] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectCall.CALL);
        deferredDispatchers[57] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectDeferredCall.CALL);
        eventIds.put("TransformSettings_ROTATION",58);
        immediateDispatchers[58] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationCall.CALL);
        deferredDispatchers[58] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationDeferredCall.CALL);
        eventIds.put("TransformSettings_ORIENTATION",59);
        immediateDispatchers[59] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationCall.CALL);
        deferredDispatchers[59] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationDeferredCall.CALL);
        eventIds.put("TransformSettings_ORIENTATION_OFFSET",60);
        immediateDispatchers[60] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetCall.CALL);
        deferredDispatchers[60] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetDeferredCall.CALL);
        eventIds.put("TransformSettings_HORIZONTAL_FLIP",61);
        immediateDispatchers[61] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipCall.CALL);
        deferredDispatchers[61] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipDeferredCall.CALL);
        eventIds.put("TransformSettings_CROP_RECT_TRANSLATE",62);
        immediateDispatchers[62] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateCall.CALL);
        deferredDispatchers[62] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateDeferredCall.CALL);
        // UiConfigTheme takes the last two ids, 63 and 64, and getEventOffset returns 63 for it.
        // Id 64 is the highest in use, one below the array size of 65.
        eventIds.put("UiConfigTheme_CONFIG_DIRTY",63);
        immediateDispatchers[63] = new EventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyCall.CALL);
        deferredDispatchers[63] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyDeferredCall.CALL);
        eventIds.put("UiConfigTheme_STATE_REVERTED",64);
        immediateDispatchers[64] = new EventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedCall.CALL);
        deferredDispatchers[64] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedDeferredCall.CALL);
    }

    /**
     * Dispatches event id. It marks the id's dirty flag, then flushes the immediate dispatcher,
     * which runs every queued caller before returning, and then the deferred one, which only
     * schedules a pass. The flag is set first so that callers running inside the flush already see
     * it set. For example, triggerEvent(eventIds.get("FilterSettings_INTENSITY")) dispatches id
     * 33.
     */
    @Override
    public void triggerEvent(final int id) {
        // Written without taking any lock; the array is the one shared with every dispatcher and
        // caller.
        this.dirtyFlags[id] = true;
        final EventDispatcher eventDispatcher = this.immediateDispatchers[id];
        final EventDispatcher eventDispatcherDeferred = this.deferredDispatchers[id];
        // A null slot is skipped. The StateHandler constructor fills every slot from 0 to 64, so
        // both branches run for any id built there.
        if (eventDispatcher != null) {
            // Runs synchronously: each caller queued for this event is passed to the event's Call
            // constant before the deferred step starts.
            eventDispatcher.flush();
        }
        if (eventDispatcherDeferred != null) {
            // Returns at once. If a pass for this id is already scheduled and has not started,
            // this call posts nothing, and the pending pass covers this trigger too.
            eventDispatcherDeferred.flush();
        }
    }

    /**
     * Does nothing with the state event, so events reach callers here only through triggerEvent.
     */
    @Override
    public void onStateEvent(ly.img.android.pesdk.backend.model.state.manager.StateEvent stateEvent) {
    }

    /**
     * Attaches a listener. It resolves the caller class for the listener, reuses or creates the
     * single caller for that class, and adds the listener to that caller, which is the object the
     * dispatchers pass to each event's Call. A listener for which neither its class nor any
     * superclass has a caller class is dropped without any error.
     */
    @Override
    public void register(Object eventListener) {
        // The first lookup key here is the listener's own class. On a miss, the caller class is
        // looked up again under the lock, and a cached caller is reused from there.
        ly.img.android.core.event.call.EventCaller dispatcher = this.dispatchersByClass.get(eventListener.getClass());
        // Slow path. The lock is held until the caller is cached, so when two threads register
        // listeners of the same caller class, the second finds the first one's caller at the
        // lookup below.
        if (dispatcher == null) {
            lock.lock();
            // Walk up the class hierarchy until a caller class is registered for it
            Class<?> dispatcherClass = ly.img.android.pesdk.backend.filter.registry.EventCallerRegistry.CALLER_CLASSES.get(eventListener.getClass());
            Class<?> superClass = eventListener.getClass();
            // Worked case: for a listener of class C that extends B, with a caller class
            // registered only for B, C misses, the loop moves to B and hits, and the loop ends. If
            // nothing is registered, the loop reaches Object, looks it up, and breaks with
            // dispatcherClass still null.
            while (dispatcherClass == null) {
                superClass = superClass.getSuperclass();
                dispatcherClass = ly.img.android.pesdk.backend.filter.registry.EventCallerRegistry.CALLER_CLASSES.get(superClass);
                if (superClass == null || superClass == Object.class) break;
            }
            if (dispatcherClass != null) {
                // Second cache lookup, now under the lock and keyed by the caller class, which is
                // where callers are actually stored. A hit means an earlier listener already
                // caused this caller to be created, so it is reused and not queued again.
                dispatcher = this.dispatchersByClass.get(dispatcherClass);
                if (dispatcher == null) {
                    try {
                        // Class.newInstance needs an accessible no-argument constructor on the
                        // caller class. A failure is printed, and dispatcher stays null.
                        dispatcher = (ly.img.android.core.event.call.EventCaller) dispatcherClass.newInstance();
                    } catch (InstantiationException ignored) {
                        ignored.printStackTrace();
                    } catch (IllegalAccessException ignored) {
                        ignored.printStackTrace();
                    }
                    // Queues the new caller into each immediate and deferred dispatcher whose
                    // event interface it implements. This happens when the caller is created, not
                    // on every register call that reuses it.
                    addToDispatchers(dispatcher);

                    // Caching after queueing means a later listener of the same caller class gets
                    // a hit at the lookup above and skips creation and queueing.
                    this.dispatchersByClass.put(dispatcherClass, dispatcher);
                }
                // Released before dispatcher.add, so adding the listener to the caller runs
                // outside this registry lock.
                lock.unlock();
            } else {
                // No caller class was found anywhere in the hierarchy, so the lock is released and
                // the method returns without registering the listener anywhere.
                lock.unlock();
                return;
            }
        }
        // Reached from both the fast path and the slow path. The listener is added to the shared
        // caller that every matching dispatcher passes to its event's Call.
        dispatcher.add(eventListener);
    }

    /**
     * Returns the id of the first event in a state class's block, which is the number that class's
     * event ids count on from. It returns -1 when the class is none of the eleven listed state
     * types or their subclasses. isAssignableFrom gives a subclass of a listed type that type's
     * base. The checks run in the order written, and the first match returns.
     */
    @Override
    public int getEventOffset(Class stateObjectClass) {
        // Example: AssetConfig or any subclass of it gets 0 here, so its CONFIG_DIRTY event is 0 +
        // 0 and its STATE_REVERTED event is 0 + 1.
        if (AssetConfig.class.isAssignableFrom(stateObjectClass)) {
            return 0;
        }

        // 63 is the id of UiConfigTheme_CONFIG_DIRTY, and UiConfigTheme_STATE_REVERTED is 63 + 1.
        if (UiConfigTheme.class.isAssignableFrom(stateObjectClass)) {
            return 63;
        }

        if (ColorPipetteState.class.isAssignableFrom(stateObjectClass)) {
            return 2;
        }

        // 15 is EditorShowState_CHANGE_SIZE, the first of its 16 ids.
        if (EditorShowState.class.isAssignableFrom(stateObjectClass)) {
            return 15;
        }

        if (EditorLoadSettings.class.isAssignableFrom(stateObjectClass)) {
            return 6;
        }

        if (EditorSaveSettings.class.isAssignableFrom(stateObjectClass)) {
            return 11;
        }

        // 40 is LayerListSettings_STATE_REVERTED, and that block's PREVIEW_DIRTY is 40 + 8 = 48.
        if (LayerListSettings.class.isAssignableFrom(stateObjectClass)) {
            return 40;
        }

        if (ProgressState.class.isAssignableFrom(stateObjectClass)) {
            return 49;
        }

        // 55 is TransformSettings_STATE_REVERTED, and ASPECT follows at 55 + 1 = 56.
        if (TransformSettings.class.isAssignableFrom(stateObjectClass)) {
            return 55;
        }

        // 34 is HistoryState_UNDO. This block does not start with STATE_REVERTED, which sits at 34
        // + 5 = 39.
        if (HistoryState.class.isAssignableFrom(stateObjectClass)) {
            return 34;
        }

        if (FilterSettings.class.isAssignableFrom(stateObjectClass)) {
            return 31;
        }

        // -1 is returned for any other class. Used as an index, it would be out of range in every
        // array here.
        return -1;
    }

    /**
     * Detaches a listener from the caller of its resolved caller class. The class walk reads
     * EventCallerIndex.CALLER_CLASSES, while register reads EventCallerRegistry.CALLER_CLASSES,
     * and the walk runs without the lock; only the cache read is locked. If no caller is cached
     * under the resolved class, nothing happens.
     */
    @Override
    public void unregister(Object eventListener) {
        // Walk up the class hierarchy until a caller class is registered for it
        Class<?> superClass = eventListener.getClass();
        Class<?> dispatcherClass = ly.img.android.events.EventCallerIndex.CALLER_CLASSES.get(eventListener.getClass());
        // Same walk as in register: the listener's own class first, then each superclass in turn,
        // stopping after the lookup for Object.
        while (dispatcherClass == null) {
            superClass = superClass.getSuperclass();
            dispatcherClass = ly.img.android.events.EventCallerIndex.CALLER_CLASSES.get(superClass);
            if (superClass == null || superClass == Object.class) break;
        }
        // The lock covers only this map read, which therefore sees callers that register cached
        // under the same lock.
        lock.lock();
        ly.img.android.core.event.call.EventCaller dispatcher = this.dispatchersByClass.get(dispatcherClass);
        lock.unlock();
        if (dispatcher != null) {
            // Only the listener leaves the caller. The caller itself stays queued in every
            // dispatcher it was placed in, because this method dequeues nothing.
            dispatcher.remove(eventListener);
        }
    }

    /**
     * Returns the eventIds field itself, not a copy. Callers use it to resolve a name such as
     * "HistoryState_REDO" to 35, the id that triggerEvent takes.
     */
    @Override
    public HashMap<String, Integer> getEventIds() {
        return eventIds;
    }

    /**
     * Places a caller into the queues of every event it handles by testing it against each event's
     * Call and DeferredCall interface in id order. The checks are independent ifs, so a caller
     * that implements several interfaces is queued in each matching dispatcher, and a caller that
     * matches none is queued nowhere. The index in each branch must equal the id the constructor
     * gave that event's name.
     */
    protected void addToDispatchers(ly.img.android.core.event.call.EventCaller dispatcher) {
        // Example: a caller implementing AssetConfigConfigDirtyCall and
        // TransformSettingsRotationDeferredCall goes into immediateDispatchers[0] here and into
        // deferredDispatchers[58] further down, and nowhere else.
        if (dispatcher instanceof ly.img.android.events.AssetConfigConfigDirtyCall) {
            immediateDispatchers[0].enqueue(dispatcher);
        }
        if (dispatcher instanceof ly.img.android.events.AssetConfigConfigDirtyDeferredCall) {
            deferredDispatchers[0].enqueue(dispatcher);
        }
        if (dispatcher instanceof ly.img.android.events.AssetConfigStateRevertedCall) {
            immediateDispatchers[1].enqueue(dispatcher);
        }
        if (dispatcher instanceof ly.img.android.events.AssetConfigStateRevertedDeferredCall) {
            deferredDispatchers[1].enqueue(dispatcher);
        }
        // ColorPipetteState interfaces map to slots 2 to 5, the same slots the constructor filled
        // for its names. The immediate and deferred interfaces are tested separately, so a caller
        // that implements only the DeferredCall lands in the deferred slot alone.
        if (dispatcher instanceof ColorPipetteStateStateRevertedCall) {
            immediateDispatchers[2].enqueue(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStateStateRevertedDeferredCall) {
            deferredDispatchers[2].enqueue(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStatePositionCall) {
            immediateDispatchers[3].enqueue(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStatePositionDeferredCall) {
            deferredDispatchers[3].enqueue(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStateColorCall) {
            immediateDispatchers[4].enqueue(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStateColorDeferredCall) {
            deferredDispatchers[4].enqueue(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStateSmoothColorCall) {
            immediateDispatchers[5].enqueue(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStateSmoothColorDeferredCall) {
            deferredDispatchers[5].enqueue(dispatcher);
        }
        // EditorLoadSettings interfaces map to slots 6 to 10, following the constructor's order of
        // STATE_REVERTED, SOURCE_IMAGE, SOURCE_IMAGE_INFO, PREVIEW_IMAGE_READY and
        // IMAGE_IS_BROKEN.
        if (dispatcher instanceof EditorLoadSettingsStateRevertedCall) {
            immediateDispatchers[6].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsStateRevertedDeferredCall) {
            deferredDispatchers[6].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsSourceImageCall) {
            immediateDispatchers[7].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsSourceImageDeferredCall) {
            deferredDispatchers[7].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsSourceImageInfoCall) {
            immediateDispatchers[8].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsSourceImageInfoDeferredCall) {
            deferredDispatchers[8].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsPreviewImageReadyCall) {
            immediateDispatchers[9].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsPreviewImageReadyDeferredCall) {
            deferredDispatchers[9].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsImageIsBrokenCall) {
            immediateDispatchers[10].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsImageIsBrokenDeferredCall) {
            deferredDispatchers[10].enqueue(dispatcher);
        }
        // EditorSaveSettings interfaces map to slots 11 to 14, with STATE_REVERTED last at 14,
        // matching the constructor.
        if (dispatcher instanceof EditorSaveSettingsOutputPathCall) {
            immediateDispatchers[11].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsOutputPathDeferredCall) {
            deferredDispatchers[11].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsJpegQualityCall) {
            immediateDispatchers[12].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsJpegQualityDeferredCall) {
            deferredDispatchers[12].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsChangeSizeCall) {
            immediateDispatchers[13].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsChangeSizeDeferredCall) {
            deferredDispatchers[13].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsStateRevertedCall) {
            immediateDispatchers[14].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsStateRevertedDeferredCall) {
            deferredDispatchers[14].enqueue(dispatcher);
        }
        // EditorShowState interfaces fill slots 15 to 30, so sixteen pairs of checks run before
        // FilterSettings starts.
        if (dispatcher instanceof EditorShowStateChangeSizeCall) {
            immediateDispatchers[15].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateChangeSizeDeferredCall) {
            deferredDispatchers[15].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateImageRectCall) {
            immediateDispatchers[16].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateImageRectDeferredCall) {
            deferredDispatchers[16].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateEditModeCall) {
            immediateDispatchers[17].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateEditModeDeferredCall) {
            deferredDispatchers[17].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateIsReadyCall) {
            immediateDispatchers[18].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateIsReadyDeferredCall) {
            deferredDispatchers[18].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateCanvasModeCall) {
            immediateDispatchers[19].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateCanvasModeDeferredCall) {
            deferredDispatchers[19].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateStageOverlapCall) {
            immediateDispatchers[20].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateStageOverlapDeferredCall) {
            deferredDispatchers[20].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewIsReadyCall) {
            immediateDispatchers[21].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewIsReadyDeferredCall) {
            deferredDispatchers[21].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateTransformationCall) {
            immediateDispatchers[22].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateTransformationDeferredCall) {
            deferredDispatchers[22].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateUiOverlayInvalidCall) {
            immediateDispatchers[23].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateUiOverlayInvalidDeferredCall) {
            deferredDispatchers[23].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerDoubleTappedCall) {
            immediateDispatchers[24].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerDoubleTappedDeferredCall) {
            deferredDispatchers[24].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateCanceledLayerEventCall) {
            immediateDispatchers[25].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateCanceledLayerEventDeferredCall) {
            deferredDispatchers[25].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewDirtyCall) {
            immediateDispatchers[26].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewDirtyDeferredCall) {
            deferredDispatchers[26].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewRenderedCall) {
            immediateDispatchers[27].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewRenderedDeferredCall) {
            deferredDispatchers[27].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerTouchStartCall) {
            immediateDispatchers[28].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerTouchStartDeferredCall) {
            deferredDispatchers[28].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerTouchEndCall) {
            immediateDispatchers[29].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerTouchEndDeferredCall) {
            deferredDispatchers[29].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateStateRevertedCall) {
            immediateDispatchers[30].enqueue(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateStateRevertedDeferredCall) {
            deferredDispatchers[30].enqueue(dispatcher);
        }
        // FilterSettings interfaces map to slots 31 to 33; for example, a
        // FilterSettingsIntensityCall caller is queued at immediateDispatchers[33].
        if (dispatcher instanceof FilterSettingsStateRevertedCall) {
            immediateDispatchers[31].enqueue(dispatcher);
        }
        if (dispatcher instanceof FilterSettingsStateRevertedDeferredCall) {
            deferredDispatchers[31].enqueue(dispatcher);
        }
        if (dispatcher instanceof FilterSettingsFilterCall) {
            immediateDispatchers[32].enqueue(dispatcher);
        }
        if (dispatcher instanceof FilterSettingsFilterDeferredCall) {
            deferredDispatchers[32].enqueue(dispatcher);
        }
        if (dispatcher instanceof FilterSettingsIntensityCall) {
            immediateDispatchers[33].enqueue(dispatcher);
        }
        if (dispatcher instanceof FilterSettingsIntensityDeferredCall) {
            deferredDispatchers[33].enqueue(dispatcher);
        }
        // HistoryState interfaces map to slots 34 to 39, starting with UNDO, which matches the
        // base 34 that getEventOffset returns.
        if (dispatcher instanceof HistoryStateUndoCall) {
            immediateDispatchers[34].enqueue(dispatcher);
        }
        if (dispatcher instanceof HistoryStateUndoDeferredCall) {
            deferredDispatchers[34].enqueue(dispatcher);
        }
        if (dispatcher instanceof HistoryStateRedoCall) {
            immediateDispatchers[35].enqueue(dispatcher);
        }
        if (dispatcher instanceof HistoryStateRedoDeferredCall) {
            deferredDispatchers[35].enqueue(dispatcher);
        }
        if (dispatcher instanceof HistoryStateHistoryLevelListCreatedCall) {
            immediateDispatchers[36].enqueue(dispatcher);
        }
        if (dispatcher instanceof HistoryStateHistoryLevelListCreatedDeferredCall) {
            deferredDispatchers[36].enqueue(dispatcher);
        }
        if (dispatcher instanceof HistoryStateCurrentStateUpdatedCall) {
            immediateDispatchers[37].enqueue(dispatcher);
        }
        if (dispatcher instanceof HistoryStateCurrentStateUpdatedDeferredCall) {
            deferredDispatchers[37].enqueue(dispatcher);
        }
        if (dispatcher instanceof HistoryStateHistoryCreatedCall) {
            immediateDispatchers[38].enqueue(dispatcher);
        }
        if (dispatcher instanceof HistoryStateHistoryCreatedDeferredCall) {
            deferredDispatchers[38].enqueue(dispatcher);
        }
        if (dispatcher instanceof HistoryStateStateRevertedCall) {
            immediateDispatchers[39].enqueue(dispatcher);
        }
        if (dispatcher instanceof HistoryStateStateRevertedDeferredCall) {
            deferredDispatchers[39].enqueue(dispatcher);
        }
        // LayerListSettings interfaces map to slots 40 to 48, with STATE_REVERTED at 40 as in the
        // constructor.
        if (dispatcher instanceof LayerListSettingsStateRevertedCall) {
            immediateDispatchers[40].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsStateRevertedDeferredCall) {
            deferredDispatchers[40].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsAddLayerCall) {
            immediateDispatchers[41].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsAddLayerDeferredCall) {
            deferredDispatchers[41].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsLayerListCall) {
            immediateDispatchers[42].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsLayerListDeferredCall) {
            deferredDispatchers[42].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsRemoveLayerCall) {
            immediateDispatchers[43].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsRemoveLayerDeferredCall) {
            deferredDispatchers[43].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsActiveLayerCall) {
            immediateDispatchers[44].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsActiveLayerDeferredCall) {
            deferredDispatchers[44].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsSelectedLayerCall) {
            immediateDispatchers[45].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsSelectedLayerDeferredCall) {
            deferredDispatchers[45].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsBackgroundColorCall) {
            immediateDispatchers[46].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsBackgroundColorDeferredCall) {
            deferredDispatchers[46].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsBringToFrontCall) {
            immediateDispatchers[47].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsBringToFrontDeferredCall) {
            deferredDispatchers[47].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsPreviewDirtyCall) {
            immediateDispatchers[48].enqueue(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsPreviewDirtyDeferredCall) {
            deferredDispatchers[48].enqueue(dispatcher);
        }
        // ProgressState interfaces map to slots 49 to 54.
        if (dispatcher instanceof ProgressStatePreviewBusyCall) {
            immediateDispatchers[49].enqueue(dispatcher);
        }
        if (dispatcher instanceof ProgressStatePreviewBusyDeferredCall) {
            deferredDispatchers[49].enqueue(dispatcher);
        }
        if (dispatcher instanceof ProgressStatePreviewIdleCall) {
            immediateDispatchers[50].enqueue(dispatcher);
        }
        if (dispatcher instanceof ProgressStatePreviewIdleDeferredCall) {
            deferredDispatchers[50].enqueue(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportStartCall) {
            immediateDispatchers[51].enqueue(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportStartDeferredCall) {
            deferredDispatchers[51].enqueue(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportFinishCall) {
            immediateDispatchers[52].enqueue(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportFinishDeferredCall) {
            deferredDispatchers[52].enqueue(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportProgressCall) {
            immediateDispatchers[53].enqueue(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportProgressDeferredCall) {
            deferredDispatchers[53].enqueue(dispatcher);
        }
        if (dispatcher instanceof ProgressStateStateRevertedCall) {
            immediateDispatchers[54].enqueue(dispatcher);
        }
        if (dispatcher instanceof ProgressStateStateRevertedDeferredCall) {
            deferredDispatchers[54].enqueue(dispatcher);
        }
        // TransformSettings interfaces map to slots 55 to 62; for example,
        // TransformSettingsRotationCall goes to immediateDispatchers[58], the slot named
        // "TransformSettings_ROTATION".
        if (dispatcher instanceof TransformSettingsStateRevertedCall) {
            immediateDispatchers[55].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsStateRevertedDeferredCall) {
            deferredDispatchers[55].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsAspectCall) {
            immediateDispatchers[56].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsAspectDeferredCall) {
            deferredDispatchers[56].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsCropRectCall) {
            immediateDispatchers[57].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsCropRectDeferredCall) {
            deferredDispatchers[57].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsRotationCall) {
            immediateDispatchers[58].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsRotationDeferredCall) {
            deferredDispatchers[58].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsOrientationCall) {
            immediateDispatchers[59].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsOrientationDeferredCall) {
            deferredDispatchers[59].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsOrientationOffsetCall) {
            immediateDispatchers[60].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsOrientationOffsetDeferredCall) {
            deferredDispatchers[60].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsHorizontalFlipCall) {
            immediateDispatchers[61].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsHorizontalFlipDeferredCall) {
            deferredDispatchers[61].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsCropRectTranslateCall) {
            immediateDispatchers[62].enqueue(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsCropRectTranslateDeferredCall) {
            deferredDispatchers[62].enqueue(dispatcher);
        }
        // UiConfigTheme interfaces use the last two slots, 63 and 64, which are the final entries
        // of both arrays.
        if (dispatcher instanceof UiConfigThemeConfigDirtyCall) {
            immediateDispatchers[63].enqueue(dispatcher);
        }
        if (dispatcher instanceof UiConfigThemeConfigDirtyDeferredCall) {
            deferredDispatchers[63].enqueue(dispatcher);
        }
        if (dispatcher instanceof UiConfigThemeStateRevertedCall) {
            immediateDispatchers[64].enqueue(dispatcher);
        }
        if (dispatcher instanceof UiConfigThemeStateRevertedDeferredCall) {
            deferredDispatchers[64].enqueue(dispatcher);
        }
    }

    /**
     * Holds the callers queued for one event and, on flush, passes each one to the event's
     * EventCall in the order it was queued. Its own lock guards the pending list, so an enqueue
     * and a flush on different threads do not run over the list at the same time.
     */
    protected static class EventDispatcher {
        /**
         * Each instance creates its own lock, so flushing one event does not block queueing into
         * another. Because the lock is reentrant, a flush that leads back into the same dispatcher
         * on the same thread does not block on it.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * The event's CALL constant, used for every caller in this dispatcher.
         */
        protected ly.img.android.core.event.call.EventCall eventTrigger;
        /**
         * Callers in the order they were queued. This file only adds entries and removes none.
         */
        protected ly.img.android.core.utils.TypedList<ly.img.android.core.event.call.EventCaller> pendingEvents;
        /**
         * The registry's shared dirtyFlags array, passed on to each caller in enqueue.
         */
        protected boolean[] dirtyFlags;
        protected StateHandler stateHandler;

        public EventDispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String name, ly.img.android.core.event.call.EventCall eventTrigger) {
            this.stateHandler = stateHandler;
            this.eventTrigger = eventTrigger;
            this.dirtyFlags = dirtyFlags;
            // The empty braces create an anonymous subclass of TypedList, which keeps the
            // EventCaller type argument in its generic superclass, where reflection can read it.
            pendingEvents = new ly.img.android.core.utils.TypedList<ly.img.android.core.event.call.EventCaller>() {
            };
        }

        /**
         * Calls setup with the state handler and the shared flags before the caller is added under
         * the lock. A flush, which takes the same lock, therefore only reaches callers whose setup
         * has already run. A caller queued in several dispatchers gets setup once for each of
         * them.
         */
        public void enqueue(ly.img.android.core.event.call.EventCaller eventListener) {
            eventListener.setup(stateHandler, dirtyFlags);
            lock.lock();
            pendingEvents.add(eventListener);
            lock.unlock();
        }

        /**
         * Holds the lock for the whole loop, so a caller enqueued from another thread during a
         * flush waits and is reached only by the next flush. Every queued caller is invoked on
         * each flush.
         */
        public void flush() {
            lock.lock();
            for (ly.img.android.core.event.call.EventCaller eventListener : pendingEvents) {
                eventTrigger.invoke(eventListener);
            }
            lock.unlock();
        }
    }

    // Posts a single flush task at a time; further flush requests are ignored until it has run
    protected final static class DeferredDispatcher extends EventDispatcher {

        /**
         * Set when a pass is posted and cleared when the pass starts. It is volatile so that the
         * posting thread and the thread running flushTask see each other's writes.
         */
        protected volatile boolean scheduled = false;

        /**
         * The posted pass runs the same loop as EventDispatcher.flush, later, on whatever thread
         * ThreadUtils.post runs its tasks.
         */
        ThreadUtils.Task flushTask = new ThreadUtils.Task() {
            @Override
            public void run() {
                // Cleared before the loop, not after, so a trigger that arrives while this pass
                // runs posts another pass instead of being absorbed into this one. Example: three
                // triggers before the task starts cause one post and one pass, and a fourth
                // trigger during the pass causes a second post.
                scheduled = false;
                // Takes the same lock that enqueue uses, so queueing a caller waits until this
                // pass finishes.
                lock.lock();
                for (ly.img.android.core.event.call.EventCaller eventListener : pendingEvents) {
                    eventTrigger.invoke(eventListener);
                }
                lock.unlock();
            }
        };

        public DeferredDispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String name, ly.img.android.core.event.call.EventCall eventTrigger) {
            super(stateHandler, dirtyFlags, name, eventTrigger);
        }

        /**
         * Being synchronized on this dispatcher makes the check and set of scheduled one step, so
         * two threads triggering the same event at once post one task, not two.
         */
        @Override
        public synchronized void flush() {
            if (scheduled) return;
            scheduled = true;
            // Only hands the task over, so triggerEvent does not wait for deferred callers to run.
            ThreadUtils.post(flushTask);
        }

    }

}
