/*
 * Dispatches the TextDesignLayerSettings.CONFIG event. Initializing the class registers an
 * instance with the dispatcher under that key. Each dispatch method takes the event set's read
 * lock, hands every entry from index 0 up to the first null back to the set's callback, then
 * unlocks.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_CONFIG implements EventCall {

    // Create a static new instance to add them to the Map
    static {
        // The registered object has no fields, so this single instance is shared across all
        // dispatches.
        ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.CONFIG", new $EventCall_TextDesignLayerSettings_CONFIG());
    }

    @Override
    public void call(EventSetInterface eventCall, boolean synchron) {
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                // For a set whose get yields a, b, null, the callback runs for a then b; if get(0)
                // is null, no callback runs.
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((Synchrony) eventCall).$callEvent_TextDesignLayerSettings_CONFIG(eventInterface, synchron);
                }
            } finally {
                // Released in finally so the lock cannot stay held if a callback throws.
                eventCall.readUnlock();
            }
        }
    }

    /**
     * Same loop as call, but casts the set to MainThread and invokes its main-thread callback.
     */
    @Override
    public void callInMainThread(EventSetInterface eventCall, boolean synchron) {
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((MainThread) eventCall).$callEvent_TextDesignLayerSettings_CONFIG_MAIN_TREAD(eventInterface, synchron);
                }
            } finally {
                eventCall.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventCall, boolean synchron) {
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((WorkerThread) eventCall).$callEvent_TextDesignLayerSettings_CONFIG_WORKER_THREAD(eventInterface, synchron);
                }
            } finally {
                eventCall.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_TextDesignLayerSettings_CONFIG(T eventInterface, boolean synchron);
    }

    public interface MainThread<T> {
        void $callEvent_TextDesignLayerSettings_CONFIG_MAIN_TREAD(T eventInterface, boolean synchron);
    }

    public interface WorkerThread<T> {
        void $callEvent_TextDesignLayerSettings_CONFIG_WORKER_THREAD(T eventInterface, boolean synchron);
    }

}
