/*
 * Routes state-change events by integer id to listener objects, with each id owning one immediate
 * and one deferred dispatcher. The StateHandler constructor fills three parallel arrays of 83
 * slots and a name-to-id map. register resolves an object's handler class, creates one handler per
 * class and files it under every id whose listener interface it implements. triggerEvent marks the
 * id in a dirty-flag array shared by all dispatchers and their targets, calls the immediate
 * targets at once and asks the deferred dispatcher to post one coalesced dispatch.
 * getFirstEventIndex gives the id at which each state class's block of events starts.
 */
package ly.img.android.pesdk.ui.focus;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.AssetConfigConfigDirtyListener;
import ly.img.android.events.ColorPipetteStateColorListener;
import ly.img.android.events.ColorPipetteStateColorDeferredListener;
import ly.img.android.events.ColorPipetteStatePositionListener;
import ly.img.android.events.ColorPipetteStatePositionDeferredListener;
import ly.img.android.events.ColorPipetteStateSmoothColorListener;
import ly.img.android.events.AssetConfigConfigDirtyDeferredListener;
import ly.img.android.events.ColorPipetteStateSmoothColorDeferredListener;
import ly.img.android.events.ColorPipetteStateStateRevertedListener;
import ly.img.android.events.ColorPipetteStateStateRevertedDeferredListener;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenListener;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenDeferredListener;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyListener;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyDeferredListener;
import ly.img.android.events.EditorLoadSettingsSourceImageListener;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoListener;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoDeferredListener;
import ly.img.android.events.EditorLoadSettingsSourceImageDeferredListener;
import ly.img.android.events.EditorLoadSettingsStateRevertedListener;
import ly.img.android.events.EditorLoadSettingsStateRevertedDeferredListener;
import ly.img.android.events.EditorSaveSettingsChangeSizeListener;
import ly.img.android.events.EditorSaveSettingsChangeSizeDeferredListener;
import ly.img.android.events.EditorSaveSettingsJpegQualityListener;
import ly.img.android.events.EditorSaveSettingsJpegQualityDeferredListener;
import ly.img.android.events.EditorSaveSettingsOutputPathListener;
import ly.img.android.events.EditorSaveSettingsOutputPathDeferredListener;
import ly.img.android.events.EditorSaveSettingsStateRevertedListener;
import ly.img.android.events.EditorSaveSettingsStateRevertedDeferredListener;
import ly.img.android.events.EditorShowStateCanvasModeListener;
import ly.img.android.events.EditorShowStateCanvasModeDeferredListener;
import ly.img.android.events.EditorShowStateChangeSizeListener;
import ly.img.android.events.EditorShowStateChangeSizeDeferredListener;
import ly.img.android.events.EditorShowStateEditModeListener;
import ly.img.android.events.AssetConfigStateRevertedListener;
import ly.img.android.events.EditorShowStateEditModeDeferredListener;
import ly.img.android.events.EditorShowStateImageRectListener;
import ly.img.android.events.EditorShowStateImageRectDeferredListener;
import ly.img.android.events.EditorShowStateIsReadyListener;
import ly.img.android.events.EditorShowStateIsReadyDeferredListener;
import ly.img.android.events.EditorShowStateLayerDoubleTappedListener;
import ly.img.android.events.EditorShowStateLayerDoubleTappedDeferredListener;
import ly.img.android.events.EditorShowStateLayerTouchEndListener;
import ly.img.android.events.EditorShowStateLayerTouchEndDeferredListener;
import ly.img.android.events.EditorShowStateLayerTouchStartListener;
import ly.img.android.events.EditorShowStateLayerTouchStartDeferredListener;
import ly.img.android.events.EditorShowStatePreviewDirtyListener;
import ly.img.android.events.EditorShowStatePreviewDirtyDeferredListener;
import ly.img.android.events.EditorShowStatePreviewIsReadyListener;
import ly.img.android.events.EditorShowStatePreviewIsReadyDeferredListener;
import ly.img.android.events.EditorShowStatePreviewRenderedListener;
import ly.img.android.events.EditorShowStatePreviewRenderedDeferredListener;
import ly.img.android.events.EditorShowStateStageOverlapListener;
import ly.img.android.events.EditorShowStateStageOverlapDeferredListener;
import ly.img.android.events.EditorShowStateStateRevertedListener;
import ly.img.android.events.EditorShowStateStateRevertedDeferredListener;
import ly.img.android.events.EditorShowStateTransformationListener;
import ly.img.android.events.EditorShowStateTransformationDeferredListener;
import ly.img.android.events.EditorShowStateUiOverlayInvalidListener;
import ly.img.android.events.EditorShowStateUiOverlayInvalidDeferredListener;
import ly.img.android.events.AssetConfigStateRevertedDeferredListener;
import ly.img.android.events.FocusSettingsGradientRadiusListener;
import ly.img.android.events.FocusSettingsGradientRadiusDeferredListener;
import ly.img.android.events.FocusSettingsIntensityListener;
import ly.img.android.events.FocusSettingsIntensityDeferredListener;
import ly.img.android.events.FocusSettingsModeListener;
import ly.img.android.events.FocusSettingsModeDeferredListener;
import ly.img.android.events.FocusSettingsPositionListener;
import ly.img.android.events.FocusSettingsPositionDeferredListener;
import ly.img.android.events.FocusSettingsStateRevertedListener;
import ly.img.android.events.FocusSettingsStateRevertedDeferredListener;
import ly.img.android.events.HistoryStateCurrentStateUpdatedListener;
import ly.img.android.events.HistoryStateCurrentStateUpdatedDeferredListener;
import ly.img.android.events.HistoryStateHistoryCreatedListener;
import ly.img.android.events.HistoryStateHistoryCreatedDeferredListener;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedListener;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedDeferredListener;
import ly.img.android.events.HistoryStateRedoListener;
import ly.img.android.events.HistoryStateRedoDeferredListener;
import ly.img.android.events.HistoryStateStateRevertedListener;
import ly.img.android.events.HistoryStateStateRevertedDeferredListener;
import ly.img.android.events.HistoryStateUndoListener;
import ly.img.android.events.HistoryStateUndoDeferredListener;
import ly.img.android.events.LayerListSettingsActiveLayerListener;
import ly.img.android.events.LayerListSettingsActiveLayerDeferredListener;
import ly.img.android.events.LayerListSettingsAddLayerListener;
import ly.img.android.events.LayerListSettingsAddLayerDeferredListener;
import ly.img.android.events.LayerListSettingsBackgroundColorListener;
import ly.img.android.events.LayerListSettingsBackgroundColorDeferredListener;
import ly.img.android.events.LayerListSettingsBringToFrontListener;
import ly.img.android.events.LayerListSettingsBringToFrontDeferredListener;
import ly.img.android.events.LayerListSettingsLayerListListener;
import ly.img.android.events.LayerListSettingsLayerListDeferredListener;
import ly.img.android.events.LayerListSettingsPreviewDirtyListener;
import ly.img.android.events.LayerListSettingsPreviewDirtyDeferredListener;
import ly.img.android.events.LayerListSettingsRemoveLayerListener;
import ly.img.android.events.LayerListSettingsRemoveLayerDeferredListener;
import ly.img.android.events.LayerListSettingsSelectedLayerListener;
import ly.img.android.events.LayerListSettingsSelectedLayerDeferredListener;
import ly.img.android.events.LayerListSettingsStateRevertedListener;
import ly.img.android.events.LayerListSettingsStateRevertedDeferredListener;
import ly.img.android.events.ProgressStateExportFinishListener;
import ly.img.android.events.ProgressStateExportFinishDeferredListener;
import ly.img.android.events.ProgressStateExportProgressListener;
import ly.img.android.events.ProgressStateExportProgressDeferredListener;
import ly.img.android.events.ProgressStateExportStartListener;
import ly.img.android.events.ProgressStateExportStartDeferredListener;
import ly.img.android.events.ProgressStatePreviewBusyListener;
import ly.img.android.events.ProgressStatePreviewBusyDeferredListener;
import ly.img.android.events.ProgressStatePreviewIdleListener;
import ly.img.android.events.ProgressStatePreviewIdleDeferredListener;
import ly.img.android.events.ProgressStateStateRevertedListener;
import ly.img.android.events.ProgressStateStateRevertedDeferredListener;
import ly.img.android.events.TransformSettingsAspectListener;
import ly.img.android.events.TransformSettingsAspectDeferredListener;
import ly.img.android.events.TransformSettingsCropRectListener;
import ly.img.android.events.TransformSettingsCropRectDeferredListener;
import ly.img.android.events.TransformSettingsCropRectTranslateListener;
import ly.img.android.events.TransformSettingsCropRectTranslateDeferredListener;
import ly.img.android.events.TransformSettingsHorizontalFlipListener;
import ly.img.android.events.TransformSettingsHorizontalFlipDeferredListener;
import ly.img.android.events.TransformSettingsOrientationListener;
import ly.img.android.events.TransformSettingsOrientationDeferredListener;
import ly.img.android.events.TransformSettingsOrientationOffsetListener;
import ly.img.android.events.TransformSettingsOrientationOffsetDeferredListener;
import ly.img.android.events.TransformSettingsRotationListener;
import ly.img.android.events.TransformSettingsRotationDeferredListener;
import ly.img.android.events.TransformSettingsStateRevertedListener;
import ly.img.android.events.TransformSettingsStateRevertedDeferredListener;
import ly.img.android.events.UiConfigFocusConfigDirtyListener;
import ly.img.android.events.UiConfigFocusConfigDirtyDeferredListener;
import ly.img.android.events.UiConfigFocusStateRevertedListener;
import ly.img.android.events.UiConfigFocusStateRevertedDeferredListener;
import ly.img.android.events.UiConfigThemeConfigDirtyListener;
import ly.img.android.events.UiConfigThemeConfigDirtyDeferredListener;
import ly.img.android.events.UiConfigThemeStateRevertedListener;
import ly.img.android.events.UiConfigThemeStateRevertedDeferredListener;
import ly.img.android.events.UiStateMenuAcceptAndLeaveListener;
import ly.img.android.events.UiStateMenuAcceptAndLeaveDeferredListener;
import ly.img.android.events.UiStateMenuAcceptClickedListener;
import ly.img.android.events.UiStateMenuAcceptClickedDeferredListener;
import ly.img.android.events.UiStateMenuCancelAndLeaveListener;
import ly.img.android.events.UiStateMenuCancelAndLeaveDeferredListener;
import ly.img.android.events.UiStateMenuCancelClickedListener;
import ly.img.android.events.UiStateMenuCancelClickedDeferredListener;
import ly.img.android.events.UiStateMenuCloseClickedListener;
import ly.img.android.events.UiStateMenuCloseClickedDeferredListener;
import ly.img.android.events.UiStateMenuEnterGroundListener;
import ly.img.android.events.UiStateMenuEnterGroundDeferredListener;
import ly.img.android.events.UiStateMenuEnterToolListener;
import ly.img.android.events.UiStateMenuEnterToolDeferredListener;
import ly.img.android.events.UiStateMenuLeaveAndRevertToolListener;
import ly.img.android.events.UiStateMenuLeaveAndRevertToolDeferredListener;
import ly.img.android.events.UiStateMenuLeaveToolListener;
import ly.img.android.events.UiStateMenuLeaveToolDeferredListener;
import ly.img.android.events.UiStateMenuRefreshPanelListener;
import ly.img.android.events.UiStateMenuRefreshPanelDeferredListener;
import ly.img.android.events.UiStateMenuSaveClickedListener;
import ly.img.android.events.UiStateMenuSaveClickedDeferredListener;
import ly.img.android.events.UiStateMenuStateRevertedListener;
import ly.img.android.events.UiStateMenuStateRevertedDeferredListener;
import ly.img.android.events.UiStateMenuToolStackChangedListener;
import ly.img.android.events.UiStateMenuToolStackChangedDeferredListener;
import ly.img.android.events.UiStateStateRevertedListener;
import ly.img.android.events.UiStateStateRevertedDeferredListener;
import ly.img.android.events.UiStateToolModeListener;
import ly.img.android.events.UiStateToolModeDeferredListener;
import ly.img.android.events.HandlerClassRegistry;
import ly.img.android.pesdk.backend.model.EventCaller;
import ly.img.android.pesdk.backend.model.EventTargetHandler;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventDispatcher;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.ui.UiStateRegistration;
import ly.img.android.pesdk.ui.focus.events.FocusHandlerClassRegistry;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ItemCollection;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Implements EventDispatcher over fixed arrays indexed by event id. Only the StateHandler
 * constructor builds those arrays, so an instance made with the no-argument constructor has null
 * arrays and an empty name map. On such an instance triggerEvent and addToHandlers would
 * dereference null, so the StateHandler constructor has to be used before events are registered or
 * fired.
 */
public class PESDKEvents implements EventDispatcher {
    /**
     * Public, mutable map from an event name such as "FocusSettings_MODE" to its array slot, which
     * is 31 for that name. getEventIndexMap returns this same instance rather than a copy, so
     * whatever a caller puts in or removes is seen here too. Each name is a state class name, an
     * underscore and the event constant, which keeps names unique even where two classes share a
     * constant such as CHANGE_SIZE.
     */
    public HashMap<String, Integer> nameToIndex = new HashMap<>();
    /**
     * Cache of handler instances keyed by handler class, filled only in register. Once an instance
     * is created and stored, every later object that resolves to the same handler class is bound
     * to that one instance instead of getting a new one. Writes happen under lock. The first
     * lookup in register reads the map without the lock, and unregister reads it under the lock.
     */
    private HashMap<Class<?>, EventTargetHandler> handlersByClass = new HashMap<>();
    /**
     * Guards creating and caching handlers in register and the cache read in unregister.
     * Registering a new handler class takes this lock and then, inside EventHandler.add, each
     * affected event's own lock in turn. Dispatch through flush takes only the per-event lock and
     * never this one, so a running dispatch and a first-time registration contend only on the
     * events they share.
     */
    protected Lock lock = new ReentrantLock();
    /**
     * One flag per event id, set to true by triggerEvent before any listener runs. The very same
     * array object is passed to every EventHandler and, through init in add, to each target
     * handler, so all of them read and write one shared set of flags. Nothing in this class sets a
     * flag back to false.
     */
    private boolean[] dirtyFlags;
    /**
     * Slot i holds the dispatcher whose flush calls every target filed under event i right away,
     * on the thread that called triggerEvent. The StateHandler constructor fills every slot from 0
     * to 82.
     */
    private EventHandler[] immediateHandlers;
    /**
     * Slot i holds a DeferredEventHandler for the same event i. Its flush hands the dispatch to
     * ThreadUtils.post instead of calling targets inline, and repeated flushes before the posted
     * task runs collapse into a single dispatch.
     */
    private EventHandler[] deferredHandlers;

    @Keep
    public PESDKEvents() {

    }

    @Keep
    public PESDKEvents(final StateHandler stateHandler) {
        // 83 equals the number of ids assigned below, 0 through 82. Adding an event means raising
        // all three sizes and keeping the new id, its name entry, both dispatchers and the two
        // instanceof checks in addToHandlers in step. A mismatch between id and array size would
        // throw ArrayIndexOutOfBoundsException here or in triggerEvent.
        dirtyFlags = new boolean[83];
        immediateHandlers = new EventHandler[83];
        deferredHandlers = new EventHandler[83];
        // Ids are grouped by state class in contiguous blocks: 0-1 AssetConfig, 2-5
        // ColorPipetteState, 6-10 EditorLoadSettings, 11-14 EditorSaveSettings, 15-29
        // EditorShowState, 30-34 FocusSettings, 35-40 HistoryState, 41-49 LayerListSettings, 50-55
        // ProgressState, 56-63 TransformSettings, 64-65 UiConfigFocus, 66-67 UiConfigTheme, 68-69
        // UiState and 70-82 UiStateMenu. getFirstEventIndex returns the first number of each
        // block, so the blocks must stay contiguous and in these positions.
        nameToIndex.put("AssetConfig_CONFIG_DIRTY", 0);
        immediateHandlers[0] = new EventHandler(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.CALLER);
        deferredHandlers[0] = new DeferredEventHandler(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredListener.CALLER);
        // Within a block the STATE_REVERTED event has no fixed position. Here it is the second
        // AssetConfig id, while ColorPipetteState opens its block with it at 2 and
        // EditorSaveSettings ends its block with it at 14. Code must use the exact numbers rather
        // than an offset from the block start.
        nameToIndex.put("AssetConfig_STATE_REVERTED", 1);
        immediateHandlers[1] = new EventHandler(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.CALLER);
        deferredHandlers[1] = new DeferredEventHandler(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredListener.CALLER);
        // ColorPipetteState takes ids 2 to 5. Its STATE_REVERTED comes first, and
        // getFirstEventIndex returns 2 for this class and its subclasses.
        nameToIndex.put("ColorPipetteState_STATE_REVERTED", 2);
        immediateHandlers[2] = new EventHandler(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedListener.CALLER);
        deferredHandlers[2] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredListener.CALLER);
        nameToIndex.put("ColorPipetteState_POSITION", 3);
        immediateHandlers[3] = new EventHandler(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionListener.CALLER);
        deferredHandlers[3] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredListener.CALLER);
        nameToIndex.put("ColorPipetteState_COLOR", 4);
        immediateHandlers[4] = new EventHandler(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorListener.CALLER);
        deferredHandlers[4] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredListener.CALLER);
        nameToIndex.put("ColorPipetteState_SMOOTH_COLOR", 5);
        immediateHandlers[5] = new EventHandler(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorListener.CALLER);
        deferredHandlers[5] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredListener.CALLER);
        // EditorLoadSettings takes ids 6 to 10, five events starting with STATE_REVERTED. The
        // block ends with IMAGE_IS_BROKEN at 10, and EditorSaveSettings starts right after at 11.
        nameToIndex.put("EditorLoadSettings_STATE_REVERTED", 6);
        immediateHandlers[6] = new EventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedListener.CALLER);
        deferredHandlers[6] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredListener.CALLER);
        nameToIndex.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        immediateHandlers[7] = new EventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageListener.CALLER);
        deferredHandlers[7] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredListener.CALLER);
        nameToIndex.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        immediateHandlers[8] = new EventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoListener.CALLER);
        deferredHandlers[8] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredListener.CALLER);
        nameToIndex.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        immediateHandlers[9] = new EventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyListener.CALLER);
        deferredHandlers[9] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredListener.CALLER);
        nameToIndex.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        immediateHandlers[10] = new EventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenListener.CALLER);
        deferredHandlers[10] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredListener.CALLER);
        // EditorSaveSettings takes ids 11 to 14. Its CHANGE_SIZE at 13 is a separate event from
        // EditorShowState_CHANGE_SIZE at 15. The two have their own dispatchers and listener
        // interfaces, so a target filed under one is not called for the other.
        nameToIndex.put("EditorSaveSettings_OUTPUT_PATH", 11);
        immediateHandlers[11] = new EventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathListener.CALLER);
        deferredHandlers[11] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredListener.CALLER);
        nameToIndex.put("EditorSaveSettings_JPEG_QUALITY", 12);
        immediateHandlers[12] = new EventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityListener.CALLER);
        deferredHandlers[12] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredListener.CALLER);
        nameToIndex.put("EditorSaveSettings_CHANGE_SIZE", 13);
        immediateHandlers[13] = new EventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeListener.CALLER);
        deferredHandlers[13] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredListener.CALLER);
        nameToIndex.put("EditorSaveSettings_STATE_REVERTED", 14);
        immediateHandlers[14] = new EventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedListener.CALLER);
        deferredHandlers[14] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredListener.CALLER);
        // EditorShowState holds the largest state-class block, fifteen ids from 15 to 29. Its
        // STATE_REVERTED is placed last at 29 rather than first, and getFirstEventIndex returns 15
        // for it.
        nameToIndex.put("EditorShowState_CHANGE_SIZE", 15);
        immediateHandlers[15] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeListener.CALLER);
        deferredHandlers[15] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_IMAGE_RECT", 16);
        immediateHandlers[16] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectListener.CALLER);
        deferredHandlers[16] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_EDIT_MODE", 17);
        immediateHandlers[17] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeListener.CALLER);
        deferredHandlers[17] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_IS_READY", 18);
        immediateHandlers[18] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyListener.CALLER);
        deferredHandlers[18] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_CANVAS_MODE", 19);
        immediateHandlers[19] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeListener.CALLER);
        deferredHandlers[19] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_STAGE_OVERLAP", 20);
        immediateHandlers[20] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapListener.CALLER);
        deferredHandlers[20] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_PREVIEW_IS_READY", 21);
        immediateHandlers[21] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyListener.CALLER);
        deferredHandlers[21] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_TRANSFORMATION", 22);
        immediateHandlers[22] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationListener.CALLER);
        deferredHandlers[22] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        immediateHandlers[23] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidListener.CALLER);
        deferredHandlers[23] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        immediateHandlers[24] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedListener.CALLER);
        deferredHandlers[24] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_PREVIEW_DIRTY", 25);
        immediateHandlers[25] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyListener.CALLER);
        deferredHandlers[25] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_PREVIEW_RENDERED", 26);
        immediateHandlers[26] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedListener.CALLER);
        deferredHandlers[26] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_LAYER_TOUCH_START", 27);
        immediateHandlers[27] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartListener.CALLER);
        deferredHandlers[27] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_LAYER_TOUCH_END", 28);
        immediateHandlers[28] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndListener.CALLER);
        deferredHandlers[28] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredListener.CALLER);
        nameToIndex.put("EditorShowState_STATE_REVERTED", 29);
        immediateHandlers[29] = new EventHandler(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedListener.CALLER);
        deferredHandlers[29] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredListener.CALLER);
        // FocusSettings takes ids 30 to 34, opening with STATE_REVERTED and followed by MODE,
        // POSITION, GRADIENT_RADIUS and INTENSITY.
        nameToIndex.put("FocusSettings_STATE_REVERTED", 30);
        immediateHandlers[30] = new EventHandler(stateHandler, dirtyFlags, "FocusSettings_STATE_REVERTED", FocusSettingsStateRevertedListener.CALLER);
        deferredHandlers[30] = new DeferredEventHandler(stateHandler, dirtyFlags, "FocusSettings_STATE_REVERTED", FocusSettingsStateRevertedDeferredListener.CALLER);
        nameToIndex.put("FocusSettings_MODE", 31);
        immediateHandlers[31] = new EventHandler(stateHandler, dirtyFlags, "FocusSettings_MODE", FocusSettingsModeListener.CALLER);
        deferredHandlers[31] = new DeferredEventHandler(stateHandler, dirtyFlags, "FocusSettings_MODE", FocusSettingsModeDeferredListener.CALLER);
        nameToIndex.put("FocusSettings_POSITION", 32);
        immediateHandlers[32] = new EventHandler(stateHandler, dirtyFlags, "FocusSettings_POSITION", FocusSettingsPositionListener.CALLER);
        deferredHandlers[32] = new DeferredEventHandler(stateHandler, dirtyFlags, "FocusSettings_POSITION", FocusSettingsPositionDeferredListener.CALLER);
        nameToIndex.put("FocusSettings_GRADIENT_RADIUS", 33);
        immediateHandlers[33] = new EventHandler(stateHandler, dirtyFlags, "FocusSettings_GRADIENT_RADIUS", FocusSettingsGradientRadiusListener.CALLER);
        deferredHandlers[33] = new DeferredEventHandler(stateHandler, dirtyFlags, "FocusSettings_GRADIENT_RADIUS", FocusSettingsGradientRadiusDeferredListener.CALLER);
        nameToIndex.put("FocusSettings_INTENSITY", 34);
        immediateHandlers[34] = new EventHandler(stateHandler, dirtyFlags, "FocusSettings_INTENSITY", FocusSettingsIntensityListener.CALLER);
        deferredHandlers[34] = new DeferredEventHandler(stateHandler, dirtyFlags, "FocusSettings_INTENSITY", FocusSettingsIntensityDeferredListener.CALLER);
        // HistoryState takes ids 35 to 40. UNDO at 35 is the first id of the block, not
        // STATE_REVERTED, which sits at 40.
        nameToIndex.put("HistoryState_UNDO", 35);
        immediateHandlers[35] = new EventHandler(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoListener.CALLER);
        deferredHandlers[35] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredListener.CALLER);
        nameToIndex.put("HistoryState_REDO", 36);
        immediateHandlers[36] = new EventHandler(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoListener.CALLER);
        deferredHandlers[36] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredListener.CALLER);
        nameToIndex.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 37);
        immediateHandlers[37] = new EventHandler(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedListener.CALLER);
        deferredHandlers[37] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredListener.CALLER);
        nameToIndex.put("HistoryState_CURRENT_STATE_UPDATED", 38);
        immediateHandlers[38] = new EventHandler(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedListener.CALLER);
        deferredHandlers[38] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredListener.CALLER);
        nameToIndex.put("HistoryState_HISTORY_CREATED", 39);
        immediateHandlers[39] = new EventHandler(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedListener.CALLER);
        deferredHandlers[39] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredListener.CALLER);
        nameToIndex.put("HistoryState_STATE_REVERTED", 40);
        immediateHandlers[40] = new EventHandler(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedListener.CALLER);
        deferredHandlers[40] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredListener.CALLER);
        // LayerListSettings takes ids 41 to 49. Its PREVIEW_DIRTY at 49 is a separate event from
        // EditorShowState_PREVIEW_DIRTY at 25, with its own pair of dispatchers.
        nameToIndex.put("LayerListSettings_STATE_REVERTED", 41);
        immediateHandlers[41] = new EventHandler(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedListener.CALLER);
        deferredHandlers[41] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredListener.CALLER);
        nameToIndex.put("LayerListSettings_ADD_LAYER", 42);
        immediateHandlers[42] = new EventHandler(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerListener.CALLER);
        deferredHandlers[42] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredListener.CALLER);
        nameToIndex.put("LayerListSettings_LAYER_LIST", 43);
        immediateHandlers[43] = new EventHandler(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListListener.CALLER);
        deferredHandlers[43] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredListener.CALLER);
        nameToIndex.put("LayerListSettings_REMOVE_LAYER", 44);
        immediateHandlers[44] = new EventHandler(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerListener.CALLER);
        deferredHandlers[44] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredListener.CALLER);
        nameToIndex.put("LayerListSettings_ACTIVE_LAYER", 45);
        immediateHandlers[45] = new EventHandler(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerListener.CALLER);
        deferredHandlers[45] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredListener.CALLER);
        nameToIndex.put("LayerListSettings_SELECTED_LAYER", 46);
        immediateHandlers[46] = new EventHandler(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerListener.CALLER);
        deferredHandlers[46] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredListener.CALLER);
        nameToIndex.put("LayerListSettings_BACKGROUND_COLOR", 47);
        immediateHandlers[47] = new EventHandler(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorListener.CALLER);
        deferredHandlers[47] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredListener.CALLER);
        nameToIndex.put("LayerListSettings_BRING_TO_FRONT", 48);
        immediateHandlers[48] = new EventHandler(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontListener.CALLER);
        deferredHandlers[48] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredListener.CALLER);
        nameToIndex.put("LayerListSettings_PREVIEW_DIRTY", 49);
        immediateHandlers[49] = new EventHandler(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyListener.CALLER);
        deferredHandlers[49] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredListener.CALLER);
        // ProgressState takes ids 50 to 55, starting with PREVIEW_BUSY at 50 and ending with
        // STATE_REVERTED at 55.
        nameToIndex.put("ProgressState_PREVIEW_BUSY", 50);
        immediateHandlers[50] = new EventHandler(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyListener.CALLER);
        deferredHandlers[50] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyDeferredListener.CALLER);
        nameToIndex.put("ProgressState_PREVIEW_IDLE", 51);
        immediateHandlers[51] = new EventHandler(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleListener.CALLER);
        deferredHandlers[51] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleDeferredListener.CALLER);
        nameToIndex.put("ProgressState_EXPORT_START", 52);
        immediateHandlers[52] = new EventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartListener.CALLER);
        deferredHandlers[52] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartDeferredListener.CALLER);
        nameToIndex.put("ProgressState_EXPORT_FINISH", 53);
        immediateHandlers[53] = new EventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishListener.CALLER);
        deferredHandlers[53] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishDeferredListener.CALLER);
        nameToIndex.put("ProgressState_EXPORT_PROGRESS", 54);
        immediateHandlers[54] = new EventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressListener.CALLER);
        deferredHandlers[54] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressDeferredListener.CALLER);
        nameToIndex.put("ProgressState_STATE_REVERTED", 55);
        immediateHandlers[55] = new EventHandler(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedListener.CALLER);
        deferredHandlers[55] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedDeferredListener.CALLER);
        // TransformSettings takes ids 56 to 63. CROP_RECT_TRANSLATE sits at 63 after
        // HORIZONTAL_FLIP rather than next to CROP_RECT at 58, so the ids follow no name order
        // within the block.
        nameToIndex.put("TransformSettings_STATE_REVERTED", 56);
        immediateHandlers[56] = new EventHandler(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedListener.CALLER);
        deferredHandlers[56] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedDeferredListener.CALLER);
        nameToIndex.put("TransformSettings_ASPECT", 57);
        immediateHandlers[57] = new EventHandler(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectListener.CALLER);
        deferredHandlers[57] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectDeferredListener.CALLER);
        nameToIndex.put("TransformSettings_CROP_RECT", 58);
        immediateHandlers[58] = new EventHandler(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectListener.CALLER);
        deferredHandlers[58] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectDeferredListener.CALLER);
        nameToIndex.put("TransformSettings_ROTATION", 59);
        immediateHandlers[59] = new EventHandler(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationListener.CALLER);
        deferredHandlers[59] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationDeferredListener.CALLER);
        nameToIndex.put("TransformSettings_ORIENTATION", 60);
        immediateHandlers[60] = new EventHandler(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationListener.CALLER);
        deferredHandlers[60] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationDeferredListener.CALLER);
        nameToIndex.put("TransformSettings_ORIENTATION_OFFSET", 61);
        immediateHandlers[61] = new EventHandler(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetListener.CALLER);
        deferredHandlers[61] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetDeferredListener.CALLER);
        nameToIndex.put("TransformSettings_HORIZONTAL_FLIP", 62);
        immediateHandlers[62] = new EventHandler(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipListener.CALLER);
        deferredHandlers[62] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipDeferredListener.CALLER);
        nameToIndex.put("TransformSettings_CROP_RECT_TRANSLATE", 63);
        immediateHandlers[63] = new EventHandler(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateListener.CALLER);
        deferredHandlers[63] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateDeferredListener.CALLER);
        // The two UI config classes take two ids each: UiConfigFocus 64 and 65, then UiConfigTheme
        // 66 and 67. Each has a CONFIG_DIRTY event followed by STATE_REVERTED.
        nameToIndex.put("UiConfigFocus_CONFIG_DIRTY", 64);
        immediateHandlers[64] = new EventHandler(stateHandler, dirtyFlags, "UiConfigFocus_CONFIG_DIRTY", UiConfigFocusConfigDirtyListener.CALLER);
        deferredHandlers[64] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigFocus_CONFIG_DIRTY", UiConfigFocusConfigDirtyDeferredListener.CALLER);
        nameToIndex.put("UiConfigFocus_STATE_REVERTED", 65);
        immediateHandlers[65] = new EventHandler(stateHandler, dirtyFlags, "UiConfigFocus_STATE_REVERTED", UiConfigFocusStateRevertedListener.CALLER);
        deferredHandlers[65] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigFocus_STATE_REVERTED", UiConfigFocusStateRevertedDeferredListener.CALLER);
        nameToIndex.put("UiConfigTheme_CONFIG_DIRTY", 66);
        immediateHandlers[66] = new EventHandler(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyListener.CALLER);
        deferredHandlers[66] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyDeferredListener.CALLER);
        nameToIndex.put("UiConfigTheme_STATE_REVERTED", 67);
        immediateHandlers[67] = new EventHandler(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedListener.CALLER);
        deferredHandlers[67] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedDeferredListener.CALLER);
        // UiState takes ids 68 and 69, TOOL_MODE then STATE_REVERTED.
        nameToIndex.put("UiState_TOOL_MODE", 68);
        immediateHandlers[68] = new EventHandler(stateHandler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeListener.CALLER);
        deferredHandlers[68] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeDeferredListener.CALLER);
        nameToIndex.put("UiState_STATE_REVERTED", 69);
        immediateHandlers[69] = new EventHandler(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedListener.CALLER);
        deferredHandlers[69] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedDeferredListener.CALLER);
        // UiStateMenu takes the last thirteen ids, 70 to 82. getFirstEventIndex returns 70 for it.
        nameToIndex.put("UiStateMenu_ACCEPT_AND_LEAVE", 70);
        immediateHandlers[70] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveListener.CALLER);
        deferredHandlers[70] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveDeferredListener.CALLER);
        nameToIndex.put("UiStateMenu_CANCEL_AND_LEAVE", 71);
        immediateHandlers[71] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveListener.CALLER);
        deferredHandlers[71] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveDeferredListener.CALLER);
        nameToIndex.put("UiStateMenu_TOOL_STACK_CHANGED", 72);
        immediateHandlers[72] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedListener.CALLER);
        deferredHandlers[72] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedDeferredListener.CALLER);
        nameToIndex.put("UiStateMenu_ENTER_GROUND", 73);
        immediateHandlers[73] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundListener.CALLER);
        deferredHandlers[73] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundDeferredListener.CALLER);
        nameToIndex.put("UiStateMenu_ENTER_TOOL", 74);
        immediateHandlers[74] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolListener.CALLER);
        deferredHandlers[74] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolDeferredListener.CALLER);
        nameToIndex.put("UiStateMenu_LEAVE_TOOL", 75);
        immediateHandlers[75] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolListener.CALLER);
        deferredHandlers[75] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolDeferredListener.CALLER);
        nameToIndex.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 76);
        immediateHandlers[76] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolListener.CALLER);
        deferredHandlers[76] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolDeferredListener.CALLER);
        nameToIndex.put("UiStateMenu_ACCEPT_CLICKED", 77);
        immediateHandlers[77] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedListener.CALLER);
        deferredHandlers[77] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedDeferredListener.CALLER);
        nameToIndex.put("UiStateMenu_CANCEL_CLICKED", 78);
        immediateHandlers[78] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedListener.CALLER);
        deferredHandlers[78] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedDeferredListener.CALLER);
        nameToIndex.put("UiStateMenu_CLOSE_CLICKED", 79);
        immediateHandlers[79] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedListener.CALLER);
        deferredHandlers[79] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedDeferredListener.CALLER);
        nameToIndex.put("UiStateMenu_SAVE_CLICKED", 80);
        immediateHandlers[80] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedListener.CALLER);
        deferredHandlers[80] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedDeferredListener.CALLER);
        nameToIndex.put("UiStateMenu_REFRESH_PANEL", 81);
        immediateHandlers[81] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelListener.CALLER);
        deferredHandlers[81] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelDeferredListener.CALLER);
        // 82 is the highest id and equals the array length minus one, so the arrays have no unused
        // slot.
        nameToIndex.put("UiStateMenu_STATE_REVERTED", 82);
        immediateHandlers[82] = new EventHandler(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedListener.CALLER);
        deferredHandlers[82] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedDeferredListener.CALLER);
    }

    /**
     * Returns the live nameToIndex field. A caller gets the same map this class filled, not a
     * snapshot.
     */
    @Override
    public HashMap<String, Integer> getEventIndexMap() {
        return nameToIndex;
    }

    /**
     * Binds an object to the single handler instance for its handler class, creating and filing
     * that handler the first time the class is seen. Objects whose class chain has no entry in
     * FocusHandlerClassRegistry.HANDLER_CLASSES are ignored without error. A handler is filed
     * under its events only when it is first created, so later objects of the same kind are
     * reached through bind alone.
     */
    @Override
    public void register(Object event) {
        // Fast path without the lock: a cache hit keyed by the object's own class skips the lock
        // and goes straight to bind.
        EventTargetHandler h = handlersByClass.get(event.getClass());
        if (h == null) {
            // The lock covers the whole resolve, create and cache sequence. This keeps two threads
            // registering the same new class from each creating a handler and filing it twice
            // under the same events.
            lock.lock();
            Class c = event.getClass();
            // Lookup by the exact runtime class. For example, if class B extends A and only A has
            // an entry, this misses and the loop below finds A's handler class on its first step.
            Class h_class = FocusHandlerClassRegistry.HANDLER_CLASSES.get(c);
            // walk up the class hierarchy until a registered handler class is found
            while (h_class == null) {
                c = c.getSuperclass();
                h_class = FocusHandlerClassRegistry.HANDLER_CLASSES.get(c);
                // The loop stops at Object or at the end of the superclass chain. The lookup for
                // that class has already happened, so an entry mapped to Object itself would still
                // be found.
                if (c == null || c == Object.class) {
                    break;
                }
            }
            // No handler class anywhere in the chain: the lock is released before returning, and
            // the object is not bound.
            if (h_class == null) {
                lock.unlock();
                return;
            }
            // A second lookup, this time by handler class. Two different object classes that
            // resolve to the same handler class share one instance, and that instance is created
            // only on the first miss.
            h = handlersByClass.get(h_class);
            if (h == null) {
                try {
                    // Reflective creation through the handler class's no-argument constructor.
                    // InstantiationException and IllegalAccessException are only printed, not
                    // rethrown.
                    h = (EventTargetHandler) h_class.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Files the new handler under every event whose listener interface it implements.
                // This happens only here, once per created handler, so later bind calls add no
                // further dispatch entries.
                addToHandlers(h);
                // Caching after filing means the next object resolving to this handler class skips
                // both creation and addToHandlers.
                handlersByClass.put(h_class, h);
            }
            // The lock is released before bind, so binding runs outside the registry lock.
            lock.unlock();
        }
        // Attaches this object to the shared handler. Both the fast path and the slow path end
        // here with the same handler instance for the same handler class.
        h.bind(event);
    }

    /**
     * Detaches an object from its handler. The handler class is resolved with the same superclass
     * walk as register, but against HandlerClassRegistry.HANDLER_CLASSES. When no handler has been
     * created for the resolved class, the call does nothing. The handler itself stays cached and
     * filed under its events.
     */
    @Override
    public void unregister(Object event) {
        Class c = event.getClass();
        // Lookup by the object's exact runtime class first; the loop below climbs superclasses
        // until a match is found or Object or the end of the chain is reached.
        Class h_class = HandlerClassRegistry.HANDLER_CLASSES.get(c);
        while (h_class == null) {
            c = c.getSuperclass();
            h_class = HandlerClassRegistry.HANDLER_CLASSES.get(c);
            if (c == null || c == Object.class) {
                break;
            }
        }
        // Only the cache read is locked. unbind runs after the lock is released.
        lock.lock();
        EventTargetHandler h = handlersByClass.get(h_class);
        lock.unlock();
        // A null result covers both an unresolved class and a handler class that register never
        // instantiated.
        if (h != null) {
            h.unbind(event);
        }
    }

    /**
     * Fires one event by id. Valid ids are 0 to 82; any other value throws
     * ArrayIndexOutOfBoundsException at the flag write, before any listener runs. For example,
     * triggerEvent(31) sets dirtyFlags[31], calls every immediate FocusSettings_MODE target on the
     * calling thread, then asks the deferred dispatcher for 31 to post its dispatch.
     */
    @Override
    public void triggerEvent(int eventId) {
        // The flag is set before either dispatcher runs, so targets called by them see it already
        // true through the array shared via init.
        dirtyFlags[eventId] = true;
        EventHandler immediateHandler = immediateHandlers[eventId];
        EventHandler deferredHandler = deferredHandlers[eventId];
        // Immediate targets are called first and synchronously, in the order they were filed. The
        // deferred dispatch is requested only after they all return.
        if (immediateHandler != null) {
            immediateHandler.flush();
        }
        // The null checks cannot fail for ids 0 to 82 once the StateHandler constructor has run,
        // since every slot there is filled.
        if (deferredHandler != null) {
            deferredHandler.flush();
        }
    }

    /**
     * Maps a state class, or any subclass or implementer of one, to the first id of its event
     * block, and returns -1 for anything else. Checks run in a fixed order and the first match
     * wins. For example, a subclass of TransformSettings passes the first four checks as false and
     * returns 56 at the fifth.
     */
    @Override
    public int getFirstEventIndex(Class klass) {
        // isAssignableFrom also matches subclasses, so a class deriving from AssetConfig gets 0 as
        // well.
        if (AssetConfig.class.isAssignableFrom(klass)) {
            return 0;
        }
        // The checks are not in id order: UiConfigTheme is tested second. A class assignable to
        // more than one listed type therefore gets the id of whichever check comes first here.
        if (UiConfigTheme.class.isAssignableFrom(klass)) {
            return 66;
        }
        if (ColorPipetteState.class.isAssignableFrom(klass)) {
            return 2;
        }
        if (EditorLoadSettings.class.isAssignableFrom(klass)) {
            return 6;
        }
        if (TransformSettings.class.isAssignableFrom(klass)) {
            return 56;
        }
        if (UiState.class.isAssignableFrom(klass)) {
            return 68;
        }
        if (EditorShowState.class.isAssignableFrom(klass)) {
            return 15;
        }
        if (FocusSettings.class.isAssignableFrom(klass)) {
            return 30;
        }
        if (EditorSaveSettings.class.isAssignableFrom(klass)) {
            return 11;
        }
        if (LayerListSettings.class.isAssignableFrom(klass)) {
            return 41;
        }
        if (ProgressState.class.isAssignableFrom(klass)) {
            return 50;
        }
        if (HistoryState.class.isAssignableFrom(klass)) {
            return 35;
        }
        if (UiStateMenu.class.isAssignableFrom(klass)) {
            return 70;
        }
        if (UiConfigFocus.class.isAssignableFrom(klass)) {
            return 64;
        }
        // -1 for classes outside all fourteen listed types, such as a state class with no events
        // in this table.
        return -1;
    }

    /**
     * Files a newly created handler under each event whose listener interface it implements. Every
     * check is independent, so one handler can land in many slots. A handler implementing both the
     * Listener and DeferredListener interfaces of one event is filed in both arrays for that id. A
     * handler implementing none is filed nowhere, and each add call also runs init on it.
     */
    protected void addToHandlers(final EventTargetHandler h) {
        // Each pair of checks mirrors one id from the constructor: the plain Listener interface
        // goes to immediateHandlers, the DeferredListener interface to deferredHandlers. A new
        // event needs both checks added with the same id.
        if (h instanceof AssetConfigConfigDirtyListener) {
            this.immediateHandlers[0].add(h);
        }
        if (h instanceof AssetConfigConfigDirtyDeferredListener) {
            this.deferredHandlers[0].add(h);
        }
        // add appends to that event's collection under that event's lock, and does not check for
        // duplicates. Filing is therefore kept to once per handler by register calling this method
        // only on creation.
        if (h instanceof AssetConfigStateRevertedListener) {
            this.immediateHandlers[1].add(h);
        }
        if (h instanceof AssetConfigStateRevertedDeferredListener) {
            this.deferredHandlers[1].add(h);
        }
        if (h instanceof ColorPipetteStateStateRevertedListener) {
            this.immediateHandlers[2].add(h);
        }
        if (h instanceof ColorPipetteStateStateRevertedDeferredListener) {
            this.deferredHandlers[2].add(h);
        }
        if (h instanceof ColorPipetteStatePositionListener) {
            this.immediateHandlers[3].add(h);
        }
        if (h instanceof ColorPipetteStatePositionDeferredListener) {
            this.deferredHandlers[3].add(h);
        }
        if (h instanceof ColorPipetteStateColorListener) {
            this.immediateHandlers[4].add(h);
        }
        if (h instanceof ColorPipetteStateColorDeferredListener) {
            this.deferredHandlers[4].add(h);
        }
        if (h instanceof ColorPipetteStateSmoothColorListener) {
            this.immediateHandlers[5].add(h);
        }
        if (h instanceof ColorPipetteStateSmoothColorDeferredListener) {
            this.deferredHandlers[5].add(h);
        }
        if (h instanceof EditorLoadSettingsStateRevertedListener) {
            this.immediateHandlers[6].add(h);
        }
        if (h instanceof EditorLoadSettingsStateRevertedDeferredListener) {
            this.deferredHandlers[6].add(h);
        }
        if (h instanceof EditorLoadSettingsSourceImageListener) {
            this.immediateHandlers[7].add(h);
        }
        if (h instanceof EditorLoadSettingsSourceImageDeferredListener) {
            this.deferredHandlers[7].add(h);
        }
        if (h instanceof EditorLoadSettingsSourceImageInfoListener) {
            this.immediateHandlers[8].add(h);
        }
        if (h instanceof EditorLoadSettingsSourceImageInfoDeferredListener) {
            this.deferredHandlers[8].add(h);
        }
        if (h instanceof EditorLoadSettingsPreviewImageReadyListener) {
            this.immediateHandlers[9].add(h);
        }
        if (h instanceof EditorLoadSettingsPreviewImageReadyDeferredListener) {
            this.deferredHandlers[9].add(h);
        }
        if (h instanceof EditorLoadSettingsImageIsBrokenListener) {
            this.immediateHandlers[10].add(h);
        }
        if (h instanceof EditorLoadSettingsImageIsBrokenDeferredListener) {
            this.deferredHandlers[10].add(h);
        }
        if (h instanceof EditorSaveSettingsOutputPathListener) {
            this.immediateHandlers[11].add(h);
        }
        if (h instanceof EditorSaveSettingsOutputPathDeferredListener) {
            this.deferredHandlers[11].add(h);
        }
        if (h instanceof EditorSaveSettingsJpegQualityListener) {
            this.immediateHandlers[12].add(h);
        }
        if (h instanceof EditorSaveSettingsJpegQualityDeferredListener) {
            this.deferredHandlers[12].add(h);
        }
        if (h instanceof EditorSaveSettingsChangeSizeListener) {
            this.immediateHandlers[13].add(h);
        }
        if (h instanceof EditorSaveSettingsChangeSizeDeferredListener) {
            this.deferredHandlers[13].add(h);
        }
        if (h instanceof EditorSaveSettingsStateRevertedListener) {
            this.immediateHandlers[14].add(h);
        }
        if (h instanceof EditorSaveSettingsStateRevertedDeferredListener) {
            this.deferredHandlers[14].add(h);
        }
        if (h instanceof EditorShowStateChangeSizeListener) {
            this.immediateHandlers[15].add(h);
        }
        if (h instanceof EditorShowStateChangeSizeDeferredListener) {
            this.deferredHandlers[15].add(h);
        }
        if (h instanceof EditorShowStateImageRectListener) {
            this.immediateHandlers[16].add(h);
        }
        if (h instanceof EditorShowStateImageRectDeferredListener) {
            this.deferredHandlers[16].add(h);
        }
        if (h instanceof EditorShowStateEditModeListener) {
            this.immediateHandlers[17].add(h);
        }
        if (h instanceof EditorShowStateEditModeDeferredListener) {
            this.deferredHandlers[17].add(h);
        }
        if (h instanceof EditorShowStateIsReadyListener) {
            this.immediateHandlers[18].add(h);
        }
        if (h instanceof EditorShowStateIsReadyDeferredListener) {
            this.deferredHandlers[18].add(h);
        }
        if (h instanceof EditorShowStateCanvasModeListener) {
            this.immediateHandlers[19].add(h);
        }
        if (h instanceof EditorShowStateCanvasModeDeferredListener) {
            this.deferredHandlers[19].add(h);
        }
        if (h instanceof EditorShowStateStageOverlapListener) {
            this.immediateHandlers[20].add(h);
        }
        if (h instanceof EditorShowStateStageOverlapDeferredListener) {
            this.deferredHandlers[20].add(h);
        }
        if (h instanceof EditorShowStatePreviewIsReadyListener) {
            this.immediateHandlers[21].add(h);
        }
        if (h instanceof EditorShowStatePreviewIsReadyDeferredListener) {
            this.deferredHandlers[21].add(h);
        }
        if (h instanceof EditorShowStateTransformationListener) {
            this.immediateHandlers[22].add(h);
        }
        if (h instanceof EditorShowStateTransformationDeferredListener) {
            this.deferredHandlers[22].add(h);
        }
        if (h instanceof EditorShowStateUiOverlayInvalidListener) {
            this.immediateHandlers[23].add(h);
        }
        if (h instanceof EditorShowStateUiOverlayInvalidDeferredListener) {
            this.deferredHandlers[23].add(h);
        }
        if (h instanceof EditorShowStateLayerDoubleTappedListener) {
            this.immediateHandlers[24].add(h);
        }
        if (h instanceof EditorShowStateLayerDoubleTappedDeferredListener) {
            this.deferredHandlers[24].add(h);
        }
        if (h instanceof EditorShowStatePreviewDirtyListener) {
            this.immediateHandlers[25].add(h);
        }
        if (h instanceof EditorShowStatePreviewDirtyDeferredListener) {
            this.deferredHandlers[25].add(h);
        }
        if (h instanceof EditorShowStatePreviewRenderedListener) {
            this.immediateHandlers[26].add(h);
        }
        if (h instanceof EditorShowStatePreviewRenderedDeferredListener) {
            this.deferredHandlers[26].add(h);
        }
        if (h instanceof EditorShowStateLayerTouchStartListener) {
            this.immediateHandlers[27].add(h);
        }
        if (h instanceof EditorShowStateLayerTouchStartDeferredListener) {
            this.deferredHandlers[27].add(h);
        }
        if (h instanceof EditorShowStateLayerTouchEndListener) {
            this.immediateHandlers[28].add(h);
        }
        if (h instanceof EditorShowStateLayerTouchEndDeferredListener) {
            this.deferredHandlers[28].add(h);
        }
        if (h instanceof EditorShowStateStateRevertedListener) {
            this.immediateHandlers[29].add(h);
        }
        if (h instanceof EditorShowStateStateRevertedDeferredListener) {
            this.deferredHandlers[29].add(h);
        }
        // Ids 30 to 34 are the FocusSettings events. A handler implementing, say, only
        // FocusSettingsIntensityDeferredListener is filed solely in deferredHandlers[34].
        if (h instanceof FocusSettingsStateRevertedListener) {
            this.immediateHandlers[30].add(h);
        }
        if (h instanceof FocusSettingsStateRevertedDeferredListener) {
            this.deferredHandlers[30].add(h);
        }
        if (h instanceof FocusSettingsModeListener) {
            this.immediateHandlers[31].add(h);
        }
        if (h instanceof FocusSettingsModeDeferredListener) {
            this.deferredHandlers[31].add(h);
        }
        if (h instanceof FocusSettingsPositionListener) {
            this.immediateHandlers[32].add(h);
        }
        if (h instanceof FocusSettingsPositionDeferredListener) {
            this.deferredHandlers[32].add(h);
        }
        if (h instanceof FocusSettingsGradientRadiusListener) {
            this.immediateHandlers[33].add(h);
        }
        if (h instanceof FocusSettingsGradientRadiusDeferredListener) {
            this.deferredHandlers[33].add(h);
        }
        if (h instanceof FocusSettingsIntensityListener) {
            this.immediateHandlers[34].add(h);
        }
        if (h instanceof FocusSettingsIntensityDeferredListener) {
            this.deferredHandlers[34].add(h);
        }
        if (h instanceof HistoryStateUndoListener) {
            this.immediateHandlers[35].add(h);
        }
        if (h instanceof HistoryStateUndoDeferredListener) {
            this.deferredHandlers[35].add(h);
        }
        if (h instanceof HistoryStateRedoListener) {
            this.immediateHandlers[36].add(h);
        }
        if (h instanceof HistoryStateRedoDeferredListener) {
            this.deferredHandlers[36].add(h);
        }
        if (h instanceof HistoryStateHistoryLevelListCreatedListener) {
            this.immediateHandlers[37].add(h);
        }
        if (h instanceof HistoryStateHistoryLevelListCreatedDeferredListener) {
            this.deferredHandlers[37].add(h);
        }
        if (h instanceof HistoryStateCurrentStateUpdatedListener) {
            this.immediateHandlers[38].add(h);
        }
        if (h instanceof HistoryStateCurrentStateUpdatedDeferredListener) {
            this.deferredHandlers[38].add(h);
        }
        if (h instanceof HistoryStateHistoryCreatedListener) {
            this.immediateHandlers[39].add(h);
        }
        if (h instanceof HistoryStateHistoryCreatedDeferredListener) {
            this.deferredHandlers[39].add(h);
        }
        if (h instanceof HistoryStateStateRevertedListener) {
            this.immediateHandlers[40].add(h);
        }
        if (h instanceof HistoryStateStateRevertedDeferredListener) {
            this.deferredHandlers[40].add(h);
        }
        if (h instanceof LayerListSettingsStateRevertedListener) {
            this.immediateHandlers[41].add(h);
        }
        if (h instanceof LayerListSettingsStateRevertedDeferredListener) {
            this.deferredHandlers[41].add(h);
        }
        if (h instanceof LayerListSettingsAddLayerListener) {
            this.immediateHandlers[42].add(h);
        }
        if (h instanceof LayerListSettingsAddLayerDeferredListener) {
            this.deferredHandlers[42].add(h);
        }
        if (h instanceof LayerListSettingsLayerListListener) {
            this.immediateHandlers[43].add(h);
        }
        if (h instanceof LayerListSettingsLayerListDeferredListener) {
            this.deferredHandlers[43].add(h);
        }
        if (h instanceof LayerListSettingsRemoveLayerListener) {
            this.immediateHandlers[44].add(h);
        }
        if (h instanceof LayerListSettingsRemoveLayerDeferredListener) {
            this.deferredHandlers[44].add(h);
        }
        if (h instanceof LayerListSettingsActiveLayerListener) {
            this.immediateHandlers[45].add(h);
        }
        if (h instanceof LayerListSettingsActiveLayerDeferredListener) {
            this.deferredHandlers[45].add(h);
        }
        if (h instanceof LayerListSettingsSelectedLayerListener) {
            this.immediateHandlers[46].add(h);
        }
        if (h instanceof LayerListSettingsSelectedLayerDeferredListener) {
            this.deferredHandlers[46].add(h);
        }
        if (h instanceof LayerListSettingsBackgroundColorListener) {
            this.immediateHandlers[47].add(h);
        }
        if (h instanceof LayerListSettingsBackgroundColorDeferredListener) {
            this.deferredHandlers[47].add(h);
        }
        if (h instanceof LayerListSettingsBringToFrontListener) {
            this.immediateHandlers[48].add(h);
        }
        if (h instanceof LayerListSettingsBringToFrontDeferredListener) {
            this.deferredHandlers[48].add(h);
        }
        if (h instanceof LayerListSettingsPreviewDirtyListener) {
            this.immediateHandlers[49].add(h);
        }
        if (h instanceof LayerListSettingsPreviewDirtyDeferredListener) {
            this.deferredHandlers[49].add(h);
        }
        if (h instanceof ProgressStatePreviewBusyListener) {
            this.immediateHandlers[50].add(h);
        }
        if (h instanceof ProgressStatePreviewBusyDeferredListener) {
            this.deferredHandlers[50].add(h);
        }
        if (h instanceof ProgressStatePreviewIdleListener) {
            this.immediateHandlers[51].add(h);
        }
        if (h instanceof ProgressStatePreviewIdleDeferredListener) {
            this.deferredHandlers[51].add(h);
        }
        if (h instanceof ProgressStateExportStartListener) {
            this.immediateHandlers[52].add(h);
        }
        if (h instanceof ProgressStateExportStartDeferredListener) {
            this.deferredHandlers[52].add(h);
        }
        if (h instanceof ProgressStateExportFinishListener) {
            this.immediateHandlers[53].add(h);
        }
        if (h instanceof ProgressStateExportFinishDeferredListener) {
            this.deferredHandlers[53].add(h);
        }
        if (h instanceof ProgressStateExportProgressListener) {
            this.immediateHandlers[54].add(h);
        }
        if (h instanceof ProgressStateExportProgressDeferredListener) {
            this.deferredHandlers[54].add(h);
        }
        if (h instanceof ProgressStateStateRevertedListener) {
            this.immediateHandlers[55].add(h);
        }
        if (h instanceof ProgressStateStateRevertedDeferredListener) {
            this.deferredHandlers[55].add(h);
        }
        if (h instanceof TransformSettingsStateRevertedListener) {
            this.immediateHandlers[56].add(h);
        }
        if (h instanceof TransformSettingsStateRevertedDeferredListener) {
            this.deferredHandlers[56].add(h);
        }
        if (h instanceof TransformSettingsAspectListener) {
            this.immediateHandlers[57].add(h);
        }
        if (h instanceof TransformSettingsAspectDeferredListener) {
            this.deferredHandlers[57].add(h);
        }
        if (h instanceof TransformSettingsCropRectListener) {
            this.immediateHandlers[58].add(h);
        }
        if (h instanceof TransformSettingsCropRectDeferredListener) {
            this.deferredHandlers[58].add(h);
        }
        if (h instanceof TransformSettingsRotationListener) {
            this.immediateHandlers[59].add(h);
        }
        if (h instanceof TransformSettingsRotationDeferredListener) {
            this.deferredHandlers[59].add(h);
        }
        if (h instanceof TransformSettingsOrientationListener) {
            this.immediateHandlers[60].add(h);
        }
        if (h instanceof TransformSettingsOrientationDeferredListener) {
            this.deferredHandlers[60].add(h);
        }
        if (h instanceof TransformSettingsOrientationOffsetListener) {
            this.immediateHandlers[61].add(h);
        }
        if (h instanceof TransformSettingsOrientationOffsetDeferredListener) {
            this.deferredHandlers[61].add(h);
        }
        if (h instanceof TransformSettingsHorizontalFlipListener) {
            this.immediateHandlers[62].add(h);
        }
        if (h instanceof TransformSettingsHorizontalFlipDeferredListener) {
            this.deferredHandlers[62].add(h);
        }
        if (h instanceof TransformSettingsCropRectTranslateListener) {
            this.immediateHandlers[63].add(h);
        }
        if (h instanceof TransformSettingsCropRectTranslateDeferredListener) {
            this.deferredHandlers[63].add(h);
        }
        if (h instanceof UiConfigFocusConfigDirtyListener) {
            this.immediateHandlers[64].add(h);
        }
        if (h instanceof UiConfigFocusConfigDirtyDeferredListener) {
            this.deferredHandlers[64].add(h);
        }
        if (h instanceof UiConfigFocusStateRevertedListener) {
            this.immediateHandlers[65].add(h);
        }
        if (h instanceof UiConfigFocusStateRevertedDeferredListener) {
            this.deferredHandlers[65].add(h);
        }
        if (h instanceof UiConfigThemeConfigDirtyListener) {
            this.immediateHandlers[66].add(h);
        }
        if (h instanceof UiConfigThemeConfigDirtyDeferredListener) {
            this.deferredHandlers[66].add(h);
        }
        if (h instanceof UiConfigThemeStateRevertedListener) {
            this.immediateHandlers[67].add(h);
        }
        if (h instanceof UiConfigThemeStateRevertedDeferredListener) {
            this.deferredHandlers[67].add(h);
        }
        if (h instanceof UiStateToolModeListener) {
            this.immediateHandlers[68].add(h);
        }
        if (h instanceof UiStateToolModeDeferredListener) {
            this.deferredHandlers[68].add(h);
        }
        if (h instanceof UiStateStateRevertedListener) {
            this.immediateHandlers[69].add(h);
        }
        if (h instanceof UiStateStateRevertedDeferredListener) {
            this.deferredHandlers[69].add(h);
        }
        if (h instanceof UiStateMenuAcceptAndLeaveListener) {
            this.immediateHandlers[70].add(h);
        }
        if (h instanceof UiStateMenuAcceptAndLeaveDeferredListener) {
            this.deferredHandlers[70].add(h);
        }
        if (h instanceof UiStateMenuCancelAndLeaveListener) {
            this.immediateHandlers[71].add(h);
        }
        if (h instanceof UiStateMenuCancelAndLeaveDeferredListener) {
            this.deferredHandlers[71].add(h);
        }
        if (h instanceof UiStateMenuToolStackChangedListener) {
            this.immediateHandlers[72].add(h);
        }
        if (h instanceof UiStateMenuToolStackChangedDeferredListener) {
            this.deferredHandlers[72].add(h);
        }
        if (h instanceof UiStateMenuEnterGroundListener) {
            this.immediateHandlers[73].add(h);
        }
        if (h instanceof UiStateMenuEnterGroundDeferredListener) {
            this.deferredHandlers[73].add(h);
        }
        if (h instanceof UiStateMenuEnterToolListener) {
            this.immediateHandlers[74].add(h);
        }
        if (h instanceof UiStateMenuEnterToolDeferredListener) {
            this.deferredHandlers[74].add(h);
        }
        if (h instanceof UiStateMenuLeaveToolListener) {
            this.immediateHandlers[75].add(h);
        }
        if (h instanceof UiStateMenuLeaveToolDeferredListener) {
            this.deferredHandlers[75].add(h);
        }
        if (h instanceof UiStateMenuLeaveAndRevertToolListener) {
            this.immediateHandlers[76].add(h);
        }
        if (h instanceof UiStateMenuLeaveAndRevertToolDeferredListener) {
            this.deferredHandlers[76].add(h);
        }
        if (h instanceof UiStateMenuAcceptClickedListener) {
            this.immediateHandlers[77].add(h);
        }
        if (h instanceof UiStateMenuAcceptClickedDeferredListener) {
            this.deferredHandlers[77].add(h);
        }
        if (h instanceof UiStateMenuCancelClickedListener) {
            this.immediateHandlers[78].add(h);
        }
        if (h instanceof UiStateMenuCancelClickedDeferredListener) {
            this.deferredHandlers[78].add(h);
        }
        if (h instanceof UiStateMenuCloseClickedListener) {
            this.immediateHandlers[79].add(h);
        }
        if (h instanceof UiStateMenuCloseClickedDeferredListener) {
            this.deferredHandlers[79].add(h);
        }
        if (h instanceof UiStateMenuSaveClickedListener) {
            this.immediateHandlers[80].add(h);
        }
        if (h instanceof UiStateMenuSaveClickedDeferredListener) {
            this.deferredHandlers[80].add(h);
        }
        if (h instanceof UiStateMenuRefreshPanelListener) {
            this.immediateHandlers[81].add(h);
        }
        if (h instanceof UiStateMenuRefreshPanelDeferredListener) {
            this.deferredHandlers[81].add(h);
        }
        // Last pair, id 82. A handler that reaches this point has been tested against all 83
        // events in both arrays.
        if (h instanceof UiStateMenuStateRevertedListener) {
            this.immediateHandlers[82].add(h);
        }
        if (h instanceof UiStateMenuStateRevertedDeferredListener) {
            this.deferredHandlers[82].add(h);
        }
    }

    /**
     * Runs two registrations against the broadcast registry. The instances are not stored, so only
     * the effects of their constructors matter. UiStateRegistration is constructed before
     * FocusStateRegistration.
     */
    @Override
    public void setup(final StateRegistry broadcast) {
        new UiStateRegistration(broadcast);
        new FocusStateRegistration(broadcast);
    }

    /**
     * Holds the list of target handlers for one event and calls them when flushed. Entries are
     * only ever appended, and flush does not remove them, so every flush calls every target filed
     * so far. The nested class is static and gets everything it needs through its constructor.
     */
    protected static class EventHandler
    {
        /**
         * A lock per event dispatcher, separate from the outer class's registry lock. It keeps
         * appends and flushes of the same event from overlapping, while different events can
         * dispatch in parallel.
         */
        protected final Lock lock;
        protected StateHandler stateHandler;
        /**
         * The CALLER for this event's listener interface. flush passes each target to it through
         * call.
         */
        protected EventCaller listener;
        /**
         * The event name, the same string used as the nameToIndex key; nothing in this class reads
         * it after construction.
         */
        protected String name;
        /**
         * The outer instance's shared flag array, passed on to each target in add.
         */
        protected boolean[] dirtyFlags;
        /**
         * Targets in append order. The trailing braces at construction create an anonymous
         * subclass of ItemCollection.
         */
        protected ItemCollection<EventTargetHandler> pending;

        /**
         * Stores the shared StateHandler, flag array, name and caller, and gives the dispatcher
         * its own new lock and empty target list.
         */
        public EventHandler(final StateHandler stateHandler, final boolean[] dirtyFlags, final String name, final EventCaller listener) {
            this.lock = new ReentrantLock();
            this.stateHandler = stateHandler;
            this.listener = listener;
            this.name = name;
            this.dirtyFlags = dirtyFlags;
            this.pending = new ItemCollection<EventTargetHandler>() {};
        }

        /**
         * Gives the target the StateHandler and flag array, then appends it. A handler filed under
         * several events gets init once per add call, so init may run many times with the same
         * arguments.
         */
        public void add(final EventTargetHandler h) {
            // init runs before the lock is taken, so it does not hold up a concurrent flush of
            // this event.
            h.init(this.stateHandler, this.dirtyFlags);
            // Appends under the lock, so a flush running at the same time never iterates the
            // collection while it is changing.
            this.lock.lock();
            this.pending.append(h);
            this.lock.unlock();
        }

        /**
         * Calls every filed target in append order through listener.call, holding the lock for the
         * whole loop. A second flush of the same event, or an add to it, waits until the loop
         * ends. An empty list makes this a no-op.
         */
        public void flush() {
            this.lock.lock();
            for (final EventTargetHandler h : this.pending) {
                this.listener.call(h);
            }
            this.lock.unlock();
        }
    }

    /**
     * The deferred form of the event dispatcher. flush sets a scheduled flag and posts flushTask
     * through ThreadUtils.post instead of calling targets. Further flushes return immediately
     * until the task has started and cleared the flag. The task then calls every target the same
     * way the base flush does.
     */
    protected static final class DeferredEventHandler extends EventHandler
    {
        /**
         * True from the moment a task is posted until that task begins running. volatile because
         * flush writes it inside a synchronized method, while flushTask clears it without that
         * monitor.
         */
        protected volatile boolean scheduled;
        /**
         * One task object is created per dispatcher and reused for every post, rather than a new
         * task per trigger.
         */
        ThreadUtils.Task flushTask;

        /**
         * Builds the base dispatcher, starts unscheduled, and prepares the reusable task.
         */
        public DeferredEventHandler(final StateHandler stateHandler, final boolean[] dirtyFlags, final String name, final EventCaller listener) {
            super(stateHandler, dirtyFlags, name, listener);
            this.scheduled = false;
            // The task repeats the base flush loop under the same kind of per-event lock, so
            // posted dispatches and appends to this event do not overlap.
            this.flushTask = new ThreadUtils.Task() {
                @Override
                public void run() {
                    // The flag is cleared before the loop, so a trigger that arrives while targets
                    // are being called schedules one more run instead of being dropped. For
                    // example, three triggers before the task starts give one run, while a trigger
                    // during the run gives a second run.
                    scheduled = false;
                    // Every target filed so far is called once per run, no matter how many
                    // triggers were collapsed into it.
                    lock.lock();
                    for (final EventTargetHandler h : DeferredEventHandler.this.pending) {
                        listener.call(h);
                    }
                    lock.unlock();
                }
            };
        }

        // Repeated triggers are coalesced into one posted dispatch until it has run.
        @Override
        public synchronized void flush() {
            // Already posted and not yet started: the request is absorbed into the pending run.
            // For example, triggerEvent(31) three times in a row posts once, while the immediate
            // dispatcher for 31 calls its targets three times.
            if (this.scheduled) {
                return;
            }
            // synchronized on the dispatcher makes the check and this write atomic between
            // callers, so two threads cannot both see false and post twice.
            this.scheduled = true;
            // Hands the reusable task to ThreadUtils.post instead of calling targets here, so
            // triggerEvent returns without running any deferred listener itself.
            ThreadUtils.post(this.flushTask);
        }
    }
}
