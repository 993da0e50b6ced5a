package com.talbemex.dms.payload;

import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.internal.payload.PayloadInfo;

/**
 * This class provides information about a simple product payload.
 */
public class SimpleProductInfo {
	static {
		// Loads the native Utils library when the class is first used, before any PayloadInfo is
		// built.
		System.loadLibrary("Utils");
	}

	/**
	 * Return the GTIN14 value by itself.
	 */
	public String getGtin14()
	{
		return mPayloadInfo.getGtin14();
	}
	
	/**
	 * Return the UPCE value by itself.
	 */
	public String getUpcE()
	{
		return mPayloadInfo.getUpce();
	}

	/**
	 * Return the Extra Type.
	 */
	public String getExtraDataType()
	{
		return mPayloadInfo.getExtraDataType();
	}

	/**
	 * Return the Extra Data.
	 */
	public String getExtraData()
	{
		return mPayloadInfo.getExtraData();
	}

	/**
	 * Parse a payload string and return an object from which the various fields can be extracted.
	 * 
	 */
	public static SimpleProductInfo getSimpleProductInfo(String payloadString)
	{
        CpmBase payload = new CpmBase(payloadString);
        // Only image payloads with protocol "KE" and version "v9" are parsed; any other payload
        // yields null.
        if (payload.isImage() && payload.getProtocol().equals("KE") && payload.getVersion().equals("v9")) {
            PayloadInfo pInfo = PayloadInfo.createPayloadInfo(payloadString);

            if (pInfo != null) {
				return new SimpleProductInfo(pInfo);
			}
        }
        return null;
	}
	
	private String describe()
	{
		return String.format("SimpleProductInfo( gtin14:%s upce:%s extraDataType:%s extraData:%s)",
							 getGtin14(),
							 getUpcE(),
							 getExtraDataType(),
							 getExtraData());
	}

	private SimpleProductInfo(PayloadInfo payloadInfo)
	{
		mPayloadInfo = payloadInfo;
		// The description is built once at construction, from the field values at that time.
		description = describe();
	}

	private static String makeNullIfEmpty(String value)
	{
		if (value != null && value.length() != 0) {
			return value;
		}
		return null;
	}

	private PayloadInfo mPayloadInfo;
	private String description;
}
