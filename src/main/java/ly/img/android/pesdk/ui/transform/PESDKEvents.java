/*
 * Routes editor state events to subscriber objects through per-event queues of shared EventCaller
 * instances. The constructor numbers 78 events from 0 to 77, grouped by state class, and builds an
 * immediate queue and a deferred queue for each, all sharing one dirty-flag array.
 * registerSubscriber resolves a caller class for a subscriber, creates that caller once, enqueues
 * it into every queue whose interface it implements and caches it; unregisterSubscriber removes
 * the subscriber from the cached caller. triggerEvent marks an index dirty and flushes its two
 * queues, the deferred one through TaskScheduler. getEventOffset gives the first index of a state
 * class's block.
 */
package ly.img.android.pesdk.ui.transform;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.AssetConfigConfigDirtyCaller;
import ly.img.android.events.AssetConfigConfigDirtyDeferredCaller;
import ly.img.android.events.AssetConfigStateRevertedCaller;
import ly.img.android.events.AssetConfigStateRevertedDeferredCaller;
import ly.img.android.events.CallerRegistry;
import ly.img.android.events.ColorPipetteStateColorCaller;
import ly.img.android.events.ColorPipetteStateColorDeferredCaller;
import ly.img.android.events.ColorPipetteStatePositionCaller;
import ly.img.android.events.ColorPipetteStatePositionDeferredCaller;
import ly.img.android.events.ColorPipetteStateSmoothColorCaller;
import ly.img.android.events.ColorPipetteStateSmoothColorDeferredCaller;
import ly.img.android.events.ColorPipetteStateStateRevertedCaller;
import ly.img.android.events.ColorPipetteStateStateRevertedDeferredCaller;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenCaller;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenDeferredCaller;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyCaller;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyDeferredCaller;
import ly.img.android.events.EditorLoadSettingsSourceImageCaller;
import ly.img.android.events.EditorLoadSettingsSourceImageDeferredCaller;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoCaller;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoDeferredCaller;
import ly.img.android.events.EditorLoadSettingsStateRevertedCaller;
import ly.img.android.events.EditorLoadSettingsStateRevertedDeferredCaller;
import ly.img.android.events.EditorSaveSettingsChangeSizeCaller;
import ly.img.android.events.EditorSaveSettingsChangeSizeDeferredCaller;
import ly.img.android.events.EditorSaveSettingsJpegQualityCaller;
import ly.img.android.events.EditorSaveSettingsJpegQualityDeferredCaller;
import ly.img.android.events.EditorSaveSettingsOutputPathCaller;
import ly.img.android.events.EditorSaveSettingsOutputPathDeferredCaller;
import ly.img.android.events.EditorSaveSettingsStateRevertedCaller;
import ly.img.android.events.EditorSaveSettingsStateRevertedDeferredCaller;
import ly.img.android.events.EditorShowStateCanvasModeCaller;
import ly.img.android.events.EditorShowStateCanvasModeDeferredCaller;
import ly.img.android.events.EditorShowStateChangeSizeCaller;
import ly.img.android.events.EditorShowStateChangeSizeDeferredCaller;
import ly.img.android.events.EditorShowStateEditModeCaller;
import ly.img.android.events.EditorShowStateEditModeDeferredCaller;
import ly.img.android.events.EditorShowStateImageRectCaller;
import ly.img.android.events.EditorShowStateImageRectDeferredCaller;
import ly.img.android.events.EditorShowStateIsReadyCaller;
import ly.img.android.events.EditorShowStateIsReadyDeferredCaller;
import ly.img.android.events.EditorShowStateLayerDoubleTappedCaller;
import ly.img.android.events.EditorShowStateLayerDoubleTappedDeferredCaller;
import ly.img.android.events.EditorShowStateLayerTouchEndCaller;
import ly.img.android.events.EditorShowStateLayerTouchEndDeferredCaller;
import ly.img.android.events.EditorShowStateLayerTouchStartCaller;
import ly.img.android.events.EditorShowStateLayerTouchStartDeferredCaller;
import ly.img.android.events.EditorShowStatePreviewDirtyCaller;
import ly.img.android.events.EditorShowStatePreviewDirtyDeferredCaller;
import ly.img.android.events.EditorShowStatePreviewIsReadyCaller;
import ly.img.android.events.EditorShowStatePreviewIsReadyDeferredCaller;
import ly.img.android.events.EditorShowStatePreviewRenderedCaller;
import ly.img.android.events.EditorShowStatePreviewRenderedDeferredCaller;
import ly.img.android.events.EditorShowStateStageOverlapCaller;
import ly.img.android.events.EditorShowStateStageOverlapDeferredCaller;
import ly.img.android.events.EditorShowStateStateRevertedCaller;
import ly.img.android.events.EditorShowStateStateRevertedDeferredCaller;
import ly.img.android.events.EditorShowStateTransformationCaller;
import ly.img.android.events.EditorShowStateTransformationDeferredCaller;
import ly.img.android.events.EditorShowStateUiOverlayInvalidCaller;
import ly.img.android.events.EditorShowStateUiOverlayInvalidDeferredCaller;
import ly.img.android.events.HistoryStateCurrentStateUpdatedCaller;
import ly.img.android.events.HistoryStateCurrentStateUpdatedDeferredCaller;
import ly.img.android.events.HistoryStateHistoryCreatedCaller;
import ly.img.android.events.HistoryStateHistoryCreatedDeferredCaller;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedCaller;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedDeferredCaller;
import ly.img.android.events.HistoryStateRedoCaller;
import ly.img.android.events.HistoryStateRedoDeferredCaller;
import ly.img.android.events.HistoryStateStateRevertedCaller;
import ly.img.android.events.HistoryStateStateRevertedDeferredCaller;
import ly.img.android.events.HistoryStateUndoCaller;
import ly.img.android.events.HistoryStateUndoDeferredCaller;
import ly.img.android.events.LayerListSettingsActiveLayerCaller;
import ly.img.android.events.LayerListSettingsActiveLayerDeferredCaller;
import ly.img.android.events.LayerListSettingsAddLayerCaller;
import ly.img.android.events.LayerListSettingsAddLayerDeferredCaller;
import ly.img.android.events.LayerListSettingsBackgroundColorCaller;
import ly.img.android.events.LayerListSettingsBackgroundColorDeferredCaller;
import ly.img.android.events.LayerListSettingsBringToFrontCaller;
import ly.img.android.events.LayerListSettingsBringToFrontDeferredCaller;
import ly.img.android.events.LayerListSettingsLayerListCaller;
import ly.img.android.events.LayerListSettingsLayerListDeferredCaller;
import ly.img.android.events.LayerListSettingsPreviewDirtyCaller;
import ly.img.android.events.LayerListSettingsPreviewDirtyDeferredCaller;
import ly.img.android.events.LayerListSettingsRemoveLayerCaller;
import ly.img.android.events.LayerListSettingsRemoveLayerDeferredCaller;
import ly.img.android.events.LayerListSettingsSelectedLayerCaller;
import ly.img.android.events.LayerListSettingsSelectedLayerDeferredCaller;
import ly.img.android.events.LayerListSettingsStateRevertedCaller;
import ly.img.android.events.LayerListSettingsStateRevertedDeferredCaller;
import ly.img.android.events.ProgressStateExportFinishCaller;
import ly.img.android.events.ProgressStateExportFinishDeferredCaller;
import ly.img.android.events.ProgressStateExportProgressCaller;
import ly.img.android.events.ProgressStateExportProgressDeferredCaller;
import ly.img.android.events.ProgressStateExportStartCaller;
import ly.img.android.events.ProgressStateExportStartDeferredCaller;
import ly.img.android.events.ProgressStatePreviewBusyCaller;
import ly.img.android.events.ProgressStatePreviewBusyDeferredCaller;
import ly.img.android.events.ProgressStatePreviewIdleCaller;
import ly.img.android.events.ProgressStatePreviewIdleDeferredCaller;
import ly.img.android.events.ProgressStateStateRevertedCaller;
import ly.img.android.events.ProgressStateStateRevertedDeferredCaller;
import ly.img.android.events.TransformSettingsAspectCaller;
import ly.img.android.events.TransformSettingsAspectDeferredCaller;
import ly.img.android.events.TransformSettingsCropRectCaller;
import ly.img.android.events.TransformSettingsCropRectDeferredCaller;
import ly.img.android.events.TransformSettingsCropRectTranslateCaller;
import ly.img.android.events.TransformSettingsCropRectTranslateDeferredCaller;
import ly.img.android.events.TransformSettingsHorizontalFlipCaller;
import ly.img.android.events.TransformSettingsHorizontalFlipDeferredCaller;
import ly.img.android.events.TransformSettingsOrientationCaller;
import ly.img.android.events.TransformSettingsOrientationDeferredCaller;
import ly.img.android.events.TransformSettingsOrientationOffsetCaller;
import ly.img.android.events.TransformSettingsOrientationOffsetDeferredCaller;
import ly.img.android.events.TransformSettingsRotationCaller;
import ly.img.android.events.TransformSettingsRotationDeferredCaller;
import ly.img.android.events.TransformSettingsStateRevertedCaller;
import ly.img.android.events.TransformSettingsStateRevertedDeferredCaller;
import ly.img.android.events.UiConfigAspectConfigDirtyCaller;
import ly.img.android.events.UiConfigAspectConfigDirtyDeferredCaller;
import ly.img.android.events.UiConfigAspectStateRevertedCaller;
import ly.img.android.events.UiConfigAspectStateRevertedDeferredCaller;
import ly.img.android.events.UiConfigThemeConfigDirtyCaller;
import ly.img.android.events.UiConfigThemeConfigDirtyDeferredCaller;
import ly.img.android.events.UiConfigThemeStateRevertedCaller;
import ly.img.android.events.UiConfigThemeStateRevertedDeferredCaller;
import ly.img.android.events.UiStateMenuAcceptAndLeaveCaller;
import ly.img.android.events.UiStateMenuAcceptAndLeaveDeferredCaller;
import ly.img.android.events.UiStateMenuAcceptClickedCaller;
import ly.img.android.events.UiStateMenuAcceptClickedDeferredCaller;
import ly.img.android.events.UiStateMenuCancelAndLeaveCaller;
import ly.img.android.events.UiStateMenuCancelAndLeaveDeferredCaller;
import ly.img.android.events.UiStateMenuCancelClickedCaller;
import ly.img.android.events.UiStateMenuCancelClickedDeferredCaller;
import ly.img.android.events.UiStateMenuCloseClickedCaller;
import ly.img.android.events.UiStateMenuCloseClickedDeferredCaller;
import ly.img.android.events.UiStateMenuEnterGroundCaller;
import ly.img.android.events.UiStateMenuEnterGroundDeferredCaller;
import ly.img.android.events.UiStateMenuEnterToolCaller;
import ly.img.android.events.UiStateMenuEnterToolDeferredCaller;
import ly.img.android.events.UiStateMenuLeaveAndRevertToolCaller;
import ly.img.android.events.UiStateMenuLeaveAndRevertToolDeferredCaller;
import ly.img.android.events.UiStateMenuLeaveToolCaller;
import ly.img.android.events.UiStateMenuLeaveToolDeferredCaller;
import ly.img.android.events.UiStateMenuRefreshPanelCaller;
import ly.img.android.events.UiStateMenuRefreshPanelDeferredCaller;
import ly.img.android.events.UiStateMenuSaveClickedCaller;
import ly.img.android.events.UiStateMenuSaveClickedDeferredCaller;
import ly.img.android.events.UiStateMenuStateRevertedCaller;
import ly.img.android.events.UiStateMenuStateRevertedDeferredCaller;
import ly.img.android.events.UiStateMenuToolStackChangedCaller;
import ly.img.android.events.UiStateMenuToolStackChangedDeferredCaller;
import ly.img.android.events.UiStateStateRevertedCaller;
import ly.img.android.events.UiStateStateRevertedDeferredCaller;
import ly.img.android.events.UiStateToolModeCaller;
import ly.img.android.events.UiStateToolModeDeferredCaller;
import ly.img.android.pesdk.backend.model.EventCallback;
import ly.img.android.pesdk.backend.model.EventCaller;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventSet;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.ui.UiStateRegistration;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.transform.events.UiCallerRegistry;
import ly.img.android.pesdk.utils.ItemList;
import ly.img.android.pesdk.utils.TaskScheduler;

/**
 * Every method here depends on one index meaning the same event in dirtyFlags, immediateQueues,
 * deferredQueues and the value stored in eventIndices. Only the StateHandler constructor creates
 * the three arrays, so flags and queues exist only in instances built with it.
 */
public class PESDKEvents implements
  EventSet {

  /**
   * Holds one flag per event index. The same array is shared by reference with every queue and,
   * through bind, with every enqueued caller. triggerEvent sets an entry to true, and no code in
   * this class ever sets one back to false.
   */
  private boolean[] dirtyFlags;
  /**
   * Holds one queue per index whose flush invokes the listener synchronously on the calling
   * thread. Slot i is filled in the constructor together with eventIndices entry i.
   */
  private EventQueue[] immediateQueues;
  /**
   * Holds DeferredEventQueue instances under the base type. Their flush only schedules a run, so
   * callers in these queues see an event after triggerEvent has returned, not during it.
   */
  private EventQueue[] deferredQueues;
  /**
   * Maps names of the form StateClass_EVENT to their index; for example
   * "TransformSettings_ROTATION" maps to 54. The field is public and getEventIndices returns it
   * directly, so anyone holding it sees the live map, not a copy, and can change it.
   */
  public HashMap<String, Integer> eventIndices = new HashMap<>();

  /**
   * Returns the field itself. An instance from the no-argument constructor returns an empty map,
   * because entries are only added in the StateHandler constructor.
   */
  @Override
  public HashMap<String, Integer> getEventIndices() {
    return eventIndices;
  }

  @Keep
  public PESDKEvents() {}

  /**
   * Builds the whole event table. Each block registers a name, then an immediate queue and a
   * deferred queue at the same index. Both queues get the same StateHandler and the same
   * dirtyFlags array, and each gets as its listener the static CALLBACK of its matching Caller or
   * DeferredCaller interface.
   */
  @Keep
  public PESDKEvents(StateHandler stateHandler) {
    // The size 78 is one more than the highest index used below, 77. Adding an event means growing
    // all three arrays and adding its name, its two queues and its two routeToQueues checks under
    // one new index. Any shift of later indices also shifts the offsets that getEventOffset
    // returns.
    this.dirtyFlags = new boolean[78];
    this.immediateQueues = new EventQueue[78];
    this.deferredQueues = new EventQueue[78];

    // AssetConfig owns indices 0 and 1, and getEventOffset returns 0 for it, so CONFIG_DIRTY sits
    // at offset + 0 and STATE_REVERTED at offset + 1.
    eventIndices.put("AssetConfig_CONFIG_DIRTY", 0);
    this.immediateQueues[0] = new EventQueue(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyCaller.CALLBACK);
    // The deferred twin is a DeferredEventQueue stored in an EventQueue slot, so triggerEvent
    // calls its overriding flush without telling the two kinds apart.
    this.deferredQueues[0] = new DeferredEventQueue(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredCaller.CALLBACK);

    eventIndices.put("AssetConfig_STATE_REVERTED", 1);
    this.immediateQueues[1] = new EventQueue(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedCaller.CALLBACK);
    this.deferredQueues[1] = new DeferredEventQueue(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredCaller.CALLBACK);

    // ColorPipetteState's block runs from 2 to 5 with offset 2, so SMOOTH_COLOR at 5 is offset +
    // 3. STATE_REVERTED does not hold a fixed position inside a block: here it comes first, while
    // for AssetConfig it comes last.
    eventIndices.put("ColorPipetteState_STATE_REVERTED", 2);
    this.immediateQueues[2] = new EventQueue(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedCaller.CALLBACK);
    this.deferredQueues[2] = new DeferredEventQueue(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredCaller.CALLBACK);

    eventIndices.put("ColorPipetteState_POSITION", 3);
    this.immediateQueues[3] = new EventQueue(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionCaller.CALLBACK);
    this.deferredQueues[3] = new DeferredEventQueue(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredCaller.CALLBACK);

    eventIndices.put("ColorPipetteState_COLOR", 4);
    this.immediateQueues[4] = new EventQueue(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorCaller.CALLBACK);
    this.deferredQueues[4] = new DeferredEventQueue(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredCaller.CALLBACK);

    eventIndices.put("ColorPipetteState_SMOOTH_COLOR", 5);
    this.immediateQueues[5] = new EventQueue(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorCaller.CALLBACK);
    this.deferredQueues[5] = new DeferredEventQueue(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredCaller.CALLBACK);

    // EditorLoadSettings owns 6 to 10 with offset 6, so IMAGE_IS_BROKEN at 10 is offset + 4 and
    // STATE_REVERTED is offset + 0.
    eventIndices.put("EditorLoadSettings_STATE_REVERTED", 6);
    this.immediateQueues[6] = new EventQueue(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedCaller.CALLBACK);
    this.deferredQueues[6] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredCaller.CALLBACK);

    eventIndices.put("EditorLoadSettings_SOURCE_IMAGE", 7);
    this.immediateQueues[7] = new EventQueue(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageCaller.CALLBACK);
    this.deferredQueues[7] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredCaller.CALLBACK);

    eventIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
    this.immediateQueues[8] = new EventQueue(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoCaller.CALLBACK);
    this.deferredQueues[8] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredCaller.CALLBACK);

    eventIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
    this.immediateQueues[9] = new EventQueue(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyCaller.CALLBACK);
    this.deferredQueues[9] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredCaller.CALLBACK);

    eventIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
    this.immediateQueues[10] = new EventQueue(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenCaller.CALLBACK);
    this.deferredQueues[10] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredCaller.CALLBACK);

    // EditorSaveSettings owns four events, 11 to 14, with offset 11. STATE_REVERTED is last here
    // at 14, which is offset + 3.
    eventIndices.put("EditorSaveSettings_OUTPUT_PATH", 11);
    this.immediateQueues[11] = new EventQueue(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathCaller.CALLBACK);
    this.deferredQueues[11] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredCaller.CALLBACK);

    eventIndices.put("EditorSaveSettings_JPEG_QUALITY", 12);
    this.immediateQueues[12] = new EventQueue(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityCaller.CALLBACK);
    this.deferredQueues[12] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredCaller.CALLBACK);

    eventIndices.put("EditorSaveSettings_CHANGE_SIZE", 13);
    this.immediateQueues[13] = new EventQueue(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeCaller.CALLBACK);
    this.deferredQueues[13] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredCaller.CALLBACK);

    eventIndices.put("EditorSaveSettings_STATE_REVERTED", 14);
    this.immediateQueues[14] = new EventQueue(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedCaller.CALLBACK);
    this.deferredQueues[14] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredCaller.CALLBACK);

    // EditorShowState has the largest block, 15 events from 15 to 29. Its offset is 15, so
    // STATE_REVERTED at 29 is offset + 14 and PREVIEW_DIRTY at 25 is offset + 10.
    eventIndices.put("EditorShowState_CHANGE_SIZE", 15);
    this.immediateQueues[15] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeCaller.CALLBACK);
    this.deferredQueues[15] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_IMAGE_RECT", 16);
    this.immediateQueues[16] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectCaller.CALLBACK);
    this.deferredQueues[16] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_EDIT_MODE", 17);
    this.immediateQueues[17] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeCaller.CALLBACK);
    this.deferredQueues[17] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_IS_READY", 18);
    this.immediateQueues[18] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyCaller.CALLBACK);
    this.deferredQueues[18] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_CANVAS_MODE", 19);
    this.immediateQueues[19] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeCaller.CALLBACK);
    this.deferredQueues[19] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_STAGE_OVERLAP", 20);
    this.immediateQueues[20] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapCaller.CALLBACK);
    this.deferredQueues[20] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_PREVIEW_IS_READY", 21);
    this.immediateQueues[21] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyCaller.CALLBACK);
    this.deferredQueues[21] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_TRANSFORMATION", 22);
    this.immediateQueues[22] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationCaller.CALLBACK);
    this.deferredQueues[22] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_UI_OVERLAY_INVALID", 23);
    this.immediateQueues[23] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidCaller.CALLBACK);
    this.deferredQueues[23] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
    this.immediateQueues[24] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedCaller.CALLBACK);
    this.deferredQueues[24] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_PREVIEW_DIRTY", 25);
    this.immediateQueues[25] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyCaller.CALLBACK);
    this.deferredQueues[25] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_PREVIEW_RENDERED", 26);
    this.immediateQueues[26] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedCaller.CALLBACK);
    this.deferredQueues[26] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_LAYER_TOUCH_START", 27);
    this.immediateQueues[27] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartCaller.CALLBACK);
    this.deferredQueues[27] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_LAYER_TOUCH_END", 28);
    this.immediateQueues[28] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndCaller.CALLBACK);
    this.deferredQueues[28] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredCaller.CALLBACK);

    eventIndices.put("EditorShowState_STATE_REVERTED", 29);
    this.immediateQueues[29] = new EventQueue(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedCaller.CALLBACK);
    this.deferredQueues[29] = new DeferredEventQueue(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredCaller.CALLBACK);

    // HistoryState owns 30 to 35 with offset 30. UNDO is offset + 0 and REDO is offset + 1.
    eventIndices.put("HistoryState_UNDO", 30);
    this.immediateQueues[30] = new EventQueue(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoCaller.CALLBACK);
    this.deferredQueues[30] = new DeferredEventQueue(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredCaller.CALLBACK);

    eventIndices.put("HistoryState_REDO", 31);
    this.immediateQueues[31] = new EventQueue(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoCaller.CALLBACK);
    this.deferredQueues[31] = new DeferredEventQueue(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredCaller.CALLBACK);

    eventIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
    this.immediateQueues[32] = new EventQueue(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedCaller.CALLBACK);
    this.deferredQueues[32] = new DeferredEventQueue(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredCaller.CALLBACK);

    eventIndices.put("HistoryState_CURRENT_STATE_UPDATED", 33);
    this.immediateQueues[33] = new EventQueue(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedCaller.CALLBACK);
    this.deferredQueues[33] = new DeferredEventQueue(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredCaller.CALLBACK);

    eventIndices.put("HistoryState_HISTORY_CREATED", 34);
    this.immediateQueues[34] = new EventQueue(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedCaller.CALLBACK);
    this.deferredQueues[34] = new DeferredEventQueue(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredCaller.CALLBACK);

    eventIndices.put("HistoryState_STATE_REVERTED", 35);
    this.immediateQueues[35] = new EventQueue(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedCaller.CALLBACK);
    this.deferredQueues[35] = new DeferredEventQueue(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredCaller.CALLBACK);

    // LayerListSettings owns nine events, 36 to 44, with offset 36. ACTIVE_LAYER at 40 is offset +
    // 4.
    eventIndices.put("LayerListSettings_STATE_REVERTED", 36);
    this.immediateQueues[36] = new EventQueue(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedCaller.CALLBACK);
    this.deferredQueues[36] = new DeferredEventQueue(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredCaller.CALLBACK);

    eventIndices.put("LayerListSettings_ADD_LAYER", 37);
    this.immediateQueues[37] = new EventQueue(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerCaller.CALLBACK);
    this.deferredQueues[37] = new DeferredEventQueue(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredCaller.CALLBACK);

    eventIndices.put("LayerListSettings_LAYER_LIST", 38);
    this.immediateQueues[38] = new EventQueue(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListCaller.CALLBACK);
    this.deferredQueues[38] = new DeferredEventQueue(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredCaller.CALLBACK);

    eventIndices.put("LayerListSettings_REMOVE_LAYER", 39);
    this.immediateQueues[39] = new EventQueue(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerCaller.CALLBACK);
    this.deferredQueues[39] = new DeferredEventQueue(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredCaller.CALLBACK);

    eventIndices.put("LayerListSettings_ACTIVE_LAYER", 40);
    this.immediateQueues[40] = new EventQueue(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerCaller.CALLBACK);
    this.deferredQueues[40] = new DeferredEventQueue(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredCaller.CALLBACK);

    eventIndices.put("LayerListSettings_SELECTED_LAYER", 41);
    this.immediateQueues[41] = new EventQueue(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerCaller.CALLBACK);
    this.deferredQueues[41] = new DeferredEventQueue(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredCaller.CALLBACK);

    eventIndices.put("LayerListSettings_BACKGROUND_COLOR", 42);
    this.immediateQueues[42] = new EventQueue(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorCaller.CALLBACK);
    this.deferredQueues[42] = new DeferredEventQueue(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredCaller.CALLBACK);

    eventIndices.put("LayerListSettings_BRING_TO_FRONT", 43);
    this.immediateQueues[43] = new EventQueue(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontCaller.CALLBACK);
    this.deferredQueues[43] = new DeferredEventQueue(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredCaller.CALLBACK);

    eventIndices.put("LayerListSettings_PREVIEW_DIRTY", 44);
    this.immediateQueues[44] = new EventQueue(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyCaller.CALLBACK);
    this.deferredQueues[44] = new DeferredEventQueue(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredCaller.CALLBACK);

    // ProgressState owns 45 to 50 with offset 45. EXPORT_PROGRESS at 49 is offset + 4.
    eventIndices.put("ProgressState_PREVIEW_BUSY", 45);
    this.immediateQueues[45] = new EventQueue(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyCaller.CALLBACK);
    this.deferredQueues[45] = new DeferredEventQueue(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyDeferredCaller.CALLBACK);

    eventIndices.put("ProgressState_PREVIEW_IDLE", 46);
    this.immediateQueues[46] = new EventQueue(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleCaller.CALLBACK);
    this.deferredQueues[46] = new DeferredEventQueue(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleDeferredCaller.CALLBACK);

    eventIndices.put("ProgressState_EXPORT_START", 47);
    this.immediateQueues[47] = new EventQueue(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartCaller.CALLBACK);
    this.deferredQueues[47] = new DeferredEventQueue(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartDeferredCaller.CALLBACK);

    eventIndices.put("ProgressState_EXPORT_FINISH", 48);
    this.immediateQueues[48] = new EventQueue(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishCaller.CALLBACK);
    this.deferredQueues[48] = new DeferredEventQueue(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishDeferredCaller.CALLBACK);

    eventIndices.put("ProgressState_EXPORT_PROGRESS", 49);
    this.immediateQueues[49] = new EventQueue(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressCaller.CALLBACK);
    this.deferredQueues[49] = new DeferredEventQueue(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressDeferredCaller.CALLBACK);

    eventIndices.put("ProgressState_STATE_REVERTED", 50);
    this.immediateQueues[50] = new EventQueue(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedCaller.CALLBACK);
    this.deferredQueues[50] = new DeferredEventQueue(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedDeferredCaller.CALLBACK);

    // TransformSettings owns 51 to 58 with offset 51. CROP_RECT at 53 is offset + 2 and
    // CROP_RECT_TRANSLATE at 58 is offset + 7.
    eventIndices.put("TransformSettings_STATE_REVERTED", 51);
    this.immediateQueues[51] = new EventQueue(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedCaller.CALLBACK);
    this.deferredQueues[51] = new DeferredEventQueue(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedDeferredCaller.CALLBACK);

    eventIndices.put("TransformSettings_ASPECT", 52);
    this.immediateQueues[52] = new EventQueue(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectCaller.CALLBACK);
    this.deferredQueues[52] = new DeferredEventQueue(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectDeferredCaller.CALLBACK);

    eventIndices.put("TransformSettings_CROP_RECT", 53);
    this.immediateQueues[53] = new EventQueue(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectCaller.CALLBACK);
    this.deferredQueues[53] = new DeferredEventQueue(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectDeferredCaller.CALLBACK);

    eventIndices.put("TransformSettings_ROTATION", 54);
    this.immediateQueues[54] = new EventQueue(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationCaller.CALLBACK);
    this.deferredQueues[54] = new DeferredEventQueue(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationDeferredCaller.CALLBACK);

    eventIndices.put("TransformSettings_ORIENTATION", 55);
    this.immediateQueues[55] = new EventQueue(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationCaller.CALLBACK);
    this.deferredQueues[55] = new DeferredEventQueue(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationDeferredCaller.CALLBACK);

    eventIndices.put("TransformSettings_ORIENTATION_OFFSET", 56);
    this.immediateQueues[56] = new EventQueue(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetCaller.CALLBACK);
    this.deferredQueues[56] = new DeferredEventQueue(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetDeferredCaller.CALLBACK);

    eventIndices.put("TransformSettings_HORIZONTAL_FLIP", 57);
    this.immediateQueues[57] = new EventQueue(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipCaller.CALLBACK);
    this.deferredQueues[57] = new DeferredEventQueue(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipDeferredCaller.CALLBACK);

    eventIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 58);
    this.immediateQueues[58] = new EventQueue(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateCaller.CALLBACK);
    this.deferredQueues[58] = new DeferredEventQueue(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateDeferredCaller.CALLBACK);

    // UiConfigAspect owns only two indices, 59 and 60, and its offset is 59.
    eventIndices.put("UiConfigAspect_CONFIG_DIRTY", 59);
    this.immediateQueues[59] = new EventQueue(stateHandler, dirtyFlags, "UiConfigAspect_CONFIG_DIRTY", UiConfigAspectConfigDirtyCaller.CALLBACK);
    this.deferredQueues[59] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiConfigAspect_CONFIG_DIRTY", UiConfigAspectConfigDirtyDeferredCaller.CALLBACK);

    eventIndices.put("UiConfigAspect_STATE_REVERTED", 60);
    this.immediateQueues[60] = new EventQueue(stateHandler, dirtyFlags, "UiConfigAspect_STATE_REVERTED", UiConfigAspectStateRevertedCaller.CALLBACK);
    this.deferredQueues[60] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiConfigAspect_STATE_REVERTED", UiConfigAspectStateRevertedDeferredCaller.CALLBACK);

    // UiConfigTheme owns 61 and 62, and getEventOffset returns 61 for it.
    eventIndices.put("UiConfigTheme_CONFIG_DIRTY", 61);
    this.immediateQueues[61] = new EventQueue(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyCaller.CALLBACK);
    this.deferredQueues[61] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyDeferredCaller.CALLBACK);

    eventIndices.put("UiConfigTheme_STATE_REVERTED", 62);
    this.immediateQueues[62] = new EventQueue(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedCaller.CALLBACK);
    this.deferredQueues[62] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedDeferredCaller.CALLBACK);

    // UiState owns 63 and 64, and its offset is 63.
    eventIndices.put("UiState_TOOL_MODE", 63);
    this.immediateQueues[63] = new EventQueue(stateHandler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeCaller.CALLBACK);
    this.deferredQueues[63] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeDeferredCaller.CALLBACK);

    eventIndices.put("UiState_STATE_REVERTED", 64);
    this.immediateQueues[64] = new EventQueue(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedCaller.CALLBACK);
    this.deferredQueues[64] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedDeferredCaller.CALLBACK);

    // UiStateMenu owns 13 events from 65 to 77 with offset 65. Its last event takes index 77, the
    // final slot of the 78-element arrays.
    eventIndices.put("UiStateMenu_ACCEPT_AND_LEAVE", 65);
    this.immediateQueues[65] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveCaller.CALLBACK);
    this.deferredQueues[65] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_CANCEL_AND_LEAVE", 66);
    this.immediateQueues[66] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveCaller.CALLBACK);
    this.deferredQueues[66] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_TOOL_STACK_CHANGED", 67);
    this.immediateQueues[67] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedCaller.CALLBACK);
    this.deferredQueues[67] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_ENTER_GROUND", 68);
    this.immediateQueues[68] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundCaller.CALLBACK);
    this.deferredQueues[68] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_ENTER_TOOL", 69);
    this.immediateQueues[69] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolCaller.CALLBACK);
    this.deferredQueues[69] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_LEAVE_TOOL", 70);
    this.immediateQueues[70] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolCaller.CALLBACK);
    this.deferredQueues[70] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 71);
    this.immediateQueues[71] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolCaller.CALLBACK);
    this.deferredQueues[71] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_ACCEPT_CLICKED", 72);
    this.immediateQueues[72] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedCaller.CALLBACK);
    this.deferredQueues[72] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_CANCEL_CLICKED", 73);
    this.immediateQueues[73] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedCaller.CALLBACK);
    this.deferredQueues[73] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_CLOSE_CLICKED", 74);
    this.immediateQueues[74] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedCaller.CALLBACK);
    this.deferredQueues[74] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_SAVE_CLICKED", 75);
    this.immediateQueues[75] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedCaller.CALLBACK);
    this.deferredQueues[75] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_REFRESH_PANEL", 76);
    this.immediateQueues[76] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelCaller.CALLBACK);
    this.deferredQueues[76] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelDeferredCaller.CALLBACK);

    eventIndices.put("UiStateMenu_STATE_REVERTED", 77);
    this.immediateQueues[77] = new EventQueue(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedCaller.CALLBACK);
    this.deferredQueues[77] = new DeferredEventQueue(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedDeferredCaller.CALLBACK);

  }

  /**
   * Field initializers run before either constructor body, even though they are declared after the
   * constructors, so instanceCache and lock exist in instances from both constructors. The map
   * keys both subscriber classes and caller classes, so one caller instance can sit under several
   * keys. No code here removes an entry.
   */
  private HashMap<Class<?>, EventCaller> instanceCache = new HashMap<>();
  /**
   * Guards the cache-filling path of registerSubscriber and the cache read in
   * unregisterSubscriber. It is separate from the per-queue locks inside EventQueue, so holding it
   * never blocks a flush.
   */
  protected Lock lock = new ReentrantLock();

  @Override
  public void registerSubscriber(Object stateSubscriber) {
    // This fast path reads the cache without taking the lock. The miss path below is the only
    // place that fills the cache.
    EventCaller modelEventCaller = instanceCache.get(stateSubscriber.getClass());
    if (modelEventCaller == null) {
      // The lock is held until the caller is cached. It is released both on the early return and
      // at the end of the miss path.
      lock.lock();
      // The subscriber's own class is tried first, so the loop below only runs when that class has
      // no entry.
      Class<?> handlerClazz = UiCallerRegistry.CALLERS.get(stateSubscriber.getClass());
      Class<?> rawClass = stateSubscriber.getClass();
      // Walk up the class hierarchy until a caller class is registered.
      while (handlerClazz == null) {
        rawClass = rawClass.getSuperclass();
        handlerClazz = UiCallerRegistry.CALLERS.get(rawClass);
        // The check comes after the lookup, so Object.class itself is looked up once before the
        // loop stops. After a break, handlerClazz can still be null.
        if (rawClass == null || rawClass == Object.class) {
          break;
        }
      }
      // No caller class exists anywhere in the hierarchy. The subscriber is then never stored or
      // enqueued, so it receives no events from this instance.
      if (handlerClazz == null) {
        lock.unlock();
        return;
      }

      try {
        // Creation is reflective, so each caller class needs an accessible no-argument
        // constructor. Both reflective exceptions are only printed.
        modelEventCaller = (EventCaller) handlerClazz.newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
      // Routing happens once per created caller, before it is cached. From then on the caller
      // instance sits in every queue matching an interface it implements.
      routeToQueues(modelEventCaller);
      // The cache is written under the caller class, which unregisterSubscriber reads, and under
      // the subscriber's class, which the lookup at the top of this method reads.
      instanceCache.put(handlerClazz, modelEventCaller);
      // Caching under the subscriber's own class lets a subclass that resolved to a superclass's
      // caller class skip the hierarchy walk on its next registration.
      instanceCache.put(stateSubscriber.getClass(), modelEventCaller);
      lock.unlock();
    }
    // Runs for both a cached and a newly created caller, outside the lock. addSubscriber is the
    // only per-object step of registration.
    modelEventCaller.addSubscriber(stateSubscriber);
  }

  @Override
  public void unregisterSubscriber(Object stateSubscriber) {
    Class<?> rawClass = stateSubscriber.getClass();
    Class<?> handlerClazz = CallerRegistry.CALLERS.get(rawClass);
    // Walks upward until a class with a registered caller is found. The loop stops at Object.class
    // or a null superclass.
    while (handlerClazz == null) {
      rawClass = rawClass.getSuperclass();
      handlerClazz = CallerRegistry.CALLERS.get(rawClass);
      if (rawClass == null || rawClass == Object.class) {
        break;
      }
    }
    // Only the cache read is locked. HashMap accepts a null key, and registerSubscriber never
    // stores one, so a null handlerClazz finds no caller here.
    lock.lock();
    EventCaller modelEventCaller = instanceCache.get(handlerClazz);
    lock.unlock();
    // When nothing is cached under the resolved class, the call ends without effect.
    if (modelEventCaller != null) {
      modelEventCaller.removeSubscriber(stateSubscriber);
    }
  }

  @Override
  public void triggerEvent(int index) {
    dirtyFlags[index] = true;
    EventQueue eventQueue = immediateQueues[index];
    EventQueue eventQueue1 = deferredQueues[index];
    // The constructor fills both slots for every index from 0 to 77, so these checks only guard a
    // slot that was never assigned.
    if (eventQueue != null) {
      eventQueue.flush();
    }
    if (eventQueue1 != null) {
      eventQueue1.flush();
    }
  }

  @Override
  public int getEventOffset(Class stateClass) {
    if (AssetConfig.class.isAssignableFrom(stateClass)) {
      return 0;
    }
    // Each returned value must equal the index the constructor gives that state's first event;
    // UiConfigTheme_CONFIG_DIRTY is registered at 61.
    if (UiConfigTheme.class.isAssignableFrom(stateClass)) {
      return 61;
    }
    if (ColorPipetteState.class.isAssignableFrom(stateClass)) {
      return 2;
    }
    if (UiConfigAspect.class.isAssignableFrom(stateClass)) {
      return 59;
    }
    if (EditorLoadSettings.class.isAssignableFrom(stateClass)) {
      return 6;
    }
    // TransformSettings returns 51, the index of TransformSettings_STATE_REVERTED, which is first
    // in its block.
    if (TransformSettings.class.isAssignableFrom(stateClass)) {
      return 51;
    }
    if (UiState.class.isAssignableFrom(stateClass)) {
      return 63;
    }
    // EditorShowState returns 15, whose block is the largest and ends at 29.
    if (EditorShowState.class.isAssignableFrom(stateClass)) {
      return 15;
    }
    if (EditorSaveSettings.class.isAssignableFrom(stateClass)) {
      return 11;
    }
    if (LayerListSettings.class.isAssignableFrom(stateClass)) {
      return 36;
    }
    if (ProgressState.class.isAssignableFrom(stateClass)) {
      return 45;
    }
    if (HistoryState.class.isAssignableFrom(stateClass)) {
      return 30;
    }
    // UiStateMenu returns 65, the start of its 13-event block that ends at 77.
    if (UiStateMenu.class.isAssignableFrom(stateClass)) {
      return 65;
    }
    // No event index is negative, so -1 cannot be mistaken for a block start.
    return -1;
  }

  /**
   * Adds the caller to each queue whose caller interface it implements. The tests are independent
   * ifs, not else-if, so a caller implementing both TransformSettingsRotationCaller and
   * TransformSettingsRotationDeferredCaller is enqueued in immediateQueues[54] and
   * deferredQueues[54]. A caller implementing interfaces of several states joins queues in each
   * block. A caller implementing none is enqueued nowhere, and a null caller fails every
   * instanceof test. Each plain Caller test targets immediateQueues and each DeferredCaller test
   * targets deferredQueues, always at the constructor's index for that event.
   */
  protected void routeToQueues(EventCaller modelEventCaller) {
    // AssetConfig interfaces go to slots 0 and 1, matching the names registered for those indices.
    // If a queue index here disagreed with the constructor, the caller would receive another
    // event's listener calls.
    if (modelEventCaller instanceof AssetConfigConfigDirtyCaller) {
      this.immediateQueues[0].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof AssetConfigConfigDirtyDeferredCaller) {
      this.deferredQueues[0].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof AssetConfigStateRevertedCaller) {
      this.immediateQueues[1].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof AssetConfigStateRevertedDeferredCaller) {
      this.deferredQueues[1].enqueue(modelEventCaller);
    }
    // ColorPipetteState interfaces go to slots 2 to 5. The immediate test of each pair comes
    // first, but both ifs always run, so the order only decides which queue receives the caller
    // first.
    if (modelEventCaller instanceof ColorPipetteStateStateRevertedCaller) {
      this.immediateQueues[2].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ColorPipetteStateStateRevertedDeferredCaller) {
      this.deferredQueues[2].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ColorPipetteStatePositionCaller) {
      this.immediateQueues[3].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ColorPipetteStatePositionDeferredCaller) {
      this.deferredQueues[3].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ColorPipetteStateColorCaller) {
      this.immediateQueues[4].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ColorPipetteStateColorDeferredCaller) {
      this.deferredQueues[4].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ColorPipetteStateSmoothColorCaller) {
      this.immediateQueues[5].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ColorPipetteStateSmoothColorDeferredCaller) {
      this.deferredQueues[5].enqueue(modelEventCaller);
    }
    // EditorLoadSettings interfaces go to slots 6 to 10, five events and ten tests.
    if (modelEventCaller instanceof EditorLoadSettingsStateRevertedCaller) {
      this.immediateQueues[6].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorLoadSettingsStateRevertedDeferredCaller) {
      this.deferredQueues[6].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorLoadSettingsSourceImageCaller) {
      this.immediateQueues[7].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorLoadSettingsSourceImageDeferredCaller) {
      this.deferredQueues[7].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorLoadSettingsSourceImageInfoCaller) {
      this.immediateQueues[8].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorLoadSettingsSourceImageInfoDeferredCaller) {
      this.deferredQueues[8].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorLoadSettingsPreviewImageReadyCaller) {
      this.immediateQueues[9].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorLoadSettingsPreviewImageReadyDeferredCaller) {
      this.deferredQueues[9].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorLoadSettingsImageIsBrokenCaller) {
      this.immediateQueues[10].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorLoadSettingsImageIsBrokenDeferredCaller) {
      this.deferredQueues[10].enqueue(modelEventCaller);
    }
    // EditorSaveSettings interfaces go to slots 11 to 14. A caller implementing only
    // EditorSaveSettingsJpegQualityCaller joins immediateQueues[12] alone.
    if (modelEventCaller instanceof EditorSaveSettingsOutputPathCaller) {
      this.immediateQueues[11].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorSaveSettingsOutputPathDeferredCaller) {
      this.deferredQueues[11].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorSaveSettingsJpegQualityCaller) {
      this.immediateQueues[12].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorSaveSettingsJpegQualityDeferredCaller) {
      this.deferredQueues[12].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorSaveSettingsChangeSizeCaller) {
      this.immediateQueues[13].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorSaveSettingsChangeSizeDeferredCaller) {
      this.deferredQueues[13].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorSaveSettingsStateRevertedCaller) {
      this.immediateQueues[14].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorSaveSettingsStateRevertedDeferredCaller) {
      this.deferredQueues[14].enqueue(modelEventCaller);
    }
    // The 15 EditorShowState events take 30 tests, slots 15 to 29. A caller implementing only
    // EditorShowStatePreviewDirtyDeferredCaller joins deferredQueues[25] alone, so
    // triggerEvent(25) reaches it only through the scheduled run.
    if (modelEventCaller instanceof EditorShowStateChangeSizeCaller) {
      this.immediateQueues[15].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateChangeSizeDeferredCaller) {
      this.deferredQueues[15].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateImageRectCaller) {
      this.immediateQueues[16].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateImageRectDeferredCaller) {
      this.deferredQueues[16].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateEditModeCaller) {
      this.immediateQueues[17].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateEditModeDeferredCaller) {
      this.deferredQueues[17].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateIsReadyCaller) {
      this.immediateQueues[18].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateIsReadyDeferredCaller) {
      this.deferredQueues[18].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateCanvasModeCaller) {
      this.immediateQueues[19].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateCanvasModeDeferredCaller) {
      this.deferredQueues[19].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateStageOverlapCaller) {
      this.immediateQueues[20].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateStageOverlapDeferredCaller) {
      this.deferredQueues[20].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStatePreviewIsReadyCaller) {
      this.immediateQueues[21].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStatePreviewIsReadyDeferredCaller) {
      this.deferredQueues[21].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateTransformationCaller) {
      this.immediateQueues[22].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateTransformationDeferredCaller) {
      this.deferredQueues[22].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateUiOverlayInvalidCaller) {
      this.immediateQueues[23].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateUiOverlayInvalidDeferredCaller) {
      this.deferredQueues[23].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateLayerDoubleTappedCaller) {
      this.immediateQueues[24].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateLayerDoubleTappedDeferredCaller) {
      this.deferredQueues[24].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStatePreviewDirtyCaller) {
      this.immediateQueues[25].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStatePreviewDirtyDeferredCaller) {
      this.deferredQueues[25].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStatePreviewRenderedCaller) {
      this.immediateQueues[26].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStatePreviewRenderedDeferredCaller) {
      this.deferredQueues[26].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateLayerTouchStartCaller) {
      this.immediateQueues[27].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateLayerTouchStartDeferredCaller) {
      this.deferredQueues[27].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateLayerTouchEndCaller) {
      this.immediateQueues[28].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateLayerTouchEndDeferredCaller) {
      this.deferredQueues[28].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateStateRevertedCaller) {
      this.immediateQueues[29].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof EditorShowStateStateRevertedDeferredCaller) {
      this.deferredQueues[29].enqueue(modelEventCaller);
    }
    // HistoryState interfaces go to slots 30 to 35. A caller implementing both
    // HistoryStateUndoCaller and HistoryStateRedoCaller is bound twice, once per queue, with the
    // same StateHandler and flag array, since every queue in one instance holds those same two.
    if (modelEventCaller instanceof HistoryStateUndoCaller) {
      this.immediateQueues[30].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof HistoryStateUndoDeferredCaller) {
      this.deferredQueues[30].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof HistoryStateRedoCaller) {
      this.immediateQueues[31].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof HistoryStateRedoDeferredCaller) {
      this.deferredQueues[31].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof HistoryStateHistoryLevelListCreatedCaller) {
      this.immediateQueues[32].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof HistoryStateHistoryLevelListCreatedDeferredCaller) {
      this.deferredQueues[32].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof HistoryStateCurrentStateUpdatedCaller) {
      this.immediateQueues[33].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof HistoryStateCurrentStateUpdatedDeferredCaller) {
      this.deferredQueues[33].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof HistoryStateHistoryCreatedCaller) {
      this.immediateQueues[34].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof HistoryStateHistoryCreatedDeferredCaller) {
      this.deferredQueues[34].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof HistoryStateStateRevertedCaller) {
      this.immediateQueues[35].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof HistoryStateStateRevertedDeferredCaller) {
      this.deferredQueues[35].enqueue(modelEventCaller);
    }
    // LayerListSettings interfaces go to slots 36 to 44. Each matched queue holds its own
    // reference to the same caller, so one caller instance can be held by up to 18 queues for this
    // state alone.
    if (modelEventCaller instanceof LayerListSettingsStateRevertedCaller) {
      this.immediateQueues[36].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsStateRevertedDeferredCaller) {
      this.deferredQueues[36].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsAddLayerCaller) {
      this.immediateQueues[37].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsAddLayerDeferredCaller) {
      this.deferredQueues[37].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsLayerListCaller) {
      this.immediateQueues[38].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsLayerListDeferredCaller) {
      this.deferredQueues[38].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsRemoveLayerCaller) {
      this.immediateQueues[39].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsRemoveLayerDeferredCaller) {
      this.deferredQueues[39].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsActiveLayerCaller) {
      this.immediateQueues[40].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsActiveLayerDeferredCaller) {
      this.deferredQueues[40].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsSelectedLayerCaller) {
      this.immediateQueues[41].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsSelectedLayerDeferredCaller) {
      this.deferredQueues[41].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsBackgroundColorCaller) {
      this.immediateQueues[42].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsBackgroundColorDeferredCaller) {
      this.deferredQueues[42].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsBringToFrontCaller) {
      this.immediateQueues[43].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsBringToFrontDeferredCaller) {
      this.deferredQueues[43].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsPreviewDirtyCaller) {
      this.immediateQueues[44].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof LayerListSettingsPreviewDirtyDeferredCaller) {
      this.deferredQueues[44].enqueue(modelEventCaller);
    }
    // ProgressState interfaces go to slots 45 to 50. The preview and export events take 45 to 49,
    // and STATE_REVERTED comes last at 50.
    if (modelEventCaller instanceof ProgressStatePreviewBusyCaller) {
      this.immediateQueues[45].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ProgressStatePreviewBusyDeferredCaller) {
      this.deferredQueues[45].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ProgressStatePreviewIdleCaller) {
      this.immediateQueues[46].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ProgressStatePreviewIdleDeferredCaller) {
      this.deferredQueues[46].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ProgressStateExportStartCaller) {
      this.immediateQueues[47].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ProgressStateExportStartDeferredCaller) {
      this.deferredQueues[47].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ProgressStateExportFinishCaller) {
      this.immediateQueues[48].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ProgressStateExportFinishDeferredCaller) {
      this.deferredQueues[48].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ProgressStateExportProgressCaller) {
      this.immediateQueues[49].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ProgressStateExportProgressDeferredCaller) {
      this.deferredQueues[49].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ProgressStateStateRevertedCaller) {
      this.immediateQueues[50].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof ProgressStateStateRevertedDeferredCaller) {
      this.deferredQueues[50].enqueue(modelEventCaller);
    }
    // TransformSettings interfaces go to slots 51 to 58. CROP_RECT at 53 and CROP_RECT_TRANSLATE
    // at 58 are separate interfaces and queues, so a caller needing both must implement both.
    if (modelEventCaller instanceof TransformSettingsStateRevertedCaller) {
      this.immediateQueues[51].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsStateRevertedDeferredCaller) {
      this.deferredQueues[51].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsAspectCaller) {
      this.immediateQueues[52].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsAspectDeferredCaller) {
      this.deferredQueues[52].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsCropRectCaller) {
      this.immediateQueues[53].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsCropRectDeferredCaller) {
      this.deferredQueues[53].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsRotationCaller) {
      this.immediateQueues[54].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsRotationDeferredCaller) {
      this.deferredQueues[54].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsOrientationCaller) {
      this.immediateQueues[55].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsOrientationDeferredCaller) {
      this.deferredQueues[55].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsOrientationOffsetCaller) {
      this.immediateQueues[56].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsOrientationOffsetDeferredCaller) {
      this.deferredQueues[56].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsHorizontalFlipCaller) {
      this.immediateQueues[57].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsHorizontalFlipDeferredCaller) {
      this.deferredQueues[57].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsCropRectTranslateCaller) {
      this.immediateQueues[58].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof TransformSettingsCropRectTranslateDeferredCaller) {
      this.deferredQueues[58].enqueue(modelEventCaller);
    }
    // UiConfigAspect, UiConfigTheme and UiState each own two slots: 59 to 60, 61 to 62 and 63 to
    // 64.
    if (modelEventCaller instanceof UiConfigAspectConfigDirtyCaller) {
      this.immediateQueues[59].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiConfigAspectConfigDirtyDeferredCaller) {
      this.deferredQueues[59].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiConfigAspectStateRevertedCaller) {
      this.immediateQueues[60].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiConfigAspectStateRevertedDeferredCaller) {
      this.deferredQueues[60].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiConfigThemeConfigDirtyCaller) {
      this.immediateQueues[61].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiConfigThemeConfigDirtyDeferredCaller) {
      this.deferredQueues[61].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiConfigThemeStateRevertedCaller) {
      this.immediateQueues[62].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiConfigThemeStateRevertedDeferredCaller) {
      this.deferredQueues[62].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateToolModeCaller) {
      this.immediateQueues[63].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateToolModeDeferredCaller) {
      this.deferredQueues[63].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateStateRevertedCaller) {
      this.immediateQueues[64].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateStateRevertedDeferredCaller) {
      this.deferredQueues[64].enqueue(modelEventCaller);
    }
    // UiStateMenu interfaces go to slots 65 to 77, the last block, in the same order as the
    // constructor registers them.
    if (modelEventCaller instanceof UiStateMenuAcceptAndLeaveCaller) {
      this.immediateQueues[65].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuAcceptAndLeaveDeferredCaller) {
      this.deferredQueues[65].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuCancelAndLeaveCaller) {
      this.immediateQueues[66].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuCancelAndLeaveDeferredCaller) {
      this.deferredQueues[66].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuToolStackChangedCaller) {
      this.immediateQueues[67].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuToolStackChangedDeferredCaller) {
      this.deferredQueues[67].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuEnterGroundCaller) {
      this.immediateQueues[68].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuEnterGroundDeferredCaller) {
      this.deferredQueues[68].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuEnterToolCaller) {
      this.immediateQueues[69].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuEnterToolDeferredCaller) {
      this.deferredQueues[69].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuLeaveToolCaller) {
      this.immediateQueues[70].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuLeaveToolDeferredCaller) {
      this.deferredQueues[70].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuLeaveAndRevertToolCaller) {
      this.immediateQueues[71].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuLeaveAndRevertToolDeferredCaller) {
      this.deferredQueues[71].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuAcceptClickedCaller) {
      this.immediateQueues[72].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuAcceptClickedDeferredCaller) {
      this.deferredQueues[72].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuCancelClickedCaller) {
      this.immediateQueues[73].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuCancelClickedDeferredCaller) {
      this.deferredQueues[73].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuCloseClickedCaller) {
      this.immediateQueues[74].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuCloseClickedDeferredCaller) {
      this.deferredQueues[74].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuSaveClickedCaller) {
      this.immediateQueues[75].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuSaveClickedDeferredCaller) {
      this.deferredQueues[75].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuRefreshPanelCaller) {
      this.immediateQueues[76].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuRefreshPanelDeferredCaller) {
      this.deferredQueues[76].enqueue(modelEventCaller);
    }
    if (modelEventCaller instanceof UiStateMenuStateRevertedCaller) {
      this.immediateQueues[77].enqueue(modelEventCaller);
    }
    // This is the final pair at index 77, the highest slot the 78-element arrays can hold.
    if (modelEventCaller instanceof UiStateMenuStateRevertedDeferredCaller) {
      this.deferredQueues[77].enqueue(modelEventCaller);
    }
  }

  /**
   * Constructs UiStateRegistration and TransformStateRegistration with the registry. The objects
   * are not kept, so constructing them is all this method does.
   */
  @Override
  public void registerStates(StateRegistry stateRegistry) {
    new UiStateRegistration(stateRegistry);
    new TransformStateRegistration(stateRegistry);
  }

  /**
   * Holds every caller routed to one event and hands each to the listener when flushed. Only
   * enqueue adds callers, and nothing in this class removes them. The queue's own lock makes
   * enqueue and flush exclusive, so a caller added from another thread during a flush waits until
   * the pass ends.
   */
  protected static class EventQueue {
    /**
     * Holds the callers routed to this event, in the order enqueue added them.
     */
    protected ItemList<EventCaller> pending;
    protected String eventName;
    /**
     * Holds the static CALLBACK of the matching caller interface. flush hands it each pending
     * caller in turn.
     */
    protected EventCallback listener;
    protected StateHandler stateHandler;
    /**
     * Refers to the array owned by the enclosing PESDKEvents, not a copy, so flags set by
     * triggerEvent are visible through it at once.
     */
    protected boolean[] dirtyFlags;
    /**
     * Each queue has its own lock, so flushing one event never blocks enqueueing into another
     * event's queue.
     */
    protected final Lock lock = new ReentrantLock();

    public EventQueue(StateHandler stateHandler, boolean[] dirtyFlags, String eventName, EventCallback listener) {
      this.stateHandler = stateHandler;
      this.listener = listener;
      this.eventName = eventName;
      this.dirtyFlags = dirtyFlags;

      // The trailing braces create an anonymous subclass of ItemList. The list starts empty, so a
      // flush before any routing invokes nothing.
      this.pending = new ItemList<EventCaller>() {};
    }

    public void enqueue(EventCaller event) {
      // Binds the caller to this queue's StateHandler and flag array before adding it, outside the
      // lock. All queues of one PESDKEvents share both, so repeated binds of the same caller pass
      // identical arguments.
      event.bind(stateHandler, dirtyFlags);
      lock.lock();
      this.pending.addItem(event);
      lock.unlock();
    }

    /**
     * Invokes the listener once per pending caller, synchronously and while holding the lock. The
     * listener receives the caller rather than the subscribers, so any delivery to individual
     * subscribers happens inside the listener and the caller.
     */
    public void flush() {
      lock.lock();
      for (EventCaller event : this.pending) {
        this.listener.invoke(event);
      }
      lock.unlock();
    }
  }

  // Coalesces repeated flushes into a single scheduled run.
  protected final static class DeferredEventQueue extends EventQueue {
    /**
     * Stays true from a flush until the scheduled task starts. It is volatile so the reset in
     * flushTask is seen by later flush calls on any thread.
     */
    protected volatile boolean scheduled = false;

    public DeferredEventQueue(StateHandler stateHandler, boolean[] dirtyFlags, String eventName, EventCallback listener) {
      super(stateHandler, dirtyFlags, eventName, listener);
    }

    @Override
    public synchronized void flush() {
      // synchronized makes the test and set of scheduled atomic against other flush calls;
      // flushTask does not take this monitor.
      if (this.scheduled) { return; }
      this.scheduled = true;
      TaskScheduler.schedule(flushTask);
    }

    /**
     * Clears scheduled before iterating, so a flush that arrives while the listener runs schedules
     * one more run instead of being dropped. Events triggered during a pass are therefore
     * delivered by that later run.
     */
    TaskScheduler.Task flushTask = new TaskScheduler.Task() {
      @Override
      public void run() {
        scheduled = false;
        // Takes the base class's queue lock, so this scheduled pass and any enqueue into this
        // queue exclude each other, just as in the immediate flush.
        lock.lock();
        for (EventCaller event : pending) {
          listener.invoke(event);
        }
        lock.unlock();
      }
    };
  }
}
