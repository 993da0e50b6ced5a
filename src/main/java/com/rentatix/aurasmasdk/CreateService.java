/*
 * Sends creation requests for channels, auras, overlays and trigger images to the phone server,
 * and hands each reply to a callback built with the caller's ResultHandler. getService keeps one
 * instance per RentatixContext and refuses contexts whose licence does not allow data recording. A
 * null handler is thrown as an exception; other bad input is reported through the handler at once,
 * and nothing is sent. When the input passes, the request goes out through the context's server
 * config and the result arrives later through the callback.
 */
package com.rentatix.aurasmasdk;

import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;

import aurasmasdkobfuscated.AddAuraCallback;
import aurasmasdkobfuscated.AddChannelCallback;
import aurasmasdkobfuscated.AddOverlayCallback;
import aurasmasdkobfuscated.AddTriggerCallback;
import aurasmasdkobfuscated.MultipartServerRequest;
import aurasmasdkobfuscated.ServerRequest;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.AuthService;
import com.rentatix.aurasmasdk.http.ServerType;
import com.rentatix.aurasmasdk.util.BasicCouchObject;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.File;
import java.io.InvalidObjectException;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages the creation of overlays, auras, channels
 * in the backend server.
 * Records GPS data and triggers into the server database.
 */
public final class CreateService {
    /**
     * One service per context, found through RentatixContext's equals and hashCode; access is
     * guarded by the synchronized getService.
     */
    private static Map<RentatixContext, CreateService> services = new HashMap<RentatixContext, CreateService>();

    /**
     * Private: instances come only from getService.
     */
    private CreateService(RentatixContext context) {
        this.context = context;
    }

    /**
     * Get the instance of this service associated with the given RentatixContext.
     */
    @KeepFullSDK
    public static synchronized CreateService getService(RentatixContext context) throws RentatixException {
        // A null context is thrown rather than reported, since this method has no handler to
        // report to.
        if (context == null) {
            throw new RentatixException(null, new NullPointerException("Rentatix context is null"),
                    RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
        }
        // The licence check runs on every call, before the cache lookup, so a cached service is
        // not returned while recording is disabled for that context.
        if (!context.isDataRecordingEnabled()) {
            throw new RentatixException("Invalid credentials: Licence key does not allow creation", null, RentatixErrorType.INVALID_KEY_CREDENTIALS);
        }
        
        CreateService service = services.get(context);
        if (service == null) {
            service = new CreateService(context);
            services.put(context, service);
        }
        return service;
    }

    //==============================================================================//
    // Add Channel 
    //==============================================================================//
    /**
     * Adds a new channel for the user.
     *
     * If the user is NOT registered, then privacy must be Private.
     *
     * @param caption
     *            the caption of the channel being created.
     * @param description
     *            the description of the channel.
     * @param icon
     *            the image of the channel
     * @param privacy
     *            the enum representing the privacy settings of this channel
     * @param handler
     *            receives the delegate on completion/failure of the creation call.
     */ 
    @KeepFullSDK
    public final void addChannel(String caption, String description, Bitmap icon, ChannelPrivacy privacy, ResultHandler<String> handler) throws RentatixException {
        // A null handler leaves nowhere to report errors, so it is thrown.
        if (handler == null) {
                throw new RentatixException(null, new NullPointerException("Callback cannot be null"), RentatixErrorType.CALLBACK_IS_NULL);
        }

        // Any privacy other than Private, including null, needs the AuthState.User state; the auth
        // service is looked up only in that case because the && short-circuits.
        if (!ChannelPrivacy.Private.equals(privacy) && AuthService.getService(context).getState() != AuthState.User) {
            handler.handleResult(null, new RentatixException(null, new IllegalStateException("Only a registered user can create a public channel."), RentatixErrorType.INVALID_AUTH_STATE));
            return;
        }
        
        // A null caption is reported through the handler and nothing is sent.
        if (caption == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("Name cannot be null"), RentatixErrorType.PARAMETER_IS_NULL));
        }else {
            // Multipart body so the optional icon can travel with the text fields; the reply is
            // parsed as BasicCouchObject.
            MultipartServerRequest request = new MultipartServerRequest<>(BasicCouchObject.class);
            request.setServerType(ServerType.PHONE);
            request.setPath("/channels/add");
            request.addParameter("caption", caption);
            if (description != null) {
                    request.addParameter("description", description);
            }
            if (privacy != null) {
                    // Sends the enum's lowercase label, e.g. "private", not its constant name.
                    request.addParameter("privacy", privacy.getLabel());
            }
            if (icon != null) {
                    // The icon is uploaded as JPEG under the field name image.
                    request.addImage("image", "image", icon, Bitmap.CompressFormat.JPEG);
            }
            // Asynchronous: the method returns now, and AddChannelCallback receives the server
            // reply together with this service and the handler.
            this.context.getServerConfig().send(request).setCallback(new AddChannelCallback(this, handler));
        }
    }

    
    //==============================================================================//
    // Add Aura 
    //==============================================================================//
    /**
    * Adds an aura.
    * 
    * 
    */
    @KeepFullSDK
    public final void addAura(String name, String augmentationId, String trigId,
                                Anchors anchors, String channelId, ResultHandler<String> handler) throws RentatixException {
        // Channel form: the channelId parameter is sent and privacy is not.
        addAuraInternal(name, augmentationId, trigId, anchors, channelId, null, handler);
    }

    
    /**
    * Adds an aura with the given privacy setting.
    * 
    */
    @KeepFullSDK
    public final void addAura(String name, String augmentationId, String trigId,
                                     Anchors anchors, ChannelPrivacy privacy, ResultHandler<String> handler) throws RentatixException {
        // No channel id, so the privacy label is sent instead, unless it is null or Unknown.
        addAuraInternal(name, augmentationId, trigId, anchors, null, privacy, handler);
    }
    
    /**
     * Checks run in a fixed order and only the first failure is reported, e.g. a null name
     * together with a null trigger id reports only the name error.
     */
    private void addAuraInternal(String name, String augmentationId, String trigId, Anchors anchors, String optionalChannelId, ChannelPrivacy privacy, ResultHandler<String> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("Callback cannot be null"), RentatixErrorType.CALLBACK_IS_NULL);
        }
        if (name == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("Name cannot be null"), RentatixErrorType.PARAMETER_IS_NULL));
        }else if (augmentationId == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The overlay id cannot be null."), RentatixErrorType.PARAMETER_IS_NULL));
        }else if (trigId == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The trigger id cannot be null."), RentatixErrorType.PARAMETER_IS_NULL));
        }else if (anchors == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The anchors cannot be null."), RentatixErrorType.PARAMETER_IS_NULL));
        }else if (!anchors.isValid()) {
            handler.handleResult(null, new RentatixException(null, new InvalidObjectException("The anchors are not of a valid format. They should be three Point3d objects, none of which are null"), RentatixErrorType.PARAMETER_INVALID));
        }else {
            // good to go
            TypeFactory factory = TypeFactory.defaultInstance();
            // The reply is parsed into CreateService$AddAuraResponse.
            ServerRequest request = new ServerRequest<>(factory.uncheckedSimpleType(CreateService$AddAuraResponse.class));
            request.setServerType(ServerType.PHONE);
            request.setPath("/aura/add");
            request.addParameter("name", name);
            request.addParameter("augId", augmentationId);
            // The trigger id goes out as worldId, the same resource the trigger upload posts to
            // /world/add.
            request.addParameter("worldId", trigId);
            // The anchors serialise themselves through formatPoints.
            request.addParameter("anchorPoints", anchors.formatPoints());
            // A channel id wins over privacy; privacy is sent only when there is no channel id,
            // and Unknown or null adds neither field.
            if (optionalChannelId != null) {
                    request.addParameter("channelId", optionalChannelId);
            } else if (privacy != null && privacy != ChannelPrivacy.Unknown) {
                    request.addParameter("privacy", privacy.getLabel());
            }
            // AddAuraCallback delivers the reply to the handler later.
            this.context.getServerConfig().send(request).setCallback(new AddAuraCallback(this, handler));
        }
    }

    //==============================================================================//
    // Add Overlay
    //==============================================================================//
    /**
    * Adds an overlay bitmap.
    * 
    * Supported file types: png
    * 
    */
    @KeepFullSDK
    public final void addOverlay(String name, Bitmap image, Crop crop, int rotation,
                                                  ResultHandler<String> handler) throws RentatixException {
        // Bitmap form: passes no video file.
        addOverlayInternal(name, image, null, crop, rotation, handler);
    }

    /**
    * Adds an overlay video/image.
    * 
    */
    @KeepFullSDK
    public final void addOverlay(String name, File video,
                            Crop crop, int rotation, ResultHandler<String> handler) throws RentatixException {
        // File form: passes no bitmap; the file must exist and must not be a directory.
        addOverlayInternal(name, null, video, crop, rotation, handler);
    }
    
    private void addOverlayInternal(String name, Bitmap image,
                            final File video, Crop crop, int rotation,
                            ResultHandler<String> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("Callback cannot be null"), RentatixErrorType.CALLBACK_IS_NULL);
        }
        // Fails when there is no image and the video is null, absent on disk or a directory.
        if ((image == null) && ((video == null) || !video.exists() || video.isDirectory())) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The overlay cannot be null or the file does not exist."), RentatixErrorType.PARAMETER_IS_NULL));
        }else if ((image != null) && (video != null)) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("Both the video and the image are not null"), RentatixErrorType.INTERNAL_ERROR));
        }else if (name == null) {
            // The name is checked after the overlay, so a call missing both reports the overlay
            // error.
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The overlay name cannot be null."), RentatixErrorType.PARAMETER_IS_NULL));
        }else {
            MultipartServerRequest request = new MultipartServerRequest<>(CreateService$AddOverlayResponse.class);
            request.setServerType(ServerType.PHONE);
            request.setPath("/augmentation/add");
            request.addParameter("name", name);
            if (crop != null) {
                    // The crop goes out as one comma-separated string, e.g. Crop(10, 20, 300, 200)
                    // gives "10,20,300,200"; without a crop the field is left out.
                    request.addParameter("crop", String.format("%1$d,%2$d,%3$d,%4$d", crop.getX(), crop.getY(), crop.getW(), crop.getH()));        
            }
            // Rotation is always sent, e.g. 0 as "0".
            request.addParameter("rotation", String.valueOf(rotation));
            if (image != null) {
                    // Bitmaps are encoded as PNG here, unlike trigger and channel images, which
                    // use JPEG.
                    request.addImage("augData", "augdata", image, Bitmap.CompressFormat.PNG);        
            }else {
                    // The MIME type comes from the content resolver for the file URI, so the
                    // upload is labelled with what Android reports for that file.
                    Uri uri = Uri.fromFile(video);
                    request.addFile("augData", "augdata", video, context.getContext().getContentResolver().getType(uri));        
            }
            // AddOverlayCallback handles the CreateService$AddOverlayResponse reply.
            this.context.getServerConfig().send(request).setCallback(new AddOverlayCallback(this, handler));
        }
    }

    //==============================================================================//
    // Add Trigger
    //==============================================================================//
    /**
    * Adds a trigger image.
    */ 
    @KeepFullSDK
    public final void addTrigger(String tag, Bitmap image, Location location,
                            File mask, ResultHandler<String> handler) throws RentatixException {
        // A null handler is thrown; every later error goes to the handler.
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("Callback cannot be null"), RentatixErrorType.CALLBACK_IS_NULL);
        }
        else if (image == null) {
            // Only the image is required; tag, location and mask are optional.
            handler.handleResult(null, new RentatixException(null, new NullPointerException("There isn't any trigger image to train."), RentatixErrorType.PARAMETER_IS_NULL));
        }else if (image.getWidth() * image.getHeight() > 400000) {
            // Reached when width times height exceeds 400,000: 640x480 = 307,200 passes, 800x600 =
            // 480,000 is refused, and exactly 400,000 passes.
            handler.handleResult(null, new RentatixException("Image size (width * height) should be less than 400,000 pixels. Yours is: " + image.getWidth() + "x" + image.getHeight(), null, RentatixErrorType.PARAMETER_INVALID));
        }else {
            // Good to go
            MultipartServerRequest request = new MultipartServerRequest<>(CreateService$AddTriggerResponse.class);
            request.setServerType(ServerType.PHONE);
            request.setPath("/world/add");
            if (tag != null) {
                    // The tag is sent as name.
                    request.addParameter("name", tag);
            }
            if (location != null) {
                    // Coordinates go out as decimal strings from String.valueOf.
                    request.addParameter("latitude", String.valueOf(location.getLatitude()));
                    request.addParameter("longitude", String.valueOf(location.getLongitude()));
            }
            // The trigger image is always sent as JPEG.
            request.addImage("image", "image", image, Bitmap.CompressFormat.JPEG);
            if (mask != null) {
                    // The mask file is labelled image/svg+xml whatever its content.
                    request.addFile("mask", "mask", mask, "image/svg+xml");
            }
            // AddTriggerCallback receives the CreateService$AddTriggerResponse reply.
            this.context.getServerConfig().send(request).setCallback(new AddTriggerCallback(this, handler));
        }
    }
    
    /**
     * The context
     */
    private final RentatixContext context;
}
