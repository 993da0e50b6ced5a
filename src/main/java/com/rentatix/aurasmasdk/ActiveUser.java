/*
 * Signed-in user record built by Jackson from the id, rev, email, guest and username JSON fields.
 * The id, rev and username go to Owner, while email and the guest flag are kept here.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

@KeepFullSDK
public class ActiveUser extends Owner {
    private String email;
    private Boolean guest;

    @JsonCreator
    @KeepFullSDK
    public ActiveUser(@JsonProperty("id") String identifier, @JsonProperty("rev") String rev, @JsonProperty("email") String email, @JsonProperty("guest") Boolean isGuest, @JsonProperty("username") String username) {
        super(identifier, rev, username);
        this.email = email;
        this.guest = isGuest;
    }

    @KeepFullSDK
    public String getEmail() {
        return this.email;
    }

    /**
     * Boxed, so it returns null when the JSON had no guest field.
     */
    @KeepFullSDK
    public Boolean isGuest() {
        return this.guest;
    }
}
