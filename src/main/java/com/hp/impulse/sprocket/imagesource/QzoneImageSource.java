/*
 * Connects the image source contract to a Qzone account through the Tencent SDK. Construction
 * creates the Tencent client. If an open id was stored earlier, it loads the saved token, expiry
 * and open id into the client and then fetches the nickname and picture into user in the
 * background. Album and photo listings return a Request at once, and an SDK listener completes it
 * later. saveData writes the session back to storage on leave, after each listing call and inside
 * the listeners. logout removes the stored keys, drops the user and logs the client out.
 */
package com.hp.impulse.sprocket.imagesource;

import android.content.Context;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.qzone.QzoneAlbum;
import com.hp.impulse.sprocket.imagesource.qzone.QzoneLoginFragment;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.tencent.connect.UserInfo;
import com.tencent.open.qzone.Albums;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzoneImageSource implements ImageSource {
    public static final String OPEN_ID = "OPEN_ID";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String EXPIRES_IN = "EXPIRES_IN";
    /**
     * Static so that the static saveData can reach it; each new instance replaces the client for
     * all instances.
     */
    public static Tencent tencent;

    private final int id;
    /**
     * Static for the same reason as tencent, and likewise overwritten by every construction.
     */
    private static Context context;

    /**
     * Null until the background user-info call succeeds or setUser is called; logout sets it back
     * to null.
     */
    private User user;

    public QzoneImageSource(Context context, final int id) {
        this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        this.context = context;
        this.id = id;
        init();
    }

    private void init() {
        // With no stored open id, init returns without touching the client, so no session exists
        // until a login stores one.
        if (!hasOpenIdSaved()) {
            return;
        }
        setAccessToken();
        requestUserInfo();
    }

    private void setAccessToken() {
        // The stored expiry is divided by 1000 before it is handed over as text, so a stored
        // 3600000 becomes "3600"; with no stored value the default 0 gives "0".
        tencent.setAccessToken(StoreUtil.getValue(ACCESS_TOKEN, null, context),
                String.valueOf((StoreUtil.getValue(EXPIRES_IN, 0L, context)) / 1000L));

        tencent.setOpenId(StoreUtil.getValue(OPEN_ID, null, context));
    }

    private void requestUserInfo() {
        // Runs asynchronously, so getUser can still return the previous value right after
        // construction or setToken.
        final UserInfo info = new UserInfo(context, tencent.getQQToken());
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(final Object o) {
                // Only a JSONObject response is used; if figureurl_2 or nickname is missing, the
                // JSONException is printed and user keeps its previous value.
                if (!(o instanceof  JSONObject)) return;

                JSONObject jsonObject = (JSONObject) o;

                try {
                    final String profilePicture = jsonObject.getString("figureurl_2");
                    final String username = jsonObject.getString("nickname");
                    // The nickname fills both the username and the full name.
                    QzoneImageSource.this.user = new User(username,username,profilePicture,"id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                // Errors and cancels are only logged, and user is left as it was.
                Log.d("DEBUGGING", "USER INFO error");
            }

            @Override
            public void onCancel() {
                Log.d("DEBUGGING", "USER INFO cancel");
            }
        });
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return context.getString(R.string.qzone);
    }

    @Override
    public void onLeave() {
        saveData();
    }

    public static void saveData() {
        // When the session is not valid, nothing is written, so values stored earlier stay in
        // place.
        if (!tencent.isSessionValid()) return;
        StoreUtil.savePair(ACCESS_TOKEN, tencent.getQQToken().getAccessToken(), context);
        StoreUtil.savePair(EXPIRES_IN, tencent.getQQToken().getExpireTimeInSecond(), context);
        StoreUtil.savePair(OPEN_ID, tencent.getQQToken().getOpenId(), context);
    }

    @Override
    public boolean isLoggedIn() {
        return tencent.getQQToken().isSessionValid();
    }

    @Override
    public void setToken(String token) {
        // The argument is ignored; init reloads the client from storage, so the token only takes
        // effect once saveData has stored it.
        init();
    }

    @Override
    public boolean requiresToken() {
        return true;
    }


    @Override
    public String getToken(){
        return tencent.getAccessToken();
    }

    @Override
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public Request<ImageSource.Album> searchTag(String query, final AlbumHeader album) {
        return null;
    }

    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        // Returned before any response arrives; AlbumListListener later completes or cancels it.
        final Request<List<AlbumHeader>> future = new Request<>();
        Albums album = new Albums(context, tencent.getQQToken());
        album.listAlbum(new AlbumListListener(future));
        // Runs right after the request is sent, before the listener has a response.
        saveData();
        return future;
    }

    @Override
    public Request<ImageSource.Album> getAlbum(AlbumHeader album) {
        final Request<ImageSource.Album> future = new Request<>();
        Albums albums = new Albums(context, tencent.getQQToken());
        // albumId comes from the AlbumHeader that AlbumListListener built from the albumid field.
        albums.listPhotos(album.albumId, new PhotoAlbumListener(future));
        saveData();
        return future;
    }

    @Override
    public LoginFragment createLoginFragment() {
        return new QzoneLoginFragment();
    }

    @Override
    public void logout() {
        cleanUpData();
        user = null;
        tencent.logout(context);
    }

    private void cleanUpData() {
        // Stored keys are removed only when an open id exists; without one, the token and expiry
        // keys are left alone.
        if (!hasOpenIdSaved()) return;
        StoreUtil.remove(OPEN_ID, context);
        StoreUtil.remove(ACCESS_TOKEN, context);
        StoreUtil.remove(EXPIRES_IN, context);
    }

    private boolean hasOpenIdSaved() {
        return StoreUtil.hasKey(OPEN_ID, context);
    }

    @Override
    public int getFragmentId() {
        return R.id.id_qzone_root;
    }

    @Override
    public int getHamburgerIcon() {
        return R.drawable.qzone_drawer;
    }

    @Override
    public int getSourcesMenuIcon() {
        return R.drawable.qzone_signin;
    }

    @Override
    public int getGalleryIcon() {
        return R.drawable.ic_qzone_with_circle;
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    public Tencent getTencent() {
        return tencent;
    }

    public boolean requestUserData(Context context, final IUiListener listener) {
        UserInfo info = new UserInfo(context, getTencent().getQQToken());
        info.getUserInfo(listener);
        // Always returns true; the response goes only to the given listener, and user is not
        // updated.
        return true;
    }

    private class AlbumListListener implements IUiListener {
        Request<List<AlbumHeader>> future;

        public AlbumListListener(final Request<List<AlbumHeader>> future) {
            this.future = future;
        }

        @Override
        public void onComplete(final Object response) {
            try {
                final List<AlbumHeader> albums = new ArrayList<>();
                // Parses response.toString(), so it works for any response whose text is a JSON
                // object containing an album array.
                final JSONObject jsonObject = new JSONObject(response.toString());
                final JSONArray array = jsonObject.getJSONArray("album");
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject object = array.getJSONObject(i);
                    final String albumName = object.getString("name");
                    final String albumId = object.getString("albumid");
                    // Each entry needs name, albumid and picnum; picnum arrives as text and is
                    // parsed to an int.
                    final int picturesCount = Integer.parseInt(object.getString("picnum"));
                    albums.add(new AlbumHeader(albumName, "", albumId, true, picturesCount));
                }
                saveData();
                future.set(albums);
            } catch (JSONException e) {
                Log.e("QZONE", "AlbumListListener:onComplete:154 " + e.getMessage());
                // On malformed JSON, set completes the request with an empty list, and callers
                // receive that list through get or whenReady.
                future.set(Collections.<AlbumHeader>emptyList());
                future.cancel(true);
            }
        }

        @Override
        public void onError(final UiError uiError) {
            Log.e("QZONE", "AlbumListListener:onError:134 " + uiError.errorMessage);
            // A cancelled request makes get return null and still fires the registered callbacks.
            this.future.cancel(true);
        }

        @Override
        public void onCancel() {
            Log.d("QZONE", "AlbumListListener:onCancel:139 ");
            this.future.cancel(true);
        }
    }

    /**
     * On a parse failure the request is still completed with a null album. Errors and cancels log
     * and cancel the request.
     */
    private class PhotoAlbumListener implements IUiListener {

        private final Request<ImageSource.Album> future;

        public PhotoAlbumListener(final Request<Album> future) {
            this.future = future;
        }

        @Override
        public void onComplete(final Object response) {
            JSONArray photos;
            // Stays null if the response lacks a photos array, and that null is what the request
            // is completed with.
            Album album = null;
            try {
                final JSONObject jsonObject = new JSONObject(response.toString());
                photos = jsonObject.getJSONArray("photos");
                album = new QzoneAlbum(photos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveData();
            future.set(album);
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("QZONE", "QzoneImageSource - PhotoAlbumListener:onError:140 " + uiError.errorMessage);
            this.future.cancel(true);
        }

        @Override
        public void onCancel() {
            Log.d("QZONE", "QzoneImageSource - PhotoAlbumListener:onCancel:146 ");
            this.future.cancel(true);
        }
    }

}
