/*
 * Routes state-change events to bound objects through one pair of queues per event key.
 * dispatchEvent matches an object's class, walking up its superclasses, to a binding class
 * registered in StickerEventBindingIndex. It creates one binding per binding class by reflection,
 * caches it, and lets dispatchToQueues place it in every immediate and deferred queue whose
 * listener interface it implements. It then attaches the object to that binding. markDirty(index)
 * sets the shared flag for that key, calls the immediate queue's bindings before returning, and
 * has the deferred queue post at most one pending pass. keyIndexMap, both queue arrays and the
 * instanceof chain must all agree on one index per key, from 0 to 88.
 */
package ly.img.android.pesdk.ui.sticker;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.AssetConfigConfigDirtyDeferredListener;
import ly.img.android.events.AssetConfigConfigDirtyListener;
import ly.img.android.events.AssetConfigStateRevertedDeferredListener;
import ly.img.android.events.AssetConfigStateRevertedListener;
import ly.img.android.events.ColorPipetteStateColorDeferredListener;
import ly.img.android.events.ColorPipetteStateColorListener;
import ly.img.android.events.ColorPipetteStatePositionDeferredListener;
import ly.img.android.events.ColorPipetteStatePositionListener;
import ly.img.android.events.ColorPipetteStateSmoothColorDeferredListener;
import ly.img.android.events.ColorPipetteStateSmoothColorListener;
import ly.img.android.events.ColorPipetteStateStateRevertedDeferredListener;
import ly.img.android.events.ColorPipetteStateStateRevertedListener;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenDeferredListener;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenListener;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyDeferredListener;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyListener;
import ly.img.android.events.EditorLoadSettingsSourceImageDeferredListener;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoDeferredListener;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoListener;
import ly.img.android.events.EditorLoadSettingsSourceImageListener;
import ly.img.android.events.EditorLoadSettingsStateRevertedDeferredListener;
import ly.img.android.events.EditorLoadSettingsStateRevertedListener;
import ly.img.android.events.EditorSaveSettingsChangeSizeDeferredListener;
import ly.img.android.events.EditorSaveSettingsChangeSizeListener;
import ly.img.android.events.EditorSaveSettingsJpegQualityDeferredListener;
import ly.img.android.events.EditorSaveSettingsJpegQualityListener;
import ly.img.android.events.EditorSaveSettingsOutputPathDeferredListener;
import ly.img.android.events.EditorSaveSettingsOutputPathListener;
import ly.img.android.events.EditorSaveSettingsStateRevertedDeferredListener;
import ly.img.android.events.EditorSaveSettingsStateRevertedListener;
import ly.img.android.events.EditorShowStateCanvasModeDeferredListener;
import ly.img.android.events.EditorShowStateCanvasModeListener;
import ly.img.android.events.EditorShowStateChangeSizeDeferredListener;
import ly.img.android.events.EditorShowStateChangeSizeListener;
import ly.img.android.events.EditorShowStateEditModeDeferredListener;
import ly.img.android.events.EditorShowStateEditModeListener;
import ly.img.android.events.EditorShowStateImageRectDeferredListener;
import ly.img.android.events.EditorShowStateImageRectListener;
import ly.img.android.events.EditorShowStateIsReadyDeferredListener;
import ly.img.android.events.EditorShowStateIsReadyListener;
import ly.img.android.events.EditorShowStateLayerDoubleTappedDeferredListener;
import ly.img.android.events.EditorShowStateLayerDoubleTappedListener;
import ly.img.android.events.EditorShowStateLayerTouchEndDeferredListener;
import ly.img.android.events.EditorShowStateLayerTouchEndListener;
import ly.img.android.events.EditorShowStateLayerTouchStartDeferredListener;
import ly.img.android.events.EditorShowStateLayerTouchStartListener;
import ly.img.android.events.EditorShowStatePreviewDirtyDeferredListener;
import ly.img.android.events.EditorShowStatePreviewDirtyListener;
import ly.img.android.events.EditorShowStatePreviewIsReadyDeferredListener;
import ly.img.android.events.EditorShowStatePreviewIsReadyListener;
import ly.img.android.events.EditorShowStatePreviewRenderedDeferredListener;
import ly.img.android.events.EditorShowStatePreviewRenderedListener;
import ly.img.android.events.EditorShowStateStageOverlapDeferredListener;
import ly.img.android.events.EditorShowStateStageOverlapListener;
import ly.img.android.events.EditorShowStateStateRevertedDeferredListener;
import ly.img.android.events.EditorShowStateStateRevertedListener;
import ly.img.android.events.EditorShowStateTransformationDeferredListener;
import ly.img.android.events.EditorShowStateTransformationListener;
import ly.img.android.events.EditorShowStateUiOverlayInvalidDeferredListener;
import ly.img.android.events.EditorShowStateUiOverlayInvalidListener;
import ly.img.android.events.EventBindingIndex;
import ly.img.android.events.HistoryStateCurrentStateUpdatedDeferredListener;
import ly.img.android.events.HistoryStateCurrentStateUpdatedListener;
import ly.img.android.events.HistoryStateHistoryCreatedDeferredListener;
import ly.img.android.events.HistoryStateHistoryCreatedListener;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedDeferredListener;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedListener;
import ly.img.android.events.HistoryStateRedoDeferredListener;
import ly.img.android.events.HistoryStateRedoListener;
import ly.img.android.events.HistoryStateStateRevertedDeferredListener;
import ly.img.android.events.HistoryStateStateRevertedListener;
import ly.img.android.events.HistoryStateUndoDeferredListener;
import ly.img.android.events.HistoryStateUndoListener;
import ly.img.android.events.ImageStickerLayerSettingsColorFilterDeferredListener;
import ly.img.android.events.ImageStickerLayerSettingsColorFilterListener;
import ly.img.android.events.ImageStickerLayerSettingsConfigDeferredListener;
import ly.img.android.events.ImageStickerLayerSettingsConfigListener;
import ly.img.android.events.ImageStickerLayerSettingsEditModeDeferredListener;
import ly.img.android.events.ImageStickerLayerSettingsEditModeListener;
import ly.img.android.events.ImageStickerLayerSettingsFlipHorizontalDeferredListener;
import ly.img.android.events.ImageStickerLayerSettingsFlipHorizontalListener;
import ly.img.android.events.ImageStickerLayerSettingsFlipVerticalDeferredListener;
import ly.img.android.events.ImageStickerLayerSettingsFlipVerticalListener;
import ly.img.android.events.ImageStickerLayerSettingsInkColorDeferredListener;
import ly.img.android.events.ImageStickerLayerSettingsInkColorListener;
import ly.img.android.events.ImageStickerLayerSettingsPlacementInvalidDeferredListener;
import ly.img.android.events.ImageStickerLayerSettingsPlacementInvalidListener;
import ly.img.android.events.ImageStickerLayerSettingsPositionDeferredListener;
import ly.img.android.events.ImageStickerLayerSettingsPositionListener;
import ly.img.android.events.ImageStickerLayerSettingsStateRevertedDeferredListener;
import ly.img.android.events.ImageStickerLayerSettingsStateRevertedListener;
import ly.img.android.events.ImageStickerLayerSettingsTintColorDeferredListener;
import ly.img.android.events.ImageStickerLayerSettingsTintColorListener;
import ly.img.android.events.LayerListSettingsActiveLayerDeferredListener;
import ly.img.android.events.LayerListSettingsActiveLayerListener;
import ly.img.android.events.LayerListSettingsAddLayerDeferredListener;
import ly.img.android.events.LayerListSettingsAddLayerListener;
import ly.img.android.events.LayerListSettingsBackgroundColorDeferredListener;
import ly.img.android.events.LayerListSettingsBackgroundColorListener;
import ly.img.android.events.LayerListSettingsBringToFrontDeferredListener;
import ly.img.android.events.LayerListSettingsBringToFrontListener;
import ly.img.android.events.LayerListSettingsLayerListDeferredListener;
import ly.img.android.events.LayerListSettingsLayerListListener;
import ly.img.android.events.LayerListSettingsPreviewDirtyDeferredListener;
import ly.img.android.events.LayerListSettingsPreviewDirtyListener;
import ly.img.android.events.LayerListSettingsRemoveLayerDeferredListener;
import ly.img.android.events.LayerListSettingsRemoveLayerListener;
import ly.img.android.events.LayerListSettingsSelectedLayerDeferredListener;
import ly.img.android.events.LayerListSettingsSelectedLayerListener;
import ly.img.android.events.LayerListSettingsStateRevertedDeferredListener;
import ly.img.android.events.LayerListSettingsStateRevertedListener;
import ly.img.android.events.ProgressStateExportFinishDeferredListener;
import ly.img.android.events.ProgressStateExportFinishListener;
import ly.img.android.events.ProgressStateExportProgressDeferredListener;
import ly.img.android.events.ProgressStateExportProgressListener;
import ly.img.android.events.ProgressStateExportStartDeferredListener;
import ly.img.android.events.ProgressStateExportStartListener;
import ly.img.android.events.ProgressStatePreviewBusyDeferredListener;
import ly.img.android.events.ProgressStatePreviewBusyListener;
import ly.img.android.events.ProgressStatePreviewIdleDeferredListener;
import ly.img.android.events.ProgressStatePreviewIdleListener;
import ly.img.android.events.ProgressStateStateRevertedDeferredListener;
import ly.img.android.events.ProgressStateStateRevertedListener;
import ly.img.android.events.TransformSettingsAspectDeferredListener;
import ly.img.android.events.TransformSettingsAspectListener;
import ly.img.android.events.TransformSettingsCropRectDeferredListener;
import ly.img.android.events.TransformSettingsCropRectListener;
import ly.img.android.events.TransformSettingsCropRectTranslateDeferredListener;
import ly.img.android.events.TransformSettingsCropRectTranslateListener;
import ly.img.android.events.TransformSettingsHorizontalFlipDeferredListener;
import ly.img.android.events.TransformSettingsHorizontalFlipListener;
import ly.img.android.events.TransformSettingsOrientationDeferredListener;
import ly.img.android.events.TransformSettingsOrientationListener;
import ly.img.android.events.TransformSettingsOrientationOffsetDeferredListener;
import ly.img.android.events.TransformSettingsOrientationOffsetListener;
import ly.img.android.events.TransformSettingsRotationDeferredListener;
import ly.img.android.events.TransformSettingsRotationListener;
import ly.img.android.events.TransformSettingsStateRevertedDeferredListener;
import ly.img.android.events.TransformSettingsStateRevertedListener;
import ly.img.android.events.UiConfigStickerStateRevertedDeferredListener;
import ly.img.android.events.UiConfigStickerStateRevertedListener;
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
import ly.img.android.events.UiStateStickerSelectedCategoryChangedDeferredListener;
import ly.img.android.events.UiStateStickerSelectedCategoryChangedListener;
import ly.img.android.events.UiStateStickerStateRevertedDeferredListener;
import ly.img.android.events.UiStateStickerStateRevertedListener;
import ly.img.android.events.UiStateToolModeDeferredListener;
import ly.img.android.events.UiStateToolModeListener;
import ly.img.android.pesdk.backend.model.EventBinding;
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
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventRegistry;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.ui.UiStateRegistrar;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.sticker.binding.StickerEventBindingIndex;
import ly.img.android.pesdk.utils.ItemCollection;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Registry holding one immediate and one deferred queue per event key. Only the StateHandler
 * constructor creates the flag and queue arrays, so any instance that dispatches bindings or marks
 * keys dirty has to be built with it. Bindings stay in listenerCache for the registry's lifetime,
 * because nothing in this class removes them.
 */
public class PESDKEvents implements EventRegistry {

	/**
	 * Maps each event key string to its slot in dirtyFlags, immediateQueues and deferredQueues.
	 * For example, "HistoryState_UNDO" maps to 30 and "UiStateSticker_STATE_REVERTED" maps to 88.
	 * getKeyIndexMap returns this field itself, so callers read and can change the same map.
	 */
	public HashMap<String, Integer> keyIndexMap = new HashMap<String, Integer>();

	/**
	 * Binding instances keyed both by their binding class and by every runtime class dispatched so
	 * far. dispatchEvent writes it under lock and notifyChange reads it under lock. One binding
	 * instance is shared by every object whose class resolves to the same binding class.
	 */
	private HashMap<Class<?>, EventBinding> listenerCache = new HashMap<Class<?>, EventBinding>();

	/**
	 * Registry-wide lock for the slow path of dispatchEvent and the cache read in notifyChange. It
	 * is separate from the per-queue locks, so holding it never blocks a flush. Being protected,
	 * subclasses can take the same lock.
	 */
	protected Lock lock = new ReentrantLock();
	/**
	 * One flag per event key, shared by reference with every queue and, through EventBinding.init,
	 * with every enqueued binding. markDirty sets entries to true, and nothing in this class sets
	 * them back to false.
	 */
	private boolean[] dirtyFlags;
	/**
	 * Slot i holds the queue whose bindings markDirty(i) calls synchronously, before it returns.
	 */
	private EventQueue[] immediateQueues;
	/**
	 * Slot i holds a DeferredEventQueue for key i. It is typed as EventQueue so markDirty can
	 * flush both arrays with one call shape, while the override turns flushAll into a posted task.
	 */
	private EventQueue[] deferredQueues;

	@Keep
	public PESDKEvents() {
	}

	/**
	 * Builds the full registry for one StateHandler. Every key gets an index, an immediate queue
	 * wired to its Listener caller and a deferred queue wired to its DeferredListener caller, and
	 * all of them share the single dirtyFlags array. Adding a key means raising the array size of
	 * 89, adding a block here with the next index, and adding the matching pair of instanceof
	 * checks in dispatchToQueues with the same index.
	 */
	@Keep
	public PESDKEvents(StateHandler handler) {
		super();
		// 89 equals the number of keys registered below, indices 0 through 88. Any index at or
		// above the length throws ArrayIndexOutOfBoundsException, both here and later in
		// markDirty.
		dirtyFlags = new boolean[89];
		// Same length as dirtyFlags, so a key index is valid for all three arrays at once.
		immediateQueues = new EventQueue[89];
		deferredQueues = new EventQueue[89];
		// AssetConfig keys take indices 0 and 1. getEventKeyIndex returns 0 for AssetConfig, the
		// lowest index of its block, which here is CONFIG_DIRTY rather than STATE_REVERTED.
		keyIndexMap.put("AssetConfig_CONFIG_DIRTY", 0);
		// The immediate queue gets the plain Listener caller, so its flushAll invokes that
		// interface's method on the thread that called markDirty.
		immediateQueues[0] = new EventQueue(handler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.caller);
		// The deferred twin for the same key gets the DeferredListener caller and the same
		// dirtyFlags array, so both queues of one key see a single flag.
		deferredQueues[0] = new DeferredEventQueue(handler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredListener.caller);
		keyIndexMap.put("AssetConfig_STATE_REVERTED", 1);
		immediateQueues[1] = new EventQueue(handler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.caller);
		deferredQueues[1] = new DeferredEventQueue(handler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredListener.caller);
		// ColorPipetteState keys take indices 2 through 5. getEventKeyIndex returns 2, which is
		// this class's STATE_REVERTED key because it is registered first.
		keyIndexMap.put("ColorPipetteState_STATE_REVERTED", 2);
		immediateQueues[2] = new EventQueue(handler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedListener.caller);
		deferredQueues[2] = new DeferredEventQueue(handler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredListener.caller);
		keyIndexMap.put("ColorPipetteState_POSITION", 3);
		immediateQueues[3] = new EventQueue(handler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionListener.caller);
		deferredQueues[3] = new DeferredEventQueue(handler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredListener.caller);
		keyIndexMap.put("ColorPipetteState_COLOR", 4);
		immediateQueues[4] = new EventQueue(handler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorListener.caller);
		deferredQueues[4] = new DeferredEventQueue(handler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredListener.caller);
		keyIndexMap.put("ColorPipetteState_SMOOTH_COLOR", 5);
		immediateQueues[5] = new EventQueue(handler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorListener.caller);
		deferredQueues[5] = new DeferredEventQueue(handler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredListener.caller);
		// EditorLoadSettings keys take indices 6 through 10, with base 6 returned by
		// getEventKeyIndex.
		keyIndexMap.put("EditorLoadSettings_STATE_REVERTED", 6);
		immediateQueues[6] = new EventQueue(handler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedListener.caller);
		deferredQueues[6] = new DeferredEventQueue(handler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredListener.caller);
		keyIndexMap.put("EditorLoadSettings_SOURCE_IMAGE", 7);
		immediateQueues[7] = new EventQueue(handler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageListener.caller);
		deferredQueues[7] = new DeferredEventQueue(handler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredListener.caller);
		keyIndexMap.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
		immediateQueues[8] = new EventQueue(handler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoListener.caller);
		deferredQueues[8] = new DeferredEventQueue(handler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredListener.caller);
		keyIndexMap.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
		immediateQueues[9] = new EventQueue(handler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyListener.caller);
		deferredQueues[9] = new DeferredEventQueue(handler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredListener.caller);
		keyIndexMap.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
		immediateQueues[10] = new EventQueue(handler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenListener.caller);
		deferredQueues[10] = new DeferredEventQueue(handler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredListener.caller);
		// EditorSaveSettings keys take indices 11 through 14. Here STATE_REVERTED is last, at 14,
		// so the base 11 that getEventKeyIndex returns is OUTPUT_PATH; the base index does not
		// always name the reverted event.
		keyIndexMap.put("EditorSaveSettings_OUTPUT_PATH", 11);
		immediateQueues[11] = new EventQueue(handler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathListener.caller);
		deferredQueues[11] = new DeferredEventQueue(handler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredListener.caller);
		keyIndexMap.put("EditorSaveSettings_JPEG_QUALITY", 12);
		immediateQueues[12] = new EventQueue(handler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityListener.caller);
		deferredQueues[12] = new DeferredEventQueue(handler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredListener.caller);
		keyIndexMap.put("EditorSaveSettings_CHANGE_SIZE", 13);
		immediateQueues[13] = new EventQueue(handler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeListener.caller);
		deferredQueues[13] = new DeferredEventQueue(handler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredListener.caller);
		keyIndexMap.put("EditorSaveSettings_STATE_REVERTED", 14);
		immediateQueues[14] = new EventQueue(handler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedListener.caller);
		deferredQueues[14] = new DeferredEventQueue(handler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredListener.caller);
		// EditorShowState has the largest block, fifteen keys from 15 through 29, with
		// STATE_REVERTED last at 29.
		keyIndexMap.put("EditorShowState_CHANGE_SIZE", 15);
		immediateQueues[15] = new EventQueue(handler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeListener.caller);
		deferredQueues[15] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredListener.caller);
		keyIndexMap.put("EditorShowState_IMAGE_RECT", 16);
		immediateQueues[16] = new EventQueue(handler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectListener.caller);
		deferredQueues[16] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredListener.caller);
		keyIndexMap.put("EditorShowState_EDIT_MODE", 17);
		immediateQueues[17] = new EventQueue(handler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeListener.caller);
		deferredQueues[17] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredListener.caller);
		keyIndexMap.put("EditorShowState_IS_READY", 18);
		immediateQueues[18] = new EventQueue(handler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyListener.caller);
		deferredQueues[18] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredListener.caller);
		keyIndexMap.put("EditorShowState_CANVAS_MODE", 19);
		immediateQueues[19] = new EventQueue(handler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeListener.caller);
		deferredQueues[19] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredListener.caller);
		keyIndexMap.put("EditorShowState_STAGE_OVERLAP", 20);
		immediateQueues[20] = new EventQueue(handler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapListener.caller);
		deferredQueues[20] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredListener.caller);
		keyIndexMap.put("EditorShowState_PREVIEW_IS_READY", 21);
		immediateQueues[21] = new EventQueue(handler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyListener.caller);
		deferredQueues[21] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredListener.caller);
		keyIndexMap.put("EditorShowState_TRANSFORMATION", 22);
		immediateQueues[22] = new EventQueue(handler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationListener.caller);
		deferredQueues[22] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredListener.caller);
		keyIndexMap.put("EditorShowState_UI_OVERLAY_INVALID", 23);
		immediateQueues[23] = new EventQueue(handler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidListener.caller);
		deferredQueues[23] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredListener.caller);
		keyIndexMap.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
		immediateQueues[24] = new EventQueue(handler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedListener.caller);
		deferredQueues[24] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredListener.caller);
		keyIndexMap.put("EditorShowState_PREVIEW_DIRTY", 25);
		immediateQueues[25] = new EventQueue(handler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyListener.caller);
		deferredQueues[25] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredListener.caller);
		keyIndexMap.put("EditorShowState_PREVIEW_RENDERED", 26);
		immediateQueues[26] = new EventQueue(handler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedListener.caller);
		deferredQueues[26] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredListener.caller);
		keyIndexMap.put("EditorShowState_LAYER_TOUCH_START", 27);
		immediateQueues[27] = new EventQueue(handler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartListener.caller);
		deferredQueues[27] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredListener.caller);
		keyIndexMap.put("EditorShowState_LAYER_TOUCH_END", 28);
		immediateQueues[28] = new EventQueue(handler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndListener.caller);
		deferredQueues[28] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredListener.caller);
		keyIndexMap.put("EditorShowState_STATE_REVERTED", 29);
		immediateQueues[29] = new EventQueue(handler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedListener.caller);
		deferredQueues[29] = new DeferredEventQueue(handler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredListener.caller);
		// HistoryState keys take indices 30 through 35, with base 30 being UNDO.
		keyIndexMap.put("HistoryState_UNDO", 30);
		immediateQueues[30] = new EventQueue(handler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoListener.caller);
		deferredQueues[30] = new DeferredEventQueue(handler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredListener.caller);
		keyIndexMap.put("HistoryState_REDO", 31);
		immediateQueues[31] = new EventQueue(handler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoListener.caller);
		deferredQueues[31] = new DeferredEventQueue(handler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredListener.caller);
		keyIndexMap.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
		immediateQueues[32] = new EventQueue(handler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedListener.caller);
		deferredQueues[32] = new DeferredEventQueue(handler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredListener.caller);
		keyIndexMap.put("HistoryState_CURRENT_STATE_UPDATED", 33);
		immediateQueues[33] = new EventQueue(handler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedListener.caller);
		deferredQueues[33] = new DeferredEventQueue(handler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredListener.caller);
		keyIndexMap.put("HistoryState_HISTORY_CREATED", 34);
		immediateQueues[34] = new EventQueue(handler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedListener.caller);
		deferredQueues[34] = new DeferredEventQueue(handler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredListener.caller);
		keyIndexMap.put("HistoryState_STATE_REVERTED", 35);
		immediateQueues[35] = new EventQueue(handler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedListener.caller);
		deferredQueues[35] = new DeferredEventQueue(handler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredListener.caller);
		// ImageStickerLayerSettings keys take indices 36 through 45, with STATE_REVERTED first at
		// 36.
		keyIndexMap.put("ImageStickerLayerSettings_STATE_REVERTED", 36);
		immediateQueues[36] = new EventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_STATE_REVERTED", ImageStickerLayerSettingsStateRevertedListener.caller);
		deferredQueues[36] = new DeferredEventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_STATE_REVERTED", ImageStickerLayerSettingsStateRevertedDeferredListener.caller);
		keyIndexMap.put("ImageStickerLayerSettings_CONFIG", 37);
		immediateQueues[37] = new EventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_CONFIG", ImageStickerLayerSettingsConfigListener.caller);
		deferredQueues[37] = new DeferredEventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_CONFIG", ImageStickerLayerSettingsConfigDeferredListener.caller);
		keyIndexMap.put("ImageStickerLayerSettings_POSITION", 38);
		immediateQueues[38] = new EventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_POSITION", ImageStickerLayerSettingsPositionListener.caller);
		deferredQueues[38] = new DeferredEventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_POSITION", ImageStickerLayerSettingsPositionDeferredListener.caller);
		keyIndexMap.put("ImageStickerLayerSettings_EDIT_MODE", 39);
		immediateQueues[39] = new EventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_EDIT_MODE", ImageStickerLayerSettingsEditModeListener.caller);
		deferredQueues[39] = new DeferredEventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_EDIT_MODE", ImageStickerLayerSettingsEditModeDeferredListener.caller);
		keyIndexMap.put("ImageStickerLayerSettings_INK_COLOR", 40);
		immediateQueues[40] = new EventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_INK_COLOR", ImageStickerLayerSettingsInkColorListener.caller);
		deferredQueues[40] = new DeferredEventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_INK_COLOR", ImageStickerLayerSettingsInkColorDeferredListener.caller);
		keyIndexMap.put("ImageStickerLayerSettings_TINT_COLOR", 41);
		immediateQueues[41] = new EventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_TINT_COLOR", ImageStickerLayerSettingsTintColorListener.caller);
		deferredQueues[41] = new DeferredEventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_TINT_COLOR", ImageStickerLayerSettingsTintColorDeferredListener.caller);
		keyIndexMap.put("ImageStickerLayerSettings_COLOR_FILTER", 42);
		immediateQueues[42] = new EventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_COLOR_FILTER", ImageStickerLayerSettingsColorFilterListener.caller);
		deferredQueues[42] = new DeferredEventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_COLOR_FILTER", ImageStickerLayerSettingsColorFilterDeferredListener.caller);
		keyIndexMap.put("ImageStickerLayerSettings_FLIP_VERTICAL", 43);
		immediateQueues[43] = new EventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_FLIP_VERTICAL", ImageStickerLayerSettingsFlipVerticalListener.caller);
		deferredQueues[43] = new DeferredEventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_FLIP_VERTICAL", ImageStickerLayerSettingsFlipVerticalDeferredListener.caller);
		keyIndexMap.put("ImageStickerLayerSettings_FLIP_HORIZONTAL", 44);
		immediateQueues[44] = new EventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_FLIP_HORIZONTAL", ImageStickerLayerSettingsFlipHorizontalListener.caller);
		deferredQueues[44] = new DeferredEventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_FLIP_HORIZONTAL", ImageStickerLayerSettingsFlipHorizontalDeferredListener.caller);
		keyIndexMap.put("ImageStickerLayerSettings_PLACEMENT_INVALID", 45);
		immediateQueues[45] = new EventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_PLACEMENT_INVALID", ImageStickerLayerSettingsPlacementInvalidListener.caller);
		deferredQueues[45] = new DeferredEventQueue(handler, dirtyFlags, "ImageStickerLayerSettings_PLACEMENT_INVALID", ImageStickerLayerSettingsPlacementInvalidDeferredListener.caller);
		// LayerListSettings keys take indices 46 through 54, with STATE_REVERTED first at 46.
		keyIndexMap.put("LayerListSettings_STATE_REVERTED", 46);
		immediateQueues[46] = new EventQueue(handler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedListener.caller);
		deferredQueues[46] = new DeferredEventQueue(handler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredListener.caller);
		keyIndexMap.put("LayerListSettings_ADD_LAYER", 47);
		immediateQueues[47] = new EventQueue(handler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerListener.caller);
		deferredQueues[47] = new DeferredEventQueue(handler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredListener.caller);
		keyIndexMap.put("LayerListSettings_LAYER_LIST", 48);
		immediateQueues[48] = new EventQueue(handler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListListener.caller);
		deferredQueues[48] = new DeferredEventQueue(handler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredListener.caller);
		keyIndexMap.put("LayerListSettings_REMOVE_LAYER", 49);
		immediateQueues[49] = new EventQueue(handler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerListener.caller);
		deferredQueues[49] = new DeferredEventQueue(handler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredListener.caller);
		keyIndexMap.put("LayerListSettings_ACTIVE_LAYER", 50);
		immediateQueues[50] = new EventQueue(handler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerListener.caller);
		deferredQueues[50] = new DeferredEventQueue(handler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredListener.caller);
		keyIndexMap.put("LayerListSettings_SELECTED_LAYER", 51);
		immediateQueues[51] = new EventQueue(handler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerListener.caller);
		deferredQueues[51] = new DeferredEventQueue(handler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredListener.caller);
		keyIndexMap.put("LayerListSettings_BACKGROUND_COLOR", 52);
		immediateQueues[52] = new EventQueue(handler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorListener.caller);
		deferredQueues[52] = new DeferredEventQueue(handler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredListener.caller);
		keyIndexMap.put("LayerListSettings_BRING_TO_FRONT", 53);
		immediateQueues[53] = new EventQueue(handler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontListener.caller);
		deferredQueues[53] = new DeferredEventQueue(handler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredListener.caller);
		keyIndexMap.put("LayerListSettings_PREVIEW_DIRTY", 54);
		immediateQueues[54] = new EventQueue(handler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyListener.caller);
		deferredQueues[54] = new DeferredEventQueue(handler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredListener.caller);
		// ProgressState keys take indices 55 through 60, with base 55 being PREVIEW_BUSY.
		keyIndexMap.put("ProgressState_PREVIEW_BUSY", 55);
		immediateQueues[55] = new EventQueue(handler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyListener.caller);
		deferredQueues[55] = new DeferredEventQueue(handler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyDeferredListener.caller);
		keyIndexMap.put("ProgressState_PREVIEW_IDLE", 56);
		immediateQueues[56] = new EventQueue(handler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleListener.caller);
		deferredQueues[56] = new DeferredEventQueue(handler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleDeferredListener.caller);
		keyIndexMap.put("ProgressState_EXPORT_START", 57);
		immediateQueues[57] = new EventQueue(handler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartListener.caller);
		deferredQueues[57] = new DeferredEventQueue(handler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartDeferredListener.caller);
		keyIndexMap.put("ProgressState_EXPORT_FINISH", 58);
		immediateQueues[58] = new EventQueue(handler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishListener.caller);
		deferredQueues[58] = new DeferredEventQueue(handler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishDeferredListener.caller);
		keyIndexMap.put("ProgressState_EXPORT_PROGRESS", 59);
		immediateQueues[59] = new EventQueue(handler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressListener.caller);
		deferredQueues[59] = new DeferredEventQueue(handler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressDeferredListener.caller);
		keyIndexMap.put("ProgressState_STATE_REVERTED", 60);
		immediateQueues[60] = new EventQueue(handler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedListener.caller);
		deferredQueues[60] = new DeferredEventQueue(handler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedDeferredListener.caller);
		// TransformSettings keys take indices 61 through 68, with STATE_REVERTED first at 61.
		keyIndexMap.put("TransformSettings_STATE_REVERTED", 61);
		immediateQueues[61] = new EventQueue(handler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedListener.caller);
		deferredQueues[61] = new DeferredEventQueue(handler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedDeferredListener.caller);
		keyIndexMap.put("TransformSettings_ASPECT", 62);
		immediateQueues[62] = new EventQueue(handler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectListener.caller);
		deferredQueues[62] = new DeferredEventQueue(handler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectDeferredListener.caller);
		keyIndexMap.put("TransformSettings_CROP_RECT", 63);
		immediateQueues[63] = new EventQueue(handler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectListener.caller);
		deferredQueues[63] = new DeferredEventQueue(handler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectDeferredListener.caller);
		keyIndexMap.put("TransformSettings_ROTATION", 64);
		immediateQueues[64] = new EventQueue(handler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationListener.caller);
		deferredQueues[64] = new DeferredEventQueue(handler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationDeferredListener.caller);
		keyIndexMap.put("TransformSettings_ORIENTATION", 65);
		immediateQueues[65] = new EventQueue(handler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationListener.caller);
		deferredQueues[65] = new DeferredEventQueue(handler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationDeferredListener.caller);
		keyIndexMap.put("TransformSettings_ORIENTATION_OFFSET", 66);
		immediateQueues[66] = new EventQueue(handler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetListener.caller);
		deferredQueues[66] = new DeferredEventQueue(handler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetDeferredListener.caller);
		keyIndexMap.put("TransformSettings_HORIZONTAL_FLIP", 67);
		immediateQueues[67] = new EventQueue(handler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipListener.caller);
		deferredQueues[67] = new DeferredEventQueue(handler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipDeferredListener.caller);
		keyIndexMap.put("TransformSettings_CROP_RECT_TRANSLATE", 68);
		immediateQueues[68] = new EventQueue(handler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateListener.caller);
		deferredQueues[68] = new DeferredEventQueue(handler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateDeferredListener.caller);
		// UiConfigSticker has a single key, index 69, which is also its base in getEventKeyIndex.
		keyIndexMap.put("UiConfigSticker_STATE_REVERTED", 69);
		immediateQueues[69] = new EventQueue(handler, dirtyFlags, "UiConfigSticker_STATE_REVERTED", UiConfigStickerStateRevertedListener.caller);
		deferredQueues[69] = new DeferredEventQueue(handler, dirtyFlags, "UiConfigSticker_STATE_REVERTED", UiConfigStickerStateRevertedDeferredListener.caller);
		// UiConfigTheme keys take indices 70 and 71.
		keyIndexMap.put("UiConfigTheme_CONFIG_DIRTY", 70);
		immediateQueues[70] = new EventQueue(handler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyListener.caller);
		deferredQueues[70] = new DeferredEventQueue(handler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyDeferredListener.caller);
		keyIndexMap.put("UiConfigTheme_STATE_REVERTED", 71);
		immediateQueues[71] = new EventQueue(handler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedListener.caller);
		deferredQueues[71] = new DeferredEventQueue(handler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedDeferredListener.caller);
		// UiState keys take indices 72 and 73. UiStateMenu and UiStateSticker keys form their own
		// blocks after this one.
		keyIndexMap.put("UiState_TOOL_MODE", 72);
		immediateQueues[72] = new EventQueue(handler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeListener.caller);
		deferredQueues[72] = new DeferredEventQueue(handler, dirtyFlags, "UiState_TOOL_MODE", UiStateToolModeDeferredListener.caller);
		keyIndexMap.put("UiState_STATE_REVERTED", 73);
		immediateQueues[73] = new EventQueue(handler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedListener.caller);
		deferredQueues[73] = new DeferredEventQueue(handler, dirtyFlags, "UiState_STATE_REVERTED", UiStateStateRevertedDeferredListener.caller);
		// UiStateMenu keys take indices 74 through 86, thirteen keys in all.
		keyIndexMap.put("UiStateMenu_ACCEPT_AND_LEAVE", 74);
		immediateQueues[74] = new EventQueue(handler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveListener.caller);
		deferredQueues[74] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_CANCEL_AND_LEAVE", 75);
		immediateQueues[75] = new EventQueue(handler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveListener.caller);
		deferredQueues[75] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_TOOL_STACK_CHANGED", 76);
		immediateQueues[76] = new EventQueue(handler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedListener.caller);
		deferredQueues[76] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_ENTER_GROUND", 77);
		immediateQueues[77] = new EventQueue(handler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundListener.caller);
		deferredQueues[77] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_ENTER_TOOL", 78);
		immediateQueues[78] = new EventQueue(handler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolListener.caller);
		deferredQueues[78] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_LEAVE_TOOL", 79);
		immediateQueues[79] = new EventQueue(handler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolListener.caller);
		deferredQueues[79] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 80);
		immediateQueues[80] = new EventQueue(handler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolListener.caller);
		deferredQueues[80] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_ACCEPT_CLICKED", 81);
		immediateQueues[81] = new EventQueue(handler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedListener.caller);
		deferredQueues[81] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_CANCEL_CLICKED", 82);
		immediateQueues[82] = new EventQueue(handler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedListener.caller);
		deferredQueues[82] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_CLOSE_CLICKED", 83);
		immediateQueues[83] = new EventQueue(handler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedListener.caller);
		deferredQueues[83] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_SAVE_CLICKED", 84);
		immediateQueues[84] = new EventQueue(handler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedListener.caller);
		deferredQueues[84] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_REFRESH_PANEL", 85);
		immediateQueues[85] = new EventQueue(handler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelListener.caller);
		deferredQueues[85] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelDeferredListener.caller);
		keyIndexMap.put("UiStateMenu_STATE_REVERTED", 86);
		immediateQueues[86] = new EventQueue(handler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedListener.caller);
		deferredQueues[86] = new DeferredEventQueue(handler, dirtyFlags, "UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedDeferredListener.caller);
		// UiStateSticker is the last block, 87 and 88. 88 is the highest index, one below the
		// array length of 89.
		keyIndexMap.put("UiStateSticker_SELECTED_CATEGORY_CHANGED", 87);
		immediateQueues[87] = new EventQueue(handler, dirtyFlags, "UiStateSticker_SELECTED_CATEGORY_CHANGED", UiStateStickerSelectedCategoryChangedListener.caller);
		deferredQueues[87] = new DeferredEventQueue(handler, dirtyFlags, "UiStateSticker_SELECTED_CATEGORY_CHANGED", UiStateStickerSelectedCategoryChangedDeferredListener.caller);
		keyIndexMap.put("UiStateSticker_STATE_REVERTED", 88);
		immediateQueues[88] = new EventQueue(handler, dirtyFlags, "UiStateSticker_STATE_REVERTED", UiStateStickerStateRevertedListener.caller);
		deferredQueues[88] = new DeferredEventQueue(handler, dirtyFlags, "UiStateSticker_STATE_REVERTED", UiStateStickerStateRevertedDeferredListener.caller);
	}

	/**
	 * Returns the keyIndexMap field itself rather than a new map, so entries changed by a caller
	 * are changed here as well.
	 */
	@Override
	public HashMap<String, Integer> getKeyIndexMap() {
		return keyIndexMap;
	}

	/**
	 * Binds an object to the event system. It finds the binding class for the object's runtime
	 * class or its nearest registered superclass, reuses or creates the single binding for that
	 * class, and attaches the object to it. The first dispatch for a binding class also enqueues
	 * the new binding into its queues, so later markDirty calls reach it. Objects with no
	 * registered binding class anywhere in their hierarchy are ignored.
	 */
	@Override
	public void dispatchEvent(Object event) {
		// Fast path: a runtime class already dispatched is found in the cache without taking the
		// registry lock.
		EventBinding queue = listenerCache.get(event.getClass());
		if (queue == null) {
			// The slow path holds the lock across the lookup, the creation and both cache writes.
			// Two threads that dispatch objects of the same new binding class therefore create and
			// enqueue it only once.
			lock.lock();

			// Walk up the class hierarchy until a binding class is registered for the type
			Class<?> type = event.getClass();
			Class<?> mappedClass = StickerEventBindingIndex.bindingClasses.get(type);
			// Example: if B extends A and only A is registered, the lookup for B misses, the loop
			// moves to A and stops, and B's object then shares A's binding.
			while (mappedClass == null) {
				type = type.getSuperclass();
				mappedClass = StickerEventBindingIndex.bindingClasses.get(type);
				// The check follows the lookup, so Object.class is itself looked up once before
				// the walk stops. A class with no registered ancestor leaves mappedClass null.
				if (type == null || type == Object.class) {
					break;
				}
			}
			// Unlocks before this early return because the lock is not released anywhere else on
			// this path.
			if (mappedClass == null) {
				lock.unlock();
				return;
			}
			// Another runtime class that maps to the same binding class may have created it
			// already. Reusing it keeps one binding per binding class.
			queue = listenerCache.get(mappedClass);
			// Only a binding class seen for the first time reaches the creation and queue
			// registration below.
			if (queue == null) {
				try {
					// Reflective creation through the binding class's no-argument constructor. If
					// either caught exception occurs, only its stack trace is printed and queue
					// keeps its null value.
					queue = (EventBinding) mappedClass.newInstance();
				} catch (InstantiationException exception) {
					exception.printStackTrace();
				} catch (IllegalAccessException exception) {
					exception.printStackTrace();
				}
				// Registration into the queues happens before either cache write and before
				// attach. By the time the binding becomes visible in the cache, it already sits in
				// every queue it matches.
				dispatchToQueues(queue);
				// The binding is cached under the binding class found by the walk.
				listenerCache.put(mappedClass, queue);
			}
			// Also cached under the event's runtime class so the fast-path read above finds it.
			listenerCache.put(event.getClass(), queue);

			// Released before attach, so attach runs without the registry lock.
			lock.unlock();
		}

		// Reached by both the cached path and the newly created path, with the binding resolved
		// for this object's class.
		queue.attach(event);
	}

	/**
	 * Counterpart of dispatchEvent: looks up the binding cached for the object's class and
	 * detaches the object from it. Only the object is detached; the binding stays in listenerCache
	 * and in its queues, so later markDirty calls still call it.
	 */
	@Override
	public void notifyChange(Object o) {
		Class<?> type = o.getClass();
		// This walk uses EventBindingIndex, while dispatchEvent walks StickerEventBindingIndex. A
		// key class therefore finds a binding only if dispatchEvent cached one under that same
		// class.
		Class<?> keyClass = EventBindingIndex.bindingClasses.get(type);
		// Same superclass walk as in dispatchEvent. With no registered ancestor, keyClass ends
		// null.
		while (keyClass == null) {
			type = type.getSuperclass();
			keyClass = EventBindingIndex.bindingClasses.get(type);
			if (type == null || type == Object.class) {
				break;
			}
		}

		// Only the cache read is locked; detach runs after the unlock.
		lock.lock();
		EventBinding queue = listenerCache.get(keyClass);
		lock.unlock();

		// A null result skips detach. This includes a null keyClass, since dispatchEvent never
		// caches a binding under a null key.
		if (queue != null) {
			queue.detach(o);
		}
	}

	/**
	 * Signals that the event with this key index has occurred. It sets the key's flag, calls every
	 * binding in the immediate queue before returning, and leaves at most one pending pass of the
	 * deferred queue. The index must lie from 0 to 88; other values, including the -1 that
	 * getEventKeyIndex can return, throw ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void markDirty(int index) {
		// The flag is set before either flush, so bindings called by the immediate queue, which
		// share this array, already read true for this key.
		dirtyFlags[index] = true;
		EventQueue immediateQueue = immediateQueues[index];
		EventQueue deferredQueue = deferredQueues[index];
		// The StateHandler constructor fills every slot from 0 to 88, so these null checks only
		// matter for a slot that was never filled.
		if (immediateQueue != null) {
			// Synchronous: every immediate binding for this key has been called, under that
			// queue's lock, by the time markDirty returns.
			immediateQueue.flushAll();
		}
		if (deferredQueue != null) {
			// Returns at once. The deferred bindings are called later by the task that
			// DeferredEventQueue posts through ThreadUtils, and repeated calls before it runs post
			// nothing more.
			deferredQueue.flushAll();
		}
	}

	/**
	 * Maps a state class, or any subclass of one, to the lowest key index of its block, or -1 when
	 * it matches none. Checks run in the written order and the first match wins, so a type
	 * assignable to two of these classes gets the earlier one. For example, a UiConfigTheme
	 * subclass returns 70 before the ColorPipetteState check is reached.
	 */
	@Override
	public int getEventKeyIndex(Class type) {
		// AssetConfig returns 0, where AssetConfig_CONFIG_DIRTY sits, not its STATE_REVERTED key
		// at 1.
		if (AssetConfig.class.isAssignableFrom(type)) {
			return 0;
		}
		// UiConfigTheme is tested second, ahead of classes with lower indices, so the check order
		// does not follow index order.
		if (UiConfigTheme.class.isAssignableFrom(type)) {
			return 70;
		}
		if (ColorPipetteState.class.isAssignableFrom(type)) {
			return 2;
		}
		if (EditorLoadSettings.class.isAssignableFrom(type)) {
			return 6;
		}
		// TransformSettings returns 61, its STATE_REVERTED key, because that key starts its block.
		if (TransformSettings.class.isAssignableFrom(type)) {
			return 61;
		}
		// UiState returns its base 72. UiStateSticker and UiStateMenu types reach their own
		// checks, with bases 87 and 74, only when they are not assignable to a class tested
		// earlier in this chain.
		if (UiState.class.isAssignableFrom(type)) {
			return 72;
		}
		if (UiStateSticker.class.isAssignableFrom(type)) {
			return 87;
		}
		// EditorShowState returns 15, the first of its fifteen keys, CHANGE_SIZE.
		if (EditorShowState.class.isAssignableFrom(type)) {
			return 15;
		}
		if (EditorSaveSettings.class.isAssignableFrom(type)) {
			return 11;
		}
		if (LayerListSettings.class.isAssignableFrom(type)) {
			return 46;
		}
		if (ProgressState.class.isAssignableFrom(type)) {
			return 55;
		}
		if (UiConfigSticker.class.isAssignableFrom(type)) {
			return 69;
		}
		if (HistoryState.class.isAssignableFrom(type)) {
			return 30;
		}
		if (UiStateMenu.class.isAssignableFrom(type)) {
			return 74;
		}
		// ImageStickerLayerSettings is tested last among the fifteen state classes. Any type
		// assignable to an earlier class never gets 36.
		if (ImageStickerLayerSettings.class.isAssignableFrom(type)) {
			return 36;
		}
		// -1 lies outside 0 to 88, so it has to be checked before it is passed to markDirty, which
		// would throw on it.
		return -1;
	}

	/**
	 * Adds a new binding to every queue whose listener interface it implements. All 178 interfaces
	 * are tested independently, so one binding may land in many queues, immediate and deferred
	 * alike, or in none. Each enqueue calls init again with the same handler and flag array. In
	 * this class it is called only from dispatchEvent, under the registry lock, once per binding
	 * class.
	 */
	protected void dispatchToQueues(EventBinding model) {
		// Checks come in pairs per index: the plain Listener interface selects immediateQueues and
		// the DeferredListener interface selects deferredQueues, both at the index the constructor
		// gave that key.
		if (model instanceof AssetConfigConfigDirtyListener) {
			immediateQueues[0].enqueue(model);
		}
		if (model instanceof AssetConfigConfigDirtyDeferredListener) {
			deferredQueues[0].enqueue(model);
		}
		if (model instanceof AssetConfigStateRevertedListener) {
			immediateQueues[1].enqueue(model);
		}
		if (model instanceof AssetConfigStateRevertedDeferredListener) {
			deferredQueues[1].enqueue(model);
		}
		// ColorPipetteState listeners, indices 2 through 5, in the same order as the constructor.
		if (model instanceof ColorPipetteStateStateRevertedListener) {
			immediateQueues[2].enqueue(model);
		}
		if (model instanceof ColorPipetteStateStateRevertedDeferredListener) {
			deferredQueues[2].enqueue(model);
		}
		if (model instanceof ColorPipetteStatePositionListener) {
			immediateQueues[3].enqueue(model);
		}
		if (model instanceof ColorPipetteStatePositionDeferredListener) {
			deferredQueues[3].enqueue(model);
		}
		if (model instanceof ColorPipetteStateColorListener) {
			immediateQueues[4].enqueue(model);
		}
		if (model instanceof ColorPipetteStateColorDeferredListener) {
			deferredQueues[4].enqueue(model);
		}
		if (model instanceof ColorPipetteStateSmoothColorListener) {
			immediateQueues[5].enqueue(model);
		}
		if (model instanceof ColorPipetteStateSmoothColorDeferredListener) {
			deferredQueues[5].enqueue(model);
		}
		// EditorLoadSettings listeners, indices 6 through 10.
		if (model instanceof EditorLoadSettingsStateRevertedListener) {
			immediateQueues[6].enqueue(model);
		}
		if (model instanceof EditorLoadSettingsStateRevertedDeferredListener) {
			deferredQueues[6].enqueue(model);
		}
		if (model instanceof EditorLoadSettingsSourceImageListener) {
			immediateQueues[7].enqueue(model);
		}
		if (model instanceof EditorLoadSettingsSourceImageDeferredListener) {
			deferredQueues[7].enqueue(model);
		}
		if (model instanceof EditorLoadSettingsSourceImageInfoListener) {
			immediateQueues[8].enqueue(model);
		}
		if (model instanceof EditorLoadSettingsSourceImageInfoDeferredListener) {
			deferredQueues[8].enqueue(model);
		}
		if (model instanceof EditorLoadSettingsPreviewImageReadyListener) {
			immediateQueues[9].enqueue(model);
		}
		if (model instanceof EditorLoadSettingsPreviewImageReadyDeferredListener) {
			deferredQueues[9].enqueue(model);
		}
		if (model instanceof EditorLoadSettingsImageIsBrokenListener) {
			immediateQueues[10].enqueue(model);
		}
		if (model instanceof EditorLoadSettingsImageIsBrokenDeferredListener) {
			deferredQueues[10].enqueue(model);
		}
		// EditorSaveSettings listeners, indices 11 through 14.
		if (model instanceof EditorSaveSettingsOutputPathListener) {
			immediateQueues[11].enqueue(model);
		}
		if (model instanceof EditorSaveSettingsOutputPathDeferredListener) {
			deferredQueues[11].enqueue(model);
		}
		if (model instanceof EditorSaveSettingsJpegQualityListener) {
			immediateQueues[12].enqueue(model);
		}
		if (model instanceof EditorSaveSettingsJpegQualityDeferredListener) {
			deferredQueues[12].enqueue(model);
		}
		if (model instanceof EditorSaveSettingsChangeSizeListener) {
			immediateQueues[13].enqueue(model);
		}
		if (model instanceof EditorSaveSettingsChangeSizeDeferredListener) {
			deferredQueues[13].enqueue(model);
		}
		if (model instanceof EditorSaveSettingsStateRevertedListener) {
			immediateQueues[14].enqueue(model);
		}
		if (model instanceof EditorSaveSettingsStateRevertedDeferredListener) {
			deferredQueues[14].enqueue(model);
		}
		// EditorShowState listeners, indices 15 through 29.
		if (model instanceof EditorShowStateChangeSizeListener) {
			immediateQueues[15].enqueue(model);
		}
		if (model instanceof EditorShowStateChangeSizeDeferredListener) {
			deferredQueues[15].enqueue(model);
		}
		if (model instanceof EditorShowStateImageRectListener) {
			immediateQueues[16].enqueue(model);
		}
		if (model instanceof EditorShowStateImageRectDeferredListener) {
			deferredQueues[16].enqueue(model);
		}
		if (model instanceof EditorShowStateEditModeListener) {
			immediateQueues[17].enqueue(model);
		}
		if (model instanceof EditorShowStateEditModeDeferredListener) {
			deferredQueues[17].enqueue(model);
		}
		if (model instanceof EditorShowStateIsReadyListener) {
			immediateQueues[18].enqueue(model);
		}
		if (model instanceof EditorShowStateIsReadyDeferredListener) {
			deferredQueues[18].enqueue(model);
		}
		if (model instanceof EditorShowStateCanvasModeListener) {
			immediateQueues[19].enqueue(model);
		}
		if (model instanceof EditorShowStateCanvasModeDeferredListener) {
			deferredQueues[19].enqueue(model);
		}
		if (model instanceof EditorShowStateStageOverlapListener) {
			immediateQueues[20].enqueue(model);
		}
		if (model instanceof EditorShowStateStageOverlapDeferredListener) {
			deferredQueues[20].enqueue(model);
		}
		if (model instanceof EditorShowStatePreviewIsReadyListener) {
			immediateQueues[21].enqueue(model);
		}
		if (model instanceof EditorShowStatePreviewIsReadyDeferredListener) {
			deferredQueues[21].enqueue(model);
		}
		if (model instanceof EditorShowStateTransformationListener) {
			immediateQueues[22].enqueue(model);
		}
		if (model instanceof EditorShowStateTransformationDeferredListener) {
			deferredQueues[22].enqueue(model);
		}
		if (model instanceof EditorShowStateUiOverlayInvalidListener) {
			immediateQueues[23].enqueue(model);
		}
		if (model instanceof EditorShowStateUiOverlayInvalidDeferredListener) {
			deferredQueues[23].enqueue(model);
		}
		if (model instanceof EditorShowStateLayerDoubleTappedListener) {
			immediateQueues[24].enqueue(model);
		}
		if (model instanceof EditorShowStateLayerDoubleTappedDeferredListener) {
			deferredQueues[24].enqueue(model);
		}
		if (model instanceof EditorShowStatePreviewDirtyListener) {
			immediateQueues[25].enqueue(model);
		}
		if (model instanceof EditorShowStatePreviewDirtyDeferredListener) {
			deferredQueues[25].enqueue(model);
		}
		if (model instanceof EditorShowStatePreviewRenderedListener) {
			immediateQueues[26].enqueue(model);
		}
		if (model instanceof EditorShowStatePreviewRenderedDeferredListener) {
			deferredQueues[26].enqueue(model);
		}
		if (model instanceof EditorShowStateLayerTouchStartListener) {
			immediateQueues[27].enqueue(model);
		}
		if (model instanceof EditorShowStateLayerTouchStartDeferredListener) {
			deferredQueues[27].enqueue(model);
		}
		if (model instanceof EditorShowStateLayerTouchEndListener) {
			immediateQueues[28].enqueue(model);
		}
		if (model instanceof EditorShowStateLayerTouchEndDeferredListener) {
			deferredQueues[28].enqueue(model);
		}
		if (model instanceof EditorShowStateStateRevertedListener) {
			immediateQueues[29].enqueue(model);
		}
		if (model instanceof EditorShowStateStateRevertedDeferredListener) {
			deferredQueues[29].enqueue(model);
		}
		// HistoryState listeners, indices 30 through 35.
		if (model instanceof HistoryStateUndoListener) {
			immediateQueues[30].enqueue(model);
		}
		if (model instanceof HistoryStateUndoDeferredListener) {
			deferredQueues[30].enqueue(model);
		}
		if (model instanceof HistoryStateRedoListener) {
			immediateQueues[31].enqueue(model);
		}
		if (model instanceof HistoryStateRedoDeferredListener) {
			deferredQueues[31].enqueue(model);
		}
		if (model instanceof HistoryStateHistoryLevelListCreatedListener) {
			immediateQueues[32].enqueue(model);
		}
		if (model instanceof HistoryStateHistoryLevelListCreatedDeferredListener) {
			deferredQueues[32].enqueue(model);
		}
		if (model instanceof HistoryStateCurrentStateUpdatedListener) {
			immediateQueues[33].enqueue(model);
		}
		if (model instanceof HistoryStateCurrentStateUpdatedDeferredListener) {
			deferredQueues[33].enqueue(model);
		}
		if (model instanceof HistoryStateHistoryCreatedListener) {
			immediateQueues[34].enqueue(model);
		}
		if (model instanceof HistoryStateHistoryCreatedDeferredListener) {
			deferredQueues[34].enqueue(model);
		}
		if (model instanceof HistoryStateStateRevertedListener) {
			immediateQueues[35].enqueue(model);
		}
		if (model instanceof HistoryStateStateRevertedDeferredListener) {
			deferredQueues[35].enqueue(model);
		}
		// ImageStickerLayerSettings listeners, indices 36 through 45.
		if (model instanceof ImageStickerLayerSettingsStateRevertedListener) {
			immediateQueues[36].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsStateRevertedDeferredListener) {
			deferredQueues[36].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsConfigListener) {
			immediateQueues[37].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsConfigDeferredListener) {
			deferredQueues[37].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsPositionListener) {
			immediateQueues[38].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsPositionDeferredListener) {
			deferredQueues[38].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsEditModeListener) {
			immediateQueues[39].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsEditModeDeferredListener) {
			deferredQueues[39].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsInkColorListener) {
			immediateQueues[40].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsInkColorDeferredListener) {
			deferredQueues[40].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsTintColorListener) {
			immediateQueues[41].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsTintColorDeferredListener) {
			deferredQueues[41].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsColorFilterListener) {
			immediateQueues[42].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsColorFilterDeferredListener) {
			deferredQueues[42].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsFlipVerticalListener) {
			immediateQueues[43].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsFlipVerticalDeferredListener) {
			deferredQueues[43].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsFlipHorizontalListener) {
			immediateQueues[44].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsFlipHorizontalDeferredListener) {
			deferredQueues[44].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsPlacementInvalidListener) {
			immediateQueues[45].enqueue(model);
		}
		if (model instanceof ImageStickerLayerSettingsPlacementInvalidDeferredListener) {
			deferredQueues[45].enqueue(model);
		}
		// LayerListSettings listeners, indices 46 through 54.
		if (model instanceof LayerListSettingsStateRevertedListener) {
			immediateQueues[46].enqueue(model);
		}
		if (model instanceof LayerListSettingsStateRevertedDeferredListener) {
			deferredQueues[46].enqueue(model);
		}
		if (model instanceof LayerListSettingsAddLayerListener) {
			immediateQueues[47].enqueue(model);
		}
		if (model instanceof LayerListSettingsAddLayerDeferredListener) {
			deferredQueues[47].enqueue(model);
		}
		if (model instanceof LayerListSettingsLayerListListener) {
			immediateQueues[48].enqueue(model);
		}
		if (model instanceof LayerListSettingsLayerListDeferredListener) {
			deferredQueues[48].enqueue(model);
		}
		if (model instanceof LayerListSettingsRemoveLayerListener) {
			immediateQueues[49].enqueue(model);
		}
		if (model instanceof LayerListSettingsRemoveLayerDeferredListener) {
			deferredQueues[49].enqueue(model);
		}
		if (model instanceof LayerListSettingsActiveLayerListener) {
			immediateQueues[50].enqueue(model);
		}
		if (model instanceof LayerListSettingsActiveLayerDeferredListener) {
			deferredQueues[50].enqueue(model);
		}
		if (model instanceof LayerListSettingsSelectedLayerListener) {
			immediateQueues[51].enqueue(model);
		}
		if (model instanceof LayerListSettingsSelectedLayerDeferredListener) {
			deferredQueues[51].enqueue(model);
		}
		if (model instanceof LayerListSettingsBackgroundColorListener) {
			immediateQueues[52].enqueue(model);
		}
		if (model instanceof LayerListSettingsBackgroundColorDeferredListener) {
			deferredQueues[52].enqueue(model);
		}
		if (model instanceof LayerListSettingsBringToFrontListener) {
			immediateQueues[53].enqueue(model);
		}
		if (model instanceof LayerListSettingsBringToFrontDeferredListener) {
			deferredQueues[53].enqueue(model);
		}
		if (model instanceof LayerListSettingsPreviewDirtyListener) {
			immediateQueues[54].enqueue(model);
		}
		if (model instanceof LayerListSettingsPreviewDirtyDeferredListener) {
			deferredQueues[54].enqueue(model);
		}
		// ProgressState listeners, indices 55 through 60.
		if (model instanceof ProgressStatePreviewBusyListener) {
			immediateQueues[55].enqueue(model);
		}
		if (model instanceof ProgressStatePreviewBusyDeferredListener) {
			deferredQueues[55].enqueue(model);
		}
		if (model instanceof ProgressStatePreviewIdleListener) {
			immediateQueues[56].enqueue(model);
		}
		if (model instanceof ProgressStatePreviewIdleDeferredListener) {
			deferredQueues[56].enqueue(model);
		}
		if (model instanceof ProgressStateExportStartListener) {
			immediateQueues[57].enqueue(model);
		}
		if (model instanceof ProgressStateExportStartDeferredListener) {
			deferredQueues[57].enqueue(model);
		}
		if (model instanceof ProgressStateExportFinishListener) {
			immediateQueues[58].enqueue(model);
		}
		if (model instanceof ProgressStateExportFinishDeferredListener) {
			deferredQueues[58].enqueue(model);
		}
		if (model instanceof ProgressStateExportProgressListener) {
			immediateQueues[59].enqueue(model);
		}
		if (model instanceof ProgressStateExportProgressDeferredListener) {
			deferredQueues[59].enqueue(model);
		}
		if (model instanceof ProgressStateStateRevertedListener) {
			immediateQueues[60].enqueue(model);
		}
		if (model instanceof ProgressStateStateRevertedDeferredListener) {
			deferredQueues[60].enqueue(model);
		}
		// TransformSettings listeners, indices 61 through 68.
		if (model instanceof TransformSettingsStateRevertedListener) {
			immediateQueues[61].enqueue(model);
		}
		if (model instanceof TransformSettingsStateRevertedDeferredListener) {
			deferredQueues[61].enqueue(model);
		}
		if (model instanceof TransformSettingsAspectListener) {
			immediateQueues[62].enqueue(model);
		}
		if (model instanceof TransformSettingsAspectDeferredListener) {
			deferredQueues[62].enqueue(model);
		}
		if (model instanceof TransformSettingsCropRectListener) {
			immediateQueues[63].enqueue(model);
		}
		if (model instanceof TransformSettingsCropRectDeferredListener) {
			deferredQueues[63].enqueue(model);
		}
		if (model instanceof TransformSettingsRotationListener) {
			immediateQueues[64].enqueue(model);
		}
		if (model instanceof TransformSettingsRotationDeferredListener) {
			deferredQueues[64].enqueue(model);
		}
		if (model instanceof TransformSettingsOrientationListener) {
			immediateQueues[65].enqueue(model);
		}
		if (model instanceof TransformSettingsOrientationDeferredListener) {
			deferredQueues[65].enqueue(model);
		}
		if (model instanceof TransformSettingsOrientationOffsetListener) {
			immediateQueues[66].enqueue(model);
		}
		if (model instanceof TransformSettingsOrientationOffsetDeferredListener) {
			deferredQueues[66].enqueue(model);
		}
		if (model instanceof TransformSettingsHorizontalFlipListener) {
			immediateQueues[67].enqueue(model);
		}
		if (model instanceof TransformSettingsHorizontalFlipDeferredListener) {
			deferredQueues[67].enqueue(model);
		}
		if (model instanceof TransformSettingsCropRectTranslateListener) {
			immediateQueues[68].enqueue(model);
		}
		if (model instanceof TransformSettingsCropRectTranslateDeferredListener) {
			deferredQueues[68].enqueue(model);
		}
		// UiConfigSticker listeners, index 69 only.
		if (model instanceof UiConfigStickerStateRevertedListener) {
			immediateQueues[69].enqueue(model);
		}
		if (model instanceof UiConfigStickerStateRevertedDeferredListener) {
			deferredQueues[69].enqueue(model);
		}
		// UiConfigTheme listeners, indices 70 and 71.
		if (model instanceof UiConfigThemeConfigDirtyListener) {
			immediateQueues[70].enqueue(model);
		}
		if (model instanceof UiConfigThemeConfigDirtyDeferredListener) {
			deferredQueues[70].enqueue(model);
		}
		if (model instanceof UiConfigThemeStateRevertedListener) {
			immediateQueues[71].enqueue(model);
		}
		if (model instanceof UiConfigThemeStateRevertedDeferredListener) {
			deferredQueues[71].enqueue(model);
		}
		// UiState listeners, indices 72 and 73.
		if (model instanceof UiStateToolModeListener) {
			immediateQueues[72].enqueue(model);
		}
		if (model instanceof UiStateToolModeDeferredListener) {
			deferredQueues[72].enqueue(model);
		}
		if (model instanceof UiStateStateRevertedListener) {
			immediateQueues[73].enqueue(model);
		}
		if (model instanceof UiStateStateRevertedDeferredListener) {
			deferredQueues[73].enqueue(model);
		}
		// UiStateMenu listeners, indices 74 through 86.
		if (model instanceof UiStateMenuAcceptAndLeaveListener) {
			immediateQueues[74].enqueue(model);
		}
		if (model instanceof UiStateMenuAcceptAndLeaveDeferredListener) {
			deferredQueues[74].enqueue(model);
		}
		if (model instanceof UiStateMenuCancelAndLeaveListener) {
			immediateQueues[75].enqueue(model);
		}
		if (model instanceof UiStateMenuCancelAndLeaveDeferredListener) {
			deferredQueues[75].enqueue(model);
		}
		if (model instanceof UiStateMenuToolStackChangedListener) {
			immediateQueues[76].enqueue(model);
		}
		if (model instanceof UiStateMenuToolStackChangedDeferredListener) {
			deferredQueues[76].enqueue(model);
		}
		if (model instanceof UiStateMenuEnterGroundListener) {
			immediateQueues[77].enqueue(model);
		}
		if (model instanceof UiStateMenuEnterGroundDeferredListener) {
			deferredQueues[77].enqueue(model);
		}
		if (model instanceof UiStateMenuEnterToolListener) {
			immediateQueues[78].enqueue(model);
		}
		if (model instanceof UiStateMenuEnterToolDeferredListener) {
			deferredQueues[78].enqueue(model);
		}
		if (model instanceof UiStateMenuLeaveToolListener) {
			immediateQueues[79].enqueue(model);
		}
		if (model instanceof UiStateMenuLeaveToolDeferredListener) {
			deferredQueues[79].enqueue(model);
		}
		if (model instanceof UiStateMenuLeaveAndRevertToolListener) {
			immediateQueues[80].enqueue(model);
		}
		if (model instanceof UiStateMenuLeaveAndRevertToolDeferredListener) {
			deferredQueues[80].enqueue(model);
		}
		if (model instanceof UiStateMenuAcceptClickedListener) {
			immediateQueues[81].enqueue(model);
		}
		if (model instanceof UiStateMenuAcceptClickedDeferredListener) {
			deferredQueues[81].enqueue(model);
		}
		if (model instanceof UiStateMenuCancelClickedListener) {
			immediateQueues[82].enqueue(model);
		}
		if (model instanceof UiStateMenuCancelClickedDeferredListener) {
			deferredQueues[82].enqueue(model);
		}
		if (model instanceof UiStateMenuCloseClickedListener) {
			immediateQueues[83].enqueue(model);
		}
		if (model instanceof UiStateMenuCloseClickedDeferredListener) {
			deferredQueues[83].enqueue(model);
		}
		if (model instanceof UiStateMenuSaveClickedListener) {
			immediateQueues[84].enqueue(model);
		}
		if (model instanceof UiStateMenuSaveClickedDeferredListener) {
			deferredQueues[84].enqueue(model);
		}
		if (model instanceof UiStateMenuRefreshPanelListener) {
			immediateQueues[85].enqueue(model);
		}
		if (model instanceof UiStateMenuRefreshPanelDeferredListener) {
			deferredQueues[85].enqueue(model);
		}
		if (model instanceof UiStateMenuStateRevertedListener) {
			immediateQueues[86].enqueue(model);
		}
		if (model instanceof UiStateMenuStateRevertedDeferredListener) {
			deferredQueues[86].enqueue(model);
		}
		// UiStateSticker listeners, indices 87 and 88.
		if (model instanceof UiStateStickerSelectedCategoryChangedListener) {
			immediateQueues[87].enqueue(model);
		}
		if (model instanceof UiStateStickerSelectedCategoryChangedDeferredListener) {
			deferredQueues[87].enqueue(model);
		}
		if (model instanceof UiStateStickerStateRevertedListener) {
			immediateQueues[88].enqueue(model);
		}
		// Last check, deferred index 88. A binding that matched none of the 178 checks sits in no
		// queue, so no markDirty call ever calls it.
		if (model instanceof UiStateStickerStateRevertedDeferredListener) {
			deferredQueues[88].enqueue(model);
		}
	}

	/**
	 * Constructs UiStateRegistrar and then StickerStateRegistrar with the given StateRegistry and
	 * discards both instances. Whatever they register therefore happens inside their constructors,
	 * in this order.
	 */
	@Override
	public void initialize(StateRegistry stateManager) {
		new UiStateRegistrar(stateManager);
		// Runs only after UiStateRegistrar's constructor has returned for the same StateRegistry.
		new StickerStateRegistrar(stateManager);
	}

	/**
	 * Holds the bindings for one event key and calls each of them through one EventCaller whenever
	 * flushAll runs. Bindings are only added, never removed, so each flush reaches every binding
	 * enqueued so far.
	 */
	protected static class EventQueue {
		/**
		 * Per-queue lock that keeps pending unchanged while a flush iterates it. Because it is
		 * final, flushAll, enqueue and the deferred task always lock the same object.
		 */
		protected final Lock lock = new ReentrantLock();
		/**
		 * Handed to each binding's init when it is enqueued.
		 */
		protected StateHandler stateHandler;
		/**
		 * Caller fixed per key at construction; for example, HistoryStateUndoListener.caller
		 * serves the immediate queue at index 30.
		 */
		protected EventCaller target;
		/**
		 * The registry's shared array itself, forwarded to each binding through init.
		 */
		protected boolean[] dirtyFlags;
		/**
		 * Bindings for this key. The list is kept across flushes rather than drained, so every
		 * flush calls the same bindings again.
		 */
		protected ItemCollection<EventBinding> pending;
		protected String key;

		/**
		 * Stores the shared references. No binding is called until something is enqueued and
		 * flushAll runs.
		 */
		public EventQueue(StateHandler stateHandler, boolean[] dirtyFlags, String key, EventCaller target) {
			super();
			this.stateHandler = stateHandler;
			this.target = target;
			this.key = key;
			this.dirtyFlags = dirtyFlags;
			// The empty braces create an anonymous subclass of ItemCollection rather than a plain
			// instance.
			pending = new ItemCollection<EventBinding>() {
			};
		}

		/**
		 * Initializes the binding with this queue's handler and flags, then adds it to pending.
		 * init runs before the lock is taken, so it can run while a flush holds the lock. A
		 * binding that joins several queues gets init once per queue.
		 */
		public void enqueue(EventBinding event) {
			event.init(stateHandler, dirtyFlags);

			// Adding under the queue lock makes an enqueue that arrives during a flush wait until
			// that flush ends.
			lock.lock();
			pending.add(event);
			lock.unlock();
		}

		/**
		 * Calls target.call for every pending binding in turn, on the current thread, while
		 * holding the queue lock; an empty queue does nothing. Because the lock is reentrant, a
		 * callback that marks the same key dirty on this thread enters this loop again, nested
		 * inside the outer one.
		 */
		public void flushAll() {
			lock.lock();
			for (EventBinding queued : pending) {
				// The caller chooses which listener method runs; the queue itself does not know
				// the event type.
				target.call(queued);
			}
			lock.unlock();
		}
	}

	// Coalesces repeated flush requests into a single posted task
	protected static final class DeferredEventQueue extends EventQueue {
		/**
		 * True from the moment a task is posted until that task starts running. volatile makes the
		 * task's reset visible to later flushAll calls on other threads.
		 */
		protected volatile boolean scheduled = false;

		public DeferredEventQueue(StateHandler stateHandler, boolean[] dirtyFlags, String key, EventCaller target) {
			super(stateHandler, dirtyFlags, key, target);
		}

		/**
		 * Replaces the synchronous pass with a posted one. synchronized makes the check and the
		 * set atomic, so among concurrent callers only one posts. Example: three markDirty calls
		 * for one key before the task runs give one post and one call per binding, while that
		 * key's immediate queue runs three full passes.
		 */
		@Override
		public synchronized void flushAll() {
			// A task is already posted and has not started. It will still call every binding, so a
			// second post is not needed.
			if (scheduled) {
				return;
			}

			scheduled = true;
			// flushAll returns without calling any binding; the calls happen when ThreadUtils runs
			// the posted task.
			ThreadUtils.post(flushTask);
		}

		/**
		 * Inner task that uses the enclosing queue's lock, pending and target. One instance is
		 * reused for every post.
		 */
		ThreadUtils.Task flushTask = new ThreadUtils.Task() {
			@Override
			public void run() {
				// The flag is cleared before the pass rather than after it. A markDirty that
				// arrives while bindings are being called then posts a new task instead of being
				// dropped.
				scheduled = false;
				// Same lock as enqueue, so bindings added during the pass wait until it ends.
				lock.lock();
				for (EventBinding model : pending) {
					// Uses the DeferredListener caller that the registry constructor gave this
					// key.
					target.call(model);
				}
				lock.unlock();
			}
		};
	}

}
