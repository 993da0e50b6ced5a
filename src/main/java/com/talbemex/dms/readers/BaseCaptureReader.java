package com.talbemex.dms.readers;

import com.talbemex.dms.imported.utils.Metrics;
import com.talbemex.dms.internal.ReaderNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all readers that capture data from the camera and send it to a decoder.
 *
 */
public abstract class BaseCaptureReader extends BaseReader {

	/**
	 * Constructor for the BaseCaptureReader.
	 * @param symbologyOptions -  The type of symbologies this reader will decode.
	 * @throws ReaderException 
	 */
	public BaseCaptureReader(int symbologyOptions, ReaderOptions options) throws ReaderException {
		super(symbologyOptions, options);
	}
	
	/**
	 * Adds a status listener to the current reader.
	 * @param statusListenerInterface Implemented class that will listen for the status of this reader.
	 */
	public void addStatusListener(StatusListenerInterface statusListenerInterface)
	{
		mStatusListenerInterface.add(statusListenerInterface);
	}

	/**
	 * Removes a status listener from the current reader.
	 * @param statusListenerInterface Implemented class that will no longer listen for the status of this reader.
	 */
	public void removeStatusListener(StatusListenerInterface statusListenerInterface)
	{
		mStatusListenerInterface.remove(statusListenerInterface);
	}

	/**
	 * Each listener gets the same copy of the metadata, so later changes to the caller's
	 * dictionary are not seen by listeners.
	 */
	protected void notifyListeners(DataDictionary metaData, boolean readResult) {

		// When there are no listeners, the metadata is not copied at all.
		if(mStatusListenerInterface.size() != 0) {

			DataDictionary processedData = new DataDictionary(metaData);

			for( StatusListenerInterface listenerInterface : mStatusListenerInterface ) {
				mDetector.notifyListener(listenerInterface, processedData, readResult);
			}
		}
	}


	protected void notifyOfReadResults(List<ReadResult> results) {
		
		if (results != null) {
			for (ReadResult result : results) { 
				// Metrics are reported for each result before listeners are notified. A null list
				// skips metrics but is still passed on to the detector.
				Metrics.getInstance().reportReadMetric(result.getDecodedPayload());
			}			
		}		
		mDetector.notifyOfReadResults(results);
	}
	
	protected void notifyOfError(ReaderError error) {
		mDetector.notifyOfError(error);
	}

	public abstract void onRead(List<ReadResult> results);
	public abstract void onError(ReaderError error);
	
	/** Dispatches reader notifications to listeners. */
    protected final ReaderNotify mDetector = new ReaderNotify(this);

	/**
	 * A plain list: the same listener added twice is notified twice, and remove takes out one
	 * occurrence at a time.
	 */
	private final List<StatusListenerInterface> mStatusListenerInterface = new ArrayList<StatusListenerInterface>();
}
