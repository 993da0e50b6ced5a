/*
 * Delivers the "CameraState.CAMERA_FACE_SWITCH" event to the entries of an event set in one of
 * three forms: plain, main-thread or worker-thread. Each form acquires the set's read lock, walks
 * entries from index 0 until get returns null, casts the set to the matching nested interface, and
 * calls its method with the entry and the track flag. The lock is released in a finally block once
 * the walk ends. A static block stores one instance in the dispatcher's table under the event name
 * when the class is initialized.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public class $EventCall_CameraState_CAMERA_FACE_SWITCH implements ly.img.android.pesdk.backend.model.EventCall {
    static {
        // This put runs only during class initialization, so the key stays absent until the class
        // has been initialized.
        ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher.eventInterfaces.put("CameraState.CAMERA_FACE_SWITCH", new $EventCall_CameraState_CAMERA_FACE_SWITCH());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean track) {
        // When the read lock is not granted, no handler runs and readUnlock is skipped.
        if (eventSet.readLock()) {
            try {
                // Unbounded index: the first null from get ends the walk, so later entries after a
                // null slot are not reached.
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_CameraState_CAMERA_FACE_SWITCH(object, track);
                    } else {
                        break;
                    }
                }
            } finally {
                // In finally so the lock is freed even if a face-switch handler throws.
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean track) {
        // The set itself is cast to MainThread; a set not implementing it fails with
        // ClassCastException at the first non-null entry, and the lock is still released.
        if (eventSet.readLock()) {
            try {
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((MainThread) eventSet).$callEvent_CameraState_CAMERA_FACE_SWITCH_MAIN_TREAD(object, track);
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
                        ((WorkerThread) eventSet).$callEvent_CameraState_CAMERA_FACE_SWITCH_WORKER_THREAD(object, track);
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
     * Implemented by the event set; history receives the track flag unchanged from
     * callOnWorkerThread.
     */
    public interface WorkerThread<T> {
        void $callEvent_CameraState_CAMERA_FACE_SWITCH_WORKER_THREAD(T ref, boolean history);
    }

    public interface MainThread<T> {
        void $callEvent_CameraState_CAMERA_FACE_SWITCH_MAIN_TREAD(T ref, boolean history);
    }

    public interface Synchrony<T> {
        void $callEvent_CameraState_CAMERA_FACE_SWITCH(T ref, boolean history);
    }

}
