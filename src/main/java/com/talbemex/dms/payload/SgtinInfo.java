package com.talbemex.dms.payload;

import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.internal.payload.PayloadInfo;

/**
 * This class provides information about a SGTIN payload.
 */
public class SgtinInfo {
	static {
		// Loads the native Utils library when the class is first used, before any PayloadInfo is
		// built.
		System.loadLibrary("Utils");
	}

	static final String TAG = SgtinInfo.class.getCanonicalName();

	/**
	 * Return the GTIN14 value by itself.
	 */
	public String getGtin14()
	{
		return mPayloadInfo.getGtin14();
	}
	
	/**
	 * Return the SGTIN URI.
	 */
	public String getSgtin()
	{
		return mPayloadInfo.getSgtin();
	}

	/**
	 * Description of payload information
	 *
	 * @return - Description of payload information
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Return the GTIN indicator digit.
	 */
	public String getIndicatorDigit()
	{
		return mPayloadInfo.getIndicatorDigit();
	}
	
	/**
	 * Return the company prefix
	 */
	public String getCompanyPrefix()
	{
		return mPayloadInfo.getCompanyPrefix();
	}

	/**
	 * Return the item reference number.
	 */
	public String getItemReference()
	{
		return mPayloadInfo.getItemReference();
	}
	
	
	/**
	 * Return the serial number.
	 */
	public String getSerialNumber()
	{
		return mPayloadInfo.getSerialNumber();
	}

	public long getFilterValue()
	{
		return mPayloadInfo.getFilterValue();
	}

	public String getFilterValueAsString()
	{
		return mPayloadInfo.getFilterValueAsString();
	}

	/**
	 * Parse a payload string and return an object from which the various fields can be extracted.
	 * 
	 */
	public static SgtinInfo getSgtinInfo(String payloadString)
	{
        CpmBase payload = new CpmBase(payloadString);
        // Only image payloads with protocol "KE" and version "v9" are parsed; any other payload
        // yields null.
        if (payload.isImage() && payload.getProtocol().equals("KE") && payload.getVersion().equals("v9")) {
            PayloadInfo pInfo = PayloadInfo.createPayloadInfo(payloadString);

            // Null from createPayloadInfo means the string did not parse into fields, and the
            // caller gets null too.
            if (pInfo != null) {
				return new SgtinInfo(pInfo);
			}
        }
        return null;
	}
	
	private String describe()
	{
		return String.format("DMSgtinInfo( gtin14:%s sgtin:%s companyPrefix:%s indicatorDigit:%s itemReference:%s serialNumber:%s filterValue:%s)",
							 getGtin14(),
							 getSgtin(),
							 getCompanyPrefix(),
							 getIndicatorDigit(),
							 getItemReference(),
							 getSerialNumber(),
							 getFilterValueAsString());
	}

	private SgtinInfo(PayloadInfo payloadInfo)
	{
		mPayloadInfo = payloadInfo;
		// The description is built once at construction, so it is a snapshot of the field values
		// at that time.
		description = describe();
	}

	private PayloadInfo mPayloadInfo;
	private String description;
}
