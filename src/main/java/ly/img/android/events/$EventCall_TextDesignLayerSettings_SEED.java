/*
 * Registers itself in ImglyEventDispatcher.eventInterfaces under "TextDesignLayerSettings.SEED"
 * and relays the event to every object an event set yields, calling a handler that the set
 * implements. The read lock is held from the first get until the last handler returns, and a
 * refused lock means no delivery.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_SEED implements EventCall {
    	/**
    	 * Each nested interface carries one handler that takes the element and the check flag. A
    	 * set is usable with a given call method only if it implements the matching interface.
    	 */
    	public interface WorkerThread<T> {
    		void $callEvent_TextDesignLayerSettings_SEED_WORKER_THREAD(T obj, boolean check);
    	}
    	public interface MainThread<T> {
    		void $callEvent_TextDesignLayerSettings_SEED_MAIN_TREAD(T obj, boolean check);
    	}
    	public interface Synchrony<T> {
    		void $callEvent_TextDesignLayerSettings_SEED(T obj, boolean check);
    	}

    	public void call(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				// Handlers run inside the lock, so all calls for one set finish before
    				// readUnlock.
    				while ((mEvent = eventSet.get(i++)) != null)
    					((Synchrony)eventSet).$callEvent_TextDesignLayerSettings_SEED(mEvent, check);
            	} finally {	eventSet.readUnlock(); }
            }
    	}
    	public void callInMainThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((MainThread)eventSet).$callEvent_TextDesignLayerSettings_SEED_MAIN_TREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	/**
    	 * Picks the WorkerThread handler; the iteration and locking are the same as in call.
    	 */
    	public void callOnWorkerThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((WorkerThread)eventSet).$callEvent_TextDesignLayerSettings_SEED_WORKER_THREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	static
    	{
    		ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.SEED", new $EventCall_TextDesignLayerSettings_SEED());
    	}
}
