package com.talbemex.dms.readers;

import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.internal.FrameStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A collection class that can hold values of different types and associate them with various keys. Often used internally
 * by Readers when sending data or receiving data from other readers. Information contained in the DataDictionary can and
 * in some cases should be copied before removing or using it outside the listener callback from Listener implementations.
 *         
 */
public class DataDictionary {
	
	@Deprecated
	public static final String ImageRecognitionResult = "ImageRec_Result";
	@Deprecated
	public static final String ImageRec_Result_Match = "Match";
	@Deprecated
	public static final String ImageRec_Result_NoMatch = "No Match";
	
	@Deprecated
	public static final String ImageRecognitionStatus = "ImageRec_Status";
	@Deprecated
	public static final String ImageRec_Status_Paused = "Paused";
	@Deprecated
	public static final String ImageRec_Status_Running = "Running";


	@Deprecated
	public static final String ImageRecognitionElapsedTime = "ImageRec_ElapsedTime";
	@Deprecated
	public static final String ImageRecognitionError = "ImageRec_Error";
	
	public static final String Decode = "Decode_";
	
	public static final String Decoder_SmartLabel = "SmartLabel";
	public static final String Decoder_ImageTalbemex = "ImageTalbemex";
    public static final String Decoder_Barcode = "Barcode";
    public static final String Decoder_AudioTalbemex = "AudioTalbemex";
    @Deprecated
    public static final String Decoder_ImageRecognition = "ImageRecognition";

	public static final String SmartLabelDetected = "LogoPresent";
	
	public static final String BarcodeLocation = "BarcodeLocation";

    public static final String ImageFrame = "Image_Frame#_";
    public static final String FrameNumber = "FrameNumber";
    public static final String FrameDropped = "FrameDropped";
	public static final String Rotation = "_Rotation";
	public static final String Scale = "_Scale";

	public static final String SymbologiesProcessed = "SymbologiesProcessed";

	private HashMap<String, Object> mEntries = new HashMap<String, Object>();

	public DataDictionary() {}

	/**
	 * This is a shallow copy; the values themselves are shared with the source dictionary.
	 */
	public DataDictionary(DataDictionary data) {
		mEntries.putAll(data.mEntries);
	}
	
	/**
	 * This returns the live backing map, so callers' changes alter this dictionary.
	 */
	public Map<String, Object> getMap() {
		return mEntries;
	}

	public Set<String> getKeys() {
		return mEntries.keySet();
	}

	/**
	 * This method returns the value contained by the given key.
	 * @param key - The key to return an associated value for
	 * @return The value associated with the given key or null if the key does not have an entry in the DataDictionary
	 */
	public Object getValue(String key) {
		return mEntries.get(key);
	}

	/**
	 * This method associates a value with the given key. If the key already has an associated value it is discarded.
	 * @param key - The key the value is associated with
	 * @param value - The value associated with the key
	 */
	public void setValue(String key, Object value) {
		mEntries.put(key, value);
	}

	/**
	 * This method clears all data from the DataDictionary.
	 * @param storeValuesAreFrameObjects - True if the values associated with keys are FrameObjects from FrameStorage
	 * and thus need to be returned. False if the values associated with keys are not FrameObjects
	 */
	public void clear(boolean storeValuesAreFrameObjects) {
        if (storeValuesAreFrameObjects) {
        	Set<String> keys = mEntries.keySet();
        	for (String key: keys) {
        		if (key.startsWith(ImageFrame)) {
        			// This is a FrameObject that needs to be freed.
        			int frameNumber = Integer.decode(key.replace(ImageFrame, ""));
        			FrameStorage.getInstance().releaseFrame(frameNumber);
        		}
        	}
        }
		mEntries.clear();
	}

	/**
	 * This method merges the given DataDictionary with the current DataDictionary. If any entries have a common key then
	 * the incoming DataDictionary entry's value takes precedence.
	 * @param toBeMerged - Items to be merged with current DataDictionary contents.
	 */
	public void merge(DataDictionary toBeMerged) {
		mEntries.putAll(toBeMerged.mEntries);
	}
	
	/**
	 * This method takes a raw image frame buffer, packs it into FrameStorage, associates it with an ID in a DataDictionary,
	 * and returns it by placing the ID in the DataDictionary
	 * This method constructs an ImageData object and passes it to storeFrame(ImageData)
	 * @param data - Raw image frame stored as a byte[] of proper size
	 */
	public boolean storeFrame(byte[] data) {
        FrameStorage frameStorage = FrameStorage.getInstance();
        ImageData newData = new ImageData(data, frameStorage.getFrameWidth(), frameStorage.getFrameHeight(), frameStorage.getFrameWidth(),
        		frameStorage.getHelperFrameFormat(), false);
        return storeFrame(newData);
    }

	/**
	 * This method takes an ImageData object, packs it into FrameStorage, associates it with an ID in a DataDictionary,
	 * and returns it by placing the ID in the DataDictionary
	 * @param imageData - ImageData object containing a raw image frame
	 */
	public boolean storeFrame(ImageData imageData) {
		// A frame can be stored only after FrameNumber has been set to an Integer; otherwise the
		// call returns false and stores nothing.
		Integer frameNumber = (Integer)getValue(FrameNumber);
		ImageFrame frameObject;
		if (frameNumber != null) {
            FrameStorage storage = FrameStorage.getInstance();
			byte[] framePacked = storage.storeFrame(frameNumber, imageData);
			if (framePacked != null) {
				frameObject = new ImageFrame(framePacked, storage.getFrameWidth(), storage.getFrameHeight(), storage.getFrameFormat());
			} else {
				return false;
			}
		} else {
			return false;
		}
		// The key is ImageFrame plus the number, for example "Image_Frame#_5", which clear(true)
		// later parses to release the frame.
		setValue(ImageFrame + frameNumber, frameObject);
		return true;
	}
	
	/**
	 * This method creates and returns a shallow copy of the DataDictionary.
	 * @return Shallow copy of the DataDictionary
	 */
    public DataDictionary copy () {
    	DataDictionary copy = new DataDictionary();
    	copy.mEntries = (HashMap<String, Object>)this.mEntries.clone();
        return copy;
    }

    /**
     * This method returns the frame number contained by the DataDictionary. If there is no frame number, 0 is returned.
     * @return Frame number contained in DataDictionary
     */
    public int getFrameNumber() {
		Integer frameNumber = (Integer)getValue(FrameNumber);
		if (frameNumber != null) {
			return frameNumber;
		} else {
			return 0;
		}
	}
}
