/*
 * Sends the "BrushSettings.COLOR" event to the entries of an event set in one of three forms:
 * plain, main-thread or worker-thread. Each form takes the set's read lock, walks entries from
 * index 0 until get returns null, and passes each entry to a method on the set itself. The set
 * must therefore implement the nested interface that matches the form used. The static block
 * registers one shared instance in the dispatcher's table under the event name.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public class $EventCall_BrushSettings_COLOR implements ly.img.android.pesdk.backend.model.EventCall {
    static {
        // The event name enters the table only once this class is initialized; until then a lookup
        // by that key finds nothing.
        ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher.eventInterfaces.put("BrushSettings.COLOR", new $EventCall_BrushSettings_COLOR());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean track) {
        // When readLock returns false, no entry is visited and readUnlock is not called, because
        // no lock was taken.
        if (eventSet.readLock()) {
            try {
                // No upper bound: the loop ends only at the first null from get, so any entry
                // after a null slot is never reached.
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_BrushSettings_COLOR(object, track);
                    } else {
                        break;
                    }
                }
            } finally {
                // Unlocks in finally so a handler that throws still frees the read lock.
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
                        ((MainThread) eventSet).$callEvent_BrushSettings_COLOR_MAIN_TREAD(object, track);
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
                        ((WorkerThread) eventSet).$callEvent_BrushSettings_COLOR_WORKER_THREAD(object, track);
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
        void $callEvent_BrushSettings_COLOR_WORKER_THREAD(T ref, boolean history);
    }

    public interface MainThread<T> {
        void $callEvent_BrushSettings_COLOR_MAIN_TREAD(T ref, boolean history);
    }

    public interface Synchrony<T> {
        void $callEvent_BrushSettings_COLOR(T ref, boolean history);
    }

}
