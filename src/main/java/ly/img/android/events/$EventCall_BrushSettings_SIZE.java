/*
 * Walks an event set and delivers the "BrushSettings.SIZE" event for each entry, in a plain,
 * main-thread or worker-thread form chosen by which method the caller invokes. Every form follows
 * the same steps: take the read lock, read entries from index 0 until get yields null, cast the
 * set to the matching nested interface, call its method with the entry and the track flag, then
 * unlock. The static block places one instance of this class in the dispatcher's table under the
 * event name.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public class $EventCall_BrushSettings_SIZE implements ly.img.android.pesdk.backend.model.EventCall {
    static {
        // Registration is a side effect of class initialization, so the key is absent until this
        // class has been initialized.
        ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher.eventInterfaces.put("BrushSettings.SIZE", new $EventCall_BrushSettings_SIZE());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean track) {
        // Nothing is dispatched and nothing unlocked when the lock cannot be taken.
        if (eventSet.readLock()) {
            try {
                // The index has no bound check; the walk stops only at the first null returned by
                // get, so entries after a gap are skipped.
                for (int i = 0; ; i++) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_BrushSettings_SIZE(object, track);
                    } else {
                        break;
                    }
                }
            } finally {
                // The finally block frees the lock even when a SIZE handler throws.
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
                        ((MainThread) eventSet).$callEvent_BrushSettings_SIZE_MAIN_TREAD(object, track);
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
                        ((WorkerThread) eventSet).$callEvent_BrushSettings_SIZE_WORKER_THREAD(object, track);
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
        void $callEvent_BrushSettings_SIZE_WORKER_THREAD(T ref, boolean history);
    }

    public interface MainThread<T> {
        void $callEvent_BrushSettings_SIZE_MAIN_TREAD(T ref, boolean history);
    }

    public interface Synchrony<T> {
        void $callEvent_BrushSettings_SIZE(T ref, boolean history);
    }

}
