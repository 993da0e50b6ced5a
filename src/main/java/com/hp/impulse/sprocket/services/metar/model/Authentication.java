package com.hp.impulse.sprocket.services.metar.model;

/**
 * The metadata service's answer to a challenge or token request: the account, its secret, the
 * current token and when it expires, and the environment (DEV or PROD) they belong to.
 */
public class Authentication {
    private Auth auth;

    public Auth getAuth() {
        return auth;
    }

    public static class Auth {
        private String account;
        private String secret;
        private String token;
        private String expire;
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
