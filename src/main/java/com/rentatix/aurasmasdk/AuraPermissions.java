package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.DataObject;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Built from JSON; each flag that is absent is treated as allowed.
 */
public class AuraPermissions extends DataObject
{
	/** Field to store if screenshots are allowed to be taken.*/	
	@SuppressWarnings("PMD.ImmutableField")
	private boolean allowScreenshot;
	
	/** Field to store if videos are allowed to be taken. */
	@SuppressWarnings("PMD.ImmutableField")
	private boolean allowVideo;
	
	/** Field to store if social sharing is allowed. */
	@SuppressWarnings("PMD.ImmutableField")
	private boolean allowSocialSharing;
	
	@JsonCreator
	public AuraPermissions(@JsonProperty("allowScreenshot") final Boolean allowScreenshot, @JsonProperty("allowVideo") final Boolean allowVideo, 
			@JsonProperty("allowSocialSharing") final Boolean allowSocialSharing) 
	{
		// Boxed Boolean parameters let a missing JSON value be told apart from false; null means
		// true.
		this.allowScreenshot = (allowScreenshot == null) ? true:allowScreenshot;
		this.allowVideo = (allowVideo == null) ? true : allowVideo;
		this.allowSocialSharing = (allowSocialSharing == null) ? true : allowSocialSharing;
	}
	
	/**
	 * Gets the allow screenshot permission.
	 * @return The allow screenshot permission.
	 */
	public final boolean getAllowScreenshot() 
	{
		return this.allowScreenshot;
	}

	/**
	 * Gets the allow video permission.
	 * @return The allow video permission.
	 */
	public final boolean getAllowVideo() 
	{
		return this.allowVideo;
	}

	/**
	 * Gets the allow social sharing permission.
	 * @return The allow social sharing permission. 
	 */
	public final boolean getAllowSocialSharing() 
	{
		return this.allowSocialSharing;
	}
	
	

}
