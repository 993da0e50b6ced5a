/*
 * Routes editor state-change notifications to listener objects through 82 numbered event slots,
 * each named "<State>_<EVENT>". The StateHandler constructor fills, for every slot, a
 * name-to-index entry, an immediate group and a deferred group, and all of them share one
 * dirty-flag array. handleEvent resolves an incoming object's class, through FrameHandlerRegistry
 * and a cache, to one EventHandler instance per handler class. That instance joins every group
 * whose listener interface it implements, and the object becomes one of its targets;
 * dispatchRevert takes the target away again. markDirty(index) sets that slot's flag, runs the
 * immediate group's listeners on the calling thread and schedules one coalesced run of the
 * deferred group through ThreadUtils.post. getStateIndex maps a state class to the first slot of
 * its block, and initialize creates the frame and UI initializers.
 */
package ly.img.android.pesdk.ui.frame;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.HandlerRegistry;
import ly.img.android.events.AssetConfigConfigDirtyListener;
import ly.img.android.events.AssetConfigConfigDirtyDeferredListener;
import ly.img.android.events.AssetConfigStateRevertedListener;
import ly.img.android.events.AssetConfigStateRevertedDeferredListener;
import ly.img.android.events.ColorPipetteStateStateRevertedListener;
import ly.img.android.events.ColorPipetteStateStateRevertedDeferredListener;
import ly.img.android.events.ColorPipetteStatePositionListener;
import ly.img.android.events.ColorPipetteStatePositionDeferredListener;
import ly.img.android.events.ColorPipetteStateColorListener;
import ly.img.android.events.ColorPipetteStateColorDeferredListener;
import ly.img.android.events.ColorPipetteStateSmoothColorListener;
import ly.img.android.events.ColorPipetteStateSmoothColorDeferredListener;
import ly.img.android.events.EditorLoadSettingsStateRevertedListener;
import ly.img.android.events.EditorLoadSettingsStateRevertedDeferredListener;
import ly.img.android.events.EditorLoadSettingsSourceImageListener;
import ly.img.android.events.EditorLoadSettingsSourceImageDeferredListener;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoListener;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoDeferredListener;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyListener;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyDeferredListener;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenListener;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenDeferredListener;
import ly.img.android.events.EditorSaveSettingsOutputPathListener;
import ly.img.android.events.EditorSaveSettingsOutputPathDeferredListener;
import ly.img.android.events.EditorSaveSettingsJpegQualityListener;
import ly.img.android.events.EditorSaveSettingsJpegQualityDeferredListener;
import ly.img.android.events.EditorSaveSettingsChangeSizeListener;
import ly.img.android.events.EditorSaveSettingsChangeSizeDeferredListener;
import ly.img.android.events.EditorSaveSettingsStateRevertedListener;
import ly.img.android.events.EditorSaveSettingsStateRevertedDeferredListener;
import ly.img.android.events.EditorShowStateChangeSizeListener;
import ly.img.android.events.EditorShowStateChangeSizeDeferredListener;
import ly.img.android.events.EditorShowStateImageRectListener;
import ly.img.android.events.EditorShowStateImageRectDeferredListener;
import ly.img.android.events.EditorShowStateEditModeListener;
import ly.img.android.events.EditorShowStateEditModeDeferredListener;
import ly.img.android.events.EditorShowStateIsReadyListener;
import ly.img.android.events.EditorShowStateIsReadyDeferredListener;
import ly.img.android.events.EditorShowStateCanvasModeListener;
import ly.img.android.events.EditorShowStateCanvasModeDeferredListener;
import ly.img.android.events.EditorShowStateStageOverlapListener;
import ly.img.android.events.EditorShowStateStageOverlapDeferredListener;
import ly.img.android.events.EditorShowStatePreviewIsReadyListener;
import ly.img.android.events.EditorShowStatePreviewIsReadyDeferredListener;
import ly.img.android.events.EditorShowStateTransformationListener;
import ly.img.android.events.EditorShowStateTransformationDeferredListener;
import ly.img.android.events.EditorShowStateUiOverlayInvalidListener;
import ly.img.android.events.EditorShowStateUiOverlayInvalidDeferredListener;
import ly.img.android.events.EditorShowStateLayerDoubleTappedListener;
import ly.img.android.events.EditorShowStateLayerDoubleTappedDeferredListener;
import ly.img.android.events.EditorShowStatePreviewDirtyListener;
import ly.img.android.events.EditorShowStatePreviewDirtyDeferredListener;
import ly.img.android.events.EditorShowStatePreviewRenderedListener;
import ly.img.android.events.EditorShowStatePreviewRenderedDeferredListener;
import ly.img.android.events.EditorShowStateLayerTouchStartListener;
import ly.img.android.events.EditorShowStateLayerTouchStartDeferredListener;
import ly.img.android.events.EditorShowStateLayerTouchEndListener;
import ly.img.android.events.EditorShowStateLayerTouchEndDeferredListener;
import ly.img.android.events.EditorShowStateStateRevertedListener;
import ly.img.android.events.EditorShowStateStateRevertedDeferredListener;
import ly.img.android.events.FrameSettingsStateRevertedListener;
import ly.img.android.events.FrameSettingsStateRevertedDeferredListener;
import ly.img.android.events.FrameSettingsFrameConfigListener;
import ly.img.android.events.FrameSettingsFrameConfigDeferredListener;
import ly.img.android.events.FrameSettingsFrameScaleListener;
import ly.img.android.events.FrameSettingsFrameScaleDeferredListener;
import ly.img.android.events.FrameSettingsFrameOpacityListener;
import ly.img.android.events.FrameSettingsFrameOpacityDeferredListener;
import ly.img.android.events.HistoryStateUndoListener;
import ly.img.android.events.HistoryStateUndoDeferredListener;
import ly.img.android.events.HistoryStateRedoListener;
import ly.img.android.events.HistoryStateRedoDeferredListener;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedListener;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedDeferredListener;
import ly.img.android.events.HistoryStateCurrentStateUpdatedListener;
import ly.img.android.events.HistoryStateCurrentStateUpdatedDeferredListener;
import ly.img.android.events.HistoryStateHistoryCreatedListener;
import ly.img.android.events.HistoryStateHistoryCreatedDeferredListener;
import ly.img.android.events.HistoryStateStateRevertedListener;
import ly.img.android.events.HistoryStateStateRevertedDeferredListener;
import ly.img.android.events.LayerListSettingsStateRevertedListener;
import ly.img.android.events.LayerListSettingsStateRevertedDeferredListener;
import ly.img.android.events.LayerListSettingsAddLayerListener;
import ly.img.android.events.LayerListSettingsAddLayerDeferredListener;
import ly.img.android.events.LayerListSettingsLayerListListener;
import ly.img.android.events.LayerListSettingsLayerListDeferredListener;
import ly.img.android.events.LayerListSettingsRemoveLayerListener;
import ly.img.android.events.LayerListSettingsRemoveLayerDeferredListener;
import ly.img.android.events.LayerListSettingsActiveLayerListener;
import ly.img.android.events.LayerListSettingsActiveLayerDeferredListener;
import ly.img.android.events.LayerListSettingsSelectedLayerListener;
import ly.img.android.events.LayerListSettingsSelectedLayerDeferredListener;
import ly.img.android.events.LayerListSettingsBackgroundColorListener;
import ly.img.android.events.LayerListSettingsBackgroundColorDeferredListener;
import ly.img.android.events.LayerListSettingsBringToFrontListener;
import ly.img.android.events.LayerListSettingsBringToFrontDeferredListener;
import ly.img.android.events.LayerListSettingsPreviewDirtyListener;
import ly.img.android.events.LayerListSettingsPreviewDirtyDeferredListener;
import ly.img.android.events.ProgressStatePreviewBusyListener;
import ly.img.android.events.ProgressStatePreviewBusyDeferredListener;
import ly.img.android.events.ProgressStatePreviewIdleListener;
import ly.img.android.events.ProgressStatePreviewIdleDeferredListener;
import ly.img.android.events.ProgressStateExportStartListener;
import ly.img.android.events.ProgressStateExportStartDeferredListener;
import ly.img.android.events.ProgressStateExportFinishListener;
import ly.img.android.events.ProgressStateExportFinishDeferredListener;
import ly.img.android.events.ProgressStateExportProgressListener;
import ly.img.android.events.ProgressStateExportProgressDeferredListener;
import ly.img.android.events.ProgressStateStateRevertedListener;
import ly.img.android.events.ProgressStateStateRevertedDeferredListener;
import ly.img.android.events.TransformSettingsStateRevertedListener;
import ly.img.android.events.TransformSettingsStateRevertedDeferredListener;
import ly.img.android.events.TransformSettingsAspectListener;
import ly.img.android.events.TransformSettingsAspectDeferredListener;
import ly.img.android.events.TransformSettingsCropRectListener;
import ly.img.android.events.TransformSettingsCropRectDeferredListener;
import ly.img.android.events.TransformSettingsRotationListener;
import ly.img.android.events.TransformSettingsRotationDeferredListener;
import ly.img.android.events.TransformSettingsOrientationListener;
import ly.img.android.events.TransformSettingsOrientationDeferredListener;
import ly.img.android.events.TransformSettingsOrientationOffsetListener;
import ly.img.android.events.TransformSettingsOrientationOffsetDeferredListener;
import ly.img.android.events.TransformSettingsHorizontalFlipListener;
import ly.img.android.events.TransformSettingsHorizontalFlipDeferredListener;
import ly.img.android.events.TransformSettingsCropRectTranslateListener;
import ly.img.android.events.TransformSettingsCropRectTranslateDeferredListener;
import ly.img.android.events.UiConfigFrameConfigDirtyListener;
import ly.img.android.events.UiConfigFrameConfigDirtyDeferredListener;
import ly.img.android.events.UiConfigFrameStateRevertedListener;
import ly.img.android.events.UiConfigFrameStateRevertedDeferredListener;
import ly.img.android.events.UiConfigThemeConfigDirtyListener;
import ly.img.android.events.UiConfigThemeConfigDirtyDeferredListener;
import ly.img.android.events.UiConfigThemeStateRevertedListener;
import ly.img.android.events.UiConfigThemeStateRevertedDeferredListener;
import ly.img.android.events.UiStateToolModeListener;
import ly.img.android.events.UiStateToolModeDeferredListener;
import ly.img.android.events.UiStateStateRevertedListener;
import ly.img.android.events.UiStateStateRevertedDeferredListener;
import ly.img.android.events.UiStateMenuAcceptAndLeaveListener;
import ly.img.android.events.UiStateMenuAcceptAndLeaveDeferredListener;
import ly.img.android.events.UiStateMenuCancelAndLeaveListener;
import ly.img.android.events.UiStateMenuCancelAndLeaveDeferredListener;
import ly.img.android.events.UiStateMenuToolStackChangedListener;
import ly.img.android.events.UiStateMenuToolStackChangedDeferredListener;
import ly.img.android.events.UiStateMenuEnterGroundListener;
import ly.img.android.events.UiStateMenuEnterGroundDeferredListener;
import ly.img.android.events.UiStateMenuEnterToolListener;
import ly.img.android.events.UiStateMenuEnterToolDeferredListener;
import ly.img.android.events.UiStateMenuLeaveToolListener;
import ly.img.android.events.UiStateMenuLeaveToolDeferredListener;
import ly.img.android.events.UiStateMenuLeaveAndRevertToolListener;
import ly.img.android.events.UiStateMenuLeaveAndRevertToolDeferredListener;
import ly.img.android.events.UiStateMenuAcceptClickedListener;
import ly.img.android.events.UiStateMenuAcceptClickedDeferredListener;
import ly.img.android.events.UiStateMenuCancelClickedListener;
import ly.img.android.events.UiStateMenuCancelClickedDeferredListener;
import ly.img.android.events.UiStateMenuCloseClickedListener;
import ly.img.android.events.UiStateMenuCloseClickedDeferredListener;
import ly.img.android.events.UiStateMenuSaveClickedListener;
import ly.img.android.events.UiStateMenuSaveClickedDeferredListener;
import ly.img.android.events.UiStateMenuRefreshPanelListener;
import ly.img.android.events.UiStateMenuRefreshPanelDeferredListener;
import ly.img.android.events.UiStateMenuStateRevertedListener;
import ly.img.android.events.UiStateMenuStateRevertedDeferredListener;
import ly.img.android.pesdk.backend.model.EventCaller;
import ly.img.android.pesdk.backend.model.EventHandler;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventDispatcher;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.UiInitializer;
import ly.img.android.pesdk.ui.frame.events.FrameHandlerRegistry;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TypedCollection;

/**
 * Dispatch uses arrays, not maps: an event index chosen in the constructor selects the same slot
 * in dirtyFlags, immediateHandlers and deferredHandlers, so markDirty costs two array reads and
 * two flushes. indexByName is needed only to turn a name into that index. The no-argument
 * constructor leaves all three arrays null. markDirty then throws NullPointerException, and so
 * does registerHandler as soon as a handler implements any listener interface. Both therefore need
 * the StateHandler constructor to have run.
 */
public class PESDKEvents implements EventDispatcher {


	/**
	 * Used by Reflection to start the Constructor
	 */
	@Keep
	public PESDKEvents(){}

	/**
	 * androidx Keep stops code shrinking from removing or renaming this constructor, which matters
	 * for any caller that finds it by reflection rather than by a direct call. Every group built
	 * below receives this same StateHandler, and each handler later receives it through setup.
	 */
	@Keep
	public PESDKEvents(StateHandler stateHandler) {
		// 82 is the number of event names registered below, indices 0 through 81. The three arrays
		// must keep that length. An added event needs a new index, a map entry, both groups and a
		// pair of checks in registerHandler, all using the same number.
		dirtyFlags = new boolean[82];
		// Slot i holds the group whose listeners run synchronously, on the caller's thread, inside
		// markDirty(i).
		immediateHandlers = new EventHandlerGroup[82];
		// Slot i holds a DeferredEventHandler, which only posts a task when flushed. Both arrays
		// are typed as EventHandlerGroup, so markDirty treats the two kinds alike and the flush
		// override alone decides the timing.
		deferredHandlers = new EventHandlerGroup[82];


		// Every entry follows the same pattern: map the name to its index, then build an immediate
		// group with the plain listener's CALLER and a deferred group with the Deferred listener's
		// CALLER, both at that index and both sharing dirtyFlags. indexByName is already a HashMap
		// here even though it is declared further down, because field initializers run before the
		// constructor body.
		indexByName.put("AssetConfig_CONFIG_DIRTY", 0);

		// The CALLER passed in becomes the group's model, and EventHandlerGroup.flush hands each
		// registered handler to model.call. This constant is therefore what acts on every handler
		// when slot 0 is flushed. The string is stored in the group as its key and matches the
		// indexByName entry above.
		immediateHandlers[0] = new EventHandlerGroup(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.CALLER);
		// The deferred group takes the Deferred listener's CALLER, which its posted task applies
		// to each handler it holds. A handler lands here only if it implements the Deferred
		// interface, as registerHandler checks.
		deferredHandlers[0] = new DeferredEventHandler(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredListener.CALLER);


		// Index 1 closes the AssetConfig block. getStateIndex returns 0 for AssetConfig, the
		// lowest index of the block, not this STATE_REVERTED entry.
		indexByName.put("AssetConfig_STATE_REVERTED", 1);

		immediateHandlers[1] = new EventHandlerGroup(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.CALLER);
		deferredHandlers[1] = new DeferredEventHandler(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredListener.CALLER);


		// Indices 2 to 5 belong to ColorPipetteState, and getStateIndex answers 2 for it. In this
		// block the revert event is listed first, so the block start is also its STATE_REVERTED
		// slot.
		indexByName.put("ColorPipetteState_STATE_REVERTED", 2);

		immediateHandlers[2] = new EventHandlerGroup(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedListener.CALLER);
		deferredHandlers[2] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredListener.CALLER);


		// POSITION, COLOR and SMOOTH_COLOR take 3, 4 and 5, so the order of these puts fixes the
		// numbers that registerHandler and every markDirty caller must use for them.
		indexByName.put("ColorPipetteState_POSITION", 3);

		immediateHandlers[3] = new EventHandlerGroup(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionListener.CALLER);
		deferredHandlers[3] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredListener.CALLER);


		indexByName.put("ColorPipetteState_COLOR", 4);

		immediateHandlers[4] = new EventHandlerGroup(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorListener.CALLER);
		deferredHandlers[4] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredListener.CALLER);


		indexByName.put("ColorPipetteState_SMOOTH_COLOR", 5);

		immediateHandlers[5] = new EventHandlerGroup(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorListener.CALLER);
		deferredHandlers[5] = new DeferredEventHandler(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredListener.CALLER);


		// EditorLoadSettings owns 6 to 10. Its STATE_REVERTED comes first, so the 6 that
		// getStateIndex returns is that entry.
		indexByName.put("EditorLoadSettings_STATE_REVERTED", 6);

		immediateHandlers[6] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedListener.CALLER);
		deferredHandlers[6] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredListener.CALLER);


		indexByName.put("EditorLoadSettings_SOURCE_IMAGE", 7);

		immediateHandlers[7] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageListener.CALLER);
		deferredHandlers[7] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredListener.CALLER);


		indexByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);

		immediateHandlers[8] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoListener.CALLER);
		deferredHandlers[8] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredListener.CALLER);


		indexByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);

		immediateHandlers[9] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyListener.CALLER);
		deferredHandlers[9] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredListener.CALLER);


		indexByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);

		immediateHandlers[10] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenListener.CALLER);
		deferredHandlers[10] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredListener.CALLER);


		// EditorSaveSettings covers 11 to 14 and lists STATE_REVERTED last, at 14. getStateIndex
		// still reports 11, the OUTPUT_PATH slot, because it returns the start of the block and
		// not the revert event.
		indexByName.put("EditorSaveSettings_OUTPUT_PATH", 11);

		immediateHandlers[11] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathListener.CALLER);
		deferredHandlers[11] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredListener.CALLER);


		indexByName.put("EditorSaveSettings_JPEG_QUALITY", 12);

		immediateHandlers[12] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityListener.CALLER);
		deferredHandlers[12] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredListener.CALLER);


		indexByName.put("EditorSaveSettings_CHANGE_SIZE", 13);

		immediateHandlers[13] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeListener.CALLER);
		deferredHandlers[13] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredListener.CALLER);


		indexByName.put("EditorSaveSettings_STATE_REVERTED", 14);

		immediateHandlers[14] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedListener.CALLER);
		deferredHandlers[14] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredListener.CALLER);


		// EditorShowState has the widest block, 15 to 29, fifteen events. getStateIndex returns
		// 15, this CHANGE_SIZE slot, while its STATE_REVERTED sits at 29. The state prefix keeps
		// this name apart from EditorSaveSettings_CHANGE_SIZE at 13; with equal keys, the later
		// put would overwrite the earlier index.
		indexByName.put("EditorShowState_CHANGE_SIZE", 15);

		immediateHandlers[15] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeListener.CALLER);
		deferredHandlers[15] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredListener.CALLER);


		indexByName.put("EditorShowState_IMAGE_RECT", 16);

		immediateHandlers[16] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectListener.CALLER);
		deferredHandlers[16] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredListener.CALLER);


		indexByName.put("EditorShowState_EDIT_MODE", 17);

		immediateHandlers[17] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeListener.CALLER);
		deferredHandlers[17] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredListener.CALLER);


		indexByName.put("EditorShowState_IS_READY", 18);

		immediateHandlers[18] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyListener.CALLER);
		deferredHandlers[18] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredListener.CALLER);


		indexByName.put("EditorShowState_CANVAS_MODE", 19);

		immediateHandlers[19] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeListener.CALLER);
		deferredHandlers[19] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredListener.CALLER);


		indexByName.put("EditorShowState_STAGE_OVERLAP", 20);

		immediateHandlers[20] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapListener.CALLER);
		deferredHandlers[20] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredListener.CALLER);


		indexByName.put("EditorShowState_PREVIEW_IS_READY", 21);

		immediateHandlers[21] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyListener.CALLER);
		deferredHandlers[21] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredListener.CALLER);


		indexByName.put("EditorShowState_TRANSFORMATION", 22);

		immediateHandlers[22] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationListener.CALLER);
		deferredHandlers[22] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredListener.CALLER);


		indexByName.put("EditorShowState_UI_OVERLAY_INVALID", 23);

		immediateHandlers[23] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidListener.CALLER);
		deferredHandlers[23] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredListener.CALLER);


		indexByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);

		immediateHandlers[24] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedListener.CALLER);
		deferredHandlers[24] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredListener.CALLER);


		// EditorShowState_PREVIEW_DIRTY here and LayerListSettings_PREVIEW_DIRTY at 48 are
		// separate slots with separate flags and groups. A listener reaches one or both only
		// through the specific interfaces it implements.
		indexByName.put("EditorShowState_PREVIEW_DIRTY", 25);

		immediateHandlers[25] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyListener.CALLER);
		deferredHandlers[25] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredListener.CALLER);


		indexByName.put("EditorShowState_PREVIEW_RENDERED", 26);

		immediateHandlers[26] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedListener.CALLER);
		deferredHandlers[26] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredListener.CALLER);


		indexByName.put("EditorShowState_LAYER_TOUCH_START", 27);

		immediateHandlers[27] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartListener.CALLER);
		deferredHandlers[27] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredListener.CALLER);


		indexByName.put("EditorShowState_LAYER_TOUCH_END", 28);

		immediateHandlers[28] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndListener.CALLER);
		deferredHandlers[28] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredListener.CALLER);


		indexByName.put("EditorShowState_STATE_REVERTED", 29);

		immediateHandlers[29] = new EventHandlerGroup(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedListener.CALLER);
		deferredHandlers[29] = new DeferredEventHandler(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredListener.CALLER);


		// FrameSettings spans 30 to 33 and starts with STATE_REVERTED, which is the index
		// getStateIndex returns for it.
		indexByName.put("FrameSettings_STATE_REVERTED", 30);

		immediateHandlers[30] = new EventHandlerGroup(stateHandler, dirtyFlags, "FrameSettings_STATE_REVERTED", FrameSettingsStateRevertedListener.CALLER);
		deferredHandlers[30] = new DeferredEventHandler(stateHandler, dirtyFlags, "FrameSettings_STATE_REVERTED", FrameSettingsStateRevertedDeferredListener.CALLER);


		indexByName.put("FrameSettings_FRAME_CONFIG", 31);

		immediateHandlers[31] = new EventHandlerGroup(stateHandler, dirtyFlags, "FrameSettings_FRAME_CONFIG", FrameSettingsFrameConfigListener.CALLER);
		deferredHandlers[31] = new DeferredEventHandler(stateHandler, dirtyFlags, "FrameSettings_FRAME_CONFIG", FrameSettingsFrameConfigDeferredListener.CALLER);


		indexByName.put("FrameSettings_FRAME_SCALE", 32);

		immediateHandlers[32] = new EventHandlerGroup(stateHandler, dirtyFlags, "FrameSettings_FRAME_SCALE", FrameSettingsFrameScaleListener.CALLER);
		deferredHandlers[32] = new DeferredEventHandler(stateHandler, dirtyFlags, "FrameSettings_FRAME_SCALE", FrameSettingsFrameScaleDeferredListener.CALLER);


		indexByName.put("FrameSettings_FRAME_OPACITY", 33);

		immediateHandlers[33] = new EventHandlerGroup(stateHandler, dirtyFlags, "FrameSettings_FRAME_OPACITY", FrameSettingsFrameOpacityListener.CALLER);
		deferredHandlers[33] = new DeferredEventHandler(stateHandler, dirtyFlags, "FrameSettings_FRAME_OPACITY", FrameSettingsFrameOpacityDeferredListener.CALLER);


		// HistoryState spans 34 to 39. getStateIndex reports 34, this UNDO slot, while the block's
		// STATE_REVERTED is 39.
		indexByName.put("HistoryState_UNDO", 34);

		immediateHandlers[34] = new EventHandlerGroup(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoListener.CALLER);
		deferredHandlers[34] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredListener.CALLER);


		indexByName.put("HistoryState_REDO", 35);

		immediateHandlers[35] = new EventHandlerGroup(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoListener.CALLER);
		deferredHandlers[35] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredListener.CALLER);


		indexByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 36);

		immediateHandlers[36] = new EventHandlerGroup(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedListener.CALLER);
		deferredHandlers[36] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredListener.CALLER);


		indexByName.put("HistoryState_CURRENT_STATE_UPDATED", 37);

		immediateHandlers[37] = new EventHandlerGroup(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedListener.CALLER);
		deferredHandlers[37] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredListener.CALLER);


		indexByName.put("HistoryState_HISTORY_CREATED", 38);

		immediateHandlers[38] = new EventHandlerGroup(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedListener.CALLER);
		deferredHandlers[38] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredListener.CALLER);


		indexByName.put("HistoryState_STATE_REVERTED", 39);

		immediateHandlers[39] = new EventHandlerGroup(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedListener.CALLER);
		deferredHandlers[39] = new DeferredEventHandler(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredListener.CALLER);


		// LayerListSettings spans 40 to 48 and begins with STATE_REVERTED at 40, the value
		// getStateIndex returns for it.
		indexByName.put("LayerListSettings_STATE_REVERTED", 40);

		immediateHandlers[40] = new EventHandlerGroup(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedListener.CALLER);
		deferredHandlers[40] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredListener.CALLER);


		indexByName.put("LayerListSettings_ADD_LAYER", 41);

		immediateHandlers[41] = new EventHandlerGroup(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerListener.CALLER);
		deferredHandlers[41] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredListener.CALLER);


		indexByName.put("LayerListSettings_LAYER_LIST", 42);

		immediateHandlers[42] = new EventHandlerGroup(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListListener.CALLER);
		deferredHandlers[42] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredListener.CALLER);


		indexByName.put("LayerListSettings_REMOVE_LAYER", 43);

		immediateHandlers[43] = new EventHandlerGroup(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerListener.CALLER);
		deferredHandlers[43] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredListener.CALLER);


		indexByName.put("LayerListSettings_ACTIVE_LAYER", 44);

		immediateHandlers[44] = new EventHandlerGroup(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerListener.CALLER);
		deferredHandlers[44] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredListener.CALLER);


		indexByName.put("LayerListSettings_SELECTED_LAYER", 45);

		immediateHandlers[45] = new EventHandlerGroup(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerListener.CALLER);
		deferredHandlers[45] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredListener.CALLER);


		indexByName.put("LayerListSettings_BACKGROUND_COLOR", 46);

		immediateHandlers[46] = new EventHandlerGroup(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorListener.CALLER);
		deferredHandlers[46] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredListener.CALLER);


		indexByName.put("LayerListSettings_BRING_TO_FRONT", 47);

		immediateHandlers[47] = new EventHandlerGroup(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontListener.CALLER);
		deferredHandlers[47] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredListener.CALLER);


		indexByName.put("LayerListSettings_PREVIEW_DIRTY", 48);

		immediateHandlers[48] = new EventHandlerGroup(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyListener.CALLER);
		deferredHandlers[48] = new DeferredEventHandler(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredListener.CALLER);


		// ProgressState spans 49 to 54. getStateIndex returns 49, PREVIEW_BUSY, and STATE_REVERTED
		// comes last at 54.
		indexByName.put("ProgressState_PREVIEW_BUSY", 49);

		immediateHandlers[49] = new EventHandlerGroup(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyListener.CALLER);
		deferredHandlers[49] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyDeferredListener.CALLER);


		indexByName.put("ProgressState_PREVIEW_IDLE", 50);

		immediateHandlers[50] = new EventHandlerGroup(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleListener.CALLER);
		deferredHandlers[50] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleDeferredListener.CALLER);


		indexByName.put("ProgressState_EXPORT_START", 51);

		immediateHandlers[51] = new EventHandlerGroup(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartListener.CALLER);
		deferredHandlers[51] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartDeferredListener.CALLER);


		indexByName.put("ProgressState_EXPORT_FINISH", 52);

		immediateHandlers[52] = new EventHandlerGroup(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishListener.CALLER);
		deferredHandlers[52] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishDeferredListener.CALLER);


		indexByName.put("ProgressState_EXPORT_PROGRESS", 53);

		immediateHandlers[53] = new EventHandlerGroup(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressListener.CALLER);
		deferredHandlers[53] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressDeferredListener.CALLER);


		indexByName.put("ProgressState_STATE_REVERTED", 54);

		immediateHandlers[54] = new EventHandlerGroup(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedListener.CALLER);
		deferredHandlers[54] = new DeferredEventHandler(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedDeferredListener.CALLER);


		// TransformSettings spans 55 to 62 and starts with STATE_REVERTED at 55, the value
		// getStateIndex returns.
		indexByName.put("TransformSettings_STATE_REVERTED", 55);

		immediateHandlers[55] = new EventHandlerGroup(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedListener.CALLER);
		deferredHandlers[55] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedDeferredListener.CALLER);


		indexByName.put("TransformSettings_ASPECT", 56);

		immediateHandlers[56] = new EventHandlerGroup(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectListener.CALLER);
		deferredHandlers[56] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectDeferredListener.CALLER);


		indexByName.put("TransformSettings_CROP_RECT", 57);

		immediateHandlers[57] = new EventHandlerGroup(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectListener.CALLER);
		deferredHandlers[57] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectDeferredListener.CALLER);


		indexByName.put("TransformSettings_ROTATION", 58);

		immediateHandlers[58] = new EventHandlerGroup(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationListener.CALLER);
		deferredHandlers[58] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationDeferredListener.CALLER);


		indexByName.put("TransformSettings_ORIENTATION", 59);

		immediateHandlers[59] = new EventHandlerGroup(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationListener.CALLER);
		deferredHandlers[59] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationDeferredListener.CALLER);


		indexByName.put("TransformSettings_ORIENTATION_OFFSET", 60);

		immediateHandlers[60] = new EventHandlerGroup(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetListener.CALLER);
		deferredHandlers[60] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetDeferredListener.CALLER);


		indexByName.put("TransformSettings_HORIZONTAL_FLIP", 61);

		immediateHandlers[61] = new EventHandlerGroup(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipListener.CALLER);
		deferredHandlers[61] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipDeferredListener.CALLER);


		indexByName.put("TransformSettings_CROP_RECT_TRANSLATE", 62);

		immediateHandlers[62] = new EventHandlerGroup(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateListener.CALLER);
		deferredHandlers[62] = new DeferredEventHandler(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateDeferredListener.CALLER);


		// UiConfigFrame has only 63 and 64, and UiConfigTheme follows with 65 and 66.
		// getStateIndex returns 63 and 65 for them, each pointing at CONFIG_DIRTY rather than at
		// the revert event.
		indexByName.put("UiConfigFrame_CONFIG_DIRTY", 63);

		immediateHandlers[63] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiConfigFrame_CONFIG_DIRTY", UiConfigFrameConfigDirtyListener.CALLER);
		deferredHandlers[63] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigFrame_CONFIG_DIRTY", UiConfigFrameConfigDirtyDeferredListener.CALLER);


		indexByName.put("UiConfigFrame_STATE_REVERTED", 64);

		immediateHandlers[64] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiConfigFrame_STATE_REVERTED", UiConfigFrameStateRevertedListener.CALLER);
		deferredHandlers[64] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigFrame_STATE_REVERTED", UiConfigFrameStateRevertedDeferredListener.CALLER);


		indexByName.put("UiConfigTheme_CONFIG_DIRTY", 65);

		immediateHandlers[65] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyListener.CALLER);
		deferredHandlers[65] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyDeferredListener.CALLER);


		indexByName.put("UiConfigTheme_STATE_REVERTED", 66);

		immediateHandlers[66] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedListener.CALLER);
		deferredHandlers[66] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedDeferredListener.CALLER);


		// UiState covers 67 and 68 and starts with TOOL_MODE. The 67 that getStateIndex returns
		// therefore points at TOOL_MODE, not at STATE_REVERTED at 68.
		indexByName.put("UiState_TOOL_MODE", 67);

		immediateHandlers[67] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeListener.CALLER);
		deferredHandlers[67] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeDeferredListener.CALLER);


		indexByName.put("UiState_STATE_REVERTED", 68);

		immediateHandlers[68] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedListener.CALLER);
		deferredHandlers[68] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedDeferredListener.CALLER);


		// UiStateMenu holds the last block, 69 to 81, thirteen events. getStateIndex returns 69,
		// ACCEPT_AND_LEAVE.
		indexByName.put("UiStateMenu_ACCEPT_AND_LEAVE", 69);

		immediateHandlers[69] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveListener.CALLER);
		deferredHandlers[69] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveDeferredListener.CALLER);


		indexByName.put("UiStateMenu_CANCEL_AND_LEAVE", 70);

		immediateHandlers[70] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveListener.CALLER);
		deferredHandlers[70] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveDeferredListener.CALLER);


		indexByName.put("UiStateMenu_TOOL_STACK_CHANGED", 71);

		immediateHandlers[71] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedListener.CALLER);
		deferredHandlers[71] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedDeferredListener.CALLER);


		indexByName.put("UiStateMenu_ENTER_GROUND", 72);

		immediateHandlers[72] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundListener.CALLER);
		deferredHandlers[72] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundDeferredListener.CALLER);


		indexByName.put("UiStateMenu_ENTER_TOOL", 73);

		immediateHandlers[73] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolListener.CALLER);
		deferredHandlers[73] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolDeferredListener.CALLER);


		indexByName.put("UiStateMenu_LEAVE_TOOL", 74);

		immediateHandlers[74] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolListener.CALLER);
		deferredHandlers[74] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolDeferredListener.CALLER);


		indexByName.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 75);

		immediateHandlers[75] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolListener.CALLER);
		deferredHandlers[75] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolDeferredListener.CALLER);


		indexByName.put("UiStateMenu_ACCEPT_CLICKED", 76);

		immediateHandlers[76] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedListener.CALLER);
		deferredHandlers[76] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedDeferredListener.CALLER);


		indexByName.put("UiStateMenu_CANCEL_CLICKED", 77);

		immediateHandlers[77] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedListener.CALLER);
		deferredHandlers[77] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedDeferredListener.CALLER);


		indexByName.put("UiStateMenu_CLOSE_CLICKED", 78);

		immediateHandlers[78] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedListener.CALLER);
		deferredHandlers[78] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedDeferredListener.CALLER);


		indexByName.put("UiStateMenu_SAVE_CLICKED", 79);

		immediateHandlers[79] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedListener.CALLER);
		deferredHandlers[79] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedDeferredListener.CALLER);


		indexByName.put("UiStateMenu_REFRESH_PANEL", 80);

		immediateHandlers[80] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelListener.CALLER);
		deferredHandlers[80] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelDeferredListener.CALLER);


		// 81 is the highest index and must stay below the array length of 82 set at the top, or
		// these stores throw ArrayIndexOutOfBoundsException.
		indexByName.put("UiStateMenu_STATE_REVERTED", 81);

		immediateHandlers[81] = new EventHandlerGroup(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedListener.CALLER);
		deferredHandlers[81] = new DeferredEventHandler(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedDeferredListener.CALLER);

	}

	/**
	 * Public and returned as-is by getEventIndices, so a caller that edits this map changes how
	 * names resolve for this dispatcher. Only the StateHandler constructor fills it; after the
	 * no-argument constructor it stays empty.
	 */
	public HashMap<String, Integer> indexByName = new HashMap<>();

	@Override
	public HashMap<String, Integer> getEventIndices() {
		// Returns the live map, not a copy. Each of the 82 names maps to the slot number that
		// markDirty expects.
		return indexByName;
	}

	/**
	 * Maps a state class to the lowest event index of its block, or -1 when none of the listed
	 * types is assignable from it. The checks run in a fixed order and the first match wins, so a
	 * class assignable to two listed types gets the index of the earlier check. For example, a
	 * subclass of FrameSettings passes the second test and yields 30.
	 */
	@Override
	public int getStateIndex(Class clazz) {
		// The test is made on the listed type, so clazz may be that type itself or any subclass or
		// implementor of it. A null clazz makes isAssignableFrom throw NullPointerException.
		if(AssetConfig.class.isAssignableFrom(clazz)) {
			return 0;
		}
		if(FrameSettings.class.isAssignableFrom(clazz)) {
			return 30;
		}
		if(UiConfigTheme.class.isAssignableFrom(clazz)) {
			return 65;
		}
		if(ColorPipetteState.class.isAssignableFrom(clazz)) {
			return 2;
		}
		if(EditorLoadSettings.class.isAssignableFrom(clazz)) {
			return 6;
		}
		if(UiConfigFrame.class.isAssignableFrom(clazz)) {
			return 63;
		}
		if(TransformSettings.class.isAssignableFrom(clazz)) {
			return 55;
		}
		if(UiState.class.isAssignableFrom(clazz)) {
			return 67;
		}
		if(EditorShowState.class.isAssignableFrom(clazz)) {
			return 15;
		}
		if(EditorSaveSettings.class.isAssignableFrom(clazz)) {
			return 11;
		}
		if(LayerListSettings.class.isAssignableFrom(clazz)) {
			return 40;
		}
		if(ProgressState.class.isAssignableFrom(clazz)) {
			return 49;
		}
		if(HistoryState.class.isAssignableFrom(clazz)) {
			return 34;
		}
		if(UiStateMenu.class.isAssignableFrom(clazz)) {
			return 69;
		}
		// -1 means the class is in no block. A caller that uses the result as a slot must check
		// for it, since markDirty(-1) throws ArrayIndexOutOfBoundsException.
		return -1;
	}

	/**
	 * Shared by reference with all 164 groups, which keep it and pass it to each handler's setup.
	 * A flag set here is visible to every handler of every slot. Nothing in this class sets a flag
	 * back to false.
	 */
	private boolean[] dirtyFlags;
	/**
	 * Indexed by the values in indexByName. The constructor fills each slot once and never
	 * replaces it.
	 */
	private EventHandlerGroup[] immediateHandlers;
	/**
	 * Uses the same indexing as immediateHandlers, but every element is a DeferredEventHandler,
	 * whose flush posts work instead of running it.
	 */
	private EventHandlerGroup[] deferredHandlers;

	/**
	 * Adds an incoming object as a target of the one EventHandler responsible for its class,
	 * creating and registering that handler on first use. Objects whose class and superclasses
	 * have no entry in FrameHandlerRegistry are ignored without error. Later objects of a cached
	 * class take the short path: one cache lookup and addTarget, with no lock.
	 */
	@Override
	public void handleEvent(Object event) {

		// The short path is keyed by the object's concrete class. It succeeds once the slow path
		// below has stored this class, so reflection and the hierarchy walk run only for the first
		// object of each class. A null event throws NullPointerException at getClass.
		EventHandler eventHandler = handlerCache.get(event.getClass());
		if (eventHandler == null) {
			// The lock turns lookup, creation and caching into one step across threads, so two
			// first objects sharing a handler class do not both create and register an instance.
			// Both exits below release it.
			lock.lock();

			// Walk up the class hierarchy until a registered handler class is found
			Class eClass = event.getClass();
			// The exact class is tried first. Example: for an object of class B extending A, where
			// only A is registered, this returns null, the loop moves to A, and A's handler class
			// is found.
			Class clazz = FrameHandlerRegistry.HANDLER_CLASSES.get(eClass);
			while (clazz == null) {
				// Each step climbs one superclass only. Interfaces are never examined, so a
				// registry entry keyed by an interface cannot be found by this walk.
				eClass = eClass.getSuperclass();
				clazz = FrameHandlerRegistry.HANDLER_CLASSES.get(eClass);
				// The stop test comes after the lookup. The walk therefore also tries Object, or
				// null when the start class has no superclass, before quitting with clazz still
				// null.
				if (eClass == null || eClass == Object.class) {
					break;
				}
			}

			if (clazz != null) {
				// A second lookup, now by handler class. Several object classes can map to one
				// handler class, so an earlier object of another class may already have created
				// the instance needed here.
				eventHandler = handlerCache.get(clazz);
				// Only a handler class not seen before reaches this branch. newInstance and
				// registerHandler therefore run once per handler class, and the instance joins its
				// groups exactly once.
				if (eventHandler == null) {
					try {
						// Needs an accessible no-argument constructor on the handler class. If
						// either caught exception occurs, its stack trace is printed and
						// eventHandler stays null.
						eventHandler = (EventHandler) clazz.newInstance();
					} catch (InstantiationException e1) {
						e1.printStackTrace();
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					}
					// Registration comes before either cache entry is written, while the lock is
					// still held, so the handler is already in every immediate and deferred group
					// it implements before any lookup can return it.
					registerHandler(eventHandler);
					// The cache entry is keyed by the handler class found in the registry, and also
					// by the event's own class below.
					handlerCache.put(clazz, eventHandler);
				}
				// Storing the object's class as well lets the unlocked lookup at the top succeed
				// next time. In the B-extends-A example, both B and the handler class now map to
				// the same instance.
				handlerCache.put(event.getClass(), eventHandler);
			} else {
				// Nothing in FrameHandlerRegistry matched, so the lock is released before
				// returning and the object is dropped. No cache entry is written, so every later
				// object of this class repeats the walk.
				lock.unlock();
				return;
			}
			lock.unlock();
		}
		// Runs outside the lock. Whatever addTarget does with the object is up to the handler.
		eventHandler.addTarget(event);
	}

	/**
	 * Holds two kinds of keys, handler classes and object classes, both pointing at the same
	 * handler instance. Entries are added and never removed, so each handler lives as long as this
	 * dispatcher.
	 */
	private HashMap<Class<?>, EventHandler> handlerCache = new HashMap<>();
	/**
	 * Guards creation and caching in handleEvent and the read in dispatchRevert. Because it is a
	 * ReentrantLock, a nested handleEvent on the same thread, for instance from a handler's setup,
	 * would take it again instead of blocking on itself.
	 */
	protected Lock lock = new ReentrantLock();

	/**
	 * Undoes handleEvent for one object: it finds the handler class for the object's class
	 * hierarchy and calls removeTarget on the cached handler. It never creates a handler. The
	 * handler stays cached and stays in its groups; only the target is removed.
	 */
	@Override
	public void dispatchRevert(Object event) {
		Class eClass = event.getClass();
		// This walk reads HandlerRegistry.HANDLER_CLASSES, while handleEvent reads
		// FrameHandlerRegistry.HANDLER_CLASSES. A handler is found only when the class found here
		// is a key that handleEvent has already cached.
		Class clazz = HandlerRegistry.HANDLER_CLASSES.get(eClass);
		while (clazz == null) {
			eClass = eClass.getSuperclass();
			clazz = HandlerRegistry.HANDLER_CLASSES.get(eClass);
			// As in handleEvent, the stop test follows the lookup, so the walk ends after trying
			// Object, or null, with clazz left null when nothing matched.
			if (eClass == null || eClass == Object.class) {
				break;
			}
		}
		// Only the cache read is locked. The lock is released before removeTarget, so the
		// handler's own work does not hold up threads that are creating handlers.
		lock.lock();
		EventHandler eventHandler = handlerCache.get(clazz);
		lock.unlock();
		// Null when no handler of this class has been created, for example when an object is
		// reverted before any handleEvent for its type. The call then does nothing.
		if (eventHandler != null) {
			eventHandler.removeTarget(event);
		}
	}

	/**
	 * Takes a slot from indexByName or getStateIndex, 0 to 81. Any other value throws
	 * ArrayIndexOutOfBoundsException before a listener runs. Example: markDirty(4) sets
	 * dirtyFlags[4], calls every immediate ColorPipetteState COLOR listener on this thread, then
	 * posts one deferred pass unless one is already pending.
	 */
	@Override
	public void markDirty(int index) {
		// The flag is set before either group flushes, so a listener called from here can already
		// see it through the array it received in setup.
		dirtyFlags[index] = true;

		EventHandlerGroup immediate = immediateHandlers[index];
		EventHandlerGroup deferred = deferredHandlers[index];

		if(immediate != null) {
			// Synchronous: this returns only after every immediate handler of the slot has been
			// called, on the current thread and under that group's lock.
			immediate.flush();
		}
		if(deferred != null) {
			// Returns at once. The deferred handlers run later in the posted task, and several
			// markDirty calls for this slot before that task starts lead to a single pass.
			deferred.flush();
		}
	}

	/**
	 * Adds one handler instance to every group whose listener interface it implements, testing all
	 * 164 interfaces. The checks are separate ifs, not else-ifs. A class implementing both the
	 * plain and the Deferred interface of an event therefore lands in both groups, and one
	 * implementing listeners for several events joins each of them. A handler implementing none is
	 * added nowhere and never gets setup.
	 */
	protected void registerHandler(EventHandler model) {
		// Each addHandler also calls setup on the handler with the same StateHandler and flag
		// array, so a handler in n groups receives setup n times.
		if (model instanceof AssetConfigConfigDirtyListener) {
			immediateHandlers[0].addHandler(model);
		}
		// The index in each pair must be the one the constructor gave to that event name, because
		// markDirty flushes by index. Any other number would run the handler when a different
		// event is marked.
		if (model instanceof AssetConfigConfigDirtyDeferredListener) {
			deferredHandlers[0].addHandler(model);
		}

		if (model instanceof AssetConfigStateRevertedListener) {
			immediateHandlers[1].addHandler(model);
		}
		if (model instanceof AssetConfigStateRevertedDeferredListener) {
			deferredHandlers[1].addHandler(model);
		}

		if (model instanceof ColorPipetteStateStateRevertedListener) {
			immediateHandlers[2].addHandler(model);
		}
		if (model instanceof ColorPipetteStateStateRevertedDeferredListener) {
			deferredHandlers[2].addHandler(model);
		}

		if (model instanceof ColorPipetteStatePositionListener) {
			immediateHandlers[3].addHandler(model);
		}
		if (model instanceof ColorPipetteStatePositionDeferredListener) {
			deferredHandlers[3].addHandler(model);
		}

		if (model instanceof ColorPipetteStateColorListener) {
			immediateHandlers[4].addHandler(model);
		}
		if (model instanceof ColorPipetteStateColorDeferredListener) {
			deferredHandlers[4].addHandler(model);
		}

		if (model instanceof ColorPipetteStateSmoothColorListener) {
			immediateHandlers[5].addHandler(model);
		}
		if (model instanceof ColorPipetteStateSmoothColorDeferredListener) {
			deferredHandlers[5].addHandler(model);
		}

		if (model instanceof EditorLoadSettingsStateRevertedListener) {
			immediateHandlers[6].addHandler(model);
		}
		if (model instanceof EditorLoadSettingsStateRevertedDeferredListener) {
			deferredHandlers[6].addHandler(model);
		}

		if (model instanceof EditorLoadSettingsSourceImageListener) {
			immediateHandlers[7].addHandler(model);
		}
		if (model instanceof EditorLoadSettingsSourceImageDeferredListener) {
			deferredHandlers[7].addHandler(model);
		}

		if (model instanceof EditorLoadSettingsSourceImageInfoListener) {
			immediateHandlers[8].addHandler(model);
		}
		if (model instanceof EditorLoadSettingsSourceImageInfoDeferredListener) {
			deferredHandlers[8].addHandler(model);
		}

		if (model instanceof EditorLoadSettingsPreviewImageReadyListener) {
			immediateHandlers[9].addHandler(model);
		}
		if (model instanceof EditorLoadSettingsPreviewImageReadyDeferredListener) {
			deferredHandlers[9].addHandler(model);
		}

		if (model instanceof EditorLoadSettingsImageIsBrokenListener) {
			immediateHandlers[10].addHandler(model);
		}
		if (model instanceof EditorLoadSettingsImageIsBrokenDeferredListener) {
			deferredHandlers[10].addHandler(model);
		}

		if (model instanceof EditorSaveSettingsOutputPathListener) {
			immediateHandlers[11].addHandler(model);
		}
		if (model instanceof EditorSaveSettingsOutputPathDeferredListener) {
			deferredHandlers[11].addHandler(model);
		}

		if (model instanceof EditorSaveSettingsJpegQualityListener) {
			immediateHandlers[12].addHandler(model);
		}
		if (model instanceof EditorSaveSettingsJpegQualityDeferredListener) {
			deferredHandlers[12].addHandler(model);
		}

		if (model instanceof EditorSaveSettingsChangeSizeListener) {
			immediateHandlers[13].addHandler(model);
		}
		if (model instanceof EditorSaveSettingsChangeSizeDeferredListener) {
			deferredHandlers[13].addHandler(model);
		}

		if (model instanceof EditorSaveSettingsStateRevertedListener) {
			immediateHandlers[14].addHandler(model);
		}
		if (model instanceof EditorSaveSettingsStateRevertedDeferredListener) {
			deferredHandlers[14].addHandler(model);
		}

		// EditorShowStateChangeSizeListener feeds slot 15, and
		// EditorSaveSettingsChangeSizeListener above feeds slot 13. The interface a handler
		// implements picks the slot, not the event suffix.
		if (model instanceof EditorShowStateChangeSizeListener) {
			immediateHandlers[15].addHandler(model);
		}
		if (model instanceof EditorShowStateChangeSizeDeferredListener) {
			deferredHandlers[15].addHandler(model);
		}

		if (model instanceof EditorShowStateImageRectListener) {
			immediateHandlers[16].addHandler(model);
		}
		if (model instanceof EditorShowStateImageRectDeferredListener) {
			deferredHandlers[16].addHandler(model);
		}

		if (model instanceof EditorShowStateEditModeListener) {
			immediateHandlers[17].addHandler(model);
		}
		if (model instanceof EditorShowStateEditModeDeferredListener) {
			deferredHandlers[17].addHandler(model);
		}

		if (model instanceof EditorShowStateIsReadyListener) {
			immediateHandlers[18].addHandler(model);
		}
		if (model instanceof EditorShowStateIsReadyDeferredListener) {
			deferredHandlers[18].addHandler(model);
		}

		if (model instanceof EditorShowStateCanvasModeListener) {
			immediateHandlers[19].addHandler(model);
		}
		if (model instanceof EditorShowStateCanvasModeDeferredListener) {
			deferredHandlers[19].addHandler(model);
		}

		if (model instanceof EditorShowStateStageOverlapListener) {
			immediateHandlers[20].addHandler(model);
		}
		if (model instanceof EditorShowStateStageOverlapDeferredListener) {
			deferredHandlers[20].addHandler(model);
		}

		if (model instanceof EditorShowStatePreviewIsReadyListener) {
			immediateHandlers[21].addHandler(model);
		}
		if (model instanceof EditorShowStatePreviewIsReadyDeferredListener) {
			deferredHandlers[21].addHandler(model);
		}

		if (model instanceof EditorShowStateTransformationListener) {
			immediateHandlers[22].addHandler(model);
		}
		if (model instanceof EditorShowStateTransformationDeferredListener) {
			deferredHandlers[22].addHandler(model);
		}

		if (model instanceof EditorShowStateUiOverlayInvalidListener) {
			immediateHandlers[23].addHandler(model);
		}
		if (model instanceof EditorShowStateUiOverlayInvalidDeferredListener) {
			deferredHandlers[23].addHandler(model);
		}

		if (model instanceof EditorShowStateLayerDoubleTappedListener) {
			immediateHandlers[24].addHandler(model);
		}
		if (model instanceof EditorShowStateLayerDoubleTappedDeferredListener) {
			deferredHandlers[24].addHandler(model);
		}

		if (model instanceof EditorShowStatePreviewDirtyListener) {
			immediateHandlers[25].addHandler(model);
		}
		if (model instanceof EditorShowStatePreviewDirtyDeferredListener) {
			deferredHandlers[25].addHandler(model);
		}

		if (model instanceof EditorShowStatePreviewRenderedListener) {
			immediateHandlers[26].addHandler(model);
		}
		if (model instanceof EditorShowStatePreviewRenderedDeferredListener) {
			deferredHandlers[26].addHandler(model);
		}

		if (model instanceof EditorShowStateLayerTouchStartListener) {
			immediateHandlers[27].addHandler(model);
		}
		if (model instanceof EditorShowStateLayerTouchStartDeferredListener) {
			deferredHandlers[27].addHandler(model);
		}

		if (model instanceof EditorShowStateLayerTouchEndListener) {
			immediateHandlers[28].addHandler(model);
		}
		if (model instanceof EditorShowStateLayerTouchEndDeferredListener) {
			deferredHandlers[28].addHandler(model);
		}

		if (model instanceof EditorShowStateStateRevertedListener) {
			immediateHandlers[29].addHandler(model);
		}
		if (model instanceof EditorShowStateStateRevertedDeferredListener) {
			deferredHandlers[29].addHandler(model);
		}

		if (model instanceof FrameSettingsStateRevertedListener) {
			immediateHandlers[30].addHandler(model);
		}
		if (model instanceof FrameSettingsStateRevertedDeferredListener) {
			deferredHandlers[30].addHandler(model);
		}

		if (model instanceof FrameSettingsFrameConfigListener) {
			immediateHandlers[31].addHandler(model);
		}
		if (model instanceof FrameSettingsFrameConfigDeferredListener) {
			deferredHandlers[31].addHandler(model);
		}

		if (model instanceof FrameSettingsFrameScaleListener) {
			immediateHandlers[32].addHandler(model);
		}
		if (model instanceof FrameSettingsFrameScaleDeferredListener) {
			deferredHandlers[32].addHandler(model);
		}

		if (model instanceof FrameSettingsFrameOpacityListener) {
			immediateHandlers[33].addHandler(model);
		}
		if (model instanceof FrameSettingsFrameOpacityDeferredListener) {
			deferredHandlers[33].addHandler(model);
		}

		if (model instanceof HistoryStateUndoListener) {
			immediateHandlers[34].addHandler(model);
		}
		if (model instanceof HistoryStateUndoDeferredListener) {
			deferredHandlers[34].addHandler(model);
		}

		if (model instanceof HistoryStateRedoListener) {
			immediateHandlers[35].addHandler(model);
		}
		if (model instanceof HistoryStateRedoDeferredListener) {
			deferredHandlers[35].addHandler(model);
		}

		if (model instanceof HistoryStateHistoryLevelListCreatedListener) {
			immediateHandlers[36].addHandler(model);
		}
		if (model instanceof HistoryStateHistoryLevelListCreatedDeferredListener) {
			deferredHandlers[36].addHandler(model);
		}

		if (model instanceof HistoryStateCurrentStateUpdatedListener) {
			immediateHandlers[37].addHandler(model);
		}
		if (model instanceof HistoryStateCurrentStateUpdatedDeferredListener) {
			deferredHandlers[37].addHandler(model);
		}

		if (model instanceof HistoryStateHistoryCreatedListener) {
			immediateHandlers[38].addHandler(model);
		}
		if (model instanceof HistoryStateHistoryCreatedDeferredListener) {
			deferredHandlers[38].addHandler(model);
		}

		if (model instanceof HistoryStateStateRevertedListener) {
			immediateHandlers[39].addHandler(model);
		}
		if (model instanceof HistoryStateStateRevertedDeferredListener) {
			deferredHandlers[39].addHandler(model);
		}

		if (model instanceof LayerListSettingsStateRevertedListener) {
			immediateHandlers[40].addHandler(model);
		}
		if (model instanceof LayerListSettingsStateRevertedDeferredListener) {
			deferredHandlers[40].addHandler(model);
		}

		if (model instanceof LayerListSettingsAddLayerListener) {
			immediateHandlers[41].addHandler(model);
		}
		if (model instanceof LayerListSettingsAddLayerDeferredListener) {
			deferredHandlers[41].addHandler(model);
		}

		if (model instanceof LayerListSettingsLayerListListener) {
			immediateHandlers[42].addHandler(model);
		}
		if (model instanceof LayerListSettingsLayerListDeferredListener) {
			deferredHandlers[42].addHandler(model);
		}

		if (model instanceof LayerListSettingsRemoveLayerListener) {
			immediateHandlers[43].addHandler(model);
		}
		if (model instanceof LayerListSettingsRemoveLayerDeferredListener) {
			deferredHandlers[43].addHandler(model);
		}

		if (model instanceof LayerListSettingsActiveLayerListener) {
			immediateHandlers[44].addHandler(model);
		}
		if (model instanceof LayerListSettingsActiveLayerDeferredListener) {
			deferredHandlers[44].addHandler(model);
		}

		if (model instanceof LayerListSettingsSelectedLayerListener) {
			immediateHandlers[45].addHandler(model);
		}
		if (model instanceof LayerListSettingsSelectedLayerDeferredListener) {
			deferredHandlers[45].addHandler(model);
		}

		if (model instanceof LayerListSettingsBackgroundColorListener) {
			immediateHandlers[46].addHandler(model);
		}
		if (model instanceof LayerListSettingsBackgroundColorDeferredListener) {
			deferredHandlers[46].addHandler(model);
		}

		if (model instanceof LayerListSettingsBringToFrontListener) {
			immediateHandlers[47].addHandler(model);
		}
		if (model instanceof LayerListSettingsBringToFrontDeferredListener) {
			deferredHandlers[47].addHandler(model);
		}

		// Slot 48, not 25: a handler must implement this LayerListSettings interface to be called
		// when the layer list's preview is marked, even if it already listens to the
		// EditorShowState one.
		if (model instanceof LayerListSettingsPreviewDirtyListener) {
			immediateHandlers[48].addHandler(model);
		}
		if (model instanceof LayerListSettingsPreviewDirtyDeferredListener) {
			deferredHandlers[48].addHandler(model);
		}

		if (model instanceof ProgressStatePreviewBusyListener) {
			immediateHandlers[49].addHandler(model);
		}
		if (model instanceof ProgressStatePreviewBusyDeferredListener) {
			deferredHandlers[49].addHandler(model);
		}

		if (model instanceof ProgressStatePreviewIdleListener) {
			immediateHandlers[50].addHandler(model);
		}
		if (model instanceof ProgressStatePreviewIdleDeferredListener) {
			deferredHandlers[50].addHandler(model);
		}

		if (model instanceof ProgressStateExportStartListener) {
			immediateHandlers[51].addHandler(model);
		}
		if (model instanceof ProgressStateExportStartDeferredListener) {
			deferredHandlers[51].addHandler(model);
		}

		if (model instanceof ProgressStateExportFinishListener) {
			immediateHandlers[52].addHandler(model);
		}
		if (model instanceof ProgressStateExportFinishDeferredListener) {
			deferredHandlers[52].addHandler(model);
		}

		if (model instanceof ProgressStateExportProgressListener) {
			immediateHandlers[53].addHandler(model);
		}
		if (model instanceof ProgressStateExportProgressDeferredListener) {
			deferredHandlers[53].addHandler(model);
		}

		if (model instanceof ProgressStateStateRevertedListener) {
			immediateHandlers[54].addHandler(model);
		}
		if (model instanceof ProgressStateStateRevertedDeferredListener) {
			deferredHandlers[54].addHandler(model);
		}

		if (model instanceof TransformSettingsStateRevertedListener) {
			immediateHandlers[55].addHandler(model);
		}
		if (model instanceof TransformSettingsStateRevertedDeferredListener) {
			deferredHandlers[55].addHandler(model);
		}

		if (model instanceof TransformSettingsAspectListener) {
			immediateHandlers[56].addHandler(model);
		}
		if (model instanceof TransformSettingsAspectDeferredListener) {
			deferredHandlers[56].addHandler(model);
		}

		if (model instanceof TransformSettingsCropRectListener) {
			immediateHandlers[57].addHandler(model);
		}
		if (model instanceof TransformSettingsCropRectDeferredListener) {
			deferredHandlers[57].addHandler(model);
		}

		if (model instanceof TransformSettingsRotationListener) {
			immediateHandlers[58].addHandler(model);
		}
		if (model instanceof TransformSettingsRotationDeferredListener) {
			deferredHandlers[58].addHandler(model);
		}

		if (model instanceof TransformSettingsOrientationListener) {
			immediateHandlers[59].addHandler(model);
		}
		if (model instanceof TransformSettingsOrientationDeferredListener) {
			deferredHandlers[59].addHandler(model);
		}

		if (model instanceof TransformSettingsOrientationOffsetListener) {
			immediateHandlers[60].addHandler(model);
		}
		if (model instanceof TransformSettingsOrientationOffsetDeferredListener) {
			deferredHandlers[60].addHandler(model);
		}

		if (model instanceof TransformSettingsHorizontalFlipListener) {
			immediateHandlers[61].addHandler(model);
		}
		if (model instanceof TransformSettingsHorizontalFlipDeferredListener) {
			deferredHandlers[61].addHandler(model);
		}

		if (model instanceof TransformSettingsCropRectTranslateListener) {
			immediateHandlers[62].addHandler(model);
		}
		if (model instanceof TransformSettingsCropRectTranslateDeferredListener) {
			deferredHandlers[62].addHandler(model);
		}

		if (model instanceof UiConfigFrameConfigDirtyListener) {
			immediateHandlers[63].addHandler(model);
		}
		if (model instanceof UiConfigFrameConfigDirtyDeferredListener) {
			deferredHandlers[63].addHandler(model);
		}

		if (model instanceof UiConfigFrameStateRevertedListener) {
			immediateHandlers[64].addHandler(model);
		}
		if (model instanceof UiConfigFrameStateRevertedDeferredListener) {
			deferredHandlers[64].addHandler(model);
		}

		if (model instanceof UiConfigThemeConfigDirtyListener) {
			immediateHandlers[65].addHandler(model);
		}
		if (model instanceof UiConfigThemeConfigDirtyDeferredListener) {
			deferredHandlers[65].addHandler(model);
		}

		if (model instanceof UiConfigThemeStateRevertedListener) {
			immediateHandlers[66].addHandler(model);
		}
		if (model instanceof UiConfigThemeStateRevertedDeferredListener) {
			deferredHandlers[66].addHandler(model);
		}

		if (model instanceof UiStateToolModeListener) {
			immediateHandlers[67].addHandler(model);
		}
		if (model instanceof UiStateToolModeDeferredListener) {
			deferredHandlers[67].addHandler(model);
		}

		if (model instanceof UiStateStateRevertedListener) {
			immediateHandlers[68].addHandler(model);
		}
		if (model instanceof UiStateStateRevertedDeferredListener) {
			deferredHandlers[68].addHandler(model);
		}

		if (model instanceof UiStateMenuAcceptAndLeaveListener) {
			immediateHandlers[69].addHandler(model);
		}
		if (model instanceof UiStateMenuAcceptAndLeaveDeferredListener) {
			deferredHandlers[69].addHandler(model);
		}

		if (model instanceof UiStateMenuCancelAndLeaveListener) {
			immediateHandlers[70].addHandler(model);
		}
		if (model instanceof UiStateMenuCancelAndLeaveDeferredListener) {
			deferredHandlers[70].addHandler(model);
		}

		if (model instanceof UiStateMenuToolStackChangedListener) {
			immediateHandlers[71].addHandler(model);
		}
		if (model instanceof UiStateMenuToolStackChangedDeferredListener) {
			deferredHandlers[71].addHandler(model);
		}

		if (model instanceof UiStateMenuEnterGroundListener) {
			immediateHandlers[72].addHandler(model);
		}
		if (model instanceof UiStateMenuEnterGroundDeferredListener) {
			deferredHandlers[72].addHandler(model);
		}

		if (model instanceof UiStateMenuEnterToolListener) {
			immediateHandlers[73].addHandler(model);
		}
		if (model instanceof UiStateMenuEnterToolDeferredListener) {
			deferredHandlers[73].addHandler(model);
		}

		if (model instanceof UiStateMenuLeaveToolListener) {
			immediateHandlers[74].addHandler(model);
		}
		if (model instanceof UiStateMenuLeaveToolDeferredListener) {
			deferredHandlers[74].addHandler(model);
		}

		if (model instanceof UiStateMenuLeaveAndRevertToolListener) {
			immediateHandlers[75].addHandler(model);
		}
		if (model instanceof UiStateMenuLeaveAndRevertToolDeferredListener) {
			deferredHandlers[75].addHandler(model);
		}

		if (model instanceof UiStateMenuAcceptClickedListener) {
			immediateHandlers[76].addHandler(model);
		}
		if (model instanceof UiStateMenuAcceptClickedDeferredListener) {
			deferredHandlers[76].addHandler(model);
		}

		if (model instanceof UiStateMenuCancelClickedListener) {
			immediateHandlers[77].addHandler(model);
		}
		if (model instanceof UiStateMenuCancelClickedDeferredListener) {
			deferredHandlers[77].addHandler(model);
		}

		if (model instanceof UiStateMenuCloseClickedListener) {
			immediateHandlers[78].addHandler(model);
		}
		if (model instanceof UiStateMenuCloseClickedDeferredListener) {
			deferredHandlers[78].addHandler(model);
		}

		if (model instanceof UiStateMenuSaveClickedListener) {
			immediateHandlers[79].addHandler(model);
		}
		if (model instanceof UiStateMenuSaveClickedDeferredListener) {
			deferredHandlers[79].addHandler(model);
		}

		if (model instanceof UiStateMenuRefreshPanelListener) {
			immediateHandlers[80].addHandler(model);
		}
		if (model instanceof UiStateMenuRefreshPanelDeferredListener) {
			deferredHandlers[80].addHandler(model);
		}

		// The last pair, slot 81. After it the handler sits in all its groups, and handleEvent
		// then caches it.
		if (model instanceof UiStateMenuStateRevertedListener) {
			immediateHandlers[81].addHandler(model);
		}
		if (model instanceof UiStateMenuStateRevertedDeferredListener) {
			deferredHandlers[81].addHandler(model);
		}

	}

	/**
	 * Holds one slot's listeners for one timing: a collection of handlers, the caller that acts on
	 * each, and a lock that serializes changes to the collection with passes over it. Immediate
	 * slots use this class directly; deferred slots use the subclass, which changes only when
	 * flush runs.
	 */
	protected static class EventHandlerGroup {
		protected StateHandler stateHandler;
		protected EventCaller model;
		/**
		 * The event name this group was built for, equal to its key in indexByName.
		 */
		protected String key;
		/**
		 * Not a copy: the dispatcher's own array, shared with every other group and handed to
		 * handlers in addHandler.
		 */
		protected boolean[] dirty;
		protected TypedCollection<EventHandler> handlers;
		/**
		 * One lock per group, so flushing one slot never waits on another slot. It is reentrant,
		 * so a flush of this group started by one of its own handlers on the same thread does not
		 * block on itself.
		 */
		protected final Lock lock = new ReentrantLock();

		public EventHandlerGroup(StateHandler stateHandler, boolean[] dirty, String key, EventCaller onChange) {
			this.stateHandler = stateHandler;
			this.model = onChange;
			this.key = key;
			this.dirty = dirty;
			// The empty braces create an anonymous subclass. Its generic superclass records
			// EventHandler as the type argument in a form the runtime keeps, unlike a plain new
			// TypedCollection<EventHandler>().
			handlers = new TypedCollection<EventHandler>() {
			};
		}

		public void addHandler(EventHandler handler) {
			// setup runs before the lock is taken and before the handler is in the collection, so
			// a flush of this group never reaches a handler that has not been set up.
			handler.setup(stateHandler, dirty);
			lock.lock();
			// Adding under the lock means a concurrent flush finishes its pass first. The new
			// handler is reached from the next flush on.
			handlers.addItem(handler);
			lock.unlock();
		}

		public void flush() {
			// Holds the lock for the whole pass, so another thread cannot change the collection
			// meanwhile. Each handler is given to model.call once, and an empty group does
			// nothing. The dirty flag is neither read nor cleared here.
			lock.lock();
			for (EventHandler handler : handlers) {
				model.call(handler);
			}
			lock.unlock();
		}
	}

	/**
	 * Used for every deferred slot. flush only schedules flushTask, and the task makes the same
	 * pass over the handlers as the base flush, on whatever thread ThreadUtils runs posted tasks.
	 */
	protected static final class DeferredEventHandler extends EventHandlerGroup {
		/**
		 * Created once per group and reused for every post, so the scheduled flag alone tells
		 * whether a run is pending.
		 */
		ThreadUtils.Task flushTask = new ThreadUtils.Task() {
					@Override
					public void run() {
						// Cleared before the pass, not after. A flush that arrives while handlers
						// are being called posts a new run, so a change made during this pass is
						// delivered by the next one; clearing after the loop would drop such
						// requests.
						scheduled = false;
						// Same lock as addHandler and the base flush, so the pass sees a stable
						// handler collection.
						lock.lock();
						for (EventHandler handler : handlers) {
							model.call(handler);
						}
						lock.unlock();
					}
				};

		public DeferredEventHandler(StateHandler stateHandler, boolean[] dirty, String key, EventCaller onChange) {
			// Passes everything to EventHandlerGroup. The only extra state is flushTask and
			// scheduled, both set by field initializers.
			super(stateHandler, dirty, key, onChange);
		}

		/**
		 * volatile, so the task's write of false on its own thread is seen by the next flush on
		 * another thread.
		 */
		protected volatile boolean scheduled = false;

		// Coalesces repeated calls into a single posted task
		@Override
		public synchronized void flush() {
			// Example: markDirty(57) called three times before the posted task starts. The first
			// call sets scheduled and posts, the next two return here, and the handlers run once.
			// After the task clears the flag, the next call posts again.
			if(scheduled) {
				return;
			}
			// Set before posting, inside the synchronized method, so two threads flushing at once
			// cannot both pass the check and post twice.
			scheduled = true;
			// Nothing here waits for the task. A task that is never run leaves scheduled true, and
			// every later flush of this group returns early.
			ThreadUtils.post(flushTask);
		}
	}

	/**
	 * Creates FrameInitializer and UiInitializer with the state manager and keeps neither
	 * reference, so whatever they do happens in their constructors. The frame initializer is
	 * created first.
	 */
	@Override
	public void initialize(StateManager stateHandler) {
		new FrameInitializer(stateHandler);
		new UiInitializer(stateHandler);
	}
}
