/*
 * Dispatches the "CameraSettings.OUTPUT_PATH" event over the entries of an event set. The caller
 * picks the plain, main-thread or worker-thread method; each one takes the read lock, reads
 * entries from index 0 until get returns null, and for each non-null entry calls the matching
 * method on the set itself, passing the track flag as history. The set has to implement the nested
 * interface for the method used. The static block registers one instance in the dispatcher's table
 * under the event name.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public class $EventCall_CameraSettings_OUTPUT_PATH implements ly.img.android.pesdk.backend.model.EventCall {
    static {
        // Runs once, when this class is initialized; until then the dispatcher has no entry under
        // this event name.
        ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher.eventInterfaces.put("CameraSettings.OUTPUT_PATH", new $EventCall_CameraSettings_OUTPUT_PATH());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean track) {
        // Returns without touching the set and without unlocking if readLock yields false.
        if (eventSet.readLock()) {
            try {
                // With three entries, indices 0, 1 and 2 are dispatched and index 3 returning null
                // ends the loop.
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_CameraSettings_OUTPUT_PATH(object, track);
                    } else {
                        break;
                    }
                }
            } finally {
                // Freed in finally so a throwing handler cannot leave the read lock held.
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean track) {
        if (eventSet.readLock()) {
            try {
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((MainThread) eventSet).$callEvent_CameraSettings_OUTPUT_PATH_MAIN_TREAD(object, track);
                    } else {
                        break;
                    }
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventSet, boolean track) {
        if (eventSet.readLock()) {
            try {
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((WorkerThread) eventSet).$callEvent_CameraSettings_OUTPUT_PATH_WORKER_THREAD(object, track);
                    } else {
                        break;
                    }
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * The event set implements this to receive the event on the worker-thread path, once per
     * entry, in index order.
     */
    public interface WorkerThread<T> {
        void $callEvent_CameraSettings_OUTPUT_PATH_WORKER_THREAD(T ref, boolean history);
    }

    public interface MainThread<T> {
        void $callEvent_CameraSettings_OUTPUT_PATH_MAIN_TREAD(T ref, boolean history);
    }

    public interface Synchrony<T> {
        void $callEvent_CameraSettings_OUTPUT_PATH(T ref, boolean history);
    }

}
