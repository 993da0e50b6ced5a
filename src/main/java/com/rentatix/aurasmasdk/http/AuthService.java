package com.rentatix.aurasmasdk.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import aurasmasdkobfuscated.ActiveUserResultHandler;
import aurasmasdkobfuscated.AuthStateChangedTask;
import aurasmasdkobfuscated.ClearSessionTask;
import aurasmasdkobfuscated.CreateGuestResultHandler;
import aurasmasdkobfuscated.JsonRequest;
import aurasmasdkobfuscated.LoginResultHandler;
import aurasmasdkobfuscated.LogoutResultHandler;
import aurasmasdkobfuscated.RequestManager;
import aurasmasdkobfuscated.SdkLogger;
import aurasmasdkobfuscated.ServerConfigListener;
import aurasmasdkobfuscated.TokenRequest;
import aurasmasdkobfuscated.VoidRequest;

import com.rentatix.aurasmasdk.ActiveUser;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.AuthState;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;
import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@KeepBasicSDK
public final class AuthService {
  private static final SdkLogger logger = new SdkLogger("AuthService");

  private final RentatixContext context;
  private final RequestManager requestManager;
  private final Handler handler;
  private final Set<AuthStateNotifier> authStateNotifiers;
  private AuthState state = AuthState.None;
  private String userId;
  private String username;
  /**
   * There is one service per context, keyed by the context's equals and hashCode; entries are
   * never removed.
   */
  private static Map<RentatixContext, AuthService> instances = new HashMap<>();

  /**
   * Gets the current AuthState for this service.
   *
   * @return the auth state.
   * @see AuthState
   */
  /*
   * Credential management / Authentication
   */
  @KeepBasicSDK
  public final synchronized AuthState getState() {
    return state;
  }

  /**
   * Loads the auth state, username and user id from shared preferences
   */
  private synchronized void loadState() {
    final SharedPreferences preferences =
        context.getContext().getSharedPreferences("RentatixSDK", Context.MODE_PRIVATE);
    // The "AuramsaUserId" key spelling must match saveState, or a stored id would no longer be
    // found.
    userId = preferences.getString("AuramsaUserId", null);
    username = preferences.getString("RentatixUsername", null);
    // Logging out is checked before the username, so an interrupted logout always resumes rather
    // than restoring a session.
    if (preferences.getBoolean("RentatixIsLoggingOut", false)) {
      // a logout was still in progress, so finish it
      state = AuthState.LoggingOut;
      // Passing a null callback means nobody is told when this resumed logout finishes.
      clearSession(null);
    } else if (username == null) {
      state = AuthState.None;
    } else if (preferences.getBoolean("RentatixIsGuest", false)) {
      state = AuthState.Guest;
    } else {
      state = AuthState.User;
    }
  }

  /**
   * Saves the app's current authentication state to shared preferences, this should be saved on
   * any change to user data
   */
  public final synchronized void saveState() {
    final SharedPreferences.Editor preferences =
        context.getContext().getSharedPreferences("RentatixSDK", Context.MODE_PRIVATE).edit();
    // The guest and logging-out flags are derived from state, so call this after setState for them
    // to persist.
    preferences.putBoolean("RentatixIsGuest", state == AuthState.Guest);
    preferences.putBoolean("RentatixIsLoggingOut", state == AuthState.LoggingOut);
    preferences.putString("AuramsaUserId", userId);
    preferences.putString("RentatixUsername", username);
    // commit writes synchronously; this runs while holding the service lock.
    preferences.commit();
  }

  /**
   * Logs in as the guest user with the given username.
   *
   * @param username the username of the guest user.
   * @throws RentatixException will be thrown if the callback is null.
   */
  @KeepBasicSDK
  public final void loginGuest(final String username,
      final ResultHandler<String> callback) throws RentatixException {

    if (callback == null) {
      throw new RentatixException(null, new NullPointerException("callback is null"),
          RentatixErrorType.CALLBACK_IS_NULL);
    }

    loginGuestInternal(username, callback);
  }

  private synchronized void loginGuestInternal(
      final String username, final ResultHandler<String> callback) {
    // Only the None state accepts a login; LoggingOut gets its own message but the same error
    // type.
    if (state != AuthState.None) {
      String errMsg = "A user is already logged in";
      if (state == AuthState.LoggingOut) {
        errMsg = "Unable to log in until we have finished logging out";
      }
      callback.handleResult(null,
          new RentatixException(null, new IllegalStateException(errMsg), RentatixErrorType.INVALID_AUTH_STATE));
      return;
    }

    // Errors after the callback check are delivered through the callback rather than thrown.
    if (username == null) {
      callback.handleResult(null,
          new RentatixException(null, new NullPointerException(
              "username is null"), RentatixErrorType.PARAMETER_IS_NULL));
      return;
    }

    final TokenRequest request = new TokenRequest();
    request.setServerType(ServerType.OAUTH);
    request.setPath("/token");
    request.addParameter("grant_type", "password");
    request.addParameter("username", username);
    context.getServerConfig().execute(request)
        .setResultHandler(new LoginResultHandler(this, callback, username, AuthState.Guest));
  }

  /**
   * Changes the AuthService state and notifies listeners of the change.
   *
   * @param authState the new auth state
   */
  private synchronized void setState(final AuthState authState) {
    // Listeners are notified only when the state actually changes and at least one listener is
    // registered; the change itself is always stored.
    if (!authStateNotifiers.isEmpty() &&
        (state == null || !state.equals(authState))) {
      // The post goes through a Handler created on the thread that built the service, so
      // notifications arrive there, asynchronously.
      handler.post(new AuthStateChangedTask(this, authState));
    }
    state = authState;
  }

  /**
   * Create a guest user, associated with the username provided if there is one.
   *
   * @param username the username for which the guest user will be created, may be null.
   * @param callback the {@link ResultHandler} implementation for receiving the result of this
   *                 method call asynchronously.
   */
  @KeepBasicSDK
  public final void createGuest(String username, ResultHandler<String> callback)
      throws RentatixException {
    // Unlike loginGuest, this does not check or change the auth state.
    if (callback == null) {
      throw new RentatixException(null, new NullPointerException("callback is null"),
          RentatixErrorType.CALLBACK_IS_NULL);
    }
    final JsonRequest<Map<String, String>> request =
        new JsonRequest<Map<String, String>>(
            TypeFactory.defaultInstance().constructMapType(HashMap.class, String.class, String.class));

    request.setServerType(ServerType.OAUTH);
    request.setPath("/guests");
    // A null username just leaves the parameter out.
    if (username != null) {
      request.addParameter("username", username);
    }

    context.getServerConfig().execute(request).setResultHandler(new CreateGuestResultHandler(callback));
  }

  /**
   * Gets the currently logged in user, identified by the stored user id
   *
   * @param callback the {@link ResultHandler} implementation for receiving the result of this
   *                 method call asynchronously.
   */
  @KeepFullSDK
  public final synchronized void whoAmI(final ResultHandler<ActiveUser> callback) throws RentatixException {
    if (callback == null) {
      throw new RentatixException(null, new NullPointerException(
          "callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
    } else if (state == AuthState.LoggingOut || state == AuthState.None) {
      callback.handleResult(
          null,
          new RentatixException(null, new IllegalStateException(
              "No user is logged in."), RentatixErrorType.INVALID_AUTH_STATE));
      return;
    }

    // A logged-in state with no stored id is reported as a parameter error rather than an
    // auth-state error.
    if (userId == null || "".equals(userId)) {
      callback.handleResult(
          null, new RentatixException("userId is null or blank", null, RentatixErrorType.PARAMETER_IS_NULL));
      return;
    }

    JsonRequest<ActiveUser> request =
        new JsonRequest<ActiveUser>(
            TypeFactory.defaultInstance(). uncheckedSimpleType(ActiveUser.class));
    request.setServerType(ServerType.PHONE);
    request.setPath("user/me");
    request.addParameter("id", userId);

    context.getServerConfig().execute(request).setResultHandler(new ActiveUserResultHandler(callback));
  }

  /**
   * Logs out the current user and removes local credentials
   *
   * @param callback the {@link ResultHandler} implementation for receiving the result of this
   *                 method call asynchronously.
   */
  @KeepFullSDK
  public final synchronized void logout(final ResultHandler<Void> callback) throws RentatixException {
    boolean hasValidSession = false;

    if (callback == null) {
      throw new RentatixException(null, new NullPointerException(
          "callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
    }

    // A None state has no session to end, so it goes straight to clearing local data.
    switch (state) {
      case User:
      case Guest:
        hasValidSession = true;
        break;

      case LoggingOut:
        callback.handleResult(
            null, new RentatixException("already logging out", null, RentatixErrorType.INVALID_AUTH_STATE));
        return;

      default:
        break;
    }

    // LoggingOut is saved before any request goes out, so a restart mid-logout resumes it in
    // loadState.
    setState(AuthState.LoggingOut);
    saveState();

    if (hasValidSession) {
      final VoidRequest request = new VoidRequest();
      request.setServerType(ServerType.PHONE);
      request.setPath("/user/logout");
      context.getServerConfig().execute(request).setResultHandler(new LogoutResultHandler(this, callback));
    } else {
      clearSession(callback);
    }
  }

  private synchronized void clearSession(ResultHandler<Void> callback) {
    // Credentials and identity are cleared and saved before the config reset; the task then
    // finishes the transition and calls back.
    context.getServerConfig().setCredentials(null, null);
    userId = null;
    username = null;
    saveState();
    context.getServerConfig().reset();

    context.submitTask(new ClearSessionTask(this, callback));
  }

  /**
   * Adds a listener to the list of authState notifiers. This listener will receive an update each
   * time the auth state changes.
   *
   * @param listener the {@link AuthStateNotifier} implementation.
   */
  @KeepBasicSDK
  public final void addAuthStateNotifier(AuthStateNotifier listener) {
    // The set is a plain HashSet, not synchronized, and these methods are not synchronized either.
    authStateNotifiers.add(listener);
  }

  /**
   * Removes the specified listener from the list of auth state notifiers.
   *
   * @param listener the {@link AuthStateNotifier} to remove.
   */
  @KeepBasicSDK
  public final void removeAuthStateNotifier(AuthStateNotifier listener) {
    authStateNotifiers.remove(listener);
  }

  @KeepBasicSDK
  public static synchronized AuthService getService(RentatixContext context) throws RentatixException {
    if (context == null) {
      throw new RentatixException(null, new NullPointerException("rentatixContext is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
    }

    // This lookup and the insert are atomic because the method is static synchronized.
    AuthService out = instances.get(context);
    if (out != null) {
      return out;
    }

    out = new AuthService(context, RequestManager.getInstance(context.getContext(), context
        .getOptions()));
    // The instance is registered before loadState, so a resumed logout already sees it in the map.
    instances.put(context, out);
    out.loadState();
    return out;
  }

  private AuthService(RentatixContext context, RequestManager requestManager) {
    this.context = context;
    this.requestManager = requestManager;
    this.handler = new Handler();
    this.authStateNotifiers = new HashSet<AuthStateNotifier>();

    // The listener receives this instance before construction finishes.
    this.context.getServerConfig().addListener(new ServerConfigListener(this));
  }

  public final String getUsername() {
    return username;
  }

  public final String getUserId() {
    return userId;
  }

  // Accessors used by the request handlers and tasks outside this package

  public static AuthState accessState(AuthService service) {
    // Reads the field directly, without the lock that getState takes.
    return service.state;
  }

  public static String accessSetUsername(AuthService service, String username) {
    service.username = username;
    return username;
  }

  public static void accessSetState(AuthService service, AuthState authState) {
    service.setState(authState);
  }

  public static void accessClearSession(AuthService service, ResultHandler<Void> callback) {
    service.clearSession(callback);
  }

  public static String accessSetUserId(AuthService service, String userId) {
    service.userId = userId;
    return userId;
  }

  public static Set<AuthStateNotifier> accessNotifiers(AuthService service) {
    return service.authStateNotifiers;
  }

  public static RentatixContext accessContext(AuthService service) {
    return service.context;
  }

  public static SdkLogger accessLogger() {
    return logger;
  }
}
