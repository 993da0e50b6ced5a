package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

/**
 * These are the issue types that can appear during image analysis for tracking.
 */

@KeepFullSDK
public enum AssessmentIssueType
{
	/**
	 * Unknown issue type.
	 */
	@KeepFullSDK
	Unknown,

	/**
	 * Image size problem caused by a resolution being insufficiently high or 
	 * too big in either dimension. This is highly likely to cause tracking failure.
	 */
	@KeepFullSDK
	ImageSize,

	/**
	 * The trackable image features more than one texture that occurs repeatedly.
	 * This will find errors against the tracker in that it may track sideways, or against
	 * one of the similar textures.
	 */
	@KeepFullSDK
	RepeatedFeatures,

	/**
	 * Occurs if all features the tracker discovered are located on a single, small 
	 * area of the image. Multiple areas on the image should ideally feature detectable features. 
	 */
	@KeepFullSDK
	UnevenFeatureDistribution,

	/**
	 * Occurs when the image has thousands of features, and may be considered "noisy".
	 */
	@KeepFullSDK
	TooManyFeatures,

	/**
	 * Occurs when the image or video asset does not have any, or does not have 
	 * enough detectable features (such as corners, sides, and any geometric shapes) to be used for tracking.
	 */
	@KeepFullSDK
	TooFewFeatures,

	/**
	 * Occurs when an image is very dark and features are difficult to detect.
	 */
	@KeepFullSDK
	ImageContrast,
}
