package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Contains the id of an object and whether it is flagged as inappropriate.
 */
@KeepFullSDK
public class InappropriateContentResponse extends JsonModel {
	public final String id;
	public final boolean flagged;

	@JsonCreator
	public InappropriateContentResponse(@JsonProperty("id") String id,
										@JsonProperty("flagged") Boolean flagged) {
		this.id = id;
		// A missing or null flagged value counts as not flagged.
		this.flagged = flagged == null ? false : flagged.booleanValue();
	}
}
