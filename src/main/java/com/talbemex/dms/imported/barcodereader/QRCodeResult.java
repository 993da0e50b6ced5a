/*
 * Keeps the decoded code text, also passing it to the QRCodeResolver superclass, and reports
 * whether that text holds any character that takes more than one byte in UTF-8.
 */
package com.talbemex.dms.imported.barcodereader;

import com.talbemex.dms.imported.utils.QRCodeResolver;

import java.io.UnsupportedEncodingException;

public class QRCodeResult extends QRCodeResolver
{
    protected String mCode;

    public boolean containsMultiByte()
    {
        // Throws if the code is null.
        char[] chars = mCode.toCharArray();
        boolean foundMultiByteChar = false;
        
        for (char c : chars)
        {
            try
            {
                // isMultiByte is true for single-byte characters, so the negation marks a
                // multi-byte one and the loop stops at the first.
                foundMultiByteChar = !isMultiByte( c );
                if ( foundMultiByteChar )
                {
                    break;
                }
            }
            catch ( UnsupportedEncodingException e )
            {
                // Stops the scan on an encoding failure, keeping the result so far.
                break;
            }
        }
        
        return foundMultiByteChar;
    }

    public String getCode()
    {
        return mCode;
    }

    public QRCodeResult( String code )
    {
        super( code );
        mCode = code;
    }
    
    // true when the character encodes to a single UTF-8 byte
    private boolean isMultiByte( char c ) throws UnsupportedEncodingException
    {
        byte[] b = String.valueOf( c ).getBytes( "UTF-8" );
        return ( b.length == 1 );
    }
}
