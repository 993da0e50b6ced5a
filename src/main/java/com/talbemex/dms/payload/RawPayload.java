package com.talbemex.dms.payload;

/**
 * Accessors read fields from mCpm, which the Payload superclass holds for the payload string.
 */
public class RawPayload extends Payload{
	private boolean mIsPrivate;

    public RawPayload(String payload) {
        super(payload);
	}
    
    public RawPayload(String payload, boolean isPrivate ) {
        super(payload);
        mIsPrivate = isPrivate;
	}
	
	/**
	 * Only the payload string is carried over, so the copy always reports isPrivate as false.
	 */
	public RawPayload(Payload payload){
		super(payload.getPayloadString());
	}
	
	public String getGrid(){
		return mCpm.getGrid();
	}
	
	public String getProtocol(){
		return mCpm.getProtocol();
	}
	
    /**
     * This method returns the base type of this payload
     * @return base type of this payload
     */
    public String getType(){
    	return mCpm.getTypeString();
    }
	
	public String getVersion(){
		return mCpm.getVersion();
	}

	public String getSubType(){
		int result = mCpm.getSubType();
		// A subtype of -1 means none and is returned as null rather than "-1".
		return result != -1 ? Integer.toString(result) : null;
	}
	
	public String getBaseValue(){
		return mCpm.getValue();
	}

	/**
	 * Gets the value for the provided version and subtype.
	 * @param version - version to get value for
	 * @param subtype - subtype to get value for
	 * @return Value for the version and subtype
	 */
	public String getValueForVersionAndSubType(int version, int subtype){
		return mCpm.getValueForVersionAndSubtype(version, subtype);
	}

    public boolean isPrivate() {
        return mIsPrivate;
    }

}
