/*
 * Fires the "CameraSettings.BACKGROUND_COLOR" event across an event set in plain, main-thread or
 * worker-thread form. For each form the set's read lock is taken, entries are read from index 0
 * until get returns null, and each entry is handed to an event method on the set itself. Because
 * the set is cast to the nested interface for that form, it must implement that interface. One
 * instance of this class is placed in the dispatcher's table under the event name during class
 * initialization.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public class $EventCall_CameraSettings_BACKGROUND_COLOR implements ly.img.android.pesdk.backend.model.EventCall {
    static {
        // The event name is not in the table until this class has been initialized.
        ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher.eventInterfaces.put("CameraSettings.BACKGROUND_COLOR", new $EventCall_CameraSettings_BACKGROUND_COLOR());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean track) {
        // A false readLock result means no entries are visited and readUnlock is not called.
        if (eventSet.readLock()) {
            try {
                // Stops only when get returns null, so entries after a null position are never
                // dispatched.
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_CameraSettings_BACKGROUND_COLOR(object, track);
                    } else {
                        break;
                    }
                }
            } finally {
                // Unlocking in finally keeps the lock from staying held if a handler throws
                // partway through the walk.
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
                        ((MainThread) eventSet).$callEvent_CameraSettings_BACKGROUND_COLOR_MAIN_TREAD(object, track);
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
        // Same pattern as call and callInMainThread; a set not implementing WorkerThread throws
        // ClassCastException only if it holds a non-null first entry.
        if (eventSet.readLock()) {
            try {
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((WorkerThread) eventSet).$callEvent_CameraSettings_BACKGROUND_COLOR_WORKER_THREAD(object, track);
                    } else {
                        break;
                    }
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface WorkerThread<T> {
        void $callEvent_CameraSettings_BACKGROUND_COLOR_WORKER_THREAD(T ref, boolean history);
    }

    public interface MainThread<T> {
        void $callEvent_CameraSettings_BACKGROUND_COLOR_MAIN_TREAD(T ref, boolean history);
    }

    public interface Synchrony<T> {
        void $callEvent_CameraSettings_BACKGROUND_COLOR(T ref, boolean history);
    }

}
