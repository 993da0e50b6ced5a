/*
 * Builds and owns a table of 85 state-change event slots for the editor's state classes, each with
 * an immediate Dispatcher and a DeferredDispatcher created in the StateHandler constructor.
 * register finds the EventDispatcher class that serves a listener's class, creates and caches one
 * instance of it on first use, and addDispatcher places that instance into every slot whose
 * event-call interface it implements. setDirty(id) raises the shared dirty flag for a slot and
 * flushes both of its dispatchers. The immediate one calls every member on the caller's thread,
 * and the deferred one posts at most one pending task. typeId maps a state class to the first id
 * of its block, and stateIds maps "Class_EVENT" names to the same ids. Only the StateHandler
 * constructor creates the arrays, so it must run before setDirty or addDispatcher are used.
 */
package ly.img.android.pesdk.backend.text_design;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.core.app.state.events.StateEventBinding;
import ly.img.android.core.event.dispatch.EventCall;
import ly.img.android.core.event.dispatch.EventDispatcher;
import ly.img.android.core.utils.ObjectSet;
import ly.img.android.core.utils.ThreadUtils;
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
import ly.img.android.events.DispatcherClassMap;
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
import ly.img.android.events.EditorShowStateCanceledLayerEventDeferredEvent;
import ly.img.android.events.EditorShowStateCanceledLayerEventEvent;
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
import ly.img.android.events.TextDesignLayerSettingsColorDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsColorEvent;
import ly.img.android.events.TextDesignLayerSettingsColorFilterDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsColorFilterEvent;
import ly.img.android.events.TextDesignLayerSettingsConfigDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsConfigEvent;
import ly.img.android.events.TextDesignLayerSettingsEditModeDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsEditModeEvent;
import ly.img.android.events.TextDesignLayerSettingsFlipHorizontalDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsFlipHorizontalEvent;
import ly.img.android.events.TextDesignLayerSettingsFlipVerticalDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsFlipVerticalEvent;
import ly.img.android.events.TextDesignLayerSettingsInvertDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsInvertEvent;
import ly.img.android.events.TextDesignLayerSettingsPaddingDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsPaddingEvent;
import ly.img.android.events.TextDesignLayerSettingsPlacementInvalidDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsPlacementInvalidEvent;
import ly.img.android.events.TextDesignLayerSettingsPositionDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsPositionEvent;
import ly.img.android.events.TextDesignLayerSettingsSeedDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsSeedEvent;
import ly.img.android.events.TextDesignLayerSettingsStateRevertedDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsStateRevertedEvent;
import ly.img.android.events.TextDesignLayerSettingsTextDeferredEvent;
import ly.img.android.events.TextDesignLayerSettingsTextEvent;
import ly.img.android.events.TextLayerSettingsBoundingBoxDeferredEvent;
import ly.img.android.events.TextLayerSettingsBoundingBoxEvent;
import ly.img.android.events.TextLayerSettingsColorFilterDeferredEvent;
import ly.img.android.events.TextLayerSettingsColorFilterEvent;
import ly.img.android.events.TextLayerSettingsConfigDeferredEvent;
import ly.img.android.events.TextLayerSettingsConfigEvent;
import ly.img.android.events.TextLayerSettingsEditModeDeferredEvent;
import ly.img.android.events.TextLayerSettingsEditModeEvent;
import ly.img.android.events.TextLayerSettingsFlipHorizontalDeferredEvent;
import ly.img.android.events.TextLayerSettingsFlipHorizontalEvent;
import ly.img.android.events.TextLayerSettingsFlipVerticalDeferredEvent;
import ly.img.android.events.TextLayerSettingsFlipVerticalEvent;
import ly.img.android.events.TextLayerSettingsPlacementInvalidDeferredEvent;
import ly.img.android.events.TextLayerSettingsPlacementInvalidEvent;
import ly.img.android.events.TextLayerSettingsPositionDeferredEvent;
import ly.img.android.events.TextLayerSettingsPositionEvent;
import ly.img.android.events.TextLayerSettingsStateRevertedDeferredEvent;
import ly.img.android.events.TextLayerSettingsStateRevertedEvent;
import ly.img.android.events.TextLayerSettingsTextSizeDeferredEvent;
import ly.img.android.events.TextLayerSettingsTextSizeEvent;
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
import ly.img.android.events.UiConfigThemeConfigDirtyDeferredEvent;
import ly.img.android.events.UiConfigThemeConfigDirtyEvent;
import ly.img.android.events.UiConfigThemeStateRevertedDeferredEvent;
import ly.img.android.events.UiConfigThemeStateRevertedEvent;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventSet;
import ly.img.android.pesdk.backend.model.state.manager.StateEventContext;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.text_design.events.EventDispatcherClasses;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * Implements EventSet with two parallel dispatcher tables and a flag array, all indexed by event
 * id, plus a name-to-id map, all filled in the StateHandler constructor. A slot's id is its
 * position in construction order, and the same index selects its entry in dirtyFlags,
 * immediateDispatchers and deferredDispatchers. The three arrays, the stateIds values, the literal
 * indices in addDispatcher and the block starts returned by typeId must therefore stay in step
 * whenever a slot is added, removed or moved.
 */
public class PESDKEvents implements EventSet {
    /**
     * Maps "StateClass_EVENT" names to slot ids. Each put in the constructor takes i++ starting
     * from 0, so the value equals the literal array index written beside it. For example,
     * "ColorPipetteState_COLOR" is the fifth put, gets 4, and its dispatchers sit at index 4.
     * getStateIds hands out this same map object.
     */
    public HashMap<String, Integer> stateIds = new HashMap<String, Integer>();
    /**
     * Cache from dispatcher class to its single EventDispatcher instance. register fills it while
     * holding lock, and unregister reads it under the same lock to find the instance from which to
     * remove a listener.
     */
    private HashMap<Class<?>, EventDispatcher> dispatcherByClass = new HashMap<Class<?>, EventDispatcher>();
    /**
     * Guards dispatcherByClass on the slow path of register and during the lookup in unregister.
     * Because it is reentrant, a thread that already holds it can take it again without blocking.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * Raises the flag for slot id in the array shared with every Dispatcher, then flushes both of
     * its dispatchers. The immediate flush delivers to all of its members before this method goes
     * on, and only afterwards is the deferred task posted, so for one call the immediate listeners
     * of an id run before the deferred ones. id must lie in 0 to 84; any other value, including
     * the -1 that typeId can return, indexes outside the arrays. The arrays exist only after the
     * StateHandler constructor has run.
     */
    @Override
    public void setDirty(int id) {
        // This is the same array object that was handed to every Dispatcher at construction and
        // that they pass to each member in bind, so all of them see this flag.
        dirtyFlags[id] = true;

        // Both lookups use the same id. The StateHandler constructor fills every index from 0 to
        // 84 in both arrays, so for those ids both entries are set.
        Dispatcher dimmediate = immediateDispatchers[id];
        Dispatcher ddeferred = deferredDispatchers[id];

        if (dimmediate != null) {
            // Synchronous delivery: type.call runs for each member of this slot while that
            // Dispatcher's lock is held.
            dimmediate.flush();
        }

        if (ddeferred != null) {
            // Only schedules delivery and returns. If a task for this slot is already pending,
            // this call adds nothing, and the pending task delivers to the members present when it
            // runs.
            ddeferred.flush();
        }
    }

    /**
     * One flag per slot, indexed like the dispatcher arrays. The same array object, not a copy, is
     * stored by all 170 Dispatcher instances the constructor creates.
     */
    private boolean[] dirtyFlags;
    /**
     * Index i holds the dispatcher for the non-deferred event call of id i; for example, index 31
     * delivers HistoryStateUndoEvent.CALL.
     */
    private Dispatcher[] immediateDispatchers;
    /**
     * Index i holds a DeferredDispatcher for the Deferred variant of the same event; it delivers
     * through a posted task instead of on the caller's thread.
     */
    private Dispatcher[] deferredDispatchers;

    @Keep
    public PESDKEvents() {

    }

    /**
     * Builds all 85 slots in a fixed order. For each id it records the name in stateIds, then
     * creates an immediate Dispatcher bound to the plain event's CALL and a DeferredDispatcher
     * bound to the matching Deferred event's CALL. Both share stateHandler and the one dirtyFlags
     * array. The shortName passed to each dispatcher is the same string used as the stateIds key.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // Counter used only for stateIds values, while the array writes use literal indices. The
        // two agree only while each block keeps its put directly before its own index. After the
        // last block, i equals 85.
        int i = 0;
        // 85 equals the number of blocks below. Adding a slot means raising this size in all three
        // allocations, adding a put and a literal index, adding the two matching tests in
        // addDispatcher, and changing typeId if a new state class starts a block.
        dirtyFlags = new boolean[85];
        immediateDispatchers = new Dispatcher[85];
        deferredDispatchers = new Dispatcher[85];
        // AssetConfig owns ids 0 and 1. typeId returns 0 for it, which is this CONFIG_DIRTY slot,
        // and its STATE_REVERTED slot follows at 1.
        stateIds.put("AssetConfig_CONFIG_DIRTY", i++);
        // The immediate and deferred dispatchers of one id are separate objects with separate
        // member sets. An EventDispatcher reaches this slot only if addDispatcher finds that it
        // implements AssetConfigConfigDirtyEvent, and reaches the deferred twin only for
        // AssetConfigConfigDirtyDeferredEvent.
        immediateDispatchers[0] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "AssetConfig_CONFIG_DIRTY",
                AssetConfigConfigDirtyEvent.CALL
        );deferredDispatchers[0] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "AssetConfig_CONFIG_DIRTY",
        AssetConfigConfigDirtyDeferredEvent.CALL);
        // The lookup stateIds.get("AssetConfig_STATE_REVERTED") yields 1, the index of the two
        // dispatchers created next.
        stateIds.put("AssetConfig_STATE_REVERTED", i++);
        immediateDispatchers[1] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "AssetConfig_STATE_REVERTED",
                AssetConfigStateRevertedEvent.CALL
        );deferredDispatchers[1] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "AssetConfig_STATE_REVERTED",
        AssetConfigStateRevertedDeferredEvent.CALL);
        // ColorPipetteState owns ids 2 to 5 and starts with its STATE_REVERTED slot; typeId
        // returns 2 for it.
        stateIds.put("ColorPipetteState_STATE_REVERTED", i++);
        immediateDispatchers[2] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "ColorPipetteState_STATE_REVERTED",
                ColorPipetteStateStateRevertedEvent.CALL
        );deferredDispatchers[2] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "ColorPipetteState_STATE_REVERTED",
        ColorPipetteStateStateRevertedDeferredEvent.CALL);
        stateIds.put("ColorPipetteState_POSITION", i++);
        immediateDispatchers[3] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "ColorPipetteState_POSITION",
                ColorPipetteStatePositionEvent.CALL
        );deferredDispatchers[3] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "ColorPipetteState_POSITION",
        ColorPipetteStatePositionDeferredEvent.CALL);
        stateIds.put("ColorPipetteState_COLOR", i++);
        immediateDispatchers[4] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "ColorPipetteState_COLOR",
                ColorPipetteStateColorEvent.CALL
        );deferredDispatchers[4] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "ColorPipetteState_COLOR",
        ColorPipetteStateColorDeferredEvent.CALL);
        stateIds.put("ColorPipetteState_SMOOTH_COLOR", i++);
        immediateDispatchers[5] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "ColorPipetteState_SMOOTH_COLOR",
                ColorPipetteStateSmoothColorEvent.CALL
        );deferredDispatchers[5] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "ColorPipetteState_SMOOTH_COLOR",
        ColorPipetteStateSmoothColorDeferredEvent.CALL);
        // EditorLoadSettings owns ids 6 to 10 with STATE_REVERTED first; typeId returns 6.
        stateIds.put("EditorLoadSettings_STATE_REVERTED", i++);
        immediateDispatchers[6] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorLoadSettings_STATE_REVERTED",
                EditorLoadSettingsStateRevertedEvent.CALL
        );deferredDispatchers[6] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorLoadSettings_STATE_REVERTED",
        EditorLoadSettingsStateRevertedDeferredEvent.CALL);
        stateIds.put("EditorLoadSettings_SOURCE_IMAGE", i++);
        immediateDispatchers[7] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorLoadSettings_SOURCE_IMAGE",
                EditorLoadSettingsSourceImageEvent.CALL
        );deferredDispatchers[7] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorLoadSettings_SOURCE_IMAGE",
        EditorLoadSettingsSourceImageDeferredEvent.CALL);
        stateIds.put("EditorLoadSettings_SOURCE_IMAGE_INFO", i++);
        immediateDispatchers[8] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorLoadSettings_SOURCE_IMAGE_INFO",
                EditorLoadSettingsSourceImageInfoEvent.CALL
        );deferredDispatchers[8] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorLoadSettings_SOURCE_IMAGE_INFO",
        EditorLoadSettingsSourceImageInfoDeferredEvent.CALL);
        stateIds.put("EditorLoadSettings_PREVIEW_IMAGE_READY", i++);
        immediateDispatchers[9] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorLoadSettings_PREVIEW_IMAGE_READY",
                EditorLoadSettingsPreviewImageReadyEvent.CALL
        );deferredDispatchers[9] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorLoadSettings_PREVIEW_IMAGE_READY",
        EditorLoadSettingsPreviewImageReadyDeferredEvent.CALL);
        // IMAGE_IS_BROKEN closes the EditorLoadSettings block at 10, so the next class starts at
        // 11.
        stateIds.put("EditorLoadSettings_IMAGE_IS_BROKEN", i++);
        immediateDispatchers[10] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorLoadSettings_IMAGE_IS_BROKEN",
                EditorLoadSettingsImageIsBrokenEvent.CALL
        );deferredDispatchers[10] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorLoadSettings_IMAGE_IS_BROKEN",
        EditorLoadSettingsImageIsBrokenDeferredEvent.CALL);
        // EditorSaveSettings owns ids 11 to 14. typeId returns 11, the OUTPUT_PATH slot, and its
        // STATE_REVERTED slot is last in the block at 14.
        stateIds.put("EditorSaveSettings_OUTPUT_PATH", i++);
        immediateDispatchers[11] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorSaveSettings_OUTPUT_PATH",
                EditorSaveSettingsOutputPathEvent.CALL
        );deferredDispatchers[11] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorSaveSettings_OUTPUT_PATH",
        EditorSaveSettingsOutputPathDeferredEvent.CALL);
        stateIds.put("EditorSaveSettings_JPEG_QUALITY", i++);
        immediateDispatchers[12] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorSaveSettings_JPEG_QUALITY",
                EditorSaveSettingsJpegQualityEvent.CALL
        );deferredDispatchers[12] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorSaveSettings_JPEG_QUALITY",
        EditorSaveSettingsJpegQualityDeferredEvent.CALL);
        // CHANGE_SIZE also exists for EditorShowState at 15. Names are unique only together with
        // their class prefix, and the two ids deliver different event types.
        stateIds.put("EditorSaveSettings_CHANGE_SIZE", i++);
        immediateDispatchers[13] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorSaveSettings_CHANGE_SIZE",
                EditorSaveSettingsChangeSizeEvent.CALL
        );deferredDispatchers[13] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorSaveSettings_CHANGE_SIZE",
        EditorSaveSettingsChangeSizeDeferredEvent.CALL);
        stateIds.put("EditorSaveSettings_STATE_REVERTED", i++);
        immediateDispatchers[14] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorSaveSettings_STATE_REVERTED",
                EditorSaveSettingsStateRevertedEvent.CALL
        );deferredDispatchers[14] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorSaveSettings_STATE_REVERTED",
        EditorSaveSettingsStateRevertedDeferredEvent.CALL);
        // EditorShowState has the largest block, 16 ids from 15 to 30. typeId returns 15, this
        // CHANGE_SIZE slot, and STATE_REVERTED closes the block at 30.
        stateIds.put("EditorShowState_CHANGE_SIZE", i++);
        immediateDispatchers[15] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_CHANGE_SIZE",
                EditorShowStateChangeSizeEvent.CALL
        );deferredDispatchers[15] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_CHANGE_SIZE",
        EditorShowStateChangeSizeDeferredEvent.CALL);
        stateIds.put("EditorShowState_IMAGE_RECT", i++);
        immediateDispatchers[16] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_IMAGE_RECT",
                EditorShowStateImageRectEvent.CALL
        );deferredDispatchers[16] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_IMAGE_RECT",
        EditorShowStateImageRectDeferredEvent.CALL);
        stateIds.put("EditorShowState_EDIT_MODE", i++);
        immediateDispatchers[17] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_EDIT_MODE",
                EditorShowStateEditModeEvent.CALL
        );deferredDispatchers[17] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_EDIT_MODE",
        EditorShowStateEditModeDeferredEvent.CALL);
        stateIds.put("EditorShowState_IS_READY", i++);
        immediateDispatchers[18] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_IS_READY",
                EditorShowStateIsReadyEvent.CALL
        );deferredDispatchers[18] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_IS_READY",
        EditorShowStateIsReadyDeferredEvent.CALL);
        stateIds.put("EditorShowState_CANVAS_MODE", i++);
        immediateDispatchers[19] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_CANVAS_MODE",
                EditorShowStateCanvasModeEvent.CALL
        );deferredDispatchers[19] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_CANVAS_MODE",
        EditorShowStateCanvasModeDeferredEvent.CALL);
        stateIds.put("EditorShowState_STAGE_OVERLAP", i++);
        immediateDispatchers[20] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_STAGE_OVERLAP",
                EditorShowStateStageOverlapEvent.CALL
        );deferredDispatchers[20] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_STAGE_OVERLAP",
        EditorShowStateStageOverlapDeferredEvent.CALL);
        stateIds.put("EditorShowState_PREVIEW_IS_READY", i++);
        immediateDispatchers[21] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_PREVIEW_IS_READY",
                EditorShowStatePreviewIsReadyEvent.CALL
        );deferredDispatchers[21] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_PREVIEW_IS_READY",
        EditorShowStatePreviewIsReadyDeferredEvent.CALL);
        stateIds.put("EditorShowState_TRANSFORMATION", i++);
        immediateDispatchers[22] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_TRANSFORMATION",
                EditorShowStateTransformationEvent.CALL
        );deferredDispatchers[22] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_TRANSFORMATION",
        EditorShowStateTransformationDeferredEvent.CALL);
        stateIds.put("EditorShowState_UI_OVERLAY_INVALID", i++);
        immediateDispatchers[23] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_UI_OVERLAY_INVALID",
                EditorShowStateUiOverlayInvalidEvent.CALL
        );deferredDispatchers[23] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_UI_OVERLAY_INVALID",
        EditorShowStateUiOverlayInvalidDeferredEvent.CALL);
        stateIds.put("EditorShowState_LAYER_DOUBLE_TAPPED", i++);
        immediateDispatchers[24] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_LAYER_DOUBLE_TAPPED",
                EditorShowStateLayerDoubleTappedEvent.CALL
        );deferredDispatchers[24] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_LAYER_DOUBLE_TAPPED",
        EditorShowStateLayerDoubleTappedDeferredEvent.CALL);
        stateIds.put("EditorShowState_CANCELED_LAYER_EVENT", i++);
        immediateDispatchers[25] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_CANCELED_LAYER_EVENT",
                EditorShowStateCanceledLayerEventEvent.CALL
        );deferredDispatchers[25] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_CANCELED_LAYER_EVENT",
        EditorShowStateCanceledLayerEventDeferredEvent.CALL);
        // The EditorShowState PREVIEW_DIRTY slot is id 26, separate from
        // LayerListSettings_PREVIEW_DIRTY at 45. setDirty(26) flushes only the listeners that
        // implement the EditorShowState preview-dirty interfaces.
        stateIds.put("EditorShowState_PREVIEW_DIRTY", i++);
        immediateDispatchers[26] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_PREVIEW_DIRTY",
                EditorShowStatePreviewDirtyEvent.CALL
        );deferredDispatchers[26] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_PREVIEW_DIRTY",
        EditorShowStatePreviewDirtyDeferredEvent.CALL);
        stateIds.put("EditorShowState_PREVIEW_RENDERED", i++);
        immediateDispatchers[27] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_PREVIEW_RENDERED",
                EditorShowStatePreviewRenderedEvent.CALL
        );deferredDispatchers[27] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_PREVIEW_RENDERED",
        EditorShowStatePreviewRenderedDeferredEvent.CALL);
        stateIds.put("EditorShowState_LAYER_TOUCH_START", i++);
        immediateDispatchers[28] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_LAYER_TOUCH_START",
                EditorShowStateLayerTouchStartEvent.CALL
        );deferredDispatchers[28] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_LAYER_TOUCH_START",
        EditorShowStateLayerTouchStartDeferredEvent.CALL);
        stateIds.put("EditorShowState_LAYER_TOUCH_END", i++);
        immediateDispatchers[29] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_LAYER_TOUCH_END",
                EditorShowStateLayerTouchEndEvent.CALL
        );deferredDispatchers[29] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_LAYER_TOUCH_END",
        EditorShowStateLayerTouchEndDeferredEvent.CALL);
        stateIds.put("EditorShowState_STATE_REVERTED", i++);
        immediateDispatchers[30] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "EditorShowState_STATE_REVERTED",
                EditorShowStateStateRevertedEvent.CALL
        );deferredDispatchers[30] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "EditorShowState_STATE_REVERTED",
        EditorShowStateStateRevertedDeferredEvent.CALL);
        // HistoryState owns ids 31 to 36. typeId returns 31, the UNDO slot, while
        // HistoryState_STATE_REVERTED sits at 36.
        stateIds.put("HistoryState_UNDO", i++);
        immediateDispatchers[31] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "HistoryState_UNDO",
                HistoryStateUndoEvent.CALL
        );deferredDispatchers[31] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "HistoryState_UNDO",
        HistoryStateUndoDeferredEvent.CALL);
        stateIds.put("HistoryState_REDO", i++);
        immediateDispatchers[32] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "HistoryState_REDO",
                HistoryStateRedoEvent.CALL
        );deferredDispatchers[32] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "HistoryState_REDO",
        HistoryStateRedoDeferredEvent.CALL);
        // HISTORY_LEVEL_LIST_CREATED gets 33 and HISTORY_CREATED gets 35, with
        // CURRENT_STATE_UPDATED between them. Ids follow construction order, not any grouping by
        // meaning.
        stateIds.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", i++);
        immediateDispatchers[33] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "HistoryState_HISTORY_LEVEL_LIST_CREATED",
                HistoryStateHistoryLevelListCreatedEvent.CALL
        );deferredDispatchers[33] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "HistoryState_HISTORY_LEVEL_LIST_CREATED",
        HistoryStateHistoryLevelListCreatedDeferredEvent.CALL);
        stateIds.put("HistoryState_CURRENT_STATE_UPDATED", i++);
        immediateDispatchers[34] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "HistoryState_CURRENT_STATE_UPDATED",
                HistoryStateCurrentStateUpdatedEvent.CALL
        );deferredDispatchers[34] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "HistoryState_CURRENT_STATE_UPDATED",
        HistoryStateCurrentStateUpdatedDeferredEvent.CALL);
        stateIds.put("HistoryState_HISTORY_CREATED", i++);
        immediateDispatchers[35] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "HistoryState_HISTORY_CREATED",
                HistoryStateHistoryCreatedEvent.CALL
        );deferredDispatchers[35] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "HistoryState_HISTORY_CREATED",
        HistoryStateHistoryCreatedDeferredEvent.CALL);
        stateIds.put("HistoryState_STATE_REVERTED", i++);
        immediateDispatchers[36] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "HistoryState_STATE_REVERTED",
                HistoryStateStateRevertedEvent.CALL
        );deferredDispatchers[36] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "HistoryState_STATE_REVERTED",
        HistoryStateStateRevertedDeferredEvent.CALL);
        // LayerListSettings owns ids 37 to 45 with STATE_REVERTED first; typeId returns 37.
        stateIds.put("LayerListSettings_STATE_REVERTED", i++);
        immediateDispatchers[37] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "LayerListSettings_STATE_REVERTED",
                LayerListSettingsStateRevertedEvent.CALL
        );deferredDispatchers[37] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "LayerListSettings_STATE_REVERTED",
        LayerListSettingsStateRevertedDeferredEvent.CALL);
        stateIds.put("LayerListSettings_ADD_LAYER", i++);
        immediateDispatchers[38] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "LayerListSettings_ADD_LAYER",
                LayerListSettingsAddLayerEvent.CALL
        );deferredDispatchers[38] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "LayerListSettings_ADD_LAYER",
        LayerListSettingsAddLayerDeferredEvent.CALL);
        stateIds.put("LayerListSettings_LAYER_LIST", i++);
        immediateDispatchers[39] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "LayerListSettings_LAYER_LIST",
                LayerListSettingsLayerListEvent.CALL
        );deferredDispatchers[39] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "LayerListSettings_LAYER_LIST",
        LayerListSettingsLayerListDeferredEvent.CALL);
        stateIds.put("LayerListSettings_REMOVE_LAYER", i++);
        immediateDispatchers[40] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "LayerListSettings_REMOVE_LAYER",
                LayerListSettingsRemoveLayerEvent.CALL
        );deferredDispatchers[40] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "LayerListSettings_REMOVE_LAYER",
        LayerListSettingsRemoveLayerDeferredEvent.CALL);
        stateIds.put("LayerListSettings_ACTIVE_LAYER", i++);
        immediateDispatchers[41] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "LayerListSettings_ACTIVE_LAYER",
                LayerListSettingsActiveLayerEvent.CALL
        );deferredDispatchers[41] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "LayerListSettings_ACTIVE_LAYER",
        LayerListSettingsActiveLayerDeferredEvent.CALL);
        stateIds.put("LayerListSettings_SELECTED_LAYER", i++);
        immediateDispatchers[42] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "LayerListSettings_SELECTED_LAYER",
                LayerListSettingsSelectedLayerEvent.CALL
        );deferredDispatchers[42] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "LayerListSettings_SELECTED_LAYER",
        LayerListSettingsSelectedLayerDeferredEvent.CALL);
        stateIds.put("LayerListSettings_BACKGROUND_COLOR", i++);
        immediateDispatchers[43] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "LayerListSettings_BACKGROUND_COLOR",
                LayerListSettingsBackgroundColorEvent.CALL
        );deferredDispatchers[43] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "LayerListSettings_BACKGROUND_COLOR",
        LayerListSettingsBackgroundColorDeferredEvent.CALL);
        stateIds.put("LayerListSettings_BRING_TO_FRONT", i++);
        immediateDispatchers[44] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "LayerListSettings_BRING_TO_FRONT",
                LayerListSettingsBringToFrontEvent.CALL
        );deferredDispatchers[44] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "LayerListSettings_BRING_TO_FRONT",
        LayerListSettingsBringToFrontDeferredEvent.CALL);
        stateIds.put("LayerListSettings_PREVIEW_DIRTY", i++);
        immediateDispatchers[45] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "LayerListSettings_PREVIEW_DIRTY",
                LayerListSettingsPreviewDirtyEvent.CALL
        );deferredDispatchers[45] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "LayerListSettings_PREVIEW_DIRTY",
        LayerListSettingsPreviewDirtyDeferredEvent.CALL);
        // ProgressState owns ids 46 to 51. typeId returns 46, the PREVIEW_BUSY slot, and
        // STATE_REVERTED is last at 51.
        stateIds.put("ProgressState_PREVIEW_BUSY", i++);
        immediateDispatchers[46] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "ProgressState_PREVIEW_BUSY",
                ProgressStatePreviewBusyEvent.CALL
        );deferredDispatchers[46] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "ProgressState_PREVIEW_BUSY",
        ProgressStatePreviewBusyDeferredEvent.CALL);
        stateIds.put("ProgressState_PREVIEW_IDLE", i++);
        immediateDispatchers[47] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "ProgressState_PREVIEW_IDLE",
                ProgressStatePreviewIdleEvent.CALL
        );deferredDispatchers[47] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "ProgressState_PREVIEW_IDLE",
        ProgressStatePreviewIdleDeferredEvent.CALL);
        stateIds.put("ProgressState_EXPORT_START", i++);
        immediateDispatchers[48] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "ProgressState_EXPORT_START",
                ProgressStateExportStartEvent.CALL
        );deferredDispatchers[48] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "ProgressState_EXPORT_START",
        ProgressStateExportStartDeferredEvent.CALL);
        stateIds.put("ProgressState_EXPORT_FINISH", i++);
        immediateDispatchers[49] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "ProgressState_EXPORT_FINISH",
                ProgressStateExportFinishEvent.CALL
        );deferredDispatchers[49] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "ProgressState_EXPORT_FINISH",
        ProgressStateExportFinishDeferredEvent.CALL);
        // EXPORT_PROGRESS gets 50, after EXPORT_FINISH at 49, because ids come only from the order
        // of the puts.
        stateIds.put("ProgressState_EXPORT_PROGRESS", i++);
        immediateDispatchers[50] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "ProgressState_EXPORT_PROGRESS",
                ProgressStateExportProgressEvent.CALL
        );deferredDispatchers[50] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "ProgressState_EXPORT_PROGRESS",
        ProgressStateExportProgressDeferredEvent.CALL);
        stateIds.put("ProgressState_STATE_REVERTED", i++);
        immediateDispatchers[51] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "ProgressState_STATE_REVERTED",
                ProgressStateStateRevertedEvent.CALL
        );deferredDispatchers[51] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "ProgressState_STATE_REVERTED",
        ProgressStateStateRevertedDeferredEvent.CALL);
        // TextDesignLayerSettings owns 13 ids from 52 to 64 with STATE_REVERTED first; typeId
        // returns 52.
        stateIds.put("TextDesignLayerSettings_STATE_REVERTED", i++);
        immediateDispatchers[52] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_STATE_REVERTED",
                TextDesignLayerSettingsStateRevertedEvent.CALL
        );deferredDispatchers[52] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_STATE_REVERTED",
        TextDesignLayerSettingsStateRevertedDeferredEvent.CALL);
        stateIds.put("TextDesignLayerSettings_CONFIG", i++);
        immediateDispatchers[53] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_CONFIG",
                TextDesignLayerSettingsConfigEvent.CALL
        );deferredDispatchers[53] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_CONFIG",
        TextDesignLayerSettingsConfigDeferredEvent.CALL);
        stateIds.put("TextDesignLayerSettings_TEXT", i++);
        immediateDispatchers[54] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_TEXT",
                TextDesignLayerSettingsTextEvent.CALL
        );deferredDispatchers[54] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_TEXT",
        TextDesignLayerSettingsTextDeferredEvent.CALL);
        // SEED, COLOR, INVERT and PADDING appear only in this block; the TextLayerSettings block
        // below has no ids for them.
        stateIds.put("TextDesignLayerSettings_SEED", i++);
        immediateDispatchers[55] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_SEED",
                TextDesignLayerSettingsSeedEvent.CALL
        );deferredDispatchers[55] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_SEED",
        TextDesignLayerSettingsSeedDeferredEvent.CALL);
        stateIds.put("TextDesignLayerSettings_COLOR", i++);
        immediateDispatchers[56] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_COLOR",
                TextDesignLayerSettingsColorEvent.CALL
        );deferredDispatchers[56] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_COLOR",
        TextDesignLayerSettingsColorDeferredEvent.CALL);
        stateIds.put("TextDesignLayerSettings_INVERT", i++);
        immediateDispatchers[57] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_INVERT",
                TextDesignLayerSettingsInvertEvent.CALL
        );deferredDispatchers[57] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_INVERT",
        TextDesignLayerSettingsInvertDeferredEvent.CALL);
        stateIds.put("TextDesignLayerSettings_PADDING", i++);
        immediateDispatchers[58] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_PADDING",
                TextDesignLayerSettingsPaddingEvent.CALL
        );deferredDispatchers[58] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_PADDING",
        TextDesignLayerSettingsPaddingDeferredEvent.CALL);
        stateIds.put("TextDesignLayerSettings_POSITION", i++);
        immediateDispatchers[59] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_POSITION",
                TextDesignLayerSettingsPositionEvent.CALL
        );deferredDispatchers[59] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_POSITION",
        TextDesignLayerSettingsPositionDeferredEvent.CALL);
        stateIds.put("TextDesignLayerSettings_EDIT_MODE", i++);
        immediateDispatchers[60] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_EDIT_MODE",
                TextDesignLayerSettingsEditModeEvent.CALL
        );deferredDispatchers[60] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_EDIT_MODE",
        TextDesignLayerSettingsEditModeDeferredEvent.CALL);
        stateIds.put("TextDesignLayerSettings_COLOR_FILTER", i++);
        immediateDispatchers[61] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_COLOR_FILTER",
                TextDesignLayerSettingsColorFilterEvent.CALL
        );deferredDispatchers[61] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_COLOR_FILTER",
        TextDesignLayerSettingsColorFilterDeferredEvent.CALL);
        stateIds.put("TextDesignLayerSettings_FLIP_VERTICAL", i++);
        immediateDispatchers[62] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_FLIP_VERTICAL",
                TextDesignLayerSettingsFlipVerticalEvent.CALL
        );deferredDispatchers[62] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_FLIP_VERTICAL",
        TextDesignLayerSettingsFlipVerticalDeferredEvent.CALL);
        stateIds.put("TextDesignLayerSettings_FLIP_HORIZONTAL", i++);
        immediateDispatchers[63] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_FLIP_HORIZONTAL",
                TextDesignLayerSettingsFlipHorizontalEvent.CALL
        );deferredDispatchers[63] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_FLIP_HORIZONTAL",
        TextDesignLayerSettingsFlipHorizontalDeferredEvent.CALL);
        stateIds.put("TextDesignLayerSettings_PLACEMENT_INVALID", i++);
        immediateDispatchers[64] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextDesignLayerSettings_PLACEMENT_INVALID",
                TextDesignLayerSettingsPlacementInvalidEvent.CALL
        );deferredDispatchers[64] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextDesignLayerSettings_PLACEMENT_INVALID",
        TextDesignLayerSettingsPlacementInvalidDeferredEvent.CALL);
        // TextLayerSettings owns ids 65 to 74 with STATE_REVERTED first; typeId returns 65.
        // CONFIG, POSITION, EDIT_MODE, COLOR_FILTER, the two FLIPs and PLACEMENT_INVALID repeat
        // names from the TextDesignLayerSettings block, but they get their own ids and their own
        // event interfaces.
        stateIds.put("TextLayerSettings_STATE_REVERTED", i++);
        immediateDispatchers[65] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextLayerSettings_STATE_REVERTED",
                TextLayerSettingsStateRevertedEvent.CALL
        );deferredDispatchers[65] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextLayerSettings_STATE_REVERTED",
        TextLayerSettingsStateRevertedDeferredEvent.CALL);
        stateIds.put("TextLayerSettings_CONFIG", i++);
        immediateDispatchers[66] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextLayerSettings_CONFIG",
                TextLayerSettingsConfigEvent.CALL
        );deferredDispatchers[66] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextLayerSettings_CONFIG",
        TextLayerSettingsConfigDeferredEvent.CALL);
        stateIds.put("TextLayerSettings_POSITION", i++);
        immediateDispatchers[67] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextLayerSettings_POSITION",
                TextLayerSettingsPositionEvent.CALL
        );deferredDispatchers[67] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextLayerSettings_POSITION",
        TextLayerSettingsPositionDeferredEvent.CALL);
        stateIds.put("TextLayerSettings_TEXT_SIZE", i++);
        immediateDispatchers[68] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextLayerSettings_TEXT_SIZE",
                TextLayerSettingsTextSizeEvent.CALL
        );deferredDispatchers[68] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextLayerSettings_TEXT_SIZE",
        TextLayerSettingsTextSizeDeferredEvent.CALL);
        stateIds.put("TextLayerSettings_EDIT_MODE", i++);
        immediateDispatchers[69] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextLayerSettings_EDIT_MODE",
                TextLayerSettingsEditModeEvent.CALL
        );deferredDispatchers[69] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextLayerSettings_EDIT_MODE",
        TextLayerSettingsEditModeDeferredEvent.CALL);
        stateIds.put("TextLayerSettings_COLOR_FILTER", i++);
        immediateDispatchers[70] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextLayerSettings_COLOR_FILTER",
                TextLayerSettingsColorFilterEvent.CALL
        );deferredDispatchers[70] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextLayerSettings_COLOR_FILTER",
        TextLayerSettingsColorFilterDeferredEvent.CALL);
        stateIds.put("TextLayerSettings_FLIP_VERTICAL", i++);
        immediateDispatchers[71] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextLayerSettings_FLIP_VERTICAL",
                TextLayerSettingsFlipVerticalEvent.CALL
        );deferredDispatchers[71] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextLayerSettings_FLIP_VERTICAL",
        TextLayerSettingsFlipVerticalDeferredEvent.CALL);
        stateIds.put("TextLayerSettings_FLIP_HORIZONTAL", i++);
        immediateDispatchers[72] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextLayerSettings_FLIP_HORIZONTAL",
                TextLayerSettingsFlipHorizontalEvent.CALL
        );deferredDispatchers[72] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextLayerSettings_FLIP_HORIZONTAL",
        TextLayerSettingsFlipHorizontalDeferredEvent.CALL);
        stateIds.put("TextLayerSettings_PLACEMENT_INVALID", i++);
        immediateDispatchers[73] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextLayerSettings_PLACEMENT_INVALID",
                TextLayerSettingsPlacementInvalidEvent.CALL
        );deferredDispatchers[73] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextLayerSettings_PLACEMENT_INVALID",
        TextLayerSettingsPlacementInvalidDeferredEvent.CALL);
        // BOUNDING_BOX closes the TextLayerSettings block at 74 and has no TextDesignLayerSettings
        // counterpart.
        stateIds.put("TextLayerSettings_BOUNDING_BOX", i++);
        immediateDispatchers[74] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TextLayerSettings_BOUNDING_BOX",
                TextLayerSettingsBoundingBoxEvent.CALL
        );deferredDispatchers[74] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TextLayerSettings_BOUNDING_BOX",
        TextLayerSettingsBoundingBoxDeferredEvent.CALL);
        // TransformSettings owns ids 75 to 82 with STATE_REVERTED first; typeId returns 75.
        stateIds.put("TransformSettings_STATE_REVERTED", i++);
        immediateDispatchers[75] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TransformSettings_STATE_REVERTED",
                TransformSettingsStateRevertedEvent.CALL
        );deferredDispatchers[75] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TransformSettings_STATE_REVERTED",
        TransformSettingsStateRevertedDeferredEvent.CALL);
        stateIds.put("TransformSettings_ASPECT", i++);
        immediateDispatchers[76] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TransformSettings_ASPECT",
                TransformSettingsAspectEvent.CALL
        );deferredDispatchers[76] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TransformSettings_ASPECT",
        TransformSettingsAspectDeferredEvent.CALL);
        stateIds.put("TransformSettings_CROP_RECT", i++);
        immediateDispatchers[77] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TransformSettings_CROP_RECT",
                TransformSettingsCropRectEvent.CALL
        );deferredDispatchers[77] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TransformSettings_CROP_RECT",
        TransformSettingsCropRectDeferredEvent.CALL);
        stateIds.put("TransformSettings_ROTATION", i++);
        immediateDispatchers[78] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TransformSettings_ROTATION",
                TransformSettingsRotationEvent.CALL
        );deferredDispatchers[78] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TransformSettings_ROTATION",
        TransformSettingsRotationDeferredEvent.CALL);
        stateIds.put("TransformSettings_ORIENTATION", i++);
        immediateDispatchers[79] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TransformSettings_ORIENTATION",
                TransformSettingsOrientationEvent.CALL
        );deferredDispatchers[79] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TransformSettings_ORIENTATION",
        TransformSettingsOrientationDeferredEvent.CALL);
        stateIds.put("TransformSettings_ORIENTATION_OFFSET", i++);
        immediateDispatchers[80] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TransformSettings_ORIENTATION_OFFSET",
                TransformSettingsOrientationOffsetEvent.CALL
        );deferredDispatchers[80] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TransformSettings_ORIENTATION_OFFSET",
        TransformSettingsOrientationOffsetDeferredEvent.CALL);
        stateIds.put("TransformSettings_HORIZONTAL_FLIP", i++);
        immediateDispatchers[81] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TransformSettings_HORIZONTAL_FLIP",
                TransformSettingsHorizontalFlipEvent.CALL
        );deferredDispatchers[81] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TransformSettings_HORIZONTAL_FLIP",
        TransformSettingsHorizontalFlipDeferredEvent.CALL);
        // CROP_RECT_TRANSLATE is put after HORIZONTAL_FLIP, so its id is 82 rather than next to
        // CROP_RECT at 77.
        stateIds.put("TransformSettings_CROP_RECT_TRANSLATE", i++);
        immediateDispatchers[82] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "TransformSettings_CROP_RECT_TRANSLATE",
                TransformSettingsCropRectTranslateEvent.CALL
        );deferredDispatchers[82] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "TransformSettings_CROP_RECT_TRANSLATE",
        TransformSettingsCropRectTranslateDeferredEvent.CALL);
        // UiConfigTheme owns the last two ids. typeId returns 83, this CONFIG_DIRTY slot, and
        // STATE_REVERTED follows at 84.
        stateIds.put("UiConfigTheme_CONFIG_DIRTY", i++);
        immediateDispatchers[83] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "UiConfigTheme_CONFIG_DIRTY",
                UiConfigThemeConfigDirtyEvent.CALL
        );deferredDispatchers[83] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "UiConfigTheme_CONFIG_DIRTY",
        UiConfigThemeConfigDirtyDeferredEvent.CALL);
        // Last put. Its index 84 is the highest the arrays of size 85 can hold, and i is 85
        // afterwards.
        stateIds.put("UiConfigTheme_STATE_REVERTED", i++);
        immediateDispatchers[84] = new Dispatcher(
                stateHandler,
                dirtyFlags,
                "UiConfigTheme_STATE_REVERTED",
                UiConfigThemeStateRevertedEvent.CALL
        );deferredDispatchers[84] = new DeferredDispatcher(
        stateHandler,
        dirtyFlags,
        "UiConfigTheme_STATE_REVERTED",
        UiConfigThemeStateRevertedDeferredEvent.CALL);
    }

    /**
     * Creates a TextDesignEventBinding and then a StateEventBinding for the given context and
     * keeps neither reference, so any wiring they do happens inside their constructors.
     */
    @Override
    public void init(StateEventContext stateHandler) {
        new TextDesignEventBinding(stateHandler);
        new StateEventBinding(stateHandler);
    }

    /**
     * Adds a listener object to the EventDispatcher that serves its class, creating that
     * dispatcher on first use. The dispatcher class is found by looking up the listener's class in
     * EventDispatcherClasses.BY_EVENT_CLASS, then each superclass in turn. A new dispatcher is
     * made by reflection, wired into every matching slot by addDispatcher, and cached under its
     * dispatcher class. If nothing in the class chain is mapped, the listener is ignored.
     */
    @Override
    public void register(Object event) {
        // Unlocked lookup keyed by the listener's own class. Entries are stored under dispatcher
        // classes, so this lookup hits only when the listener's class is itself such a key.
        // Otherwise the locked path below runs on every call and ends in the reuse branch once the
        // dispatcher exists.
        EventDispatcher dispatcher = dispatcherByClass.get(event.getClass());
        if (dispatcher == null) {
            // Taken before the walk, so two threads registering the first listeners of one
            // dispatcher class cannot both create and wire a dispatcher.
            lock.lock();
            // Walk up the class hierarchy until a dispatcher class is known.
            Class<?> cls = event.getClass();
            Class<?> cls2 = EventDispatcherClasses.BY_EVENT_CLASS.get(cls);
            // Example: for a listener of class B extending A, where only A is mapped, the first
            // lookup returns null. The loop then moves cls to A, finds its dispatcher class, and
            // stops.
            while (cls2 == null) {
                cls = cls.getSuperclass();
                cls2 = EventDispatcherClasses.BY_EVENT_CLASS.get(cls);
                // Ends the walk once the chain reaches Object, after the lookup for Object itself
                // has been made.
                if (cls == null || cls == Object.class) {
                    break;
                }
            }

            // Nothing in the chain is mapped, so the lock is released and the listener is dropped
            // without error.
            if (cls2 == null) {
                lock.unlock();
                return;
            }

            // The cache is keyed by the dispatcher class, so reuse an existing dispatcher for it.
            dispatcher = dispatcherByClass.get(cls2);
            // An earlier listener of the same dispatcher class already created this dispatcher.
            // The lock is released first, so add runs outside it.
            if (dispatcher != null) {
                lock.unlock();
                dispatcher.add(event);
                return;
            }

            try {
                // Class.newInstance needs an accessible no-argument constructor on the dispatcher
                // class. Its two checked exceptions are caught and printed.
                dispatcher = (EventDispatcher) cls2.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Wiring comes before the cache put and the unlock, so the dispatcher is already in
            // all of its slots before any other register call can find it in the cache.
            addDispatcher(dispatcher);
            // The key is the dispatcher class, so later listeners that map to the same class reuse
            // this instance, whatever their own classes are.
            dispatcherByClass.put(cls2, dispatcher);
            lock.unlock();
        }

        // Reached after a fast-path hit or after creating a new dispatcher. The listener is handed
        // to the dispatcher, not to the slots, which hold only dispatchers.
        dispatcher.add(event);
    }

    /**
     * Returns the first id of the block that belongs to the state class, or -1 if none of the
     * twelve listed classes is assignable from it. The tests run in a fixed order and the first
     * match wins, so a class assignable to two listed types gets the id of whichever is tested
     * first. For example, any subclass of EditorShowState yields 15. Each returned value is the
     * index where that class's first put sits in the constructor.
     */
    @Override
    public int typeId(Class stateClass) {
        if (AssetConfig.class.isAssignableFrom(stateClass)) {
            return 0;
        }
        // The test order differs from the slot order: UiConfigTheme, whose block is last at 83, is
        // tested second.
        if (UiConfigTheme.class.isAssignableFrom(stateClass)) {
            return 83;
        }
        if (ColorPipetteState.class.isAssignableFrom(stateClass)) {
            return 2;
        }
        if (EditorShowState.class.isAssignableFrom(stateClass)) {
            return 15;
        }
        if (EditorLoadSettings.class.isAssignableFrom(stateClass)) {
            return 6;
        }
        if (EditorSaveSettings.class.isAssignableFrom(stateClass)) {
            return 11;
        }
        // TextLayerSettings is tested before TextDesignLayerSettings, so a class assignable to
        // both would get 65, not 52.
        if (TextLayerSettings.class.isAssignableFrom(stateClass)) {
            return 65;
        }
        if (LayerListSettings.class.isAssignableFrom(stateClass)) {
            return 37;
        }
        if (ProgressState.class.isAssignableFrom(stateClass)) {
            return 46;
        }
        if (TransformSettings.class.isAssignableFrom(stateClass)) {
            return 75;
        }
        if (HistoryState.class.isAssignableFrom(stateClass)) {
            return 31;
        }
        if (TextDesignLayerSettings.class.isAssignableFrom(stateClass)) {
            return 52;
        }
        // -1 marks a class with no block; it is not a valid index into the slot arrays.
        return -1;
    }

    /**
     * Removes a listener from the dispatcher serving its class. The dispatcher class is found with
     * the same superclass walk as in register, but over DispatcherClassMap.BY_EVENT_CLASS, and the
     * result is used as the key into the cache that register fills. Nothing is created here, and
     * the dispatcher stays in all of its slots; only the listener is taken out of it.
     */
    @Override
    public void unregister(Object event) {
        Class<?> cls = event.getClass();
        // This walk runs before the lock is taken, since it reads only the static class map and
        // not dispatcherByClass.
        Class<?> cls2 = DispatcherClassMap.BY_EVENT_CLASS.get(cls);
        while (cls2 == null) {
            cls = cls.getSuperclass();
            cls2 = DispatcherClassMap.BY_EVENT_CLASS.get(cls);
            if (cls == null || cls == Object.class) {
                break;
            }
        }

        // The lock covers only the cache read; remove runs after the lock has been released.
        lock.lock();
        EventDispatcher dispatcher = dispatcherByClass.get(cls2);

        lock.unlock();
        // Also taken when register has not yet built a dispatcher for this class, which makes the
        // call a no-op.
        if (dispatcher == null) {
            return;
        }

        dispatcher.remove(event);
    }

    /**
     * Returns the live map, not a copy, so any change a caller makes is seen by every other user
     * of this event set.
     */
    @Override
    public HashMap<String, Integer> getStateIds() {
        return stateIds;
    }

    /**
     * Places a dispatcher into every slot whose event-call interface it implements. Each id has
     * one test for the plain interface and one for the Deferred one, and the tests are independent
     * ifs, so one object can join many slots. For example, an object implementing
     * HistoryStateUndoEvent and HistoryStateUndoDeferredEvent lands in both index-31 slots. Each
     * slot's add binds the object again, so one implementing k interfaces is bound k times. An
     * object implementing none of them is added nowhere.
     */
    protected void addDispatcher(EventDispatcher dispatcher) {
        // Tests follow slot order, and the index after each interface must match the constructor's
        // assignment for that event. Otherwise listeners for one event would be flushed when
        // another event's id is raised.
        if (dispatcher instanceof AssetConfigConfigDirtyEvent) {
            immediateDispatchers[0].add(dispatcher);
        }
        if (dispatcher instanceof AssetConfigConfigDirtyDeferredEvent) {
            deferredDispatchers[0].add(dispatcher);
        }
        if (dispatcher instanceof AssetConfigStateRevertedEvent) {
            immediateDispatchers[1].add(dispatcher);
        }
        if (dispatcher instanceof AssetConfigStateRevertedDeferredEvent) {
            deferredDispatchers[1].add(dispatcher);
        }
        // ColorPipetteState interfaces go to slots 2 to 5, in the same order as the constructor.
        if (dispatcher instanceof ColorPipetteStateStateRevertedEvent) {
            immediateDispatchers[2].add(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStateStateRevertedDeferredEvent) {
            deferredDispatchers[2].add(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStatePositionEvent) {
            immediateDispatchers[3].add(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStatePositionDeferredEvent) {
            deferredDispatchers[3].add(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStateColorEvent) {
            immediateDispatchers[4].add(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStateColorDeferredEvent) {
            deferredDispatchers[4].add(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStateSmoothColorEvent) {
            immediateDispatchers[5].add(dispatcher);
        }
        if (dispatcher instanceof ColorPipetteStateSmoothColorDeferredEvent) {
            deferredDispatchers[5].add(dispatcher);
        }
        // EditorLoadSettings interfaces go to slots 6 to 10; the next group covers
        // EditorSaveSettings at 11 to 14.
        if (dispatcher instanceof EditorLoadSettingsStateRevertedEvent) {
            immediateDispatchers[6].add(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsStateRevertedDeferredEvent) {
            deferredDispatchers[6].add(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsSourceImageEvent) {
            immediateDispatchers[7].add(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsSourceImageDeferredEvent) {
            deferredDispatchers[7].add(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsSourceImageInfoEvent) {
            immediateDispatchers[8].add(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsSourceImageInfoDeferredEvent) {
            deferredDispatchers[8].add(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsPreviewImageReadyEvent) {
            immediateDispatchers[9].add(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsPreviewImageReadyDeferredEvent) {
            deferredDispatchers[9].add(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsImageIsBrokenEvent) {
            immediateDispatchers[10].add(dispatcher);
        }
        if (dispatcher instanceof EditorLoadSettingsImageIsBrokenDeferredEvent) {
            deferredDispatchers[10].add(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsOutputPathEvent) {
            immediateDispatchers[11].add(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsOutputPathDeferredEvent) {
            deferredDispatchers[11].add(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsJpegQualityEvent) {
            immediateDispatchers[12].add(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsJpegQualityDeferredEvent) {
            deferredDispatchers[12].add(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsChangeSizeEvent) {
            immediateDispatchers[13].add(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsChangeSizeDeferredEvent) {
            deferredDispatchers[13].add(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsStateRevertedEvent) {
            immediateDispatchers[14].add(dispatcher);
        }
        if (dispatcher instanceof EditorSaveSettingsStateRevertedDeferredEvent) {
            deferredDispatchers[14].add(dispatcher);
        }
        // EditorShowState interfaces go to slots 15 to 30, the longest run of 32 tests.
        if (dispatcher instanceof EditorShowStateChangeSizeEvent) {
            immediateDispatchers[15].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateChangeSizeDeferredEvent) {
            deferredDispatchers[15].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateImageRectEvent) {
            immediateDispatchers[16].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateImageRectDeferredEvent) {
            deferredDispatchers[16].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateEditModeEvent) {
            immediateDispatchers[17].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateEditModeDeferredEvent) {
            deferredDispatchers[17].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateIsReadyEvent) {
            immediateDispatchers[18].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateIsReadyDeferredEvent) {
            deferredDispatchers[18].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateCanvasModeEvent) {
            immediateDispatchers[19].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateCanvasModeDeferredEvent) {
            deferredDispatchers[19].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateStageOverlapEvent) {
            immediateDispatchers[20].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateStageOverlapDeferredEvent) {
            deferredDispatchers[20].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewIsReadyEvent) {
            immediateDispatchers[21].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewIsReadyDeferredEvent) {
            deferredDispatchers[21].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateTransformationEvent) {
            immediateDispatchers[22].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateTransformationDeferredEvent) {
            deferredDispatchers[22].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateUiOverlayInvalidEvent) {
            immediateDispatchers[23].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateUiOverlayInvalidDeferredEvent) {
            deferredDispatchers[23].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerDoubleTappedEvent) {
            immediateDispatchers[24].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerDoubleTappedDeferredEvent) {
            deferredDispatchers[24].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateCanceledLayerEventEvent) {
            immediateDispatchers[25].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateCanceledLayerEventDeferredEvent) {
            deferredDispatchers[25].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewDirtyEvent) {
            immediateDispatchers[26].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewDirtyDeferredEvent) {
            deferredDispatchers[26].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewRenderedEvent) {
            immediateDispatchers[27].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStatePreviewRenderedDeferredEvent) {
            deferredDispatchers[27].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerTouchStartEvent) {
            immediateDispatchers[28].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerTouchStartDeferredEvent) {
            deferredDispatchers[28].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerTouchEndEvent) {
            immediateDispatchers[29].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateLayerTouchEndDeferredEvent) {
            deferredDispatchers[29].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateStateRevertedEvent) {
            immediateDispatchers[30].add(dispatcher);
        }
        if (dispatcher instanceof EditorShowStateStateRevertedDeferredEvent) {
            deferredDispatchers[30].add(dispatcher);
        }
        // HistoryState interfaces go to slots 31 to 36.
        if (dispatcher instanceof HistoryStateUndoEvent) {
            immediateDispatchers[31].add(dispatcher);
        }
        if (dispatcher instanceof HistoryStateUndoDeferredEvent) {
            deferredDispatchers[31].add(dispatcher);
        }
        if (dispatcher instanceof HistoryStateRedoEvent) {
            immediateDispatchers[32].add(dispatcher);
        }
        if (dispatcher instanceof HistoryStateRedoDeferredEvent) {
            deferredDispatchers[32].add(dispatcher);
        }
        if (dispatcher instanceof HistoryStateHistoryLevelListCreatedEvent) {
            immediateDispatchers[33].add(dispatcher);
        }
        if (dispatcher instanceof HistoryStateHistoryLevelListCreatedDeferredEvent) {
            deferredDispatchers[33].add(dispatcher);
        }
        if (dispatcher instanceof HistoryStateCurrentStateUpdatedEvent) {
            immediateDispatchers[34].add(dispatcher);
        }
        if (dispatcher instanceof HistoryStateCurrentStateUpdatedDeferredEvent) {
            deferredDispatchers[34].add(dispatcher);
        }
        if (dispatcher instanceof HistoryStateHistoryCreatedEvent) {
            immediateDispatchers[35].add(dispatcher);
        }
        if (dispatcher instanceof HistoryStateHistoryCreatedDeferredEvent) {
            deferredDispatchers[35].add(dispatcher);
        }
        if (dispatcher instanceof HistoryStateStateRevertedEvent) {
            immediateDispatchers[36].add(dispatcher);
        }
        if (dispatcher instanceof HistoryStateStateRevertedDeferredEvent) {
            deferredDispatchers[36].add(dispatcher);
        }
        // LayerListSettings interfaces go to slots 37 to 45.
        if (dispatcher instanceof LayerListSettingsStateRevertedEvent) {
            immediateDispatchers[37].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsStateRevertedDeferredEvent) {
            deferredDispatchers[37].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsAddLayerEvent) {
            immediateDispatchers[38].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsAddLayerDeferredEvent) {
            deferredDispatchers[38].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsLayerListEvent) {
            immediateDispatchers[39].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsLayerListDeferredEvent) {
            deferredDispatchers[39].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsRemoveLayerEvent) {
            immediateDispatchers[40].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsRemoveLayerDeferredEvent) {
            deferredDispatchers[40].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsActiveLayerEvent) {
            immediateDispatchers[41].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsActiveLayerDeferredEvent) {
            deferredDispatchers[41].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsSelectedLayerEvent) {
            immediateDispatchers[42].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsSelectedLayerDeferredEvent) {
            deferredDispatchers[42].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsBackgroundColorEvent) {
            immediateDispatchers[43].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsBackgroundColorDeferredEvent) {
            deferredDispatchers[43].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsBringToFrontEvent) {
            immediateDispatchers[44].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsBringToFrontDeferredEvent) {
            deferredDispatchers[44].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsPreviewDirtyEvent) {
            immediateDispatchers[45].add(dispatcher);
        }
        if (dispatcher instanceof LayerListSettingsPreviewDirtyDeferredEvent) {
            deferredDispatchers[45].add(dispatcher);
        }
        // ProgressState interfaces go to slots 46 to 51.
        if (dispatcher instanceof ProgressStatePreviewBusyEvent) {
            immediateDispatchers[46].add(dispatcher);
        }
        if (dispatcher instanceof ProgressStatePreviewBusyDeferredEvent) {
            deferredDispatchers[46].add(dispatcher);
        }
        if (dispatcher instanceof ProgressStatePreviewIdleEvent) {
            immediateDispatchers[47].add(dispatcher);
        }
        if (dispatcher instanceof ProgressStatePreviewIdleDeferredEvent) {
            deferredDispatchers[47].add(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportStartEvent) {
            immediateDispatchers[48].add(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportStartDeferredEvent) {
            deferredDispatchers[48].add(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportFinishEvent) {
            immediateDispatchers[49].add(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportFinishDeferredEvent) {
            deferredDispatchers[49].add(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportProgressEvent) {
            immediateDispatchers[50].add(dispatcher);
        }
        if (dispatcher instanceof ProgressStateExportProgressDeferredEvent) {
            deferredDispatchers[50].add(dispatcher);
        }
        if (dispatcher instanceof ProgressStateStateRevertedEvent) {
            immediateDispatchers[51].add(dispatcher);
        }
        if (dispatcher instanceof ProgressStateStateRevertedDeferredEvent) {
            deferredDispatchers[51].add(dispatcher);
        }
        // TextDesignLayerSettings interfaces go to slots 52 to 64.
        if (dispatcher instanceof TextDesignLayerSettingsStateRevertedEvent) {
            immediateDispatchers[52].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsStateRevertedDeferredEvent) {
            deferredDispatchers[52].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsConfigEvent) {
            immediateDispatchers[53].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsConfigDeferredEvent) {
            deferredDispatchers[53].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsTextEvent) {
            immediateDispatchers[54].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsTextDeferredEvent) {
            deferredDispatchers[54].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsSeedEvent) {
            immediateDispatchers[55].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsSeedDeferredEvent) {
            deferredDispatchers[55].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsColorEvent) {
            immediateDispatchers[56].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsColorDeferredEvent) {
            deferredDispatchers[56].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsInvertEvent) {
            immediateDispatchers[57].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsInvertDeferredEvent) {
            deferredDispatchers[57].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsPaddingEvent) {
            immediateDispatchers[58].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsPaddingDeferredEvent) {
            deferredDispatchers[58].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsPositionEvent) {
            immediateDispatchers[59].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsPositionDeferredEvent) {
            deferredDispatchers[59].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsEditModeEvent) {
            immediateDispatchers[60].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsEditModeDeferredEvent) {
            deferredDispatchers[60].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsColorFilterEvent) {
            immediateDispatchers[61].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsColorFilterDeferredEvent) {
            deferredDispatchers[61].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsFlipVerticalEvent) {
            immediateDispatchers[62].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsFlipVerticalDeferredEvent) {
            deferredDispatchers[62].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsFlipHorizontalEvent) {
            immediateDispatchers[63].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsFlipHorizontalDeferredEvent) {
            deferredDispatchers[63].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsPlacementInvalidEvent) {
            immediateDispatchers[64].add(dispatcher);
        }
        if (dispatcher instanceof TextDesignLayerSettingsPlacementInvalidDeferredEvent) {
            deferredDispatchers[64].add(dispatcher);
        }
        // TextLayerSettings interfaces go to slots 65 to 74. They are tested separately from the
        // TextDesignLayerSettings ones even where the event names match, so implementing one never
        // adds a dispatcher to the other's slot.
        if (dispatcher instanceof TextLayerSettingsStateRevertedEvent) {
            immediateDispatchers[65].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsStateRevertedDeferredEvent) {
            deferredDispatchers[65].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsConfigEvent) {
            immediateDispatchers[66].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsConfigDeferredEvent) {
            deferredDispatchers[66].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsPositionEvent) {
            immediateDispatchers[67].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsPositionDeferredEvent) {
            deferredDispatchers[67].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsTextSizeEvent) {
            immediateDispatchers[68].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsTextSizeDeferredEvent) {
            deferredDispatchers[68].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsEditModeEvent) {
            immediateDispatchers[69].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsEditModeDeferredEvent) {
            deferredDispatchers[69].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsColorFilterEvent) {
            immediateDispatchers[70].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsColorFilterDeferredEvent) {
            deferredDispatchers[70].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsFlipVerticalEvent) {
            immediateDispatchers[71].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsFlipVerticalDeferredEvent) {
            deferredDispatchers[71].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsFlipHorizontalEvent) {
            immediateDispatchers[72].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsFlipHorizontalDeferredEvent) {
            deferredDispatchers[72].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsPlacementInvalidEvent) {
            immediateDispatchers[73].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsPlacementInvalidDeferredEvent) {
            deferredDispatchers[73].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsBoundingBoxEvent) {
            immediateDispatchers[74].add(dispatcher);
        }
        if (dispatcher instanceof TextLayerSettingsBoundingBoxDeferredEvent) {
            deferredDispatchers[74].add(dispatcher);
        }
        // TransformSettings interfaces go to slots 75 to 82.
        if (dispatcher instanceof TransformSettingsStateRevertedEvent) {
            immediateDispatchers[75].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsStateRevertedDeferredEvent) {
            deferredDispatchers[75].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsAspectEvent) {
            immediateDispatchers[76].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsAspectDeferredEvent) {
            deferredDispatchers[76].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsCropRectEvent) {
            immediateDispatchers[77].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsCropRectDeferredEvent) {
            deferredDispatchers[77].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsRotationEvent) {
            immediateDispatchers[78].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsRotationDeferredEvent) {
            deferredDispatchers[78].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsOrientationEvent) {
            immediateDispatchers[79].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsOrientationDeferredEvent) {
            deferredDispatchers[79].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsOrientationOffsetEvent) {
            immediateDispatchers[80].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsOrientationOffsetDeferredEvent) {
            deferredDispatchers[80].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsHorizontalFlipEvent) {
            immediateDispatchers[81].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsHorizontalFlipDeferredEvent) {
            deferredDispatchers[81].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsCropRectTranslateEvent) {
            immediateDispatchers[82].add(dispatcher);
        }
        if (dispatcher instanceof TransformSettingsCropRectTranslateDeferredEvent) {
            deferredDispatchers[82].add(dispatcher);
        }
        // UiConfigTheme interfaces go to the last two slots, 83 and 84.
        if (dispatcher instanceof UiConfigThemeConfigDirtyEvent) {
            immediateDispatchers[83].add(dispatcher);
        }
        if (dispatcher instanceof UiConfigThemeConfigDirtyDeferredEvent) {
            deferredDispatchers[83].add(dispatcher);
        }
        if (dispatcher instanceof UiConfigThemeStateRevertedEvent) {
            immediateDispatchers[84].add(dispatcher);
        }
        if (dispatcher instanceof UiConfigThemeStateRevertedDeferredEvent) {
            deferredDispatchers[84].add(dispatcher);
        }
    }

    // Delivers one event call to every registered dispatcher on the calling thread.
    protected static class Dispatcher {
        /**
         * Guards the member set. add and flush both take it, so a member cannot be inserted while
         * another thread is in the middle of a delivery loop. Because it is reentrant, a call back
         * into add from inside type.call on the same thread does not block.
         */
        protected final Lock lock = new ReentrantLock();

        /**
         * Given to every member through bind when the member is added.
         */
        protected StateHandler stateHandler;
        /**
         * The event's CALL object. flush invokes it once per member, and it is what turns a member
         * into a call for this particular event.
         */
        protected EventCall type;
        /**
         * The array owned by PESDKEvents, stored by reference and passed on to each member in
         * bind.
         */
        protected boolean[] dirtyFlags;
        /**
         * Members of this slot. One EventDispatcher appears in as many slots' sets as it
         * implements event interfaces.
         */
        protected ObjectSet<EventDispatcher> dispatchers;

        public Dispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String shortName, EventCall type) {
            this.stateHandler = stateHandler;
            this.type = type;
            this.dirtyFlags = dirtyFlags;

            dispatchers = new ObjectSet<EventDispatcher>() {
            };
        }

        /**
         * bind runs before the lock is taken, so the member is bound before flush can see it.
         * Adding one member to several slots calls bind once per slot.
         */
        public void add(EventDispatcher m) {
            m.bind(stateHandler, dirtyFlags);
            lock.lock();
            dispatchers.add(m);
            lock.unlock();
        }

        /**
         * Delivers synchronously: each member gets type.call in the set's iteration order, on the
         * caller's thread, while the lock is held, so a concurrent add waits until the whole round
         * ends. With no members, nothing is called.
         */
        public void flush() {
            lock.lock();

            for (EventDispatcher disp : dispatchers) {
                type.call(disp);
            }

            lock.unlock();
        }
    }

    // Posts the delivery as a task; further flushes are ignored until that task has run.
    protected static final class DeferredDispatcher extends Dispatcher {

        /**
         * True from the moment a task is posted until that task starts running. It is volatile so
         * that the reset done inside the task is seen by the next flush on another thread.
         */
        protected volatile boolean scheduled = false;
        /**
         * One task object is reused for every post, so each delivery for this slot runs the same
         * code against the current member set.
         */
        ThreadUtils.Task flushTask = new ThreadUtils.Task() {
            @Override
            public void run() {
                // Cleared before delivering, not after. A flush that arrives while the loop below
                // runs posts a fresh task, so a change raised during delivery is delivered again
                // rather than dropped. Example: two flushes before the task runs give one
                // delivery, and a third flush during that delivery gives a second.
                scheduled = false;
                // The lock this slot inherits from Dispatcher, so an add to this deferred slot
                // waits while the task delivers.
                lock.lock();

                for (EventDispatcher disp : dispatchers) {
                    // Members receive the Deferred event's CALL on whichever thread
                    // ThreadUtils.post runs the task.
                    type.call(disp);
                }

                lock.unlock();
            }
        };

        /**
         * Takes the same arguments as Dispatcher, and the constructor passes the Deferred event's
         * CALL as type.
         */
        public DeferredDispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String shortName, EventCall type) {
            super(stateHandler, dirtyFlags, shortName, type);
        }

        /**
         * synchronized on this instance, which makes the check and the set of scheduled one step,
         * so when several threads flush at once only one posts the task. The method returns at
         * once, and callers of setDirty never wait for deferred listeners.
         */
        @Override
        public synchronized void flush() {
            // A task is already pending and will deliver to the current members when it runs, so
            // this flush adds nothing.
            if (scheduled) {
                return;
            }

            scheduled = true;
            // The flag is set before posting. If the task started at once and cleared the flag
            // before it was set, scheduled would stay true and block every later flush of this
            // slot.
            ThreadUtils.post(flushTask);
        }
    }
}
