package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.http.UnixTimestampDeserializer;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

@KeepFullSDK
final public class ChannelSubscriptionInfo extends JsonModel {
	/* Class to hold information about a Channel the user may be subscribed to,
	* such as whether or not the subscription is currently pending, the reason
	* for it and since when it exists.
	*/

	private String channelId;
	/**
	 * Primitive so a missing value reads as false instead of null.
	 */
	private boolean pending;
	private SubscriptionReason reason;
	/**
	 * The since value is read through UnixTimestampDeserializer rather than Jackson's default date
	 * handling.
	 */
	@JsonDeserialize(using = UnixTimestampDeserializer.class)
	private Date since;
	private Channel channelDoc;

	@JsonCreator
	public ChannelSubscriptionInfo(@JsonProperty("id") String identifier,
									@JsonProperty("pending") Boolean pending,
									@JsonProperty("reason") SubscriptionReason reason,
									@JsonProperty("since") Date since,
									@JsonProperty("doc") Channel doc) {
		this.channelId = identifier;
		// A null or missing "pending" counts as not pending.
		this.pending = (pending == null) ? false : pending;
		this.reason = reason;
		// May be null when the payload has no "since".
		this.since  = since;
		// Nested channel document from the "doc" key; null when absent.
		this.channelDoc = doc;
	}

	@KeepFullSDK
	final public String getId() { return channelId; }

	@KeepFullSDK
	final public boolean isPending() { return pending; }

	@KeepFullSDK
	final public SubscriptionReason getReason() { return reason; }

	@KeepFullSDK
	final public Date getSubscriptionDate() { return since; }

	final public Channel getChannelDoc() { return channelDoc; }
}
