// Stand-in for the Copilot cloud server that the com.cyvotia SDK talks to (auth, users, consents,
// things, document storage, system configuration, in-app messages). It listens on loopback at the
// address that the app's setting com.cyvotia.ENVIRONMENT_URL (manifest meta-data) names, and
// answers the SDK's Retrofit endpoints from its own state: what it is sent is kept and read back.
// Sign-in is a plain stand-in: tokens are random opaque strings that mean nothing elsewhere.
package com.cyvotia.standin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class CloudServer {

    public static final String META_BASE_URL = "com.cyvotia.ENVIRONMENT_URL";
    public static final String META_APPLICATION_ID = "com.cyvotia.APPLICATION_ID";
    private static final String REMOVAL_TOKEN = "$CopilotUnset$";
    private static final int MIN_PASSWORD_LENGTH = 8;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** A registered or anonymous user, as the server keeps it. */
    public static class User {
        public final String id = UUID.randomUUID().toString();
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public boolean anonymous;
        public String termsOfUseVersion;
        public boolean consentRefused;
        public String emailVerificationStatus = "Unset";
        public final Map<String, String> consents = new LinkedHashMap<>();
        public JsonObject customSettings = new JsonObject();
        public JsonObject device;
        public final Map<String, String> documents = new LinkedHashMap<>();
        public String referralCode;
        public final List<JsonObject> rafRewards = new ArrayList<>();
        public final List<JsonObject> rafCoupons = new ArrayList<>();
    }

    /** A thing (printer) and the user it is associated with. */
    public static class Thing {
        public String physicalId;
        public String ownerId;
        public String firmware;
        public String model;
        public String name;
        public long lastSeen;
        public JsonArray statuses = new JsonArray();
        public JsonObject customSettings = new JsonObject();
    }

    private final MockWebServer mServer = new MockWebServer();
    private final Gson mGson = new Gson();
    private final String mApplicationId;

    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mAccessTokens = new LinkedHashMap<>();
    private final Map<String, String> mRefreshTokens = new LinkedHashMap<>();
    private final Map<String, Thing> mThings = new LinkedHashMap<>();
    private final List<String> mPasswordResetRequests = new ArrayList<>();
    private final List<String> mVerificationEmails = new ArrayList<>();
    private final List<JsonObject> mInAppMessages = new ArrayList<>();
    private final Set<String> mDisplayedMessages = new LinkedHashSet<>();
    private final List<String> mRequestLog = new ArrayList<>();
    private final Map<String, String> mRafJobs = new LinkedHashMap<>();
    private JsonObject mInAppConfig = new JsonObject();
    private JsonObject mSystemConfig = new JsonObject();
    private String mAppVersionStatus = "OK";

    private CloudServer(String applicationId) {
        mApplicationId = applicationId;
        mInAppConfig.addProperty("activated", true);
        mInAppConfig.addProperty("pollingInterval", 300);
        mSystemConfig.add("privacyPolicy", urlVersion("privacy", "1"));
        mSystemConfig.add("faq", urlVersion("faq", "1"));
        mSystemConfig.add("termsAndConditions", urlVersion("terms", "1"));
    }

    /**
     * Starts the server at the address of the app's com.cyvotia.ENVIRONMENT_URL setting; it must
     * name a loopback host.
     */
    public static CloudServer start(Context context) throws IOException {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return start(info.metaData.getString(META_BASE_URL), info.metaData.getString(META_APPLICATION_ID));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
    }

    public static CloudServer start(String baseUrl, String applicationId) throws IOException {
        HttpUrl url = HttpUrl.get(baseUrl);
        InetAddress address = InetAddress.getByName(url.host());
        if (!address.isLoopbackAddress()) {
            throw new IOException("The cloud stand-in only listens on loopback, not " + url.host());
        }
        CloudServer server = new CloudServer(applicationId);
        server.mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (server) {
                    return server.handle(request);
                }
            }
        });
        server.mServer.start(address, url.port());
        return server;
    }

    public void shutdown() throws IOException {
        mServer.shutdown();
    }

    // ---- what tests and the launcher may read or seed ----

    public synchronized User user(String email) {
        for (User user : mUsers.values()) {
            if (email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(mUsers.values());
    }

    public synchronized Thing thing(String physicalId) {
        return mThings.get(physicalId);
    }

    public synchronized List<String> passwordResetRequests() {
        return new ArrayList<>(mPasswordResetRequests);
    }

    public synchronized List<String> requestLog() {
        return new ArrayList<>(mRequestLog);
    }

    public synchronized Set<String> displayedMessages() {
        return new LinkedHashSet<>(mDisplayedMessages);
    }

    /** Adds an in-app message (the server's JSON form, with "id") to what the server hands out. */
    public synchronized void publishInAppMessage(String messageJson) {
        mInAppMessages.add(JsonParser.parseString(messageJson).getAsJsonObject());
    }

    /** Adds a registered user, as if they had signed up earlier. */
    public synchronized User register(String email, String password, String firstName, String lastName) {
        User user = new User();
        user.email = email;
        user.password = password;
        user.firstName = firstName;
        user.lastName = lastName;
        mUsers.put(user.id, user);
        return user;
    }

    public synchronized void setAppVersionStatus(String status) {
        mAppVersionStatus = status;
    }

    // ---- dispatch ----

    private MockResponse handle(RecordedRequest request) {
        String method = request.getMethod();
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        mRequestLog.add(method + " " + path);
        JsonObject body = parseBody(request);
        Matcher m;

        switch (method + " " + path) {
            case "POST /v4/auth/register": return register(body);
            case "POST /v4/auth/anonymousRegistration": return registerAnonymous(body);
            case "POST /v4/auth/login": return login(body);
            case "POST /v4/auth/logout": return logout(body);
            case "PUT /v4/auth/refresh": return refresh(body);
            case "POST /v4/auth/requestResetPassword": return requestResetPassword(body);
            case "GET /v4/auth/passwordPolicy": return ok(passwordPolicy());
            case "GET /v4/system/config": return ok(mSystemConfig);
            case "GET /v4/system/appVersionStatus": return appVersionStatus();
            default: break;
        }

        User user = authorizedUser(request);
        if (user == null) {
            return error(HttpURLConnection.HTTP_UNAUTHORIZED, "auth.unauthorized", "Missing or unknown access token");
        }
        switch (method + " " + path) {
            case "POST /v4/auth/approveTermsOfUse":
                user.termsOfUseVersion = string(body, "termsOfUseVersion");
                return ok(issueTokens(user));
            case "POST /v4/auth/consent":
                readConsents(user, body.getAsJsonArray("consents"));
                return ok(issueTokens(user));
            case "POST /v4/auth/consentRefused":
                user.consentRefused = true;
                return ok(null);
            case "POST /v4/auth/elevateAnonymous": return elevate(user, body);
            case "POST /v4/auth/requestSendVerificationEmail":
                mVerificationEmails.add(user.email);
                user.emailVerificationStatus = "Pending";
                JsonObject sent = new JsonObject();
                sent.addProperty("emailSent", !user.anonymous);
                sent.addProperty("retryAfterInSeconds", 0);
                return ok(sent);
            case "POST /v4/auth/changePassword": return changePassword(user, body);
            case "GET /v4/users/me": return ok(userJson(user));
            case "DELETE /v4/users/me":
                mUsers.remove(user.id);
                mAccessTokens.values().removeAll(Collections.singleton(user.id));
                mRefreshTokens.values().removeAll(Collections.singleton(user.id));
                return ok(null);
            case "PUT /v4/users/me/currentDevice":
                user.device = body;
                return ok(null);
            case "GET /v4/things": return ok(thingsOf(user));
            case "POST /v4/things/associate": return associate(user, body);
            case "GET /v4/things/canAssociate": return canAssociate(user, url.queryParameter("physicalId"));
            case "GET /v4/storage/list": return documentKeys(user);
            case "GET /v4/storage": return documents(user, url.queryParameter("keys"));
            case "PATCH /v4/storage": return saveDocuments(user, body);
            case "GET /v4/inapp/config/": return ok(mInAppConfig);
            case "GET /v4/inapp/messages": return inAppMessages();
            case "GET /v4/raf": return ok(rafData(user));
            case "POST /v4/raf/shareCoupon": return shareCoupon(user);
            case "POST /v4/raf/claimCredits": return claimCredits(user, body);
            default: break;
        }
        if ((m = Pattern.compile("/v4/users/([^/]+)/settings").matcher(path)).matches() && method.equals("POST")) {
            return updateUser(user, m.group(1), body);
        }
        if ((m = Pattern.compile("/v4/things/dissociate/([^/]+)").matcher(path)).matches() && method.equals("POST")) {
            return dissociate(user, m.group(1));
        }
        if ((m = Pattern.compile("/v4/things/([^/]+)").matcher(path)).matches()) {
            if (method.equals("GET")) {
                Thing thing = mThings.get(m.group(1));
                return thing == null || !user.id.equals(thing.ownerId)
                        ? error(HttpURLConnection.HTTP_NOT_FOUND, "util.entityNotFound", "No such thing") : ok(thingJson(thing));
            }
            if (method.equals("POST")) {
                return updateThing(user, m.group(1), body);
            }
        }
        if ((m = Pattern.compile("/v4/raf/jobs/([^/]+)").matcher(path)).matches() && method.equals("GET")) {
            return rafJob(user, m.group(1));
        }
        if ((m = Pattern.compile("/v4/inapp/messages/([^/]+)/displayed").matcher(path)).matches() && method.equals("POST")) {
            mDisplayedMessages.add(m.group(1));
            return ok(null);
        }
        return error(HttpURLConnection.HTTP_NOT_FOUND, "util.entityNotFound", "No endpoint " + method + " " + path);
    }

    // ---- auth ----

    private MockResponse register(JsonObject body) {
        JsonObject auth = object(body, "authenticationDetails");
        MockResponse invalid = checkCredentials(auth);
        if (invalid != null) {
            return invalid;
        }
        User user = new User();
        user.email = string(auth, "email");
        user.password = string(auth, "password");
        JsonObject details = object(body, "setUserDetails");
        user.firstName = string(details, "firstName");
        user.lastName = string(details, "lastName");
        user.device = object(body, "deviceDetails");
        readConsents(user, object(body, "consent").getAsJsonArray("consents"));
        mUsers.put(user.id, user);
        return ok(issueTokens(user));
    }

    private MockResponse registerAnonymous(JsonObject body) {
        if (!mApplicationId.equals(string(body, "applicationId"))) {
            return error(HttpURLConnection.HTTP_FORBIDDEN, "auth.invalidAppId", "Unknown application");
        }
        User user = new User();
        user.anonymous = true;
        user.device = object(body, "deviceDetails");
        readConsents(user, object(body, "consent").getAsJsonArray("consents"));
        mUsers.put(user.id, user);
        return ok(issueTokens(user));
    }

    /** Checks a new account's credentials: app id, fields, email form, password policy, uniqueness. */
    private MockResponse checkCredentials(JsonObject auth) {
        if (!mApplicationId.equals(string(auth, "applicationId"))) {
            return error(HttpURLConnection.HTTP_FORBIDDEN, "auth.invalidAppId", "Unknown application");
        }
        String email = string(auth, "email");
        String password = string(auth, "password");
        if (email == null || password == null) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "common.missingFields", "Email and password are required");
        }
        if (!EMAIL.matcher(email).matches()) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "auth.invalidEmail", "Not an email address");
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "auth.passwordPolicyViolation", "Password too short");
        }
        if (user(email) != null) {
            return error(HttpURLConnection.HTTP_CONFLICT, "auth.userAlreadyExists", "Email already registered");
        }
        return null;
    }

    private MockResponse login(JsonObject body) {
        JsonObject auth = object(body, "authenticationDetails");
        if (!mApplicationId.equals(string(auth, "applicationId"))) {
            return error(HttpURLConnection.HTTP_FORBIDDEN, "auth.invalidAppId", "Unknown application");
        }
        String email = string(auth, "email");
        String password = string(auth, "password");
        if (email == null || password == null) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "common.missingFields", "Email and password are required");
        }
        User user = user(email);
        if (user == null || !password.equals(user.password)) {
            return error(HttpURLConnection.HTTP_UNAUTHORIZED, "auth.unauthorized", "Wrong email or password");
        }
        user.device = object(body, "deviceDetails");
        return ok(issueTokens(user));
    }

    private MockResponse logout(JsonObject body) {
        mRefreshTokens.remove(string(body, "refreshToken"));
        return ok(null);
    }

    /** Issues a new pair; the refresh token stays valid until its session ends (log-out, or the user's deletion). */
    private MockResponse refresh(JsonObject body) {
        String userId = mRefreshTokens.get(string(body, "refreshToken"));
        User user = userId == null ? null : mUsers.get(userId);
        if (user == null) {
            return error(HttpURLConnection.HTTP_UNAUTHORIZED, "auth.unauthorized", "Unknown refresh token");
        }
        return ok(issueTokens(user));
    }

    private MockResponse requestResetPassword(JsonObject body) {
        String email = string(body, "userEmail");
        if (email == null || !EMAIL.matcher(email).matches()) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "common.missingFields", "A valid email is required");
        }
        // Answered alike for known and unknown addresses; only known ones get a reset mail.
        if (user(email) != null) {
            mPasswordResetRequests.add(email);
        }
        return ok(null);
    }

    private MockResponse elevate(User user, JsonObject body) {
        if (!user.anonymous) {
            return error(HttpURLConnection.HTTP_FORBIDDEN, "auth.invalidPermissions", "User is not anonymous");
        }
        JsonObject auth = object(body, "authenticationDetails");
        MockResponse invalid = checkCredentials(auth);
        if (invalid != null) {
            return invalid;
        }
        user.anonymous = false;
        user.email = string(auth, "email");
        user.password = string(auth, "password");
        JsonObject details = object(body, "setUserDetails");
        user.firstName = string(details, "firstName");
        user.lastName = string(details, "lastName");
        return ok(issueTokens(user));
    }

    private MockResponse changePassword(User user, JsonObject body) {
        if (user.anonymous) {
            return error(HttpURLConnection.HTTP_FORBIDDEN, "auth.invalidPermissions", "Anonymous users have no password");
        }
        String oldPassword = string(body, "oldPassword");
        String newPassword = string(body, "password");
        if (oldPassword == null || newPassword == null) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "common.missingFields", "Both passwords are required");
        }
        if (!oldPassword.equals(user.password)) {
            return error(HttpURLConnection.HTTP_FORBIDDEN, "auth.passwordResetFailed", "Old password does not match");
        }
        if (newPassword.length() < MIN_PASSWORD_LENGTH) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "auth.passwordPolicyViolation", "Password too short");
        }
        user.password = newPassword;
        return ok(issueTokens(user));
    }

    private JsonObject issueTokens(User user) {
        String access = "standin-access-" + UUID.randomUUID();
        String refresh = "standin-refresh-" + UUID.randomUUID();
        mAccessTokens.put(access, user.id);
        mRefreshTokens.put(refresh, user.id);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("refresh_token", refresh);
        token.addProperty("expires_in", 3600);
        token.addProperty("token_type", "Bearer");
        return token;
    }

    private User authorizedUser(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        String userId = mAccessTokens.get(header.substring("Bearer ".length()));
        return userId == null ? null : mUsers.get(userId);
    }

    private void readConsents(User user, JsonArray consents) {
        if (consents == null) {
            return;
        }
        for (JsonElement element : consents) {
            JsonObject consent = element.getAsJsonObject();
            boolean accepted = consent.has("value") && consent.get("value").getAsBoolean();
            user.consents.put(string(consent, "key"), accepted ? "Accept" : "Reject");
        }
    }

    private JsonObject passwordPolicy() {
        JsonObject rules = new JsonObject();
        rules.addProperty("MinimumLength", MIN_PASSWORD_LENGTH);
        rules.addProperty("MaximumLength", 64);
        rules.addProperty("RejectWhiteSpace", true);
        JsonObject policy = new JsonObject();
        policy.add("rules", rules);
        return policy;
    }

    // ---- users ----

    private JsonObject userJson(User user) {
        JsonObject status = new JsonObject();
        status.addProperty("termsOfUseApproved", user.termsOfUseVersion != null);
        status.addProperty("credentialsType", user.anonymous ? "Anonymous" : "Email");
        status.addProperty("emailVerificationStatus", user.emailVerificationStatus);
        JsonArray consents = new JsonArray();
        for (Map.Entry<String, String> consent : user.consents.entrySet()) {
            JsonObject bean = new JsonObject();
            bean.addProperty("key", consent.getKey());
            bean.addProperty("value", consent.getValue());
            consents.add(bean);
        }
        status.add("consents", consents);
        JsonObject info = new JsonObject();
        info.addProperty("firstName", user.firstName);
        info.addProperty("lastName", user.lastName);
        JsonObject details = new JsonObject();
        details.addProperty("id", user.id);
        details.addProperty("email", user.email);
        details.add("info", info);
        JsonObject json = new JsonObject();
        json.add("accountStatus", status);
        json.add("userDetails", details);
        json.add("customSettings", user.customSettings.deepCopy());
        return json;
    }

    private MockResponse updateUser(User user, String userId, JsonObject body) {
        if (!user.id.equals(userId)) {
            return error(HttpURLConnection.HTTP_FORBIDDEN, "auth.invalidPermissions", "Not this user's settings");
        }
        mergeSettings(user.customSettings, object(body, "customSettings"));
        JsonObject info = object(body, "info");
        if (info.has("firstName")) {
            user.firstName = string(info, "firstName");
        }
        if (info.has("lastName")) {
            user.lastName = string(info, "lastName");
        }
        return ok(userJson(user));
    }

    private static void mergeSettings(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            JsonElement value = change.getValue();
            if (value.isJsonPrimitive() && REMOVAL_TOKEN.equals(value.getAsString())) {
                target.remove(change.getKey());
            } else {
                target.add(change.getKey(), value);
            }
        }
    }

    // ---- things ----

    private JsonObject thingJson(Thing thing) {
        JsonObject info = new JsonObject();
        info.addProperty("firmware", thing.firmware);
        info.addProperty("physicalId", thing.physicalId);
        info.addProperty("model", thing.model);
        info.addProperty("name", thing.name);
        JsonObject status = new JsonObject();
        status.addProperty("lastSeen", thing.lastSeen);
        status.add("statuses", thing.statuses.deepCopy());
        JsonObject json = new JsonObject();
        json.addProperty("id", thing.physicalId);
        json.add("info", info);
        json.add("status", status);
        json.add("customSettings", thing.customSettings.deepCopy());
        return json;
    }

    private JsonObject thingsOf(User user) {
        JsonArray things = new JsonArray();
        for (Thing thing : mThings.values()) {
            if (user.id.equals(thing.ownerId)) {
                things.add(thingJson(thing));
            }
        }
        JsonObject json = new JsonObject();
        json.add("things", things);
        return json;
    }

    private MockResponse canAssociate(User user, String physicalId) {
        if (physicalId == null || physicalId.isEmpty()) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "common.missingFields", "physicalId is required");
        }
        Thing thing = mThings.get(physicalId);
        JsonObject json = new JsonObject();
        JsonArray rejectCodes = new JsonArray();
        if (thing != null && thing.ownerId != null && !thing.ownerId.equals(user.id)) {
            JsonObject code = new JsonObject();
            code.addProperty("rejectCode", "thingAlreadyAssociated");
            rejectCodes.add(code);
        }
        json.addProperty("associationApproved", rejectCodes.size() == 0);
        json.add("rejectCodes", rejectCodes);
        return ok(json);
    }

    private MockResponse associate(User user, JsonObject body) {
        String physicalId = string(body, "physicalId");
        if (physicalId == null || physicalId.isEmpty()) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "common.missingFields", "physicalId is required");
        }
        Thing thing = mThings.get(physicalId);
        if (thing != null && thing.ownerId != null && !thing.ownerId.equals(user.id)) {
            return error(HttpURLConnection.HTTP_FORBIDDEN, "associationFailure.thingAlreadyAssociated", "Associated with another user");
        }
        if (thing == null) {
            thing = new Thing();
            thing.physicalId = physicalId;
            mThings.put(physicalId, thing);
        }
        thing.ownerId = user.id;
        thing.firmware = string(body, "firmware");
        thing.model = string(body, "model");
        if (thing.name == null) {
            thing.name = thing.model;
        }
        return ok(thingJson(thing));
    }

    private MockResponse dissociate(User user, String physicalId) {
        Thing thing = mThings.get(physicalId);
        if (thing == null || !user.id.equals(thing.ownerId)) {
            return error(HttpURLConnection.HTTP_NOT_FOUND, "util.entityNotFound", "No such thing for this user");
        }
        thing.ownerId = null;
        return ok(null);
    }

    private MockResponse updateThing(User user, String physicalId, JsonObject body) {
        Thing thing = mThings.get(physicalId);
        if (thing == null) {
            return error(HttpURLConnection.HTTP_NOT_FOUND, "util.entityNotFound", "No such thing");
        }
        if (!user.id.equals(thing.ownerId)) {
            return error(HttpURLConnection.HTTP_FORBIDDEN, "util.operationForbidden", "Thing is not associated with this user");
        }
        if (body.has("firmware")) {
            thing.firmware = string(body, "firmware");
        }
        if (body.has("name")) {
            thing.name = string(body, "name");
        }
        mergeSettings(thing.customSettings, object(body, "customSettings"));
        JsonObject status = object(body, "status");
        if (status.has("lastSeen")) {
            thing.lastSeen = status.get("lastSeen").getAsLong();
        }
        if (status.has("reportedStatus")) {
            for (JsonElement reported : status.getAsJsonArray("reportedStatus")) {
                thing.statuses.add(reported);
            }
        }
        return ok(thingJson(thing));
    }

    // ---- documents ----

    private MockResponse documentKeys(User user) {
        JsonArray keys = new JsonArray();
        for (String key : user.documents.keySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("key", key);
            keys.add(entry);
        }
        JsonObject json = new JsonObject();
        json.add("documents", keys);
        return ok(json);
    }

    private MockResponse documents(User user, String keys) {
        JsonObject documents = new JsonObject();
        if (keys != null) {
            for (String key : keys.split(",")) {
                if (!key.isEmpty() && user.documents.containsKey(key)) {
                    JsonObject content = new JsonObject();
                    content.addProperty("content", user.documents.get(key));
                    documents.add(key, content);
                }
            }
        }
        JsonObject json = new JsonObject();
        json.add("documents", documents);
        return ok(json);
    }

    private MockResponse saveDocuments(User user, JsonObject body) {
        JsonObject documents = object(body, "documents");
        for (Map.Entry<String, JsonElement> document : documents.entrySet()) {
            JsonElement content = document.getValue().getAsJsonObject().get("content");
            if (content == null || content.isJsonNull()) {
                user.documents.remove(document.getKey());
            } else {
                user.documents.put(document.getKey(), content.getAsString());
            }
        }
        return documents(user, String.join(",", documents.keySet()));
    }

    // ---- refer a friend ----

    /** Gives the user a referral credit, as if a friend had used their coupon. */
    public synchronized void addRafCredit(String email, double value) {
        JsonObject reward = new JsonObject();
        reward.addProperty("id", UUID.randomUUID().toString());
        reward.addProperty("status", "Available");
        reward.addProperty("value", value);
        reward.addProperty("currencySymbol", "$");
        reward.addProperty("currencyCode", "USD");
        user(email).rafRewards.add(reward);
    }

    private JsonObject rafData(User user) {
        JsonObject reward = new JsonObject();
        reward.addProperty("value", 5);
        reward.addProperty("currencySymbol", "$");
        JsonObject program = new JsonObject();
        program.addProperty("topBanner", "Give your friends $5 off their photo paper");
        program.addProperty("mainProductName", "photo printer");
        program.addProperty("shareText", user.referralCode == null ? null
                : "Get $5 off photo paper with my code " + user.referralCode);
        program.add("reward", reward);
        JsonObject general = new JsonObject();
        general.addProperty("footerTitle", "Refer a friend");
        general.addProperty("storeName", "the paper store");
        general.addProperty("termsAndConditionsUrl", "http://localhost/raf-terms.html");
        JsonObject json = new JsonObject();
        json.add("programMetadata", program);
        json.add("generalMetadata", general);
        json.add("rewards", mGson.toJsonTree(user.rafRewards));
        json.add("rewardCoupons", mGson.toJsonTree(user.rafCoupons));
        json.add("pendingJobs", new JsonArray());
        return json;
    }

    /** Jobs finish at once; the job answer says so and the client polls once for the result. */
    private MockResponse startRafJob(User user) {
        String jobId = UUID.randomUUID().toString();
        mRafJobs.put(jobId, user.id);
        return ok(rafJobJson(jobId));
    }

    private static JsonObject rafJobJson(String jobId) {
        JsonObject job = new JsonObject();
        job.addProperty("jobId", jobId);
        job.addProperty("status", "Success");
        job.addProperty("retryAfter", 0);
        return job;
    }

    private MockResponse shareCoupon(User user) {
        if (user.referralCode == null) {
            user.referralCode = "SPR-" + user.id.substring(0, 6).toUpperCase();
        }
        return startRafJob(user);
    }

    private MockResponse claimCredits(User user, JsonObject body) {
        JsonArray ids = body.getAsJsonArray("rewardIds");
        List<JsonObject> claimed = new ArrayList<>();
        double sum = 0;
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            JsonObject reward = null;
            for (JsonObject candidate : user.rafRewards) {
                if (id.getAsString().equals(string(candidate, "id")) && "Available".equals(string(candidate, "status"))) {
                    reward = candidate;
                }
            }
            if (reward == null) {
                return error(HttpURLConnection.HTTP_CONFLICT, "raf.creditsChanged", "Credit " + id + " is not available");
            }
            claimed.add(reward);
            sum += reward.get("value").getAsDouble();
        }
        if (claimed.isEmpty()) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "common.missingFields", "No credits to claim");
        }
        for (JsonObject reward : claimed) {
            reward.addProperty("status", "Claimed");
        }
        JsonObject coupon = new JsonObject();
        coupon.addProperty("code", "RAF-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase());
        coupon.addProperty("value", sum);
        coupon.addProperty("currencySymbol", "$");
        coupon.addProperty("currencyCode", "USD");
        user.rafCoupons.add(coupon);
        return startRafJob(user);
    }

    private MockResponse rafJob(User user, String jobId) {
        if (!user.id.equals(mRafJobs.get(jobId))) {
            return error(HttpURLConnection.HTTP_NOT_FOUND, "util.entityNotFound", "No such job");
        }
        JsonObject json = new JsonObject();
        json.add("job", rafJobJson(jobId));
        json.add("rafData", rafData(user));
        return ok(json);
    }

    // ---- system, in-app ----

    private MockResponse appVersionStatus() {
        JsonObject json = new JsonObject();
        json.addProperty("status", mAppVersionStatus);
        json.addProperty("storeUrl", "market://details?id=" + mApplicationId);
        return ok(json);
    }

    private MockResponse inAppMessages() {
        JsonArray messages = new JsonArray();
        for (JsonObject message : mInAppMessages) {
            if (!mDisplayedMessages.contains(string(message, "id"))) {
                messages.add(message.deepCopy());
            }
        }
        JsonObject json = new JsonObject();
        json.add("messages", messages);
        return ok(json);
    }

    private static JsonObject urlVersion(String name, String version) {
        JsonObject json = new JsonObject();
        json.addProperty("url", "http://localhost/" + name + ".html");
        json.addProperty("version", version);
        return json;
    }

    // ---- plumbing ----

    private static JsonObject parseBody(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject object(JsonObject parent, String name) {
        JsonElement element = parent == null ? null : parent.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject parent, String name) {
        JsonElement element = parent == null ? null : parent.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private MockResponse ok(JsonElement body) {
        MockResponse response = new MockResponse().setResponseCode(HttpURLConnection.HTTP_OK);
        if (body != null && body != JsonNull.INSTANCE) {
            response.setHeader("Content-Type", "application/json").setBody(mGson.toJson(body));
        }
        return response;
    }

    private MockResponse error(int code, String reason, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("errorReason", reason);
        json.addProperty("errorMessage", message);
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(mGson.toJson(json));
    }
}
