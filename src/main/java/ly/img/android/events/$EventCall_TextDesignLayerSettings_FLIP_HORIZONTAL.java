/*
 * Dispatches the TextDesignLayerSettings.FLIP_HORIZONTAL event. Its static initializer adds an
 * instance to the dispatcher's eventInterfaces. Its three dispatch methods each lock the supplied
 * event set for reading, call the set's callback for every entry until get returns null, and
 * release the lock in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL implements EventCall {

    // Create a static new instance to add them to the Map
    static {
        // The entry keyed by this string exists only once the class has been initialized; the
        // instance carries no state.
        ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.FLIP_HORIZONTAL", new $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL());
    }

    @Override
    public void call(EventSetInterface eventCall, boolean synchron) {
        // A false readLock means no listener is called and no unlock happens.
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((Synchrony) eventCall).$callEvent_TextDesignLayerSettings_FLIP_HORIZONTAL(eventInterface, synchron);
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
                    ((MainThread) eventCall).$callEvent_TextDesignLayerSettings_FLIP_HORIZONTAL_MAIN_TREAD(eventInterface, synchron);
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
                // Works only if the set implements WorkerThread; three entries followed by null
                // give three worker callbacks.
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((WorkerThread) eventCall).$callEvent_TextDesignLayerSettings_FLIP_HORIZONTAL_WORKER_THREAD(eventInterface, synchron);
                }
            } finally {
                // In finally so a throwing callback still releases the read lock.
                eventCall.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_TextDesignLayerSettings_FLIP_HORIZONTAL(T eventInterface, boolean synchron);
    }

    /**
     * MainThread callback used by callInMainThread; the set receives each entry as T together with
     * the synchron flag.
     */
    public interface MainThread<T> {
        void $callEvent_TextDesignLayerSettings_FLIP_HORIZONTAL_MAIN_TREAD(T eventInterface, boolean synchron);
    }

    public interface WorkerThread<T> {
        void $callEvent_TextDesignLayerSettings_FLIP_HORIZONTAL_WORKER_THREAD(T eventInterface, boolean synchron);
    }

}
