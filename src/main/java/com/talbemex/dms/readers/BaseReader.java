package com.talbemex.dms.readers;

import android.content.Context;
import android.graphics.RectF;

import com.talbemex.dms.internal.SdkInitProvider;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Base class for all readers that decode data from either audio, video, or images.
 * 
 *
 */

public class BaseReader {

	public enum ReaderError {
		None,
		Error_No_Valid_Symbology,
		Error_Invalid_Symbology,
		Error_Unsupported_Audio_Format,
		Error_Unsupported_Bitmap_Format,
		Error_Wrong_Format_Specified,
		Error_Unsupported_Read_Type,
		Error_Allocation_Failed,
		Error_Missing_Module,
		@Deprecated Error_Missing_Image_Recognition_Server,
		@Deprecated Error_Missing_Image_Recognition_Key,
		@Deprecated Error_Network,  		
		Error_Invalid_Image_Region,
		Error_Not_Initialized,
		Error_Internal
	};
	
	
    
    public interface Symbology {
        public String getName();

        public int getBitmaskValue();

        public boolean withinMask(int mask);

        public int addSymbology(int mask);
	}


    /**
     * Each symbology is one bit so masks can be combined with OR. Values must stay distinct powers
     * of two.
     */
    private static final int ID_UNDEFINED = 0x0;
    private static final int ID_IMAGE_TALBEMEX = 0x1;
    private static final int ID_IMAGE_SMARTLABEL = 0x2;
    private static final int ID_IMAGE_1D_UPCA = 0x10;
    private static final int ID_IMAGE_1D_UPCE = 0x20;
    private static final int ID_IMAGE_1D_EAN13 = 0x40;
    private static final int ID_IMAGE_1D_EAN8 = 0x80;

    private static final int ID_IMAGE_1D_CODE39 = 0x100;
    private static final int ID_IMAGE_1D_CODE128 = 0x200;
    private static final int ID_IMAGE_1D_DATABAR = 0x400;
    private static final int ID_IMAGE_1D_DATABAR_EXPANDED = 0x800;


    private static final int ID_IMAGE_RECOGNITION = 0x40000;
    private static final int ID_IMAGE_QRCODE = 0x10000;
    private static final int ID_IMAGE_1D_ITF_GTIN_14 = 0x80000;
    private static final int ID_IMAGE_1D_ITF_VARIABLE = 0x100000;

    private static final int ID_AUDIO_TALBEMEX = 0x1000000;


    /**
     * Undefined symbology.
     */
    public static enum UndefinedSymbology implements Symbology {
        Undefined ("Undefined", ID_UNDEFINED);

        public String getName()
        {
            return mName;
        }

        public int getBitmaskValue() {
        	return mId;
        }

        protected final String mName;
        protected final int mId;

        private UndefinedSymbology(String name, int iD)
        {
            mName = name;
            mId = iD;
        }

        /**
         * Check if the current symbology is within a list of symbologies.
         * @param symbologies List of symbologies to check if this symbology is inside of.
         * @return True if this symbology is within the list, false otherwise.
         */
        public boolean withinMask( int symbologies) {

            return (symbologies & mId) != 0;
        }

        public int addSymbology(int bitmask) {
            // Addition works only if this bit is not already in the mask. Adding it twice carries
            // into another bit, for example 0x10 + 0x10 = 0x20, which is UPC E.
            return bitmask + getBitmaskValue();
        }

    }
    
    /**
     * Audio specific symbologies that are decoded by audio readers.
     */
	public static enum AudioSymbology implements Symbology {
		Audio_Talbemex("Audio Talbemex", ID_AUDIO_TALBEMEX);

		public String getName() {
			return mName;
		}

		public int getBitmaskValue() {
			return mId;
		}

		protected final String mName;
		protected final int mId;

		private AudioSymbology(String name, int iD) {
			mName = name;
			mId = iD;
		}

		/**
		 * Check if the current symbology is within a list of symbologies.
		 * 
		 * @param symbologies
		 *            List of symbologies to check if this symbology is inside of.
		 * @return True is this symbology is within the list, false otherwise.
		 */
		public boolean withinMask(int symbologies) {
			return (symbologies & mId) != 0;
		}

		public int addSymbology(int bitmask) {
			return bitmask + getBitmaskValue();
		}
	}
    
    /**
     * Image specific symbologies that are decoded by image readers. 
     *
     */
	public static enum ImageSymbology implements Symbology {
        Image_Talbemex("Image Talbemex", ID_IMAGE_TALBEMEX),
        Image_SmartLabel("SmartLabel\u00ae", ID_IMAGE_SMARTLABEL),
		Image_1D_UPCA("UPC A", ID_IMAGE_1D_UPCA),
		Image_1D_UPCE("UPC E", ID_IMAGE_1D_UPCE),
		Image_1D_EAN13("EAN 13", ID_IMAGE_1D_EAN13),
		Image_1D_EAN8("EAN 8", ID_IMAGE_1D_EAN8),
		Image_1D_Code39("Code 39", ID_IMAGE_1D_CODE39),
		Image_1D_Code128("Code 128", ID_IMAGE_1D_CODE128),
		Image_1D_DataBar("DataBar", ID_IMAGE_1D_DATABAR),
		Image_1D_DataBar_Expanded("DataBar Expanded", ID_IMAGE_1D_DATABAR_EXPANDED),
		Image_QRCode("QR Code", ID_IMAGE_QRCODE),
		Image_1D_ITF_GTIN_14("ITF GTIN 14", ID_IMAGE_1D_ITF_GTIN_14),
		Image_1D_ITF_Variable("ITF Variable", ID_IMAGE_1D_ITF_VARIABLE),
		@Deprecated
        Image_Recognition("Image Recognition", ID_IMAGE_RECOGNITION);

        public String getName()
        {
            return mName;
        }

        public int getBitmaskValue() {
        	return mId;
        }

        protected final String mName;
        protected final int mId;

        private ImageSymbology(String name, int iD)
        {
            mName = name;
            mId = iD;
        }

        /**
         * Check if the current symbology is within a list of symbologies.
         * @param symbologies List of symbologies to check if this symbology is inside of.
         * @return True is this symbology is within the list, false otherwise.
         */
        public boolean withinMask( int symbologies) {
            return (symbologies & mId) != 0;
        }

        public int addSymbology(int bitmask) {
            return bitmask + getBitmaskValue();
        }

	}
     
    public enum ReaderType {
		ImageReader, AudioReader
	};

	public static enum PerformanceStrategy {
		Streaming_Managed, Streaming_Unmanaged, File
    }

    /**
     * QR code is included here but left out of the 1D set below.
     */
    public static final int All_Barcode_Readers = ID_IMAGE_1D_UPCA |
            ID_IMAGE_1D_UPCE |
            ID_IMAGE_1D_EAN13 |
            ID_IMAGE_1D_EAN8 |
            ID_IMAGE_1D_CODE39 |
            ID_IMAGE_1D_CODE128 |
            ID_IMAGE_1D_DATABAR |
            ID_IMAGE_1D_DATABAR_EXPANDED |
            ID_IMAGE_1D_ITF_GTIN_14 |
            ID_IMAGE_1D_ITF_VARIABLE |
            ID_IMAGE_QRCODE;

    public static final int All_Barcode_1D_Readers = ID_IMAGE_1D_UPCA |
            ID_IMAGE_1D_UPCE |
            ID_IMAGE_1D_EAN13 |
            ID_IMAGE_1D_EAN8 |
            ID_IMAGE_1D_CODE39 |
            ID_IMAGE_1D_CODE128 |
            ID_IMAGE_1D_DATABAR |
            ID_IMAGE_1D_DATABAR_EXPANDED |
            ID_IMAGE_1D_ITF_GTIN_14 |
            ID_IMAGE_1D_ITF_VARIABLE;

    /**
     * Recognition is not included, so this equals All_Local_Image_Readers.
     */
    public static final int All_Image_Readers = ID_IMAGE_TALBEMEX | All_Barcode_Readers;

    public static final int All_Local_Image_Readers = ID_IMAGE_TALBEMEX | All_Barcode_Readers;

    public static final int All_Audio_Readers = ID_AUDIO_TALBEMEX;

    /**
     * Constructor that passes the options to the Manager and checks in with it on each instantiation.
     */

	public BaseReader(int symbologyMask, ReaderOptions options) throws ReaderException {
        
		mSymbologyMask = symbologyMask;
		mOptions = options;
		mMetadata = new DataDictionary();
		// A fair lock grants waiting threads access in arrival order.
		mActionLock = new ReentrantLock(true);

		Manager manager = Manager.getInstance();

		// Options given here are applied to the Manager.
		if (mOptions != null) {
			// Reader options are applied to the shared Manager, so they affect other readers as
			// well.
			manager.setManagerOptions(mOptions);
		}
		manager.checkInWithMotherShip();

	}
    
    /**
     * This method can be used to build the symbology mask to be passed to
     * the image or audio readers.
     * Example: buildSymbologyMask(ImageSymbology.Image_Talbemex, ImageSymbology.Image_1D_DataBar);
     * 
     * @param symbologies Symbologies to include in bitmask
     *
     * @return bitmask value
     */
    public static int buildSymbologyMask(Symbology... symbologies) {
        int mask = 0;
        for (Symbology symbologyOption : symbologies) {
            // Symbologies are added rather than ORed, so listing the same one twice gives a wrong
            // mask.
            mask = symbologyOption.addSymbology(mask);
        }
        return mask;
    }

    /**
     * Meant to clean up resources held by this reader that might need locking or that could
     * be a possible memory leak.
     */
    public void release() {
    	
    }

    public void clearCache() {
    	
    }
    
    /**
     * Get reader options that were set on the class.
     * @return Options for the reader
     */
	public ReaderOptions getReaderOptions() {
		return mOptions;
	}

    /**
     * Set the reader's options. This is primarily used for setting and changing which symbology masks were 
     * being used for this reader.
     * @param options Options to set on the current reader.
     * @throws ReaderException 
     */
	public void setReaderOptions(ReaderOptions options) throws ReaderException {
		this.mOptions = options;
		// Changing options re-runs initialize, which subclasses may override and which may throw.
		initialize();
	}
    
    /**
     * Returns the symbologies being used for this reader.
     * @return Bitmask of the symbologies being used for this reader.
     */
    public int getActiveSymbologies() {
        return mSymbologyMask;
        
    }

	protected void initialize() throws ReaderException {
		
	}
    
    /**
     * Sets the policy this reader will use to make readings.
     * @param strategy Performance strategy to use
     */
	public void setPerformanceStrategy(PerformanceStrategy strategy) {

		mManagedPerformance = strategy;
	}

	/**
	 * True if at least one symbology of the given reader type is set in the mask. Bits belonging
	 * to the other type are ignored.
	 */
	protected boolean validateSymbologies(int symbologies, ReaderType type) {
		boolean result = false;
        
        switch (type) {
            case ImageReader:
                for (ImageSymbology imageOption : ImageSymbology.values()) {
                    if (imageOption.withinMask(symbologies)) {
                        return true;
                    }
                }
                return result;
            case AudioReader:
                for (AudioSymbology audioOption : AudioSymbology.values()) {
                    if (audioOption.withinMask(symbologies)) {
                        return true;
                    }
                }
                return result;
            default:
                return result;
        }
	}

	/**
	 * The minimum is 15% of the frame in each dimension, since the region uses normalized 0..1
	 * coordinates.
	 */
	private static final float Minimum_Region_Dimension = .15f;

	protected boolean isValidRegion(RectF roi, boolean checkMinimumSize) {

		// The region must lie within the unit square with left <= right and top <= bottom. Zero
		// width or height still passes this check.
		if ((roi.left < 0f) || (roi.right > 1f) || (roi.top < 0f) || (roi.bottom > 1f) || (roi.left > roi.right)
				|| (roi.top > roi.bottom)) {
			return false;
		}

        return !(checkMinimumSize && ((roi.width() < Minimum_Region_Dimension) || (roi.height() < Minimum_Region_Dimension)));
    }

	protected final Context mContext = SdkInitProvider.getAppContext();
	protected final int mSymbologyMask;
	protected ReaderOptions mOptions;
	protected final DataDictionary mMetadata;
	protected final ReentrantLock mActionLock;
	protected PerformanceStrategy mManagedPerformance = PerformanceStrategy.Streaming_Managed;


}
