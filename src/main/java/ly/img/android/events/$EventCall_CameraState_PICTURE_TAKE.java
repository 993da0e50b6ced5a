/*
 * Registers a single shared instance for CameraState.PICTURE_TAKE and dispatches that event over
 * an event set's listeners in three modes. Each method takes the set's read lock, visits listeners
 * from index 0 until get returns null, invokes the nested interface method for its mode on the set
 * with each listener and keepState, then releases the lock.
 */
package ly.img.android.events;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

@SuppressWarnings("unused")
public class $EventCall_CameraState_PICTURE_TAKE implements EventCall {

    static {
        // Executes once at class initialization, entering the instance into the dispatcher's
        // static table under this key.
        ImglyEventDispatcher.eventInterfaces.put("CameraState.PICTURE_TAKE", new $EventCall_CameraState_PICTURE_TAKE());
    }

    public interface Synchrony<T> {
        void $callEvent_CameraState_PICTURE_TAKE(@NonNull T target, boolean keepState);
    }

    /**
     * The set given to callInMainThread must implement this; the call is made directly, with no
     * thread handoff in this class.
     */
    public interface MainThread<T> {
        void $callEvent_CameraState_PICTURE_TAKE_MAIN_TREAD(@NonNull T target, boolean keepState);
    }

    public interface WorkerThread<T> {
        void $callEvent_CameraState_PICTURE_TAKE_WORKER_THREAD(@NonNull T target, boolean keepState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(@NonNull EventSetInterface target, boolean keepState) {
        if (target.readLock()) {
            try {
                for (int i = 0; ; i++) {
                    Object listener = target.get(i);
                    // Trace: listeners at 0, 1 and 2 with null at 3 give three calls; null at 0
                    // gives none.
                    if (listener == null) {
                        break;
                    }
                    ((Synchrony<Object>) target).$callEvent_CameraState_PICTURE_TAKE(listener, keepState);
                }
            } finally {
                target.readUnlock();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void callInMainThread(@NonNull EventSetInterface target, boolean keepState) {
        if (target.readLock()) {
            try {
                for (int i = 0; ; i++) {
                    Object listener = target.get(i);
                    if (listener == null) {
                        break;
                    }
                    ((MainThread<Object>) target).$callEvent_CameraState_PICTURE_TAKE_MAIN_TREAD(listener, keepState);
                }
            } finally {
                target.readUnlock();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void callOnWorkerThread(@NonNull EventSetInterface target, boolean keepState) {
        // No listener is visited when readLock returns false, and readUnlock is then not called.
        if (target.readLock()) {
            try {
                for (int i = 0; ; i++) {
                    Object listener = target.get(i);
                    if (listener == null) {
                        break;
                    }
                    ((WorkerThread<Object>) target).$callEvent_CameraState_PICTURE_TAKE_WORKER_THREAD(listener, keepState);
                }
            } finally {
                target.readUnlock();
            }
        }
    }
}
