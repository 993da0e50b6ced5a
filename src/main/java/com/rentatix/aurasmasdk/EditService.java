/*
 * Sends asynchronous edit requests for one RentatixContext: moving an aura to another channel and
 * changing the current user's email. getService caches one instance per context, so every caller
 * with the same context shares it. Each edit method validates its arguments first. A missing
 * callback is thrown; any other bad input is reported through the callback. It then builds a
 * ServerRequest for the phone server, enqueues it on the context's server configuration and
 * attaches a callback object that receives this service and the caller's handler.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.EditUserCallback;
import aurasmasdkobfuscated.EmailValidator;
import aurasmasdkobfuscated.MoveAuraCallback;
import aurasmasdkobfuscated.SdkLogger;
import aurasmasdkobfuscated.ServerRequest;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.AuthService;
import com.rentatix.aurasmasdk.http.ServerType;
import com.rentatix.aurasmasdk.util.BasicCouchObject;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

/**
 * A service for editing objects within the Rentatix service.
 * <p>
 * Instances of EditService are created using {@link #getService}.
 */
public final class EditService {

    /**
     * Single logger shared by every EditService instance; getLogger makes it reachable outside the
     * class.
     */
    private static final SdkLogger logger = new SdkLogger("EditService");

    public static SdkLogger getLogger() {
        return logger;
    }

    /**
     * Cache of EditService instances keyed on RentatixContext
     */
    private static Map<RentatixContext, EditService> services = new HashMap<RentatixContext, EditService>();

    /**
     * Returns the context a service was built with; a null service throws NullPointerException.
     */
    public static RentatixContext getContext(EditService service) {
        return service.context;
    }

    /**
     * The RentatixContext for this service.
     */
    private final RentatixContext context;

    /**
     * Retrieves an EditService for this RentatixContext.  Each RentatixContext will have
     * only one edit service associated with it.
     */
    @KeepFullSDK
    public static EditService getService(RentatixContext rentatixContext) throws RentatixException {
        // A null context is rejected before the cache lookup, so null never becomes a map key.
        if(rentatixContext == null){
            throw new RentatixException(null, new NullPointerException("Rentatix context is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
        }
        // Returns the cached instance when this context already has one; otherwise creates and
        // stores a new one, so later calls return that same object.
        EditService service = services.get(rentatixContext);
        if (service != null) {
            return service;
        }
        service = new EditService(rentatixContext);
        services.put(rentatixContext, service);
        return service;
    }

    /**
     * Constructor.
     *
     * @param rentatixContext The rentatix context for this instance.
     */
    private EditService(RentatixContext rentatixContext) {
        this.context = rentatixContext;
    }

    /**
     * Moves the aura onto the given channel.
     *
     * @param aura          The aura to move onto the new channel.
     * @param newChannelId  The identifier for the target channel.
     * @param resultHandler The asynchronous callback for the result.
     */
    @KeepFullSDK
    public final void editAura(Aura aura,
                               String newChannelId,
                               ResultHandler<String> resultHandler) throws RentatixException {

        // Only a missing handler is thrown, since every later failure is reported through the
        // handler itself.
        if (resultHandler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        }
        // Checks run in order and stop at the first failure, returning without sending any
        // request; the aura null check must come before getId and getRev are called.
        if(aura == null) {
            resultHandler.handleResult(null, new RentatixException(null, new NullPointerException("The aura parameter is null."), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        } else if(aura.getId() == null || aura.getRev() == null) {
            resultHandler.handleResult(null, new RentatixException(null, new NullPointerException("The aura is invalid."), RentatixErrorType.PARAMETER_INVALID));
            return;
        } else if(newChannelId == null) {
            resultHandler.handleResult(null, new RentatixException(null, new NullPointerException("The newChannelId parameter is null."), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        }

        // The response body is parsed as a BasicCouchObject; the request moves the aura named by
        // its id and revision to the channel passed as the to parameter.
        ServerRequest<BasicCouchObject> postgresRequest = new ServerRequest<BasicCouchObject>(TypeFactory.defaultInstance().uncheckedSimpleType(BasicCouchObject.class));
        postgresRequest.setServerType(ServerType.PHONE);
        postgresRequest.setPath("/aura/move");
        postgresRequest.addParameter("id", aura.getId());
        postgresRequest.addParameter("rev", aura.getRev());
        postgresRequest.addParameter("to", newChannelId);

        // The callback is attached to the enqueued request and receives this service, the handler
        // and the original aura.
        context.getServerConfig().enqueue(postgresRequest).setCallback(new MoveAuraCallback(this, resultHandler, aura));
    }

    @KeepFullSDK
    public final void editCurrentUser(String newEmail,
                                      ResultHandler<Void> resultHandler) throws RentatixException {
        if (resultHandler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        }
        // Auth state is checked before the email, so a caller not in the User state who passes a
        // null email gets INVALID_AUTH_STATE rather than PARAMETER_IS_NULL.
        if (AuthService.getService(context).getState() != AuthState.User) {
            resultHandler.handleResult(null, new RentatixException(null, new IllegalStateException("Only a registered user can change their email."), RentatixErrorType.INVALID_AUTH_STATE));
            return;
        } else if (newEmail == null) {
            resultHandler.handleResult(null, new RentatixException(null, new NullPointerException("The email parameter is null."), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        } else if (!EmailValidator.isValid(newEmail)) {
            resultHandler.handleResult(null, new RentatixException(null, new InvalidParameterException("email is not a valid email"), RentatixErrorType.PARAMETER_INVALID));
            return;
        }

        // The reply is parsed into EditService$OkObject; only the new email is sent, as the email
        // parameter.
        ServerRequest<EditService$OkObject> postgresRequest = new ServerRequest<EditService$OkObject>(TypeFactory.defaultInstance().uncheckedSimpleType(EditService$OkObject.class));
        postgresRequest.setServerType(ServerType.PHONE);
        postgresRequest.setPath("/user/edit");
        postgresRequest.addParameter("email", newEmail);

        context.getServerConfig().enqueue(postgresRequest).setCallback(new EditUserCallback(this, resultHandler));
    }
}
