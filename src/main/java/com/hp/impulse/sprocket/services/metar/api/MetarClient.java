/*
 * Wraps a signed HTTPS JSON service: each public operation builds a BaseRequest subclass and
 * passes it to execute, which opens a connection, lets the request set headers and write its body,
 * then parses the reply or turns the failure into a MetarException. Credentials (account, secret,
 * optional token, expiry and environment name) live in the shared auth field, are stored as JSON
 * in preferences under one key, and are reloaded by the constructor, which wipes them if they were
 * acquired for the other environment. Before an authenticated request, execute runs the challenge
 * handshake if no account and secret exist. On 401/403 it refreshes the token or redoes the
 * challenge and retries. Authorization headers carry an HMAC-SHA256 signature over their own
 * fields, keyed by a hash of the secret.
 */
package com.hp.impulse.sprocket.services.metar.api;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.services.metar.model.Authentication;
import com.hp.impulse.sprocket.services.metar.model.ModelFactory;
import com.hp.impulse.sprocket.services.metar.model.Payload;
import com.hp.impulse.sprocket.services.metar.model.Social;
import com.hp.impulse.sprocket.services.metar.model.TagPayload;
import com.hp.impulse.sprocket.services.metar.model.WatermarkOptions;
import com.hp.impulse.sprocket.services.metar.model.WatermarkResult;
import com.hp.impulse.sprocket.util.AppLog;
import com.hp.impulse.sprocket.util.ByteEncoder;
import com.hp.impulse.sprocket.util.PreferenceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

/**
 * Metar Client Wrapper.
 *
 */
public class MetarClient {

    static final String TAG = MetarClient.class.getName();

    /**
     * Fixed once in the constructor; selects both the default base URL and the environment name
     * stamped on credentials.
     */
    private boolean isProduction;

    /**
     * Used only for reading and writing the persisted credentials in preferences.
     */
    private Context context;

    /**
     * Sent in a request header on every call, whatever its auth type.
     */
    private String appId;

    /**
     * progress callback handler
     */
    public interface ProgressListener {
        /**
         * called for progress updates
         * @param progress progress from 0,0 to 1,0
         */
        void onProgress(float progress);
    }

    /**
     * auth types for requests
     */
    public enum AuthType {
        /** no Auth header */
        NONE,

        /**
         * Auth header with account and secret only see
         * MetarClient#setAuthHeader(HttpURLConnection, boolean)
         */
        NO_TOKEN,

        /**
         * Auth header with account secret and token see
         * MetarClient#setAuthHeader(HttpURLConnection, boolean)
         */
        FULL
    }

    /**
     * setup metar client
     *
     * @param context android application context
     * @param appId appId to identify the application
     */
    public MetarClient(Context context, String appId) {
        this.appId = appId;
        this.context = context;
        this.auth = loadAuth();
        // Order matters: auth must be loaded and isProduction set before checkEnvironment compares
        // the stored environment against the current one.
        isProduction = FeaturesController.getInstance().isMetarProd(context);
        checkEnvironment();
    }

    /*
     * Stored auth tokens have a token/account/secret are associated with the environment that
     * was the target when the auth tokens were acquired. If the target changes, we should wipe
     * the tokens and start over
     */
    private void checkEnvironment() {
        // Only credentials that pass isAuthenticated are checked; a stored record without account
        // or secret is left as is.
        if (isAuthenticated()) {
            // getEnvironmentName never returns null, so a stored null environment simply counts as
            // a mismatch. For example, credentials stamped "DEV" loaded while isProduction is true
            // give "PROD" != "DEV" and are cleared.
            if (!getEnvironmentName().equals(auth.getEnvironment())) {
                clearAuth();
            }
        }
    }

    /*
     * @return DEV or PROD
     */
    final String getEnvironmentName() {
        // Also stamped onto fresh credentials in requestChallenge, which is what checkEnvironment
        // later compares against.
        return isProduction ? "PROD" : "DEV";
    }

    private Authentication.Auth loadAuth(){
        // Absent key yields null, leaving auth null until a challenge succeeds; isAuthenticated
        // guards against that.
        String authJson = PreferenceUtil.getString("metar-auth", null, context);
        if(authJson != null){
            return ModelFactory.createGsonHelper().fromJson(authJson, Authentication.Auth.class);
        }else{
            return null;
        }
    }

    private void writeAuth(Authentication.Auth info){
         // Uses the same Gson helper as loadAuth, so the stored JSON reads back into the same
         // fields.
         PreferenceUtil.putString("metar-auth", ModelFactory.createGsonHelper().toJson(info), context);
    }

    final void saveAuth(){
        writeAuth(auth);
    }

    /*
     * set appropriate Base Url for prod  or dev
     */
    public String getBaseUrl(){
        if(isProduction){
            // The same system property overrides both environments, so when it is set the
            // environment choice no longer changes the URL.
            return System.getProperty("com.hp.impulse.sprocket.metar.BASE_URL", "https://service.example/api/v1");
        }else{
            return System.getProperty("com.hp.impulse.sprocket.metar.BASE_URL", "https://dev.service.example/api/v1");
        }
    }

    private URL buildUrl(String path) {

        try {
            // The path is appended as is, so every request path starts with "/".
            return new URL(getBaseUrl() + path);
        } catch (MalformedURLException e) {
            // A malformed URL is reported as null rather than an exception.
            return null;
        }
    }

    /**
     * Null until loaded or until a challenge succeeds; requestChallenge replaces it wholesale,
     * while refreshToken and clearAuth change fields on the existing object.
     */
    Authentication.Auth auth;

    public void clearAuth(){
        // wipe the stored credentials
        auth.setAccount(null);
        // Expiry and environment are kept; only account, token and secret are nulled, which is
        // enough for isAuthenticated to turn false. This dereferences auth, so it expects a loaded
        // credentials object.
        auth.setToken(null);
        auth.setSecret(null);
        saveAuth();
    }

    private String buildAuthHeader(boolean useToken) throws MetarException {

        // Without account or secret no header is built and null is returned; setAuthHeader then
        // sets Authorization to null.
        if(auth == null || auth.getAccount() == null || auth.getSecret() == null){
            return null;
        }

        // A FULL request with no stored token quietly degrades to an account-only header.
        useToken &= (auth.getToken() != null);

        StringBuilder sb = new StringBuilder();

        sb.append("acc=");
        sb.append(auth.getAccount());

        if(useToken){
            sb.append(",token=");
            sb.append(auth.getToken());
        }
        // Nonce and timestamp share one millisecond value, so the signed string looks like
        // acc=A,token=T,cnonce=123,timestamp=123,signature_method=HMAC_SHA256.
        long ts = System.currentTimeMillis();
        sb.append(",cnonce=");
        sb.append(ts);
        sb.append(",timestamp=");
        sb.append(ts);
        sb.append(",signature_method=HMAC_SHA256");

        String path = sb.toString();

        String signature;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The key is derived: SHA-256 of the secret's bytes in the platform charset, turned to
            // text by ByteEncoder, whose bytes then key the HMAC.
            digest.update(auth.getSecret().getBytes());
            String secret = ByteEncoder.encode(digest.digest());

            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            // The signature covers the UTF-8 bytes of exactly the field string that is also sent
            // in clear, so the server can rebuild and compare it.
            signature = ByteEncoder.encode(sha256_HMAC.doFinal(path.getBytes("UTF-8")));
        }catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e){
            // Checked crypto and encoding failures reach callers only as MetarException.
            throw new MetarException(e);
        }
        StringBuilder headerString = new StringBuilder();

        // Header layout: a scheme word, a space, the signed field string, then a trailing
        // signature field.
        headerString.append("Sprocket ");
        headerString.append(path);
        headerString.append(",signature=");
        headerString.append(signature);

        return headerString.toString();

    }

    private HttpsURLConnection openConnection(String path) throws IOException {
        URL url = buildUrl(path);
        // The cast assumes the base URL uses https; any other scheme would not yield an
        // HttpsURLConnection.
        return (HttpsURLConnection) url.openConnection();
    }

    private String readStream(InputStream stream) throws IOException {

        if (stream == null) {
            // getErrorStream returns null when the server sent no error body, so failures then
            // carry an empty message.
            return "";
        }
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream));

        StringBuilder result = new StringBuilder();
        char[] buffer = new char[1024];
        for(;;){
            int n = rd.read(buffer);
            // read returns -1 at end of stream; the text is decoded with the platform default
            // charset.
            if(n <= 0){
                break;
            }
            result.append(buffer, 0, n);
        }

        return result.toString();
    }


    /*
     * true if an account and a secret are present
     */
    public boolean isAuthenticated(){
        // A token is not required; account plus secret is enough to sign NO_TOKEN requests.
        return auth != null && auth.getAccount() != null && auth.getSecret() != null;
    }

    /*
     * build api request
     */
    private <T> T execute(BaseRequest<T> req) throws MetarException {

        // requests that need authentication first run the challenge handshake
        // when no account and secret are present yet
        boolean authenticationNeeded = req.getAuthType() != AuthType.NONE;
        // requestChallenge itself uses AuthType.NONE, so this call does not recurse back into
        // another challenge.
        if(authenticationNeeded && !isAuthenticated()){
                requestChallenge();
        }

        // up to three attempts; auth errors trigger a token refresh or a new challenge
        int retries = 0;
        // A fresh connection is opened on every pass, since an HttpURLConnection cannot be reused
        // after a response.
        for (;;) {
            try {
                // Counted before the attempt, so the first pass has retries 1; 401/403 recovery
                // happens only after passes 1 and 2, and a third auth failure falls to the final
                // else and throws.
                retries++;
                String path = req.getPath();
                // now build and execute request
                HttpsURLConnection con = openConnection(path);
                // configure must run before the body is written, because it sets headers and
                // decides getDoOutput; getOutputStream fixes the request headers.
                req.configure(con);
                if (con.getDoOutput()) {
                    req.writeBody(con.getOutputStream());
                }
                con.connect();
                String errorString = con.getHeaderField("X-HP-ErrorCode");
                // A missing error-code header becomes 0, which matches none of the recovery
                // branches below.
                int error = (errorString != null) ? Integer.valueOf(errorString) : 0;

                AppLog.debug(TAG,
                        String.format(
                                Locale.ENGLISH,
                                "Metar client %s %s %d/%d",
                                con.getRequestMethod(),
                                path,
                                con.getResponseCode(),
                                error)
                        );


                // 200, 201 and 206 all count as success and are parsed from the input stream.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK
                        || con.getResponseCode() == HttpURLConnection.HTTP_CREATED
                        || con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    return req.parseResponse(con.getInputStream(), con);
                }
                if ((con.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED
                        || con.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN)
                        && retries < 3) {
                    AppLog.error(TAG,
                            String.format(
                                    Locale.ENGLISH,
                                    "Metar client error %s %s %d/%d",
                                    con.getRequestMethod(),
                                    path,
                                    con.getResponseCode(),
                                    error)
                            );

                    // re-acquire token or redo challenge
                    if (error == 200 && isAuthenticated()) {
                        try {
                            // Error 200 with credentials present: fetch a new token, then loop to
                            // resend the request with it. If the refresh itself is refused with
                            // 401/403, the stored credentials are wiped before the error is
                            // rethrown, so the next call starts with a challenge.
                            refreshToken();
                        } catch (MetarException re) {
                            if (re.getCode() == HttpURLConnection.HTTP_FORBIDDEN
                                    || re.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                clearAuth();
                            }
                            throw re;
                        }
                    } else if ((error == 100 || error == 101) && isAuthenticated()) {
                        // Errors 100/101: the account itself is dropped and a new challenge
                        // obtains fresh credentials before the retry.
                        clearAuth();
                        requestChallenge();
                    } else if (error != 300 && error != 301) {
                        // Errors 300 and 301 retry with no action; any other code, including 200
                        // when not authenticated, ends the call with status, error code and error
                        // body.
                        throw new MetarException(con.getResponseCode(), error, readStream(con.getErrorStream()));
                    }
                } else {
                    // Any other status, or a 401/403 on the third attempt, becomes a
                    // MetarException carrying the server's error body.
                    throw new MetarException(con.getResponseCode(), error,
                            readStream(con.getErrorStream()));
                }

            } catch (JsonParseException | NoSuchAlgorithmException | KeyManagementException e) {
                // Parser and TLS setup failures are wrapped at once with no retry; MetarException
                // from configure or parsing is not caught here and propagates.
                throw new MetarException(e);
            } catch (IOException e) {
                // I/O errors are retried until the third attempt
                if(retries >= 3) throw new MetarException(e);
            }
        }
    }

    /*
     * sets up and then sets the builtin Authorization header on the HttpURLConnection
     */
    private void setAuthHeader(HttpURLConnection con, boolean useToken) throws MetarException {
        String auth = buildAuthHeader(useToken);
        AppLog.debug("SPROCKET_LOG", "MetarClient:setAuthHeader:368");
        // The header value may be null when no credentials exist.
        con.setRequestProperty("Authorization", auth);
    }

    /*
     * acquire a token again with the account and secret we have
     */
    public Authentication refreshToken() throws MetarException {
        // Signed with account and secret only (NO_TOKEN), since the token is what is being
        // renewed.
        return execute(new BaseRequest<Authentication>() {

            @Override
            public String getPath() {
                return "/auth/token";
            }

            @Override
            public void configure(HttpsURLConnection con) throws IOException, MetarException, NoSuchAlgorithmException, KeyManagementException {
                super.configure(con);
                con.setRequestMethod("POST");
            }

            @Override
            public Class<Authentication> getResponseType() {
                return Authentication.class;
            }

            @Override
            public Authentication parseResponse(InputStream is, HttpURLConnection con) throws MetarException {
                Authentication authentication = super.parseResponse(is, con);
                // Only token and expiry are copied into the existing auth, so account, secret and
                // environment stay as they were; the result is persisted at once.
                auth.setToken(authentication.getAuth().getToken());
                auth.setExpire(authentication.getAuth().getExpire());
                saveAuth();
                return authentication;
            }

            @Override
            AuthType getAuthType() {
                return AuthType.NO_TOKEN;
            }
        });
    }

    /*
     * do Challenge handshake
     * and write results (account and secret) to shared prefs
     */
    public Authentication requestChallenge() throws MetarException {
        // Uses AuthType.NONE because no credentials exist yet when this runs.
        return execute(new BaseRequest<Authentication>() {

            @Override
            public String getPath() {
                return "/auth/challenge";
            }

            @Override
            public void configure(HttpsURLConnection con) throws IOException, MetarException, NoSuchAlgorithmException, KeyManagementException {
                super.configure(con);
                con.setRequestMethod("POST");
            }

            @Override
            public Class<Authentication> getResponseType() {
                return Authentication.class;
            }

            @Override
            public Authentication parseResponse(InputStream is, HttpURLConnection con) throws MetarException {
                Authentication al = super.parseResponse(is, con);

                // The server's auth object replaces the local one entirely, and is stamped with
                // the current environment so a later environment switch can be detected.
                auth = al.getAuth();
                auth.setEnvironment(getEnvironmentName());
                saveAuth();
                return al;
            }

            @Override
            AuthType getAuthType() {
                return AuthType.NONE;
            }
        });
    }

    /*
     * upload the image to the tag endpoint and return the tagged image
     */
    public WatermarkResult tagImage(final WatermarkOptions options, final byte[] buffer, final ProgressListener listener) throws MetarException {

        return execute(new BaseRequest<WatermarkResult>() {

            @Override
            public String getPath() {
                // Options are dpi, wpi and strength joined by commas, e.g. 300,75,8.
                return "/resource/tag?options=" + options.getDpi() + "," + options.getWpi() + "," + options.getStrength();
            }

            @Override
            public void configure(HttpsURLConnection con) throws IOException, MetarException, NoSuchAlgorithmException, KeyManagementException {
                super.configure(con);
                // Enables the body so execute calls writeBody; set after super.configure, which
                // turns output off.
                con.setDoOutput(true);
                con.setRequestProperty("Accept", "image/jpeg");
                con.setRequestProperty("Content-Type", "image/jpeg");
                con.setRequestProperty("Content-Length", String.valueOf(buffer.length));
                // Fixed-length streaming needs exactly buffer.length bytes, which writeBody
                // supplies in full.
                con.setFixedLengthStreamingMode(buffer.length);
                con.setRequestMethod("POST");
            }


            @Override
            public void writeBody(OutputStream os) throws IOException, MetarException {

                byte[] dataBuffer = new byte[1024];

                BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(buffer));

                int totalBytes = 0;
                for (;;) {
                    int n = bis.read(dataBuffer);
                    if (n <= 0) {
                        break;
                    }
                    os.write(dataBuffer, 0, n);
                    os.flush();
                    totalBytes += n;
                    if (listener != null) {
                        // Upload fills the first half of progress: a 4096-byte image after one
                        // 1024-byte chunk reports 0.25 * 0.5 = 0.125, and 0.5 once fully sent. An
                        // empty buffer writes nothing and reports nothing.
                        float f = totalBytes / (float) buffer.length;
                        listener.onProgress(f * 0.5f);
                    }
                }
            }

            @Override
            public WatermarkResult parseResponse(InputStream is, HttpURLConnection con) throws MetarException {
                // is is JPG
                // custom header is resource ID (newly created resource with tag)
                try{

                    // getContentLength is -1 when the length is unknown; the check below then
                    // skips progress updates.
                    float contentLength = con.getContentLength();

                    BufferedInputStream bis = new BufferedInputStream(is);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    // This local buffer shadows the captured image bytes inside this method.
                    byte[] buffer = new byte[1024];

                    int totalBytes = 0;
                    for(;;){
                        int n = bis.read(buffer);
                        if(n <= 0){
                            break;
                        }
                        bos.write(buffer, 0, n);
                        totalBytes += n;
                        if(listener != null && contentLength > 0){
                            float f = totalBytes / contentLength;
                            // Download fills the second half: 2048 of 8192 bytes gives 0.5 + 0.25
                            // * 0.5 = 0.625.
                            listener.onProgress(0.5f + f * 0.5f);
                        }

                    }

                    // The resource id comes from a custom response header; getHeaderField yields
                    // null if it is absent.
                    return new WatermarkResult(con.getHeaderField("X-HP-MetaResource"), bos.toByteArray());
                }catch(IOException e){
                    throw new MetarException(e);
                }

            }

            @Override
            public Class<WatermarkResult> getResponseType() {
                // Not consulted, since parseResponse here reads raw JPEG bytes without calling
                // super.
                return null;
            }
        });
    }

    /*
     * test if URL matches the deep link pattern for sprocket
     */
    public static boolean isDeepLink(String url){
        // matches requires the whole string to fit: https, an optional dev. or prod. subdomain,
        // the service host and path, then at least one character. The url must not be null.
        String pattern = "https://\\b(?:dev\\.|prod\\.)?\\bservice\\.example/api/v1/deep/(.+)";
        return url.matches(pattern);
    }

    /*
     * extract the deeplink id from the url
     */
    public static String parseDeepLink(String url){
        String pattern = "https://\\b(?:dev\\.|prod\\.)?\\bservice\\.example/api/v1/deep/(.+)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);
        if(m.matches()){
            // Group 1 is everything after /deep/, including any further slashes or query; a URL
            // ending in /deep/abc yields abc.
            return m.group(1);
        }else{
            return null;
        }
    }

    public void updateTagMeta(String resourceId, TagPayload tagPayLoad) throws MetarException{
        // Uses FULL auth like any default request; the parsed result is always null and is
        // dropped.
        execute(new UpdateTagMeta(resourceId, tagPayLoad));
        // no return required
    }

    /*
     * get multiple tags (without images)
     */
    public Payload fetchTags(int n) throws MetarException {

        return execute(new BaseRequest<Payload>() {

            @Override
            public String getPath() {
                // Fixed options 300,75,8 plus the requested count n; the ENGLISH locale keeps the
                // digits ASCII.
                return String.format(Locale.ENGLISH, "/resource/tag?options=%d,%d,8&n=%d", 300, 75, n);
            }

            @Override
            public void configure(HttpsURLConnection con) throws IOException, MetarException, NoSuchAlgorithmException, KeyManagementException {
                super.configure(con);
                con.setRequestMethod("GET");
            }

            @Override
            public Payload parseResponse(InputStream is, HttpURLConnection con) throws MetarException {

                return super.parseResponse(is, con);

            }

            @Override
            public Class<Payload> getResponseType() {
                return Payload.class;
            }

            @Override
            public void writeBody(OutputStream os) throws IOException, MetarException {
                // no body in request
            }
        });
    }

    /**
     * gets the TagPayload model object of a resource
     */
    public TagPayload getTagMeta(final String resourceId) throws MetarException{
        return execute(new BaseRequest<TagPayload>(){

            @Override
            public String getPath() {
                return String.format("/resource/tag/%s/meta", resourceId);
            }

            @Override
            public Class<TagPayload> getResponseType() {
                return TagPayload.class;
            }

            @Override
            public void configure(HttpsURLConnection con) throws IOException, MetarException, NoSuchAlgorithmException, KeyManagementException {
                super.configure(con);
                con.setRequestMethod("GET");
            }

            @Override
            public TagPayload parseResponse(InputStream is, HttpURLConnection con) throws MetarException {
                TagPayload result = super.parseResponse(is, con);
                // The id is copied from the argument onto the parsed result.
                result.setResourceId(resourceId);

                // log data from google shared events
                if (result.getTo() != null &&
                        result.getTo().getMedia() != null &&
                        result.getTo().getMedia().getSource() != null &&
                        result.getTo().getMedia().getSource().getSocial() != null &&
                        result.getTo().getMedia().getSource().getSocial().getGoogleSharedEvent() != null) {
                    Social.GoogleSharedEvent googleSharedEvent = result.getTo().getMedia()
                            .getSource().getSocial().getGoogleSharedEvent();
                    AppLog.debug(TAG, "parseRequest:googleSharedEvent:" +
                            googleSharedEvent.getEventName() + ":" +
                            googleSharedEvent.getEventBegin() + ":" +
                            googleSharedEvent.getEventEnd());
                } else {
                    AppLog.debug(TAG, "parseRequest:googleSharedEvent:NO EVENT");
                }

                return result;
            }
        });
    }

    /**
     * An inner, non-static class so requests reach appId and setAuthHeader of the enclosing
     * client. Subclasses supply getPath and getResponseType and may override configure (calling
     * super first), writeBody, parseResponse and getAuthType.
     */
    abstract class BaseRequest <T>{

        /**
         * get api path
         */
        public abstract String getPath();

        /**
         * get result type
         */
        public abstract Class<T> getResponseType();

        /** called from  MetarClient#execute
         * sets the socket factory,
         * sets base timeout values and headers,
         * builds Auth Header for authenticated endpoints.
         * Override with a super call for more config.
         *
         * @param con connection to setup
         */
        public void configure(HttpsURLConnection con) throws IOException, MetarException, NoSuchAlgorithmException, KeyManagementException {

            // Runs first so the socket factory is in place before any connection is made; read and
            // connect timeouts are 30 seconds each.
            setSslFactory(con);
            con.setReadTimeout(30 * 1000);
            con.setConnectTimeout(30 * 1000);

            con.setDoInput(true);
            // Output defaults to off; requests with a body turn it on after super.configure.
            con.setDoOutput(false);

            // JSON defaults; tagImage overwrites Accept and Content-Type afterwards with JPEG.
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-HP-AppId", appId);

            AuthType at = getAuthType();
            if(at != AuthType.NONE){
                // FULL adds the token when one is stored; NO_TOKEN signs with account and secret
                // only.
                setAuthHeader(con, at == AuthType.FULL);
            }
        }

        /*
         * On KitKat, force the SSLContext to use TLSv1.2 for the request
         */
        private void setSslFactory(HttpsURLConnection con)  throws NoSuchAlgorithmException, KeyManagementException {
            // ApplicationController decides per device; when set, each connection gets a new
            // TlsSocketFactory.
            if (ApplicationController.needToForceTLSVersion12()) {
                AppLog.debug("SPROCKET_LOG", "MetarClient.BaseRequest:setSSLFactory - "
                        + "forcing SSLContext with TLSv1.2 on KITKAT");
                con.setSSLSocketFactory(new TlsSocketFactory());
            } else {
                AppLog.debug("SPROCKET_LOG", "MetarClient.BaseRequest:setSSLFactory - using default SSLSocketFactory");
            }
        }

         public T parseResponse(InputStream is, HttpURLConnection con) throws MetarException {

            BufferedInputStream bis = new BufferedInputStream(is);
            BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
            Gson gson = ModelFactory.createGsonHelper();

            try{
                // Decoded with the platform default charset into the class from getResponseType.
                T result = gson.fromJson(reader, getResponseType());

                // Gson returns null for an empty body, which is reported as an error rather than
                // returned.
                if(result == null){
                    throw new MetarException("can't parse body");
                }

                return result;
            }catch (JsonSyntaxException | JsonIOException e){
                throw new MetarException(e);
            }
        }

        /* can be overriden to provide a body for the request */
        public void writeBody(OutputStream stream) throws IOException, MetarException{
            // do nothing here
        }

        /*
         * Override Auth type to control if a request needs Auth data in the header
         */
        AuthType getAuthType(){
            // Default for every request that does not override it.
            return AuthType.FULL;
        }

        /**
         * allows requests that have OBJECTS - not byte arrays to write body data directly
         * to the output stream as JSON
         */
        protected <OT> void writeJson(OutputStream stream, OT object) throws MetarException{

            BufferedOutputStream bos = new BufferedOutputStream(stream);

            try {

                com.google.gson.stream.JsonWriter json = new com.google.gson.stream.JsonWriter(new OutputStreamWriter(bos, "UTF-8"));
                // The runtime class is used, so fields of subclasses are serialized too.
                Type type = object.getClass();

                ModelFactory.createGsonHelper().toJson(object, type, json);
                json.flush();
                // Closing the JsonWriter also closes the connection's output stream, so nothing
                // can be written after this.
                json.close();

            }catch (IOException e){
                throw new MetarException(e);

            }
        }
    }

    /**
     * POSTs the payload as JSON to the resource's meta path and ignores the response body.
     */
    private class UpdateTagMeta extends BaseRequest<Void>{

        final String resourceId;
        final TagPayload tagPayLoad;

        public UpdateTagMeta(String resourceId, TagPayload tagPayLoad) {
            this.resourceId = resourceId;
            this.tagPayLoad = tagPayLoad;
        }

        @Override
        public Void parseResponse(InputStream is, HttpURLConnection con) throws MetarException {
            // do nothing bc void
            return null;
        }

        @Override
        public String getPath() {
            return String.format("/resource/tag/%s/meta", resourceId);
        }

        @Override
        public void configure(HttpsURLConnection con) throws IOException, MetarException, NoSuchAlgorithmException, KeyManagementException {
            super.configure(con);

            // Set after super.configure, which turns output off, so execute will call writeBody.
            con.setDoOutput(true);
            con.setRequestMethod("POST");
        }

        @Override
        public Class<Void> getResponseType() {
            // not needed because the response body is ignored
            return null;
        }

        @Override
        public void writeBody(OutputStream os) throws IOException, MetarException {

            // log data from google shared events
            if (tagPayLoad.getTo() != null &&
                    tagPayLoad.getTo().getMedia() != null &&
                    tagPayLoad.getTo().getMedia().getSource() != null &&
                    tagPayLoad.getTo().getMedia().getSource().getSocial() != null &&
                    tagPayLoad.getTo().getMedia().getSource().getSocial().getGoogleSharedEvent() != null) {
                Social.GoogleSharedEvent googleSharedEvent = tagPayLoad.getTo().getMedia()
                        .getSource().getSocial().getGoogleSharedEvent();
                AppLog.debug(TAG, "parseRequest:googleSharedEvent:" +
                        googleSharedEvent.getEventName() + ":" +
                        googleSharedEvent.getEventBegin() + ":" +
                        googleSharedEvent.getEventEnd());
            } else {
                AppLog.debug(TAG, "parseRequest:googleSharedEvent:NO EVENT");
            }

            // Always serialized as UTF-8 JSON, whatever was logged above.
            writeJson(os, tagPayLoad);
        }
    }
}
