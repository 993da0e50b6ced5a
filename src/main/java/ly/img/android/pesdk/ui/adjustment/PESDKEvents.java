/*
 * Routes state events to listener objects by a fixed integer index from 0 to 91. The StateHandler
 * constructor fills three things for each index: a string key in eventIndex, a synchronous
 * ListenerDispatch and a deferred AsyncListenerDispatch. All of them share one dirty-flag array.
 * sendEvent resolves a model's class to a listener class through ModelListenerRegistry, creates
 * and caches one instance per listener class, and routeToDispatchers adds that instance to every
 * dispatcher whose interface it implements. dispatchIndex then marks the index dirty, delivers to
 * the synchronous listeners on the calling thread and posts one coalesced delivery for the
 * deferred listeners to TaskQueue.
 */
package ly.img.android.pesdk.ui.adjustment;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.ListenerRegistry;
import ly.img.android.events.AssetConfigConfigDirtyListener;
import ly.img.android.events.AssetConfigConfigDirtyDeferredListener;
import ly.img.android.events.AssetConfigStateRevertedListener;
import ly.img.android.events.AssetConfigStateRevertedDeferredListener;
import ly.img.android.events.ColorAdjustmentBlacksListener;
import ly.img.android.events.ColorAdjustmentBlacksDeferredListener;
import ly.img.android.events.ColorAdjustmentBrightnessListener;
import ly.img.android.events.ColorAdjustmentBrightnessDeferredListener;
import ly.img.android.events.ColorAdjustmentClarityListener;
import ly.img.android.events.ColorAdjustmentClarityDeferredListener;
import ly.img.android.events.ColorAdjustmentContrastListener;
import ly.img.android.events.ColorAdjustmentContrastDeferredListener;
import ly.img.android.events.ColorAdjustmentExposureListener;
import ly.img.android.events.ColorAdjustmentExposureDeferredListener;
import ly.img.android.events.ColorAdjustmentGammaListener;
import ly.img.android.events.ColorAdjustmentGammaDeferredListener;
import ly.img.android.events.ColorAdjustmentHighlightListener;
import ly.img.android.events.ColorAdjustmentHighlightDeferredListener;
import ly.img.android.events.ColorAdjustmentPreviewDirtyListener;
import ly.img.android.events.ColorAdjustmentPreviewDirtyDeferredListener;
import ly.img.android.events.ColorAdjustmentSaturationListener;
import ly.img.android.events.ColorAdjustmentSaturationDeferredListener;
import ly.img.android.events.ColorAdjustmentShadowListener;
import ly.img.android.events.ColorAdjustmentShadowDeferredListener;
import ly.img.android.events.ColorAdjustmentSharpnessListener;
import ly.img.android.events.ColorAdjustmentSharpnessDeferredListener;
import ly.img.android.events.ColorAdjustmentStateRevertedListener;
import ly.img.android.events.ColorAdjustmentStateRevertedDeferredListener;
import ly.img.android.events.ColorAdjustmentTemperatureListener;
import ly.img.android.events.ColorAdjustmentTemperatureDeferredListener;
import ly.img.android.events.ColorAdjustmentWhitesListener;
import ly.img.android.events.ColorAdjustmentWhitesDeferredListener;
import ly.img.android.events.ColorPipetteColorListener;
import ly.img.android.events.ColorPipetteColorDeferredListener;
import ly.img.android.events.ColorPipettePositionListener;
import ly.img.android.events.ColorPipettePositionDeferredListener;
import ly.img.android.events.ColorPipetteSmoothColorListener;
import ly.img.android.events.ColorPipetteSmoothColorDeferredListener;
import ly.img.android.events.ColorPipetteStateRevertedListener;
import ly.img.android.events.ColorPipetteStateRevertedDeferredListener;
import ly.img.android.events.EditorLoadImageIsBrokenListener;
import ly.img.android.events.EditorLoadImageIsBrokenDeferredListener;
import ly.img.android.events.EditorLoadPreviewImageReadyListener;
import ly.img.android.events.EditorLoadPreviewImageReadyDeferredListener;
import ly.img.android.events.EditorLoadSourceImageListener;
import ly.img.android.events.EditorLoadSourceImageInfoListener;
import ly.img.android.events.EditorLoadSourceImageInfoDeferredListener;
import ly.img.android.events.EditorLoadSourceImageDeferredListener;
import ly.img.android.events.EditorLoadStateRevertedListener;
import ly.img.android.events.EditorLoadStateRevertedDeferredListener;
import ly.img.android.events.EditorSaveChangeSizeListener;
import ly.img.android.events.EditorSaveChangeSizeDeferredListener;
import ly.img.android.events.EditorSaveJpegQualityListener;
import ly.img.android.events.EditorSaveJpegQualityDeferredListener;
import ly.img.android.events.EditorSaveOutputPathListener;
import ly.img.android.events.EditorSaveOutputPathDeferredListener;
import ly.img.android.events.EditorSaveStateRevertedListener;
import ly.img.android.events.EditorSaveStateRevertedDeferredListener;
import ly.img.android.events.EditorShowCanvasModeListener;
import ly.img.android.events.EditorShowCanvasModeDeferredListener;
import ly.img.android.events.EditorShowChangeSizeListener;
import ly.img.android.events.EditorShowChangeSizeDeferredListener;
import ly.img.android.events.EditorShowEditModeListener;
import ly.img.android.events.EditorShowEditModeDeferredListener;
import ly.img.android.events.EditorShowImageRectListener;
import ly.img.android.events.EditorShowImageRectDeferredListener;
import ly.img.android.events.EditorShowIsReadyListener;
import ly.img.android.events.EditorShowIsReadyDeferredListener;
import ly.img.android.events.EditorShowLayerDoubleTappedListener;
import ly.img.android.events.EditorShowLayerDoubleTappedDeferredListener;
import ly.img.android.events.EditorShowLayerTouchEndListener;
import ly.img.android.events.EditorShowLayerTouchEndDeferredListener;
import ly.img.android.events.EditorShowLayerTouchStartListener;
import ly.img.android.events.EditorShowLayerTouchStartDeferredListener;
import ly.img.android.events.EditorShowPreviewDirtyListener;
import ly.img.android.events.EditorShowPreviewDirtyDeferredListener;
import ly.img.android.events.EditorShowPreviewIsReadyListener;
import ly.img.android.events.EditorShowPreviewIsReadyDeferredListener;
import ly.img.android.events.EditorShowPreviewRenderedListener;
import ly.img.android.events.EditorShowPreviewRenderedDeferredListener;
import ly.img.android.events.EditorShowStageOverlapListener;
import ly.img.android.events.EditorShowStageOverlapDeferredListener;
import ly.img.android.events.EditorShowStateRevertedListener;
import ly.img.android.events.EditorShowStateRevertedDeferredListener;
import ly.img.android.events.EditorShowTransformationListener;
import ly.img.android.events.EditorShowTransformationDeferredListener;
import ly.img.android.events.EditorShowUiOverlayInvalidListener;
import ly.img.android.events.EditorShowUiOverlayInvalidDeferredListener;
import ly.img.android.events.HistoryCurrentStateUpdatedListener;
import ly.img.android.events.HistoryCurrentStateUpdatedDeferredListener;
import ly.img.android.events.HistoryCreatedListener;
import ly.img.android.events.HistoryCreatedDeferredListener;
import ly.img.android.events.HistoryLevelListCreatedListener;
import ly.img.android.events.HistoryLevelListCreatedDeferredListener;
import ly.img.android.events.HistoryRedoListener;
import ly.img.android.events.HistoryRedoDeferredListener;
import ly.img.android.events.HistoryStateRevertedListener;
import ly.img.android.events.HistoryStateRevertedDeferredListener;
import ly.img.android.events.HistoryUndoListener;
import ly.img.android.events.HistoryUndoDeferredListener;
import ly.img.android.events.LayerListActiveLayerListener;
import ly.img.android.events.LayerListActiveLayerDeferredListener;
import ly.img.android.events.LayerListAddLayerListener;
import ly.img.android.events.LayerListAddLayerDeferredListener;
import ly.img.android.events.LayerListBackgroundColorListener;
import ly.img.android.events.LayerListBackgroundColorDeferredListener;
import ly.img.android.events.LayerListBringToFrontListener;
import ly.img.android.events.LayerListBringToFrontDeferredListener;
import ly.img.android.events.LayerListLayerListListener;
import ly.img.android.events.LayerListLayerListDeferredListener;
import ly.img.android.events.LayerListPreviewDirtyListener;
import ly.img.android.events.LayerListPreviewDirtyDeferredListener;
import ly.img.android.events.LayerListRemoveLayerListener;
import ly.img.android.events.LayerListRemoveLayerDeferredListener;
import ly.img.android.events.LayerListSelectedLayerListener;
import ly.img.android.events.LayerListSelectedLayerDeferredListener;
import ly.img.android.events.LayerListStateRevertedListener;
import ly.img.android.events.LayerListStateRevertedDeferredListener;
import ly.img.android.events.ProgressExportFinishListener;
import ly.img.android.events.ProgressExportFinishDeferredListener;
import ly.img.android.events.ProgressExportProgressListener;
import ly.img.android.events.ProgressExportProgressDeferredListener;
import ly.img.android.events.ProgressExportStartListener;
import ly.img.android.events.ProgressExportStartDeferredListener;
import ly.img.android.events.ProgressPreviewBusyListener;
import ly.img.android.events.ProgressPreviewBusyDeferredListener;
import ly.img.android.events.ProgressPreviewIdleListener;
import ly.img.android.events.ProgressPreviewIdleDeferredListener;
import ly.img.android.events.ProgressStateRevertedListener;
import ly.img.android.events.ProgressStateRevertedDeferredListener;
import ly.img.android.events.TransformAspectListener;
import ly.img.android.events.TransformAspectDeferredListener;
import ly.img.android.events.TransformCropRectListener;
import ly.img.android.events.TransformCropRectDeferredListener;
import ly.img.android.events.TransformCropRectTranslateListener;
import ly.img.android.events.TransformCropRectTranslateDeferredListener;
import ly.img.android.events.TransformHorizontalFlipListener;
import ly.img.android.events.TransformHorizontalFlipDeferredListener;
import ly.img.android.events.TransformOrientationListener;
import ly.img.android.events.TransformOrientationDeferredListener;
import ly.img.android.events.TransformOrientationOffsetListener;
import ly.img.android.events.TransformOrientationOffsetDeferredListener;
import ly.img.android.events.TransformRotationListener;
import ly.img.android.events.TransformRotationDeferredListener;
import ly.img.android.events.TransformStateRevertedListener;
import ly.img.android.events.TransformStateRevertedDeferredListener;
import ly.img.android.events.UiConfigAdjustmentConfigDirtyListener;
import ly.img.android.events.UiConfigAdjustmentConfigDirtyDeferredListener;
import ly.img.android.events.UiConfigAdjustmentStateRevertedListener;
import ly.img.android.events.UiConfigAdjustmentStateRevertedDeferredListener;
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
import ly.img.android.pesdk.backend.model.StateEventSource;
import ly.img.android.pesdk.backend.model.StateListener;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateEventManager;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHub;
import ly.img.android.pesdk.ui.UiStateBinder;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ListenerList;
import ly.img.android.pesdk.utils.TaskQueue;
import ly.img.android.pesdk.ui.adjustment.events.ModelListenerRegistry;

/**
 * Dispatches state events by index to the listeners registered for each event,
 * once synchronously and once deferred through the task queue.
 */
public class PESDKEvents implements StateEventManager {

    /**
     * Holds one flag per event index, 92 in all, and dispatchIndex sets the flag to true before
     * any delivery. The same array object goes to every dispatcher and, through addListener, to
     * every bound listener, so all of them share one set of flags. No method in this class sets a
     * flag back to false.
     */
    private boolean[] dirty;
    /**
     * Maps each event key to its index; for example "ColorAdjustmentSettings_GAMMA" maps to 15. A
     * key is the state class name, an underscore and the event name. Only the StateHandler
     * constructor fills the map, and getEventIndex returns the map itself, so a caller that edits
     * the result edits this map. Inside the class the map is only written, never read, which is
     * what the suppressed inspection reports.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    public HashMap<String,Integer> eventIndex = new HashMap<String,Integer>();
    /**
     * Synchronous dispatcher per index; dispatchIndex calls its dispatch on the caller's thread,
     * so its listeners have run by the time dispatchIndex returns.
     */
    private ListenerDispatch[] syncDispatchers;
    /**
     * Deferred dispatcher per index. The field is typed ListenerDispatch, but the constructor
     * fills every slot with an AsyncListenerDispatch, so the overridden dispatch runs and only
     * posts a task.
     */
    private ListenerDispatch[] asyncDispatchers;
    /**
     * Caches StateListener instances under two kinds of key. One is the listener class, so each
     * listener class is instantiated and routed once. The other is the model class, so a repeat
     * sendEvent for the same model class skips the superclass walk. Several model classes can map
     * to one instance when they resolve to the same listener class.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private HashMap<Class<?>, StateListener> modelByClass = new HashMap<Class<?>, StateListener>();
    /**
     * Guards the slow path of sendEvent and the cache read in removeEvent. Because the lock is
     * reentrant, a nested acquisition on the same thread while it is held does not block.
     */
    protected Lock lock = new ReentrantLock();

    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds the whole index table. For each event it records the key and index in eventIndex,
     * then creates two dispatchers: the synchronous one holds the plain Listener singleton and the
     * deferred one holds the matching Deferred singleton. Both also hold the same key,
     * StateHandler and dirty array. Every index used here must agree with indexOf and
     * routeToDispatchers. A new event needs a larger size in all three allocations and matching
     * lines in both places.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // The size 92 is the count of events registered below, indices 0 through 91. Any index of
        // 92 or more, or a negative one, makes dispatchIndex throw ArrayIndexOutOfBoundsException
        // at its first line.
        dirty = new boolean[92];
        syncDispatchers = new ListenerDispatch[92];
        asyncDispatchers = new ListenerDispatch[92];
        // AssetConfig events take indices 0 and 1, and indexOf returns 0 for any AssetConfig type.
        // Each INSTANCE passed here is a StateEventSource, and dispatch calls its sendTo once for
        // every listener registered at that index.
        eventIndex.put("AssetConfig_CONFIG_DIRTY", 0);
        syncDispatchers[0] = new ListenerDispatch(stateHandler,dirty,"AssetConfig_CONFIG_DIRTY",AssetConfigConfigDirtyListener.INSTANCE);
        asyncDispatchers[0] = new AsyncListenerDispatch(stateHandler,dirty,"AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredListener.INSTANCE);
        eventIndex.put("AssetConfig_STATE_REVERTED", 1);
        syncDispatchers[1] = new ListenerDispatch(stateHandler,dirty,"AssetConfig_STATE_REVERTED",AssetConfigStateRevertedListener.INSTANCE);
        asyncDispatchers[1] = new AsyncListenerDispatch(stateHandler,dirty,"AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredListener.INSTANCE);
        // ColorAdjustmentSettings events run from 2 to 15, and indexOf returns 2, the
        // STATE_REVERTED slot, for this class. Example: dispatchIndex(4) sets dirty[4] and calls
        // ColorAdjustmentTemperatureListener.INSTANCE.sendTo for each synchronous listener at 4.
        // It then posts one task that will call
        // ColorAdjustmentTemperatureDeferredListener.INSTANCE.sendTo for the deferred ones.
        eventIndex.put("ColorAdjustmentSettings_STATE_REVERTED", 2);
        syncDispatchers[2] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_STATE_REVERTED",ColorAdjustmentStateRevertedListener.INSTANCE);
        asyncDispatchers[2] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_STATE_REVERTED", ColorAdjustmentStateRevertedDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_PREVIEW_DIRTY", 3);
        syncDispatchers[3] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_PREVIEW_DIRTY",ColorAdjustmentPreviewDirtyListener.INSTANCE);
        asyncDispatchers[3] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_PREVIEW_DIRTY", ColorAdjustmentPreviewDirtyDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_TEMPERATURE", 4);
        syncDispatchers[4] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_TEMPERATURE",ColorAdjustmentTemperatureListener.INSTANCE);
        asyncDispatchers[4] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_TEMPERATURE", ColorAdjustmentTemperatureDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_SATURATION", 5);
        syncDispatchers[5] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_SATURATION",ColorAdjustmentSaturationListener.INSTANCE);
        asyncDispatchers[5] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_SATURATION", ColorAdjustmentSaturationDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_BRIGHTNESS", 6);
        syncDispatchers[6] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_BRIGHTNESS",ColorAdjustmentBrightnessListener.INSTANCE);
        asyncDispatchers[6] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_BRIGHTNESS", ColorAdjustmentBrightnessDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_SHARPNESS", 7);
        syncDispatchers[7] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_SHARPNESS",ColorAdjustmentSharpnessListener.INSTANCE);
        asyncDispatchers[7] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_SHARPNESS", ColorAdjustmentSharpnessDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_HIGHLIGHT", 8);
        syncDispatchers[8] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_HIGHLIGHT",ColorAdjustmentHighlightListener.INSTANCE);
        asyncDispatchers[8] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_HIGHLIGHT", ColorAdjustmentHighlightDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_CONTRAST", 9);
        syncDispatchers[9] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_CONTRAST",ColorAdjustmentContrastListener.INSTANCE);
        asyncDispatchers[9] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_CONTRAST", ColorAdjustmentContrastDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_EXPOSURE", 10);
        syncDispatchers[10] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_EXPOSURE",ColorAdjustmentExposureListener.INSTANCE);
        asyncDispatchers[10] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_EXPOSURE", ColorAdjustmentExposureDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_CLARITY", 11);
        syncDispatchers[11] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_CLARITY",ColorAdjustmentClarityListener.INSTANCE);
        asyncDispatchers[11] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_CLARITY", ColorAdjustmentClarityDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_SHADOW", 12);
        syncDispatchers[12] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_SHADOW",ColorAdjustmentShadowListener.INSTANCE);
        asyncDispatchers[12] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_SHADOW", ColorAdjustmentShadowDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_BLACKS", 13);
        syncDispatchers[13] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_BLACKS",ColorAdjustmentBlacksListener.INSTANCE);
        asyncDispatchers[13] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_BLACKS", ColorAdjustmentBlacksDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_WHITES", 14);
        syncDispatchers[14] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_WHITES",ColorAdjustmentWhitesListener.INSTANCE);
        asyncDispatchers[14] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_WHITES", ColorAdjustmentWhitesDeferredListener.INSTANCE);
        eventIndex.put("ColorAdjustmentSettings_GAMMA", 15);
        syncDispatchers[15] = new ListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_GAMMA",ColorAdjustmentGammaListener.INSTANCE);
        asyncDispatchers[15] = new AsyncListenerDispatch(stateHandler,dirty,"ColorAdjustmentSettings_GAMMA", ColorAdjustmentGammaDeferredListener.INSTANCE);
        // ColorPipetteState events use 16 to 19, and indexOf returns 16, the STATE_REVERTED slot.
        eventIndex.put("ColorPipetteState_STATE_REVERTED", 16);
        syncDispatchers[16] = new ListenerDispatch(stateHandler,dirty,"ColorPipetteState_STATE_REVERTED",ColorPipetteStateRevertedListener.INSTANCE);
        asyncDispatchers[16] = new AsyncListenerDispatch(stateHandler,dirty,"ColorPipetteState_STATE_REVERTED", ColorPipetteStateRevertedDeferredListener.INSTANCE);
        eventIndex.put("ColorPipetteState_POSITION", 17);
        syncDispatchers[17] = new ListenerDispatch(stateHandler,dirty,"ColorPipetteState_POSITION",ColorPipettePositionListener.INSTANCE);
        asyncDispatchers[17] = new AsyncListenerDispatch(stateHandler,dirty,"ColorPipetteState_POSITION", ColorPipettePositionDeferredListener.INSTANCE);
        eventIndex.put("ColorPipetteState_COLOR", 18);
        syncDispatchers[18] = new ListenerDispatch(stateHandler,dirty,"ColorPipetteState_COLOR",ColorPipetteColorListener.INSTANCE);
        asyncDispatchers[18] = new AsyncListenerDispatch(stateHandler,dirty,"ColorPipetteState_COLOR", ColorPipetteColorDeferredListener.INSTANCE);
        eventIndex.put("ColorPipetteState_SMOOTH_COLOR", 19);
        syncDispatchers[19] = new ListenerDispatch(stateHandler,dirty,"ColorPipetteState_SMOOTH_COLOR",ColorPipetteSmoothColorListener.INSTANCE);
        asyncDispatchers[19] = new AsyncListenerDispatch(stateHandler,dirty,"ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorDeferredListener.INSTANCE);
        // EditorLoadSettings events use 20 to 24, and indexOf returns 20. SOURCE_IMAGE at 21 and
        // SOURCE_IMAGE_INFO at 22 are separate keys with separate dispatchers, because eventIndex
        // matches whole strings, not prefixes.
        eventIndex.put("EditorLoadSettings_STATE_REVERTED", 20);
        syncDispatchers[20] = new ListenerDispatch(stateHandler,dirty,"EditorLoadSettings_STATE_REVERTED",EditorLoadStateRevertedListener.INSTANCE);
        asyncDispatchers[20] = new AsyncListenerDispatch(stateHandler,dirty,"EditorLoadSettings_STATE_REVERTED", EditorLoadStateRevertedDeferredListener.INSTANCE);
        eventIndex.put("EditorLoadSettings_SOURCE_IMAGE", 21);
        syncDispatchers[21] = new ListenerDispatch(stateHandler,dirty,"EditorLoadSettings_SOURCE_IMAGE",EditorLoadSourceImageListener.INSTANCE);
        asyncDispatchers[21] = new AsyncListenerDispatch(stateHandler,dirty,"EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageDeferredListener.INSTANCE);
        eventIndex.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 22);
        syncDispatchers[22] = new ListenerDispatch(stateHandler,dirty,"EditorLoadSettings_SOURCE_IMAGE_INFO",EditorLoadSourceImageInfoListener.INSTANCE);
        asyncDispatchers[22] = new AsyncListenerDispatch(stateHandler,dirty,"EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoDeferredListener.INSTANCE);
        eventIndex.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 23);
        syncDispatchers[23] = new ListenerDispatch(stateHandler,dirty,"EditorLoadSettings_PREVIEW_IMAGE_READY",EditorLoadPreviewImageReadyListener.INSTANCE);
        asyncDispatchers[23] = new AsyncListenerDispatch(stateHandler,dirty,"EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyDeferredListener.INSTANCE);
        eventIndex.put("EditorLoadSettings_IMAGE_IS_BROKEN", 24);
        syncDispatchers[24] = new ListenerDispatch(stateHandler,dirty,"EditorLoadSettings_IMAGE_IS_BROKEN",EditorLoadImageIsBrokenListener.INSTANCE);
        asyncDispatchers[24] = new AsyncListenerDispatch(stateHandler,dirty,"EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageIsBrokenDeferredListener.INSTANCE);
        // EditorSaveSettings events use 25 to 28. Here STATE_REVERTED comes last at 28, yet
        // indexOf returns 25, the lowest index of the block, not the revert slot.
        eventIndex.put("EditorSaveSettings_OUTPUT_PATH", 25);
        syncDispatchers[25] = new ListenerDispatch(stateHandler,dirty,"EditorSaveSettings_OUTPUT_PATH",EditorSaveOutputPathListener.INSTANCE);
        asyncDispatchers[25] = new AsyncListenerDispatch(stateHandler,dirty,"EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathDeferredListener.INSTANCE);
        eventIndex.put("EditorSaveSettings_JPEG_QUALITY", 26);
        syncDispatchers[26] = new ListenerDispatch(stateHandler,dirty,"EditorSaveSettings_JPEG_QUALITY",EditorSaveJpegQualityListener.INSTANCE);
        asyncDispatchers[26] = new AsyncListenerDispatch(stateHandler,dirty,"EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityDeferredListener.INSTANCE);
        eventIndex.put("EditorSaveSettings_CHANGE_SIZE", 27);
        syncDispatchers[27] = new ListenerDispatch(stateHandler,dirty,"EditorSaveSettings_CHANGE_SIZE",EditorSaveChangeSizeListener.INSTANCE);
        asyncDispatchers[27] = new AsyncListenerDispatch(stateHandler,dirty,"EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeDeferredListener.INSTANCE);
        eventIndex.put("EditorSaveSettings_STATE_REVERTED", 28);
        syncDispatchers[28] = new ListenerDispatch(stateHandler,dirty,"EditorSaveSettings_STATE_REVERTED",EditorSaveStateRevertedListener.INSTANCE);
        asyncDispatchers[28] = new AsyncListenerDispatch(stateHandler,dirty,"EditorSaveSettings_STATE_REVERTED", EditorSaveStateRevertedDeferredListener.INSTANCE);
        // EditorShowState events fill 29 to 43, fifteen entries, and indexOf returns 29.
        // CHANGE_SIZE also exists for EditorSaveSettings at 27; the class-name prefix keeps the
        // two keys apart in eventIndex.
        eventIndex.put("EditorShowState_CHANGE_SIZE", 29);
        syncDispatchers[29] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_CHANGE_SIZE",EditorShowChangeSizeListener.INSTANCE);
        asyncDispatchers[29] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_CHANGE_SIZE", EditorShowChangeSizeDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_IMAGE_RECT", 30);
        syncDispatchers[30] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_IMAGE_RECT",EditorShowImageRectListener.INSTANCE);
        asyncDispatchers[30] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_IMAGE_RECT", EditorShowImageRectDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_EDIT_MODE", 31);
        syncDispatchers[31] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_EDIT_MODE",EditorShowEditModeListener.INSTANCE);
        asyncDispatchers[31] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_EDIT_MODE", EditorShowEditModeDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_IS_READY", 32);
        syncDispatchers[32] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_IS_READY",EditorShowIsReadyListener.INSTANCE);
        asyncDispatchers[32] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_IS_READY", EditorShowIsReadyDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_CANVAS_MODE", 33);
        syncDispatchers[33] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_CANVAS_MODE",EditorShowCanvasModeListener.INSTANCE);
        asyncDispatchers[33] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_CANVAS_MODE", EditorShowCanvasModeDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_STAGE_OVERLAP", 34);
        syncDispatchers[34] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_STAGE_OVERLAP",EditorShowStageOverlapListener.INSTANCE);
        asyncDispatchers[34] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_PREVIEW_IS_READY", 35);
        syncDispatchers[35] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_PREVIEW_IS_READY",EditorShowPreviewIsReadyListener.INSTANCE);
        asyncDispatchers[35] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_PREVIEW_IS_READY", EditorShowPreviewIsReadyDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_TRANSFORMATION", 36);
        syncDispatchers[36] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_TRANSFORMATION",EditorShowTransformationListener.INSTANCE);
        asyncDispatchers[36] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_TRANSFORMATION", EditorShowTransformationDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_UI_OVERLAY_INVALID", 37);
        syncDispatchers[37] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_UI_OVERLAY_INVALID",EditorShowUiOverlayInvalidListener.INSTANCE);
        asyncDispatchers[37] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_UI_OVERLAY_INVALID", EditorShowUiOverlayInvalidDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_LAYER_DOUBLE_TAPPED", 38);
        syncDispatchers[38] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_LAYER_DOUBLE_TAPPED",EditorShowLayerDoubleTappedListener.INSTANCE);
        asyncDispatchers[38] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_PREVIEW_DIRTY", 39);
        syncDispatchers[39] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_PREVIEW_DIRTY",EditorShowPreviewDirtyListener.INSTANCE);
        asyncDispatchers[39] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_PREVIEW_RENDERED", 40);
        syncDispatchers[40] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_PREVIEW_RENDERED",EditorShowPreviewRenderedListener.INSTANCE);
        asyncDispatchers[40] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_LAYER_TOUCH_START", 41);
        syncDispatchers[41] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_LAYER_TOUCH_START",EditorShowLayerTouchStartListener.INSTANCE);
        asyncDispatchers[41] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_LAYER_TOUCH_END", 42);
        syncDispatchers[42] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_LAYER_TOUCH_END",EditorShowLayerTouchEndListener.INSTANCE);
        asyncDispatchers[42] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndDeferredListener.INSTANCE);
        eventIndex.put("EditorShowState_STATE_REVERTED", 43);
        syncDispatchers[43] = new ListenerDispatch(stateHandler,dirty,"EditorShowState_STATE_REVERTED",EditorShowStateRevertedListener.INSTANCE);
        asyncDispatchers[43] = new AsyncListenerDispatch(stateHandler,dirty,"EditorShowState_STATE_REVERTED", EditorShowStateRevertedDeferredListener.INSTANCE);
        // HistoryState events use 44 to 49, and indexOf returns 44, the UNDO slot.
        eventIndex.put("HistoryState_UNDO", 44);
        syncDispatchers[44] = new ListenerDispatch(stateHandler,dirty,"HistoryState_UNDO",HistoryUndoListener.INSTANCE);
        asyncDispatchers[44] = new AsyncListenerDispatch(stateHandler,dirty,"HistoryState_UNDO", HistoryUndoDeferredListener.INSTANCE);
        eventIndex.put("HistoryState_REDO", 45);
        syncDispatchers[45] = new ListenerDispatch(stateHandler,dirty,"HistoryState_REDO",HistoryRedoListener.INSTANCE);
        asyncDispatchers[45] = new AsyncListenerDispatch(stateHandler,dirty,"HistoryState_REDO", HistoryRedoDeferredListener.INSTANCE);
        eventIndex.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 46);
        syncDispatchers[46] = new ListenerDispatch(stateHandler,dirty,"HistoryState_HISTORY_LEVEL_LIST_CREATED",HistoryLevelListCreatedListener.INSTANCE);
        asyncDispatchers[46] = new AsyncListenerDispatch(stateHandler,dirty,"HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedDeferredListener.INSTANCE);
        eventIndex.put("HistoryState_CURRENT_STATE_UPDATED", 47);
        syncDispatchers[47] = new ListenerDispatch(stateHandler,dirty,"HistoryState_CURRENT_STATE_UPDATED",HistoryCurrentStateUpdatedListener.INSTANCE);
        asyncDispatchers[47] = new AsyncListenerDispatch(stateHandler,dirty,"HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedDeferredListener.INSTANCE);
        eventIndex.put("HistoryState_HISTORY_CREATED", 48);
        syncDispatchers[48] = new ListenerDispatch(stateHandler,dirty,"HistoryState_HISTORY_CREATED",HistoryCreatedListener.INSTANCE);
        asyncDispatchers[48] = new AsyncListenerDispatch(stateHandler,dirty,"HistoryState_HISTORY_CREATED", HistoryCreatedDeferredListener.INSTANCE);
        eventIndex.put("HistoryState_STATE_REVERTED", 49);
        syncDispatchers[49] = new ListenerDispatch(stateHandler,dirty,"HistoryState_STATE_REVERTED",HistoryStateRevertedListener.INSTANCE);
        asyncDispatchers[49] = new AsyncListenerDispatch(stateHandler,dirty,"HistoryState_STATE_REVERTED", HistoryStateRevertedDeferredListener.INSTANCE);
        // LayerListSettings events use 50 to 58, and indexOf returns 50, the STATE_REVERTED slot.
        eventIndex.put("LayerListSettings_STATE_REVERTED", 50);
        syncDispatchers[50] = new ListenerDispatch(stateHandler,dirty,"LayerListSettings_STATE_REVERTED",LayerListStateRevertedListener.INSTANCE);
        asyncDispatchers[50] = new AsyncListenerDispatch(stateHandler,dirty,"LayerListSettings_STATE_REVERTED", LayerListStateRevertedDeferredListener.INSTANCE);
        eventIndex.put("LayerListSettings_ADD_LAYER", 51);
        syncDispatchers[51] = new ListenerDispatch(stateHandler,dirty,"LayerListSettings_ADD_LAYER",LayerListAddLayerListener.INSTANCE);
        asyncDispatchers[51] = new AsyncListenerDispatch(stateHandler,dirty,"LayerListSettings_ADD_LAYER", LayerListAddLayerDeferredListener.INSTANCE);
        eventIndex.put("LayerListSettings_LAYER_LIST", 52);
        syncDispatchers[52] = new ListenerDispatch(stateHandler,dirty,"LayerListSettings_LAYER_LIST",LayerListLayerListListener.INSTANCE);
        asyncDispatchers[52] = new AsyncListenerDispatch(stateHandler,dirty,"LayerListSettings_LAYER_LIST", LayerListLayerListDeferredListener.INSTANCE);
        eventIndex.put("LayerListSettings_REMOVE_LAYER", 53);
        syncDispatchers[53] = new ListenerDispatch(stateHandler,dirty,"LayerListSettings_REMOVE_LAYER",LayerListRemoveLayerListener.INSTANCE);
        asyncDispatchers[53] = new AsyncListenerDispatch(stateHandler,dirty,"LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerDeferredListener.INSTANCE);
        eventIndex.put("LayerListSettings_ACTIVE_LAYER", 54);
        syncDispatchers[54] = new ListenerDispatch(stateHandler,dirty,"LayerListSettings_ACTIVE_LAYER",LayerListActiveLayerListener.INSTANCE);
        asyncDispatchers[54] = new AsyncListenerDispatch(stateHandler,dirty,"LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerDeferredListener.INSTANCE);
        eventIndex.put("LayerListSettings_SELECTED_LAYER", 55);
        syncDispatchers[55] = new ListenerDispatch(stateHandler,dirty,"LayerListSettings_SELECTED_LAYER",LayerListSelectedLayerListener.INSTANCE);
        asyncDispatchers[55] = new AsyncListenerDispatch(stateHandler,dirty,"LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerDeferredListener.INSTANCE);
        eventIndex.put("LayerListSettings_BACKGROUND_COLOR", 56);
        syncDispatchers[56] = new ListenerDispatch(stateHandler,dirty,"LayerListSettings_BACKGROUND_COLOR",LayerListBackgroundColorListener.INSTANCE);
        asyncDispatchers[56] = new AsyncListenerDispatch(stateHandler,dirty,"LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorDeferredListener.INSTANCE);
        eventIndex.put("LayerListSettings_BRING_TO_FRONT", 57);
        syncDispatchers[57] = new ListenerDispatch(stateHandler,dirty,"LayerListSettings_BRING_TO_FRONT",LayerListBringToFrontListener.INSTANCE);
        asyncDispatchers[57] = new AsyncListenerDispatch(stateHandler,dirty,"LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontDeferredListener.INSTANCE);
        eventIndex.put("LayerListSettings_PREVIEW_DIRTY", 58);
        syncDispatchers[58] = new ListenerDispatch(stateHandler,dirty,"LayerListSettings_PREVIEW_DIRTY",LayerListPreviewDirtyListener.INSTANCE);
        asyncDispatchers[58] = new AsyncListenerDispatch(stateHandler,dirty,"LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyDeferredListener.INSTANCE);
        // ProgressState events use 59 to 64, and indexOf returns 59, the PREVIEW_BUSY slot.
        eventIndex.put("ProgressState_PREVIEW_BUSY", 59);
        syncDispatchers[59] = new ListenerDispatch(stateHandler,dirty,"ProgressState_PREVIEW_BUSY",ProgressPreviewBusyListener.INSTANCE);
        asyncDispatchers[59] = new AsyncListenerDispatch(stateHandler,dirty,"ProgressState_PREVIEW_BUSY", ProgressPreviewBusyDeferredListener.INSTANCE);
        eventIndex.put("ProgressState_PREVIEW_IDLE", 60);
        syncDispatchers[60] = new ListenerDispatch(stateHandler,dirty,"ProgressState_PREVIEW_IDLE",ProgressPreviewIdleListener.INSTANCE);
        asyncDispatchers[60] = new AsyncListenerDispatch(stateHandler,dirty,"ProgressState_PREVIEW_IDLE", ProgressPreviewIdleDeferredListener.INSTANCE);
        eventIndex.put("ProgressState_EXPORT_START", 61);
        syncDispatchers[61] = new ListenerDispatch(stateHandler,dirty,"ProgressState_EXPORT_START",ProgressExportStartListener.INSTANCE);
        asyncDispatchers[61] = new AsyncListenerDispatch(stateHandler,dirty,"ProgressState_EXPORT_START", ProgressExportStartDeferredListener.INSTANCE);
        eventIndex.put("ProgressState_EXPORT_FINISH", 62);
        syncDispatchers[62] = new ListenerDispatch(stateHandler,dirty,"ProgressState_EXPORT_FINISH",ProgressExportFinishListener.INSTANCE);
        asyncDispatchers[62] = new AsyncListenerDispatch(stateHandler,dirty,"ProgressState_EXPORT_FINISH", ProgressExportFinishDeferredListener.INSTANCE);
        eventIndex.put("ProgressState_EXPORT_PROGRESS", 63);
        syncDispatchers[63] = new ListenerDispatch(stateHandler,dirty,"ProgressState_EXPORT_PROGRESS",ProgressExportProgressListener.INSTANCE);
        asyncDispatchers[63] = new AsyncListenerDispatch(stateHandler,dirty,"ProgressState_EXPORT_PROGRESS", ProgressExportProgressDeferredListener.INSTANCE);
        eventIndex.put("ProgressState_STATE_REVERTED", 64);
        syncDispatchers[64] = new ListenerDispatch(stateHandler,dirty,"ProgressState_STATE_REVERTED",ProgressStateRevertedListener.INSTANCE);
        asyncDispatchers[64] = new AsyncListenerDispatch(stateHandler,dirty,"ProgressState_STATE_REVERTED", ProgressStateRevertedDeferredListener.INSTANCE);
        // TransformSettings events use 65 to 72, and indexOf returns 65. CROP_RECT_TRANSLATE is
        // placed at 72, after HORIZONTAL_FLIP, not beside CROP_RECT at 67.
        eventIndex.put("TransformSettings_STATE_REVERTED", 65);
        syncDispatchers[65] = new ListenerDispatch(stateHandler,dirty,"TransformSettings_STATE_REVERTED",TransformStateRevertedListener.INSTANCE);
        asyncDispatchers[65] = new AsyncListenerDispatch(stateHandler,dirty,"TransformSettings_STATE_REVERTED", TransformStateRevertedDeferredListener.INSTANCE);
        eventIndex.put("TransformSettings_ASPECT", 66);
        syncDispatchers[66] = new ListenerDispatch(stateHandler,dirty,"TransformSettings_ASPECT",TransformAspectListener.INSTANCE);
        asyncDispatchers[66] = new AsyncListenerDispatch(stateHandler,dirty,"TransformSettings_ASPECT", TransformAspectDeferredListener.INSTANCE);
        eventIndex.put("TransformSettings_CROP_RECT", 67);
        syncDispatchers[67] = new ListenerDispatch(stateHandler,dirty,"TransformSettings_CROP_RECT",TransformCropRectListener.INSTANCE);
        asyncDispatchers[67] = new AsyncListenerDispatch(stateHandler,dirty,"TransformSettings_CROP_RECT", TransformCropRectDeferredListener.INSTANCE);
        eventIndex.put("TransformSettings_ROTATION", 68);
        syncDispatchers[68] = new ListenerDispatch(stateHandler,dirty,"TransformSettings_ROTATION",TransformRotationListener.INSTANCE);
        asyncDispatchers[68] = new AsyncListenerDispatch(stateHandler,dirty,"TransformSettings_ROTATION", TransformRotationDeferredListener.INSTANCE);
        eventIndex.put("TransformSettings_ORIENTATION", 69);
        syncDispatchers[69] = new ListenerDispatch(stateHandler,dirty,"TransformSettings_ORIENTATION",TransformOrientationListener.INSTANCE);
        asyncDispatchers[69] = new AsyncListenerDispatch(stateHandler,dirty,"TransformSettings_ORIENTATION", TransformOrientationDeferredListener.INSTANCE);
        eventIndex.put("TransformSettings_ORIENTATION_OFFSET", 70);
        syncDispatchers[70] = new ListenerDispatch(stateHandler,dirty,"TransformSettings_ORIENTATION_OFFSET",TransformOrientationOffsetListener.INSTANCE);
        asyncDispatchers[70] = new AsyncListenerDispatch(stateHandler,dirty,"TransformSettings_ORIENTATION_OFFSET", TransformOrientationOffsetDeferredListener.INSTANCE);
        eventIndex.put("TransformSettings_HORIZONTAL_FLIP", 71);
        syncDispatchers[71] = new ListenerDispatch(stateHandler,dirty,"TransformSettings_HORIZONTAL_FLIP",TransformHorizontalFlipListener.INSTANCE);
        asyncDispatchers[71] = new AsyncListenerDispatch(stateHandler,dirty,"TransformSettings_HORIZONTAL_FLIP", TransformHorizontalFlipDeferredListener.INSTANCE);
        eventIndex.put("TransformSettings_CROP_RECT_TRANSLATE", 72);
        syncDispatchers[72] = new ListenerDispatch(stateHandler,dirty,"TransformSettings_CROP_RECT_TRANSLATE",TransformCropRectTranslateListener.INSTANCE);
        asyncDispatchers[72] = new AsyncListenerDispatch(stateHandler,dirty,"TransformSettings_CROP_RECT_TRANSLATE", TransformCropRectTranslateDeferredListener.INSTANCE);
        // UiConfigAdjustment uses 73 and 74 and UiConfigTheme uses 75 and 76; indexOf returns 73
        // and 75 for them.
        eventIndex.put("UiConfigAdjustment_CONFIG_DIRTY", 73);
        syncDispatchers[73] = new ListenerDispatch(stateHandler,dirty,"UiConfigAdjustment_CONFIG_DIRTY",UiConfigAdjustmentConfigDirtyListener.INSTANCE);
        asyncDispatchers[73] = new AsyncListenerDispatch(stateHandler,dirty,"UiConfigAdjustment_CONFIG_DIRTY", UiConfigAdjustmentConfigDirtyDeferredListener.INSTANCE);
        eventIndex.put("UiConfigAdjustment_STATE_REVERTED", 74);
        syncDispatchers[74] = new ListenerDispatch(stateHandler,dirty,"UiConfigAdjustment_STATE_REVERTED",UiConfigAdjustmentStateRevertedListener.INSTANCE);
        asyncDispatchers[74] = new AsyncListenerDispatch(stateHandler,dirty,"UiConfigAdjustment_STATE_REVERTED", UiConfigAdjustmentStateRevertedDeferredListener.INSTANCE);
        eventIndex.put("UiConfigTheme_CONFIG_DIRTY", 75);
        syncDispatchers[75] = new ListenerDispatch(stateHandler,dirty,"UiConfigTheme_CONFIG_DIRTY",UiConfigThemeConfigDirtyListener.INSTANCE);
        asyncDispatchers[75] = new AsyncListenerDispatch(stateHandler,dirty,"UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyDeferredListener.INSTANCE);
        eventIndex.put("UiConfigTheme_STATE_REVERTED", 76);
        syncDispatchers[76] = new ListenerDispatch(stateHandler,dirty,"UiConfigTheme_STATE_REVERTED",UiConfigThemeStateRevertedListener.INSTANCE);
        asyncDispatchers[76] = new AsyncListenerDispatch(stateHandler,dirty,"UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedDeferredListener.INSTANCE);
        // UiState uses 77 and 78, and indexOf returns 77, the TOOL_MODE slot.
        eventIndex.put("UiState_TOOL_MODE", 77);
        syncDispatchers[77] = new ListenerDispatch(stateHandler,dirty,"UiState_TOOL_MODE",UiStateToolModeListener.INSTANCE);
        asyncDispatchers[77] = new AsyncListenerDispatch(stateHandler,dirty,"UiState_TOOL_MODE", UiStateToolModeDeferredListener.INSTANCE);
        eventIndex.put("UiState_STATE_REVERTED", 78);
        syncDispatchers[78] = new ListenerDispatch(stateHandler,dirty,"UiState_STATE_REVERTED",UiStateStateRevertedListener.INSTANCE);
        asyncDispatchers[78] = new AsyncListenerDispatch(stateHandler,dirty,"UiState_STATE_REVERTED", UiStateStateRevertedDeferredListener.INSTANCE);
        // UiStateMenu fills the last block, 79 to 91, and indexOf returns 79. Index 91 at the end
        // is the highest slot, which is why the arrays hold 92 entries.
        eventIndex.put("UiStateMenu_ACCEPT_AND_LEAVE", 79);
        syncDispatchers[79] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_ACCEPT_AND_LEAVE",UiStateMenuAcceptAndLeaveListener.INSTANCE);
        asyncDispatchers[79] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenuAcceptAndLeaveDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_CANCEL_AND_LEAVE", 80);
        syncDispatchers[80] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_CANCEL_AND_LEAVE",UiStateMenuCancelAndLeaveListener.INSTANCE);
        asyncDispatchers[80] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_CANCEL_AND_LEAVE", UiStateMenuCancelAndLeaveDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_TOOL_STACK_CHANGED", 81);
        syncDispatchers[81] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_TOOL_STACK_CHANGED",UiStateMenuToolStackChangedListener.INSTANCE);
        asyncDispatchers[81] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_TOOL_STACK_CHANGED", UiStateMenuToolStackChangedDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_ENTER_GROUND", 82);
        syncDispatchers[82] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_ENTER_GROUND",UiStateMenuEnterGroundListener.INSTANCE);
        asyncDispatchers[82] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_ENTER_GROUND", UiStateMenuEnterGroundDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_ENTER_TOOL", 83);
        syncDispatchers[83] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_ENTER_TOOL",UiStateMenuEnterToolListener.INSTANCE);
        asyncDispatchers[83] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_ENTER_TOOL", UiStateMenuEnterToolDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_LEAVE_TOOL", 84);
        syncDispatchers[84] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_LEAVE_TOOL",UiStateMenuLeaveToolListener.INSTANCE);
        asyncDispatchers[84] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_LEAVE_TOOL", UiStateMenuLeaveToolDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 85);
        syncDispatchers[85] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_LEAVE_AND_REVERT_TOOL",UiStateMenuLeaveAndRevertToolListener.INSTANCE);
        asyncDispatchers[85] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenuLeaveAndRevertToolDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_ACCEPT_CLICKED", 86);
        syncDispatchers[86] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_ACCEPT_CLICKED",UiStateMenuAcceptClickedListener.INSTANCE);
        asyncDispatchers[86] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_ACCEPT_CLICKED", UiStateMenuAcceptClickedDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_CANCEL_CLICKED", 87);
        syncDispatchers[87] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_CANCEL_CLICKED",UiStateMenuCancelClickedListener.INSTANCE);
        asyncDispatchers[87] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_CANCEL_CLICKED", UiStateMenuCancelClickedDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_CLOSE_CLICKED", 88);
        syncDispatchers[88] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_CLOSE_CLICKED",UiStateMenuCloseClickedListener.INSTANCE);
        asyncDispatchers[88] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_CLOSE_CLICKED", UiStateMenuCloseClickedDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_SAVE_CLICKED", 89);
        syncDispatchers[89] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_SAVE_CLICKED",UiStateMenuSaveClickedListener.INSTANCE);
        asyncDispatchers[89] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_SAVE_CLICKED", UiStateMenuSaveClickedDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_REFRESH_PANEL", 90);
        syncDispatchers[90] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_REFRESH_PANEL",UiStateMenuRefreshPanelListener.INSTANCE);
        asyncDispatchers[90] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelDeferredListener.INSTANCE);
        eventIndex.put("UiStateMenu_STATE_REVERTED", 91);
        syncDispatchers[91] = new ListenerDispatch(stateHandler,dirty,"UiStateMenu_STATE_REVERTED",UiStateMenuStateRevertedListener.INSTANCE);
        asyncDispatchers[91] = new AsyncListenerDispatch(stateHandler,dirty,"UiStateMenu_STATE_REVERTED", UiStateMenuStateRevertedDeferredListener.INSTANCE);
    }

    /**
     * Holds the listeners for one event index and fans one StateEventSource out to them. The
     * source's sendTo makes each per-listener call. This class keeps the list, binds each entry to
     * the StateHandler and dirty array when it is added, and uses its own lock so that adding and
     * delivering do not overlap across threads.
     */
    protected static class ListenerDispatch {
        /**
         * Per-dispatcher lock, separate from the outer class's lock, so a delivery in progress on
         * one index does not block registration or delivery on another index.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * The eventIndex key of the slot this dispatcher fills, for example "HistoryState_UNDO"
         * for index 44.
         */
        protected String key;
        /**
         * The event source singleton; dispatch calls its sendTo once per registered listener,
         * passing that listener.
         */
        protected StateEventSource listener;
        /**
         * Passed to each listener's bind call in addListener, together with dirtyFlags.
         */
        protected StateHandler stateHandler;
        /**
         * Listeners registered for this one index. routeToDispatchers is the only caller of
         * addListener, and sendEvent calls it once per newly created listener instance, so each
         * instance is added here at most once.
         */
        protected ListenerList<StateListener> listeners;

        /**
         * Stores its arguments. dirtyFlags keeps a reference to the array passed in, which is the
         * one owned by PESDKEvents and shared with all other dispatchers.
         */
        public ListenerDispatch(final StateHandler stateHandler, final boolean[] dirtyFlags,
                                final String key, final StateEventSource listener) {
            this.stateHandler = stateHandler;
            this.listener = listener;
            this.key = key;
            this.dirtyFlags = dirtyFlags;
            this.listeners = new ListenerList<StateListener>() {

            };
        }

        /**
         * Same array object as PESDKEvents.dirty; addListener passes it to every listener's bind
         * call.
         */
        protected boolean[] dirtyFlags;

        /**
         * Calls bind before taking the lock, so bind runs outside this dispatcher's lock. Only the
         * add is locked, so it cannot interleave with a dispatch iterating the list on another
         * thread. A listener that joins several dispatchers is bound once per dispatcher, each
         * time with the same StateHandler and array.
         */
        public void addListener(final StateListener entry) {
            entry.bind(stateHandler, dirtyFlags);
            lock.lock();
            listeners.add(entry);
            lock.unlock();
        }


        /**
         * Delivers the event at once on the calling thread, calling the source's sendTo for each
         * registered listener while this dispatcher's lock is held. Because ReentrantLock allows
         * re-entry, a listener that fires the same index again from inside sendTo on this thread
         * re-enters dispatch instead of deadlocking.
         */
        public void dispatch() {
            lock.lock();
            for(StateListener listener : listeners) {
                this.listener.sendTo(listener);
            }
            lock.unlock();
        }
    }

    /**
     * Deferred variant that coalesces requests: while a delivery is posted but not yet started,
     * further dispatch calls do nothing. Example: three dispatchIndex(30) calls before TaskQueue
     * runs the task post updateTask once. Each deferred listener on index 30 then gets one sendTo
     * call, not three.
     */
    protected static final class AsyncListenerDispatch extends ListenerDispatch {

        /**
         * Is true from the moment updateTask is posted until it starts running. It is volatile
         * because dispatch writes it under this object's monitor, while updateTask clears it from
         * code that does not hold that monitor.
         */
        protected volatile boolean running = false;

        /**
         * Only forwards to ListenerDispatch. updateTask is a field initializer, so it is assigned
         * right after super returns, before any dispatch call can reach it.
         */
        public AsyncListenerDispatch(StateHandler stateHandler, boolean[] dirtyFlags,
                                     String key, StateEventSource listener) {
            super(stateHandler, dirtyFlags, key, listener);
        }

        /**
         * Synchronized so that two threads cannot both see running as false and post two tasks for
         * one batch. It returns without delivering anything; delivery happens when TaskQueue runs
         * updateTask.
         */
        @Override
        public synchronized void dispatch() {
            if(running) return;
            running = true;
            TaskQueue.post(updateTask);
        }

        /**
         * Clears running before delivering, not after. A dispatch that arrives while listeners are
         * still being called then posts a fresh task, so a change made during delivery gets its
         * own later pass instead of being lost. Delivery holds the inherited lock, as the
         * synchronous path does. The source is reached through AsyncListenerDispatch.this because
         * the loop variable named listener shadows the field.
         */
        TaskQueue.TaskRunnable updateTask = new TaskQueue.TaskRunnable() {
            @Override
            public void run() {
                running = false;
                lock.lock();
                for(StateListener listener : listeners) {
                    AsyncListenerDispatch.this.listener.sendTo(listener);
                }
                lock.unlock();
            }
        };

    }

    /**
     * Finds the listener for a model object and forwards the model to it. On the first call for a
     * model class it walks up the superclasses until ModelListenerRegistry.listenerClasses has an
     * entry. It then reuses or creates one listener for that listener class, routes a new instance
     * to its dispatchers and caches it under both classes. Later calls for the same model class
     * return at the first lookup, and onEvent runs after the lock is released.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void sendEvent(Object model) {
        // Fast path: a model class seen before maps straight to its listener, with no lock and no
        // superclass walk.
        StateListener listener = modelByClass.get(model.getClass());
        if(listener == null) {
            // The slow path holds the lock through lookup, creation, routing and both cache
            // writes. Two threads therefore cannot both create and route an instance for one
            // listener class.
            lock.lock();
            Class clazz = model.getClass();
            Class listenerClass = ModelListenerRegistry.listenerClasses.get(clazz);
            // Superclass walk. Example: a model of class C extends B, which extends Object, and C
            // has no entry. The loop tries B, then Object, and stops after Object whether or not
            // it found anything. The first class in the chain that has an entry wins.
            while(listenerClass == null) {
                clazz = clazz.getSuperclass();
                listenerClass = ModelListenerRegistry.listenerClasses.get(clazz);
                if(clazz == null || clazz == Object.class) break;
            }
            // No listener class was registered anywhere in the chain, so the model is ignored.
            // Nothing is cached, so the next sendEvent for this class repeats the walk.
            if(listenerClass == null) {
                lock.unlock();
                return;
            }
            // Another model class may already have resolved to this listener class. Reusing that
            // instance keeps one listener per listener class, so its routing and bind calls happen
            // only once.
            listener = modelByClass.get(listenerClass);
            if(listener == null) {
                try {
                    // Reflective construction needs an accessible no-argument constructor on the
                    // listener class.
                    listener = (StateListener) listenerClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Routing happens only here, when an instance is first created, which keeps one
                // listener from being added twice to the same dispatcher.
                routeToDispatchers(listener);
                // Caching under the listener class lets a later model class that resolves to the
                // same listener class reach this instance at the lookup above.
                modelByClass.put(listenerClass, listener);
            }
            // Caching under the model's own class, not the superclass that matched, lets the fast
            // path find it next time without the walk.
            modelByClass.put(model.getClass(), listener);
            lock.unlock();
        }
        // Called after the lock is released, so listener code does not run while this object's
        // lock is held.
        listener.onEvent(model);
    }

    /**
     * Hands a model to its listener's onEventRemoved. The listener class is found by the same
     * superclass walk, but in ListenerRegistry.listenerClasses, and the cache is read by listener
     * class only, never by model class. If no instance was ever created for that class, the method
     * returns with no effect.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void removeEvent(Object model) {
        Class clazz = model.getClass();
        Class listenerClass = ListenerRegistry.listenerClasses.get(clazz);
        // Same walk as in sendEvent: it tries the model's class, then each superclass, and stops
        // after Object. It runs before the lock is taken.
        while(listenerClass == null) {
            clazz = clazz.getSuperclass();
            listenerClass = ListenerRegistry.listenerClasses.get(clazz);
            if(clazz == null || clazz == Object.class) break;
        }
        // Only the cache read is locked; onEventRemoved runs after the lock is released.
        lock.lock();
        StateListener listener = modelByClass.get(listenerClass);
        lock.unlock();
        // This also covers a listener class that was never found. sendEvent never stores a null
        // key, so a lookup with null returns null and the method returns here.
        if(listener == null) return;
        listener.onEventRemoved(model);
    }

    /**
     * Fires the event at index, a value from eventIndex in 0 to 91. The flag is raised first, so
     * listeners reading the shared array during delivery already see it. Synchronous listeners
     * then run on this thread, and a deferred delivery is queued last. Example: dispatchIndex(67)
     * sets dirty[67], runs TransformCropRectListener.INSTANCE.sendTo for each synchronous
     * listener, then posts updateTask for 67 unless one is already waiting.
     */
    @Override
    public void dispatchIndex(int index) {
        dirty[index] = true;
        ListenerDispatch syncListener = syncDispatchers[index];
        ListenerDispatch asyncListener = asyncDispatchers[index];

        // The null checks only matter for an unfilled slot; the StateHandler constructor fills all
        // 92 slots in both arrays.
        if(syncListener != null) syncListener.dispatch();
        // Returns at once; the deferred listeners run when TaskQueue executes the posted task.
        if(asyncListener != null) asyncListener.dispatch();
    }

    /**
     * Maps a state class to the lowest index of its event block: 0, 2, 16, 20, 25, 29, 44, 50, 59,
     * 65, 73, 75, 77 or 79, and -1 for any other class. Checks run top to bottom with
     * isAssignableFrom, so a subclass matches its base type. A class assignable to two listed
     * types gets the index of whichever is checked first, so reordering these lines can change its
     * result. Example: a subclass of TransformSettings returns 65, the
     * TransformSettings_STATE_REVERTED slot.
     */
    @Override
    public int indexOf(Class model) {
        if(AssetConfig.class.isAssignableFrom(model)) return 0;
        if(ColorAdjustmentSettings.class.isAssignableFrom(model)) return 2;
        if(UiConfigTheme.class.isAssignableFrom(model)) return 75;
        if(ColorPipetteState.class.isAssignableFrom(model)) return 16;
        if(EditorLoadSettings.class.isAssignableFrom(model)) return 20;
        if(TransformSettings.class.isAssignableFrom(model)) return 65;
        if(UiState.class.isAssignableFrom(model)) return 77;
        if(EditorShowState.class.isAssignableFrom(model)) return 29;
        if(UiConfigAdjustment.class.isAssignableFrom(model)) return 73;
        if(EditorSaveSettings.class.isAssignableFrom(model)) return 25;
        if(LayerListSettings.class.isAssignableFrom(model)) return 50;
        if(ProgressState.class.isAssignableFrom(model)) return 59;
        if(HistoryState.class.isAssignableFrom(model)) return 44;
        if(UiStateMenu.class.isAssignableFrom(model)) return 79;
        // -1 means no match. It is not a valid array index, and dispatchIndex(-1) would throw
        // ArrayIndexOutOfBoundsException.
        return -1;
    }

    /**
     * Returns the map itself, not a copy. After the StateHandler constructor it holds all 92
     * key-to-index entries; after the no-argument constructor it is empty.
     */
    @Override
    public HashMap<String,Integer> getEventIndex() {
        return eventIndex;
    }
    
    /**
     * Adds one listener instance to every dispatcher whose interface it implements. The tests are
     * independent ifs, not else-ifs, so a listener can join several dispatchers. A plain Listener
     * interface goes to syncDispatchers and the matching DeferredListener goes to asyncDispatchers
     * at the same index. Example: an object implementing ColorAdjustmentTemperatureListener and
     * TransformCropRectDeferredListener ends up in syncDispatchers[4] and asyncDispatchers[67] and
     * is bound twice. An object that matches nothing is still cached by sendEvent but never
     * receives a dispatch.
     */
    protected void routeToDispatchers(StateListener listener) {
        
        // The indices here must match the constructor. 0 and 1 are AssetConfig CONFIG_DIRTY and
        // STATE_REVERTED, each tested once for the sync array and once for the async array.
        if(listener instanceof AssetConfigConfigDirtyListener) {
            syncDispatchers[0].addListener(listener);
        }
        if(listener instanceof AssetConfigConfigDirtyDeferredListener) {
            asyncDispatchers[0].addListener(listener);
        }
        if(listener instanceof AssetConfigStateRevertedListener) {
            syncDispatchers[1].addListener(listener);
        }
        if(listener instanceof AssetConfigStateRevertedDeferredListener) {
            asyncDispatchers[1].addListener(listener);
        }
        // 2 to 15 are ColorAdjustmentSettings, in the constructor's order.
        // ColorAdjustmentStateRevertedListener goes to 2, the slot indexOf returns for that class,
        // and ColorAdjustmentGammaListener goes to 15.
        if(listener instanceof ColorAdjustmentStateRevertedListener) {
            syncDispatchers[2].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentStateRevertedDeferredListener) {
            asyncDispatchers[2].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentPreviewDirtyListener) {
            syncDispatchers[3].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentPreviewDirtyDeferredListener) {
            asyncDispatchers[3].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentTemperatureListener) {
            syncDispatchers[4].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentTemperatureDeferredListener) {
            asyncDispatchers[4].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentSaturationListener) {
            syncDispatchers[5].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentSaturationDeferredListener) {
            asyncDispatchers[5].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentBrightnessListener) {
            syncDispatchers[6].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentBrightnessDeferredListener) {
            asyncDispatchers[6].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentSharpnessListener) {
            syncDispatchers[7].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentSharpnessDeferredListener) {
            asyncDispatchers[7].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentHighlightListener) {
            syncDispatchers[8].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentHighlightDeferredListener) {
            asyncDispatchers[8].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentContrastListener) {
            syncDispatchers[9].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentContrastDeferredListener) {
            asyncDispatchers[9].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentExposureListener) {
            syncDispatchers[10].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentExposureDeferredListener) {
            asyncDispatchers[10].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentClarityListener) {
            syncDispatchers[11].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentClarityDeferredListener) {
            asyncDispatchers[11].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentShadowListener) {
            syncDispatchers[12].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentShadowDeferredListener) {
            asyncDispatchers[12].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentBlacksListener) {
            syncDispatchers[13].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentBlacksDeferredListener) {
            asyncDispatchers[13].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentWhitesListener) {
            syncDispatchers[14].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentWhitesDeferredListener) {
            asyncDispatchers[14].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentGammaListener) {
            syncDispatchers[15].addListener(listener);
        }
        if(listener instanceof ColorAdjustmentGammaDeferredListener) {
            asyncDispatchers[15].addListener(listener);
        }
        // 16 to 19 are ColorPipetteState: STATE_REVERTED, POSITION, COLOR and SMOOTH_COLOR.
        if(listener instanceof ColorPipetteStateRevertedListener) {
            syncDispatchers[16].addListener(listener);
        }
        if(listener instanceof ColorPipetteStateRevertedDeferredListener) {
            asyncDispatchers[16].addListener(listener);
        }
        if(listener instanceof ColorPipettePositionListener) {
            syncDispatchers[17].addListener(listener);
        }
        if(listener instanceof ColorPipettePositionDeferredListener) {
            asyncDispatchers[17].addListener(listener);
        }
        if(listener instanceof ColorPipetteColorListener) {
            syncDispatchers[18].addListener(listener);
        }
        if(listener instanceof ColorPipetteColorDeferredListener) {
            asyncDispatchers[18].addListener(listener);
        }
        if(listener instanceof ColorPipetteSmoothColorListener) {
            syncDispatchers[19].addListener(listener);
        }
        if(listener instanceof ColorPipetteSmoothColorDeferredListener) {
            asyncDispatchers[19].addListener(listener);
        }
        // 20 to 24 are EditorLoadSettings. EditorLoadSourceImageListener goes to 21 and
        // EditorLoadSourceImageInfoListener to 22; a listener implementing both joins both.
        if(listener instanceof EditorLoadStateRevertedListener) {
            syncDispatchers[20].addListener(listener);
        }
        if(listener instanceof EditorLoadStateRevertedDeferredListener) {
            asyncDispatchers[20].addListener(listener);
        }
        if(listener instanceof EditorLoadSourceImageListener) {
            syncDispatchers[21].addListener(listener);
        }
        if(listener instanceof EditorLoadSourceImageDeferredListener) {
            asyncDispatchers[21].addListener(listener);
        }
        if(listener instanceof EditorLoadSourceImageInfoListener) {
            syncDispatchers[22].addListener(listener);
        }
        if(listener instanceof EditorLoadSourceImageInfoDeferredListener) {
            asyncDispatchers[22].addListener(listener);
        }
        if(listener instanceof EditorLoadPreviewImageReadyListener) {
            syncDispatchers[23].addListener(listener);
        }
        if(listener instanceof EditorLoadPreviewImageReadyDeferredListener) {
            asyncDispatchers[23].addListener(listener);
        }
        if(listener instanceof EditorLoadImageIsBrokenListener) {
            syncDispatchers[24].addListener(listener);
        }
        if(listener instanceof EditorLoadImageIsBrokenDeferredListener) {
            asyncDispatchers[24].addListener(listener);
        }
        // 25 to 28 are EditorSaveSettings. EditorSaveChangeSizeListener goes to 27, apart from
        // EditorShowChangeSizeListener at 29 just below.
        if(listener instanceof EditorSaveOutputPathListener) {
            syncDispatchers[25].addListener(listener);
        }
        if(listener instanceof EditorSaveOutputPathDeferredListener) {
            asyncDispatchers[25].addListener(listener);
        }
        if(listener instanceof EditorSaveJpegQualityListener) {
            syncDispatchers[26].addListener(listener);
        }
        if(listener instanceof EditorSaveJpegQualityDeferredListener) {
            asyncDispatchers[26].addListener(listener);
        }
        if(listener instanceof EditorSaveChangeSizeListener) {
            syncDispatchers[27].addListener(listener);
        }
        if(listener instanceof EditorSaveChangeSizeDeferredListener) {
            asyncDispatchers[27].addListener(listener);
        }
        if(listener instanceof EditorSaveStateRevertedListener) {
            syncDispatchers[28].addListener(listener);
        }
        if(listener instanceof EditorSaveStateRevertedDeferredListener) {
            asyncDispatchers[28].addListener(listener);
        }
        // 29 to 43 are EditorShowState, the largest block, with fifteen sync and fifteen async
        // tests.
        if(listener instanceof EditorShowChangeSizeListener) {
            syncDispatchers[29].addListener(listener);
        }
        if(listener instanceof EditorShowChangeSizeDeferredListener) {
            asyncDispatchers[29].addListener(listener);
        }
        if(listener instanceof EditorShowImageRectListener) {
            syncDispatchers[30].addListener(listener);
        }
        if(listener instanceof EditorShowImageRectDeferredListener) {
            asyncDispatchers[30].addListener(listener);
        }
        if(listener instanceof EditorShowEditModeListener) {
            syncDispatchers[31].addListener(listener);
        }
        if(listener instanceof EditorShowEditModeDeferredListener) {
            asyncDispatchers[31].addListener(listener);
        }
        if(listener instanceof EditorShowIsReadyListener) {
            syncDispatchers[32].addListener(listener);
        }
        if(listener instanceof EditorShowIsReadyDeferredListener) {
            asyncDispatchers[32].addListener(listener);
        }
        if(listener instanceof EditorShowCanvasModeListener) {
            syncDispatchers[33].addListener(listener);
        }
        if(listener instanceof EditorShowCanvasModeDeferredListener) {
            asyncDispatchers[33].addListener(listener);
        }
        if(listener instanceof EditorShowStageOverlapListener) {
            syncDispatchers[34].addListener(listener);
        }
        if(listener instanceof EditorShowStageOverlapDeferredListener) {
            asyncDispatchers[34].addListener(listener);
        }
        if(listener instanceof EditorShowPreviewIsReadyListener) {
            syncDispatchers[35].addListener(listener);
        }
        if(listener instanceof EditorShowPreviewIsReadyDeferredListener) {
            asyncDispatchers[35].addListener(listener);
        }
        if(listener instanceof EditorShowTransformationListener) {
            syncDispatchers[36].addListener(listener);
        }
        if(listener instanceof EditorShowTransformationDeferredListener) {
            asyncDispatchers[36].addListener(listener);
        }
        if(listener instanceof EditorShowUiOverlayInvalidListener) {
            syncDispatchers[37].addListener(listener);
        }
        if(listener instanceof EditorShowUiOverlayInvalidDeferredListener) {
            asyncDispatchers[37].addListener(listener);
        }
        if(listener instanceof EditorShowLayerDoubleTappedListener) {
            syncDispatchers[38].addListener(listener);
        }
        if(listener instanceof EditorShowLayerDoubleTappedDeferredListener) {
            asyncDispatchers[38].addListener(listener);
        }
        if(listener instanceof EditorShowPreviewDirtyListener) {
            syncDispatchers[39].addListener(listener);
        }
        if(listener instanceof EditorShowPreviewDirtyDeferredListener) {
            asyncDispatchers[39].addListener(listener);
        }
        if(listener instanceof EditorShowPreviewRenderedListener) {
            syncDispatchers[40].addListener(listener);
        }
        if(listener instanceof EditorShowPreviewRenderedDeferredListener) {
            asyncDispatchers[40].addListener(listener);
        }
        if(listener instanceof EditorShowLayerTouchStartListener) {
            syncDispatchers[41].addListener(listener);
        }
        if(listener instanceof EditorShowLayerTouchStartDeferredListener) {
            asyncDispatchers[41].addListener(listener);
        }
        if(listener instanceof EditorShowLayerTouchEndListener) {
            syncDispatchers[42].addListener(listener);
        }
        if(listener instanceof EditorShowLayerTouchEndDeferredListener) {
            asyncDispatchers[42].addListener(listener);
        }
        if(listener instanceof EditorShowStateRevertedListener) {
            syncDispatchers[43].addListener(listener);
        }
        if(listener instanceof EditorShowStateRevertedDeferredListener) {
            asyncDispatchers[43].addListener(listener);
        }
        // 44 to 49 are HistoryState, from UNDO at 44 to STATE_REVERTED at 49.
        if(listener instanceof HistoryUndoListener) {
            syncDispatchers[44].addListener(listener);
        }
        if(listener instanceof HistoryUndoDeferredListener) {
            asyncDispatchers[44].addListener(listener);
        }
        if(listener instanceof HistoryRedoListener) {
            syncDispatchers[45].addListener(listener);
        }
        if(listener instanceof HistoryRedoDeferredListener) {
            asyncDispatchers[45].addListener(listener);
        }
        if(listener instanceof HistoryLevelListCreatedListener) {
            syncDispatchers[46].addListener(listener);
        }
        if(listener instanceof HistoryLevelListCreatedDeferredListener) {
            asyncDispatchers[46].addListener(listener);
        }
        if(listener instanceof HistoryCurrentStateUpdatedListener) {
            syncDispatchers[47].addListener(listener);
        }
        if(listener instanceof HistoryCurrentStateUpdatedDeferredListener) {
            asyncDispatchers[47].addListener(listener);
        }
        if(listener instanceof HistoryCreatedListener) {
            syncDispatchers[48].addListener(listener);
        }
        if(listener instanceof HistoryCreatedDeferredListener) {
            asyncDispatchers[48].addListener(listener);
        }
        if(listener instanceof HistoryStateRevertedListener) {
            syncDispatchers[49].addListener(listener);
        }
        if(listener instanceof HistoryStateRevertedDeferredListener) {
            asyncDispatchers[49].addListener(listener);
        }
        // 50 to 58 are LayerListSettings, from STATE_REVERTED at 50 to PREVIEW_DIRTY at 58.
        if(listener instanceof LayerListStateRevertedListener) {
            syncDispatchers[50].addListener(listener);
        }
        if(listener instanceof LayerListStateRevertedDeferredListener) {
            asyncDispatchers[50].addListener(listener);
        }
        if(listener instanceof LayerListAddLayerListener) {
            syncDispatchers[51].addListener(listener);
        }
        if(listener instanceof LayerListAddLayerDeferredListener) {
            asyncDispatchers[51].addListener(listener);
        }
        if(listener instanceof LayerListLayerListListener) {
            syncDispatchers[52].addListener(listener);
        }
        if(listener instanceof LayerListLayerListDeferredListener) {
            asyncDispatchers[52].addListener(listener);
        }
        if(listener instanceof LayerListRemoveLayerListener) {
            syncDispatchers[53].addListener(listener);
        }
        if(listener instanceof LayerListRemoveLayerDeferredListener) {
            asyncDispatchers[53].addListener(listener);
        }
        if(listener instanceof LayerListActiveLayerListener) {
            syncDispatchers[54].addListener(listener);
        }
        if(listener instanceof LayerListActiveLayerDeferredListener) {
            asyncDispatchers[54].addListener(listener);
        }
        if(listener instanceof LayerListSelectedLayerListener) {
            syncDispatchers[55].addListener(listener);
        }
        if(listener instanceof LayerListSelectedLayerDeferredListener) {
            asyncDispatchers[55].addListener(listener);
        }
        if(listener instanceof LayerListBackgroundColorListener) {
            syncDispatchers[56].addListener(listener);
        }
        if(listener instanceof LayerListBackgroundColorDeferredListener) {
            asyncDispatchers[56].addListener(listener);
        }
        if(listener instanceof LayerListBringToFrontListener) {
            syncDispatchers[57].addListener(listener);
        }
        if(listener instanceof LayerListBringToFrontDeferredListener) {
            asyncDispatchers[57].addListener(listener);
        }
        if(listener instanceof LayerListPreviewDirtyListener) {
            syncDispatchers[58].addListener(listener);
        }
        if(listener instanceof LayerListPreviewDirtyDeferredListener) {
            asyncDispatchers[58].addListener(listener);
        }
        // 59 to 64 are ProgressState, from PREVIEW_BUSY at 59 to STATE_REVERTED at 64.
        if(listener instanceof ProgressPreviewBusyListener) {
            syncDispatchers[59].addListener(listener);
        }
        if(listener instanceof ProgressPreviewBusyDeferredListener) {
            asyncDispatchers[59].addListener(listener);
        }
        if(listener instanceof ProgressPreviewIdleListener) {
            syncDispatchers[60].addListener(listener);
        }
        if(listener instanceof ProgressPreviewIdleDeferredListener) {
            asyncDispatchers[60].addListener(listener);
        }
        if(listener instanceof ProgressExportStartListener) {
            syncDispatchers[61].addListener(listener);
        }
        if(listener instanceof ProgressExportStartDeferredListener) {
            asyncDispatchers[61].addListener(listener);
        }
        if(listener instanceof ProgressExportFinishListener) {
            syncDispatchers[62].addListener(listener);
        }
        if(listener instanceof ProgressExportFinishDeferredListener) {
            asyncDispatchers[62].addListener(listener);
        }
        if(listener instanceof ProgressExportProgressListener) {
            syncDispatchers[63].addListener(listener);
        }
        if(listener instanceof ProgressExportProgressDeferredListener) {
            asyncDispatchers[63].addListener(listener);
        }
        if(listener instanceof ProgressStateRevertedListener) {
            syncDispatchers[64].addListener(listener);
        }
        if(listener instanceof ProgressStateRevertedDeferredListener) {
            asyncDispatchers[64].addListener(listener);
        }
        // 65 to 72 are TransformSettings. The CropRectTranslate interfaces route to 72, not next
        // to CropRect at 67, matching the constructor.
        if(listener instanceof TransformStateRevertedListener) {
            syncDispatchers[65].addListener(listener);
        }
        if(listener instanceof TransformStateRevertedDeferredListener) {
            asyncDispatchers[65].addListener(listener);
        }
        if(listener instanceof TransformAspectListener) {
            syncDispatchers[66].addListener(listener);
        }
        if(listener instanceof TransformAspectDeferredListener) {
            asyncDispatchers[66].addListener(listener);
        }
        if(listener instanceof TransformCropRectListener) {
            syncDispatchers[67].addListener(listener);
        }
        if(listener instanceof TransformCropRectDeferredListener) {
            asyncDispatchers[67].addListener(listener);
        }
        if(listener instanceof TransformRotationListener) {
            syncDispatchers[68].addListener(listener);
        }
        if(listener instanceof TransformRotationDeferredListener) {
            asyncDispatchers[68].addListener(listener);
        }
        if(listener instanceof TransformOrientationListener) {
            syncDispatchers[69].addListener(listener);
        }
        if(listener instanceof TransformOrientationDeferredListener) {
            asyncDispatchers[69].addListener(listener);
        }
        if(listener instanceof TransformOrientationOffsetListener) {
            syncDispatchers[70].addListener(listener);
        }
        if(listener instanceof TransformOrientationOffsetDeferredListener) {
            asyncDispatchers[70].addListener(listener);
        }
        if(listener instanceof TransformHorizontalFlipListener) {
            syncDispatchers[71].addListener(listener);
        }
        if(listener instanceof TransformHorizontalFlipDeferredListener) {
            asyncDispatchers[71].addListener(listener);
        }
        if(listener instanceof TransformCropRectTranslateListener) {
            syncDispatchers[72].addListener(listener);
        }
        if(listener instanceof TransformCropRectTranslateDeferredListener) {
            asyncDispatchers[72].addListener(listener);
        }
        // 73 to 76 are the two UiConfig classes: UiConfigAdjustment at 73 and 74, UiConfigTheme at
        // 75 and 76.
        if(listener instanceof UiConfigAdjustmentConfigDirtyListener) {
            syncDispatchers[73].addListener(listener);
        }
        if(listener instanceof UiConfigAdjustmentConfigDirtyDeferredListener) {
            asyncDispatchers[73].addListener(listener);
        }
        if(listener instanceof UiConfigAdjustmentStateRevertedListener) {
            syncDispatchers[74].addListener(listener);
        }
        if(listener instanceof UiConfigAdjustmentStateRevertedDeferredListener) {
            asyncDispatchers[74].addListener(listener);
        }
        if(listener instanceof UiConfigThemeConfigDirtyListener) {
            syncDispatchers[75].addListener(listener);
        }
        if(listener instanceof UiConfigThemeConfigDirtyDeferredListener) {
            asyncDispatchers[75].addListener(listener);
        }
        if(listener instanceof UiConfigThemeStateRevertedListener) {
            syncDispatchers[76].addListener(listener);
        }
        if(listener instanceof UiConfigThemeStateRevertedDeferredListener) {
            asyncDispatchers[76].addListener(listener);
        }
        // 77 and 78 are UiState TOOL_MODE and STATE_REVERTED.
        if(listener instanceof UiStateToolModeListener) {
            syncDispatchers[77].addListener(listener);
        }
        if(listener instanceof UiStateToolModeDeferredListener) {
            asyncDispatchers[77].addListener(listener);
        }
        if(listener instanceof UiStateStateRevertedListener) {
            syncDispatchers[78].addListener(listener);
        }
        if(listener instanceof UiStateStateRevertedDeferredListener) {
            asyncDispatchers[78].addListener(listener);
        }
        // 79 to 91 are UiStateMenu, ending at 91, the last slot of both arrays.
        if(listener instanceof UiStateMenuAcceptAndLeaveListener) {
            syncDispatchers[79].addListener(listener);
        }
        if(listener instanceof UiStateMenuAcceptAndLeaveDeferredListener) {
            asyncDispatchers[79].addListener(listener);
        }
        if(listener instanceof UiStateMenuCancelAndLeaveListener) {
            syncDispatchers[80].addListener(listener);
        }
        if(listener instanceof UiStateMenuCancelAndLeaveDeferredListener) {
            asyncDispatchers[80].addListener(listener);
        }
        if(listener instanceof UiStateMenuToolStackChangedListener) {
            syncDispatchers[81].addListener(listener);
        }
        if(listener instanceof UiStateMenuToolStackChangedDeferredListener) {
            asyncDispatchers[81].addListener(listener);
        }
        if(listener instanceof UiStateMenuEnterGroundListener) {
            syncDispatchers[82].addListener(listener);
        }
        if(listener instanceof UiStateMenuEnterGroundDeferredListener) {
            asyncDispatchers[82].addListener(listener);
        }
        if(listener instanceof UiStateMenuEnterToolListener) {
            syncDispatchers[83].addListener(listener);
        }
        if(listener instanceof UiStateMenuEnterToolDeferredListener) {
            asyncDispatchers[83].addListener(listener);
        }
        if(listener instanceof UiStateMenuLeaveToolListener) {
            syncDispatchers[84].addListener(listener);
        }
        if(listener instanceof UiStateMenuLeaveToolDeferredListener) {
            asyncDispatchers[84].addListener(listener);
        }
        if(listener instanceof UiStateMenuLeaveAndRevertToolListener) {
            syncDispatchers[85].addListener(listener);
        }
        if(listener instanceof UiStateMenuLeaveAndRevertToolDeferredListener) {
            asyncDispatchers[85].addListener(listener);
        }
        if(listener instanceof UiStateMenuAcceptClickedListener) {
            syncDispatchers[86].addListener(listener);
        }
        if(listener instanceof UiStateMenuAcceptClickedDeferredListener) {
            asyncDispatchers[86].addListener(listener);
        }
        if(listener instanceof UiStateMenuCancelClickedListener) {
            syncDispatchers[87].addListener(listener);
        }
        if(listener instanceof UiStateMenuCancelClickedDeferredListener) {
            asyncDispatchers[87].addListener(listener);
        }
        if(listener instanceof UiStateMenuCloseClickedListener) {
            syncDispatchers[88].addListener(listener);
        }
        if(listener instanceof UiStateMenuCloseClickedDeferredListener) {
            asyncDispatchers[88].addListener(listener);
        }
        if(listener instanceof UiStateMenuSaveClickedListener) {
            syncDispatchers[89].addListener(listener);
        }
        if(listener instanceof UiStateMenuSaveClickedDeferredListener) {
            asyncDispatchers[89].addListener(listener);
        }
        if(listener instanceof UiStateMenuRefreshPanelListener) {
            syncDispatchers[90].addListener(listener);
        }
        if(listener instanceof UiStateMenuRefreshPanelDeferredListener) {
            asyncDispatchers[90].addListener(listener);
        }
        if(listener instanceof UiStateMenuStateRevertedListener) {
            syncDispatchers[91].addListener(listener);
        }
        if(listener instanceof UiStateMenuStateRevertedDeferredListener) {
            asyncDispatchers[91].addListener(listener);
        }
    }

    /**
     * Creates an EventBinder and a UiStateBinder for the given StateHub and keeps no reference to
     * either, so whatever they set up happens in their constructors. The call changes none of this
     * object's own fields.
     */
    @Override
    public void init(StateHub stateHub) {
        new EventBinder(stateHub);
        new UiStateBinder(stateHub);
    }

}
