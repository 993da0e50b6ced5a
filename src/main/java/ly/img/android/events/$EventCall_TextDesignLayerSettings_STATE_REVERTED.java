/*
 * Fans out the "TextDesignLayerSettings.STATE_REVERTED" event over an event set. Under the set's
 * read lock, it fetches objects by index until get gives null and passes each, together with the
 * check flag, to the set's own handler. The handler comes from one of three nested interfaces,
 * depending on the method used. The static block places one instance in
 * ImglyEventDispatcher.eventInterfaces under this key.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_STATE_REVERTED implements EventCall {
    	public interface WorkerThread<T> {
    		void $callEvent_TextDesignLayerSettings_STATE_REVERTED_WORKER_THREAD(T obj, boolean check);
    	}
    	public interface MainThread<T> {
    		void $callEvent_TextDesignLayerSettings_STATE_REVERTED_MAIN_TREAD(T obj, boolean check);
    	}
    	public interface Synchrony<T> {
    		void $callEvent_TextDesignLayerSettings_STATE_REVERTED(T obj, boolean check);
    	}

    	/**
    	 * The lock is taken only when readLock returns true. The try block starts inside that
    	 * branch, so unlock is never called for a lock that was not granted.
    	 */
    	public void call(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((Synchrony)eventSet).$callEvent_TextDesignLayerSettings_STATE_REVERTED(mEvent, check);
            	} finally {	eventSet.readUnlock(); }
            }
    	}
    	public void callInMainThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				// A handler that throws ends the loop early. Elements after it receive no
    				// call, but finally still unlocks.
    				while ((mEvent = eventSet.get(i++)) != null)
    					((MainThread)eventSet).$callEvent_TextDesignLayerSettings_STATE_REVERTED_MAIN_TREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	public void callOnWorkerThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((WorkerThread)eventSet).$callEvent_TextDesignLayerSettings_STATE_REVERTED_WORKER_THREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	/**
    	 * Runs once per class initialization.
    	 */
    	static
    	{
    		ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.STATE_REVERTED", new $EventCall_TextDesignLayerSettings_STATE_REVERTED());
    	}
}
