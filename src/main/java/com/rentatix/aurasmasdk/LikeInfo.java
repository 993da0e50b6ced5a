package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Contains information about like requests.
 */
@KeepFullSDK
public final class LikeInfo extends JsonModel {

	private String id;
	private boolean byUser;
	private int count;

	@JsonCreator
	public LikeInfo(@JsonProperty("liked") Boolean byUser,
					@JsonProperty("score") Integer count) {
		// These unbox directly, so a reply without liked or score throws a NullPointerException
		// during construction.
		this.byUser = byUser.booleanValue();
		this.count = count.intValue();
	}

    /**
     * Sets the ID of the object associated with the LikeInfo object.
     * @param id The auraId or channelId of the object being liked.
     */
    public final void setId(String id) {
        // The id is not part of the JSON; it stays null until the caller sets it.
        this.id = id;
    }

    /**
     * The unique ID of the object associated with the likeInfo.
     */
    @KeepFullSDK
    public final String getId() {
        return id;
    }

	/**
	 * The number of likes an aura or channel has.
	 */
	@KeepFullSDK
	public final int getCount() {
		return count;
	}

	/**
	 * Checks if an aura or channel is liked by the current user.
	 */
	@KeepFullSDK
	public final boolean isByUser() {
		return byUser;
	}
}
