/*
 * Stores the four corner points of a barcode in clockwise order, top-left, top-right,
 * bottom-right, bottom-left, so neighbouring corners are one index apart. parseJson builds one
 * from a "points" array of [x, y] pairs read as top-left, top-right, bottom-left, bottom-right,
 * and returns null when the object does not fit that shape.
 */
package com.talbemex.dms.imported.barcodereader;

import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeLocation
{
    public enum Quadrant
    {
        TopLeft, TopRight, BottomRight, BottomLeft;
    }

    private static final String TAG_Points = "points";
    private Point[] mPoints = new Point[ 4 ];
    
    BarcodeLocation( int topLeftX, int topLeftY, int topRightX, int topRightY,
        int bottomLeftX, int bottomLeftY, int bottomRightX, int bottomRightY )
    {
        mPoints[0] = new Point( topLeftX, topLeftY );
        mPoints[1] = new Point( topRightX, topRightY );
        // Parameters arrive as top-left, top-right, bottom-left, bottom-right, but bottom-right is
        // stored at index 2 to keep the clockwise order.
        mPoints[2] = new Point( bottomRightX, bottomRightY );
        mPoints[3] = new Point( bottomLeftX, bottomLeftY );
    }
    
    private int getPointIndex( Quadrant q )
    {
        int idx = 0;

        switch ( q )
        {
            case TopLeft:       idx = 0; break;
            case TopRight:      idx = 1; break;
            case BottomRight:   idx = 2; break;
            case BottomLeft:    idx = 3; break;
        }
        
        return idx;
    }

    public Point getPoint( Quadrant q )
    {
        return mPoints[ getPointIndex( q ) ];
    }
    
    public Point getPointWithOffset( Quadrant q, int n )
    {
        // Walks n corners clockwise with wrap-around: TopRight with n = 2 gives index 3,
        // BottomLeft, and TopLeft with n = 5 gives index 1; n must not be negative, since % keeps
        // the sign and the index would drop below zero.
        int idx = ( getPointIndex( q ) + n ) % 4;
        return mPoints[ idx ];
    }
        
    public static BarcodeLocation parseJson( JSONObject jsonObject )
    {
        BarcodeLocation loc = null;
        
        try
        {
            int[] p = new int[ 8 ];
            JSONArray arr = jsonObject.getJSONArray( TAG_Points );

            for ( int i = 0; i < 4; i++ )
            {
                JSONArray pt = arr.getJSONArray( i );
                // Points beyond the fourth and coordinates beyond two per point are ignored.
                p[ i * 2 + 0 ] = pt.getInt( 0 );
                p[ i * 2 + 1 ] = pt.getInt( 1 );
            }
            
            loc = new BarcodeLocation( p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7] );
        }
        catch ( JSONException e )
        {
            // A missing key, fewer than four points or a non-integer coordinate lands here and
            // yields null.
            e.printStackTrace();
        }
        
        return loc;
    }
}
