/*
 * Dispatches the "BrushSettings.HARDNESS" event over an event set. Each of the three entry points
 * locks the set for reading, walks its entries from index 0 until get returns null, and calls a
 * method on the set itself for each entry, so the set must implement the nested interface matching
 * that entry point. The track flag passes through unchanged as the history argument. A single
 * instance is stored in the dispatcher's table under the event name when this class is
 * initialized.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public class $EventCall_BrushSettings_HARDNESS implements ly.img.android.pesdk.backend.model.EventCall {
    static {
        // Runs once per class initialization; a later put of the same key elsewhere would replace
        // this instance.
        ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher.eventInterfaces.put("BrushSettings.HARDNESS", new $EventCall_BrushSettings_HARDNESS());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean track) {
        // A false result from readLock skips the walk entirely and skips readUnlock as well.
        if (eventSet.readLock()) {
            try {
                // An empty set ends at once when get(0) returns null; otherwise each non-null
                // entry is handled in index order.
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_BrushSettings_HARDNESS(object, track);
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
    public void callInMainThread(EventSetInterface eventSet, boolean track) {
        // The cast targets the event set, not the entry; a set lacking MainThread throws
        // ClassCastException at the first non-null entry, after which finally still unlocks.
        if (eventSet.readLock()) {
            try {
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((MainThread) eventSet).$callEvent_BrushSettings_HARDNESS_MAIN_TREAD(object, track);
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
                        ((WorkerThread) eventSet).$callEvent_BrushSettings_HARDNESS_WORKER_THREAD(object, track);
                    } else {
                        break;
                    }
                }
            } finally {
                // Always reached once the lock was taken, even if a worker-thread handler throws.
                eventSet.readUnlock();
            }
        }
    }

    public interface WorkerThread<T> {
        void $callEvent_BrushSettings_HARDNESS_WORKER_THREAD(T ref, boolean history);
    }

    public interface MainThread<T> {
        void $callEvent_BrushSettings_HARDNESS_MAIN_TREAD(T ref, boolean history);
    }

    public interface Synchrony<T> {
        void $callEvent_BrushSettings_HARDNESS(T ref, boolean history);
    }

}
