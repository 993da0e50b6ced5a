/*
 * Walks an event set under its read lock and passes every object it yields, along with the check
 * flag, to a handler the set itself implements. An instance is registered in
 * ImglyEventDispatcher.eventInterfaces under "TextDesignLayerSettings.PADDING". The nested
 * interfaces name the handler that the set must provide for each of the three call routes.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_PADDING implements EventCall {
    	public interface WorkerThread<T> {
    		void $callEvent_TextDesignLayerSettings_PADDING_WORKER_THREAD(T obj, boolean check);
    	}
    	public interface MainThread<T> {
    		void $callEvent_TextDesignLayerSettings_PADDING_MAIN_TREAD(T obj, boolean check);
    	}
    	public interface Synchrony<T> {
    		void $callEvent_TextDesignLayerSettings_PADDING(T obj, boolean check);
    	}

    	public void call(EventSetInterface eventSet, boolean check) {
    		// Every access is guarded: a refused lock skips the walk, and a granted one is
    		// released in finally even if a handler throws.
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((Synchrony)eventSet).$callEvent_TextDesignLayerSettings_PADDING(mEvent, check);
            	} finally {	eventSet.readUnlock(); }
            }
    	}
    	public void callInMainThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				// Stops at the first null from get, so an element missing at index 1 hides any
    				// elements after it.
    				while ((mEvent = eventSet.get(i++)) != null)
    					((MainThread)eventSet).$callEvent_TextDesignLayerSettings_PADDING_MAIN_TREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	public void callOnWorkerThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((WorkerThread)eventSet).$callEvent_TextDesignLayerSettings_PADDING_WORKER_THREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	static
    	{
    		// Using the same key again in the map would replace any earlier entry.
    		ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.PADDING", new $EventCall_TextDesignLayerSettings_PADDING());
    	}
}
