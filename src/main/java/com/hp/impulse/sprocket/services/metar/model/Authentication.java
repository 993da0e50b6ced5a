/*
 * Gson model of the metadata service's auth reply. The outer object only wraps Auth under the key
 * auth, so a reply without that key leaves getAuth null.
 */
package com.hp.impulse.sprocket.services.metar.model;

import com.google.gson.annotations.SerializedName;

/**
 * The metadata service's answer to a challenge or a token refresh: the credentials under "auth".
 */
public class Authentication {

    @SerializedName("auth")
    private Auth auth;

    public Auth getAuth() {
        return auth;
    }

    /**
     * The account and secret from the challenge, the token and its expiry from the last refresh,
     * and the environment (PROD or DEV) they were issued for.
     */
    public static class Auth {
        /**
         * Every field is a string, and any key missing from the reply leaves its field null.
         */
        @SerializedName("account")
        private String account;
        @SerializedName("secret")
        private String secret;
        @SerializedName("token")
        private String token;
        /**
         * Kept as the raw JSON string; nothing here parses it as a time.
         */
        @SerializedName("expire")
        private String expire;
        /**
         * Kept as plain text and not checked against PROD or DEV.
         */
        @SerializedName("environment")
        private String environment;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getExpire() {
            return expire;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public String getEnvironment() {
            return environment;
        }

        public void setEnvironment(String environment) {
            this.environment = environment;
        }
    }
}
