/*
 * Registers one instance under "TextDesignLayerSettings.PLACEMENT_INVALID" in
 * ImglyEventDispatcher.eventInterfaces and provides three ways to deliver this event to the
 * objects an event set holds. Each way takes the set's read lock, fetches objects by rising index
 * until get returns null, and calls the matching interface method on the set itself for each
 * object.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Holds no fields, so a single registered instance can serve any number of event sets.
 */
public class $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID implements EventCall {
    	public interface WorkerThread<T> {
    		void $callEvent_TextDesignLayerSettings_PLACEMENT_INVALID_WORKER_THREAD(T obj, boolean check);
    	}
    	public interface MainThread<T> {
    		void $callEvent_TextDesignLayerSettings_PLACEMENT_INVALID_MAIN_TREAD(T obj, boolean check);
    	}
    	public interface Synchrony<T> {
    		void $callEvent_TextDesignLayerSettings_PLACEMENT_INVALID(T obj, boolean check);
    	}

    	public void call(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((Synchrony)eventSet).$callEvent_TextDesignLayerSettings_PLACEMENT_INVALID(mEvent, check);
            	} finally {	eventSet.readUnlock(); }
            }
    	}
    	/**
    	 * Casts the set to MainThread on each pass. If the set lacks that interface, the first
    	 * element triggers ClassCastException, and the lock is still released.
    	 */
    	public void callInMainThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((MainThread)eventSet).$callEvent_TextDesignLayerSettings_PLACEMENT_INVALID_MAIN_TREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	public void callOnWorkerThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((WorkerThread)eventSet).$callEvent_TextDesignLayerSettings_PLACEMENT_INVALID_WORKER_THREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	static
    	{
    		// Runs once, during class initialization.
    		ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.PLACEMENT_INVALID", new $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID());
    	}
}
