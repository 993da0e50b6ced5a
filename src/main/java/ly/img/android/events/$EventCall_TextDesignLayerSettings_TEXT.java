/*
 * Registers a stateless instance under "TextDesignLayerSettings.TEXT" in
 * ImglyEventDispatcher.eventInterfaces and forwards that event from an event set to the set's
 * handlers. call, callInMainThread and callOnWorkerThread each lock the set for reading, feed
 * every non-null object to the matching interface method on the set, and unlock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_TEXT implements EventCall {
    	public interface WorkerThread<T> {
    		void $callEvent_TextDesignLayerSettings_TEXT_WORKER_THREAD(T obj, boolean check);
    	}
    	public interface MainThread<T> {
    		void $callEvent_TextDesignLayerSettings_TEXT_MAIN_TREAD(T obj, boolean check);
    	}
    	public interface Synchrony<T> {
    		void $callEvent_TextDesignLayerSettings_TEXT(T obj, boolean check);
    	}

    	/**
    	 * If readLock returns false, the method returns with no calls made.
    	 */
    	public void call(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((Synchrony)eventSet).$callEvent_TextDesignLayerSettings_TEXT(mEvent, check);
            	} finally {	eventSet.readUnlock(); }
            }
    	}
    	public void callInMainThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((MainThread)eventSet).$callEvent_TextDesignLayerSettings_TEXT_MAIN_TREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	public void callOnWorkerThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				// With elements at indices 0 to 2 and null at 3, the WorkerThread handler runs
    				// three times before the loop exits.
    				while ((mEvent = eventSet.get(i++)) != null)
    					((WorkerThread)eventSet).$callEvent_TextDesignLayerSettings_TEXT_WORKER_THREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	static
    	{
    		// Puts the entry in place during class initialization, which happens once.
    		ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.TEXT", new $EventCall_TextDesignLayerSettings_TEXT());
    	}
}
