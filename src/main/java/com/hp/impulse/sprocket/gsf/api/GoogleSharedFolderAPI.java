/*
 * Talks to a remote photo-album REST service and keeps the local state of shared events. An upload
 * takes two HTTP steps: the raw image bytes are posted to get an upload token, then a batch-create
 * call turns that token into a media item, placed in an album when one is given. The two steps are
 * retried together, with an attempt counter that starts at 3. Every HTTP call goes through
 * callResource, which runs on a new thread and hands the parsed result or error to a
 * ResultCallback on the Android main thread. The event methods move an InternalEvent between join
 * states and save it through the InternalEventHandlerDbHelper singleton.
 */
package com.hp.impulse.sprocket.gsf.api;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.InternalEventHandlerDbHelper;
import com.hp.impulse.sprocket.gsf.exception.GSFCannotUploadImageException;
import com.hp.impulse.sprocket.imagesource.google.GoogleApi;
import com.hp.impulse.sprocket.interfaces.gsf.ResultCallback;
import com.hp.impulse.sprocket.model.gsf.Album;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.model.gsf.JoinSharedAlbumResult;
import com.hp.impulse.sprocket.model.gsf.NewMediaItemResults;
import com.hp.impulse.sprocket.model.gsf.ShareAlbumResult;
import com.hp.impulse.sprocket.model.gsf.SharedAlbumsList;
import com.hp.impulse.sprocket.util.ImageFilePath;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.StoreUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings({"WeakerAccess", "Convert2Lambda"})
public class GoogleSharedFolderAPI {

    public static final String TAG = "GoogleSharedFolderAPI";
    // Resource paths are appended as-is to the stored base address by composeUrl. ALBUMS_SHARE
    // takes the album id through String.format.
    private static final String IMAGE_UPLOAD = "uploads";
    private static final String MEDIA_ITEMS_BATCH_CREATE = "mediaItems:batchCreate";
    private static final String ALBUMS_SHARE = "albums/%s:share";
    private static final String ALBUMS_CREATE = "albums";
    private static final String SHARED_ALBUMS_LIST = "sharedAlbums";
    private static final String SHARED_ALBUMS_JOIN = "sharedAlbums:join";
    // Used to read stored settings, the network type and the base URL string resource, and to
    // resolve content Uris to file paths.
    private final Context context;

    public GoogleSharedFolderAPI(Context context) {
        this.context = context;
    }

    // Generic Functions
    private static String readStream(InputStream is) throws IOException {
        // The stream must be non-null: the reader is built outside the try, so a null stream
        // throws to the caller instead of being logged here.
        Reader rd = new InputStreamReader(is, StandardCharsets.UTF_8);
        // Reads in chunks of 1,048,576 chars, which is 2 MiB of buffer per call, and appends each
        // chunk until read returns -1.
        char[] data = new char[1048576];
        StringBuffer response = new StringBuffer();
        // A read error is logged and swallowed, so the caller gets whatever text arrived before
        // the failure, possibly an empty string.
        try {
            for (; ; ) {
                int n = rd.read(data);
                if (n == -1) break;
                response.append(data, 0, n);
            }
        } catch (Exception e) {
            Log.e(TAG, "readStream:ERROR:" + e);
        }
        return response.toString();
    }

    // Passes a null album id. JSONObject.put with a null value removes the key, so the create
    // payload then carries no albumId and the item is not added to any album.
    public void uploadImage(Uri fPath, String description, ResultCallback<NewMediaItemResults> callback) {
        this.uploadImage(fPath, null, description, callback);
    }

    // Errors found here reach the callback at once on the calling thread, not on the main thread.
    // The network rule is checked first, so on a disallowed network GSFCannotUploadImageException
    // is reported even when the path is also invalid.
    public void uploadImage(Uri fPath, String albumId, String description, ResultCallback<NewMediaItemResults> callback) {
        String realPath = ImageFilePath.getPath(context, fPath);
        if (canUploadGSFImage()) {
            if (realPath != null) {
                uploadMediaItem(new File(realPath), albumId, description, 3, callback);
            } else {
                callback.onError(new Exception("Invalid file path"));
            }
        } else {
            callback.onError(new GSFCannotUploadImageException());
        }
    }

    // Allows the upload on Wi-Fi, or on any network when the stored Wi-Fi-only flag is false. The
    // flag defaults to true when it was never set. Example: on mobile data with nothing stored,
    // this gives false || !true = false.
    private boolean canUploadGSFImage() {
        boolean uploadOnlyWifi = StoreUtil.getValue("UPLOAD_GSF_ON_WIFI_ONLY", true, this.context);
        return NetworkUtil.NetworkType.WIFI.equals(NetworkUtil.getNetworkType(this.context)) || !uploadOnlyWifi;
    }

    // Same policy check as the Uri version, but the bytes are already in memory, so no path is
    // resolved.
    public void uploadImageData(byte[] originalByteArray, String albumId, String description, ResultCallback<NewMediaItemResults> callback) {
        if (canUploadGSFImage()) {
            uploadMediaItem(originalByteArray, albumId, description, 3, callback);
        } else {
            callback.onError(new GSFCannotUploadImageException());
        }
    }

    // The attempt count goes down by one on each failure of either step. Both steps are always
    // redone, so a failed create gets a fresh upload token. Example: starting at 3 allows three
    // upload-and-create rounds; the call with 0 reports "Max number of attempts exceeded", and the
    // last real error is not passed on.
    private void uploadMediaItem(File sourceFile, String albumId, String description, int attempt, ResultCallback<NewMediaItemResults> callback) {
        if (attempt > 0) {
            Log.d(TAG, "uploadMediaItem:" + attempt);
            ResultCallback<NewMediaItemResults> callbackCreateMediaItem = new ResultCallback<NewMediaItemResults>() {
                @Override
                public void onSuccess(NewMediaItemResults retValue) {
                    callback.onSuccess(retValue);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed create starts again from the upload, not from the same token.
                    uploadMediaItem(sourceFile, albumId, description, attempt - 1, callback);
                }
            };
            uploadImage(sourceFile, new ResultCallback<String>() {
                @Override
                public void onSuccess(String uploadToken) {
                    createMediaItem(albumId, description, uploadToken, callbackCreateMediaItem);
                }

                @Override
                public void onError(Throwable e) {
                    uploadMediaItem(sourceFile, albumId, description, attempt - 1, callback);
                }
            });
        } else {
            // Attempts are used up. The callback sees only this generic exception.
            callback.onError(new Exception("Max number of attempts exceeded"));
        }
    }

    // Mirrors the File version for in-memory bytes. Each retry sends the same array again.
    private void uploadMediaItem(byte[] imageData, String albumId, String description, int attempt, ResultCallback<NewMediaItemResults> callback) {
        if (attempt > 0) {
            Log.d(TAG, "uploadMediaItem:" + attempt);
            ResultCallback<NewMediaItemResults> callbackCreateMediaItem = new ResultCallback<NewMediaItemResults>() {
                @Override
                public void onSuccess(NewMediaItemResults retValue) {
                    callback.onSuccess(retValue);
                }

                @Override
                public void onError(Throwable e) {
                    uploadMediaItem(imageData, albumId, description, attempt - 1, callback);
                }
            };
            uploadImageBytes(imageData, new ResultCallback<String>() {
                @Override
                public void onSuccess(String uploadToken) {
                    createMediaItem(albumId, description, uploadToken, callbackCreateMediaItem);
                }

                @Override
                public void onError(Throwable e) {
                    uploadMediaItem(imageData, albumId, description, attempt - 1, callback);
                }
            });
        } else {
            callback.onError(new Exception("Max number of attempts exceeded"));
        }
    }

    private void uploadImageBytes(byte[] imageData, ResultCallback<String> callback) {
        Map<String, String> customHeaders = new HashMap<>();
        // These custom headers are applied after the defaults in setHeaders, so this Content-Type
        // replaces application/json.
        customHeaders.put("Content-Type", "application/octet-stream");
        customHeaders.put("X-Goog-Upload-Protocol", "raw");
        // The upload response body is the plain-text token, so String.class makes
        // defaultConnectionHandling skip Gson parsing.
        this.callResource(IMAGE_UPLOAD, "uploadImage", "POST", customHeaders, null, imageData, callback, String.class);
    }

    private void uploadImage(File sourceFile, ResultCallback<String> callback) {
        Map<String, String> customHeaders = new HashMap<>();
        customHeaders.put("Content-Type", "application/octet-stream");
        customHeaders.put("X-Goog-Upload-Protocol", "raw");
        // The whole file is loaded into memory, and its length is cast to int.
        byte[] body = new byte[(int) sourceFile.length()];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(sourceFile))) {
            //noinspection ResultOfMethodCallIgnored
            buf.read(body, 0, body.length);
        } catch (Exception e) {
            Log.e(TAG, "uploadImage:getBody:ERROR: " + e);
            // A read failure sends the request with an empty body. The response then decides
            // whether the round succeeds or is retried.
            body = new byte[0];
        }
        this.callResource(IMAGE_UPLOAD, "uploadImage", "POST", customHeaders, null, body, callback, String.class);
    }

    private void createMediaItem(String albumId, String description, String uploadToken, ResultCallback<NewMediaItemResults> callback) {
        byte[] body;
        try {
            // String.getBytes uses the platform default charset, which is UTF-8 on Android.
            body = this.buildCreateMediaItemPayload(albumId, description, uploadToken).toString().getBytes();
        } catch (JSONException e) {
            // The fallback builds the same JSON by hand and leaves out albumId when it is null,
            // just as JSONObject.put does.
            StringBuilder bodyString = new StringBuilder();
            bodyString.append("{");
            if (albumId != null) {
                bodyString.append("\"albumId\":\"").append(albumId).append("\",");
            }
            bodyString.append("\"newMediaItems\":[{\"description\":\"").append(description).append("\",\"simpleMediaItem\":{\"uploadToken\":\"").append(uploadToken).append("\"}}]}");
            body = bodyString.toString().getBytes();
        }
        this.callResource(MEDIA_ITEMS_BATCH_CREATE, "createMediaItem", "POST", null, null, body, callback, NewMediaItemResults.class);
    }

    // Builds {"albumId":…,
    // "newMediaItems":[{"simpleMediaItem":{"uploadToken":…},"description":…}]}, with one item per
    // request.
    private JSONObject buildCreateMediaItemPayload(String albumId, String description, String uploadToken) throws JSONException {
        JSONObject createMediaItemBean = new JSONObject();
        JSONObject simpleMediaItemBean = new JSONObject();
        simpleMediaItemBean.put("uploadToken", uploadToken);
        JSONObject newMediaItemBean = new JSONObject();
        newMediaItemBean.put("simpleMediaItem", simpleMediaItemBean);
        newMediaItemBean.put("description", description);
        JSONArray newMediaItemsArray = new JSONArray();
        newMediaItemsArray.put(newMediaItemBean);
        createMediaItemBean.put("albumId", albumId);
        createMediaItemBean.put("newMediaItems", newMediaItemsArray);
        return createMediaItemBean;
    }

    // Makes two requests in order: create the album, then share it by the id the service returned.
    // The share info is copied onto the album before it is reported. If sharing fails, the album
    // already exists on the service, but the caller only receives the error.
    public void createSharedAlbum(String albumTitle, ResultCallback<Album> callback) {
        this.createAlbum(albumTitle, new ResultCallback<Album>() {
            @Override
            public void onSuccess(Album album) {
                ResultCallback<ShareAlbumResult> shareCallback = new ResultCallback<ShareAlbumResult>() {
                    public void onSuccess(ShareAlbumResult results) {
                        album.setShareInfo(results.getShareInfo());
                        callback.onSuccess(album);
                    }

                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                };
                shareAlbum(album.getId(), shareCallback);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    private void createAlbum(String albumTitle, ResultCallback<Album> callback) {
        byte[] body;
        try {
            body = this.buildCreateAlbumPayload(albumTitle).toString().getBytes();
        } catch (JSONException e) {
            // Fallback body with the same {"album":{"title":…}} shape, built by concatenation.
            body = ("{\"album\":{\"title\":\"" + albumTitle + "\"}}").getBytes();
        }
        this.callResource(ALBUMS_CREATE, "createAlbum", "POST", null, null, body, callback, Album.class);
    }

    private JSONObject buildCreateAlbumPayload(String albumTitle) throws JSONException {
        // Parses a fixed skeleton and then fills in the title, so the nested "album" object always
        // exists.
        JSONObject createAlbumBean = new JSONObject("{\"album\":{}}");
        JSONObject album = createAlbumBean.getJSONObject("album");
        album.put("title", albumTitle);
        return createAlbumBean;
    }

    private void shareAlbum(String albumId, ResultCallback<ShareAlbumResult> callback) {
        // Every album shared here is made collaborative and not commentable.
        byte[] body = "{\"sharedAlbumOptions\":{\"isCollaborative\":true,\"isCommentable\":false}}".getBytes();
        this.callResource(String.format(ALBUMS_SHARE, albumId), "shareAlbum", "POST", null, null, body, callback, ShareAlbumResult.class);
    }

    // A GET with no body. setHeaders turns output off for GET, and the parameter becomes the URL's
    // query string.
    public void listSharedAlbums(ResultCallback<SharedAlbumsList> callback) {
        Map<String, String> customParameter = new HashMap<>();
        customParameter.put("excludeNonAppCreatedData", "true");
        this.callResource(SHARED_ALBUMS_LIST, "listSharedAlbums", "GET", null, customParameter, null, callback, SharedAlbumsList.class);
    }

    public void joinSharedAlbum(String shareToken, ResultCallback<JoinSharedAlbumResult> callback) {
        // The body {"shareToken": token} is built by string concatenation.
        byte[] body = ("{\"shareToken\":\"" + shareToken + "\"}").getBytes();
        this.callResource(SHARED_ALBUMS_JOIN, "joinSharedAlbum", "POST", null, null, body, callback, JoinSharedAlbumResult.class);
    }

    // source only labels log lines. resultCaller decides the result type: String.class passes the
    // raw response text, and any other class is parsed with Gson. Subscribing happens at once, so
    // each call starts its own new thread, and results arrive on the main thread.
    private <T> void callResource(String resourceURL, String source, String method, Map<String, String> customHeaders, Map<String, String> customParameter, byte[] body, ResultCallback<T> callback, Class<T> resultCaller) {
        Observable.create((Observable.OnSubscribe<Object>) (subscriber) -> {
            HttpURLConnection connection = null;
            try {
                // Create connection
                URL url = new URL(composeUrl(resourceURL, customParameter));
                connection = (HttpURLConnection) url.openConnection();
                // Headers and the method must be set before the output stream is opened, because
                // that call connects and properties can no longer change afterwards.
                setHeaders(connection, method, customHeaders);
                if (body != null) {
                    // With chunked streaming, the body goes out as it is written, without a
                    // Content-Length header.
                    connection.getOutputStream().write(body);
                }
                connection.connect();
                // The response is read fully here, before the finally block disconnects, so
                // nothing may read the connection later.
                defaultConnectionHandling(source, subscriber, connection, resultCaller);
            } catch (Exception e) {
                subscriber.onError(e);
            } finally {
                // disconnect runs on success and on failure, after the subscriber has already been
                // notified.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> callback.onSuccess((T) result), callback::onError);
    }

    // Example: listSharedAlbums gives base + "sharedAlbums?excludeNonAppCreatedData=true". Each
    // map entry is prefixed with "?", and keys and values are appended as given.
    private String composeUrl(String resourceURL, Map<String, String> customParameter) {
        StringBuilder url = new StringBuilder();
        // the service's address, as GoogleApi reads it: the stored setting, else the resource
        url.append(StoreUtil.getValue(GoogleApi.API_URL_KEY, context.getString(R.string.google_photos_api_url), context)).append(resourceURL);
        if (customParameter != null) {
            for (Map.Entry<String, String> entry : customParameter.entrySet()) {
                url.append("?").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return url.toString();
    }

    private void setHeaders(HttpURLConnection conn, String method, Map<String, String> custom) throws ProtocolException {
        conn.setDoInput(true);
        // Output is enabled for every method except GET, so only non-GET requests can write a
        // body.
        conn.setDoOutput(!"GET".equals(method));
        // 0 selects the default chunk size.
        conn.setChunkedStreamingMode(0);
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", "application/json");
        // The session token is read from storage on every request, so a token stored later is used
        // without making a new instance.
        conn.setRequestProperty("Authorization", "Bearer " + StoreUtil.getValue("GOOGLE_SESSION_TOKEN", null, this.context));
        // Custom headers come last, so they override any default with the same name.
        if (custom != null) {
            for (Map.Entry<String, String> entry : custom.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private <T> void defaultConnectionHandling(String source, Subscriber<? super Object> subscriber, HttpURLConnection conn, Class<T> resultCaller) {
        try {
            String responseMsg;
            int responseCode = conn.getResponseCode();
            // Only 200 counts as success. Any other code, including other 2xx codes, goes to
            // onError as "code:message", and the error body is only logged.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                responseMsg = GoogleSharedFolderAPI.readStream(conn.getErrorStream());
                Log.d(TAG, source + ":ERROR:" + responseCode + ":" + conn.getResponseMessage() + ":" + responseMsg);
                subscriber.onError(new Exception(responseCode + ":" + conn.getResponseMessage()));
            } else {
                responseMsg = GoogleSharedFolderAPI.readStream(conn.getInputStream());
                Log.d(TAG, source + ":SUCCESS:" + responseCode + ":" + conn.getResponseMessage());
                if (resultCaller.equals(String.class)) {
                    subscriber.onNext(responseMsg);
                } else {
                    // A new Gson parses the body into resultCaller. A parse failure is caught
                    // below and becomes onError.
                    subscriber.onNext(new Gson().fromJson(responseMsg, resultCaller));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, source + ":ERROR:" + e);
            subscriber.onError(e);
        }
    }

    public InternalEvent getCurrentSharedFolderEvent() {
        // Reads the joined event from the shared database helper. Nothing here checks the result.
        InternalEventHandlerDbHelper dbHandler = InternalEventHandlerDbHelper.getInstance();
        return dbHandler.getJoinedEvent();
    }

    public Long acceptInviteForEvent(InternalEvent event) {
        Long scannedItems = null;
        // Only INVITED_NOT_JOINED changes. It becomes INVITED_JOINED and is saved; any other state
        // returns null and nothing is written.
        switch (event.getJoinType()) {
            case INVITED_NOT_JOINED:
                event.setJoinType(InternalEvent.JoinType.INVITED_JOINED);
                InternalEventHandlerDbHelper dbHandler = InternalEventHandlerDbHelper.getInstance();
                scannedItems = dbHandler.saveEvent(event);
            default:
                break;
        }
        return scannedItems;
    }

    public boolean removeEvent(InternalEvent event) {
        InternalEventHandlerDbHelper dbHandler = InternalEventHandlerDbHelper.getInstance();
        long result = dbHandler.deleteEvent(event);
        // true only when the delete reports more than zero.
        return result > 0;
    }

    public Long declineInviteForEvent(InternalEvent event) {
        Long scannedItems = null;
        // Only a pending invite can be declined. It moves to INVITED_EXITED, which rejoinEvent
        // accepts later, so a declined invite can still be joined.
        switch (event.getJoinType()) {
            case INVITED_NOT_JOINED:
                event.setJoinType(InternalEvent.JoinType.INVITED_EXITED);
                InternalEventHandlerDbHelper dbHandler = InternalEventHandlerDbHelper.getInstance();
                scannedItems = dbHandler.saveEvent(event);
                break;
            default:
                Log.d("SPROCKET_LOG", "GoogleSharedFolderAPI:stopSharingEvent stopping event with invalid status");
                break;
        }
        return scannedItems;
    }

    public Long stopSharingEvent(InternalEvent event) {
        InternalEvent.JoinType newState;
        // INVITED_JOINED becomes INVITED_EXITED and OWNER_CREATE becomes OWNER_STOPPED_SHARING.
        // Any other state returns null before the event is changed.
        switch (event.getJoinType()) {
            case INVITED_JOINED:
                newState = InternalEvent.JoinType.INVITED_EXITED;
                break;
            case OWNER_CREATE:
                newState = InternalEvent.JoinType.OWNER_STOPPED_SHARING;
                break;
            default:
                Log.d("SPROCKET_LOG", "GoogleSharedFolderAPI:stopSharingEvent stopping event with invalid status");
                return null;
        }
        // The event is changed in memory before saving, so the caller's object shows the new state
        // even if the save fails.
        event.setJoinType(newState);
        InternalEventHandlerDbHelper dbHandler = InternalEventHandlerDbHelper.getInstance();
        return dbHandler.saveEvent(event);
    }

    public InternalEvent getPendingInviteEvent() {
        // A database lookup with no state change.
        InternalEventHandlerDbHelper dbHandler = InternalEventHandlerDbHelper.getInstance();
        return dbHandler.getInvitePendingEvent();
    }

    public InternalEvent getRejoinableEvent(){
        // A database lookup with no state change.
        InternalEventHandlerDbHelper dbHandler = InternalEventHandlerDbHelper.getInstance();
        return dbHandler.getRejoinableEvent();
    }

    public Long rejoinEvent(InternalEvent event) {
        InternalEvent.JoinType newState;
        // Undoes stopSharingEvent: OWNER_STOPPED_SHARING becomes OWNER_CREATE and INVITED_EXITED
        // becomes INVITED_JOINED. Any other state returns null before the event is changed.
        switch (event.getJoinType()) {
            case OWNER_STOPPED_SHARING:
                newState = InternalEvent.JoinType.OWNER_CREATE;
                break;
            case INVITED_EXITED:
                newState = InternalEvent.JoinType.INVITED_JOINED;
                break;
            default:
                Log.d("SPROCKET_LOG", "GoogleSharedFolderAPI:stopSharingEvent stopping event with invalid status");
                return null;
        }
        event.setJoinType(newState);
        InternalEventHandlerDbHelper dbHandler = InternalEventHandlerDbHelper.getInstance();
        // Returns the helper's save result, in the same way as the other state changes.
        return dbHandler.saveEvent(event);
    }

}
