/*
 * Adds an entry to ImglyEventDispatcher.eventInterfaces for "TextDesignLayerSettings.INVERT" and
 * fans out each object from an event set to that set's own handler, with the check flag passed
 * through unchanged. Which handler runs depends on whether call, callInMainThread or
 * callOnWorkerThread is used. All three hold the set's read lock while iterating.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_INVERT implements EventCall {
    	public interface WorkerThread<T> {
    		void $callEvent_TextDesignLayerSettings_INVERT_WORKER_THREAD(T obj, boolean check);
    	}
    	public interface MainThread<T> {
    		void $callEvent_TextDesignLayerSettings_INVERT_MAIN_TREAD(T obj, boolean check);
    	}
    	public interface Synchrony<T> {
    		void $callEvent_TextDesignLayerSettings_INVERT(T obj, boolean check);
    	}

    	/**
    	 * Returns at once when readLock reports false, so no handler runs and readUnlock is never
    	 * called for that attempt.
    	 */
    	public void call(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((Synchrony)eventSet).$callEvent_TextDesignLayerSettings_INVERT(mEvent, check);
            	} finally {	eventSet.readUnlock(); }
            }
    	}
    	public void callInMainThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((MainThread)eventSet).$callEvent_TextDesignLayerSettings_INVERT_MAIN_TREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	public void callOnWorkerThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((WorkerThread)eventSet).$callEvent_TextDesignLayerSettings_INVERT_WORKER_THREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	static
    	{
    		// Runs once, when the JVM initializes this class, so the map has no INVERT entry
    		// before that happens.
    		ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.INVERT", new $EventCall_TextDesignLayerSettings_INVERT());
    	}
}
