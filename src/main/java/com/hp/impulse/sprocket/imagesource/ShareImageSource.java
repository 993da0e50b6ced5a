/*
 * Represents images handed to the app by another app. It needs no login or token and offers no
 * user, albums, search or icons: those methods return false, null or 0, and the lifecycle methods
 * do nothing. Only getId and getName return real values.
 */
package com.hp.impulse.sprocket.imagesource;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class ShareImageSource implements ImageSource {

    private final Context context;
    private int id;

    public ShareImageSource(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public void onLeave() {

    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void setToken(String token) {

    }

    @Override
    public boolean requiresToken() {
        return false;
    }

    @Override
    public String getToken(){
        return null;
    }

    @Override
    public User getUser() {
        return null;
    }

    @Override
    public Request<Album> searchTag(String tag, final AlbumHeader album) {
        return null;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {

        // The name comes from the SHARED_IMAGE_SOURCE extra of the launching Activity's intent,
        // but only when the context is an Activity and the extra is non-empty.
        if(context!=null && context instanceof Activity){
            String shareSource = (((Activity) context).getIntent().getStringExtra("SHARED_IMAGE_SOURCE"));
            if(shareSource!=null && !shareSource.isEmpty()){
                return shareSource;
            }
        }
        // Used when the context is not an Activity or when the extra is absent or empty.
        return "shared_from_external_app";
    }

    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        return null;
    }

    @Override
    public Request<Album> getAlbum(AlbumHeader album) {
        return null;
    }

    @Override
    public LoginFragment createLoginFragment() {
        return null;
    }

    @Override
    public void logout() {

    }

    @Override
    public int getFragmentId() {
        return 0;
    }

    @Override
    public int getHamburgerIcon() {
        return 0;
    }

    @Override
    public int getSourcesMenuIcon() {
        return 0;
    }

    @Override
    public int getGalleryIcon() {
        return 0;
    }

    @Override
    public boolean needsLogin() {
        return false;
    }


}
