/*
 * Holds one decoded barcode: its text, the name of the decoder that found it and a symbology
 * derived from an integer type mask. parseJson reads the text as a hex string of UTF-8 bytes,
 * converts it back to text, and returns null if any field is missing.
 */
package com.talbemex.dms.imported.barcodereader;

import com.talbemex.dms.readers.BaseReader;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class QRBarResult
{
    private static final String TAG_Type    = "type";
    private static final String TAG_Code    = "code";
    private static final String TAG_Decoder = "decoder";

    private BaseReader.Symbology mFormat;
    private String mCode;
    private String mReader;

    /**
     * Leaves the decoder name null.
     */
    public QRBarResult( int type, String code )
    {
        mCode = code;
        mFormat = toBarcodeFormat( type );
    }

    public QRBarResult( int type, String code, String reader )
    {
        mCode = code;
        mFormat = toBarcodeFormat( type );
        mReader = reader;
    }
    
    public BaseReader.Symbology getBarcodeSymbology()
    {
        return mFormat;
    }

    public String getReader()
    {
        return mReader;
    }

    /**
     * Turns each pair of hex digits into one byte, high digit first, so a 6-character input gives
     * 3 bytes; the input must have even length, since an odd last digit makes charAt throw.
     */
    private static String unHex( String arg )
    {
        String str = "";
        int i;
        
        byte[] barr = new byte[ arg.length() / 2 ];
        
        i = 0;
        while ( i < arg.length() )
        {
            barr[ i / 2 ] = (byte) ( ( Character.digit( arg.charAt( i ), 16 ) << 4 ) +
                Character.digit( arg.charAt( i + 1 ), 16 ) );
            i += 2;
        }
        
        try
        {
            str = new String( barr, "UTF-8" );
        }
        catch ( UnsupportedEncodingException e )
        {
            e.printStackTrace();
        }
        
        return str;
    }

    public String getCode()
    {
        return mCode;
    }

    /**
     * Picks the first ImageSymbology in declaration order whose withinMask accepts the type, so
     * the earliest wins when several match; with no match it falls back to Undefined.
     */
    private BaseReader.Symbology toBarcodeFormat( int type )
    {
        BaseReader.Symbology result = BaseReader.UndefinedSymbology.Undefined;

        for ( BaseReader.ImageSymbology fmt : BaseReader.ImageSymbology.values() )
        {
            if ( fmt.withinMask( type ) )
            {
                result = fmt;
                break;
            }
        }

        return result;
    }

    public static QRBarResult parseJson( JSONObject jsonObject )
    {
        QRBarResult r = null;
        
        try
        {
            // The StringIndexOutOfBoundsException from an odd-length code is not caught here and
            // reaches the caller.
            String code = unHex( jsonObject.getString( TAG_Code ) );
            String decoder = jsonObject.getString( TAG_Decoder );
            int v = jsonObject.getInt( TAG_Type );

            r = new QRBarResult( v, code, decoder );
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return r;
    }
}
