/*
 * Routes editor state events to listener objects through 76 numbered slots. Each slot has an event
 * name, a synchronous handler and an asynchronous handler, and every handler shares one array of
 * dirty flags. add maps a listener's class to a request class and creates one request instance per
 * request class. g then files that request under each handler whose callback interface it
 * implements. callEvent marks a slot dirty and flushes both of its handlers: the sync one calls
 * requests at once, and the async one collapses repeated calls into one queued task.
 */
package ly.img.android.pesdk.backend.adjustment;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.core.model.events.EventCaller;
import ly.img.android.core.model.events.RenderRequest;
import ly.img.android.core.utils.AsyncExecutor;
import ly.img.android.core.utils.ListenerSet;
import ly.img.android.events.EventListenerClasses;
import ly.img.android.events.OnAssetConfigConfigDirty;
import ly.img.android.events.OnAssetConfigConfigDirtyAsync;
import ly.img.android.events.OnAssetConfigStateReverted;
import ly.img.android.events.OnAssetConfigStateRevertedAsync;
import ly.img.android.events.OnColorAdjustmentSettingsStateReverted;
import ly.img.android.events.OnColorAdjustmentSettingsStateRevertedAsync;
import ly.img.android.events.OnColorAdjustmentSettingsPreviewDirty;
import ly.img.android.events.OnColorAdjustmentSettingsPreviewDirtyAsync;
import ly.img.android.events.OnColorAdjustmentSettingsTemperature;
import ly.img.android.events.OnColorAdjustmentSettingsTemperatureAsync;
import ly.img.android.events.OnColorAdjustmentSettingsSaturation;
import ly.img.android.events.OnColorAdjustmentSettingsSaturationAsync;
import ly.img.android.events.OnColorAdjustmentSettingsBrightness;
import ly.img.android.events.OnColorAdjustmentSettingsBrightnessAsync;
import ly.img.android.events.OnColorAdjustmentSettingsSharpness;
import ly.img.android.events.OnColorAdjustmentSettingsSharpnessAsync;
import ly.img.android.events.OnColorAdjustmentSettingsHighlight;
import ly.img.android.events.OnColorAdjustmentSettingsHighlightAsync;
import ly.img.android.events.OnColorAdjustmentSettingsContrast;
import ly.img.android.events.OnColorAdjustmentSettingsContrastAsync;
import ly.img.android.events.OnColorAdjustmentSettingsExposure;
import ly.img.android.events.OnColorAdjustmentSettingsExposureAsync;
import ly.img.android.events.OnColorAdjustmentSettingsClarity;
import ly.img.android.events.OnColorAdjustmentSettingsClarityAsync;
import ly.img.android.events.OnColorAdjustmentSettingsShadow;
import ly.img.android.events.OnColorAdjustmentSettingsShadowAsync;
import ly.img.android.events.OnColorAdjustmentSettingsBlacks;
import ly.img.android.events.OnColorAdjustmentSettingsBlacksAsync;
import ly.img.android.events.OnColorAdjustmentSettingsWhites;
import ly.img.android.events.OnColorAdjustmentSettingsWhitesAsync;
import ly.img.android.events.OnColorAdjustmentSettingsGamma;
import ly.img.android.events.OnColorAdjustmentSettingsGammaAsync;
import ly.img.android.events.OnColorPipetteStateStateReverted;
import ly.img.android.events.OnColorPipetteStateStateRevertedAsync;
import ly.img.android.events.OnColorPipetteStatePosition;
import ly.img.android.events.OnColorPipetteStatePositionAsync;
import ly.img.android.events.OnColorPipetteStateColor;
import ly.img.android.events.OnColorPipetteStateColorAsync;
import ly.img.android.events.OnColorPipetteStateSmoothColor;
import ly.img.android.events.OnColorPipetteStateSmoothColorAsync;
import ly.img.android.events.OnEditorLoadSettingsStateReverted;
import ly.img.android.events.OnEditorLoadSettingsStateRevertedAsync;
import ly.img.android.events.OnEditorLoadSettingsSourceImage;
import ly.img.android.events.OnEditorLoadSettingsSourceImageAsync;
import ly.img.android.events.OnEditorLoadSettingsSourceImageInfo;
import ly.img.android.events.OnEditorLoadSettingsSourceImageInfoAsync;
import ly.img.android.events.OnEditorLoadSettingsPreviewImageReady;
import ly.img.android.events.OnEditorLoadSettingsPreviewImageReadyAsync;
import ly.img.android.events.OnEditorLoadSettingsImageIsBroken;
import ly.img.android.events.OnEditorLoadSettingsImageIsBrokenAsync;
import ly.img.android.events.OnEditorSaveSettingsOutputPath;
import ly.img.android.events.OnEditorSaveSettingsOutputPathAsync;
import ly.img.android.events.OnEditorSaveSettingsJpegQuality;
import ly.img.android.events.OnEditorSaveSettingsJpegQualityAsync;
import ly.img.android.events.OnEditorSaveSettingsChangeSize;
import ly.img.android.events.OnEditorSaveSettingsChangeSizeAsync;
import ly.img.android.events.OnEditorSaveSettingsStateReverted;
import ly.img.android.events.OnEditorSaveSettingsStateRevertedAsync;
import ly.img.android.events.OnEditorShowStateChangeSize;
import ly.img.android.events.OnEditorShowStateChangeSizeAsync;
import ly.img.android.events.OnEditorShowStateImageRect;
import ly.img.android.events.OnEditorShowStateImageRectAsync;
import ly.img.android.events.OnEditorShowStateEditMode;
import ly.img.android.events.OnEditorShowStateEditModeAsync;
import ly.img.android.events.OnEditorShowStateIsReady;
import ly.img.android.events.OnEditorShowStateIsReadyAsync;
import ly.img.android.events.OnEditorShowStateCanvasMode;
import ly.img.android.events.OnEditorShowStateCanvasModeAsync;
import ly.img.android.events.OnEditorShowStateStageOverlap;
import ly.img.android.events.OnEditorShowStateStageOverlapAsync;
import ly.img.android.events.OnEditorShowStatePreviewIsReady;
import ly.img.android.events.OnEditorShowStatePreviewIsReadyAsync;
import ly.img.android.events.OnEditorShowStateTransformation;
import ly.img.android.events.OnEditorShowStateTransformationAsync;
import ly.img.android.events.OnEditorShowStateUiOverlayInvalid;
import ly.img.android.events.OnEditorShowStateUiOverlayInvalidAsync;
import ly.img.android.events.OnEditorShowStateLayerDoubleTapped;
import ly.img.android.events.OnEditorShowStateLayerDoubleTappedAsync;
import ly.img.android.events.OnEditorShowStateCanceledLayerEvent;
import ly.img.android.events.OnEditorShowStateCanceledLayerEventAsync;
import ly.img.android.events.OnEditorShowStatePreviewDirty;
import ly.img.android.events.OnEditorShowStatePreviewDirtyAsync;
import ly.img.android.events.OnEditorShowStatePreviewRendered;
import ly.img.android.events.OnEditorShowStatePreviewRenderedAsync;
import ly.img.android.events.OnEditorShowStateLayerTouchStart;
import ly.img.android.events.OnEditorShowStateLayerTouchStartAsync;
import ly.img.android.events.OnEditorShowStateLayerTouchEnd;
import ly.img.android.events.OnEditorShowStateLayerTouchEndAsync;
import ly.img.android.events.OnEditorShowStateStateReverted;
import ly.img.android.events.OnEditorShowStateStateRevertedAsync;
import ly.img.android.events.OnHistoryStateUndo;
import ly.img.android.events.OnHistoryStateUndoAsync;
import ly.img.android.events.OnHistoryStateRedo;
import ly.img.android.events.OnHistoryStateRedoAsync;
import ly.img.android.events.OnHistoryStateHistoryLevelListCreated;
import ly.img.android.events.OnHistoryStateHistoryLevelListCreatedAsync;
import ly.img.android.events.OnHistoryStateCurrentStateUpdated;
import ly.img.android.events.OnHistoryStateCurrentStateUpdatedAsync;
import ly.img.android.events.OnHistoryStateHistoryCreated;
import ly.img.android.events.OnHistoryStateHistoryCreatedAsync;
import ly.img.android.events.OnHistoryStateStateReverted;
import ly.img.android.events.OnHistoryStateStateRevertedAsync;
import ly.img.android.events.OnLayerListSettingsStateReverted;
import ly.img.android.events.OnLayerListSettingsStateRevertedAsync;
import ly.img.android.events.OnLayerListSettingsAddLayer;
import ly.img.android.events.OnLayerListSettingsAddLayerAsync;
import ly.img.android.events.OnLayerListSettingsLayerList;
import ly.img.android.events.OnLayerListSettingsLayerListAsync;
import ly.img.android.events.OnLayerListSettingsRemoveLayer;
import ly.img.android.events.OnLayerListSettingsRemoveLayerAsync;
import ly.img.android.events.OnLayerListSettingsActiveLayer;
import ly.img.android.events.OnLayerListSettingsActiveLayerAsync;
import ly.img.android.events.OnLayerListSettingsSelectedLayer;
import ly.img.android.events.OnLayerListSettingsSelectedLayerAsync;
import ly.img.android.events.OnLayerListSettingsBackgroundColor;
import ly.img.android.events.OnLayerListSettingsBackgroundColorAsync;
import ly.img.android.events.OnLayerListSettingsBringToFront;
import ly.img.android.events.OnLayerListSettingsBringToFrontAsync;
import ly.img.android.events.OnLayerListSettingsPreviewDirty;
import ly.img.android.events.OnLayerListSettingsPreviewDirtyAsync;
import ly.img.android.events.OnProgressStatePreviewBusy;
import ly.img.android.events.OnProgressStatePreviewBusyAsync;
import ly.img.android.events.OnProgressStatePreviewIdle;
import ly.img.android.events.OnProgressStatePreviewIdleAsync;
import ly.img.android.events.OnProgressStateExportStart;
import ly.img.android.events.OnProgressStateExportStartAsync;
import ly.img.android.events.OnProgressStateExportFinish;
import ly.img.android.events.OnProgressStateExportFinishAsync;
import ly.img.android.events.OnProgressStateExportProgress;
import ly.img.android.events.OnProgressStateExportProgressAsync;
import ly.img.android.events.OnProgressStateStateReverted;
import ly.img.android.events.OnProgressStateStateRevertedAsync;
import ly.img.android.events.OnTransformSettingsStateReverted;
import ly.img.android.events.OnTransformSettingsStateRevertedAsync;
import ly.img.android.events.OnTransformSettingsAspect;
import ly.img.android.events.OnTransformSettingsAspectAsync;
import ly.img.android.events.OnTransformSettingsCropRect;
import ly.img.android.events.OnTransformSettingsCropRectAsync;
import ly.img.android.events.OnTransformSettingsRotation;
import ly.img.android.events.OnTransformSettingsRotationAsync;
import ly.img.android.events.OnTransformSettingsOrientation;
import ly.img.android.events.OnTransformSettingsOrientationAsync;
import ly.img.android.events.OnTransformSettingsOrientationOffset;
import ly.img.android.events.OnTransformSettingsOrientationOffsetAsync;
import ly.img.android.events.OnTransformSettingsHorizontalFlip;
import ly.img.android.events.OnTransformSettingsHorizontalFlipAsync;
import ly.img.android.events.OnTransformSettingsCropRectTranslate;
import ly.img.android.events.OnTransformSettingsCropRectTranslateAsync;
import ly.img.android.events.OnUiConfigThemeConfigDirty;
import ly.img.android.events.OnUiConfigThemeConfigDirtyAsync;
import ly.img.android.events.OnUiConfigThemeStateReverted;
import ly.img.android.events.OnUiConfigThemeStateRevertedAsync;
import ly.img.android.pesdk.backend.adjustment.registry.ListenerRequestClasses;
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
import ly.img.android.pesdk.backend.model.state.manager.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * Keeps one shared dirty-flag array and, for each slot, a pair of handlers. A slot number indexes
 * all three arrays, so dirtyFlags[i], syncHandlers[i] and asyncHandlers[i] describe the same event
 * once the StateHandler constructor has run. listenersByClass and its lock hold the shared request
 * objects that the handlers call.
 */
public class PESDKEvents implements EventSetInterface {
    /**
     * Maps each event name to its slot, 0 to 75. Each name is a state class simple name, an
     * underscore and an event constant. The field is public and getEventIndexes hands out the same
     * object, so every holder reads and can alter the live map.
     */
    public HashMap<String, Integer> eventIndexes;
    /**
     * Holds one flag per slot, and callEvent sets its slot to true. The same array reference goes
     * to every handler and, through applyEvent, to each request's attach call. Every party
     * therefore reads and writes a single set of flags rather than copies.
     */
    private boolean[] dirtyFlags;
    /**
     * Synchronous handler per slot; flushing it calls the filed requests on the thread that called
     * callEvent, before callEvent returns.
     */
    private SyncHandler[] syncHandlers;
    /**
     * Asynchronous handler per slot. It is declared as SyncHandler but filled only with
     * AsyncHandler instances, so the flush call in callEvent resolves to the coalescing override
     * that queues a task instead of calling listeners inline.
     */
    private SyncHandler[] asyncHandlers;
    /**
     * Caches one RenderRequest per request class. add reuses the cached instance, so every
     * listener object resolving to the same request class shares one request. As a result g runs
     * only once per request class, and each handler holds at most that one instance for it.
     */
    private HashMap<Class<?>, RenderRequest> listenersByClass;
    /**
     * Guards listenersByClass in add and remove and is separate from each handler's own lock. add
     * holds this lock while g takes handler locks, so the lock order during registration is this
     * lock first, then a handler lock.
     */
    protected Lock lock;

    @Keep
    public PESDKEvents() {
        this.eventIndexes = new HashMap();
        this.listenersByClass = new HashMap();
        this.lock = new ReentrantLock();
    }

    /**
     * Allocates 76 slots and registers each event in a fixed order: its index in eventIndexes, a
     * SyncHandler with the plain interface's caller and an AsyncHandler with the Async interface's
     * caller. Events of one state class take consecutive indices, and the first index of each run
     * is what getFirstEventIndex returns. Reordering or inserting a line here must be matched
     * there and in g.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // Creates the same map and lock fields as the no-argument constructor before allocating
        // the slot arrays, so the puts below have a map to fill.
        this.eventIndexes = new HashMap();
        this.listenersByClass = new HashMap();
        this.lock = new ReentrantLock();
        // 76 is the count of events registered below, indices 0 through 75. The three arrays must
        // stay the same size, and adding an event means raising all three together. Otherwise the
        // new slot's handler assignment writes past the array end.
        this.dirtyFlags = new boolean[76];
        this.syncHandlers = new SyncHandler[76];
        this.asyncHandlers = new SyncHandler[76];
        // AssetConfig owns slots 0 and 1, and getFirstEventIndex returns 0 for that class.
        this.eventIndexes.put("AssetConfig_CONFIG_DIRTY", 0);
        // Each handler receives the StateHandler and the shared dirtyFlags array, which it later
        // hands to every request it files through attach. It also receives the EventCaller
        // constant whose call method flush applies to each filed request.
        this.syncHandlers[0] = new SyncHandler(stateHandler, this.dirtyFlags, "AssetConfig_CONFIG_DIRTY", OnAssetConfigConfigDirty.ASSET_CONFIG_CONFIG_DIRTY);
        // The async twin of slot 0 shares the slot's name and dirty flags but uses the Async
        // interface's caller. A request implementing both interfaces is therefore filed twice and
        // gets the event twice: once inline and once from the queued task.
        this.asyncHandlers[0] = new AsyncHandler(stateHandler, this.dirtyFlags, "AssetConfig_CONFIG_DIRTY", OnAssetConfigConfigDirtyAsync.ASSET_CONFIG_CONFIG_DIRTY_ASYNC);
        this.eventIndexes.put("AssetConfig_STATE_REVERTED", 1);
        this.syncHandlers[1] = new SyncHandler(stateHandler, this.dirtyFlags, "AssetConfig_STATE_REVERTED", OnAssetConfigStateReverted.ASSET_CONFIG_STATE_REVERTED);
        this.asyncHandlers[1] = new AsyncHandler(stateHandler, this.dirtyFlags, "AssetConfig_STATE_REVERTED", OnAssetConfigStateRevertedAsync.ASSET_CONFIG_STATE_REVERTED_ASYNC);
        // ColorAdjustmentSettings runs from slot 2, its state-reverted event, through slot 15,
        // gamma, for fourteen slots in all. getFirstEventIndex returns 2 for that class.
        this.eventIndexes.put("ColorAdjustmentSettings_STATE_REVERTED", 2);
        this.syncHandlers[2] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_STATE_REVERTED", OnColorAdjustmentSettingsStateReverted.COLOR_ADJUSTMENT_SETTINGS_STATE_REVERTED);
        this.asyncHandlers[2] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_STATE_REVERTED", OnColorAdjustmentSettingsStateRevertedAsync.COLOR_ADJUSTMENT_SETTINGS_STATE_REVERTED_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_PREVIEW_DIRTY", 3);
        this.syncHandlers[3] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_PREVIEW_DIRTY", OnColorAdjustmentSettingsPreviewDirty.COLOR_ADJUSTMENT_SETTINGS_PREVIEW_DIRTY);
        this.asyncHandlers[3] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_PREVIEW_DIRTY", OnColorAdjustmentSettingsPreviewDirtyAsync.COLOR_ADJUSTMENT_SETTINGS_PREVIEW_DIRTY_ASYNC);
        // Slots 4 to 15 are one slot per adjustment value, each with its own interface pair. For
        // example, callEvent(9) calls only requests implementing the contrast interfaces and
        // leaves listeners for brightness at slot 6 or exposure at slot 10 untouched.
        this.eventIndexes.put("ColorAdjustmentSettings_TEMPERATURE", 4);
        this.syncHandlers[4] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_TEMPERATURE", OnColorAdjustmentSettingsTemperature.COLOR_ADJUSTMENT_SETTINGS_TEMPERATURE);
        this.asyncHandlers[4] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_TEMPERATURE", OnColorAdjustmentSettingsTemperatureAsync.COLOR_ADJUSTMENT_SETTINGS_TEMPERATURE_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_SATURATION", 5);
        this.syncHandlers[5] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SATURATION", OnColorAdjustmentSettingsSaturation.COLOR_ADJUSTMENT_SETTINGS_SATURATION);
        this.asyncHandlers[5] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SATURATION", OnColorAdjustmentSettingsSaturationAsync.COLOR_ADJUSTMENT_SETTINGS_SATURATION_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_BRIGHTNESS", 6);
        this.syncHandlers[6] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_BRIGHTNESS", OnColorAdjustmentSettingsBrightness.COLOR_ADJUSTMENT_SETTINGS_BRIGHTNESS);
        this.asyncHandlers[6] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_BRIGHTNESS", OnColorAdjustmentSettingsBrightnessAsync.COLOR_ADJUSTMENT_SETTINGS_BRIGHTNESS_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_SHARPNESS", 7);
        this.syncHandlers[7] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SHARPNESS", OnColorAdjustmentSettingsSharpness.COLOR_ADJUSTMENT_SETTINGS_SHARPNESS);
        this.asyncHandlers[7] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SHARPNESS", OnColorAdjustmentSettingsSharpnessAsync.COLOR_ADJUSTMENT_SETTINGS_SHARPNESS_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_HIGHLIGHT", 8);
        this.syncHandlers[8] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_HIGHLIGHT", OnColorAdjustmentSettingsHighlight.COLOR_ADJUSTMENT_SETTINGS_HIGHLIGHT);
        this.asyncHandlers[8] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_HIGHLIGHT", OnColorAdjustmentSettingsHighlightAsync.COLOR_ADJUSTMENT_SETTINGS_HIGHLIGHT_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_CONTRAST", 9);
        this.syncHandlers[9] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_CONTRAST", OnColorAdjustmentSettingsContrast.COLOR_ADJUSTMENT_SETTINGS_CONTRAST);
        this.asyncHandlers[9] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_CONTRAST", OnColorAdjustmentSettingsContrastAsync.COLOR_ADJUSTMENT_SETTINGS_CONTRAST_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_EXPOSURE", 10);
        this.syncHandlers[10] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_EXPOSURE", OnColorAdjustmentSettingsExposure.COLOR_ADJUSTMENT_SETTINGS_EXPOSURE);
        this.asyncHandlers[10] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_EXPOSURE", OnColorAdjustmentSettingsExposureAsync.COLOR_ADJUSTMENT_SETTINGS_EXPOSURE_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_CLARITY", 11);
        this.syncHandlers[11] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_CLARITY", OnColorAdjustmentSettingsClarity.COLOR_ADJUSTMENT_SETTINGS_CLARITY);
        this.asyncHandlers[11] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_CLARITY", OnColorAdjustmentSettingsClarityAsync.COLOR_ADJUSTMENT_SETTINGS_CLARITY_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_SHADOW", 12);
        this.syncHandlers[12] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SHADOW", OnColorAdjustmentSettingsShadow.COLOR_ADJUSTMENT_SETTINGS_SHADOW);
        this.asyncHandlers[12] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SHADOW", OnColorAdjustmentSettingsShadowAsync.COLOR_ADJUSTMENT_SETTINGS_SHADOW_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_BLACKS", 13);
        this.syncHandlers[13] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_BLACKS", OnColorAdjustmentSettingsBlacks.COLOR_ADJUSTMENT_SETTINGS_BLACKS);
        this.asyncHandlers[13] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_BLACKS", OnColorAdjustmentSettingsBlacksAsync.COLOR_ADJUSTMENT_SETTINGS_BLACKS_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_WHITES", 14);
        this.syncHandlers[14] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_WHITES", OnColorAdjustmentSettingsWhites.COLOR_ADJUSTMENT_SETTINGS_WHITES);
        this.asyncHandlers[14] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_WHITES", OnColorAdjustmentSettingsWhitesAsync.COLOR_ADJUSTMENT_SETTINGS_WHITES_ASYNC);
        this.eventIndexes.put("ColorAdjustmentSettings_GAMMA", 15);
        this.syncHandlers[15] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_GAMMA", OnColorAdjustmentSettingsGamma.COLOR_ADJUSTMENT_SETTINGS_GAMMA);
        this.asyncHandlers[15] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_GAMMA", OnColorAdjustmentSettingsGammaAsync.COLOR_ADJUSTMENT_SETTINGS_GAMMA_ASYNC);
        // ColorPipetteState occupies slots 16 to 19, four events, starting with its state-reverted
        // event; that start is the 16 returned by getFirstEventIndex.
        this.eventIndexes.put("ColorPipetteState_STATE_REVERTED", 16);
        this.syncHandlers[16] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorPipetteState_STATE_REVERTED", OnColorPipetteStateStateReverted.COLOR_PIPETTE_STATE_STATE_REVERTED);
        this.asyncHandlers[16] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorPipetteState_STATE_REVERTED", OnColorPipetteStateStateRevertedAsync.COLOR_PIPETTE_STATE_STATE_REVERTED_ASYNC);
        this.eventIndexes.put("ColorPipetteState_POSITION", 17);
        this.syncHandlers[17] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorPipetteState_POSITION", OnColorPipetteStatePosition.COLOR_PIPETTE_STATE_POSITION);
        this.asyncHandlers[17] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorPipetteState_POSITION", OnColorPipetteStatePositionAsync.COLOR_PIPETTE_STATE_POSITION_ASYNC);
        this.eventIndexes.put("ColorPipetteState_COLOR", 18);
        this.syncHandlers[18] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorPipetteState_COLOR", OnColorPipetteStateColor.COLOR_PIPETTE_STATE_COLOR);
        this.asyncHandlers[18] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorPipetteState_COLOR", OnColorPipetteStateColorAsync.COLOR_PIPETTE_STATE_COLOR_ASYNC);
        this.eventIndexes.put("ColorPipetteState_SMOOTH_COLOR", 19);
        this.syncHandlers[19] = new SyncHandler(stateHandler, this.dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", OnColorPipetteStateSmoothColor.COLOR_PIPETTE_STATE_SMOOTH_COLOR);
        this.asyncHandlers[19] = new AsyncHandler(stateHandler, this.dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", OnColorPipetteStateSmoothColorAsync.COLOR_PIPETTE_STATE_SMOOTH_COLOR_ASYNC);
        // EditorLoadSettings covers slots 20 to 24, starting with its state-reverted event, so
        // getFirstEventIndex returns 20 for it.
        this.eventIndexes.put("EditorLoadSettings_STATE_REVERTED", 20);
        this.syncHandlers[20] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorLoadSettings_STATE_REVERTED", OnEditorLoadSettingsStateReverted.EDITOR_LOAD_SETTINGS_STATE_REVERTED);
        this.asyncHandlers[20] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorLoadSettings_STATE_REVERTED", OnEditorLoadSettingsStateRevertedAsync.EDITOR_LOAD_SETTINGS_STATE_REVERTED_ASYNC);
        this.eventIndexes.put("EditorLoadSettings_SOURCE_IMAGE", 21);
        this.syncHandlers[21] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", OnEditorLoadSettingsSourceImage.EDITOR_LOAD_SETTINGS_SOURCE_IMAGE);
        this.asyncHandlers[21] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", OnEditorLoadSettingsSourceImageAsync.EDITOR_LOAD_SETTINGS_SOURCE_IMAGE_ASYNC);
        this.eventIndexes.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 22);
        this.syncHandlers[22] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", OnEditorLoadSettingsSourceImageInfo.EDITOR_LOAD_SETTINGS_SOURCE_IMAGE_INFO);
        this.asyncHandlers[22] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", OnEditorLoadSettingsSourceImageInfoAsync.EDITOR_LOAD_SETTINGS_SOURCE_IMAGE_INFO_ASYNC);
        this.eventIndexes.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 23);
        this.syncHandlers[23] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", OnEditorLoadSettingsPreviewImageReady.EDITOR_LOAD_SETTINGS_PREVIEW_IMAGE_READY);
        this.asyncHandlers[23] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", OnEditorLoadSettingsPreviewImageReadyAsync.EDITOR_LOAD_SETTINGS_PREVIEW_IMAGE_READY_ASYNC);
        this.eventIndexes.put("EditorLoadSettings_IMAGE_IS_BROKEN", 24);
        this.syncHandlers[24] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", OnEditorLoadSettingsImageIsBroken.EDITOR_LOAD_SETTINGS_IMAGE_IS_BROKEN);
        this.asyncHandlers[24] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", OnEditorLoadSettingsImageIsBrokenAsync.EDITOR_LOAD_SETTINGS_IMAGE_IS_BROKEN_ASYNC);
        // EditorSaveSettings covers slots 25 to 28. Unlike most blocks, its state-reverted event
        // comes last, at 28. A caller stepping forward from the 25 that getFirstEventIndex returns
        // reaches the output-path event first.
        this.eventIndexes.put("EditorSaveSettings_OUTPUT_PATH", 25);
        this.syncHandlers[25] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", OnEditorSaveSettingsOutputPath.EDITOR_SAVE_SETTINGS_OUTPUT_PATH);
        this.asyncHandlers[25] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", OnEditorSaveSettingsOutputPathAsync.EDITOR_SAVE_SETTINGS_OUTPUT_PATH_ASYNC);
        this.eventIndexes.put("EditorSaveSettings_JPEG_QUALITY", 26);
        this.syncHandlers[26] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", OnEditorSaveSettingsJpegQuality.EDITOR_SAVE_SETTINGS_JPEG_QUALITY);
        this.asyncHandlers[26] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", OnEditorSaveSettingsJpegQualityAsync.EDITOR_SAVE_SETTINGS_JPEG_QUALITY_ASYNC);
        this.eventIndexes.put("EditorSaveSettings_CHANGE_SIZE", 27);
        this.syncHandlers[27] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", OnEditorSaveSettingsChangeSize.EDITOR_SAVE_SETTINGS_CHANGE_SIZE);
        this.asyncHandlers[27] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", OnEditorSaveSettingsChangeSizeAsync.EDITOR_SAVE_SETTINGS_CHANGE_SIZE_ASYNC);
        this.eventIndexes.put("EditorSaveSettings_STATE_REVERTED", 28);
        this.syncHandlers[28] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorSaveSettings_STATE_REVERTED", OnEditorSaveSettingsStateReverted.EDITOR_SAVE_SETTINGS_STATE_REVERTED);
        this.asyncHandlers[28] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorSaveSettings_STATE_REVERTED", OnEditorSaveSettingsStateRevertedAsync.EDITOR_SAVE_SETTINGS_STATE_REVERTED_ASYNC);
        // EditorShowState is the largest block, 16 slots from 29 to 44, with its state-reverted
        // event last at 44; getFirstEventIndex returns 29, the change-size event.
        this.eventIndexes.put("EditorShowState_CHANGE_SIZE", 29);
        this.syncHandlers[29] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_CHANGE_SIZE", OnEditorShowStateChangeSize.EDITOR_SHOW_STATE_CHANGE_SIZE);
        this.asyncHandlers[29] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_CHANGE_SIZE", OnEditorShowStateChangeSizeAsync.EDITOR_SHOW_STATE_CHANGE_SIZE_ASYNC);
        this.eventIndexes.put("EditorShowState_IMAGE_RECT", 30);
        this.syncHandlers[30] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_IMAGE_RECT", OnEditorShowStateImageRect.EDITOR_SHOW_STATE_IMAGE_RECT);
        this.asyncHandlers[30] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_IMAGE_RECT", OnEditorShowStateImageRectAsync.EDITOR_SHOW_STATE_IMAGE_RECT_ASYNC);
        this.eventIndexes.put("EditorShowState_EDIT_MODE", 31);
        this.syncHandlers[31] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_EDIT_MODE", OnEditorShowStateEditMode.EDITOR_SHOW_STATE_EDIT_MODE);
        this.asyncHandlers[31] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_EDIT_MODE", OnEditorShowStateEditModeAsync.EDITOR_SHOW_STATE_EDIT_MODE_ASYNC);
        this.eventIndexes.put("EditorShowState_IS_READY", 32);
        this.syncHandlers[32] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_IS_READY", OnEditorShowStateIsReady.EDITOR_SHOW_STATE_IS_READY);
        this.asyncHandlers[32] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_IS_READY", OnEditorShowStateIsReadyAsync.EDITOR_SHOW_STATE_IS_READY_ASYNC);
        this.eventIndexes.put("EditorShowState_CANVAS_MODE", 33);
        this.syncHandlers[33] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_CANVAS_MODE", OnEditorShowStateCanvasMode.EDITOR_SHOW_STATE_CANVAS_MODE);
        this.asyncHandlers[33] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_CANVAS_MODE", OnEditorShowStateCanvasModeAsync.EDITOR_SHOW_STATE_CANVAS_MODE_ASYNC);
        this.eventIndexes.put("EditorShowState_STAGE_OVERLAP", 34);
        this.syncHandlers[34] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_STAGE_OVERLAP", OnEditorShowStateStageOverlap.EDITOR_SHOW_STATE_STAGE_OVERLAP);
        this.asyncHandlers[34] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_STAGE_OVERLAP", OnEditorShowStateStageOverlapAsync.EDITOR_SHOW_STATE_STAGE_OVERLAP_ASYNC);
        this.eventIndexes.put("EditorShowState_PREVIEW_IS_READY", 35);
        this.syncHandlers[35] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_IS_READY", OnEditorShowStatePreviewIsReady.EDITOR_SHOW_STATE_PREVIEW_IS_READY);
        this.asyncHandlers[35] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_IS_READY", OnEditorShowStatePreviewIsReadyAsync.EDITOR_SHOW_STATE_PREVIEW_IS_READY_ASYNC);
        this.eventIndexes.put("EditorShowState_TRANSFORMATION", 36);
        this.syncHandlers[36] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_TRANSFORMATION", OnEditorShowStateTransformation.EDITOR_SHOW_STATE_TRANSFORMATION);
        this.asyncHandlers[36] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_TRANSFORMATION", OnEditorShowStateTransformationAsync.EDITOR_SHOW_STATE_TRANSFORMATION_ASYNC);
        this.eventIndexes.put("EditorShowState_UI_OVERLAY_INVALID", 37);
        this.syncHandlers[37] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", OnEditorShowStateUiOverlayInvalid.EDITOR_SHOW_STATE_UI_OVERLAY_INVALID);
        this.asyncHandlers[37] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", OnEditorShowStateUiOverlayInvalidAsync.EDITOR_SHOW_STATE_UI_OVERLAY_INVALID_ASYNC);
        this.eventIndexes.put("EditorShowState_LAYER_DOUBLE_TAPPED", 38);
        this.syncHandlers[38] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", OnEditorShowStateLayerDoubleTapped.EDITOR_SHOW_STATE_LAYER_DOUBLE_TAPPED);
        this.asyncHandlers[38] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", OnEditorShowStateLayerDoubleTappedAsync.EDITOR_SHOW_STATE_LAYER_DOUBLE_TAPPED_ASYNC);
        this.eventIndexes.put("EditorShowState_CANCELED_LAYER_EVENT", 39);
        this.syncHandlers[39] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", OnEditorShowStateCanceledLayerEvent.EDITOR_SHOW_STATE_CANCELED_LAYER_EVENT);
        this.asyncHandlers[39] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", OnEditorShowStateCanceledLayerEventAsync.EDITOR_SHOW_STATE_CANCELED_LAYER_EVENT_ASYNC);
        this.eventIndexes.put("EditorShowState_PREVIEW_DIRTY", 40);
        this.syncHandlers[40] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_DIRTY", OnEditorShowStatePreviewDirty.EDITOR_SHOW_STATE_PREVIEW_DIRTY);
        this.asyncHandlers[40] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_DIRTY", OnEditorShowStatePreviewDirtyAsync.EDITOR_SHOW_STATE_PREVIEW_DIRTY_ASYNC);
        this.eventIndexes.put("EditorShowState_PREVIEW_RENDERED", 41);
        this.syncHandlers[41] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_RENDERED", OnEditorShowStatePreviewRendered.EDITOR_SHOW_STATE_PREVIEW_RENDERED);
        this.asyncHandlers[41] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_RENDERED", OnEditorShowStatePreviewRenderedAsync.EDITOR_SHOW_STATE_PREVIEW_RENDERED_ASYNC);
        this.eventIndexes.put("EditorShowState_LAYER_TOUCH_START", 42);
        this.syncHandlers[42] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_START", OnEditorShowStateLayerTouchStart.EDITOR_SHOW_STATE_LAYER_TOUCH_START);
        this.asyncHandlers[42] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_START", OnEditorShowStateLayerTouchStartAsync.EDITOR_SHOW_STATE_LAYER_TOUCH_START_ASYNC);
        this.eventIndexes.put("EditorShowState_LAYER_TOUCH_END", 43);
        this.syncHandlers[43] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_END", OnEditorShowStateLayerTouchEnd.EDITOR_SHOW_STATE_LAYER_TOUCH_END);
        this.asyncHandlers[43] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_END", OnEditorShowStateLayerTouchEndAsync.EDITOR_SHOW_STATE_LAYER_TOUCH_END_ASYNC);
        this.eventIndexes.put("EditorShowState_STATE_REVERTED", 44);
        this.syncHandlers[44] = new SyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_STATE_REVERTED", OnEditorShowStateStateReverted.EDITOR_SHOW_STATE_STATE_REVERTED);
        this.asyncHandlers[44] = new AsyncHandler(stateHandler, this.dirtyFlags, "EditorShowState_STATE_REVERTED", OnEditorShowStateStateRevertedAsync.EDITOR_SHOW_STATE_STATE_REVERTED_ASYNC);
        // HistoryState takes slots 45 to 50. getFirstEventIndex returns 45, the undo event, even
        // though its HistoryState check comes last in that method.
        this.eventIndexes.put("HistoryState_UNDO", 45);
        this.syncHandlers[45] = new SyncHandler(stateHandler, this.dirtyFlags, "HistoryState_UNDO", OnHistoryStateUndo.HISTORY_STATE_UNDO);
        this.asyncHandlers[45] = new AsyncHandler(stateHandler, this.dirtyFlags, "HistoryState_UNDO", OnHistoryStateUndoAsync.HISTORY_STATE_UNDO_ASYNC);
        this.eventIndexes.put("HistoryState_REDO", 46);
        this.syncHandlers[46] = new SyncHandler(stateHandler, this.dirtyFlags, "HistoryState_REDO", OnHistoryStateRedo.HISTORY_STATE_REDO);
        this.asyncHandlers[46] = new AsyncHandler(stateHandler, this.dirtyFlags, "HistoryState_REDO", OnHistoryStateRedoAsync.HISTORY_STATE_REDO_ASYNC);
        this.eventIndexes.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 47);
        this.syncHandlers[47] = new SyncHandler(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", OnHistoryStateHistoryLevelListCreated.HISTORY_STATE_HISTORY_LEVEL_LIST_CREATED);
        this.asyncHandlers[47] = new AsyncHandler(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", OnHistoryStateHistoryLevelListCreatedAsync.HISTORY_STATE_HISTORY_LEVEL_LIST_CREATED_ASYNC);
        this.eventIndexes.put("HistoryState_CURRENT_STATE_UPDATED", 48);
        this.syncHandlers[48] = new SyncHandler(stateHandler, this.dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", OnHistoryStateCurrentStateUpdated.HISTORY_STATE_CURRENT_STATE_UPDATED);
        this.asyncHandlers[48] = new AsyncHandler(stateHandler, this.dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", OnHistoryStateCurrentStateUpdatedAsync.HISTORY_STATE_CURRENT_STATE_UPDATED_ASYNC);
        this.eventIndexes.put("HistoryState_HISTORY_CREATED", 49);
        this.syncHandlers[49] = new SyncHandler(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_CREATED", OnHistoryStateHistoryCreated.HISTORY_STATE_HISTORY_CREATED);
        this.asyncHandlers[49] = new AsyncHandler(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_CREATED", OnHistoryStateHistoryCreatedAsync.HISTORY_STATE_HISTORY_CREATED_ASYNC);
        this.eventIndexes.put("HistoryState_STATE_REVERTED", 50);
        this.syncHandlers[50] = new SyncHandler(stateHandler, this.dirtyFlags, "HistoryState_STATE_REVERTED", OnHistoryStateStateReverted.HISTORY_STATE_STATE_REVERTED);
        this.asyncHandlers[50] = new AsyncHandler(stateHandler, this.dirtyFlags, "HistoryState_STATE_REVERTED", OnHistoryStateStateRevertedAsync.HISTORY_STATE_STATE_REVERTED_ASYNC);
        // LayerListSettings covers slots 51 to 59, nine events, with state reverted first at 51.
        this.eventIndexes.put("LayerListSettings_STATE_REVERTED", 51);
        this.syncHandlers[51] = new SyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_STATE_REVERTED", OnLayerListSettingsStateReverted.LAYER_LIST_SETTINGS_STATE_REVERTED);
        this.asyncHandlers[51] = new AsyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_STATE_REVERTED", OnLayerListSettingsStateRevertedAsync.LAYER_LIST_SETTINGS_STATE_REVERTED_ASYNC);
        this.eventIndexes.put("LayerListSettings_ADD_LAYER", 52);
        this.syncHandlers[52] = new SyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_ADD_LAYER", OnLayerListSettingsAddLayer.LAYER_LIST_SETTINGS_ADD_LAYER);
        this.asyncHandlers[52] = new AsyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_ADD_LAYER", OnLayerListSettingsAddLayerAsync.LAYER_LIST_SETTINGS_ADD_LAYER_ASYNC);
        this.eventIndexes.put("LayerListSettings_LAYER_LIST", 53);
        this.syncHandlers[53] = new SyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_LAYER_LIST", OnLayerListSettingsLayerList.LAYER_LIST_SETTINGS_LAYER_LIST);
        this.asyncHandlers[53] = new AsyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_LAYER_LIST", OnLayerListSettingsLayerListAsync.LAYER_LIST_SETTINGS_LAYER_LIST_ASYNC);
        this.eventIndexes.put("LayerListSettings_REMOVE_LAYER", 54);
        this.syncHandlers[54] = new SyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_REMOVE_LAYER", OnLayerListSettingsRemoveLayer.LAYER_LIST_SETTINGS_REMOVE_LAYER);
        this.asyncHandlers[54] = new AsyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_REMOVE_LAYER", OnLayerListSettingsRemoveLayerAsync.LAYER_LIST_SETTINGS_REMOVE_LAYER_ASYNC);
        this.eventIndexes.put("LayerListSettings_ACTIVE_LAYER", 55);
        this.syncHandlers[55] = new SyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_ACTIVE_LAYER", OnLayerListSettingsActiveLayer.LAYER_LIST_SETTINGS_ACTIVE_LAYER);
        this.asyncHandlers[55] = new AsyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_ACTIVE_LAYER", OnLayerListSettingsActiveLayerAsync.LAYER_LIST_SETTINGS_ACTIVE_LAYER_ASYNC);
        this.eventIndexes.put("LayerListSettings_SELECTED_LAYER", 56);
        this.syncHandlers[56] = new SyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_SELECTED_LAYER", OnLayerListSettingsSelectedLayer.LAYER_LIST_SETTINGS_SELECTED_LAYER);
        this.asyncHandlers[56] = new AsyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_SELECTED_LAYER", OnLayerListSettingsSelectedLayerAsync.LAYER_LIST_SETTINGS_SELECTED_LAYER_ASYNC);
        this.eventIndexes.put("LayerListSettings_BACKGROUND_COLOR", 57);
        this.syncHandlers[57] = new SyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", OnLayerListSettingsBackgroundColor.LAYER_LIST_SETTINGS_BACKGROUND_COLOR);
        this.asyncHandlers[57] = new AsyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", OnLayerListSettingsBackgroundColorAsync.LAYER_LIST_SETTINGS_BACKGROUND_COLOR_ASYNC);
        this.eventIndexes.put("LayerListSettings_BRING_TO_FRONT", 58);
        this.syncHandlers[58] = new SyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_BRING_TO_FRONT", OnLayerListSettingsBringToFront.LAYER_LIST_SETTINGS_BRING_TO_FRONT);
        this.asyncHandlers[58] = new AsyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_BRING_TO_FRONT", OnLayerListSettingsBringToFrontAsync.LAYER_LIST_SETTINGS_BRING_TO_FRONT_ASYNC);
        this.eventIndexes.put("LayerListSettings_PREVIEW_DIRTY", 59);
        this.syncHandlers[59] = new SyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", OnLayerListSettingsPreviewDirty.LAYER_LIST_SETTINGS_PREVIEW_DIRTY);
        this.asyncHandlers[59] = new AsyncHandler(stateHandler, this.dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", OnLayerListSettingsPreviewDirtyAsync.LAYER_LIST_SETTINGS_PREVIEW_DIRTY_ASYNC);
        // ProgressState covers slots 60 to 65: preview busy and idle, then export start, finish
        // and progress, with state reverted last at 65.
        this.eventIndexes.put("ProgressState_PREVIEW_BUSY", 60);
        this.syncHandlers[60] = new SyncHandler(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_BUSY", OnProgressStatePreviewBusy.PROGRESS_STATE_PREVIEW_BUSY);
        this.asyncHandlers[60] = new AsyncHandler(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_BUSY", OnProgressStatePreviewBusyAsync.PROGRESS_STATE_PREVIEW_BUSY_ASYNC);
        this.eventIndexes.put("ProgressState_PREVIEW_IDLE", 61);
        this.syncHandlers[61] = new SyncHandler(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_IDLE", OnProgressStatePreviewIdle.PROGRESS_STATE_PREVIEW_IDLE);
        this.asyncHandlers[61] = new AsyncHandler(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_IDLE", OnProgressStatePreviewIdleAsync.PROGRESS_STATE_PREVIEW_IDLE_ASYNC);
        this.eventIndexes.put("ProgressState_EXPORT_START", 62);
        this.syncHandlers[62] = new SyncHandler(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_START", OnProgressStateExportStart.PROGRESS_STATE_EXPORT_START);
        this.asyncHandlers[62] = new AsyncHandler(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_START", OnProgressStateExportStartAsync.PROGRESS_STATE_EXPORT_START_ASYNC);
        this.eventIndexes.put("ProgressState_EXPORT_FINISH", 63);
        this.syncHandlers[63] = new SyncHandler(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_FINISH", OnProgressStateExportFinish.PROGRESS_STATE_EXPORT_FINISH);
        this.asyncHandlers[63] = new AsyncHandler(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_FINISH", OnProgressStateExportFinishAsync.PROGRESS_STATE_EXPORT_FINISH_ASYNC);
        this.eventIndexes.put("ProgressState_EXPORT_PROGRESS", 64);
        this.syncHandlers[64] = new SyncHandler(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_PROGRESS", OnProgressStateExportProgress.PROGRESS_STATE_EXPORT_PROGRESS);
        this.asyncHandlers[64] = new AsyncHandler(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_PROGRESS", OnProgressStateExportProgressAsync.PROGRESS_STATE_EXPORT_PROGRESS_ASYNC);
        this.eventIndexes.put("ProgressState_STATE_REVERTED", 65);
        this.syncHandlers[65] = new SyncHandler(stateHandler, this.dirtyFlags, "ProgressState_STATE_REVERTED", OnProgressStateStateReverted.PROGRESS_STATE_STATE_REVERTED);
        this.asyncHandlers[65] = new AsyncHandler(stateHandler, this.dirtyFlags, "ProgressState_STATE_REVERTED", OnProgressStateStateRevertedAsync.PROGRESS_STATE_STATE_REVERTED_ASYNC);
        // TransformSettings covers slots 66 to 73, eight events, with state reverted first at 66.
        this.eventIndexes.put("TransformSettings_STATE_REVERTED", 66);
        this.syncHandlers[66] = new SyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_STATE_REVERTED", OnTransformSettingsStateReverted.TRANSFORM_SETTINGS_STATE_REVERTED);
        this.asyncHandlers[66] = new AsyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_STATE_REVERTED", OnTransformSettingsStateRevertedAsync.TRANSFORM_SETTINGS_STATE_REVERTED_ASYNC);
        this.eventIndexes.put("TransformSettings_ASPECT", 67);
        this.syncHandlers[67] = new SyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_ASPECT", OnTransformSettingsAspect.TRANSFORM_SETTINGS_ASPECT);
        this.asyncHandlers[67] = new AsyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_ASPECT", OnTransformSettingsAspectAsync.TRANSFORM_SETTINGS_ASPECT_ASYNC);
        this.eventIndexes.put("TransformSettings_CROP_RECT", 68);
        this.syncHandlers[68] = new SyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT", OnTransformSettingsCropRect.TRANSFORM_SETTINGS_CROP_RECT);
        this.asyncHandlers[68] = new AsyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT", OnTransformSettingsCropRectAsync.TRANSFORM_SETTINGS_CROP_RECT_ASYNC);
        this.eventIndexes.put("TransformSettings_ROTATION", 69);
        this.syncHandlers[69] = new SyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_ROTATION", OnTransformSettingsRotation.TRANSFORM_SETTINGS_ROTATION);
        this.asyncHandlers[69] = new AsyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_ROTATION", OnTransformSettingsRotationAsync.TRANSFORM_SETTINGS_ROTATION_ASYNC);
        this.eventIndexes.put("TransformSettings_ORIENTATION", 70);
        this.syncHandlers[70] = new SyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION", OnTransformSettingsOrientation.TRANSFORM_SETTINGS_ORIENTATION);
        this.asyncHandlers[70] = new AsyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION", OnTransformSettingsOrientationAsync.TRANSFORM_SETTINGS_ORIENTATION_ASYNC);
        this.eventIndexes.put("TransformSettings_ORIENTATION_OFFSET", 71);
        this.syncHandlers[71] = new SyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", OnTransformSettingsOrientationOffset.TRANSFORM_SETTINGS_ORIENTATION_OFFSET);
        this.asyncHandlers[71] = new AsyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", OnTransformSettingsOrientationOffsetAsync.TRANSFORM_SETTINGS_ORIENTATION_OFFSET_ASYNC);
        this.eventIndexes.put("TransformSettings_HORIZONTAL_FLIP", 72);
        this.syncHandlers[72] = new SyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", OnTransformSettingsHorizontalFlip.TRANSFORM_SETTINGS_HORIZONTAL_FLIP);
        this.asyncHandlers[72] = new AsyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", OnTransformSettingsHorizontalFlipAsync.TRANSFORM_SETTINGS_HORIZONTAL_FLIP_ASYNC);
        this.eventIndexes.put("TransformSettings_CROP_RECT_TRANSLATE", 73);
        this.syncHandlers[73] = new SyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", OnTransformSettingsCropRectTranslate.TRANSFORM_SETTINGS_CROP_RECT_TRANSLATE);
        this.asyncHandlers[73] = new AsyncHandler(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", OnTransformSettingsCropRectTranslateAsync.TRANSFORM_SETTINGS_CROP_RECT_TRANSLATE_ASYNC);
        // UiConfigTheme takes the last two slots, 74 and 75. An event appended after this one
        // would need index 76 and larger arrays at the top of the constructor.
        this.eventIndexes.put("UiConfigTheme_CONFIG_DIRTY", 74);
        this.syncHandlers[74] = new SyncHandler(stateHandler, this.dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", OnUiConfigThemeConfigDirty.UI_CONFIG_THEME_CONFIG_DIRTY);
        this.asyncHandlers[74] = new AsyncHandler(stateHandler, this.dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", OnUiConfigThemeConfigDirtyAsync.UI_CONFIG_THEME_CONFIG_DIRTY_ASYNC);
        this.eventIndexes.put("UiConfigTheme_STATE_REVERTED", 75);
        this.syncHandlers[75] = new SyncHandler(stateHandler, this.dirtyFlags, "UiConfigTheme_STATE_REVERTED", OnUiConfigThemeStateReverted.UI_CONFIG_THEME_STATE_REVERTED);
        this.asyncHandlers[75] = new AsyncHandler(stateHandler, this.dirtyFlags, "UiConfigTheme_STATE_REVERTED", OnUiConfigThemeStateRevertedAsync.UI_CONFIG_THEME_STATE_REVERTED_ASYNC);
    }

    /**
     * Required by EventSetInterface. Nothing from the holder is read or stored, so all slot wiring
     * comes from the constructor alone.
     */
    @Override
    public void setup(StateHolder holder) {
    }

    /**
     * Registers a listener object. Under the lock, it resolves the object's class to a request
     * class and reuses or creates the shared RenderRequest for it; on first creation it wires that
     * request to handlers through g. The object itself is added to the request after the lock is
     * released. An object whose class and superclasses have no entry is ignored.
     */
    @Override
    public void add(Object wrapper) {
        RenderRequest renderRequest;
        // The lock spans lookup, creation and g. Without it, two threads adding listeners of the
        // same request class could each create an instance, file both under the same handlers, and
        // leave only one in the cache.
        this.lock.lock();
        // look up the request class for the object's class or its nearest registered superclass
        Class oClass = wrapper.getClass();
        Class requestClass = ListenerRequestClasses.MAP.get(oClass);
        // Walks up one superclass per pass, so a listener subclass inherits its parent's request
        // class. Example: for C extends B with only B in the map, get(C) is null, the loop moves
        // to B, and get(B) succeeds, ending the loop. When nothing matches, requestClass stays
        // null after the walk.
        while (Objects.isNull(requestClass)) {
            oClass = oClass.getSuperclass();
            requestClass = ListenerRequestClasses.MAP.get(oClass);
            // The stop check runs after the lookup, so Object itself is looked up once before
            // stopping. For an interface type, getSuperclass yields null, and that null key is
            // looked up once before the break.
            if (Objects.isNull(oClass) || oClass == Object.class) {
                break;
            }
        }
        // A class found anywhere in the walk leads to the cached-or-new request; when the walk
        // found nothing, no request is created or stored.
        if (!Objects.isNull(requestClass)) {
            // If a request already exists, the new object just joins it. Handlers are not touched,
            // because g already filed this instance when it was first created.
            renderRequest = this.listenersByClass.get(requestClass);
            if (Objects.isNull(renderRequest)) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor on the request
                    // class. The two checked exceptions it can throw are caught here and their
                    // stack traces printed.
                    renderRequest = (RenderRequest) requestClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                }
                // g runs before the instance is cached and only on this creation path, so each
                // request class is filed under its matching handler slots once per PESDKEvents
                // instance.
                g(renderRequest);
                // The cache key is the request class, not the object's own class. Different
                // listener subclasses that resolve to the same request class therefore share one
                // instance.
                this.listenersByClass.put(requestClass, renderRequest);
            }
            // Released before renderRequest.add below, so adding the object to the request does
            // not hold this lock.
            this.lock.unlock();
        } else {
            // Each path releases the lock exactly once; this one covers objects with no registered
            // request class and leaves the cache unchanged.
            this.lock.unlock();
            return;
        }
        // Adds the object to the shared request. The handlers hold and call the request, not the
        // object, so this step is all that connects a second object of the same request class to
        // its slots.
        renderRequest.add(wrapper);
    }

    /**
     * Returns the slot of the first event registered for a state class, or -1 when it matches
     * none. isAssignableFrom lets subclasses match, and the checks run in this order, so the first
     * matching supertype wins. Example: an EditorShowState subclass gets 29, and its events
     * continue to 44. The order differs from slot order, so each returned value must equal the
     * first index the constructor assigns that class.
     */
    @Override
    public int getFirstEventIndex(Class cls) {
        if (AssetConfig.class.isAssignableFrom(cls)) {
            return 0;
        }
        if (ColorAdjustmentSettings.class.isAssignableFrom(cls)) {
            return 2;
        }
        // UiConfigTheme is checked third though its slots come last. The order only decides the
        // result if one of these classes extends another, in which case the earlier check wins.
        if (UiConfigTheme.class.isAssignableFrom(cls)) {
            return 74;
        }
        if (ColorPipetteState.class.isAssignableFrom(cls)) {
            return 16;
        }
        if (EditorShowState.class.isAssignableFrom(cls)) {
            return 29;
        }
        if (EditorLoadSettings.class.isAssignableFrom(cls)) {
            return 20;
        }
        if (EditorSaveSettings.class.isAssignableFrom(cls)) {
            return 25;
        }
        if (LayerListSettings.class.isAssignableFrom(cls)) {
            return 51;
        }
        if (ProgressState.class.isAssignableFrom(cls)) {
            return 60;
        }
        if (TransformSettings.class.isAssignableFrom(cls)) {
            return 66;
        }
        // HistoryState is checked last yet maps to 45, which sits between the EditorShowState
        // block ending at 44 and the LayerListSettings block starting at 51.
        if (HistoryState.class.isAssignableFrom(cls)) {
            return 45;
        }
        // -1 covers classes outside these eleven groups. Callers must test for it before using the
        // result as a slot, since the slot arrays accept only 0 to 75.
        return -1;
    }

    /**
     * Unregisters an object. It resolves the object's class through EventListenerClasses.MAP,
     * walking superclasses as add does, then reads the cached request for the result under the
     * lock and removes the object from it outside the lock. The request itself stays in
     * listenersByClass and in its handlers even when no objects are left in it.
     */
    @Override
    public void remove(Object obj) {
        Class relevantClass = obj.getClass();
        // This is a different map from the one add consults. The cached request is found only when
        // this map yields the same class key that add stored the request under.
        Class relevantListener = EventListenerClasses.MAP.get(relevantClass);
        // Same walk as in add: one superclass per pass, ending after Object or null has been
        // looked up, with relevantListener left null when nothing matched.
        while (Objects.isNull(relevantListener)) {
            relevantClass = relevantClass.getSuperclass();
            relevantListener = EventListenerClasses.MAP.get(relevantClass);
            if (Objects.isNull(relevantClass) || relevantClass == Object.class) {
                break;
            }
        }
        // The hierarchy walk runs without the lock because it reads only the static map; only the
        // read of listenersByClass is guarded.
        this.lock.lock();
        // add stores only non-null keys, so when the walk found nothing, looking up a null
        // relevantListener returns null and no removal happens.
        RenderRequest listener = this.listenersByClass.get(relevantListener);
        this.lock.unlock();
        if (listener != null) {
            // Called outside the lock, mirroring add, so work done inside the request's remove
            // does not hold up other threads registering listeners.
            listener.remove(obj);
        }
    }


    @Override
    public HashMap<String, Integer> getEventIndexes() {
        // Returns the field itself rather than a copy, so a caller that changes the map alters
        // name-to-slot lookups for every other user.
        return this.eventIndexes;
    }

    /**
     * Files a request under every slot whose callback interface it implements. The checks are
     * separate ifs, not else-ifs; a request implementing both the contrast and contrast async
     * interfaces lands in syncHandlers[9] and asyncHandlers[9]. Each index here must match the
     * constructor's index for the same event, because flush applies that slot's caller to every
     * request filed there.
     */
    protected void g(RenderRequest stateChangeRequest) {
        // Plain interfaces go to syncHandlers and Async ones to asyncHandlers at the same index. A
        // null argument matches no instanceof test and is filed nowhere.
        if (stateChangeRequest instanceof OnAssetConfigConfigDirty) {
            this.syncHandlers[0].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnAssetConfigConfigDirtyAsync) {
            this.asyncHandlers[0].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnAssetConfigStateReverted) {
            this.syncHandlers[1].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnAssetConfigStateRevertedAsync) {
            this.asyncHandlers[1].applyEvent(stateChangeRequest);
        }
        // Color adjustment interfaces map to slots 2 to 15 in the constructor's order. A request
        // that listens to several adjustment values is filed once per interface it implements.
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsStateReverted) {
            this.syncHandlers[2].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsStateRevertedAsync) {
            this.asyncHandlers[2].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsPreviewDirty) {
            this.syncHandlers[3].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsPreviewDirtyAsync) {
            this.asyncHandlers[3].applyEvent(stateChangeRequest);
        }
        // Value events 4 to 15 get one sync and one async check each. A request listening only to
        // temperature joins slot 4 alone and is not called when slot 5 for saturation fires.
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsTemperature) {
            this.syncHandlers[4].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsTemperatureAsync) {
            this.asyncHandlers[4].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsSaturation) {
            this.syncHandlers[5].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsSaturationAsync) {
            this.asyncHandlers[5].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsBrightness) {
            this.syncHandlers[6].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsBrightnessAsync) {
            this.asyncHandlers[6].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsSharpness) {
            this.syncHandlers[7].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsSharpnessAsync) {
            this.asyncHandlers[7].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsHighlight) {
            this.syncHandlers[8].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsHighlightAsync) {
            this.asyncHandlers[8].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsContrast) {
            this.syncHandlers[9].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsContrastAsync) {
            this.asyncHandlers[9].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsExposure) {
            this.syncHandlers[10].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsExposureAsync) {
            this.asyncHandlers[10].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsClarity) {
            this.syncHandlers[11].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsClarityAsync) {
            this.asyncHandlers[11].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsShadow) {
            this.syncHandlers[12].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsShadowAsync) {
            this.asyncHandlers[12].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsBlacks) {
            this.syncHandlers[13].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsBlacksAsync) {
            this.asyncHandlers[13].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsWhites) {
            this.syncHandlers[14].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsWhitesAsync) {
            this.asyncHandlers[14].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsGamma) {
            this.syncHandlers[15].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorAdjustmentSettingsGammaAsync) {
            this.asyncHandlers[15].applyEvent(stateChangeRequest);
        }
        // Color pipette interfaces file into slots 16 to 19, matching the constructor's pipette
        // block.
        if (stateChangeRequest instanceof OnColorPipetteStateStateReverted) {
            this.syncHandlers[16].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorPipetteStateStateRevertedAsync) {
            this.asyncHandlers[16].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorPipetteStatePosition) {
            this.syncHandlers[17].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorPipetteStatePositionAsync) {
            this.asyncHandlers[17].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorPipetteStateColor) {
            this.syncHandlers[18].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorPipetteStateColorAsync) {
            this.asyncHandlers[18].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorPipetteStateSmoothColor) {
            this.syncHandlers[19].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnColorPipetteStateSmoothColorAsync) {
            this.asyncHandlers[19].applyEvent(stateChangeRequest);
        }
        // Load settings interfaces file into slots 20 to 24, matching the constructor's load
        // block.
        if (stateChangeRequest instanceof OnEditorLoadSettingsStateReverted) {
            this.syncHandlers[20].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorLoadSettingsStateRevertedAsync) {
            this.asyncHandlers[20].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorLoadSettingsSourceImage) {
            this.syncHandlers[21].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorLoadSettingsSourceImageAsync) {
            this.asyncHandlers[21].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorLoadSettingsSourceImageInfo) {
            this.syncHandlers[22].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorLoadSettingsSourceImageInfoAsync) {
            this.asyncHandlers[22].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorLoadSettingsPreviewImageReady) {
            this.syncHandlers[23].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorLoadSettingsPreviewImageReadyAsync) {
            this.asyncHandlers[23].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorLoadSettingsImageIsBroken) {
            this.syncHandlers[24].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorLoadSettingsImageIsBrokenAsync) {
            this.asyncHandlers[24].applyEvent(stateChangeRequest);
        }
        // Save settings interfaces file into slots 25 to 28, with state reverted last as in the
        // constructor.
        if (stateChangeRequest instanceof OnEditorSaveSettingsOutputPath) {
            this.syncHandlers[25].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorSaveSettingsOutputPathAsync) {
            this.asyncHandlers[25].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorSaveSettingsJpegQuality) {
            this.syncHandlers[26].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorSaveSettingsJpegQualityAsync) {
            this.asyncHandlers[26].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorSaveSettingsChangeSize) {
            this.syncHandlers[27].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorSaveSettingsChangeSizeAsync) {
            this.asyncHandlers[27].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorSaveSettingsStateReverted) {
            this.syncHandlers[28].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorSaveSettingsStateRevertedAsync) {
            this.asyncHandlers[28].applyEvent(stateChangeRequest);
        }
        // Editor show state interfaces file into slots 29 to 44, the largest run, which must stay
        // aligned with the constructor's sixteen names.
        if (stateChangeRequest instanceof OnEditorShowStateChangeSize) {
            this.syncHandlers[29].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateChangeSizeAsync) {
            this.asyncHandlers[29].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateImageRect) {
            this.syncHandlers[30].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateImageRectAsync) {
            this.asyncHandlers[30].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateEditMode) {
            this.syncHandlers[31].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateEditModeAsync) {
            this.asyncHandlers[31].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateIsReady) {
            this.syncHandlers[32].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateIsReadyAsync) {
            this.asyncHandlers[32].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateCanvasMode) {
            this.syncHandlers[33].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateCanvasModeAsync) {
            this.asyncHandlers[33].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateStageOverlap) {
            this.syncHandlers[34].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateStageOverlapAsync) {
            this.asyncHandlers[34].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStatePreviewIsReady) {
            this.syncHandlers[35].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStatePreviewIsReadyAsync) {
            this.asyncHandlers[35].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateTransformation) {
            this.syncHandlers[36].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateTransformationAsync) {
            this.asyncHandlers[36].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateUiOverlayInvalid) {
            this.syncHandlers[37].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateUiOverlayInvalidAsync) {
            this.asyncHandlers[37].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateLayerDoubleTapped) {
            this.syncHandlers[38].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateLayerDoubleTappedAsync) {
            this.asyncHandlers[38].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateCanceledLayerEvent) {
            this.syncHandlers[39].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateCanceledLayerEventAsync) {
            this.asyncHandlers[39].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStatePreviewDirty) {
            this.syncHandlers[40].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStatePreviewDirtyAsync) {
            this.asyncHandlers[40].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStatePreviewRendered) {
            this.syncHandlers[41].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStatePreviewRenderedAsync) {
            this.asyncHandlers[41].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateLayerTouchStart) {
            this.syncHandlers[42].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateLayerTouchStartAsync) {
            this.asyncHandlers[42].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateLayerTouchEnd) {
            this.syncHandlers[43].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateLayerTouchEndAsync) {
            this.asyncHandlers[43].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateStateReverted) {
            this.syncHandlers[44].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnEditorShowStateStateRevertedAsync) {
            this.asyncHandlers[44].applyEvent(stateChangeRequest);
        }
        // History interfaces file into slots 45 to 50, matching the block that getFirstEventIndex
        // starts at 45.
        if (stateChangeRequest instanceof OnHistoryStateUndo) {
            this.syncHandlers[45].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnHistoryStateUndoAsync) {
            this.asyncHandlers[45].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnHistoryStateRedo) {
            this.syncHandlers[46].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnHistoryStateRedoAsync) {
            this.asyncHandlers[46].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnHistoryStateHistoryLevelListCreated) {
            this.syncHandlers[47].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnHistoryStateHistoryLevelListCreatedAsync) {
            this.asyncHandlers[47].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnHistoryStateCurrentStateUpdated) {
            this.syncHandlers[48].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnHistoryStateCurrentStateUpdatedAsync) {
            this.asyncHandlers[48].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnHistoryStateHistoryCreated) {
            this.syncHandlers[49].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnHistoryStateHistoryCreatedAsync) {
            this.asyncHandlers[49].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnHistoryStateStateReverted) {
            this.syncHandlers[50].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnHistoryStateStateRevertedAsync) {
            this.asyncHandlers[50].applyEvent(stateChangeRequest);
        }
        // Layer list interfaces file into slots 51 to 59, matching the constructor's nine layer
        // list events.
        if (stateChangeRequest instanceof OnLayerListSettingsStateReverted) {
            this.syncHandlers[51].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsStateRevertedAsync) {
            this.asyncHandlers[51].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsAddLayer) {
            this.syncHandlers[52].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsAddLayerAsync) {
            this.asyncHandlers[52].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsLayerList) {
            this.syncHandlers[53].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsLayerListAsync) {
            this.asyncHandlers[53].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsRemoveLayer) {
            this.syncHandlers[54].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsRemoveLayerAsync) {
            this.asyncHandlers[54].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsActiveLayer) {
            this.syncHandlers[55].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsActiveLayerAsync) {
            this.asyncHandlers[55].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsSelectedLayer) {
            this.syncHandlers[56].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsSelectedLayerAsync) {
            this.asyncHandlers[56].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsBackgroundColor) {
            this.syncHandlers[57].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsBackgroundColorAsync) {
            this.asyncHandlers[57].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsBringToFront) {
            this.syncHandlers[58].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsBringToFrontAsync) {
            this.asyncHandlers[58].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsPreviewDirty) {
            this.syncHandlers[59].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnLayerListSettingsPreviewDirtyAsync) {
            this.asyncHandlers[59].applyEvent(stateChangeRequest);
        }
        // Progress interfaces file into slots 60 to 65, with state reverted last.
        if (stateChangeRequest instanceof OnProgressStatePreviewBusy) {
            this.syncHandlers[60].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnProgressStatePreviewBusyAsync) {
            this.asyncHandlers[60].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnProgressStatePreviewIdle) {
            this.syncHandlers[61].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnProgressStatePreviewIdleAsync) {
            this.asyncHandlers[61].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnProgressStateExportStart) {
            this.syncHandlers[62].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnProgressStateExportStartAsync) {
            this.asyncHandlers[62].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnProgressStateExportFinish) {
            this.syncHandlers[63].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnProgressStateExportFinishAsync) {
            this.asyncHandlers[63].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnProgressStateExportProgress) {
            this.syncHandlers[64].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnProgressStateExportProgressAsync) {
            this.asyncHandlers[64].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnProgressStateStateReverted) {
            this.syncHandlers[65].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnProgressStateStateRevertedAsync) {
            this.asyncHandlers[65].applyEvent(stateChangeRequest);
        }
        // Transform interfaces file into slots 66 to 73, matching the constructor's eight
        // transform events.
        if (stateChangeRequest instanceof OnTransformSettingsStateReverted) {
            this.syncHandlers[66].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsStateRevertedAsync) {
            this.asyncHandlers[66].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsAspect) {
            this.syncHandlers[67].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsAspectAsync) {
            this.asyncHandlers[67].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsCropRect) {
            this.syncHandlers[68].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsCropRectAsync) {
            this.asyncHandlers[68].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsRotation) {
            this.syncHandlers[69].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsRotationAsync) {
            this.asyncHandlers[69].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsOrientation) {
            this.syncHandlers[70].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsOrientationAsync) {
            this.asyncHandlers[70].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsOrientationOffset) {
            this.syncHandlers[71].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsOrientationOffsetAsync) {
            this.asyncHandlers[71].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsHorizontalFlip) {
            this.syncHandlers[72].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsHorizontalFlipAsync) {
            this.asyncHandlers[72].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsCropRectTranslate) {
            this.syncHandlers[73].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnTransformSettingsCropRectTranslateAsync) {
            this.asyncHandlers[73].applyEvent(stateChangeRequest);
        }
        // UI theme interfaces file into slots 74 and 75, the final checks. An event added to the
        // constructor needs its own pair of checks here as well, or requests implementing its
        // interfaces are never filed.
        if (stateChangeRequest instanceof OnUiConfigThemeConfigDirty) {
            this.syncHandlers[74].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnUiConfigThemeConfigDirtyAsync) {
            this.asyncHandlers[74].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnUiConfigThemeStateReverted) {
            this.syncHandlers[75].applyEvent(stateChangeRequest);
        }
        if (stateChangeRequest instanceof OnUiConfigThemeStateRevertedAsync) {
            this.asyncHandlers[75].applyEvent(stateChangeRequest);
        }
    }

    /**
     * Fires one slot: marks it dirty, then flushes the sync handler before the async one. Inline
     * listeners are called before the async run is even queued. index must be 0 to 75, taken from
     * eventIndexes or from getFirstEventIndex plus an offset. Example: callEvent(9) sets
     * dirtyFlags[9], calls the contrast caller on each request in syncHandlers[9], then schedules
     * asyncHandlers[9].
     */
    @Override
    public void callEvent(int index) {
        // Set before either flush, so a request that reads the shared flags during its callback
        // sees this slot as dirty. Nothing in this method resets it.
        this.dirtyFlags[index] = true;
        // Both handlers are read without a lock. The arrays are private and written only in the
        // constructor, so the slot's handlers do not change after construction.
        SyncHandler sync = this.syncHandlers[index];
        SyncHandler async = this.asyncHandlers[index];
        // The null checks matter only for unfilled slots; the StateHandler constructor fills all
        // 76 in both arrays.
        if (sync != null) {
            sync.flush();
        }
        // The async flush only queues work, so callEvent returns without waiting for async
        // listeners to be called.
        if (async != null) {
            async.flush();
        }
    }

    /**
     * Holds the requests filed for one slot and calls each one with the slot's EventCaller when
     * flushed. applyEvent and flush share a per-handler lock, so a request is not added while the
     * set is being iterated.
     */
    protected static class SyncHandler {
        /**
         * Handed to each request through attach in applyEvent; the handler does not otherwise use
         * it.
         */
        protected StateHandler stateHandler;
        /**
         * The PESDKEvents array is held by reference, so flags set by callEvent are visible
         * through it and through each attached request.
         */
        protected boolean[] dirtyFlags;
        /**
         * Requests filed for this slot, one entry per g call that matched this handler's
         * interface, guarded by lock for both insertion and iteration.
         */
        protected ListenerSet<RenderRequest> listeners;
        /**
         * Caller constant for this slot's interface; flush applies its call method to each filed
         * request.
         */
        protected EventCaller eventType;
        /**
         * Per-handler reentrant lock. AsyncHandler's flush task takes it too, so for one handler
         * applyEvent and a running iteration never overlap.
         */
        protected final Lock lock = new ReentrantLock();

        /**
         * Stores references only; no request is filed until g calls applyEvent.
         */
        public SyncHandler(StateHandler stateHandler, boolean[] dirtyFlags, String name, EventCaller eventType) {
            this.stateHandler = stateHandler;
            this.eventType = eventType;
            this.dirtyFlags = dirtyFlags;
            this.listeners = new ListenerSet<RenderRequest>() {
            };
        }

        /**
         * attach runs before the lock, handing the request the StateHandler and shared flags. The
         * request is then added under the lock so it is not inserted mid-iteration. A request
         * filed on both the sync and async handler of a slot is attached twice with the same
         * arguments.
         */
        public void applyEvent(RenderRequest stateChangeRequest) {
            stateChangeRequest.attach(this.stateHandler, this.dirtyFlags);
            this.lock.lock();
            this.listeners.add(stateChangeRequest);
            this.lock.unlock();
        }

        /**
         * Calls the slot's caller on every filed request on the current thread while holding the
         * lock. An applyEvent from another thread waits until all callbacks return. With no filed
         * requests, it just takes and releases the lock.
         */
        public void flush() {
            this.lock.lock();
            // Iterates the live set, not a snapshot, which is why the lock is held for the whole
            // loop.
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                RenderRequest listener = (RenderRequest) iterator.next();
                // Each filed request is called once per flush, in the set's iteration order, with
                // this slot's caller choosing the interface method.
                this.eventType.call(listener);
            }
            this.lock.unlock();
        }
    }

    /**
     * Defers the slot's callbacks to a task handed to AsyncExecutor and collapses triggers that
     * arrive before that task starts. Example: three callEvent(18) calls in a row queue one task,
     * and each request in slot 18 is then called once.
     */
    protected static final class AsyncHandler extends SyncHandler {
        /**
         * True from a flush until its task starts running. volatile makes the reset done inside
         * the task visible to later flush calls from other threads.
         */
        protected volatile boolean scheduled = false;

        /**
         * One task instance per handler, reused for every run; it reads listeners, lock and
         * eventType from the enclosing handler.
         */
        AsyncExecutor.Task flushTask = new AsyncExecutor.Task() {
            @Override
            public void run() {
                // Cleared before iterating, not after. A callEvent arriving while listeners are
                // being called then queues a fresh run instead of being absorbed, at the cost of a
                // possible extra run.
                scheduled = false;
                // Takes the same lock as applyEvent, so requests filed during the run wait until
                // every listener has been called.
                lock.lock();
                // Iterates the live set under the lock, as SyncHandler.flush does, calling each
                // request with this slot's async caller.
                for (RenderRequest listener : listeners) {
                    eventType.call(listener);
                }
                lock.unlock();
            }
        };

        public AsyncHandler(StateHandler stateHandler, boolean[] dirtyFlags, String name, EventCaller eventType) {
            // Wired exactly like SyncHandler; only how flushing happens differs.
            super(stateHandler, dirtyFlags, name, eventType);
        }

        // coalesces repeated triggers into one pending background run
        @Override
        public synchronized void flush() {
            // synchronized makes the test and the set of scheduled one step, so two threads
            // flushing at once cannot both pass and queue the task twice.
            if (this.scheduled) {
                return;
            }
            this.scheduled = true;
            // Listeners are not called within this call; they run only when AsyncExecutor runs
            // flushTask, which also clears scheduled so the next flush can queue again.
            AsyncExecutor.addTask(this.flushTask);
        }
    }
}
