/*
 * Turns a JSON report from a barcode reader into lists of locations, decoded barcodes and timing
 * entries, plus a frame number. The "locations", "barcodes" and "perfdata" arrays and the "frame"
 * int are all required; entries that fail to parse are skipped, but a missing array aborts the
 * parse before anything is added. Callers read only the first barcode and the first location.
 */
package com.talbemex.dms.imported.barcodereader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeQRBarData
{
    private static final String TAG_Barcodes  = "barcodes";
    private static final String TAG_Locations = "locations";
    private static final String TAG_Perfdata  = "perfdata";
    private static final String TAG_Frame     = "frame";
    
    private static final String TAG_Operation = "operation";
    private static final String TAG_Time      = "time";
    private static final String TAG_Success   = "success";

    private List<QRBarResult> mBarcodes = new ArrayList<QRBarResult>();
    private List<BarcodeLocation> mLocations = new ArrayList<BarcodeLocation>();
    private List<PerfData> mPerfData = new ArrayList<PerfData>();
    private int mFrame;
    
    /**
     * One timing record; as an inner class, each instance is tied to an enclosing NativeQRBarData.
     */
    public class PerfData
    {
        public int mOperation;
        public boolean mSuccess;
        public int mTime;
        
        /**
         * Returns false if any field is missing, leaving the fields read before it set.
         */
        public boolean parseJson( JSONObject jsonObject )
        {
            boolean retVal = true;
            
            try
            {
                mOperation = jsonObject.getInt( TAG_Operation );
                mTime = jsonObject.getInt( TAG_Time );
                mSuccess = ( jsonObject.getInt( TAG_Success ) != 0 );
            }
            catch ( JSONException e )
            {
                e.printStackTrace();
                retVal = false;
            }

            return retVal;
        }
    }
    
    public NativeQRBarData()
    {
    }

    /**
     * The success flag is discarded; after a failed parse the lists are empty or partly filled and
     * the frame number is 0.
     */
    public NativeQRBarData( String jsonString )
    {
        parseJson( jsonString );
    }

    /**
     * Appends to the existing lists, so calling it twice on one object accumulates entries from
     * both reports.
     */
    public boolean parseJson( String jsonString )
    {
        boolean retVal = false;
        
        try
        {
            JSONObject jsonObject = new JSONObject( jsonString );

            JSONArray locations = jsonObject.getJSONArray( TAG_Locations );
            JSONArray barcodes = jsonObject.getJSONArray( TAG_Barcodes );
            JSONArray perfdata = jsonObject.getJSONArray( TAG_Perfdata );

            if ( locations != null )
            {
                for ( int i = 0; i < locations.length(); i++ )
                {
                    // An element that is not an object throws and ends the whole parse, dropping
                    // the later arrays.
                    BarcodeLocation loc = BarcodeLocation.parseJson( locations.getJSONObject( i ) );

                    if ( loc != null )
                    {
                        mLocations.add( loc );
                    }
                }
            }

            if ( barcodes != null )
            {
                for ( int i = 0; i < barcodes.length(); i++ )
                {
                    QRBarResult barcode = QRBarResult.parseJson( barcodes.getJSONObject( i ) );

                    if ( barcode != null )
                    {
                        mBarcodes.add( barcode );
                    }
                }
            }

            if ( perfdata != null )
            {
                for ( int i = 0; i < perfdata.length(); i++ )
                {
                    PerfData p = new PerfData();

                    if ( p.parseJson( perfdata.getJSONObject( i ) ) )
                    {
                        mPerfData.add( p );
                    }
                }
            }

            // Read after the lists, so a report without "frame" still fills them but makes this
            // return false.
            mFrame = jsonObject.getInt( TAG_Frame );

            retVal = true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return retVal;
    }
    
    public boolean foundBarcode()
    {
        return ( mBarcodes.size() != 0 );
    }

    public QRBarResult getBarcodeData()
    {
        // Only the first decoded barcode is exposed; later ones stay in the list.
        return ( foundBarcode() ? mBarcodes.get( 0 ) : null );
    }

    public boolean foundLocation()
    {
        return ( mLocations.size() != 0 );
    }
    
    public BarcodeLocation getLocation()
    {
        return ( foundLocation() ? mLocations.get( 0 ) : null );
    }

    public int getFrameNumber()
    {
        return mFrame;
    }

    public List<PerfData> getPerfData()
    {
        // Hands out the internal list itself, so changes made by the caller show up here.
        return mPerfData;
    }
}
