package com.hp.linkreadersdk.resolver;

/**
 * Possible sources of payloads.
 */
public enum PayloadSource {

	/**
	 * Payload comes from reading QR-code
	 */
	QR_CODE,

	/**
	 * Payload comes from reading Watermark
	 */
	WATERMARK,

	/**
	 * Payload comes from open SDK
	 */
	SDK;
}
