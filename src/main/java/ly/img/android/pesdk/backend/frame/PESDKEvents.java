/*
 * Routes state-change notifications to handler objects, where each notification has a fixed index
 * from 0 to 65. The StateHandler constructor fills three things for every index: a name-to-index
 * entry in eventIds, one immediate dispatcher and one deferred dispatcher, and all of them share a
 * single dirty-flag array. register maps a handler's class to an EventSet class through a registry
 * map, walking up the superclasses if needed, and creates one EventSet instance per such class the
 * first time it is needed. It then attaches that instance to every dispatcher whose call interface
 * it implements and adds the handler to it. markDirtyAndDispatch sets the flag for an index, runs
 * the immediate dispatcher's listeners on the calling thread, and then asks the deferred
 * dispatcher to post its listeners as a task through ThreadUtils. Dispatching and EventSet wiring
 * both index into arrays that only the StateHandler constructor creates, so that constructor must
 * be used before either.
 */
package ly.img.android.pesdk.backend.frame;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.core.base.events.EventInvoker;
import ly.img.android.core.base.events.EventSet;
import ly.img.android.core.utils.ItemSet;
import ly.img.android.core.utils.ThreadUtils;
import ly.img.android.events.AssetConfigConfigDirtyCall;
import ly.img.android.events.AssetConfigConfigDirtyDeferredCall;
import ly.img.android.events.AssetConfigStateRevertedCall;
import ly.img.android.events.AssetConfigStateRevertedDeferredCall;
import ly.img.android.events.ColorPipetteStateColorCall;
import ly.img.android.events.ColorPipetteStateColorDeferredCall;
import ly.img.android.events.ColorPipetteStatePositionCall;
import ly.img.android.events.ColorPipetteStatePositionDeferredCall;
import ly.img.android.events.ColorPipetteStateSmoothColorCall;
import ly.img.android.events.ColorPipetteStateSmoothColorDeferredCall;
import ly.img.android.events.ColorPipetteStateStateRevertedCall;
import ly.img.android.events.ColorPipetteStateStateRevertedDeferredCall;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenCall;
import ly.img.android.events.EditorLoadSettingsImageIsBrokenDeferredCall;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyCall;
import ly.img.android.events.EditorLoadSettingsPreviewImageReadyDeferredCall;
import ly.img.android.events.EditorLoadSettingsSourceImageCall;
import ly.img.android.events.EditorLoadSettingsSourceImageDeferredCall;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoCall;
import ly.img.android.events.EditorLoadSettingsSourceImageInfoDeferredCall;
import ly.img.android.events.EditorLoadSettingsStateRevertedCall;
import ly.img.android.events.EditorLoadSettingsStateRevertedDeferredCall;
import ly.img.android.events.EditorSaveSettingsChangeSizeCall;
import ly.img.android.events.EditorSaveSettingsChangeSizeDeferredCall;
import ly.img.android.events.EditorSaveSettingsJpegQualityCall;
import ly.img.android.events.EditorSaveSettingsJpegQualityDeferredCall;
import ly.img.android.events.EditorSaveSettingsOutputPathCall;
import ly.img.android.events.EditorSaveSettingsOutputPathDeferredCall;
import ly.img.android.events.EditorSaveSettingsStateRevertedCall;
import ly.img.android.events.EditorSaveSettingsStateRevertedDeferredCall;
import ly.img.android.events.EditorShowStateCanceledLayerEventCall;
import ly.img.android.events.EditorShowStateCanceledLayerEventDeferredCall;
import ly.img.android.events.EditorShowStateCanvasModeCall;
import ly.img.android.events.EditorShowStateCanvasModeDeferredCall;
import ly.img.android.events.EditorShowStateChangeSizeCall;
import ly.img.android.events.EditorShowStateChangeSizeDeferredCall;
import ly.img.android.events.EditorShowStateEditModeCall;
import ly.img.android.events.EditorShowStateEditModeDeferredCall;
import ly.img.android.events.EditorShowStateImageRectCall;
import ly.img.android.events.EditorShowStateImageRectDeferredCall;
import ly.img.android.events.EditorShowStateIsReadyCall;
import ly.img.android.events.EditorShowStateIsReadyDeferredCall;
import ly.img.android.events.EditorShowStateLayerDoubleTappedCall;
import ly.img.android.events.EditorShowStateLayerDoubleTappedDeferredCall;
import ly.img.android.events.EditorShowStateLayerTouchEndCall;
import ly.img.android.events.EditorShowStateLayerTouchEndDeferredCall;
import ly.img.android.events.EditorShowStateLayerTouchStartCall;
import ly.img.android.events.EditorShowStateLayerTouchStartDeferredCall;
import ly.img.android.events.EditorShowStatePreviewDirtyCall;
import ly.img.android.events.EditorShowStatePreviewDirtyDeferredCall;
import ly.img.android.events.EditorShowStatePreviewIsReadyCall;
import ly.img.android.events.EditorShowStatePreviewIsReadyDeferredCall;
import ly.img.android.events.EditorShowStatePreviewRenderedCall;
import ly.img.android.events.EditorShowStatePreviewRenderedDeferredCall;
import ly.img.android.events.EditorShowStateStageOverlapCall;
import ly.img.android.events.EditorShowStateStageOverlapDeferredCall;
import ly.img.android.events.EditorShowStateStateRevertedCall;
import ly.img.android.events.EditorShowStateStateRevertedDeferredCall;
import ly.img.android.events.EditorShowStateTransformationCall;
import ly.img.android.events.EditorShowStateTransformationDeferredCall;
import ly.img.android.events.EditorShowStateUiOverlayInvalidCall;
import ly.img.android.events.EditorShowStateUiOverlayInvalidDeferredCall;
import ly.img.android.events.EventSetClassMap;
import ly.img.android.events.FrameSettingsFrameConfigCall;
import ly.img.android.events.FrameSettingsFrameConfigDeferredCall;
import ly.img.android.events.FrameSettingsFrameOpacityCall;
import ly.img.android.events.FrameSettingsFrameOpacityDeferredCall;
import ly.img.android.events.FrameSettingsFrameScaleCall;
import ly.img.android.events.FrameSettingsFrameScaleDeferredCall;
import ly.img.android.events.FrameSettingsStateRevertedCall;
import ly.img.android.events.FrameSettingsStateRevertedDeferredCall;
import ly.img.android.events.HistoryStateCurrentStateUpdatedCall;
import ly.img.android.events.HistoryStateCurrentStateUpdatedDeferredCall;
import ly.img.android.events.HistoryStateHistoryCreatedCall;
import ly.img.android.events.HistoryStateHistoryCreatedDeferredCall;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedCall;
import ly.img.android.events.HistoryStateHistoryLevelListCreatedDeferredCall;
import ly.img.android.events.HistoryStateRedoCall;
import ly.img.android.events.HistoryStateRedoDeferredCall;
import ly.img.android.events.HistoryStateStateRevertedCall;
import ly.img.android.events.HistoryStateStateRevertedDeferredCall;
import ly.img.android.events.HistoryStateUndoCall;
import ly.img.android.events.HistoryStateUndoDeferredCall;
import ly.img.android.events.LayerListSettingsActiveLayerCall;
import ly.img.android.events.LayerListSettingsActiveLayerDeferredCall;
import ly.img.android.events.LayerListSettingsAddLayerCall;
import ly.img.android.events.LayerListSettingsAddLayerDeferredCall;
import ly.img.android.events.LayerListSettingsBackgroundColorCall;
import ly.img.android.events.LayerListSettingsBackgroundColorDeferredCall;
import ly.img.android.events.LayerListSettingsBringToFrontCall;
import ly.img.android.events.LayerListSettingsBringToFrontDeferredCall;
import ly.img.android.events.LayerListSettingsLayerListCall;
import ly.img.android.events.LayerListSettingsLayerListDeferredCall;
import ly.img.android.events.LayerListSettingsPreviewDirtyCall;
import ly.img.android.events.LayerListSettingsPreviewDirtyDeferredCall;
import ly.img.android.events.LayerListSettingsRemoveLayerCall;
import ly.img.android.events.LayerListSettingsRemoveLayerDeferredCall;
import ly.img.android.events.LayerListSettingsSelectedLayerCall;
import ly.img.android.events.LayerListSettingsSelectedLayerDeferredCall;
import ly.img.android.events.LayerListSettingsStateRevertedCall;
import ly.img.android.events.LayerListSettingsStateRevertedDeferredCall;
import ly.img.android.events.ProgressStateExportFinishCall;
import ly.img.android.events.ProgressStateExportFinishDeferredCall;
import ly.img.android.events.ProgressStateExportProgressCall;
import ly.img.android.events.ProgressStateExportProgressDeferredCall;
import ly.img.android.events.ProgressStateExportStartCall;
import ly.img.android.events.ProgressStateExportStartDeferredCall;
import ly.img.android.events.ProgressStatePreviewBusyCall;
import ly.img.android.events.ProgressStatePreviewBusyDeferredCall;
import ly.img.android.events.ProgressStatePreviewIdleCall;
import ly.img.android.events.ProgressStatePreviewIdleDeferredCall;
import ly.img.android.events.ProgressStateStateRevertedCall;
import ly.img.android.events.ProgressStateStateRevertedDeferredCall;
import ly.img.android.events.TransformSettingsAspectCall;
import ly.img.android.events.TransformSettingsAspectDeferredCall;
import ly.img.android.events.TransformSettingsCropRectCall;
import ly.img.android.events.TransformSettingsCropRectDeferredCall;
import ly.img.android.events.TransformSettingsCropRectTranslateCall;
import ly.img.android.events.TransformSettingsCropRectTranslateDeferredCall;
import ly.img.android.events.TransformSettingsHorizontalFlipCall;
import ly.img.android.events.TransformSettingsHorizontalFlipDeferredCall;
import ly.img.android.events.TransformSettingsOrientationCall;
import ly.img.android.events.TransformSettingsOrientationDeferredCall;
import ly.img.android.events.TransformSettingsOrientationOffsetCall;
import ly.img.android.events.TransformSettingsOrientationOffsetDeferredCall;
import ly.img.android.events.TransformSettingsRotationCall;
import ly.img.android.events.TransformSettingsRotationDeferredCall;
import ly.img.android.events.TransformSettingsStateRevertedCall;
import ly.img.android.events.TransformSettingsStateRevertedDeferredCall;
import ly.img.android.events.UiConfigThemeConfigDirtyCall;
import ly.img.android.events.UiConfigThemeConfigDirtyDeferredCall;
import ly.img.android.events.UiConfigThemeStateRevertedCall;
import ly.img.android.events.UiConfigThemeStateRevertedDeferredCall;
import ly.img.android.pesdk.backend.frame.registry.EventSetClasses;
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
import ly.img.android.pesdk.backend.model.state.manager.EventManager;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * Implements EventManager with a hand-written table. The index numbers in getEventIndex,
 * initDispatchers and the StateHandler constructor must agree, because each one refers to the same
 * slot in dirtyFlags and in the two dispatcher arrays. Adding an event means adding its name and
 * index, both dispatchers and both instanceof checks, and raising the array size of 66 used in the
 * constructor.
 */
public class PESDKEvents implements EventManager {
    /**
     * Maps an event name to its index and is filled only by the StateHandler constructor, for
     * example "FrameSettings_FRAME_SCALE" to 33. It is public and getEventIds returns this same
     * object, so callers see the live table and can change it; they do not get a snapshot.
     */
    public HashMap<String, Integer> eventIds = new HashMap<>();

    /**
     * Holds one EventSet per EventSet class, keyed by that class as stored at the end of
     * register's slow path. Many handler objects share the set for their class: the set holds the
     * handlers, and this map holds only the set. Writes happen under lock, but register's first
     * lookup reads without it.
     */
    private HashMap<Class<?>, EventSet> handlersByClass = new HashMap<>();
    /**
     * Guards the creation and insertion of EventSets in register and the lookup in unregister. It
     * is separate from each dispatcher's own lock and is protected, so subclasses can take the
     * same lock.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * Holds one flag per event index, 66 in all. The same array object goes to every dispatcher
     * and, through addTarget, to each EventSet's init, so a flag set by markDirtyAndDispatch is
     * visible to all of them. Nothing in this class sets a flag back to false.
     */
    private boolean[] dirtyFlags;
    /**
     * Slot i holds the dispatcher whose listeners are called synchronously for event i. Slot i of
     * deferredDispatchers holds the dispatcher that posts a task for the same event instead. Both
     * arrays stay null under the no-argument constructor.
     */
    private EventDispatcher[] immediateDispatchers;
    private EventDispatcher[] deferredDispatchers;


    @Keep
    public PESDKEvents() {
    }

    /**
     * Marks an event as dirty and notifies both of its dispatchers. eventIndex must lie in 0 to
     * 65; any other value throws ArrayIndexOutOfBoundsException at the first array access, before
     * any listener runs. Example: passing 33 sets dirtyFlags[33]. It then runs, on this thread,
     * every set registered for FrameSettingsFrameScaleCall, and finally schedules the sets
     * registered for FrameSettingsFrameScaleDeferredCall.
     */
    @Override
    public void markDirtyAndDispatch(int eventIndex) {
        // The flag is set before any listener runs, so the listeners invoked below, which got this
        // array through init, already see this index marked.
        dirtyFlags[eventIndex] = true;

        // Both slots are read up front. The constructor fills every slot from 0 to 65 in both
        // arrays, so the null checks below only matter for a slot left empty.
        EventDispatcher immediate = immediateDispatchers[eventIndex];
        EventDispatcher deferred = deferredDispatchers[eventIndex];

        // Immediate listeners run first and on the caller's thread, so they have all been invoked
        // by the time this method returns.
        if (immediate != null) {
            immediate.dispatch();
        }

        // The deferred dispatcher only posts a task, or does nothing if a task is already pending.
        // This call therefore returns without running the deferred listeners.
        if (deferred != null) {
            deferred.dispatch();
        }
    }

    /**
     * Adds eventHandler to the EventSet that serves its class, creating and wiring that EventSet
     * the first time a handler resolving to it arrives. A handler whose class and superclasses
     * have no registry entry is ignored and receives no events.
     */
    @Override
    public void register(Object eventHandler) {
        // Fast path without the lock. This lookup uses the handler's runtime class as the key,
        // while entries are stored under the EventSet class found below, so it returns a set only
        // when the two keys are the same class; otherwise the locked path runs.
        EventSet eventHandlerInterface = handlersByClass.get(eventHandler.getClass());
        if (eventHandlerInterface == null) {
            // From here until each unlock, lookup, creation and insertion happen as one step. Two
            // threads registering handlers that resolve to the same EventSet class therefore
            // cannot each create a separate set.
            lock.lock();

            Class<?> clazz = eventHandler.getClass();
            // EventSetClasses.byHandlerClass maps a handler class to the EventSet class that
            // serves it.
            Class<?> interfaceClass = EventSetClasses.byHandlerClass.get(clazz);

            // Walks up the superclass chain until some class has an entry. Example: handler class
            // C extends B, B extends A, and only A has an entry. get(C) and get(B) return null,
            // then get(A) returns the EventSet class and the loop ends. The lookup for Object is
            // still made before the break, and after that the walk stops with interfaceClass
            // possibly still null.
            while (interfaceClass == null) {
                clazz = clazz.getSuperclass();
                interfaceClass = EventSetClasses.byHandlerClass.get(clazz);

                if(clazz == null || clazz == Object.class) {
                    break;
                }
            }

            // No class in the chain has an entry, so the lock is released and the handler is not
            // added anywhere.
            if (interfaceClass == null) {
                lock.unlock();
                return;
            }

            // An earlier handler resolving to the same EventSet class already created and wired
            // the set, so this handler only joins it. The lock is released first, so the add
            // itself runs outside this lock.
            eventHandlerInterface = handlersByClass.get(interfaceClass);
            if (eventHandlerInterface != null) {
                lock.unlock();
                eventHandlerInterface.add(eventHandler);
                return;
            }

            try {
                // This is the first handler for this EventSet class, so the set is created
                // reflectively. Class.newInstance needs an accessible no-argument constructor on
                // interfaceClass. Both caught exceptions are printed and not rethrown.
                eventHandlerInterface = (EventSet) interfaceClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Wiring happens while the lock is held and before the set is put in the map. Any
            // later register call that finds the set in handlersByClass therefore gets one already
            // attached to all of its dispatchers.
            initDispatchers(eventHandlerInterface);

            // Stored under the EventSet class, so every later handler that resolves to the same
            // class finds it at the lookup above.
            handlersByClass.put(interfaceClass, eventHandlerInterface);
            lock.unlock();
        }

        // Both the fast path and the creation path end here. Dispatchers hold the set, not the
        // handler, so the handler is reached through this set.
        eventHandlerInterface.add(eventHandler);
    }

    /**
     * Maps a state class to the lowest event index in its block: AssetConfig 0, ColorPipetteState
     * 2, EditorLoadSettings 6, EditorSaveSettings 11, EditorShowState 15, FrameSettings 31,
     * HistoryState 35, LayerListSettings 41, ProgressState 50, TransformSettings 56 and
     * UiConfigTheme 64. isAssignableFrom lets subclasses of these states match as well, and the
     * first check that matches wins. Example: a subclass of TransformSettings fails every check
     * above it and returns 56, the TransformSettings_STATE_REVERTED slot.
     */
    @Override
    public int getEventIndex(Class stateClazz) {
        if (AssetConfig.class.isAssignableFrom(stateClazz)) {
            return 0;
        }
        if (FrameSettings.class.isAssignableFrom(stateClazz)) {
            return 31;
        }
        if (UiConfigTheme.class.isAssignableFrom(stateClazz)) {
            return 64;
        }
        if (ColorPipetteState.class.isAssignableFrom(stateClazz)) {
            return 2;
        }
        if (EditorShowState.class.isAssignableFrom(stateClazz)) {
            return 15;
        }
        if (EditorLoadSettings.class.isAssignableFrom(stateClazz)) {
            return 6;
        }
        if (EditorSaveSettings.class.isAssignableFrom(stateClazz)) {
            return 11;
        }
        if (LayerListSettings.class.isAssignableFrom(stateClazz)) {
            return 41;
        }
        if (ProgressState.class.isAssignableFrom(stateClazz)) {
            return 50;
        }
        if (TransformSettings.class.isAssignableFrom(stateClazz)) {
            return 56;
        }
        if (HistoryState.class.isAssignableFrom(stateClazz)) {
            return 35;
        }
        // Any class not listed above yields -1, which is not a valid index for
        // markDirtyAndDispatch, so callers must test for it before using the result as an index.
        return -1;
    }

    /**
     * Removes eventHandler from the EventSet that serves its class, if that set has been created.
     * It resolves the EventSet class through EventSetClassMap.byHandlerClass, using the same
     * superclass walk as register.
     */
    @Override
    public void unregister(Object eventHandler) {
        Class<?> clazz = eventHandler.getClass();
        Class<?> interfaceClass = EventSetClassMap.byHandlerClass.get(clazz);

        // Same walk as in register. If nothing matches, interfaceClass ends up null, and the map
        // lookup below returns null because register only stores non-null keys.
        while (interfaceClass == null) {
            clazz = clazz.getSuperclass();
            interfaceClass = EventSetClassMap.byHandlerClass.get(clazz);

            if(clazz == null || clazz == Object.class) {
                break;
            }
        }

        // Only the map read is locked; remove runs on the set outside this lock.
        lock.lock();
        EventSet eventHandlerInterface = handlersByClass.get(interfaceClass);
        lock.unlock();

        // Nothing happens when no set exists, for example for a handler of a class that was never
        // registered. The EventSet stays in handlersByClass and on its dispatchers even after its
        // last handler is removed.
        if (eventHandlerInterface != null) {
            eventHandlerInterface.remove(eventHandler);
        }
    }

    /**
     * Returns the live eventIds map, not a copy, so it reflects exactly what the constructor put
     * there.
     */
    @Override
    public HashMap<String, Integer> getEventIds() {
        return eventIds;
    }

    /**
     * Attaches a new EventSet to every dispatcher whose call interface it implements. Each index
     * has an immediate interface ending in Call and a deferred one ending in DeferredCall. The
     * checks are independent ifs, so one set can join any number of the 132 dispatchers. addTarget
     * calls init once per match, so a set implementing k interfaces is initialised k times with
     * the same StateHandler and dirty array. A set implementing none is still stored by register
     * but never receives events.
     */
    protected void initDispatchers(EventSet eventInterface) {
        // Indexes 0 and 1 serve AssetConfig. Each pair of checks wires the immediate interface to
        // immediateDispatchers[i] and its deferred twin to deferredDispatchers[i]. The index must
        // equal the one the constructor uses for the same event name, here
        // AssetConfig_CONFIG_DIRTY at 0.
        if (eventInterface instanceof AssetConfigConfigDirtyCall) {
            immediateDispatchers[0].addTarget(eventInterface);
        }
        if (eventInterface instanceof AssetConfigConfigDirtyDeferredCall) {
            deferredDispatchers[0].addTarget(eventInterface);
        }
        if (eventInterface instanceof AssetConfigStateRevertedCall) {
            immediateDispatchers[1].addTarget(eventInterface);
        }
        if (eventInterface instanceof AssetConfigStateRevertedDeferredCall) {
            deferredDispatchers[1].addTarget(eventInterface);
        }
        // Indexes 2 to 5 serve ColorPipetteState. STATE_REVERTED comes first at 2, which is the
        // value getEventIndex returns for this state.
        if (eventInterface instanceof ColorPipetteStateStateRevertedCall) {
            immediateDispatchers[2].addTarget(eventInterface);
        }
        if (eventInterface instanceof ColorPipetteStateStateRevertedDeferredCall) {
            deferredDispatchers[2].addTarget(eventInterface);
        }
        if (eventInterface instanceof ColorPipetteStatePositionCall) {
            immediateDispatchers[3].addTarget(eventInterface);
        }
        if (eventInterface instanceof ColorPipetteStatePositionDeferredCall) {
            deferredDispatchers[3].addTarget(eventInterface);
        }
        if (eventInterface instanceof ColorPipetteStateColorCall) {
            immediateDispatchers[4].addTarget(eventInterface);
        }
        if (eventInterface instanceof ColorPipetteStateColorDeferredCall) {
            deferredDispatchers[4].addTarget(eventInterface);
        }
        if (eventInterface instanceof ColorPipetteStateSmoothColorCall) {
            immediateDispatchers[5].addTarget(eventInterface);
        }
        if (eventInterface instanceof ColorPipetteStateSmoothColorDeferredCall) {
            deferredDispatchers[5].addTarget(eventInterface);
        }
        // Indexes 6 to 10 serve EditorLoadSettings, from STATE_REVERTED at 6 to IMAGE_IS_BROKEN at
        // 10.
        if (eventInterface instanceof EditorLoadSettingsStateRevertedCall) {
            immediateDispatchers[6].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorLoadSettingsStateRevertedDeferredCall) {
            deferredDispatchers[6].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorLoadSettingsSourceImageCall) {
            immediateDispatchers[7].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorLoadSettingsSourceImageDeferredCall) {
            deferredDispatchers[7].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorLoadSettingsSourceImageInfoCall) {
            immediateDispatchers[8].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorLoadSettingsSourceImageInfoDeferredCall) {
            deferredDispatchers[8].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorLoadSettingsPreviewImageReadyCall) {
            immediateDispatchers[9].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorLoadSettingsPreviewImageReadyDeferredCall) {
            deferredDispatchers[9].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorLoadSettingsImageIsBrokenCall) {
            immediateDispatchers[10].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorLoadSettingsImageIsBrokenDeferredCall) {
            deferredDispatchers[10].addTarget(eventInterface);
        }
        // Indexes 11 to 14 serve EditorSaveSettings. Here STATE_REVERTED comes last at 14, while
        // getEventIndex returns 11, the OUTPUT_PATH slot.
        if (eventInterface instanceof EditorSaveSettingsOutputPathCall) {
            immediateDispatchers[11].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorSaveSettingsOutputPathDeferredCall) {
            deferredDispatchers[11].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorSaveSettingsJpegQualityCall) {
            immediateDispatchers[12].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorSaveSettingsJpegQualityDeferredCall) {
            deferredDispatchers[12].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorSaveSettingsChangeSizeCall) {
            immediateDispatchers[13].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorSaveSettingsChangeSizeDeferredCall) {
            deferredDispatchers[13].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorSaveSettingsStateRevertedCall) {
            immediateDispatchers[14].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorSaveSettingsStateRevertedDeferredCall) {
            deferredDispatchers[14].addTarget(eventInterface);
        }
        // Indexes 15 to 30 serve EditorShowState, the largest block with sixteen events. Its
        // STATE_REVERTED is the last of them, at 30.
        if (eventInterface instanceof EditorShowStateChangeSizeCall) {
            immediateDispatchers[15].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateChangeSizeDeferredCall) {
            deferredDispatchers[15].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateImageRectCall) {
            immediateDispatchers[16].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateImageRectDeferredCall) {
            deferredDispatchers[16].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateEditModeCall) {
            immediateDispatchers[17].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateEditModeDeferredCall) {
            deferredDispatchers[17].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateIsReadyCall) {
            immediateDispatchers[18].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateIsReadyDeferredCall) {
            deferredDispatchers[18].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateCanvasModeCall) {
            immediateDispatchers[19].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateCanvasModeDeferredCall) {
            deferredDispatchers[19].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateStageOverlapCall) {
            immediateDispatchers[20].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateStageOverlapDeferredCall) {
            deferredDispatchers[20].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStatePreviewIsReadyCall) {
            immediateDispatchers[21].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStatePreviewIsReadyDeferredCall) {
            deferredDispatchers[21].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateTransformationCall) {
            immediateDispatchers[22].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateTransformationDeferredCall) {
            deferredDispatchers[22].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateUiOverlayInvalidCall) {
            immediateDispatchers[23].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateUiOverlayInvalidDeferredCall) {
            deferredDispatchers[23].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateLayerDoubleTappedCall) {
            immediateDispatchers[24].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateLayerDoubleTappedDeferredCall) {
            deferredDispatchers[24].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateCanceledLayerEventCall) {
            immediateDispatchers[25].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateCanceledLayerEventDeferredCall) {
            deferredDispatchers[25].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStatePreviewDirtyCall) {
            immediateDispatchers[26].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStatePreviewDirtyDeferredCall) {
            deferredDispatchers[26].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStatePreviewRenderedCall) {
            immediateDispatchers[27].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStatePreviewRenderedDeferredCall) {
            deferredDispatchers[27].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateLayerTouchStartCall) {
            immediateDispatchers[28].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateLayerTouchStartDeferredCall) {
            deferredDispatchers[28].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateLayerTouchEndCall) {
            immediateDispatchers[29].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateLayerTouchEndDeferredCall) {
            deferredDispatchers[29].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateStateRevertedCall) {
            immediateDispatchers[30].addTarget(eventInterface);
        }
        if (eventInterface instanceof EditorShowStateStateRevertedDeferredCall) {
            deferredDispatchers[30].addTarget(eventInterface);
        }
        // Indexes 31 to 34 serve FrameSettings, starting with STATE_REVERTED at 31.
        if (eventInterface instanceof FrameSettingsStateRevertedCall) {
            immediateDispatchers[31].addTarget(eventInterface);
        }
        if (eventInterface instanceof FrameSettingsStateRevertedDeferredCall) {
            deferredDispatchers[31].addTarget(eventInterface);
        }
        if (eventInterface instanceof FrameSettingsFrameConfigCall) {
            immediateDispatchers[32].addTarget(eventInterface);
        }
        if (eventInterface instanceof FrameSettingsFrameConfigDeferredCall) {
            deferredDispatchers[32].addTarget(eventInterface);
        }
        if (eventInterface instanceof FrameSettingsFrameScaleCall) {
            immediateDispatchers[33].addTarget(eventInterface);
        }
        if (eventInterface instanceof FrameSettingsFrameScaleDeferredCall) {
            deferredDispatchers[33].addTarget(eventInterface);
        }
        if (eventInterface instanceof FrameSettingsFrameOpacityCall) {
            immediateDispatchers[34].addTarget(eventInterface);
        }
        if (eventInterface instanceof FrameSettingsFrameOpacityDeferredCall) {
            deferredDispatchers[34].addTarget(eventInterface);
        }
        // Indexes 35 to 40 serve HistoryState, from UNDO at 35 to STATE_REVERTED at 40.
        if (eventInterface instanceof HistoryStateUndoCall) {
            immediateDispatchers[35].addTarget(eventInterface);
        }
        if (eventInterface instanceof HistoryStateUndoDeferredCall) {
            deferredDispatchers[35].addTarget(eventInterface);
        }
        if (eventInterface instanceof HistoryStateRedoCall) {
            immediateDispatchers[36].addTarget(eventInterface);
        }
        if (eventInterface instanceof HistoryStateRedoDeferredCall) {
            deferredDispatchers[36].addTarget(eventInterface);
        }
        if (eventInterface instanceof HistoryStateHistoryLevelListCreatedCall) {
            immediateDispatchers[37].addTarget(eventInterface);
        }
        if (eventInterface instanceof HistoryStateHistoryLevelListCreatedDeferredCall) {
            deferredDispatchers[37].addTarget(eventInterface);
        }
        if (eventInterface instanceof HistoryStateCurrentStateUpdatedCall) {
            immediateDispatchers[38].addTarget(eventInterface);
        }
        if (eventInterface instanceof HistoryStateCurrentStateUpdatedDeferredCall) {
            deferredDispatchers[38].addTarget(eventInterface);
        }
        if (eventInterface instanceof HistoryStateHistoryCreatedCall) {
            immediateDispatchers[39].addTarget(eventInterface);
        }
        if (eventInterface instanceof HistoryStateHistoryCreatedDeferredCall) {
            deferredDispatchers[39].addTarget(eventInterface);
        }
        if (eventInterface instanceof HistoryStateStateRevertedCall) {
            immediateDispatchers[40].addTarget(eventInterface);
        }
        if (eventInterface instanceof HistoryStateStateRevertedDeferredCall) {
            deferredDispatchers[40].addTarget(eventInterface);
        }
        // Indexes 41 to 49 serve LayerListSettings, from STATE_REVERTED at 41 to PREVIEW_DIRTY at
        // 49.
        if (eventInterface instanceof LayerListSettingsStateRevertedCall) {
            immediateDispatchers[41].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsStateRevertedDeferredCall) {
            deferredDispatchers[41].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsAddLayerCall) {
            immediateDispatchers[42].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsAddLayerDeferredCall) {
            deferredDispatchers[42].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsLayerListCall) {
            immediateDispatchers[43].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsLayerListDeferredCall) {
            deferredDispatchers[43].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsRemoveLayerCall) {
            immediateDispatchers[44].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsRemoveLayerDeferredCall) {
            deferredDispatchers[44].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsActiveLayerCall) {
            immediateDispatchers[45].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsActiveLayerDeferredCall) {
            deferredDispatchers[45].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsSelectedLayerCall) {
            immediateDispatchers[46].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsSelectedLayerDeferredCall) {
            deferredDispatchers[46].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsBackgroundColorCall) {
            immediateDispatchers[47].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsBackgroundColorDeferredCall) {
            deferredDispatchers[47].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsBringToFrontCall) {
            immediateDispatchers[48].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsBringToFrontDeferredCall) {
            deferredDispatchers[48].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsPreviewDirtyCall) {
            immediateDispatchers[49].addTarget(eventInterface);
        }
        if (eventInterface instanceof LayerListSettingsPreviewDirtyDeferredCall) {
            deferredDispatchers[49].addTarget(eventInterface);
        }
        // Indexes 50 to 55 serve ProgressState, from PREVIEW_BUSY at 50 to STATE_REVERTED at 55.
        if (eventInterface instanceof ProgressStatePreviewBusyCall) {
            immediateDispatchers[50].addTarget(eventInterface);
        }
        if (eventInterface instanceof ProgressStatePreviewBusyDeferredCall) {
            deferredDispatchers[50].addTarget(eventInterface);
        }
        if (eventInterface instanceof ProgressStatePreviewIdleCall) {
            immediateDispatchers[51].addTarget(eventInterface);
        }
        if (eventInterface instanceof ProgressStatePreviewIdleDeferredCall) {
            deferredDispatchers[51].addTarget(eventInterface);
        }
        if (eventInterface instanceof ProgressStateExportStartCall) {
            immediateDispatchers[52].addTarget(eventInterface);
        }
        if (eventInterface instanceof ProgressStateExportStartDeferredCall) {
            deferredDispatchers[52].addTarget(eventInterface);
        }
        if (eventInterface instanceof ProgressStateExportFinishCall) {
            immediateDispatchers[53].addTarget(eventInterface);
        }
        if (eventInterface instanceof ProgressStateExportFinishDeferredCall) {
            deferredDispatchers[53].addTarget(eventInterface);
        }
        if (eventInterface instanceof ProgressStateExportProgressCall) {
            immediateDispatchers[54].addTarget(eventInterface);
        }
        if (eventInterface instanceof ProgressStateExportProgressDeferredCall) {
            deferredDispatchers[54].addTarget(eventInterface);
        }
        if (eventInterface instanceof ProgressStateStateRevertedCall) {
            immediateDispatchers[55].addTarget(eventInterface);
        }
        if (eventInterface instanceof ProgressStateStateRevertedDeferredCall) {
            deferredDispatchers[55].addTarget(eventInterface);
        }
        // Indexes 56 to 63 serve TransformSettings. CROP_RECT_TRANSLATE sits at 63 after
        // HORIZONTAL_FLIP, not next to CROP_RECT at 58, so order here does not follow related
        // names.
        if (eventInterface instanceof TransformSettingsStateRevertedCall) {
            immediateDispatchers[56].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsStateRevertedDeferredCall) {
            deferredDispatchers[56].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsAspectCall) {
            immediateDispatchers[57].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsAspectDeferredCall) {
            deferredDispatchers[57].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsCropRectCall) {
            immediateDispatchers[58].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsCropRectDeferredCall) {
            deferredDispatchers[58].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsRotationCall) {
            immediateDispatchers[59].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsRotationDeferredCall) {
            deferredDispatchers[59].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsOrientationCall) {
            immediateDispatchers[60].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsOrientationDeferredCall) {
            deferredDispatchers[60].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsOrientationOffsetCall) {
            immediateDispatchers[61].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsOrientationOffsetDeferredCall) {
            deferredDispatchers[61].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsHorizontalFlipCall) {
            immediateDispatchers[62].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsHorizontalFlipDeferredCall) {
            deferredDispatchers[62].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsCropRectTranslateCall) {
            immediateDispatchers[63].addTarget(eventInterface);
        }
        if (eventInterface instanceof TransformSettingsCropRectTranslateDeferredCall) {
            deferredDispatchers[63].addTarget(eventInterface);
        }
        // Indexes 64 and 65 serve UiConfigTheme. They are the last slots and fill the arrays of
        // size 66 exactly.
        if (eventInterface instanceof UiConfigThemeConfigDirtyCall) {
            immediateDispatchers[64].addTarget(eventInterface);
        }
        if (eventInterface instanceof UiConfigThemeConfigDirtyDeferredCall) {
            deferredDispatchers[64].addTarget(eventInterface);
        }
        if (eventInterface instanceof UiConfigThemeStateRevertedCall) {
            immediateDispatchers[65].addTarget(eventInterface);
        }
        if (eventInterface instanceof UiConfigThemeStateRevertedDeferredCall) {
            deferredDispatchers[65].addTarget(eventInterface);
        }
    }

    /**
     * Builds the whole event table for one StateHandler. For every index it first records the name
     * in eventIds, then creates the immediate and the deferred dispatcher with that name, the
     * shared dirty array and that event's INVOKER. All 132 dispatchers keep the given stateHandler
     * and later pass it to each EventSet through addTarget.
     */
    @Keep
    public PESDKEvents(final StateHandler stateHandler) {
        // 66 covers indexes 0 to 65 and is the length of all three arrays. dirtyFlags is created
        // first because every dispatcher below receives this one array.
        dirtyFlags = new boolean[66];
        immediateDispatchers = new EventDispatcher[66];
        deferredDispatchers = new EventDispatcher[66];

        // Each event takes three lines: the name-to-index entry, the immediate dispatcher with the
        // Call INVOKER, and the deferred dispatcher with the DeferredCall INVOKER. Example: slot 0
        // is AssetConfig_CONFIG_DIRTY. markDirtyAndDispatch(0) reaches sets implementing
        // AssetConfigConfigDirtyCall right away and sets implementing
        // AssetConfigConfigDirtyDeferredCall once the posted task runs.
        eventIds.put("AssetConfig_CONFIG_DIRTY", 0);
        immediateDispatchers[0] = new EventDispatcher(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyCall.INVOKER);
        deferredDispatchers[0] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredCall.INVOKER);
        eventIds.put("AssetConfig_STATE_REVERTED", 1);
        immediateDispatchers[1] = new EventDispatcher(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedCall.INVOKER);
        deferredDispatchers[1] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredCall.INVOKER);
        eventIds.put("ColorPipetteState_STATE_REVERTED", 2);
        immediateDispatchers[2] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedCall.INVOKER);
        deferredDispatchers[2] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredCall.INVOKER);
        eventIds.put("ColorPipetteState_POSITION", 3);
        immediateDispatchers[3] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionCall.INVOKER);
        deferredDispatchers[3] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredCall.INVOKER);
        eventIds.put("ColorPipetteState_COLOR", 4);
        immediateDispatchers[4] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorCall.INVOKER);
        deferredDispatchers[4] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredCall.INVOKER);
        eventIds.put("ColorPipetteState_SMOOTH_COLOR", 5);
        immediateDispatchers[5] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorCall.INVOKER);
        deferredDispatchers[5] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredCall.INVOKER);
        eventIds.put("EditorLoadSettings_STATE_REVERTED", 6);
        immediateDispatchers[6] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedCall.INVOKER);
        deferredDispatchers[6] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredCall.INVOKER);
        eventIds.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        immediateDispatchers[7] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageCall.INVOKER);
        deferredDispatchers[7] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredCall.INVOKER);
        eventIds.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        immediateDispatchers[8] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoCall.INVOKER);
        deferredDispatchers[8] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredCall.INVOKER);
        eventIds.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        immediateDispatchers[9] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyCall.INVOKER);
        deferredDispatchers[9] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredCall.INVOKER);
        eventIds.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        immediateDispatchers[10] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenCall.INVOKER);
        deferredDispatchers[10] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredCall.INVOKER);
        eventIds.put("EditorSaveSettings_OUTPUT_PATH", 11);
        immediateDispatchers[11] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathCall.INVOKER);
        deferredDispatchers[11] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredCall.INVOKER);
        eventIds.put("EditorSaveSettings_JPEG_QUALITY", 12);
        immediateDispatchers[12] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityCall.INVOKER);
        deferredDispatchers[12] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredCall.INVOKER);
        eventIds.put("EditorSaveSettings_CHANGE_SIZE", 13);
        immediateDispatchers[13] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeCall.INVOKER);
        deferredDispatchers[13] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredCall.INVOKER);
        eventIds.put("EditorSaveSettings_STATE_REVERTED", 14);
        immediateDispatchers[14] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedCall.INVOKER);
        deferredDispatchers[14] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredCall.INVOKER);
        // EditorShowState's sixteen events start here at 15. getEventIndex returns this
        // CHANGE_SIZE slot for EditorShowState.
        eventIds.put("EditorShowState_CHANGE_SIZE", 15);
        immediateDispatchers[15] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeCall.INVOKER);
        deferredDispatchers[15] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredCall.INVOKER);
        eventIds.put("EditorShowState_IMAGE_RECT", 16);
        immediateDispatchers[16] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectCall.INVOKER);
        deferredDispatchers[16] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredCall.INVOKER);
        eventIds.put("EditorShowState_EDIT_MODE", 17);
        immediateDispatchers[17] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeCall.INVOKER);
        deferredDispatchers[17] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredCall.INVOKER);
        eventIds.put("EditorShowState_IS_READY", 18);
        immediateDispatchers[18] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyCall.INVOKER);
        deferredDispatchers[18] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredCall.INVOKER);
        eventIds.put("EditorShowState_CANVAS_MODE", 19);
        immediateDispatchers[19] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeCall.INVOKER);
        deferredDispatchers[19] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredCall.INVOKER);
        eventIds.put("EditorShowState_STAGE_OVERLAP", 20);
        immediateDispatchers[20] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapCall.INVOKER);
        deferredDispatchers[20] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredCall.INVOKER);
        eventIds.put("EditorShowState_PREVIEW_IS_READY", 21);
        immediateDispatchers[21] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyCall.INVOKER);
        deferredDispatchers[21] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredCall.INVOKER);
        eventIds.put("EditorShowState_TRANSFORMATION", 22);
        immediateDispatchers[22] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationCall.INVOKER);
        deferredDispatchers[22] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredCall.INVOKER);
        eventIds.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        immediateDispatchers[23] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidCall.INVOKER);
        deferredDispatchers[23] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredCall.INVOKER);
        eventIds.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        immediateDispatchers[24] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedCall.INVOKER);
        deferredDispatchers[24] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredCall.INVOKER);
        eventIds.put("EditorShowState_CANCELED_LAYER_EVENT", 25);
        immediateDispatchers[25] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", EditorShowStateCanceledLayerEventCall.INVOKER);
        deferredDispatchers[25] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", EditorShowStateCanceledLayerEventDeferredCall.INVOKER);
        eventIds.put("EditorShowState_PREVIEW_DIRTY", 26);
        immediateDispatchers[26] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyCall.INVOKER);
        deferredDispatchers[26] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredCall.INVOKER);
        eventIds.put("EditorShowState_PREVIEW_RENDERED", 27);
        immediateDispatchers[27] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedCall.INVOKER);
        deferredDispatchers[27] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredCall.INVOKER);
        eventIds.put("EditorShowState_LAYER_TOUCH_START", 28);
        immediateDispatchers[28] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartCall.INVOKER);
        deferredDispatchers[28] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredCall.INVOKER);
        eventIds.put("EditorShowState_LAYER_TOUCH_END", 29);
        immediateDispatchers[29] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndCall.INVOKER);
        deferredDispatchers[29] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredCall.INVOKER);
        eventIds.put("EditorShowState_STATE_REVERTED", 30);
        immediateDispatchers[30] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedCall.INVOKER);
        deferredDispatchers[30] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredCall.INVOKER);
        // FrameSettings events take 31 to 34. The name strings here must match the keys callers
        // look up in eventIds, because they are the only record of name-to-index.
        eventIds.put("FrameSettings_STATE_REVERTED", 31);
        immediateDispatchers[31] = new EventDispatcher(stateHandler, dirtyFlags, "FrameSettings_STATE_REVERTED", FrameSettingsStateRevertedCall.INVOKER);
        deferredDispatchers[31] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "FrameSettings_STATE_REVERTED", FrameSettingsStateRevertedDeferredCall.INVOKER);
        eventIds.put("FrameSettings_FRAME_CONFIG", 32);
        immediateDispatchers[32] = new EventDispatcher(stateHandler, dirtyFlags, "FrameSettings_FRAME_CONFIG", FrameSettingsFrameConfigCall.INVOKER);
        deferredDispatchers[32] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "FrameSettings_FRAME_CONFIG", FrameSettingsFrameConfigDeferredCall.INVOKER);
        eventIds.put("FrameSettings_FRAME_SCALE", 33);
        immediateDispatchers[33] = new EventDispatcher(stateHandler, dirtyFlags, "FrameSettings_FRAME_SCALE", FrameSettingsFrameScaleCall.INVOKER);
        deferredDispatchers[33] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "FrameSettings_FRAME_SCALE", FrameSettingsFrameScaleDeferredCall.INVOKER);
        eventIds.put("FrameSettings_FRAME_OPACITY", 34);
        immediateDispatchers[34] = new EventDispatcher(stateHandler, dirtyFlags, "FrameSettings_FRAME_OPACITY", FrameSettingsFrameOpacityCall.INVOKER);
        deferredDispatchers[34] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "FrameSettings_FRAME_OPACITY", FrameSettingsFrameOpacityDeferredCall.INVOKER);
        // HistoryState events take 35 to 40, with UNDO first and REDO at 36.
        eventIds.put("HistoryState_UNDO", 35);
        immediateDispatchers[35] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoCall.INVOKER);
        deferredDispatchers[35] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredCall.INVOKER);
        eventIds.put("HistoryState_REDO", 36);
        immediateDispatchers[36] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoCall.INVOKER);
        deferredDispatchers[36] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredCall.INVOKER);
        eventIds.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 37);
        immediateDispatchers[37] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedCall.INVOKER);
        deferredDispatchers[37] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredCall.INVOKER);
        eventIds.put("HistoryState_CURRENT_STATE_UPDATED", 38);
        immediateDispatchers[38] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedCall.INVOKER);
        deferredDispatchers[38] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredCall.INVOKER);
        eventIds.put("HistoryState_HISTORY_CREATED", 39);
        immediateDispatchers[39] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedCall.INVOKER);
        deferredDispatchers[39] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredCall.INVOKER);
        eventIds.put("HistoryState_STATE_REVERTED", 40);
        immediateDispatchers[40] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedCall.INVOKER);
        deferredDispatchers[40] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredCall.INVOKER);
        eventIds.put("LayerListSettings_STATE_REVERTED", 41);
        immediateDispatchers[41] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedCall.INVOKER);
        deferredDispatchers[41] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredCall.INVOKER);
        eventIds.put("LayerListSettings_ADD_LAYER", 42);
        immediateDispatchers[42] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerCall.INVOKER);
        deferredDispatchers[42] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredCall.INVOKER);
        eventIds.put("LayerListSettings_LAYER_LIST", 43);
        immediateDispatchers[43] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListCall.INVOKER);
        deferredDispatchers[43] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredCall.INVOKER);
        eventIds.put("LayerListSettings_REMOVE_LAYER", 44);
        immediateDispatchers[44] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerCall.INVOKER);
        deferredDispatchers[44] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredCall.INVOKER);
        eventIds.put("LayerListSettings_ACTIVE_LAYER", 45);
        immediateDispatchers[45] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerCall.INVOKER);
        deferredDispatchers[45] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredCall.INVOKER);
        eventIds.put("LayerListSettings_SELECTED_LAYER", 46);
        immediateDispatchers[46] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerCall.INVOKER);
        deferredDispatchers[46] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredCall.INVOKER);
        eventIds.put("LayerListSettings_BACKGROUND_COLOR", 47);
        immediateDispatchers[47] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorCall.INVOKER);
        deferredDispatchers[47] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredCall.INVOKER);
        eventIds.put("LayerListSettings_BRING_TO_FRONT", 48);
        immediateDispatchers[48] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontCall.INVOKER);
        deferredDispatchers[48] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredCall.INVOKER);
        eventIds.put("LayerListSettings_PREVIEW_DIRTY", 49);
        immediateDispatchers[49] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyCall.INVOKER);
        deferredDispatchers[49] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredCall.INVOKER);
        // ProgressState events take 50 to 55. Export start, finish and progress are separate
        // slots, each with its own pair of dispatchers.
        eventIds.put("ProgressState_PREVIEW_BUSY", 50);
        immediateDispatchers[50] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyCall.INVOKER);
        deferredDispatchers[50] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ProgressStatePreviewBusyDeferredCall.INVOKER);
        eventIds.put("ProgressState_PREVIEW_IDLE", 51);
        immediateDispatchers[51] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleCall.INVOKER);
        deferredDispatchers[51] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ProgressStatePreviewIdleDeferredCall.INVOKER);
        eventIds.put("ProgressState_EXPORT_START", 52);
        immediateDispatchers[52] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartCall.INVOKER);
        deferredDispatchers[52] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ProgressStateExportStartDeferredCall.INVOKER);
        eventIds.put("ProgressState_EXPORT_FINISH", 53);
        immediateDispatchers[53] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishCall.INVOKER);
        deferredDispatchers[53] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ProgressStateExportFinishDeferredCall.INVOKER);
        eventIds.put("ProgressState_EXPORT_PROGRESS", 54);
        immediateDispatchers[54] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressCall.INVOKER);
        deferredDispatchers[54] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ProgressStateExportProgressDeferredCall.INVOKER);
        eventIds.put("ProgressState_STATE_REVERTED", 55);
        immediateDispatchers[55] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedCall.INVOKER);
        deferredDispatchers[55] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ProgressStateStateRevertedDeferredCall.INVOKER);
        eventIds.put("TransformSettings_STATE_REVERTED", 56);
        immediateDispatchers[56] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedCall.INVOKER);
        deferredDispatchers[56] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", TransformSettingsStateRevertedDeferredCall.INVOKER);
        eventIds.put("TransformSettings_ASPECT", 57);
        immediateDispatchers[57] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectCall.INVOKER);
        deferredDispatchers[57] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ASPECT", TransformSettingsAspectDeferredCall.INVOKER);
        eventIds.put("TransformSettings_CROP_RECT", 58);
        immediateDispatchers[58] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectCall.INVOKER);
        deferredDispatchers[58] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", TransformSettingsCropRectDeferredCall.INVOKER);
        eventIds.put("TransformSettings_ROTATION", 59);
        immediateDispatchers[59] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationCall.INVOKER);
        deferredDispatchers[59] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ROTATION", TransformSettingsRotationDeferredCall.INVOKER);
        eventIds.put("TransformSettings_ORIENTATION", 60);
        immediateDispatchers[60] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationCall.INVOKER);
        deferredDispatchers[60] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", TransformSettingsOrientationDeferredCall.INVOKER);
        eventIds.put("TransformSettings_ORIENTATION_OFFSET", 61);
        immediateDispatchers[61] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetCall.INVOKER);
        deferredDispatchers[61] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", TransformSettingsOrientationOffsetDeferredCall.INVOKER);
        eventIds.put("TransformSettings_HORIZONTAL_FLIP", 62);
        immediateDispatchers[62] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipCall.INVOKER);
        deferredDispatchers[62] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", TransformSettingsHorizontalFlipDeferredCall.INVOKER);
        eventIds.put("TransformSettings_CROP_RECT_TRANSLATE", 63);
        immediateDispatchers[63] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateCall.INVOKER);
        deferredDispatchers[63] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", TransformSettingsCropRectTranslateDeferredCall.INVOKER);
        // The last two slots, 64 and 65, belong to UiConfigTheme. A new event would need index 66
        // and a larger array size above.
        eventIds.put("UiConfigTheme_CONFIG_DIRTY", 64);
        immediateDispatchers[64] = new EventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyCall.INVOKER);
        deferredDispatchers[64] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", UiConfigThemeConfigDirtyDeferredCall.INVOKER);
        eventIds.put("UiConfigTheme_STATE_REVERTED", 65);
        immediateDispatchers[65] = new EventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedCall.INVOKER);
        deferredDispatchers[65] = new DeferredEventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", UiConfigThemeStateRevertedDeferredCall.INVOKER);
    }

    /**
     * Does nothing. The dispatchers keep the StateHandler given to the constructor regardless of
     * later handler changes.
     */
    @Override
    public void onHandlerChanged(StateHandlerContext handler) {
    }

    /**
     * Holds the EventSets interested in one event index and calls that event on each of them.
     * DeferredEventDispatcher shares the listener set, lock and invoker but changes when the calls
     * happen.
     */
    protected static class EventDispatcher {
        /**
         * Per-dispatcher lock guarding listeners, so adding a target and iterating the listeners
         * never overlap. It is separate from the PESDKEvents lock, and the deferred subclass's
         * task takes it too.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Created empty in the constructor as an anonymous ItemSet subclass and filled only
         * through addTarget.
         */
        protected ItemSet<EventSet> listeners;
        protected StateHandler stateHandler;
        /**
         * The INVOKER of this slot's call interface; invoke(listener) delivers this one event to
         * one EventSet.
         */
        protected EventInvoker eventType;
        protected boolean[] dirtyFlags;

        /**
         * The stored arguments come straight from the PESDKEvents constructor, so every dispatcher
         * of one PESDKEvents shares the same StateHandler and the same dirty array.
         */
        public EventDispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String eventName, EventInvoker eventType) {
            this.stateHandler = stateHandler;
            this.eventType = eventType;
            this.dirtyFlags = dirtyFlags;
            listeners = new ItemSet<EventSet>() {
            };
        }

        /**
         * Initialises the set with the StateHandler and the shared dirty array, then adds it under
         * the lock. init runs before the set is in listeners, so a set is prepared before any
         * dispatch from this dispatcher can reach it.
         */
        public void addTarget(EventSet eventInterface) {
            eventInterface.init(stateHandler, dirtyFlags);
            lock.lock();
            listeners.add(eventInterface);
            lock.unlock();
        }

        /**
         * Invokes the event on every registered set, on the calling thread, holding the lock for
         * the whole loop. The lock is reentrant, so a listener that causes this same dispatch
         * again on the same thread does not block. addTarget calls from other threads wait until
         * the loop finishes.
         */
        public void dispatch() {
            lock.lock();
            for (EventSet listener : listeners) {
                eventType.invoke(listener);
            }
            lock.unlock();
        }
    }

    // Posts at most one pending dispatch task until that task has run.
    protected final static class DeferredEventDispatcher extends EventDispatcher {
        /**
         * True from the moment a task is posted until that task starts running. It is volatile, so
         * the clearing done by the task is seen by a later dispatch on another thread.
         */
        protected volatile boolean scheduled = false;

        /**
         * One task object is reused for every post. It is posted again only after it has started
         * running and cleared scheduled.
         */
        ThreadUtils.PostedTask dispatchTask = new ThreadUtils.PostedTask() {
            @Override
            public void run() {
                // Cleared before the loop, not after. An event that arrives while listeners are
                // being called posts a fresh task, so that change is delivered again rather than
                // dropped. Example: three dispatch calls before the task runs give one run, and a
                // fourth call during that run gives a second run.
                scheduled = false;
                // Same lock and listener loop as the immediate dispatch, so iteration here and
                // addTarget never overlap.
                lock.lock();
                for (EventSet listener : listeners) {
                    eventType.invoke(listener);
                }
                lock.unlock();
            }
        };

        /**
         * Adds no state beyond scheduled and dispatchTask; the listener set starts empty, as in
         * the parent.
         */
        public DeferredEventDispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String eventName, EventInvoker eventType) {
            super(stateHandler, dirtyFlags, eventName, eventType);
        }

        /**
         * synchronized on this dispatcher makes the test and the setting of scheduled one step, so
         * two threads calling at once post only one task between them.
         */
        @Override
        public synchronized void dispatch() {
            // A task is already waiting, and its run will reach all listeners, so this call adds
            // nothing.
            if (scheduled) {
                return;
            }
            scheduled = true;
            // The listeners run when ThreadUtils runs the task, not during this call, so
            // markDirtyAndDispatch returns before any deferred listener is invoked.
            ThreadUtils.post(dispatchTask);
        }
    }
}
