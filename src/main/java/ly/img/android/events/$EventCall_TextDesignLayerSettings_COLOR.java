/*
 * Dispatches the TextDesignLayerSettings.COLOR event. A static initializer registers an instance
 * under that key with the dispatcher. Every dispatch method walks the event set's entries under
 * its read lock, calling back into the set through Synchrony, MainThread or WorkerThread.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_COLOR implements EventCall {

    // Create a static new instance to add them to the Map
    static {
        // Runs once per class initialization; the stored instance has no fields, so one object
        // serves every dispatch.
        ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.COLOR", new $EventCall_TextDesignLayerSettings_COLOR());
    }

    @Override
    public void call(EventSetInterface eventCall, boolean synchron) {
        // Nothing is dispatched and nothing is unlocked when readLock returns false.
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                // Each entry is passed as a plain Object to the set's callback, which receives it
                // as its own T; get returning null is the only end condition.
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((Synchrony) eventCall).$callEvent_TextDesignLayerSettings_COLOR(eventInterface, synchron);
                }
            } finally {
                // Placed in finally so an exception from a listener still releases the read lock.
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
                    ((MainThread) eventCall).$callEvent_TextDesignLayerSettings_COLOR_MAIN_TREAD(eventInterface, synchron);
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
                    ((WorkerThread) eventCall).$callEvent_TextDesignLayerSettings_COLOR_WORKER_THREAD(eventInterface, synchron);
                }
            } finally {
                eventCall.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_TextDesignLayerSettings_COLOR(T eventInterface, boolean synchron);
    }

    public interface MainThread<T> {
        void $callEvent_TextDesignLayerSettings_COLOR_MAIN_TREAD(T eventInterface, boolean synchron);
    }

    public interface WorkerThread<T> {
        void $callEvent_TextDesignLayerSettings_COLOR_WORKER_THREAD(T eventInterface, boolean synchron);
    }

}
