// Stand-in for Tencent QQ Connect's QQToken: the QQ session (access token, open id, expiry) that
// the app restores from its own store. It holds only what was set on it; no token is ever issued.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;
    private long expireTimeInSecond;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    /** The moment (in seconds since the epoch) the session stops being valid. */
    public long getExpireTimeInSecond() {
        return expireTimeInSecond;
    }

    /** expiresIn: seconds from now, as QQ hands it out. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = expiresIn == null ? 0 : Long.parseLong(expiresIn);
        } catch (NumberFormatException ignored) {
            seconds = 0;
        }
        this.expireTimeInSecond = System.currentTimeMillis() / 1000L + seconds;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() / 1000L < expireTimeInSecond;
    }

    void clear() {
        accessToken = null;
        openId = null;
        expireTimeInSecond = 0;
    }

    public static void clear(QQToken token) {
        token.clear();
    }
}
