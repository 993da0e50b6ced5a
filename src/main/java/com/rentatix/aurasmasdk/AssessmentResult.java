/*
 * Turns one raw integer result code and its description into an issue type and severity. The
 * constructor's switch does the mapping and assigns the three public fields once. Several raw
 * codes can share one type, and any unlisted code becomes an unknown error.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.JniObject;

/** A single issue reported by an image assessment, mapped from a native result code. */
@JniObject
public class AssessmentResult
{
	/**
	 * Raw code groups: 2 to 6 cover feature count, contrast and repetition, 10 to 12 distribution,
	 * 32 to 35 image size, and 50 video format.
	 */
	private static final int ASSESSMENT_RAW_FEW_FEATURES = 2;
	private static final int ASSESSMENT_RAW_MANY_FEATURES = 4;
	private static final int ASSESSMENT_RAW_LOW_CONTRAST = 5;
	private static final int ASSESSMENT_RAW_REPEATED_FEATURES = 6;

	private static final int ASSESSMENT_RAW_POOR_FEATURE_DISTRIBUTION = 10;
	private static final int ASSESSMENT_RAW_CLUSTERING_ALGORITHM_ERROR = 11;
	private static final int ASSESSMENT_RAW_CURVATURE_CALCULATION_ERROR = 12;

	private static final int ASSESSMENT_RAW_IMAGE_TOO_LARGE = 32;
	private static final int ASSESSMENT_RAW_IMAGE_TOO_SMALL = 33;
	private static final int ASSESSMENT_RAW_IMAGE_NOT_SQUARE = 34;
	private static final int ASSESSMENT_RAW_IMAGE_SIZE_NOT_POWER_OF_TWO = 35;

	private static final int ASSESSMENT_RAW_INVALID_VIDEO_FORMAT = 50;

	public AssessmentIssueType type;
	public AssessmentIssueSeverity severity;
	public String description;

	public AssessmentResult(final int code, final String desc)
	{
		switch (code)
		{
		// The type enum has no video-format value, so this code reports as TooFewFeatures, with
		// Error severity.
		case ASSESSMENT_RAW_INVALID_VIDEO_FORMAT:
			this.severity = AssessmentIssueSeverity.Error;
			this.type = AssessmentIssueType.TooFewFeatures;
			break;
		case ASSESSMENT_RAW_FEW_FEATURES:
			this.severity = AssessmentIssueSeverity.Warning;
			this.type = AssessmentIssueType.TooFewFeatures;
			break;
		case ASSESSMENT_RAW_MANY_FEATURES:
			this.severity = AssessmentIssueSeverity.Warning;
			this.type = AssessmentIssueType.TooManyFeatures;
			break;
		case ASSESSMENT_RAW_LOW_CONTRAST:
			this.severity = AssessmentIssueSeverity.Warning;
			this.type = AssessmentIssueType.ImageContrast;
			break;
		case ASSESSMENT_RAW_REPEATED_FEATURES:
			this.severity = AssessmentIssueSeverity.Error;
			this.type = AssessmentIssueType.RepeatedFeatures;
			break;
		// All four size codes collapse into one ImageSize warning, so only the description tells
		// too large from not square.
		case ASSESSMENT_RAW_IMAGE_TOO_LARGE:
		case ASSESSMENT_RAW_IMAGE_TOO_SMALL:
		case ASSESSMENT_RAW_IMAGE_NOT_SQUARE:
		case ASSESSMENT_RAW_IMAGE_SIZE_NOT_POWER_OF_TWO:
			this.severity = AssessmentIssueSeverity.Warning;
			this.type = AssessmentIssueType.ImageSize;
			break;
		// These three codes all give an UnevenFeatureDistribution error.
		case ASSESSMENT_RAW_POOR_FEATURE_DISTRIBUTION:
		case ASSESSMENT_RAW_CLUSTERING_ALGORITHM_ERROR:
		case ASSESSMENT_RAW_CURVATURE_CALCULATION_ERROR:
			this.severity = AssessmentIssueSeverity.Error;
			this.type = AssessmentIssueType.UnevenFeatureDistribution;
			break;

		// Any code not listed, such as 0 or 7, gives Unknown with Error severity.
		default:
			this.severity = AssessmentIssueSeverity.Error;
			this.type = AssessmentIssueType.Unknown;
		}
		// The description is stored as given, whatever the code, and may be null.
		this.description = desc;
	}
}
