/*
 * Fans the PhotoFixSettings.WORKING_STATE event out to listeners. One shared instance is put into
 * the dispatcher's eventInterfaces when the class loads. Each dispatch method locks the given
 * event set for reading, feeds every entry in index order back to the set's typed callback, and
 * unlocks.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_PhotoFixSettings_WORKING_STATE implements EventCall {

    // Create a static new instance to add them to the Map
    static {
        ImglyEventDispatcher.eventInterfaces.put("PhotoFixSettings.WORKING_STATE", new $EventCall_PhotoFixSettings_WORKING_STATE());
    }

    @Override
    public void call(EventSetInterface eventCall, boolean synchron) {
        // A false result from readLock skips dispatch entirely; the unlock in finally is only
        // reached after a successful lock.
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                // Index order is the call order: with two entries, the entry at 0 is handled
                // before the one at 1, and the null at 2 stops the loop.
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((Synchrony) eventCall).$callEvent_PhotoFixSettings_WORKING_STATE(eventInterface, synchron);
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
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((MainThread) eventCall).$callEvent_PhotoFixSettings_WORKING_STATE_MAIN_TREAD(eventInterface, synchron);
                }
            } finally {
                eventCall.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventCall, boolean synchron) {
        // The three methods differ only in which nested interface the set is cast to and which
        // callback method is invoked.
        if (eventCall.readLock()) {
            try {
                Object eventInterface;
                for (int i = 0; (eventInterface = eventCall.get(i)) != null; ++i) {
                    ((WorkerThread) eventCall).$callEvent_PhotoFixSettings_WORKING_STATE_WORKER_THREAD(eventInterface, synchron);
                }
            } finally {
                eventCall.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_PhotoFixSettings_WORKING_STATE(T eventInterface, boolean synchron);
    }

    public interface MainThread<T> {
        void $callEvent_PhotoFixSettings_WORKING_STATE_MAIN_TREAD(T eventInterface, boolean synchron);
    }

    public interface WorkerThread<T> {
        void $callEvent_PhotoFixSettings_WORKING_STATE_WORKER_THREAD(T eventInterface, boolean synchron);
    }

}
