/*
 * Delivers the PhotoFixSettings.STATE_REVERTED event to the entries of an EventSetInterface. Class
 * initialization registers an instance with the dispatcher. Then call, callInMainThread and
 * callOnWorkerThread each hold the set's read lock while passing every entry, with the synchron
 * flag unchanged, back into the set's own callback for that variant.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_PhotoFixSettings_STATE_REVERTED implements EventCall {

    // Create a static new instance to add them to the Map
    static {
        // Registration happens as a side effect of loading this class, so lookups under this key
        // find nothing before then.
        ImglyEventDispatcher.eventInterfaces.put("PhotoFixSettings.STATE_REVERTED", new $EventCall_PhotoFixSettings_STATE_REVERTED());
    }

    @Override
    public void call(EventSetInterface eventCall, boolean synchron) {
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                // The loop has no size bound; a null from get ends it, so entries at higher
                // indexes than that null are never reached.
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((Synchrony) eventCall).$callEvent_PhotoFixSettings_STATE_REVERTED(eventInterface, synchron);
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
                // Requires the set to implement MainThread; otherwise the cast fails with
                // ClassCastException on the first entry.
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((MainThread) eventCall).$callEvent_PhotoFixSettings_STATE_REVERTED_MAIN_TREAD(eventInterface, synchron);
                }
            } finally {
                // Released in finally so a throwing listener cannot leave the read lock held.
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
                    ((WorkerThread) eventCall).$callEvent_PhotoFixSettings_STATE_REVERTED_WORKER_THREAD(eventInterface, synchron);
                }
            } finally {
                eventCall.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_PhotoFixSettings_STATE_REVERTED(T eventInterface, boolean synchron);
    }

    public interface MainThread<T> {
        void $callEvent_PhotoFixSettings_STATE_REVERTED_MAIN_TREAD(T eventInterface, boolean synchron);
    }

    public interface WorkerThread<T> {
        void $callEvent_PhotoFixSettings_STATE_REVERTED_WORKER_THREAD(T eventInterface, boolean synchron);
    }

}
