/*
 * Dispatches the PhotoFixSettings.ENABLED_DISABLED event. Loading the class stores one instance in
 * the dispatcher's eventInterfaces. Each of its three methods walks the given event set's entries
 * under a read lock and hands each entry back to that same set through the matching nested
 * interface, which the set must implement.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_PhotoFixSettings_ENABLED_DISABLED implements EventCall {

    // Create a static new instance to add them to the Map
    static {
        // The key must equal the one the dispatcher looks up, and the entry appears only after
        // this class is initialized.
        ImglyEventDispatcher.eventInterfaces.put("PhotoFixSettings.ENABLED_DISABLED", new $EventCall_PhotoFixSettings_ENABLED_DISABLED());
    }

    @Override
    public void call(EventSetInterface eventCall, boolean synchron) {
        // If readLock returns false, no listener runs and no unlock is attempted.
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                // Stops at the first null from get: entries at 0 and 1 with null at 2 give two
                // calls, and an empty set gives none. A set not implementing Synchrony fails with
                // ClassCastException.
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((Synchrony) eventCall).$callEvent_PhotoFixSettings_ENABLED_DISABLED(eventInterface, synchron);
                }
            } finally {
                // In finally so the lock is released even when a listener throws.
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
                    ((MainThread) eventCall).$callEvent_PhotoFixSettings_ENABLED_DISABLED_MAIN_TREAD(eventInterface, synchron);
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
                    ((WorkerThread) eventCall).$callEvent_PhotoFixSettings_ENABLED_DISABLED_WORKER_THREAD(eventInterface, synchron);
                }
            } finally {
                eventCall.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_PhotoFixSettings_ENABLED_DISABLED(T eventInterface, boolean synchron);
    }

    public interface MainThread<T> {
        void $callEvent_PhotoFixSettings_ENABLED_DISABLED_MAIN_TREAD(T eventInterface, boolean synchron);
    }

    public interface WorkerThread<T> {
        void $callEvent_PhotoFixSettings_ENABLED_DISABLED_WORKER_THREAD(T eventInterface, boolean synchron);
    }

}
