/*
 * Gson model filled by reflection from the url and version keys. It has no setters, and a key
 * missing from the JSON leaves its field null.
 */
package com.cyvotia.system.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A document link of the system configuration (privacy policy, FAQ, terms) and its version.
 */
public class UrlVersion {

	@SerializedName("url")
	private String mUrl;

	@SerializedName("version")
	private String mVersion;

	public String getUrl() {
		return mUrl;
	}

	public String getVersion() {
		return mVersion;
	}

	@Override
	public String toString() {
		return "UrlVersion{url = '" + mUrl + "', version = '" + mVersion + "'}";
	}
}
