/*
 * Public form of the system configuration, holding privacy policy, FAQ and terms DynamicUrl values
 * that fromResponse builds from a SystemConfigResponse.
 */
package com.cyvotia.system.model;

import com.cyvotia.system.communication.responses.SystemConfigResponse;

@SuppressWarnings("MemberMayBeFinal")
public class SystemConfigurationModel {

	private DynamicUrl mPrivacyPolicy;
	private DynamicUrl mFaq;
	private DynamicUrl mTermsAndConditions;

	public DynamicUrl getPrivacyPolicy()
	{
		return mPrivacyPolicy;
	}

	public DynamicUrl getFaq()
	{
		return mFaq;
	}

	public DynamicUrl getTermsAndConditions()
	{
		return mTermsAndConditions;
	}

	private SystemConfigurationModel(DynamicUrl privacyPolicy, DynamicUrl faq, DynamicUrl termsAndConditions)
	{
		this.mPrivacyPolicy = privacyPolicy;
		this.mFaq = faq;
		this.mTermsAndConditions = termsAndConditions;
	}

	/**
	 * Copies each UrlVersion's URL and version into a new DynamicUrl. Every section must be
	 * present, because a null section throws NullPointerException on its getUrl call.
	 */
	public static SystemConfigurationModel fromResponse(SystemConfigResponse response) {
		DynamicUrl privacyPolicy = new DynamicUrl(response.getPrivacyPolicy().getUrl(),
				response.getPrivacyPolicy().getVersion());
		DynamicUrl termsAndConditions = new DynamicUrl(response.getTermsAndConditions().getUrl(),
				response.getTermsAndConditions().getVersion());
		// The order of these three builds does not matter, but the constructor takes its values by
		// position, so faq must stay second in that call.
		DynamicUrl faq = new DynamicUrl(response.getFaq().getUrl(), response.getFaq().getVersion());

		return new SystemConfigurationModel(privacyPolicy, faq, termsAndConditions);
	}

}
