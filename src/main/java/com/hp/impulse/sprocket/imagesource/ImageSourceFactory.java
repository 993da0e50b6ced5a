package com.hp.impulse.sprocket.imagesource;

import android.content.Context;

import com.hp.impulse.sprocket.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.sprocket.util.Log;

import java.lang.ref.WeakReference;

public class ImageSourceFactory {
    private static final String IMAGE_SOURCE_FACTORY = "ImageSourceFactory";

    /**
     * Weak references let the garbage collector reclaim unused sources; a collected one is rebuilt
     * on the next request.
     */
    public static WeakReference<CameraRoll> cameraRoll;
    public static WeakReference<Instagram> instagram;
    public static WeakReference<Facebook> facebook;
    public static WeakReference<QzoneImageSource> qzone;
    public static WeakReference<ShareImageSource> share;
    public static WeakReference<GoogleImageSource> google;

    public static final int UNKNOWN = 0;
    public static final int PHOTO = 1;
    public static final int INSTAGRAM = 2;
    public static final int GOOGLE = 3;
    public static final int FACEBOOK = 4;
    public static final int SHARE = 5;
    public static final int QZONE = 6;
    public static final int WIKIPEDIA = 7;
    public static final int PHOTO_RECOMMEND = 8;


    /**
     * Kept well clear of the source ids so it never collides with a real one.
     */
    public static final int SHARED_QUEUE = 9999; /* shared queue is not an actual image source */

    /**
     * Get an ImageSource object of the requested type, reusing a cached instance while it is still alive.
     * Returns null for an unknown type.
     */
    public static ImageSource getImageSource(Context context, int imageSourceType) {
        Log.d("SPROCKET_LOG", "ImageSourceFactory:getImageSource:29 "+imageSourceType);
        ImageSource result = null;
        switch (imageSourceType) {
            case PHOTO:
            // Both ids share one CameraRoll instance, which is always built with PHOTO as its id.
            case PHOTO_RECOMMEND: {
                if(cameraRoll == null || cameraRoll.get() == null)
                    cameraRoll = new WeakReference<>(new CameraRoll(context, PHOTO));
                result = cameraRoll.get();
                break;
            }
            case INSTAGRAM: {
                if(instagram == null || instagram.get() == null)
                    instagram = new WeakReference<>(new Instagram(context, INSTAGRAM));
                result = instagram.get();
                break;
            }

            case QZONE: {
                if(qzone == null || qzone.get() == null)
                    qzone = new WeakReference<>(new QzoneImageSource(context, QZONE));
                result = qzone.get();
                break;
            }

            case GOOGLE: {
                if(google == null || google.get() == null)
                    google = new WeakReference<>(new GoogleImageSource(context, GOOGLE));
                result = google.get();
                break;
            }

            case FACEBOOK: {
                if(facebook == null || facebook.get() == null)
                    facebook = new WeakReference<>(new Facebook(context, FACEBOOK));
                result = facebook.get();
                break;
            }

            case SHARE: {
                if(share == null || share.get() == null)
                    share = new WeakReference<>(new ShareImageSource(context, SHARE));
                result = share.get();
                break;
            }

            default:
                Log.e(IMAGE_SOURCE_FACTORY, "Unknown image source: " + imageSourceType);
                break;
        }
        return result;
    }

    /**
     * Only PHOTO has a recommendation source; every other id maps to UNKNOWN.
     */
    public static int getImageSourceIdRecommend(int imageSourceIdSelect) {
        switch (imageSourceIdSelect) {
            case PHOTO:
                return PHOTO_RECOMMEND;
        }
        return UNKNOWN;
    }
}
