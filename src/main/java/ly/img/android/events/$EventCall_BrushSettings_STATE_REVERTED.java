/*
 * Delivers the "BrushSettings.STATE_REVERTED" event to the entries of an event set. Three entry
 * points share one pattern: acquire the read lock, step through entries from index 0 until get
 * returns null, and for each one call the event method on the set itself, which must implement the
 * nested interface for that entry point. The caller's track flag reaches each handler as history.
 * A static block installs one instance in the dispatcher's table under the event name when this
 * class is initialized.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public class $EventCall_BrushSettings_STATE_REVERTED implements ly.img.android.pesdk.backend.model.EventCall {
    static {
        // The key string matches the one used to find this instance; it is put only when the class
        // is initialized, once per class loader.
        ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher.eventInterfaces.put("BrushSettings.STATE_REVERTED", new $EventCall_BrushSettings_STATE_REVERTED());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean track) {
        // If readLock returns false the method returns immediately, with no handler called and no
        // unlock.
        if (eventSet.readLock()) {
            try {
                // For a set holding two entries, get(0) and get(1) are dispatched and get(2)
                // returning null ends the loop.
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_BrushSettings_STATE_REVERTED(object, track);
                    } else {
                        break;
                    }
                }
            } finally {
                // Kept in finally so that an exception from a revert handler does not leave the
                // read lock held.
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean track) {
        // Casting the set, not the entry, means a set without MainThread fails with
        // ClassCastException at the first non-null entry.
        if (eventSet.readLock()) {
            try {
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((MainThread) eventSet).$callEvent_BrushSettings_STATE_REVERTED_MAIN_TREAD(object, track);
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
                        ((WorkerThread) eventSet).$callEvent_BrushSettings_STATE_REVERTED_WORKER_THREAD(object, track);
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
        void $callEvent_BrushSettings_STATE_REVERTED_WORKER_THREAD(T ref, boolean history);
    }

    public interface MainThread<T> {
        void $callEvent_BrushSettings_STATE_REVERTED_MAIN_TREAD(T ref, boolean history);
    }

    public interface Synchrony<T> {
        void $callEvent_BrushSettings_STATE_REVERTED(T ref, boolean history);
    }

}
