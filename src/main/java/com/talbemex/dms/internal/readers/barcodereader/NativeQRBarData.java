/*
 * Parses the JSON string returned by the native barcode reader into three lists (barcode results,
 * corner locations and timing entries) plus a frame number. parseJson fills the lists, and the
 * accessors expose the first barcode and the first location. Barcode entries become QRBarResult
 * objects and location entries become BarcodeLocation objects. Each entry that fails to parse is
 * skipped, while a missing top-level key makes the whole parse report failure.
 */
package com.talbemex.dms.internal.readers.barcodereader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* A class to represent metadata returned by the barcode reader.
*/
public class NativeQRBarData {
    /**
     * Stays 0 unless parseJson reaches its last step, because the frame is read only after all
     * three arrays.
     */
    private int mFrame;
    private final List<QRBarResult> mBarcodes = new ArrayList<>();
    private final List<BarcodeLocation> mLocations = new ArrayList<>();
    private final List<PerfData> mPerfData = new ArrayList<>();

    //Parser tags
    private static final String TAG_Locations = "locations";
    private static final String TAG_Barcodes = "barcodes";
    private static final String TAG_Frame = "frame";
    private static final String TAG_Perfdata = "perfdata";
    private static final String TAG_Operation = "operation";
    private static final String TAG_Time = "time";
    private static final String TAG_Success = "success";

    //Constructor
    NativeQRBarData() {
    }

    /**
     * The boolean from parseJson is dropped here, so a caller using this constructor cannot tell a
     * failed parse from an empty result.
     */
    NativeQRBarData(String nResult) {
        parseJson(nResult);
    }

    /**
     * Appends to the existing lists rather than replacing them, so calling it twice on one object
     * merges both results. Returns false if the text is not JSON, or if "locations", "barcodes",
     * "perfdata" or "frame" is missing or of the wrong type. Entries added before the failure stay
     * in the lists.
     */
    public boolean parseJson(String nResult) {
        boolean bParsed = true;
        try {
            JSONObject jsRoot = new JSONObject(nResult);
            //Get results array
            JSONArray jsLocations = jsRoot.getJSONArray(TAG_Locations);
            JSONArray jsBarcodes = jsRoot.getJSONArray(TAG_Barcodes);
            JSONArray jsPerfData = jsRoot.getJSONArray(TAG_Perfdata);
            for (int nLocation = 0; nLocation < jsLocations.length(); nLocation++) {
                JSONObject jsLocation = jsLocations.getJSONObject(nLocation);
                // A location whose points cannot be read comes back as null and is left out. The
                // location list can then be shorter than the barcode list, so their indexes need
                // not line up.
                BarcodeLocation nNode = BarcodeLocation.parseJson(jsLocation);
                if (nNode != null) {
                    mLocations.add(nNode);
                }
            }
            for (int nBarcode = 0; nBarcode < jsBarcodes.length(); nBarcode++) {
                JSONObject jsBarcode = jsBarcodes.getJSONObject(nBarcode);
                QRBarResult nNode = QRBarResult.parseJson(jsBarcode);
                if (nNode != null) {
                    mBarcodes.add(nNode);
                }
            }
            for (int n = 0; n < jsPerfData.length(); n++) {
                JSONObject jsPerf = jsPerfData.getJSONObject(n);
                PerfData nNode = new PerfData();
                // The node is kept only if all three of its fields parsed.
                if (nNode.parseJson(jsPerf)) {
                    mPerfData.add(nNode);
                }
            }
            //Scalars
            mFrame = jsRoot.getInt(TAG_Frame);
        } catch (JSONException e) {
            bParsed = false;
            e.printStackTrace();
        }
        return bParsed;
    }

    /**
     * Returns true if any barcode was found
     *
     * @return true if any barcode was found
     */
    public boolean foundBarcode() {
        return (mBarcodes.size() != 0);
    }

    /**
     * Get the first found barcode payload
     */
    public QRBarResult getBarcodeData() {
        // Returns null on an empty list instead of letting get(0) throw.
        if (!foundBarcode()) {
            return null;
        }
        return mBarcodes.get(0);
    }

    /**
     * Returns true if any barcode location was found
     *
     * @return true if any barcode location was found
     */
    public boolean foundLocation() {
        return (mLocations.size() != 0);
    }

    /**
     * Get the first found barcode location
     */
    public BarcodeLocation getLocation() {
        // The first location is chosen on its own and is not matched by index to the barcode
        // returned by getBarcodeData.
        if (!foundLocation()) {
            return null;
        }
        return mLocations.get(0);
    }

    public int getFrameNumber() {
        return mFrame;
    }

    /**
     * Returns the live internal list, so a caller's changes show up in this object.
     */
    public List<PerfData> getPerfData() {
        return mPerfData;
    }

    public class PerfData {
        int mOperation;
        int mTime;
        boolean mSuccess;

        PerfData() {
        }

        public boolean parseJson(JSONObject nRoot) {
            boolean bParsed = true;
            try {
                mOperation = nRoot.getInt(TAG_Operation);
                mTime = nRoot.getInt(TAG_Time);
                // The success flag arrives as an integer; any nonzero value counts as true.
                mSuccess = (nRoot.getInt(TAG_Success) != 0);
            } catch (JSONException e) {
                bParsed = false;
                e.printStackTrace();
            }
            return bParsed;
        }
    }
}
