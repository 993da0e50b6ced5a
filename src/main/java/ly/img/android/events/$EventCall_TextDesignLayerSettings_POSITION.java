/*
 * Delivers the "TextDesignLayerSettings.POSITION" event by iterating an event set and invoking, on
 * the set itself, a handler for each object it returns. A single instance goes into
 * ImglyEventDispatcher.eventInterfaces under that key when the class is initialized. The three
 * public methods share one locking and iteration pattern and differ only in the interface and
 * handler used.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_POSITION implements EventCall {
    	public interface WorkerThread<T> {
    		void $callEvent_TextDesignLayerSettings_POSITION_WORKER_THREAD(T obj, boolean check);
    	}
    	public interface MainThread<T> {
    		void $callEvent_TextDesignLayerSettings_POSITION_MAIN_TREAD(T obj, boolean check);
    	}
    	public interface Synchrony<T> {
    		void $callEvent_TextDesignLayerSettings_POSITION(T obj, boolean check);
    	}

    	/**
    	 * An empty set, where get(0) is null, takes and releases the lock but calls nothing.
    	 */
    	public void call(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((Synchrony)eventSet).$callEvent_TextDesignLayerSettings_POSITION(mEvent, check);
            	} finally {	eventSet.readUnlock(); }
            }
    	}
    	public void callInMainThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				// The i++ evaluates to the old index, so calls go out for 0, 1, 2 and so on,
    				// and i ends one past the null index.
    				while ((mEvent = eventSet.get(i++)) != null)
    					((MainThread)eventSet).$callEvent_TextDesignLayerSettings_POSITION_MAIN_TREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	public void callOnWorkerThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((WorkerThread)eventSet).$callEvent_TextDesignLayerSettings_POSITION_WORKER_THREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	/**
    	 * The registration is absent until this class is initialized.
    	 */
    	static
    	{
    		ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.POSITION", new $EventCall_TextDesignLayerSettings_POSITION());
    	}
}
