/*
 * Hands out one shared instance per image-source type, keyed by the integer constants declared
 * here, and creates a new one whenever none is cached or the cached one has been
 * garbage-collected. The static WeakReference fields are the cache and do not keep a source alive
 * on their own, so an instance survives only while some caller, such as ImageSourcesHandler's
 * list, holds it. getImageSourceIdRecommend maps a selected source id to its recommendation id.
 */
package com.hp.impulse.sprocket.imagesource;

import android.content.Context;

import com.hp.impulse.sprocket.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.sprocket.util.Log;

import java.lang.ref.WeakReference;

public class ImageSourceFactory {
    private static final String IMAGE_SOURCE_FACTORY = "ImageSourceFactory";

    /**
     * Each reference is null until its type is first requested, and get() returns null once the
     * collector has cleared it.
     */
    public static WeakReference<CameraRoll> cameraRoll;
    public static WeakReference<Instagram> instagram;
    public static WeakReference<Facebook> facebook;
    public static WeakReference<QzoneImageSource> qzone;
    public static WeakReference<ShareImageSource> share;
    public static WeakReference<GoogleImageSource> google;

    /**
     * Type ids accepted by getImageSource. UNKNOWN and WIKIPEDIA have no case there, and neither
     * does SHARED_QUEUE, so requesting any of them returns null.
     */
    public static final int UNKNOWN = 0;
    public static final int PHOTO = 1;
    public static final int INSTAGRAM = 2;
    public static final int GOOGLE = 3;
    public static final int FACEBOOK = 4;
    public static final int SHARE = 5;
    public static final int QZONE = 6;
    public static final int WIKIPEDIA = 7;
    public static final int PHOTO_RECOMMEND = 8;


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
            // PHOTO and PHOTO_RECOMMEND share one cached camera roll, which is always constructed
            // with the PHOTO id.
            case PHOTO_RECOMMEND: {
                // One check covers both cases: no reference has been made yet, or the referent was
                // collected. Either way a new instance is built and cached.
                CameraRoll roll = cameraRoll == null ? null : cameraRoll.get();
                if(roll == null) {
                    roll = new CameraRoll(context, PHOTO);
                    cameraRoll = new WeakReference<>(roll);
                }
                result = roll;
                break;
            }
            case INSTAGRAM: {
                Instagram source = instagram == null ? null : instagram.get();
                if(source == null) {
                    source = new Instagram(context, INSTAGRAM);
                    instagram = new WeakReference<>(source);
                }
                result = source;
                break;
            }

            case QZONE: {
                QzoneImageSource source = qzone == null ? null : qzone.get();
                if(source == null) {
                    source = new QzoneImageSource(context, QZONE);
                    qzone = new WeakReference<>(source);
                }
                result = source;
                break;
            }

            case GOOGLE: {
                GoogleImageSource source = google == null ? null : google.get();
                if(source == null) {
                    source = new GoogleImageSource(context, GOOGLE);
                    google = new WeakReference<>(source);
                }
                result = source;
                break;
            }

            case FACEBOOK: {
                Facebook source = facebook == null ? null : facebook.get();
                if(source == null) {
                    source = new Facebook(context, FACEBOOK);
                    facebook = new WeakReference<>(source);
                }
                result = source;
                break;
            }

            case SHARE: {
                ShareImageSource source = share == null ? null : share.get();
                if(source == null) {
                    source = new ShareImageSource(context, SHARE);
                    share = new WeakReference<>(source);
                }
                result = source;
                break;
            }

            default:
                // An unrecognized id is only logged, and the method returns null, so callers must
                // check the result.
                Log.e(IMAGE_SOURCE_FACTORY, "Unknown image source: " + imageSourceType);
                break;
        }
        return result;
    }

    /**
     * Only PHOTO has a recommendation counterpart. For example, 1 returns 8, while FACEBOOK (4)
     * returns UNKNOWN (0).
     */
    public static int getImageSourceIdRecommend(int imageSourceIdSelect) {
        switch (imageSourceIdSelect) {
            case PHOTO:
                return PHOTO_RECOMMEND;
        }
        return UNKNOWN;
    }
}
