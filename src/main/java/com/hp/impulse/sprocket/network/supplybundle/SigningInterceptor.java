/*
 * Adds a signed X-Sprocket-Auth header to every request sent by the client it is installed on. The
 * environment chosen at construction picks the key. Each call to intercept builds a fresh header
 * from the current time in seconds. The key is hashed with SHA-256 and hex-encoded, and that hex
 * text keys an HMAC-SHA256 over the serial, the timestamp and the method name. Only the final key
 * and serial persist between calls.
 */
package com.hp.impulse.sprocket.network.supplybundle;

import com.hp.impulse.sprocket.network.authz.TokenAPIGenerator;
import com.hp.impulse.sprocket.util.ConversionUtil;
import com.hp.impulse.sprocket.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SigningInterceptor implements Interceptor {

    private static final String CHARSET_UTF_8 = "UTF-8";
    private static final String DIGEST_SHA_256 = "SHA-256";
    private static final String MAC_HMACSHA256 = "HmacSHA256";
    private static final String SIGNATURE_METHOD = "HMAC_SHA256";
    private static final String HEADER_NAME = "X-Sprocket-Auth";
    /**
     * The five placeholders are filled in order: serial, cnonce, timestamp, method and hex
     * signature. With serial ABC and time 100 this gives
     * sn=ABC,cnonce=100,timestamp=100,signature_method=HMAC_SHA256,signature=<hex>.
     */
    private static final String HEADER_VALUE = "sn=%s,cnonce=%s,timestamp=%s,signature_method=%s,signature=%s";

    private static final String STAGE_SECRET = "foo";
    private static final String PROD_SECRET = "foo";

    public class SigningException extends Exception {
        public SigningException(Throwable cause) {
            super(cause);
        }
    }

    private final String secret;
    private final String serialNumber;

    /**
     * DEV and STAGE both use STAGE_SECRET, and PROD or any other environment value falls to
     * PROD_SECRET. A null env throws NullPointerException from the switch.
     */
    public SigningInterceptor(TokenAPIGenerator.Environment env, String serialNumber){
        switch(env){
            case DEV:
                secret = STAGE_SECRET;
                break;
            case STAGE:
                secret = STAGE_SECRET;
                break;
            default:
                secret = PROD_SECRET;

        }
        this.serialNumber = serialNumber;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String headerValue = "";

        // If getHeaderValue throws an exception, just leave headerValue empty.

        try {
            headerValue = getHeaderValue();
        } catch (SigningException e) {
            Log.e("SPROCKET_LOG", "SigningInterceptor:intercept:" + e);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "SigningInterceptor:intercept:" + e);
        }
        // header() replaces any existing X-Sprocket-Auth value. When signing failed, the request
        // still goes out, with the header present but empty.
        Request request = chain.request().newBuilder()
                .header(HEADER_NAME, headerValue)
                .build();

        return chain.proceed(request);
    }

    private String getHeaderValue() throws SigningException {
        // Seconds since the epoch, truncated by integer division, so 1999 ms gives 1.
        long timestamp = System.currentTimeMillis() / 1000L;
        String timestampString = String.valueOf(timestamp);

        // Both the string form and the long form of the timestamp are appended, so serial ABC at
        // timestamp 100 gives ABC100100HMAC_SHA256.
        String stuffToProtect = serialNumber + timestampString + timestamp + SIGNATURE_METHOD;
        String signatureData = "";
        try {
            // The key is not used directly. Its SHA-256 digest is hex-encoded, and the bytes of
            // that hex text become the HMAC key.
            MessageDigest sha256 = MessageDigest.getInstance(DIGEST_SHA_256);
            sha256.update(secret.getBytes());
            byte[] hashedPayloadBytes = sha256.digest();
            String p_signingKey = ConversionUtil.bytesToHex(hashedPayloadBytes);
            Mac sha256_HMAC = Mac.getInstance(MAC_HMACSHA256);
            sha256_HMAC.init(new SecretKeySpec(p_signingKey.getBytes(), MAC_HMACSHA256));

            byte[] digest = sha256_HMAC.doFinal(stuffToProtect.getBytes(StandardCharsets.UTF_8));
            signatureData = ConversionUtil.bytesToHex(digest);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // Both checked exceptions are wrapped, so intercept handles every signing failure as
            // one case.
            throw new SigningException(e);
        }
        return String.format(HEADER_VALUE, serialNumber, timestampString, timestamp, SIGNATURE_METHOD, signatureData);
    }
}
