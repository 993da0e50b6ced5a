package com.cyvotia.authentication.model;

import android.text.TextUtils;
import android.util.Base64;

import com.cyvotia.authentication.interfaces.AuthHeaderValueGenerator;

import java.nio.charset.StandardCharsets;

/**
 * Builds an HTTP Basic authorization header value from a username and password. A null password is
 * stored as an empty string.
 */
public class BasicAuthModel implements AuthHeaderValueGenerator {

    private static final String TOKEN_TYPE_BASIC = "Basic";

    private final String username;
    private final String password;

    public BasicAuthModel(String username, String password) {
        this.username = username;
        // Normalizing a null password keeps generate() from producing "user:null" when only a
        // username is given.
        if(password != null) {
            this.password = password;
        } else {
            this.password = "";
        }
    }

    /**
     * If the username and password are empty returns an empty string
     * Generates the "Basic base64(<username>:<password>)" header value.
     *
     * @return header value for the given authentication
     */
    @Override
    public String generate() {
        // With no username and no password, no header value is produced. A username with an empty
        // password still encodes as "user:".
        if(TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) return "";
        String plainCredentials = username + ":" + password;
        // UTF-8 bytes are encoded, so non-ASCII credentials come out the same on every device.
        byte[] plainBytes = plainCredentials.getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the header on one line. The default flags would insert line breaks into
        // long credentials.
        String base64Credentials = Base64.encodeToString(plainBytes, Base64.NO_WRAP);
        return String.format("%s %s", TOKEN_TYPE_BASIC, base64Credentials);
    }
}
