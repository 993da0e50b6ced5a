/*
 * Gson target for the system config body: three UrlVersion sections keyed privacyPolicy, faq and
 * termsAndConditions, read through plain getters and later copied into SystemConfigurationModel.
 */
package com.cyvotia.system.communication.responses;

import com.google.gson.annotations.SerializedName;

public class SystemConfigResponse
{
	@SerializedName("privacyPolicy")
	private UrlVersion mPrivacyPolicy;
	@SerializedName("faq")
	private UrlVersion mFaq;
	@SerializedName("termsAndConditions")
	private UrlVersion mTermsAndConditions;

	public UrlVersion getPrivacyPolicy()
	{
		return mPrivacyPolicy;
	}

	public UrlVersion getFaq()
	{
		return mFaq;
	}

	public UrlVersion getTermsAndConditions() {
		return mTermsAndConditions;
	}

	/**
	 * String concatenation prints each section through its own toString, and an absent section
	 * prints as null.
	 */
	@Override
	public String toString() {
		return "SystemConfigResponse{" +
				"PrivacyPolicy = '" + mPrivacyPolicy + '\'' +
				",faq = '" + mFaq + '\'' +
				",termsAndConditions = '" + mTermsAndConditions + '\'' +
				"}";
	}
}
