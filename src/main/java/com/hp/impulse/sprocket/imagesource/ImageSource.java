package com.hp.impulse.sprocket.imagesource;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.List;
import java.util.Map;

/**
 * A photo provider such as the camera roll or a social network, identified by the
 * ImageSourceFactory constants returned from getId().
 */
public interface ImageSource {

    /**
     * @return The user represented by this ImageSource, if any.  If no user can be found,
     * then this method will return null.
     */
    User getUser();

    /**
     * Listener told when an album's image count changes.
     */
    interface OnAlbumUpdate {
        void onImageCountChanged(Album album, int count);
    }

    interface Album {

        void release();

        // Used to get hold of cursor and cursor wrapper for CameraRoll Album.
        Bundle extra();

        String getName();

        int getCount();

        Request<Integer> getImageCount();

        Request<Integer> getVideoCount();

        void setOnAlbumUpdate(OnAlbumUpdate listener);

        boolean hasMoreData();

        Request<Boolean> loadNextPage();

        /**
         * Item lookup is asynchronous, through a Request, so pages may be loaded first.
         */
        Request<ImageData> getImageAt(int imageAt);

        /*
            Call this to refresh Request<Integer>s returned by getImageCount and getVideoCount.
            Does nothing if there are no observers on those methods.
         */
        void refresh();
    }

    /**
     * A card of the payoff screen's photo grid: an album with the card's extras ("extra_text") and
     * its photo and video counts as tasks, which the payoff screen waits on to know whether the
     * card has anything to show.
     */
    interface ImageSourceItem extends Album {
        default Bundle getExtras() {
            return extra();
        }

        default CountingTask<Integer> getCountTask() {
            return CountingTask.of(getImageCount());
        }

        default CountingTask<Integer> getExtraCountTask() {
            return CountingTask.of(getVideoCount());
        }
    }

    int getId();

    int getFragmentId();

    boolean needsLogin();

    LoginFragment createLoginFragment();

    boolean isLoggedIn();

    void logout();

    boolean requiresToken();

    String getToken();

    void setToken(String token);

    /**
     * Results come back as Requests and are not returned directly, so callers must wait on or
     * cancel them.
     */
    Request<List<AlbumHeader>> getAlbums();

    Request<Album> getAlbum(AlbumHeader header);

    /**
     * earlierHeaderResult lets a tag search continue from a previous result.
     */
    Request<Album> searchTag(final String tag, final AlbumHeader earlierHeaderResult);

    public interface WebLoginAdapter {
        void setWebView(WebView webview);

        void setProgressBar(ProgressBar progressbar);

        /**
         * Do a login.
         *
         * @return Cookies that are probably necessary for the ImageSource's other
         *         services to work.
         *         If get() on this Request throws an ExecutionException, that means
         *         the login failed.
         *         If the cancel() method is called on this Request, then it is up to this
         *         WebLoginAdapter to clean up the request.
         */
        Request<Map<String,String>> login();
    }

    /*
        Any objects that must be gracefully cleaned up but that are not stored in fields.
        getAlbums(), getAlbum(), etc may create objects that need to be cleaned up.  If they are getting
        attached to Albums or Requests, they will be taken care of there.  But if they are not, then they
        may be cleaned up here.
     */
    void onLeave();

    String getName();
    int getGalleryIcon();
    int getHamburgerIcon();
    int getSourcesMenuIcon();

}
