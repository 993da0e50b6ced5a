/*
 * Routes state-change events, each identified by a slot number from 0 to 66, from the editor's
 * state objects to groups of listener objects. The StateHandler constructor fills a name-to-slot
 * map and, for every slot, one immediate and one deferred dispatcher, all sharing a single
 * dirty-flag array. register finds an object's EventSet class through a lookup table and a walk up
 * its superclasses. It creates that EventSet once, attaches it to each dispatcher whose listener
 * interface it implements, then adds the object to it. triggerEvent marks the slot dirty, runs the
 * immediate listeners on the calling thread, and posts at most one pending deferred pass per slot
 * through ThreadUtils.
 */
package ly.img.android.pesdk.backend.focus;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.common.state.event.EventCaller;
import ly.img.android.common.state.event.EventSet;
import ly.img.android.common.utils.ItemCollection;
import ly.img.android.common.utils.ThreadUtils;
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
import ly.img.android.events.EditorShowStateCanceledLayerEventDeferredListener;
import ly.img.android.events.EditorShowStateCanceledLayerEventListener;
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
import ly.img.android.events.EventSetIndex;
import ly.img.android.events.FocusSettingsGradientRadiusDeferredListener;
import ly.img.android.events.FocusSettingsGradientRadiusListener;
import ly.img.android.events.FocusSettingsIntensityDeferredListener;
import ly.img.android.events.FocusSettingsIntensityListener;
import ly.img.android.events.FocusSettingsModeDeferredListener;
import ly.img.android.events.FocusSettingsModeListener;
import ly.img.android.events.FocusSettingsPositionDeferredListener;
import ly.img.android.events.FocusSettingsPositionListener;
import ly.img.android.events.FocusSettingsStateRevertedDeferredListener;
import ly.img.android.events.FocusSettingsStateRevertedListener;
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
import ly.img.android.events.UiConfigThemeConfigDirtyDeferredListener;
import ly.img.android.events.UiConfigThemeConfigDirtyListener;
import ly.img.android.events.UiConfigThemeStateRevertedDeferredListener;
import ly.img.android.events.UiConfigThemeStateRevertedListener;
import ly.img.android.pesdk.backend.focus.lookup.EventSetLookup;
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
import ly.img.android.pesdk.backend.model.state.manager.EventRegistry;
import ly.img.android.pesdk.backend.model.state.manager.StateContext;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * Implements EventRegistry by giving every event a fixed slot in three parallel arrays, so
 * dispatch by slot is a plain array access. The slot numbers are the same values stored in
 * eventIndices and returned by getFirstEventIndex, so all three must stay in agreement when events
 * are added or reordered.
 */
public class PESDKEvents implements EventRegistry {
  /**
   * Maps keys of the form StateClass_EVENT to their slot, for example FocusSettings_MODE to 32.
   * The field is public and getEventIndices returns it directly, so any code that writes to it
   * changes what later lookups see.
   */
  public HashMap<String, Integer> eventIndices;
  /**
   * One flag per slot, set to true by triggerEvent and not cleared anywhere in this class. The
   * same array object goes to every dispatcher and, through bind, to every attached EventSet, so
   * all of them read and write one shared set of flags.
   */
  private boolean[] dirtyFlags;
  /**
   * Slot i holds the dispatcher whose listeners run synchronously inside triggerEvent(i). The
   * StateHandler constructor fills all 67 slots, yet triggerEvent still checks each entry for null
   * before dispatching.
   */
  private EventDispatcher[] immediateDispatchers;
  /**
   * Parallel to immediateDispatchers, holding DeferredEventDispatcher instances that collapse
   * repeated triggers of one slot into a single posted pass over its listeners.
   */
  private EventDispatcher[] deferredDispatchers;

  /**
   * Maps a class to the one EventSet instance that serves it. Both the class matched in the lookup
   * table and the runtime classes of registered objects are stored as keys, all pointing at the
   * same handler, so each matched class gets one EventSet that is created and attached to
   * dispatchers only once.
   */
  private HashMap<Class<?>, EventSet> handlersByClass;

  /**
   * Guards handler creation and caching in register and the cache read in unregister. Being a
   * ReentrantLock, it can be taken again by a thread that already holds it without blocking.
   */
  protected Lock stateLock;

  @Keep
  public PESDKEvents() {
    eventIndices = new HashMap<>();

    handlersByClass = new HashMap<>();
    stateLock = new ReentrantLock();
  }

  /**
   * Has an empty body: every table this registry uses is built in the constructors, and the
   * StateContext argument is not read.
   */
  @Override
  public void setup(StateContext state) {

  }

  /**
   * The index must lie between 0 and 66. Any other value throws ArrayIndexOutOfBoundsException on
   * the flag write, before any listener runs. The flag is set before dispatch, so immediate
   * listeners that inspect the shared array already see this slot as dirty.
   */
  @Override
  public void triggerEvent(int index) {
    dirtyFlags[index] = true;

    // Both dispatchers are fetched up front and the immediate one runs first. Its listeners finish
    // on this thread before the deferred pass is even posted, so a listener reacting immediately
    // always runs ahead of the deferred ones for the same trigger.
    EventDispatcher eventDispatcher = this.immediateDispatchers[index];
    EventDispatcher deferredDispatcher = this.deferredDispatchers[index];
    if (eventDispatcher != null) {
      eventDispatcher.dispatch();
    }

    // For the deferred dispatcher this only posts a task, or returns at once if one is already
    // pending. triggerEvent therefore returns without waiting for any deferred listener.
    if (deferredDispatcher != null) {
      deferredDispatcher.dispatch();
    }
  }

  /**
   * Groups listener objects by class: every object whose class resolves to the same table entry is
   * added to the one EventSet built for that entry. An object whose class chain has no entry at
   * all is ignored and is not added anywhere.
   */
  @Override
  public void register(Object object) {

    // Fast path without the lock. Once an object's runtime class has been cached, later
    // registrations of that class go straight to handler.add at the end.
    EventSet handler = handlersByClass.get(object.getClass());

    if (handler == null) {
      // From here until the unlock on either exit path, lookup, creation and caching run under
      // stateLock. If two threads miss the cache for the same class, the second one waits. When it
      // gets in, it finds the handler under the matched class and does not create another.
      stateLock.lock();

      // cls starts at the runtime class and is reassigned as the walk climbs. The runtime class
      // used as a cache key further down is read again with getClass, not taken from cls.
      Class cls = object.getClass();

      // EventSetLookup.CLASSES maps a listener class to the EventSet class that serves it. The
      // runtime class is tried first, and only on a miss does the walk below start.
      Class result = EventSetLookup.CLASSES.get(cls);

      // Walk up the class hierarchy until a handler class is found
      while (result == null) {
        // Example: for an object of class C extends B extends A where only A has an entry, the
        // lookup of C misses. The loop then tries B, which misses, and then A, which hits, and
        // stops with result set to A's EventSet class.
        cls = cls.getSuperclass();

        result = EventSetLookup.CLASSES.get(cls);
        // The test follows the lookup, so Object itself is still tried before the walk ends. A
        // null superclass, which occurs once the chain has passed Object, also ends it, leaving
        // result null.
        if (cls == null || cls == Object.class) {
          break;
        }
      }

      // No entry anywhere in the chain. The lock has to be released by hand on this early return,
      // and the object is not added to anything.
      if (result == null) {
        stateLock.unlock();
        return;
      }

      // A different runtime class may already have resolved to the same table entry. In that case
      // its handler is reused instead of a second one being built and attached.
      handler = handlersByClass.get(result);
      if (handler == null) {
        try {
          // Reflective creation through Class.newInstance, which needs an accessible no-argument
          // constructor on the EventSet class. On InstantiationException or IllegalAccessException
          // the stack trace is printed and handler remains null.
          handler = (EventSet) result.newInstance();
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        // Attachment happens once for each newly built handler. registerHandler tests it against
        // every listener interface and adds it to each matching dispatcher, which also binds it to
        // the shared flags.
        registerHandler(handler);
        // The main cache key is the class that matched in the lookup table, which is not
        // necessarily the runtime class of the object.
        handlersByClass.put(result, handler);
      }
      // The runtime class is cached as well, so later objects of that class skip the lock.
      handlersByClass.put(object.getClass(), handler);
      stateLock.unlock();
    }
    // Runs outside stateLock for both a cached and a newly built handler. The object is added
    // without checking whether it is already present, so handling of duplicates is left to
    // EventSet.add.
    handler.add(object);
  }

  /**
   * Resolves the object's class through EventSetIndex.CLASSES, a separate table from the
   * EventSetLookup table that register uses, walking up superclasses in the same way. The handler
   * is then looked up only by the matched class, not by the runtime class.
   */
  @Override
  public void unregister(Object object) {
    Class cls = object.getClass();

    Class result = EventSetIndex.CLASSES.get(cls);
    // Same climb as in register: the runtime class first, then each superclass, ending after
    // Object or a null superclass. It runs before the lock is taken.
    while (result == null) {
      cls = cls.getSuperclass();

      result = EventSetIndex.CLASSES.get(cls);
      if (cls == null || cls == Object.class) {
        break;
      }
    }


    // Only the cache read is locked. When nothing matched, result is null, and the get returns
    // null because no handler is ever cached here under a null key, so the call does nothing.
    stateLock.lock();
    EventSet handler = handlersByClass.get(result);
    stateLock.unlock();

    if (handler != null) {
      // The object is taken out of the shared EventSet. The EventSet itself stays attached to its
      // dispatchers and stays in the cache, so a later register that resolves to the same class
      // reuses it.
      handler.remove(object);
    }
  }

  /**
   * Returns the first slot of the contiguous block that a state class owns, or -1 if it owns none.
   * isAssignableFrom lets subclasses map to their base type's block. The checks run in a fixed
   * order and the first match wins, so a class assignable to two of these types gets the one
   * tested earlier.
   */
  @Override
  public int getFirstEventIndex(Class cls) {
    if (AssetConfig.class.isAssignableFrom(cls)) {
      return 0;
    }

    // UiConfigTheme owns slots 65 and 66, the last block of the table, but is tested second. The
    // order of these tests does not follow slot order, and reordering them only matters for
    // classes assignable to more than one type.
    if (UiConfigTheme.class.isAssignableFrom(cls)) {
      return 65;
    }

    if (ColorPipetteState.class.isAssignableFrom(cls)) {
      return 2;
    }

    // EditorShowState owns the largest block, slots 15 to 30, starting with
    // EditorShowState_CHANGE_SIZE at 15. A subclass of EditorShowState also gets 15.
    if (EditorShowState.class.isAssignableFrom(cls)) {
      return 15;
    }

    if (FocusSettings.class.isAssignableFrom(cls)) {
      return 31;
    }

    if (EditorLoadSettings.class.isAssignableFrom(cls)) {
      return 6;
    }

    if (EditorSaveSettings.class.isAssignableFrom(cls)) {
      return 11;
    }

    // LayerListSettings starts at 42 with its STATE_REVERTED event and runs through slot 50.
    if (LayerListSettings.class.isAssignableFrom(cls)) {
      return 42;
    }

    if (ProgressState.class.isAssignableFrom(cls)) {
      return 51;
    }

    if (TransformSettings.class.isAssignableFrom(cls)) {
      return 57;
    }

    // HistoryState starts at 36, where its block opens with UNDO rather than STATE_REVERTED. The
    // block runs to slot 41, just before LayerListSettings at 42.
    if (HistoryState.class.isAssignableFrom(cls)) {
      return 36;
    }

    // Returned for any class not assignable to one of the eleven state types tested above.
    return -1;
  }

  /**
   * Returns the field itself rather than a copy, so callers see every key the constructor put in
   * and share any later changes to the map.
   */
  @Override
  public HashMap<String, Integer> getEventIndices() {
    return eventIndices;
  }

  /**
   * Builds the full event table. For each slot it records the key in eventIndices and creates an
   * immediate and a deferred dispatcher, both given the same StateHandler and the single
   * dirtyFlags array. Slots are grouped by state class, and each group's first slot is the value
   * getFirstEventIndex returns for that class.
   */
  @Keep
  public PESDKEvents(StateHandler stateHandler) {
    // Chained first so the maps and the lock exist before any key is put.
    this();
    // 67 slots, indices 0 through 66, one per event listed below. The three arrays must keep the
    // same length, because triggerEvent indexes all of them with one value.
    dirtyFlags = new boolean[67];
    immediateDispatchers = new EventDispatcher[67];
    deferredDispatchers = new EventDispatcher[67];

    // AssetConfig block, slots 0 and 1. In each slot the CALLER of the listener interface is what
    // the dispatcher invokes on its EventSets, and registerHandler attaches EventSets by testing
    // for those same interfaces.
    eventIndices.put("AssetConfig_CONFIG_DIRTY", 0);
    // The immediate dispatcher takes the plain Listener's CALLER, and its deferred twin on the
    // next line takes the DeferredListener's CALLER. Swapping the two would change which listeners
    // run synchronously.
    immediateDispatchers[0] = new EventDispatcher(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.CALLER);
    deferredDispatchers[0] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredListener.CALLER);
    eventIndices.put("AssetConfig_STATE_REVERTED", 1);
    immediateDispatchers[1] = new EventDispatcher(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.CALLER);
    deferredDispatchers[1] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredListener.CALLER);
    // ColorPipetteState block, slots 2 to 5, opening with STATE_REVERTED at 2, the value
    // getFirstEventIndex returns for this class.
    eventIndices.put("ColorPipetteState_STATE_REVERTED", 2);
    immediateDispatchers[2] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedListener.CALLER);
    deferredDispatchers[2] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredListener.CALLER);
    eventIndices.put("ColorPipetteState_POSITION", 3);
    immediateDispatchers[3] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionListener.CALLER);
    deferredDispatchers[3] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredListener.CALLER);
    eventIndices.put("ColorPipetteState_COLOR", 4);
    immediateDispatchers[4] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorListener.CALLER);
    deferredDispatchers[4] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredListener.CALLER);
    eventIndices.put("ColorPipetteState_SMOOTH_COLOR", 5);
    immediateDispatchers[5] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorListener.CALLER);
    deferredDispatchers[5] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredListener.CALLER);
    // EditorLoadSettings block, slots 6 to 10, from STATE_REVERTED at 6 to IMAGE_IS_BROKEN at 10.
    eventIndices.put("EditorLoadSettings_STATE_REVERTED", 6);
    immediateDispatchers[6] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedListener.CALLER);
    deferredDispatchers[6] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredListener.CALLER);
    eventIndices.put("EditorLoadSettings_SOURCE_IMAGE", 7);
    immediateDispatchers[7] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageListener.CALLER);
    deferredDispatchers[7] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredListener.CALLER);
    eventIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
    immediateDispatchers[8] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoListener.CALLER);
    deferredDispatchers[8] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredListener.CALLER);
    eventIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
    immediateDispatchers[9] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyListener.CALLER);
    deferredDispatchers[9] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredListener.CALLER);
    eventIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
    immediateDispatchers[10] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenListener.CALLER);
    deferredDispatchers[10] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredListener.CALLER);
    // EditorSaveSettings block, slots 11 to 14. Here STATE_REVERTED comes last, at 14, while
    // OUTPUT_PATH opens the block at 11.
    eventIndices.put("EditorSaveSettings_OUTPUT_PATH", 11);
    immediateDispatchers[11] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathListener.CALLER);
    deferredDispatchers[11] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredListener.CALLER);
    eventIndices.put("EditorSaveSettings_JPEG_QUALITY", 12);
    immediateDispatchers[12] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityListener.CALLER);
    deferredDispatchers[12] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredListener.CALLER);
    eventIndices.put("EditorSaveSettings_CHANGE_SIZE", 13);
    immediateDispatchers[13] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeListener.CALLER);
    deferredDispatchers[13] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredListener.CALLER);
    eventIndices.put("EditorSaveSettings_STATE_REVERTED", 14);
    immediateDispatchers[14] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedListener.CALLER);
    deferredDispatchers[14] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredListener.CALLER);
    // EditorShowState block, sixteen events in slots 15 to 30, ending with STATE_REVERTED at 30.
    eventIndices.put("EditorShowState_CHANGE_SIZE", 15);
    immediateDispatchers[15] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeListener.CALLER);
    deferredDispatchers[15] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredListener.CALLER);
    eventIndices.put("EditorShowState_IMAGE_RECT", 16);
    immediateDispatchers[16] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectListener.CALLER);
    deferredDispatchers[16] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredListener.CALLER);
    eventIndices.put("EditorShowState_EDIT_MODE", 17);
    immediateDispatchers[17] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeListener.CALLER);
    deferredDispatchers[17] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredListener.CALLER);
    eventIndices.put("EditorShowState_IS_READY", 18);
    immediateDispatchers[18] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyListener.CALLER);
    deferredDispatchers[18] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredListener.CALLER);
    eventIndices.put("EditorShowState_CANVAS_MODE", 19);
    immediateDispatchers[19] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeListener.CALLER);
    deferredDispatchers[19] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredListener.CALLER);
    eventIndices.put("EditorShowState_STAGE_OVERLAP", 20);
    immediateDispatchers[20] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapListener.CALLER);
    deferredDispatchers[20] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredListener.CALLER);
    eventIndices.put("EditorShowState_PREVIEW_IS_READY", 21);
    immediateDispatchers[21] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyListener.CALLER);
    deferredDispatchers[21] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredListener.CALLER);
    eventIndices.put("EditorShowState_TRANSFORMATION", 22);
    immediateDispatchers[22] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationListener.CALLER);
    deferredDispatchers[22] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredListener.CALLER);
    eventIndices.put("EditorShowState_UI_OVERLAY_INVALID", 23);
    immediateDispatchers[23] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidListener.CALLER);
    deferredDispatchers[23] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredListener.CALLER);
    eventIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
    immediateDispatchers[24] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedListener.CALLER);
    deferredDispatchers[24] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredListener.CALLER);
    eventIndices.put("EditorShowState_CANCELED_LAYER_EVENT", 25);
    immediateDispatchers[25] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", EditorShowStateCanceledLayerEventListener.CALLER);
    deferredDispatchers[25] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", EditorShowStateCanceledLayerEventDeferredListener.CALLER);
    eventIndices.put("EditorShowState_PREVIEW_DIRTY", 26);
    immediateDispatchers[26] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyListener.CALLER);
    deferredDispatchers[26] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredListener.CALLER);
    eventIndices.put("EditorShowState_PREVIEW_RENDERED", 27);
    immediateDispatchers[27] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedListener.CALLER);
    deferredDispatchers[27] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredListener.CALLER);
    eventIndices.put("EditorShowState_LAYER_TOUCH_START", 28);
    immediateDispatchers[28] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartListener.CALLER);
    deferredDispatchers[28] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredListener.CALLER);
    eventIndices.put("EditorShowState_LAYER_TOUCH_END", 29);
    immediateDispatchers[29] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndListener.CALLER);
    deferredDispatchers[29] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredListener.CALLER);
    eventIndices.put("EditorShowState_STATE_REVERTED", 30);
    immediateDispatchers[30] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedListener.CALLER);
    deferredDispatchers[30] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredListener.CALLER);
    // FocusSettings block, slots 31 to 35, matching the 31 returned by getFirstEventIndex.
    eventIndices.put("FocusSettings_STATE_REVERTED", 31);
    immediateDispatchers[31] = new EventDispatcher(stateHandler, dirtyFlags, "FocusSettings_STATE_REVERTED", FocusSettingsStateRevertedListener.CALLER);
    deferredDispatchers[31] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "FocusSettings_STATE_REVERTED", FocusSettingsStateRevertedDeferredListener.CALLER);
    eventIndices.put("FocusSettings_MODE", 32);
    immediateDispatchers[32] = new EventDispatcher(stateHandler, dirtyFlags, "FocusSettings_MODE", FocusSettingsModeListener.CALLER);
    deferredDispatchers[32] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "FocusSettings_MODE", FocusSettingsModeDeferredListener.CALLER);
    eventIndices.put("FocusSettings_POSITION", 33);
    immediateDispatchers[33] = new EventDispatcher(stateHandler, dirtyFlags, "FocusSettings_POSITION", FocusSettingsPositionListener.CALLER);
    deferredDispatchers[33] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "FocusSettings_POSITION", FocusSettingsPositionDeferredListener.CALLER);
    eventIndices.put("FocusSettings_GRADIENT_RADIUS", 34);
    immediateDispatchers[34] = new EventDispatcher(stateHandler, dirtyFlags, "FocusSettings_GRADIENT_RADIUS", FocusSettingsGradientRadiusListener.CALLER);
    deferredDispatchers[34] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "FocusSettings_GRADIENT_RADIUS", FocusSettingsGradientRadiusDeferredListener.CALLER);
    eventIndices.put("FocusSettings_INTENSITY", 35);
    immediateDispatchers[35] = new EventDispatcher(stateHandler, dirtyFlags, "FocusSettings_INTENSITY", FocusSettingsIntensityListener.CALLER);
    deferredDispatchers[35] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "FocusSettings_INTENSITY", FocusSettingsIntensityDeferredListener.CALLER);
    // HistoryState block, slots 36 to 41, with UNDO at 36 and STATE_REVERTED last at 41.
    eventIndices.put("HistoryState_UNDO", 36);
    immediateDispatchers[36] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoListener.CALLER);
    deferredDispatchers[36] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredListener.CALLER);
    eventIndices.put("HistoryState_REDO", 37);
    immediateDispatchers[37] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoListener.CALLER);
    deferredDispatchers[37] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredListener.CALLER);
    eventIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 38);
    immediateDispatchers[38] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedListener.CALLER);
    deferredDispatchers[38] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredListener.CALLER);
    eventIndices.put("HistoryState_CURRENT_STATE_UPDATED", 39);
    immediateDispatchers[39] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedListener.CALLER);
    deferredDispatchers[39] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredListener.CALLER);
    eventIndices.put("HistoryState_HISTORY_CREATED", 40);
    immediateDispatchers[40] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedListener.CALLER);
    deferredDispatchers[40] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredListener.CALLER);
    eventIndices.put("HistoryState_STATE_REVERTED", 41);
    immediateDispatchers[41] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedListener.CALLER);
    deferredDispatchers[41] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredListener.CALLER);
    // LayerListSettings block, slots 42 to 50.
    eventIndices.put("LayerListSettings_STATE_REVERTED", 42);
    immediateDispatchers[42] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedListener.CALLER);
    deferredDispatchers[42] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredListener.CALLER);
    eventIndices.put("LayerListSettings_ADD_LAYER", 43);
    immediateDispatchers[43] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerListener.CALLER);
    deferredDispatchers[43] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredListener.CALLER);
    eventIndices.put("LayerListSettings_LAYER_LIST", 44);
    immediateDispatchers[44] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListListener.CALLER);
    deferredDispatchers[44] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredListener.CALLER);
    eventIndices.put("LayerListSettings_REMOVE_LAYER", 45);
    immediateDispatchers[45] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerListener.CALLER);
    deferredDispatchers[45] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredListener.CALLER);
    eventIndices.put("LayerListSettings_ACTIVE_LAYER", 46);
    immediateDispatchers[46] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerListener.CALLER);
    deferredDispatchers[46] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredListener.CALLER);
    eventIndices.put("LayerListSettings_SELECTED_LAYER", 47);
    immediateDispatchers[47] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerListener.CALLER);
    deferredDispatchers[47] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredListener.CALLER);
    eventIndices.put("LayerListSettings_BACKGROUND_COLOR", 48);
    immediateDispatchers[48] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorListener.CALLER);
    deferredDispatchers[48] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredListener.CALLER);
    eventIndices.put("LayerListSettings_BRING_TO_FRONT", 49);
    immediateDispatchers[49] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontListener.CALLER);
    deferredDispatchers[49] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredListener.CALLER);
    eventIndices.put("LayerListSettings_PREVIEW_DIRTY", 50);
    immediateDispatchers[50] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyListener.CALLER);
    deferredDispatchers[50] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredListener.CALLER);
    // ProgressState block, slots 51 to 56, from PREVIEW_BUSY at 51 to STATE_REVERTED at 56.
    eventIndices.put("ProgressState_PREVIEW_BUSY", 51);
    immediateDispatchers[51] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyListener.CALLER);
    deferredDispatchers[51] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyDeferredListener.CALLER);
    eventIndices.put("ProgressState_PREVIEW_IDLE", 52);
    immediateDispatchers[52] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleListener.CALLER);
    deferredDispatchers[52] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleDeferredListener.CALLER);
    eventIndices.put("ProgressState_EXPORT_START", 53);
    immediateDispatchers[53] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartListener.CALLER);
    deferredDispatchers[53] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartDeferredListener.CALLER);
    eventIndices.put("ProgressState_EXPORT_FINISH", 54);
    immediateDispatchers[54] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishListener.CALLER);
    deferredDispatchers[54] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishDeferredListener.CALLER);
    eventIndices.put("ProgressState_EXPORT_PROGRESS", 55);
    immediateDispatchers[55] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressListener.CALLER);
    deferredDispatchers[55] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressDeferredListener.CALLER);
    eventIndices.put("ProgressState_STATE_REVERTED", 56);
    immediateDispatchers[56] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedListener.CALLER);
    deferredDispatchers[56] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedDeferredListener.CALLER);
    // TransformSettings block, slots 57 to 64, opening with STATE_REVERTED at 57.
    eventIndices.put("TransformSettings_STATE_REVERTED", 57);
    immediateDispatchers[57] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedListener.CALLER);
    deferredDispatchers[57] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedDeferredListener.CALLER);
    eventIndices.put("TransformSettings_ASPECT", 58);
    immediateDispatchers[58] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectListener.CALLER);
    deferredDispatchers[58] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectDeferredListener.CALLER);
    eventIndices.put("TransformSettings_CROP_RECT", 59);
    immediateDispatchers[59] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectListener.CALLER);
    deferredDispatchers[59] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectDeferredListener.CALLER);
    eventIndices.put("TransformSettings_ROTATION", 60);
    immediateDispatchers[60] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationListener.CALLER);
    deferredDispatchers[60] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationDeferredListener.CALLER);
    eventIndices.put("TransformSettings_ORIENTATION", 61);
    immediateDispatchers[61] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationListener.CALLER);
    deferredDispatchers[61] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationDeferredListener.CALLER);
    eventIndices.put("TransformSettings_ORIENTATION_OFFSET", 62);
    immediateDispatchers[62] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetListener.CALLER);
    deferredDispatchers[62] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetDeferredListener.CALLER);
    eventIndices.put("TransformSettings_HORIZONTAL_FLIP", 63);
    immediateDispatchers[63] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipListener.CALLER);
    deferredDispatchers[63] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipDeferredListener.CALLER);
    eventIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 64);
    immediateDispatchers[64] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateListener.CALLER);
    deferredDispatchers[64] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateDeferredListener.CALLER);
    // UiConfigTheme block, slots 65 and 66. Slot 66 is the last index the 67-entry arrays allow,
    // so a new event needs a larger array size as well as a new slot here.
    eventIndices.put("UiConfigTheme_CONFIG_DIRTY", 65);
    immediateDispatchers[65] = new EventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyListener.CALLER);
    deferredDispatchers[65] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyDeferredListener.CALLER);
    eventIndices.put("UiConfigTheme_STATE_REVERTED", 66);
    immediateDispatchers[66] = new EventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedListener.CALLER);
    deferredDispatchers[66] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedDeferredListener.CALLER);
  }

  /**
   * Holds the EventSets attached to one slot and invokes that slot's EventCaller on each of them.
   * The base class does this synchronously in dispatch, and the deferred subclass reuses the same
   * fields from a posted task.
   */
  protected static class EventDispatcher {
    protected StateHandler stateHandler;
    /**
     * Set once in the constructor. call(listener) is made once per attached EventSet on every
     * pass.
     */
    protected EventCaller callback;
    protected ItemCollection<EventSet> listeners;
    /**
     * The same array as the registry's dirtyFlags. It is used only to hand the flags to each
     * EventSet in attachListener.
     */
    protected boolean[] dirty;
    /**
     * A per-dispatcher lock that guards the listener collection during both adding and iteration.
     * Because it is reentrant, a listener that makes this dispatcher run again on the same thread
     * re-enters instead of blocking itself.
     */
    protected final Lock lock = new ReentrantLock();

    public EventDispatcher(StateHandler stateHandler, boolean[] dirty, String keyForDebug, EventCaller callback) {
      this.stateHandler = stateHandler;
      this.callback = callback;
      this.dirty = dirty;
      // Created as an anonymous subclass with an empty body. The order in which dispatch reaches
      // listeners is the iteration order of this collection.
      listeners = new ItemCollection<EventSet>() {
      };
    }

    /**
     * bind runs before the lock and outside it, handing the EventSet the StateHandler and the
     * shared flags. Every dispatcher carries the same two references, so an EventSet attached to
     * several slots is bound with identical values each time.
     */
    public void attachListener(EventSet listener) {
      listener.bind(stateHandler, dirty);
      // Only the add is locked, so it cannot overlap a dispatch loop running on another thread.
      lock.lock();
      listeners.add(listener);
      lock.unlock();
    }

    /**
     * Calls the callback on every attached EventSet on the calling thread while holding lock. An
     * attachListener call from another thread waits until the loop ends, and with no listeners
     * attached the loop does nothing.
     */
    public void dispatch() {
      lock.lock();
      for (EventSet listener : listeners) {
        callback.call(listener);
      }
      lock.unlock();
    }
  }

  /**
   * Turns dispatch into a posted task and merges repeats. Between posting and the task starting,
   * further dispatch calls are dropped, so several triggers of one slot in quick succession lead
   * to a single pass over its listeners.
   */
  protected static final class DeferredEventDispatcher extends EventDispatcher {
    /**
     * Set by dispatch under this object's monitor and cleared by the posted task without it.
     * volatile makes the task's reset visible to later dispatch calls on other threads.
     */
    protected volatile boolean dispatchPending = false;
    /**
     * One reusable task per dispatcher, posted again each time dispatchPending goes from false to
     * true.
     */
    ThreadUtils.Task dispatchTask = new ThreadUtils.Task() {
      @Override
      public void run() {
        // Cleared before the listeners run, not after, so a trigger that arrives during the pass
        // posts a new one and is not lost. Example: triggerEvent(44) posts, the task starts and
        // clears the flag, a listener triggers 44 again, and a second pass is queued.
        dispatchPending = false;
        // Same lock and loop as the immediate dispatch, so attached EventSets get the callback in
        // the same way, only later and on whichever thread runs tasks posted through ThreadUtils.
        lock.lock();
        for (EventSet listener : listeners) {
          callback.call(listener);
        }
        lock.unlock();
      }
    };

    public DeferredEventDispatcher(StateHandler stateHandler, boolean[] dirty, String keyForDebug, EventCaller callback) {
      super(stateHandler, dirty, keyForDebug, callback);
    }

    /**
     * synchronized makes the check and set of dispatchPending one step for concurrent callers, so
     * racing triggers post at most one task. Example: triggerEvent(7) called three times before
     * the task runs posts once, and the second and third calls return at the check.
     */
    @Override
    public synchronized void dispatch() {
      if (dispatchPending) return;
      dispatchPending = true;
      // Hands the task to ThreadUtils.post. The listeners run when that task executes, not within
      // triggerEvent.
      ThreadUtils.post(dispatchTask);
    }
  }

  /**
   * Tests a newly built EventSet against every listener interface, immediate then deferred for
   * each slot in slot order. The tests are independent ifs, so a handler implementing several
   * interfaces is attached to each matching dispatcher, and one implementing none is attached
   * nowhere. register calls it once per new handler while holding stateLock.
   */
  protected void registerHandler(EventSet handler) {
    // Slots 0 and 1, AssetConfig. Each slot pairs a plain Listener test that feeds
    // immediateDispatchers with a DeferredListener test that feeds deferredDispatchers at the same
    // index.
    if (handler instanceof AssetConfigConfigDirtyListener) {
      immediateDispatchers[0].attachListener(handler);
    }
    if (handler instanceof AssetConfigConfigDirtyDeferredListener) {
      deferredDispatchers[0].attachListener(handler);
    }
    if (handler instanceof AssetConfigStateRevertedListener) {
      immediateDispatchers[1].attachListener(handler);
    }
    if (handler instanceof AssetConfigStateRevertedDeferredListener) {
      deferredDispatchers[1].attachListener(handler);
    }
    // Slots 2 to 5, ColorPipetteState, tested in the same order as the constructor created them.
    if (handler instanceof ColorPipetteStateStateRevertedListener) {
      immediateDispatchers[2].attachListener(handler);
    }
    if (handler instanceof ColorPipetteStateStateRevertedDeferredListener) {
      deferredDispatchers[2].attachListener(handler);
    }
    if (handler instanceof ColorPipetteStatePositionListener) {
      immediateDispatchers[3].attachListener(handler);
    }
    if (handler instanceof ColorPipetteStatePositionDeferredListener) {
      deferredDispatchers[3].attachListener(handler);
    }
    // Example: an EventSet implementing ColorPipetteStateColorListener and
    // ColorPipetteStatePositionDeferredListener is attached to immediateDispatchers[4] and
    // deferredDispatchers[3]. triggerEvent(4) then calls it synchronously, and triggerEvent(3)
    // calls it in a posted pass.
    if (handler instanceof ColorPipetteStateColorListener) {
      immediateDispatchers[4].attachListener(handler);
    }
    if (handler instanceof ColorPipetteStateColorDeferredListener) {
      deferredDispatchers[4].attachListener(handler);
    }
    if (handler instanceof ColorPipetteStateSmoothColorListener) {
      immediateDispatchers[5].attachListener(handler);
    }
    if (handler instanceof ColorPipetteStateSmoothColorDeferredListener) {
      deferredDispatchers[5].attachListener(handler);
    }
    // Slots 6 to 10, EditorLoadSettings.
    if (handler instanceof EditorLoadSettingsStateRevertedListener) {
      immediateDispatchers[6].attachListener(handler);
    }
    if (handler instanceof EditorLoadSettingsStateRevertedDeferredListener) {
      deferredDispatchers[6].attachListener(handler);
    }
    if (handler instanceof EditorLoadSettingsSourceImageListener) {
      immediateDispatchers[7].attachListener(handler);
    }
    if (handler instanceof EditorLoadSettingsSourceImageDeferredListener) {
      deferredDispatchers[7].attachListener(handler);
    }
    if (handler instanceof EditorLoadSettingsSourceImageInfoListener) {
      immediateDispatchers[8].attachListener(handler);
    }
    if (handler instanceof EditorLoadSettingsSourceImageInfoDeferredListener) {
      deferredDispatchers[8].attachListener(handler);
    }
    if (handler instanceof EditorLoadSettingsPreviewImageReadyListener) {
      immediateDispatchers[9].attachListener(handler);
    }
    if (handler instanceof EditorLoadSettingsPreviewImageReadyDeferredListener) {
      deferredDispatchers[9].attachListener(handler);
    }
    if (handler instanceof EditorLoadSettingsImageIsBrokenListener) {
      immediateDispatchers[10].attachListener(handler);
    }
    if (handler instanceof EditorLoadSettingsImageIsBrokenDeferredListener) {
      deferredDispatchers[10].attachListener(handler);
    }
    // Slots 11 to 14, EditorSaveSettings, with STATE_REVERTED tested last at 14 to match the
    // table.
    if (handler instanceof EditorSaveSettingsOutputPathListener) {
      immediateDispatchers[11].attachListener(handler);
    }
    if (handler instanceof EditorSaveSettingsOutputPathDeferredListener) {
      deferredDispatchers[11].attachListener(handler);
    }
    if (handler instanceof EditorSaveSettingsJpegQualityListener) {
      immediateDispatchers[12].attachListener(handler);
    }
    if (handler instanceof EditorSaveSettingsJpegQualityDeferredListener) {
      deferredDispatchers[12].attachListener(handler);
    }
    if (handler instanceof EditorSaveSettingsChangeSizeListener) {
      immediateDispatchers[13].attachListener(handler);
    }
    if (handler instanceof EditorSaveSettingsChangeSizeDeferredListener) {
      deferredDispatchers[13].attachListener(handler);
    }
    if (handler instanceof EditorSaveSettingsStateRevertedListener) {
      immediateDispatchers[14].attachListener(handler);
    }
    if (handler instanceof EditorSaveSettingsStateRevertedDeferredListener) {
      deferredDispatchers[14].attachListener(handler);
    }
    // Slots 15 to 30, EditorShowState, the longest run of tests, mirroring its sixteen-event
    // block.
    if (handler instanceof EditorShowStateChangeSizeListener) {
      immediateDispatchers[15].attachListener(handler);
    }
    if (handler instanceof EditorShowStateChangeSizeDeferredListener) {
      deferredDispatchers[15].attachListener(handler);
    }
    if (handler instanceof EditorShowStateImageRectListener) {
      immediateDispatchers[16].attachListener(handler);
    }
    if (handler instanceof EditorShowStateImageRectDeferredListener) {
      deferredDispatchers[16].attachListener(handler);
    }
    if (handler instanceof EditorShowStateEditModeListener) {
      immediateDispatchers[17].attachListener(handler);
    }
    if (handler instanceof EditorShowStateEditModeDeferredListener) {
      deferredDispatchers[17].attachListener(handler);
    }
    if (handler instanceof EditorShowStateIsReadyListener) {
      immediateDispatchers[18].attachListener(handler);
    }
    if (handler instanceof EditorShowStateIsReadyDeferredListener) {
      deferredDispatchers[18].attachListener(handler);
    }
    if (handler instanceof EditorShowStateCanvasModeListener) {
      immediateDispatchers[19].attachListener(handler);
    }
    if (handler instanceof EditorShowStateCanvasModeDeferredListener) {
      deferredDispatchers[19].attachListener(handler);
    }
    if (handler instanceof EditorShowStateStageOverlapListener) {
      immediateDispatchers[20].attachListener(handler);
    }
    if (handler instanceof EditorShowStateStageOverlapDeferredListener) {
      deferredDispatchers[20].attachListener(handler);
    }
    if (handler instanceof EditorShowStatePreviewIsReadyListener) {
      immediateDispatchers[21].attachListener(handler);
    }
    if (handler instanceof EditorShowStatePreviewIsReadyDeferredListener) {
      deferredDispatchers[21].attachListener(handler);
    }
    if (handler instanceof EditorShowStateTransformationListener) {
      immediateDispatchers[22].attachListener(handler);
    }
    if (handler instanceof EditorShowStateTransformationDeferredListener) {
      deferredDispatchers[22].attachListener(handler);
    }
    if (handler instanceof EditorShowStateUiOverlayInvalidListener) {
      immediateDispatchers[23].attachListener(handler);
    }
    if (handler instanceof EditorShowStateUiOverlayInvalidDeferredListener) {
      deferredDispatchers[23].attachListener(handler);
    }
    if (handler instanceof EditorShowStateLayerDoubleTappedListener) {
      immediateDispatchers[24].attachListener(handler);
    }
    if (handler instanceof EditorShowStateLayerDoubleTappedDeferredListener) {
      deferredDispatchers[24].attachListener(handler);
    }
    if (handler instanceof EditorShowStateCanceledLayerEventListener) {
      immediateDispatchers[25].attachListener(handler);
    }
    if (handler instanceof EditorShowStateCanceledLayerEventDeferredListener) {
      deferredDispatchers[25].attachListener(handler);
    }
    if (handler instanceof EditorShowStatePreviewDirtyListener) {
      immediateDispatchers[26].attachListener(handler);
    }
    if (handler instanceof EditorShowStatePreviewDirtyDeferredListener) {
      deferredDispatchers[26].attachListener(handler);
    }
    if (handler instanceof EditorShowStatePreviewRenderedListener) {
      immediateDispatchers[27].attachListener(handler);
    }
    if (handler instanceof EditorShowStatePreviewRenderedDeferredListener) {
      deferredDispatchers[27].attachListener(handler);
    }
    if (handler instanceof EditorShowStateLayerTouchStartListener) {
      immediateDispatchers[28].attachListener(handler);
    }
    if (handler instanceof EditorShowStateLayerTouchStartDeferredListener) {
      deferredDispatchers[28].attachListener(handler);
    }
    if (handler instanceof EditorShowStateLayerTouchEndListener) {
      immediateDispatchers[29].attachListener(handler);
    }
    if (handler instanceof EditorShowStateLayerTouchEndDeferredListener) {
      deferredDispatchers[29].attachListener(handler);
    }
    if (handler instanceof EditorShowStateStateRevertedListener) {
      immediateDispatchers[30].attachListener(handler);
    }
    if (handler instanceof EditorShowStateStateRevertedDeferredListener) {
      deferredDispatchers[30].attachListener(handler);
    }
    // Slots 31 to 35, FocusSettings.
    if (handler instanceof FocusSettingsStateRevertedListener) {
      immediateDispatchers[31].attachListener(handler);
    }
    if (handler instanceof FocusSettingsStateRevertedDeferredListener) {
      deferredDispatchers[31].attachListener(handler);
    }
    if (handler instanceof FocusSettingsModeListener) {
      immediateDispatchers[32].attachListener(handler);
    }
    if (handler instanceof FocusSettingsModeDeferredListener) {
      deferredDispatchers[32].attachListener(handler);
    }
    if (handler instanceof FocusSettingsPositionListener) {
      immediateDispatchers[33].attachListener(handler);
    }
    if (handler instanceof FocusSettingsPositionDeferredListener) {
      deferredDispatchers[33].attachListener(handler);
    }
    if (handler instanceof FocusSettingsGradientRadiusListener) {
      immediateDispatchers[34].attachListener(handler);
    }
    if (handler instanceof FocusSettingsGradientRadiusDeferredListener) {
      deferredDispatchers[34].attachListener(handler);
    }
    if (handler instanceof FocusSettingsIntensityListener) {
      immediateDispatchers[35].attachListener(handler);
    }
    if (handler instanceof FocusSettingsIntensityDeferredListener) {
      deferredDispatchers[35].attachListener(handler);
    }
    // Slots 36 to 41, HistoryState, starting with UNDO as in the constructor.
    if (handler instanceof HistoryStateUndoListener) {
      immediateDispatchers[36].attachListener(handler);
    }
    if (handler instanceof HistoryStateUndoDeferredListener) {
      deferredDispatchers[36].attachListener(handler);
    }
    if (handler instanceof HistoryStateRedoListener) {
      immediateDispatchers[37].attachListener(handler);
    }
    if (handler instanceof HistoryStateRedoDeferredListener) {
      deferredDispatchers[37].attachListener(handler);
    }
    if (handler instanceof HistoryStateHistoryLevelListCreatedListener) {
      immediateDispatchers[38].attachListener(handler);
    }
    if (handler instanceof HistoryStateHistoryLevelListCreatedDeferredListener) {
      deferredDispatchers[38].attachListener(handler);
    }
    if (handler instanceof HistoryStateCurrentStateUpdatedListener) {
      immediateDispatchers[39].attachListener(handler);
    }
    if (handler instanceof HistoryStateCurrentStateUpdatedDeferredListener) {
      deferredDispatchers[39].attachListener(handler);
    }
    if (handler instanceof HistoryStateHistoryCreatedListener) {
      immediateDispatchers[40].attachListener(handler);
    }
    if (handler instanceof HistoryStateHistoryCreatedDeferredListener) {
      deferredDispatchers[40].attachListener(handler);
    }
    if (handler instanceof HistoryStateStateRevertedListener) {
      immediateDispatchers[41].attachListener(handler);
    }
    if (handler instanceof HistoryStateStateRevertedDeferredListener) {
      deferredDispatchers[41].attachListener(handler);
    }
    // Slots 42 to 50, LayerListSettings.
    if (handler instanceof LayerListSettingsStateRevertedListener) {
      immediateDispatchers[42].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsStateRevertedDeferredListener) {
      deferredDispatchers[42].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsAddLayerListener) {
      immediateDispatchers[43].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsAddLayerDeferredListener) {
      deferredDispatchers[43].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsLayerListListener) {
      immediateDispatchers[44].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsLayerListDeferredListener) {
      deferredDispatchers[44].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsRemoveLayerListener) {
      immediateDispatchers[45].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsRemoveLayerDeferredListener) {
      deferredDispatchers[45].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsActiveLayerListener) {
      immediateDispatchers[46].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsActiveLayerDeferredListener) {
      deferredDispatchers[46].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsSelectedLayerListener) {
      immediateDispatchers[47].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsSelectedLayerDeferredListener) {
      deferredDispatchers[47].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsBackgroundColorListener) {
      immediateDispatchers[48].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsBackgroundColorDeferredListener) {
      deferredDispatchers[48].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsBringToFrontListener) {
      immediateDispatchers[49].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsBringToFrontDeferredListener) {
      deferredDispatchers[49].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsPreviewDirtyListener) {
      immediateDispatchers[50].attachListener(handler);
    }
    if (handler instanceof LayerListSettingsPreviewDirtyDeferredListener) {
      deferredDispatchers[50].attachListener(handler);
    }
    // Slots 51 to 56, ProgressState.
    if (handler instanceof ProgressStatePreviewBusyListener) {
      immediateDispatchers[51].attachListener(handler);
    }
    if (handler instanceof ProgressStatePreviewBusyDeferredListener) {
      deferredDispatchers[51].attachListener(handler);
    }
    if (handler instanceof ProgressStatePreviewIdleListener) {
      immediateDispatchers[52].attachListener(handler);
    }
    if (handler instanceof ProgressStatePreviewIdleDeferredListener) {
      deferredDispatchers[52].attachListener(handler);
    }
    if (handler instanceof ProgressStateExportStartListener) {
      immediateDispatchers[53].attachListener(handler);
    }
    if (handler instanceof ProgressStateExportStartDeferredListener) {
      deferredDispatchers[53].attachListener(handler);
    }
    if (handler instanceof ProgressStateExportFinishListener) {
      immediateDispatchers[54].attachListener(handler);
    }
    if (handler instanceof ProgressStateExportFinishDeferredListener) {
      deferredDispatchers[54].attachListener(handler);
    }
    if (handler instanceof ProgressStateExportProgressListener) {
      immediateDispatchers[55].attachListener(handler);
    }
    if (handler instanceof ProgressStateExportProgressDeferredListener) {
      deferredDispatchers[55].attachListener(handler);
    }
    if (handler instanceof ProgressStateStateRevertedListener) {
      immediateDispatchers[56].attachListener(handler);
    }
    if (handler instanceof ProgressStateStateRevertedDeferredListener) {
      deferredDispatchers[56].attachListener(handler);
    }
    // Slots 57 to 64, TransformSettings.
    if (handler instanceof TransformSettingsStateRevertedListener) {
      immediateDispatchers[57].attachListener(handler);
    }
    if (handler instanceof TransformSettingsStateRevertedDeferredListener) {
      deferredDispatchers[57].attachListener(handler);
    }
    if (handler instanceof TransformSettingsAspectListener) {
      immediateDispatchers[58].attachListener(handler);
    }
    if (handler instanceof TransformSettingsAspectDeferredListener) {
      deferredDispatchers[58].attachListener(handler);
    }
    if (handler instanceof TransformSettingsCropRectListener) {
      immediateDispatchers[59].attachListener(handler);
    }
    if (handler instanceof TransformSettingsCropRectDeferredListener) {
      deferredDispatchers[59].attachListener(handler);
    }
    if (handler instanceof TransformSettingsRotationListener) {
      immediateDispatchers[60].attachListener(handler);
    }
    if (handler instanceof TransformSettingsRotationDeferredListener) {
      deferredDispatchers[60].attachListener(handler);
    }
    if (handler instanceof TransformSettingsOrientationListener) {
      immediateDispatchers[61].attachListener(handler);
    }
    if (handler instanceof TransformSettingsOrientationDeferredListener) {
      deferredDispatchers[61].attachListener(handler);
    }
    if (handler instanceof TransformSettingsOrientationOffsetListener) {
      immediateDispatchers[62].attachListener(handler);
    }
    if (handler instanceof TransformSettingsOrientationOffsetDeferredListener) {
      deferredDispatchers[62].attachListener(handler);
    }
    if (handler instanceof TransformSettingsHorizontalFlipListener) {
      immediateDispatchers[63].attachListener(handler);
    }
    if (handler instanceof TransformSettingsHorizontalFlipDeferredListener) {
      deferredDispatchers[63].attachListener(handler);
    }
    if (handler instanceof TransformSettingsCropRectTranslateListener) {
      immediateDispatchers[64].attachListener(handler);
    }
    if (handler instanceof TransformSettingsCropRectTranslateDeferredListener) {
      deferredDispatchers[64].attachListener(handler);
    }
    // Slots 65 and 66, UiConfigTheme. A new event needs its own pair of tests here in addition to
    // its entry in the constructor, or EventSets implementing its interfaces are never attached to
    // it.
    if (handler instanceof UiConfigThemeConfigDirtyListener) {
      immediateDispatchers[65].attachListener(handler);
    }
    if (handler instanceof UiConfigThemeConfigDirtyDeferredListener) {
      deferredDispatchers[65].attachListener(handler);
    }
    if (handler instanceof UiConfigThemeStateRevertedListener) {
      immediateDispatchers[66].attachListener(handler);
    }
    if (handler instanceof UiConfigThemeStateRevertedDeferredListener) {
      deferredDispatchers[66].attachListener(handler);
    }
  }

}
