package com.talbemex.dms.internal.readers.barcodereader;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to represent a location returned by a barcode reader.
 */
public class BarcodeLocation {

	//Variables
	private final List<Point> mPoints = new ArrayList<>();

	//Parser tags
	private static final String TAG_Points = "points";

	//Enums
	public enum Quadrant { TopLeft, TopRight, BottomRight, BottomLeft }

	//Constructor
	BarcodeLocation(int nTLX, int nTLY, int nTRX, int nTRY, int nBLX, int nBLY, int nBRX, int nBRY) {
		//TL
		mPoints.add(new Point(nTLX, nTLY));
		//TR
		mPoints.add(new Point(nTRX, nTRY));
		//BR
		mPoints.add(new Point(nBRX, nBRY));
		//BL
		mPoints.add(new Point(nBLX, nBLY));
	}

	/**
	 * The list order is TL, TR, BR, BL, which is not the constructor's argument order (BL comes
	 * before BR there); this mapping must match that list order.
	 */
	private int getPointIndex(Quadrant nWhich) {
		int nIndex = 0;
		switch (nWhich) {
			case TopLeft: nIndex = 0; break;
			case TopRight: nIndex = 1; break;
			case BottomRight: nIndex = 2; break;
			case BottomLeft: nIndex = 3; break;
		}
		return nIndex;
	}

	public Point getPoint(Quadrant nWhich) {
		int nIndex = getPointIndex(nWhich);
		return mPoints.get(nIndex);
	}

	/**
	 * Gets the point in nWhich quadrant, offset by offsetDirection
	 * If offsetDirection is 1, it will return the next point (moving from TL->TR->BR->BL)
	 * If offsetDirection is -1, it will return the previous point (moving from TL->BL->BR->TR)
	 * @param nWhich corner of code to offset from.
	 * @param offsetDirection 1 or -1
	 * @return Point
	 */
	public Point getPointWithOffset(Quadrant nWhich, int offsetDirection) {
		int nIndex = getPointIndex(nWhich);
		// Adding 4 before the second modulo keeps the index non-negative, since Java's % keeps the
		// sign of the dividend: TopLeft with -1 gives ((0-1)%4+4)%4 = 3, BottomLeft.
		int nNewIndex = ((nIndex + offsetDirection) % 4 + 4) % 4; //TL=0,TR=1,BR=2,BL=3
		return mPoints.get(nNewIndex);
	}

	public static BarcodeLocation parseJson(JSONObject nRoot) {
		BarcodeLocation nNode = null;
		try {
			//Get location points
			final int NumPoints = 4;
			// Holds x,y pairs in JSON order, so the JSON must list TL, TR, BL, BR to match the
			// constructor's parameters.
			int[] aPoints = new int[NumPoints*2];
			JSONArray jsPoints = nRoot.getJSONArray(TAG_Points);
			for (int n=0; n<NumPoints; n++) {
				JSONArray jsPt = jsPoints.getJSONArray(n);
				aPoints[n*2] = jsPt.getInt(0);
				aPoints[n*2+1] = jsPt.getInt(1);
			}
			//Set node
			nNode = new BarcodeLocation(aPoints[0],aPoints[1],aPoints[2],
					aPoints[3],aPoints[4],aPoints[5],aPoints[6],aPoints[7]);
		} catch (JSONException e) {
			// A missing or short array yields null rather than a throw; callers must check for
			// null.
			e.printStackTrace();
		}
		return nNode;
	}

	/**
	 * Returns the live list, so callers that offset these points change this location in place.
	 */
	public List<Point> getPoints() {
		return mPoints;
	}

}
