/*
 * Routes the TextDesignLayerSettings.EDIT_MODE event to listeners. One instance enters the
 * dispatcher's eventInterfaces when this class is initialized. Each of call, callInMainThread and
 * callOnWorkerThread walks the given event set under its read lock, passing each entry and the
 * unchanged synchron flag to the set's implementation of the matching nested interface.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_EDIT_MODE implements EventCall {

    // Create a static new instance to add them to the Map
    static {
        ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.EDIT_MODE", new $EventCall_TextDesignLayerSettings_EDIT_MODE());
    }

    @Override
    public void call(EventSetInterface eventCall, boolean synchron) {
        // When the read lock is not granted, the method simply returns without calling any
        // listener.
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                // The set is both the source of entries and the receiver of callbacks; a null from
                // get is the only way the loop ends.
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((Synchrony) eventCall).$callEvent_TextDesignLayerSettings_EDIT_MODE(eventInterface, synchron);
                }
            } finally {
                // In finally, so a listener that throws does not leave the set read-locked.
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
                    ((MainThread) eventCall).$callEvent_TextDesignLayerSettings_EDIT_MODE_MAIN_TREAD(eventInterface, synchron);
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
                    ((WorkerThread) eventCall).$callEvent_TextDesignLayerSettings_EDIT_MODE_WORKER_THREAD(eventInterface, synchron);
                }
            } finally {
                eventCall.readUnlock();
            }
        }
    }

    /**
     * Callback for the plain call variant, implemented by the event set.
     */
    public interface Synchrony<T> {
        void $callEvent_TextDesignLayerSettings_EDIT_MODE(T eventInterface, boolean synchron);
    }

    public interface MainThread<T> {
        void $callEvent_TextDesignLayerSettings_EDIT_MODE_MAIN_TREAD(T eventInterface, boolean synchron);
    }

    public interface WorkerThread<T> {
        void $callEvent_TextDesignLayerSettings_EDIT_MODE_WORKER_THREAD(T eventInterface, boolean synchron);
    }

}
