/*
 * Routes state-change events to listener objects. The constructor gives each of 83 named events an
 * index in eventIndices, plus an immediate and a deferred dispatcher, and all of them share one
 * eventFired array. dispatchEvent maps an incoming event's class to a listener class, creates one
 * instance of that class on first use, and registers it with every dispatcher whose listener
 * interface it implements. fireEvent then marks the event's flag: the immediate dispatcher fires
 * its listeners at once, and the deferred one queues a single coalesced pass on TaskQueue.
 * notifyModel passes a model object to a listener that dispatchEvent has already created.
 */
package ly.img.android.pesdk.ui.brush;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.AssetConfigConfigDirtyDeferredListener;
import ly.img.android.events.AssetConfigConfigDirtyListener;
import ly.img.android.events.AssetConfigStateRevertedDeferredListener;
import ly.img.android.events.AssetConfigStateRevertedListener;
import ly.img.android.events.BrushSettingsColorDeferredListener;
import ly.img.android.events.BrushSettingsColorListener;
import ly.img.android.events.BrushSettingsEditModeDeferredListener;
import ly.img.android.events.BrushSettingsEditModeListener;
import ly.img.android.events.BrushSettingsHardnessDeferredListener;
import ly.img.android.events.BrushSettingsHardnessListener;
import ly.img.android.events.BrushSettingsSizeDeferredListener;
import ly.img.android.events.BrushSettingsSizeListener;
import ly.img.android.events.BrushSettingsStateRevertedDeferredListener;
import ly.img.android.events.BrushSettingsStateRevertedListener;
import ly.img.android.events.ColorPipetteColorDeferredListener;
import ly.img.android.events.ColorPipetteColorListener;
import ly.img.android.events.ColorPipettePositionDeferredListener;
import ly.img.android.events.ColorPipettePositionListener;
import ly.img.android.events.ColorPipetteSmoothColorDeferredListener;
import ly.img.android.events.ColorPipetteSmoothColorListener;
import ly.img.android.events.ColorPipetteStateRevertedDeferredListener;
import ly.img.android.events.ColorPipetteStateRevertedListener;
import ly.img.android.events.EditorLoadImageIsBrokenDeferredListener;
import ly.img.android.events.EditorLoadImageIsBrokenListener;
import ly.img.android.events.EditorLoadPreviewImageReadyDeferredListener;
import ly.img.android.events.EditorLoadPreviewImageReadyListener;
import ly.img.android.events.EditorLoadSourceImageDeferredListener;
import ly.img.android.events.EditorLoadSourceImageInfoDeferredListener;
import ly.img.android.events.EditorLoadSourceImageInfoListener;
import ly.img.android.events.EditorLoadSourceImageListener;
import ly.img.android.events.EditorLoadStateRevertedDeferredListener;
import ly.img.android.events.EditorLoadStateRevertedListener;
import ly.img.android.events.EditorSaveChangeSizeDeferredListener;
import ly.img.android.events.EditorSaveChangeSizeListener;
import ly.img.android.events.EditorSaveJpegQualityDeferredListener;
import ly.img.android.events.EditorSaveJpegQualityListener;
import ly.img.android.events.EditorSaveOutputPathDeferredListener;
import ly.img.android.events.EditorSaveOutputPathListener;
import ly.img.android.events.EditorSaveStateRevertedDeferredListener;
import ly.img.android.events.EditorSaveStateRevertedListener;
import ly.img.android.events.EditorShowCanvasModeDeferredListener;
import ly.img.android.events.EditorShowCanvasModeListener;
import ly.img.android.events.EditorShowChangeSizeDeferredListener;
import ly.img.android.events.EditorShowChangeSizeListener;
import ly.img.android.events.EditorShowEditModeDeferredListener;
import ly.img.android.events.EditorShowEditModeListener;
import ly.img.android.events.EditorShowImageRectDeferredListener;
import ly.img.android.events.EditorShowImageRectListener;
import ly.img.android.events.EditorShowIsReadyDeferredListener;
import ly.img.android.events.EditorShowIsReadyListener;
import ly.img.android.events.EditorShowLayerDoubleTappedDeferredListener;
import ly.img.android.events.EditorShowLayerDoubleTappedListener;
import ly.img.android.events.EditorShowLayerTouchEndDeferredListener;
import ly.img.android.events.EditorShowLayerTouchEndListener;
import ly.img.android.events.EditorShowLayerTouchStartDeferredListener;
import ly.img.android.events.EditorShowLayerTouchStartListener;
import ly.img.android.events.EditorShowPreviewDirtyDeferredListener;
import ly.img.android.events.EditorShowPreviewDirtyListener;
import ly.img.android.events.EditorShowPreviewIsReadyDeferredListener;
import ly.img.android.events.EditorShowPreviewIsReadyListener;
import ly.img.android.events.EditorShowPreviewRenderedDeferredListener;
import ly.img.android.events.EditorShowPreviewRenderedListener;
import ly.img.android.events.EditorShowStageOverlapDeferredListener;
import ly.img.android.events.EditorShowStageOverlapListener;
import ly.img.android.events.EditorShowStateRevertedDeferredListener;
import ly.img.android.events.EditorShowStateRevertedListener;
import ly.img.android.events.EditorShowTransformationDeferredListener;
import ly.img.android.events.EditorShowTransformationListener;
import ly.img.android.events.EditorShowUiOverlayInvalidDeferredListener;
import ly.img.android.events.EditorShowUiOverlayInvalidListener;
import ly.img.android.events.HistoryCreatedDeferredListener;
import ly.img.android.events.HistoryCreatedListener;
import ly.img.android.events.HistoryCurrentStateUpdatedDeferredListener;
import ly.img.android.events.HistoryCurrentStateUpdatedListener;
import ly.img.android.events.HistoryLevelListCreatedDeferredListener;
import ly.img.android.events.HistoryLevelListCreatedListener;
import ly.img.android.events.HistoryRedoDeferredListener;
import ly.img.android.events.HistoryRedoListener;
import ly.img.android.events.HistoryStateRevertedDeferredListener;
import ly.img.android.events.HistoryStateRevertedListener;
import ly.img.android.events.HistoryUndoDeferredListener;
import ly.img.android.events.HistoryUndoListener;
import ly.img.android.events.LayerListActiveLayerDeferredListener;
import ly.img.android.events.LayerListActiveLayerListener;
import ly.img.android.events.LayerListAddLayerDeferredListener;
import ly.img.android.events.LayerListAddLayerListener;
import ly.img.android.events.LayerListBackgroundColorDeferredListener;
import ly.img.android.events.LayerListBackgroundColorListener;
import ly.img.android.events.LayerListBringToFrontDeferredListener;
import ly.img.android.events.LayerListBringToFrontListener;
import ly.img.android.events.LayerListLayerListDeferredListener;
import ly.img.android.events.LayerListLayerListListener;
import ly.img.android.events.LayerListPreviewDirtyDeferredListener;
import ly.img.android.events.LayerListPreviewDirtyListener;
import ly.img.android.events.LayerListRemoveLayerDeferredListener;
import ly.img.android.events.LayerListRemoveLayerListener;
import ly.img.android.events.LayerListSelectedLayerDeferredListener;
import ly.img.android.events.LayerListSelectedLayerListener;
import ly.img.android.events.LayerListStateRevertedDeferredListener;
import ly.img.android.events.LayerListStateRevertedListener;
import ly.img.android.events.ListenerRegistry;
import ly.img.android.events.ProgressExportFinishDeferredListener;
import ly.img.android.events.ProgressExportFinishListener;
import ly.img.android.events.ProgressExportProgressDeferredListener;
import ly.img.android.events.ProgressExportProgressListener;
import ly.img.android.events.ProgressExportStartDeferredListener;
import ly.img.android.events.ProgressExportStartListener;
import ly.img.android.events.ProgressPreviewBusyDeferredListener;
import ly.img.android.events.ProgressPreviewBusyListener;
import ly.img.android.events.ProgressPreviewIdleDeferredListener;
import ly.img.android.events.ProgressPreviewIdleListener;
import ly.img.android.events.ProgressStateRevertedDeferredListener;
import ly.img.android.events.ProgressStateRevertedListener;
import ly.img.android.events.TransformAspectDeferredListener;
import ly.img.android.events.TransformAspectListener;
import ly.img.android.events.TransformCropRectDeferredListener;
import ly.img.android.events.TransformCropRectListener;
import ly.img.android.events.TransformCropRectTranslateDeferredListener;
import ly.img.android.events.TransformCropRectTranslateListener;
import ly.img.android.events.TransformHorizontalFlipDeferredListener;
import ly.img.android.events.TransformHorizontalFlipListener;
import ly.img.android.events.TransformOrientationDeferredListener;
import ly.img.android.events.TransformOrientationListener;
import ly.img.android.events.TransformOrientationOffsetDeferredListener;
import ly.img.android.events.TransformOrientationOffsetListener;
import ly.img.android.events.TransformRotationDeferredListener;
import ly.img.android.events.TransformRotationListener;
import ly.img.android.events.TransformStateRevertedDeferredListener;
import ly.img.android.events.TransformStateRevertedListener;
import ly.img.android.events.UiConfigBrushConfigDirtyDeferredListener;
import ly.img.android.events.UiConfigBrushConfigDirtyListener;
import ly.img.android.events.UiConfigBrushStateRevertedDeferredListener;
import ly.img.android.events.UiConfigBrushStateRevertedListener;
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
import ly.img.android.events.UiStateToolModeDeferredListener;
import ly.img.android.events.UiStateToolModeListener;
import ly.img.android.pesdk.backend.model.StateEventSource;
import ly.img.android.pesdk.backend.model.StateListener;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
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
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.UiStateBinder;
import ly.img.android.pesdk.ui.brush.events.ListenerClassMap;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ListenerList;
import ly.img.android.pesdk.utils.TaskQueue;

/**
 * Implementation of {@link StateEventManager} that registers the state listeners
 * and dispatches the state events to them.
 */
public class PESDKEvents implements StateEventManager {
  /**
   * This map contains all available events with their index as Integer.
   */
  public HashMap<String, Integer> eventIndices = new HashMap<String, Integer>();

  /**
   * One flag per event index, 0 to 82, and fireEvent sets an entry to true. The same array object
   * goes to every dispatcher as dirtyFlags and, through init, to every registered listener, so all
   * of them read and write the same flags.
   */
  private boolean[] eventFired;
  /**
   * Dispatchers that fire their listeners synchronously inside fireEvent, indexed like
   * eventIndices. Entry i here and entry i of deferredDispatchers serve the same event.
   */
  private EventDispatcher[] immediateDispatchers;
  /**
   * Typed as the base class but filled only with DeferredEventDispatcher instances, so the queued
   * override of dispatchAll is the one that runs.
   */
  private EventDispatcher[] deferredDispatchers;

  /**
   * Cache of listener instances, at most one per listener class. Each created listener is stored
   * under its own class and also under every event class that resolved to it. That lets the first
   * lookup in dispatchEvent succeed by event class, and lets notifyModel's lookup succeed by
   * listener class.
   */
  private HashMap<Class<?>, StateListener> modelsByClass = new HashMap<Class<?>, StateListener>();

  /**
   * Guards resolution, creation and caching in dispatchEvent and the cache read in notifyModel.
   * Each dispatcher has its own separate lock for its listener list, so this lock is never held
   * while listeners fire.
   */
  protected Lock lock = new ReentrantLock();


  @Keep
  public PESDKEvents() {
  }

  /**
   * Fills all 83 slots with the same pattern in each block. The local i and the literal passed to
   * eventIndices.put must be equal, because fireEvent indexes both dispatcher arrays with numbers
   * that callers get from eventIndices or getEventIndexForClass. The handler and the shared flag
   * array are handed to every dispatcher, which passes them on to listeners in init.
   */
  @Keep
  public PESDKEvents(StateHandler stateHandler) {
    // The size 83 must equal the number of blocks below (indices 0 to 82). A new event needs all
    // three arrays enlarged, a new block here, and a matching pair of instanceof checks in
    // addDispatchersFor.
    eventFired = new boolean[83];
    immediateDispatchers = new EventDispatcher[83];
    deferredDispatchers = new EventDispatcher[83];

    {
      // Indices 0 and 1 belong to AssetConfig, and getEventIndexForClass returns 0, the first of
      // them. Each INSTANCE constant passed below serves as the StateEventSource whose fire method
      // the dispatcher calls once per registered listener.
      int i = 0;
      final String eventName = "AssetConfig_CONFIG_DIRTY";
      eventIndices.put(eventName, 0);
      // This dispatcher fires on the thread that calls fireEvent. The deferred one on the next
      // line only queues its pass.
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, AssetConfigConfigDirtyListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, AssetConfigConfigDirtyDeferredListener.INSTANCE);
    }
    {
      int i = 1;
      final String eventName = "AssetConfig_STATE_REVERTED";
      eventIndices.put(eventName, 1);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, AssetConfigStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, AssetConfigStateRevertedDeferredListener.INSTANCE);
    }
    {
      // Indices 2 to 6 belong to BrushSettings, and getEventIndexForClass returns 2 for it. Here
      // the STATE_REVERTED event is the first slot of the group, so that returned index names this
      // event.
      int i = 2;
      final String eventName = "BrushSettings_STATE_REVERTED";
      eventIndices.put(eventName, 2);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, BrushSettingsStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, BrushSettingsStateRevertedDeferredListener.INSTANCE);
    }
    {
      int i = 3;
      final String eventName = "BrushSettings_SIZE";
      eventIndices.put(eventName, 3);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, BrushSettingsSizeListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, BrushSettingsSizeDeferredListener.INSTANCE);
    }
    {
      int i = 4;
      final String eventName = "BrushSettings_COLOR";
      eventIndices.put(eventName, 4);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, BrushSettingsColorListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, BrushSettingsColorDeferredListener.INSTANCE);
    }
    {
      int i = 5;
      final String eventName = "BrushSettings_HARDNESS";
      eventIndices.put(eventName, 5);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, BrushSettingsHardnessListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, BrushSettingsHardnessDeferredListener.INSTANCE);
    }
    {
      int i = 6;
      final String eventName = "BrushSettings_EDIT_MODE";
      eventIndices.put(eventName, 6);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, BrushSettingsEditModeListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, BrushSettingsEditModeDeferredListener.INSTANCE);
    }
    {
      // Indices 7 to 10 belong to ColorPipetteState, and getEventIndexForClass returns 7, the
      // STATE_REVERTED slot at the head of this group.
      int i = 7;
      final String eventName = "ColorPipetteState_STATE_REVERTED";
      eventIndices.put(eventName, 7);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, ColorPipetteStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, ColorPipetteStateRevertedDeferredListener.INSTANCE);
    }
    {
      int i = 8;
      final String eventName = "ColorPipetteState_POSITION";
      eventIndices.put(eventName, 8);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, ColorPipettePositionListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, ColorPipettePositionDeferredListener.INSTANCE);
    }
    {
      int i = 9;
      final String eventName = "ColorPipetteState_COLOR";
      eventIndices.put(eventName, 9);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, ColorPipetteColorListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, ColorPipetteColorDeferredListener.INSTANCE);
    }
    {
      int i = 10;
      final String eventName = "ColorPipetteState_SMOOTH_COLOR";
      eventIndices.put(eventName, 10);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, ColorPipetteSmoothColorListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, ColorPipetteSmoothColorDeferredListener.INSTANCE);
    }
    {
      // Indices 11 to 15 belong to EditorLoadSettings, and getEventIndexForClass returns 11. Each
      // map key is the model prefix plus the event name, so similar suffixes in different groups
      // never collide.
      int i = 11;
      final String eventName = "EditorLoadSettings_STATE_REVERTED";
      eventIndices.put(eventName, 11);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorLoadStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorLoadStateRevertedDeferredListener.INSTANCE);
    }
    {
      int i = 12;
      final String eventName = "EditorLoadSettings_SOURCE_IMAGE";
      eventIndices.put(eventName, 12);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorLoadSourceImageListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorLoadSourceImageDeferredListener.INSTANCE);
    }
    {
      int i = 13;
      final String eventName = "EditorLoadSettings_SOURCE_IMAGE_INFO";
      eventIndices.put(eventName, 13);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorLoadSourceImageInfoListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorLoadSourceImageInfoDeferredListener.INSTANCE);
    }
    {
      int i = 14;
      final String eventName = "EditorLoadSettings_PREVIEW_IMAGE_READY";
      eventIndices.put(eventName, 14);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorLoadPreviewImageReadyListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorLoadPreviewImageReadyDeferredListener.INSTANCE);
    }
    {
      int i = 15;
      final String eventName = "EditorLoadSettings_IMAGE_IS_BROKEN";
      eventIndices.put(eventName, 15);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorLoadImageIsBrokenListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorLoadImageIsBrokenDeferredListener.INSTANCE);
    }
    {
      // Indices 16 to 19 belong to EditorSaveSettings, and getEventIndexForClass returns 16. Here
      // OUTPUT_PATH comes first and STATE_REVERTED comes last, so the returned index is the
      // group's first slot, not its STATE_REVERTED event.
      int i = 16;
      final String eventName = "EditorSaveSettings_OUTPUT_PATH";
      eventIndices.put(eventName, 16);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorSaveOutputPathListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorSaveOutputPathDeferredListener.INSTANCE);
    }
    {
      int i = 17;
      final String eventName = "EditorSaveSettings_JPEG_QUALITY";
      eventIndices.put(eventName, 17);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorSaveJpegQualityListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorSaveJpegQualityDeferredListener.INSTANCE);
    }
    {
      int i = 18;
      // CHANGE_SIZE also appears at index 20 under EditorShowState. The two keys differ only by
      // prefix, and each has its own pair of listener interfaces.
      final String eventName = "EditorSaveSettings_CHANGE_SIZE";
      eventIndices.put(eventName, 18);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorSaveChangeSizeListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorSaveChangeSizeDeferredListener.INSTANCE);
    }
    {
      int i = 19;
      final String eventName = "EditorSaveSettings_STATE_REVERTED";
      eventIndices.put(eventName, 19);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorSaveStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorSaveStateRevertedDeferredListener.INSTANCE);
    }
    {
      // Indices 20 to 34 belong to EditorShowState, the largest group at 15 events, and
      // getEventIndexForClass returns 20, the CHANGE_SIZE slot.
      int i = 20;
      final String eventName = "EditorShowState_CHANGE_SIZE";
      eventIndices.put(eventName, 20);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowChangeSizeListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowChangeSizeDeferredListener.INSTANCE);
    }
    {
      int i = 21;
      final String eventName = "EditorShowState_IMAGE_RECT";
      eventIndices.put(eventName, 21);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowImageRectListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowImageRectDeferredListener.INSTANCE);
    }
    {
      int i = 22;
      final String eventName = "EditorShowState_EDIT_MODE";
      eventIndices.put(eventName, 22);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowEditModeListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowEditModeDeferredListener.INSTANCE);
    }
    {
      int i = 23;
      final String eventName = "EditorShowState_IS_READY";
      eventIndices.put(eventName, 23);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowIsReadyListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowIsReadyDeferredListener.INSTANCE);
    }
    {
      int i = 24;
      final String eventName = "EditorShowState_CANVAS_MODE";
      eventIndices.put(eventName, 24);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowCanvasModeListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowCanvasModeDeferredListener.INSTANCE);
    }
    {
      int i = 25;
      final String eventName = "EditorShowState_STAGE_OVERLAP";
      eventIndices.put(eventName, 25);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowStageOverlapListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowStageOverlapDeferredListener.INSTANCE);
    }
    {
      int i = 26;
      final String eventName = "EditorShowState_PREVIEW_IS_READY";
      eventIndices.put(eventName, 26);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowPreviewIsReadyListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowPreviewIsReadyDeferredListener.INSTANCE);
    }
    {
      int i = 27;
      final String eventName = "EditorShowState_TRANSFORMATION";
      eventIndices.put(eventName, 27);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowTransformationListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowTransformationDeferredListener.INSTANCE);
    }
    {
      int i = 28;
      final String eventName = "EditorShowState_UI_OVERLAY_INVALID";
      eventIndices.put(eventName, 28);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowUiOverlayInvalidListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowUiOverlayInvalidDeferredListener.INSTANCE);
    }
    {
      int i = 29;
      final String eventName = "EditorShowState_LAYER_DOUBLE_TAPPED";
      eventIndices.put(eventName, 29);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowLayerDoubleTappedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowLayerDoubleTappedDeferredListener.INSTANCE);
    }
    {
      int i = 30;
      final String eventName = "EditorShowState_PREVIEW_DIRTY";
      eventIndices.put(eventName, 30);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowPreviewDirtyListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowPreviewDirtyDeferredListener.INSTANCE);
    }
    {
      int i = 31;
      final String eventName = "EditorShowState_PREVIEW_RENDERED";
      eventIndices.put(eventName, 31);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowPreviewRenderedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowPreviewRenderedDeferredListener.INSTANCE);
    }
    {
      int i = 32;
      final String eventName = "EditorShowState_LAYER_TOUCH_START";
      eventIndices.put(eventName, 32);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowLayerTouchStartListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowLayerTouchStartDeferredListener.INSTANCE);
    }
    {
      int i = 33;
      final String eventName = "EditorShowState_LAYER_TOUCH_END";
      eventIndices.put(eventName, 33);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowLayerTouchEndListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowLayerTouchEndDeferredListener.INSTANCE);
    }
    {
      int i = 34;
      final String eventName = "EditorShowState_STATE_REVERTED";
      eventIndices.put(eventName, 34);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, EditorShowStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, EditorShowStateRevertedDeferredListener.INSTANCE);
    }
    {
      // Indices 35 to 40 belong to HistoryState, and getEventIndexForClass returns 35, the UNDO
      // slot.
      int i = 35;
      final String eventName = "HistoryState_UNDO";
      eventIndices.put(eventName, 35);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, HistoryUndoListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, HistoryUndoDeferredListener.INSTANCE);
    }
    {
      int i = 36;
      final String eventName = "HistoryState_REDO";
      eventIndices.put(eventName, 36);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, HistoryRedoListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, HistoryRedoDeferredListener.INSTANCE);
    }
    {
      int i = 37;
      final String eventName = "HistoryState_HISTORY_LEVEL_LIST_CREATED";
      eventIndices.put(eventName, 37);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, HistoryLevelListCreatedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, HistoryLevelListCreatedDeferredListener.INSTANCE);
    }
    {
      int i = 38;
      final String eventName = "HistoryState_CURRENT_STATE_UPDATED";
      eventIndices.put(eventName, 38);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, HistoryCurrentStateUpdatedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, HistoryCurrentStateUpdatedDeferredListener.INSTANCE);
    }
    {
      int i = 39;
      final String eventName = "HistoryState_HISTORY_CREATED";
      eventIndices.put(eventName, 39);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, HistoryCreatedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, HistoryCreatedDeferredListener.INSTANCE);
    }
    {
      int i = 40;
      final String eventName = "HistoryState_STATE_REVERTED";
      eventIndices.put(eventName, 40);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, HistoryStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, HistoryStateRevertedDeferredListener.INSTANCE);
    }
    {
      // Indices 41 to 49 belong to LayerListSettings, and getEventIndexForClass returns 41, the
      // STATE_REVERTED slot at the head of the group.
      int i = 41;
      final String eventName = "LayerListSettings_STATE_REVERTED";
      eventIndices.put(eventName, 41);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, LayerListStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, LayerListStateRevertedDeferredListener.INSTANCE);
    }
    {
      int i = 42;
      final String eventName = "LayerListSettings_ADD_LAYER";
      eventIndices.put(eventName, 42);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, LayerListAddLayerListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, LayerListAddLayerDeferredListener.INSTANCE);
    }
    {
      int i = 43;
      final String eventName = "LayerListSettings_LAYER_LIST";
      eventIndices.put(eventName, 43);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, LayerListLayerListListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, LayerListLayerListDeferredListener.INSTANCE);
    }
    {
      int i = 44;
      final String eventName = "LayerListSettings_REMOVE_LAYER";
      eventIndices.put(eventName, 44);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, LayerListRemoveLayerListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, LayerListRemoveLayerDeferredListener.INSTANCE);
    }
    {
      int i = 45;
      final String eventName = "LayerListSettings_ACTIVE_LAYER";
      eventIndices.put(eventName, 45);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, LayerListActiveLayerListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, LayerListActiveLayerDeferredListener.INSTANCE);
    }
    {
      int i = 46;
      final String eventName = "LayerListSettings_SELECTED_LAYER";
      eventIndices.put(eventName, 46);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, LayerListSelectedLayerListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, LayerListSelectedLayerDeferredListener.INSTANCE);
    }
    {
      int i = 47;
      final String eventName = "LayerListSettings_BACKGROUND_COLOR";
      eventIndices.put(eventName, 47);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, LayerListBackgroundColorListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, LayerListBackgroundColorDeferredListener.INSTANCE);
    }
    {
      int i = 48;
      final String eventName = "LayerListSettings_BRING_TO_FRONT";
      eventIndices.put(eventName, 48);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, LayerListBringToFrontListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, LayerListBringToFrontDeferredListener.INSTANCE);
    }
    {
      int i = 49;
      final String eventName = "LayerListSettings_PREVIEW_DIRTY";
      eventIndices.put(eventName, 49);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, LayerListPreviewDirtyListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, LayerListPreviewDirtyDeferredListener.INSTANCE);
    }
    {
      // Indices 50 to 55 belong to ProgressState, and getEventIndexForClass returns 50, which is
      // the PREVIEW_BUSY event here.
      int i = 50;
      final String eventName = "ProgressState_PREVIEW_BUSY";
      eventIndices.put(eventName, 50);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, ProgressPreviewBusyListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, ProgressPreviewBusyDeferredListener.INSTANCE);
    }
    {
      int i = 51;
      final String eventName = "ProgressState_PREVIEW_IDLE";
      eventIndices.put(eventName, 51);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, ProgressPreviewIdleListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, ProgressPreviewIdleDeferredListener.INSTANCE);
    }
    {
      int i = 52;
      final String eventName = "ProgressState_EXPORT_START";
      eventIndices.put(eventName, 52);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, ProgressExportStartListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, ProgressExportStartDeferredListener.INSTANCE);
    }
    {
      int i = 53;
      final String eventName = "ProgressState_EXPORT_FINISH";
      eventIndices.put(eventName, 53);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, ProgressExportFinishListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, ProgressExportFinishDeferredListener.INSTANCE);
    }
    {
      int i = 54;
      final String eventName = "ProgressState_EXPORT_PROGRESS";
      eventIndices.put(eventName, 54);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, ProgressExportProgressListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, ProgressExportProgressDeferredListener.INSTANCE);
    }
    {
      int i = 55;
      final String eventName = "ProgressState_STATE_REVERTED";
      eventIndices.put(eventName, 55);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, ProgressStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, ProgressStateRevertedDeferredListener.INSTANCE);
    }
    {
      // Indices 56 to 63 belong to TransformSettings, and getEventIndexForClass returns 56, its
      // STATE_REVERTED slot.
      int i = 56;
      final String eventName = "TransformSettings_STATE_REVERTED";
      eventIndices.put(eventName, 56);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, TransformStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, TransformStateRevertedDeferredListener.INSTANCE);
    }
    {
      int i = 57;
      final String eventName = "TransformSettings_ASPECT";
      eventIndices.put(eventName, 57);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, TransformAspectListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, TransformAspectDeferredListener.INSTANCE);
    }
    {
      int i = 58;
      final String eventName = "TransformSettings_CROP_RECT";
      eventIndices.put(eventName, 58);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, TransformCropRectListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, TransformCropRectDeferredListener.INSTANCE);
    }
    {
      int i = 59;
      final String eventName = "TransformSettings_ROTATION";
      eventIndices.put(eventName, 59);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, TransformRotationListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, TransformRotationDeferredListener.INSTANCE);
    }
    {
      int i = 60;
      final String eventName = "TransformSettings_ORIENTATION";
      eventIndices.put(eventName, 60);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, TransformOrientationListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, TransformOrientationDeferredListener.INSTANCE);
    }
    {
      int i = 61;
      final String eventName = "TransformSettings_ORIENTATION_OFFSET";
      eventIndices.put(eventName, 61);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, TransformOrientationOffsetListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, TransformOrientationOffsetDeferredListener.INSTANCE);
    }
    {
      int i = 62;
      final String eventName = "TransformSettings_HORIZONTAL_FLIP";
      eventIndices.put(eventName, 62);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, TransformHorizontalFlipListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, TransformHorizontalFlipDeferredListener.INSTANCE);
    }
    {
      // CROP_RECT_TRANSLATE sits at 63, after HORIZONTAL_FLIP, and not next to CROP_RECT at 58.
      // Indices follow block position, not name.
      int i = 63;
      final String eventName = "TransformSettings_CROP_RECT_TRANSLATE";
      eventIndices.put(eventName, 63);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, TransformCropRectTranslateListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, TransformCropRectTranslateDeferredListener.INSTANCE);
    }
    {
      // Indices 64 and 65 belong to UiConfigBrush, and getEventIndexForClass returns 64.
      int i = 64;
      final String eventName = "UiConfigBrush_CONFIG_DIRTY";
      eventIndices.put(eventName, 64);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiConfigBrushConfigDirtyListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiConfigBrushConfigDirtyDeferredListener.INSTANCE);
    }
    {
      int i = 65;
      final String eventName = "UiConfigBrush_STATE_REVERTED";
      eventIndices.put(eventName, 65);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiConfigBrushStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiConfigBrushStateRevertedDeferredListener.INSTANCE);
    }
    {
      // Indices 66 and 67 belong to UiConfigTheme, and getEventIndexForClass returns 66.
      int i = 66;
      final String eventName = "UiConfigTheme_CONFIG_DIRTY";
      eventIndices.put(eventName, 66);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiConfigThemeConfigDirtyListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiConfigThemeConfigDirtyDeferredListener.INSTANCE);
    }
    {
      int i = 67;
      final String eventName = "UiConfigTheme_STATE_REVERTED";
      eventIndices.put(eventName, 67);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiConfigThemeStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiConfigThemeStateRevertedDeferredListener.INSTANCE);
    }
    {
      // Indices 68 and 69 belong to UiState, and getEventIndexForClass returns 68, the TOOL_MODE
      // slot.
      int i = 68;
      final String eventName = "UiState_TOOL_MODE";
      eventIndices.put(eventName, 68);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateToolModeListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateToolModeDeferredListener.INSTANCE);
    }
    {
      int i = 69;
      final String eventName = "UiState_STATE_REVERTED";
      eventIndices.put(eventName, 69);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateStateRevertedDeferredListener.INSTANCE);
    }
    {
      // Indices 70 to 82 belong to UiStateMenu, and getEventIndexForClass returns 70. This is the
      // last group, and 82 is the highest index, one below the array size.
      int i = 70;
      final String eventName = "UiStateMenu_ACCEPT_AND_LEAVE";
      eventIndices.put(eventName, 70);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuAcceptAndLeaveListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuAcceptAndLeaveDeferredListener.INSTANCE);
    }
    {
      int i = 71;
      final String eventName = "UiStateMenu_CANCEL_AND_LEAVE";
      eventIndices.put(eventName, 71);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuCancelAndLeaveListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuCancelAndLeaveDeferredListener.INSTANCE);
    }
    {
      int i = 72;
      final String eventName = "UiStateMenu_TOOL_STACK_CHANGED";
      eventIndices.put(eventName, 72);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuToolStackChangedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuToolStackChangedDeferredListener.INSTANCE);
    }
    {
      int i = 73;
      final String eventName = "UiStateMenu_ENTER_GROUND";
      eventIndices.put(eventName, 73);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuEnterGroundListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuEnterGroundDeferredListener.INSTANCE);
    }
    {
      int i = 74;
      final String eventName = "UiStateMenu_ENTER_TOOL";
      eventIndices.put(eventName, 74);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuEnterToolListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuEnterToolDeferredListener.INSTANCE);
    }
    {
      int i = 75;
      final String eventName = "UiStateMenu_LEAVE_TOOL";
      eventIndices.put(eventName, 75);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuLeaveToolListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuLeaveToolDeferredListener.INSTANCE);
    }
    {
      int i = 76;
      final String eventName = "UiStateMenu_LEAVE_AND_REVERT_TOOL";
      eventIndices.put(eventName, 76);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuLeaveAndRevertToolListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuLeaveAndRevertToolDeferredListener.INSTANCE);
    }
    {
      int i = 77;
      final String eventName = "UiStateMenu_ACCEPT_CLICKED";
      eventIndices.put(eventName, 77);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuAcceptClickedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuAcceptClickedDeferredListener.INSTANCE);
    }
    {
      int i = 78;
      final String eventName = "UiStateMenu_CANCEL_CLICKED";
      eventIndices.put(eventName, 78);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuCancelClickedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuCancelClickedDeferredListener.INSTANCE);
    }
    {
      int i = 79;
      final String eventName = "UiStateMenu_CLOSE_CLICKED";
      eventIndices.put(eventName, 79);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuCloseClickedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuCloseClickedDeferredListener.INSTANCE);
    }
    {
      int i = 80;
      final String eventName = "UiStateMenu_SAVE_CLICKED";
      eventIndices.put(eventName, 80);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuSaveClickedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuSaveClickedDeferredListener.INSTANCE);
    }
    {
      int i = 81;
      final String eventName = "UiStateMenu_REFRESH_PANEL";
      eventIndices.put(eventName, 81);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuRefreshPanelListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuRefreshPanelDeferredListener.INSTANCE);
    }
    {
      int i = 82;
      final String eventName = "UiStateMenu_STATE_REVERTED";
      eventIndices.put(eventName, 82);
      immediateDispatchers[i] = new EventDispatcher(stateHandler, eventFired, eventName, UiStateMenuStateRevertedListener.INSTANCE);
      deferredDispatchers[i] = new DeferredEventDispatcher(stateHandler, eventFired, eventName, UiStateMenuStateRevertedDeferredListener.INSTANCE);
    }
  }

  /**
   * Returns the map object itself, not a copy, so any entry a caller adds or removes changes the
   * map this instance holds.
   */
  @Override
  public HashMap<String, Integer> getEventIndices() {
    return eventIndices;
  }

  /**
   * Dispatches the given event object to its listener. The listener class is looked up for the
   * class of the object or one of its superclasses; if no listener is cached, a new one is
   * created and registered at the dispatchers.
   *
   * @param event the event object.
   */
  @Override
  public void dispatchEvent(Object event) {
    // Fast path: an event class seen before is found without taking the lock, because the slow
    // path below stores the listener under event.getClass() as well as under its listener class.
    StateListener model = modelsByClass.get(event.getClass());
    if (model == null) {
      // Taking the lock, then checking the cache again by listener class at the next lookup, means
      // a listener another thread created meanwhile is reused rather than created a second time.
      lock.lock();
      // Walks up from the event's class until ListenerClassMap names a listener class. Example:
      // event class B extends A, and only A maps to listener L. get(B) is null, so trgClass
      // becomes A; get(A) gives L, and the loop ends with c equal to L.
      Class trgClass = event.getClass();
      Class c = ListenerClassMap.classes.get(trgClass);
      while (c == null) {
        trgClass = trgClass.getSuperclass();
        c = ListenerClassMap.classes.get(trgClass);
        // The loop ends once it has looked up Object itself, or once there is no superclass left.
        // If nothing in the chain is mapped, c stays null at that point.
        if (trgClass == null || trgClass == Object.class) {
          break;
        }
      }
      // An event with no mapped listener class is dropped without any call, and nothing is cached
      // for it, so every later event of that class repeats the walk.
      if (c == null) {
        lock.unlock();
        return;
      }
      // Several event classes can map to the same listener class. This lookup by c reuses the
      // instance created for an earlier one, so each listener class gets a single instance.
      model = modelsByClass.get(c);
      if (model == null) {
        try {
          // Creates the listener by reflection through its no-argument constructor.
          model = (StateListener) c.newInstance();
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        // The new instance joins every dispatcher whose interface it implements before it is
        // cached. This is the only place listeners are registered, and it runs once per listener
        // class.
        addDispatchersFor(model);
        modelsByClass.put(c, model);
      }
      // Also stored under the event class, the key looked up at the top of this method.
      modelsByClass.put(event.getClass(), model);
      // Released both here and on the early return above, so every way out of the slow path
      // unlocks.
      lock.unlock();
    }
    // handle receives the event on the caller's thread, outside the lock.
    model.handle(event);
  }

  /**
   * Passes the given model object to the cached listener registered for its class, if any.
   *
   * @param model the model object.
   */
  @Override
  public void notifyModel(Object model) {
    // Same superclass walk as dispatchEvent, but against ListenerRegistry.listenerClasses and
    // without the lock. When nothing in the chain is mapped, c ends as null, and the cache lookup
    // below then finds no listener because nothing is stored under a null key.
    Class trgClass = model.getClass();
    Class c = ListenerRegistry.listenerClasses.get(trgClass);
    while (c == null) {
      trgClass = trgClass.getSuperclass();
      c = ListenerRegistry.listenerClasses.get(trgClass);
      if (trgClass == null || trgClass == Object.class) {
        break;
      }
    }

    // Only the cache read is locked. update runs after the lock is released, so it never holds
    // this lock.
    lock.lock();
    StateListener listener = modelsByClass.get(c);
    lock.unlock();

    // The cache is filled only by dispatchEvent, so a model whose listener class has not yet been
    // reached through dispatchEvent is passed to no one.
    if (listener != null) {
      listener.update(model);
    }
  }

  /**
   * Marks the event with the given index as fired and notifies its immediate and deferred dispatchers.
   *
   * @param eventIndex index of the event, as stored in {@link #eventIndices}.
   */
  @Override
  public void fireEvent(int eventIndex) {
    // Set before any listener runs, so listeners fired from here already see the flag as true. The
    // index must be 0 to 82; any other value throws ArrayIndexOutOfBoundsException.
    eventFired[eventIndex] = true;
    EventDispatcher eImmediate = immediateDispatchers[eventIndex];
    EventDispatcher eDeferred = deferredDispatchers[eventIndex];
    // After the StateHandler constructor every slot from 0 to 82 holds a dispatcher, so these
    // checks only skip slots that were never filled.
    if (eImmediate != null) {
      // Runs every listener registered for this event now, on this thread, before fireEvent
      // returns.
      eImmediate.dispatchAll();
    }
    if (eDeferred != null) {
      // Only queues work. Calling fireEvent again for this index before that work runs does not
      // add a second pass.
      eDeferred.dispatchAll();
    }
  }

  /**
   * Maps a state class, or any subclass or implementor of one, to the first index of its group in
   * the constructor. For example, a BrushSettings subclass gives 2, the slot of
   * BrushSettings_STATE_REVERTED, and ProgressState gives 50, the slot of
   * ProgressState_PREVIEW_BUSY.
   */
  @Override
  public int getEventIndexForClass(Class model) {
    if (AssetConfig.class.isAssignableFrom(model)) {
      return 0;
    }
    // The tests do not follow index order. Order only matters for a class assignable to two of
    // these types, which gets the result of the earlier test.
    if (UiConfigTheme.class.isAssignableFrom(model)) {
      return 66;
    }
    if (ColorPipetteState.class.isAssignableFrom(model)) {
      return 7;
    }
    if (EditorLoadSettings.class.isAssignableFrom(model)) {
      return 11;
    }
    if (TransformSettings.class.isAssignableFrom(model)) {
      return 56;
    }
    if (UiState.class.isAssignableFrom(model)) {
      return 68;
    }
    if (UiConfigBrush.class.isAssignableFrom(model)) {
      return 64;
    }
    if (BrushSettings.class.isAssignableFrom(model)) {
      return 2;
    }
    if (EditorShowState.class.isAssignableFrom(model)) {
      return 20;
    }
    if (EditorSaveSettings.class.isAssignableFrom(model)) {
      return 16;
    }
    if (LayerListSettings.class.isAssignableFrom(model)) {
      return 41;
    }
    if (ProgressState.class.isAssignableFrom(model)) {
      return 50;
    }
    if (HistoryState.class.isAssignableFrom(model)) {
      return 35;
    }
    if (UiStateMenu.class.isAssignableFrom(model)) {
      return 70;
    }
    // Returned for a class that matches none of the fourteen tests. -1 lies outside every array
    // here, so this result cannot be passed to fireEvent.
    return -1;
  }

  /**
   * Tests all 166 listener interfaces one by one, so one listener can join many events. For index
   * n, the plain interface adds the listener to immediateDispatchers[n] and the Deferred one adds
   * it to deferredDispatchers[n]. Each dispatch call runs init, so a listener matching k
   * interfaces has init run k times with the same handler and flags.
   */
  protected void addDispatchersFor(StateListener model) {
    // AssetConfig events 0 and 1. A listener implementing both the plain and the Deferred
    // interface of one event sits in both dispatchers, so it is fired twice per fireEvent: once at
    // once and once from the queue.
    if (model instanceof AssetConfigConfigDirtyListener) {
      immediateDispatchers[0].dispatch(model);
    }
    if (model instanceof AssetConfigConfigDirtyDeferredListener) {
      deferredDispatchers[0].dispatch(model);
    }
    if (model instanceof AssetConfigStateRevertedListener) {
      immediateDispatchers[1].dispatch(model);
    }
    if (model instanceof AssetConfigStateRevertedDeferredListener) {
      deferredDispatchers[1].dispatch(model);
    }
    // BrushSettings events 2 to 6, in the same order as the constructor. The pairs keep immediate
    // and deferred registration separate for each index.
    if (model instanceof BrushSettingsStateRevertedListener) {
      immediateDispatchers[2].dispatch(model);
    }
    if (model instanceof BrushSettingsStateRevertedDeferredListener) {
      deferredDispatchers[2].dispatch(model);
    }
    if (model instanceof BrushSettingsSizeListener) {
      immediateDispatchers[3].dispatch(model);
    }
    if (model instanceof BrushSettingsSizeDeferredListener) {
      deferredDispatchers[3].dispatch(model);
    }
    if (model instanceof BrushSettingsColorListener) {
      immediateDispatchers[4].dispatch(model);
    }
    if (model instanceof BrushSettingsColorDeferredListener) {
      deferredDispatchers[4].dispatch(model);
    }
    if (model instanceof BrushSettingsHardnessListener) {
      immediateDispatchers[5].dispatch(model);
    }
    if (model instanceof BrushSettingsHardnessDeferredListener) {
      deferredDispatchers[5].dispatch(model);
    }
    if (model instanceof BrushSettingsEditModeListener) {
      immediateDispatchers[6].dispatch(model);
    }
    if (model instanceof BrushSettingsEditModeDeferredListener) {
      deferredDispatchers[6].dispatch(model);
    }
    // ColorPipetteState events 7 to 10. A listener class implementing none of the 166 interfaces
    // is still created and cached by dispatchEvent, but fireEvent never reaches it.
    if (model instanceof ColorPipetteStateRevertedListener) {
      immediateDispatchers[7].dispatch(model);
    }
    if (model instanceof ColorPipetteStateRevertedDeferredListener) {
      deferredDispatchers[7].dispatch(model);
    }
    if (model instanceof ColorPipettePositionListener) {
      immediateDispatchers[8].dispatch(model);
    }
    if (model instanceof ColorPipettePositionDeferredListener) {
      deferredDispatchers[8].dispatch(model);
    }
    if (model instanceof ColorPipetteColorListener) {
      immediateDispatchers[9].dispatch(model);
    }
    if (model instanceof ColorPipetteColorDeferredListener) {
      deferredDispatchers[9].dispatch(model);
    }
    if (model instanceof ColorPipetteSmoothColorListener) {
      immediateDispatchers[10].dispatch(model);
    }
    if (model instanceof ColorPipetteSmoothColorDeferredListener) {
      deferredDispatchers[10].dispatch(model);
    }
    // EditorLoadSettings events 11 to 15. Every index tested here must have a dispatcher built in
    // the constructor, or the dispatch call throws a NullPointerException.
    if (model instanceof EditorLoadStateRevertedListener) {
      immediateDispatchers[11].dispatch(model);
    }
    if (model instanceof EditorLoadStateRevertedDeferredListener) {
      deferredDispatchers[11].dispatch(model);
    }
    if (model instanceof EditorLoadSourceImageListener) {
      immediateDispatchers[12].dispatch(model);
    }
    if (model instanceof EditorLoadSourceImageDeferredListener) {
      deferredDispatchers[12].dispatch(model);
    }
    if (model instanceof EditorLoadSourceImageInfoListener) {
      immediateDispatchers[13].dispatch(model);
    }
    if (model instanceof EditorLoadSourceImageInfoDeferredListener) {
      deferredDispatchers[13].dispatch(model);
    }
    if (model instanceof EditorLoadPreviewImageReadyListener) {
      immediateDispatchers[14].dispatch(model);
    }
    if (model instanceof EditorLoadPreviewImageReadyDeferredListener) {
      deferredDispatchers[14].dispatch(model);
    }
    if (model instanceof EditorLoadImageIsBrokenListener) {
      immediateDispatchers[15].dispatch(model);
    }
    if (model instanceof EditorLoadImageIsBrokenDeferredListener) {
      deferredDispatchers[15].dispatch(model);
    }
    // EditorSaveSettings events 16 to 19.
    if (model instanceof EditorSaveOutputPathListener) {
      immediateDispatchers[16].dispatch(model);
    }
    if (model instanceof EditorSaveOutputPathDeferredListener) {
      deferredDispatchers[16].dispatch(model);
    }
    if (model instanceof EditorSaveJpegQualityListener) {
      immediateDispatchers[17].dispatch(model);
    }
    if (model instanceof EditorSaveJpegQualityDeferredListener) {
      deferredDispatchers[17].dispatch(model);
    }
    if (model instanceof EditorSaveChangeSizeListener) {
      immediateDispatchers[18].dispatch(model);
    }
    if (model instanceof EditorSaveChangeSizeDeferredListener) {
      deferredDispatchers[18].dispatch(model);
    }
    if (model instanceof EditorSaveStateRevertedListener) {
      immediateDispatchers[19].dispatch(model);
    }
    if (model instanceof EditorSaveStateRevertedDeferredListener) {
      deferredDispatchers[19].dispatch(model);
    }
    // EditorShowState events 20 to 34, the longest run of checks, one immediate and one deferred
    // test per event.
    if (model instanceof EditorShowChangeSizeListener) {
      immediateDispatchers[20].dispatch(model);
    }
    if (model instanceof EditorShowChangeSizeDeferredListener) {
      deferredDispatchers[20].dispatch(model);
    }
    if (model instanceof EditorShowImageRectListener) {
      immediateDispatchers[21].dispatch(model);
    }
    if (model instanceof EditorShowImageRectDeferredListener) {
      deferredDispatchers[21].dispatch(model);
    }
    if (model instanceof EditorShowEditModeListener) {
      immediateDispatchers[22].dispatch(model);
    }
    if (model instanceof EditorShowEditModeDeferredListener) {
      deferredDispatchers[22].dispatch(model);
    }
    if (model instanceof EditorShowIsReadyListener) {
      immediateDispatchers[23].dispatch(model);
    }
    if (model instanceof EditorShowIsReadyDeferredListener) {
      deferredDispatchers[23].dispatch(model);
    }
    if (model instanceof EditorShowCanvasModeListener) {
      immediateDispatchers[24].dispatch(model);
    }
    if (model instanceof EditorShowCanvasModeDeferredListener) {
      deferredDispatchers[24].dispatch(model);
    }
    if (model instanceof EditorShowStageOverlapListener) {
      immediateDispatchers[25].dispatch(model);
    }
    if (model instanceof EditorShowStageOverlapDeferredListener) {
      deferredDispatchers[25].dispatch(model);
    }
    if (model instanceof EditorShowPreviewIsReadyListener) {
      immediateDispatchers[26].dispatch(model);
    }
    if (model instanceof EditorShowPreviewIsReadyDeferredListener) {
      deferredDispatchers[26].dispatch(model);
    }
    if (model instanceof EditorShowTransformationListener) {
      immediateDispatchers[27].dispatch(model);
    }
    if (model instanceof EditorShowTransformationDeferredListener) {
      deferredDispatchers[27].dispatch(model);
    }
    if (model instanceof EditorShowUiOverlayInvalidListener) {
      immediateDispatchers[28].dispatch(model);
    }
    if (model instanceof EditorShowUiOverlayInvalidDeferredListener) {
      deferredDispatchers[28].dispatch(model);
    }
    if (model instanceof EditorShowLayerDoubleTappedListener) {
      immediateDispatchers[29].dispatch(model);
    }
    if (model instanceof EditorShowLayerDoubleTappedDeferredListener) {
      deferredDispatchers[29].dispatch(model);
    }
    if (model instanceof EditorShowPreviewDirtyListener) {
      immediateDispatchers[30].dispatch(model);
    }
    if (model instanceof EditorShowPreviewDirtyDeferredListener) {
      deferredDispatchers[30].dispatch(model);
    }
    if (model instanceof EditorShowPreviewRenderedListener) {
      immediateDispatchers[31].dispatch(model);
    }
    if (model instanceof EditorShowPreviewRenderedDeferredListener) {
      deferredDispatchers[31].dispatch(model);
    }
    if (model instanceof EditorShowLayerTouchStartListener) {
      immediateDispatchers[32].dispatch(model);
    }
    if (model instanceof EditorShowLayerTouchStartDeferredListener) {
      deferredDispatchers[32].dispatch(model);
    }
    if (model instanceof EditorShowLayerTouchEndListener) {
      immediateDispatchers[33].dispatch(model);
    }
    if (model instanceof EditorShowLayerTouchEndDeferredListener) {
      deferredDispatchers[33].dispatch(model);
    }
    if (model instanceof EditorShowStateRevertedListener) {
      immediateDispatchers[34].dispatch(model);
    }
    if (model instanceof EditorShowStateRevertedDeferredListener) {
      deferredDispatchers[34].dispatch(model);
    }
    // HistoryState events 35 to 40.
    if (model instanceof HistoryUndoListener) {
      immediateDispatchers[35].dispatch(model);
    }
    if (model instanceof HistoryUndoDeferredListener) {
      deferredDispatchers[35].dispatch(model);
    }
    if (model instanceof HistoryRedoListener) {
      immediateDispatchers[36].dispatch(model);
    }
    if (model instanceof HistoryRedoDeferredListener) {
      deferredDispatchers[36].dispatch(model);
    }
    if (model instanceof HistoryLevelListCreatedListener) {
      immediateDispatchers[37].dispatch(model);
    }
    if (model instanceof HistoryLevelListCreatedDeferredListener) {
      deferredDispatchers[37].dispatch(model);
    }
    if (model instanceof HistoryCurrentStateUpdatedListener) {
      immediateDispatchers[38].dispatch(model);
    }
    if (model instanceof HistoryCurrentStateUpdatedDeferredListener) {
      deferredDispatchers[38].dispatch(model);
    }
    if (model instanceof HistoryCreatedListener) {
      immediateDispatchers[39].dispatch(model);
    }
    if (model instanceof HistoryCreatedDeferredListener) {
      deferredDispatchers[39].dispatch(model);
    }
    if (model instanceof HistoryStateRevertedListener) {
      immediateDispatchers[40].dispatch(model);
    }
    if (model instanceof HistoryStateRevertedDeferredListener) {
      deferredDispatchers[40].dispatch(model);
    }
    // LayerListSettings events 41 to 49.
    if (model instanceof LayerListStateRevertedListener) {
      immediateDispatchers[41].dispatch(model);
    }
    if (model instanceof LayerListStateRevertedDeferredListener) {
      deferredDispatchers[41].dispatch(model);
    }
    if (model instanceof LayerListAddLayerListener) {
      immediateDispatchers[42].dispatch(model);
    }
    if (model instanceof LayerListAddLayerDeferredListener) {
      deferredDispatchers[42].dispatch(model);
    }
    if (model instanceof LayerListLayerListListener) {
      immediateDispatchers[43].dispatch(model);
    }
    if (model instanceof LayerListLayerListDeferredListener) {
      deferredDispatchers[43].dispatch(model);
    }
    if (model instanceof LayerListRemoveLayerListener) {
      immediateDispatchers[44].dispatch(model);
    }
    if (model instanceof LayerListRemoveLayerDeferredListener) {
      deferredDispatchers[44].dispatch(model);
    }
    if (model instanceof LayerListActiveLayerListener) {
      immediateDispatchers[45].dispatch(model);
    }
    if (model instanceof LayerListActiveLayerDeferredListener) {
      deferredDispatchers[45].dispatch(model);
    }
    if (model instanceof LayerListSelectedLayerListener) {
      immediateDispatchers[46].dispatch(model);
    }
    if (model instanceof LayerListSelectedLayerDeferredListener) {
      deferredDispatchers[46].dispatch(model);
    }
    if (model instanceof LayerListBackgroundColorListener) {
      immediateDispatchers[47].dispatch(model);
    }
    if (model instanceof LayerListBackgroundColorDeferredListener) {
      deferredDispatchers[47].dispatch(model);
    }
    if (model instanceof LayerListBringToFrontListener) {
      immediateDispatchers[48].dispatch(model);
    }
    if (model instanceof LayerListBringToFrontDeferredListener) {
      deferredDispatchers[48].dispatch(model);
    }
    if (model instanceof LayerListPreviewDirtyListener) {
      immediateDispatchers[49].dispatch(model);
    }
    if (model instanceof LayerListPreviewDirtyDeferredListener) {
      deferredDispatchers[49].dispatch(model);
    }
    // ProgressState events 50 to 55.
    if (model instanceof ProgressPreviewBusyListener) {
      immediateDispatchers[50].dispatch(model);
    }
    if (model instanceof ProgressPreviewBusyDeferredListener) {
      deferredDispatchers[50].dispatch(model);
    }
    if (model instanceof ProgressPreviewIdleListener) {
      immediateDispatchers[51].dispatch(model);
    }
    if (model instanceof ProgressPreviewIdleDeferredListener) {
      deferredDispatchers[51].dispatch(model);
    }
    if (model instanceof ProgressExportStartListener) {
      immediateDispatchers[52].dispatch(model);
    }
    if (model instanceof ProgressExportStartDeferredListener) {
      deferredDispatchers[52].dispatch(model);
    }
    if (model instanceof ProgressExportFinishListener) {
      immediateDispatchers[53].dispatch(model);
    }
    if (model instanceof ProgressExportFinishDeferredListener) {
      deferredDispatchers[53].dispatch(model);
    }
    if (model instanceof ProgressExportProgressListener) {
      immediateDispatchers[54].dispatch(model);
    }
    if (model instanceof ProgressExportProgressDeferredListener) {
      deferredDispatchers[54].dispatch(model);
    }
    if (model instanceof ProgressStateRevertedListener) {
      immediateDispatchers[55].dispatch(model);
    }
    if (model instanceof ProgressStateRevertedDeferredListener) {
      deferredDispatchers[55].dispatch(model);
    }
    // TransformSettings events 56 to 63. CROP_RECT_TRANSLATE is checked last at 63, matching its
    // slot in the constructor.
    if (model instanceof TransformStateRevertedListener) {
      immediateDispatchers[56].dispatch(model);
    }
    if (model instanceof TransformStateRevertedDeferredListener) {
      deferredDispatchers[56].dispatch(model);
    }
    if (model instanceof TransformAspectListener) {
      immediateDispatchers[57].dispatch(model);
    }
    if (model instanceof TransformAspectDeferredListener) {
      deferredDispatchers[57].dispatch(model);
    }
    if (model instanceof TransformCropRectListener) {
      immediateDispatchers[58].dispatch(model);
    }
    if (model instanceof TransformCropRectDeferredListener) {
      deferredDispatchers[58].dispatch(model);
    }
    if (model instanceof TransformRotationListener) {
      immediateDispatchers[59].dispatch(model);
    }
    if (model instanceof TransformRotationDeferredListener) {
      deferredDispatchers[59].dispatch(model);
    }
    if (model instanceof TransformOrientationListener) {
      immediateDispatchers[60].dispatch(model);
    }
    if (model instanceof TransformOrientationDeferredListener) {
      deferredDispatchers[60].dispatch(model);
    }
    if (model instanceof TransformOrientationOffsetListener) {
      immediateDispatchers[61].dispatch(model);
    }
    if (model instanceof TransformOrientationOffsetDeferredListener) {
      deferredDispatchers[61].dispatch(model);
    }
    if (model instanceof TransformHorizontalFlipListener) {
      immediateDispatchers[62].dispatch(model);
    }
    if (model instanceof TransformHorizontalFlipDeferredListener) {
      deferredDispatchers[62].dispatch(model);
    }
    if (model instanceof TransformCropRectTranslateListener) {
      immediateDispatchers[63].dispatch(model);
    }
    if (model instanceof TransformCropRectTranslateDeferredListener) {
      deferredDispatchers[63].dispatch(model);
    }
    // UiConfigBrush events 64 and 65.
    if (model instanceof UiConfigBrushConfigDirtyListener) {
      immediateDispatchers[64].dispatch(model);
    }
    if (model instanceof UiConfigBrushConfigDirtyDeferredListener) {
      deferredDispatchers[64].dispatch(model);
    }
    if (model instanceof UiConfigBrushStateRevertedListener) {
      immediateDispatchers[65].dispatch(model);
    }
    if (model instanceof UiConfigBrushStateRevertedDeferredListener) {
      deferredDispatchers[65].dispatch(model);
    }
    // UiConfigTheme events 66 and 67.
    if (model instanceof UiConfigThemeConfigDirtyListener) {
      immediateDispatchers[66].dispatch(model);
    }
    if (model instanceof UiConfigThemeConfigDirtyDeferredListener) {
      deferredDispatchers[66].dispatch(model);
    }
    if (model instanceof UiConfigThemeStateRevertedListener) {
      immediateDispatchers[67].dispatch(model);
    }
    if (model instanceof UiConfigThemeStateRevertedDeferredListener) {
      deferredDispatchers[67].dispatch(model);
    }
    // UiState events 68 and 69.
    if (model instanceof UiStateToolModeListener) {
      immediateDispatchers[68].dispatch(model);
    }
    if (model instanceof UiStateToolModeDeferredListener) {
      deferredDispatchers[68].dispatch(model);
    }
    if (model instanceof UiStateStateRevertedListener) {
      immediateDispatchers[69].dispatch(model);
    }
    if (model instanceof UiStateStateRevertedDeferredListener) {
      deferredDispatchers[69].dispatch(model);
    }
    // UiStateMenu events 70 to 82, ending at the last slot of both dispatcher arrays.
    if (model instanceof UiStateMenuAcceptAndLeaveListener) {
      immediateDispatchers[70].dispatch(model);
    }
    if (model instanceof UiStateMenuAcceptAndLeaveDeferredListener) {
      deferredDispatchers[70].dispatch(model);
    }
    if (model instanceof UiStateMenuCancelAndLeaveListener) {
      immediateDispatchers[71].dispatch(model);
    }
    if (model instanceof UiStateMenuCancelAndLeaveDeferredListener) {
      deferredDispatchers[71].dispatch(model);
    }
    if (model instanceof UiStateMenuToolStackChangedListener) {
      immediateDispatchers[72].dispatch(model);
    }
    if (model instanceof UiStateMenuToolStackChangedDeferredListener) {
      deferredDispatchers[72].dispatch(model);
    }
    if (model instanceof UiStateMenuEnterGroundListener) {
      immediateDispatchers[73].dispatch(model);
    }
    if (model instanceof UiStateMenuEnterGroundDeferredListener) {
      deferredDispatchers[73].dispatch(model);
    }
    if (model instanceof UiStateMenuEnterToolListener) {
      immediateDispatchers[74].dispatch(model);
    }
    if (model instanceof UiStateMenuEnterToolDeferredListener) {
      deferredDispatchers[74].dispatch(model);
    }
    if (model instanceof UiStateMenuLeaveToolListener) {
      immediateDispatchers[75].dispatch(model);
    }
    if (model instanceof UiStateMenuLeaveToolDeferredListener) {
      deferredDispatchers[75].dispatch(model);
    }
    if (model instanceof UiStateMenuLeaveAndRevertToolListener) {
      immediateDispatchers[76].dispatch(model);
    }
    if (model instanceof UiStateMenuLeaveAndRevertToolDeferredListener) {
      deferredDispatchers[76].dispatch(model);
    }
    if (model instanceof UiStateMenuAcceptClickedListener) {
      immediateDispatchers[77].dispatch(model);
    }
    if (model instanceof UiStateMenuAcceptClickedDeferredListener) {
      deferredDispatchers[77].dispatch(model);
    }
    if (model instanceof UiStateMenuCancelClickedListener) {
      immediateDispatchers[78].dispatch(model);
    }
    if (model instanceof UiStateMenuCancelClickedDeferredListener) {
      deferredDispatchers[78].dispatch(model);
    }
    if (model instanceof UiStateMenuCloseClickedListener) {
      immediateDispatchers[79].dispatch(model);
    }
    if (model instanceof UiStateMenuCloseClickedDeferredListener) {
      deferredDispatchers[79].dispatch(model);
    }
    if (model instanceof UiStateMenuSaveClickedListener) {
      immediateDispatchers[80].dispatch(model);
    }
    if (model instanceof UiStateMenuSaveClickedDeferredListener) {
      deferredDispatchers[80].dispatch(model);
    }
    if (model instanceof UiStateMenuRefreshPanelListener) {
      immediateDispatchers[81].dispatch(model);
    }
    if (model instanceof UiStateMenuRefreshPanelDeferredListener) {
      deferredDispatchers[81].dispatch(model);
    }
    if (model instanceof UiStateMenuStateRevertedListener) {
      immediateDispatchers[82].dispatch(model);
    }
    if (model instanceof UiStateMenuStateRevertedDeferredListener) {
      deferredDispatchers[82].dispatch(model);
    }
  }

  /**
   * Constructs BrushStateBinder and then UiStateBinder with the given manager, and keeps no
   * reference to either object.
   */
  @Override
  public void initModules(StateManager stateManager) {
    new BrushStateBinder(stateManager);
    new UiStateBinder(stateManager);
  }

  /**
   * Holds the listeners registered for one event and fires them through that event's
   * StateEventSource. This base form fires in dispatchAll on the caller's thread.
   * DeferredEventDispatcher overrides dispatchAll to run the same loop from TaskQueue.
   */
  protected static class EventDispatcher {
    /**
     * Each dispatcher has its own lock over its listener list, so registering on or firing one
     * event does not wait on another event's dispatcher.
     */
    protected final Lock lock = new ReentrantLock();
    protected StateHandler stateHandler;
    /**
     * The event's INSTANCE constant from the PESDKEvents constructor. Its fire method is invoked
     * once per registered listener.
     */
    protected StateEventSource listener;
    protected ListenerList<StateListener> models;
    protected String eventName;
    /**
     * The shared eventFired array from PESDKEvents. This class only hands it to each listener
     * through init.
     */
    protected boolean[] dirtyFlags;

    /**
     * Starts with an empty listener list; listeners arrive only through dispatch.
     */
    public EventDispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String eventName, StateEventSource listener) {
      this.stateHandler = stateHandler;
      this.listener = listener;
      this.eventName = eventName;
      this.dirtyFlags = dirtyFlags;

      models = new ListenerList<StateListener>() {};
    }

    /**
     * Despite its name, this registers a listener rather than firing anything. init runs first,
     * outside the lock, and then the listener is appended under the lock. Any handling of
     * duplicates is left to ListenerList.
     */
    public void dispatch(StateListener model) {
      model.init(stateHandler, dirtyFlags);
      lock.lock();
      models.add(model);
      lock.unlock();
    }

    /**
     * Fires every registered listener in list order while holding the lock, so a dispatch call
     * from another thread waits until the loop finishes. The lock is reentrant, so a listener that
     * registers on this same dispatcher from inside fire, on this thread, does not block.
     */
    public void dispatchAll() {
      lock.lock();
      for (StateListener model : models) {
        listener.fire(model);
      }
      lock.unlock();
    }
  }

  /**
   * Coalesces bursts of fireEvent calls into one queued pass: while a pass is pending, further
   * dispatchAll calls return at once. Example: three fireEvent calls for one index before the
   * queue runs give a single run of runnable, which fires each listener once, not three times.
   */
  protected static final class DeferredEventDispatcher extends EventDispatcher {


    /**
     * True from the moment a pass is queued until runnable starts. It is volatile so that a reset
     * made on whichever thread runs the queue is seen by threads calling dispatchAll.
     */
    protected volatile boolean scheduled = false;

    /**
     * The same firing loop as EventDispatcher.dispatchAll, but run by TaskQueue instead of the
     * caller of fireEvent.
     */
    TaskQueue.TaskRunnable runnable = new TaskQueue.TaskRunnable() {
      @Override
      public void run() {
        // Cleared before firing, not after, so an event fired while this pass is running queues a
        // fresh pass instead of being lost.
        scheduled = false;
        // Takes the inherited per-dispatcher lock, so this pass and dispatch calls exclude each
        // other just as in the immediate loop.
        lock.lock();
        for (StateListener model : models) {
          listener.fire(model);
        }
        lock.unlock();
      }
    };

    public DeferredEventDispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String eventName, StateEventSource listener) {
      super(stateHandler, dirtyFlags, eventName, listener);
    }

    /**
     * synchronized makes the check and the set of scheduled one atomic step, so two threads firing
     * at once queue only one runnable. The reset inside runnable happens outside this monitor and
     * relies on the field being volatile.
     */
    @Override
    public synchronized void dispatchAll() {
      if (scheduled) {
        return;
      }
      scheduled = true;
      // The same runnable object is queued every time, and the flag keeps at most one of these
      // queued passes pending at once.
      TaskQueue.queue(runnable);
    }
  }


}
