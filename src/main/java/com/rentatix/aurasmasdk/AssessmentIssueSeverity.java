package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

/**
 * Indicates whether the issue will compromise the behavior of the tracker. 
 * Warnings should always be addressed when possible, as they will reduce the quality of the tracking, but an {@code Error} will completely prevent the tracking from working at all. 
 */
@KeepFullSDK
public enum AssessmentIssueSeverity
{
	/**
	 * Issues producing a warning indicate that the tracker may not work correctly under certain circumstances.
	 */
	@KeepFullSDK
	Warning,

	/**
	 * Tracking fails when analysis produces an error.
	 */
	@KeepFullSDK
	Error,
}
