/*
 * Carries the TextDesignLayerSettings.COLOR_FILTER event to listeners. The class puts one instance
 * into the dispatcher's eventInterfaces on initialization. Its three methods each iterate the
 * supplied event set from index 0 until get returns null, calling the set's own callback method
 * for every entry while the set's read lock is held.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_COLOR_FILTER implements EventCall {

    // Create a static new instance to add them to the Map
    static {
        // Registration depends on this class being initialized before the key is looked up.
        ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.COLOR_FILTER", new $EventCall_TextDesignLayerSettings_COLOR_FILTER());
    }

    @Override
    public void call(EventSetInterface eventCall, boolean synchron) {
        // readLock can refuse; in that case the method returns without calling any listener.
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((Synchrony) eventCall).$callEvent_TextDesignLayerSettings_COLOR_FILTER(eventInterface, synchron);
                }
            } finally {
                eventCall.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventCall, boolean synchron) {
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((MainThread) eventCall).$callEvent_TextDesignLayerSettings_COLOR_FILTER_MAIN_TREAD(eventInterface, synchron);
                }
            } finally {
                eventCall.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventCall, boolean synchron) {
        // The worker variant requires the set to implement WorkerThread. A set that does not
        // throws ClassCastException at the first entry, and the finally block still unlocks.
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((WorkerThread) eventCall).$callEvent_TextDesignLayerSettings_COLOR_FILTER_WORKER_THREAD(eventInterface, synchron);
                }
            } finally {
                eventCall.readUnlock();
            }
        }
    }

    /**
     * Each nested interface declares one callback, which the event set implements to receive each
     * entry along with the synchron flag.
     */
    public interface Synchrony<T> {
        void $callEvent_TextDesignLayerSettings_COLOR_FILTER(T eventInterface, boolean synchron);
    }

    public interface MainThread<T> {
        void $callEvent_TextDesignLayerSettings_COLOR_FILTER_MAIN_TREAD(T eventInterface, boolean synchron);
    }

    public interface WorkerThread<T> {
        void $callEvent_TextDesignLayerSettings_COLOR_FILTER_WORKER_THREAD(T eventInterface, boolean synchron);
    }

}
