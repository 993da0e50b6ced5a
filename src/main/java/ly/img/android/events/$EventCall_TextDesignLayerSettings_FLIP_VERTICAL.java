/*
 * Registers one instance of itself in ImglyEventDispatcher.eventInterfaces under
 * "TextDesignLayerSettings.FLIP_VERTICAL", and its call methods walk the objects an event set
 * yields, handing each one to a handler method on that same set. The three call methods differ
 * only in which nested interface the set is cast to, and so which handler runs. Each takes the
 * set's read lock first and does nothing if the lock is refused.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TextDesignLayerSettings_FLIP_VERTICAL implements EventCall {
    	public interface WorkerThread<T> {
    		void $callEvent_TextDesignLayerSettings_FLIP_VERTICAL_WORKER_THREAD(T obj, boolean check);
    	}
    	public interface MainThread<T> {
    		void $callEvent_TextDesignLayerSettings_FLIP_VERTICAL_MAIN_TREAD(T obj, boolean check);
    	}
    	public interface Synchrony<T> {
    		void $callEvent_TextDesignLayerSettings_FLIP_VERTICAL(T obj, boolean check);
    	}

    	public void call(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				// The index advances before each call, and the walk stops at the first null,
    				// so if get returns objects at 0 and 1 and null at 2, the handler runs twice.
    				while ((mEvent = eventSet.get(i++)) != null)
    					((Synchrony)eventSet).$callEvent_TextDesignLayerSettings_FLIP_VERTICAL(mEvent, check);
            	} finally {	eventSet.readUnlock(); }
            }
    	}
    	public void callInMainThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				while ((mEvent = eventSet.get(i++)) != null)
    					((MainThread)eventSet).$callEvent_TextDesignLayerSettings_FLIP_VERTICAL_MAIN_TREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	public void callOnWorkerThread(EventSetInterface eventSet, boolean check) {
    		if(eventSet.readLock()) {
    			try {
    				int i = 0;
    				Object mEvent;
    				// The cast applies to the set, not to the element. A set that lacks
    				// WorkerThread throws ClassCastException, and the finally block still releases
    				// the lock.
    				while ((mEvent = eventSet.get(i++)) != null)
    					((WorkerThread)eventSet).$callEvent_TextDesignLayerSettings_FLIP_VERTICAL_WORKER_THREAD(mEvent, check);
            	} finally {	eventSet.readUnlock();	}
            }
    	}
    	static
    	{
    		ImglyEventDispatcher.eventInterfaces.put("TextDesignLayerSettings.FLIP_VERTICAL", new $EventCall_TextDesignLayerSettings_FLIP_VERTICAL());
    	}
}
