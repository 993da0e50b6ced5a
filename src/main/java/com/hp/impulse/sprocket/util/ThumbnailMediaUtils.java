package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Utility class to retrieve thumbnail from media
 */
public class ThumbnailMediaUtils {
    private static final String TAG = "ThumbnailMediaUtils";
    private static final String URI_FORMAT = "file://%s";

    /**
     * Gets thumbnail path based on its id
     *
     * @param context   - The current visible context
     * @param source    - Source used in query
     * @param columns   - projection of the query, its first column holds the path
     * @param filter    - Column matched against the id
     * @param thumbnail - id of video or image
     * @return Path to the thumbnail
     */
    private static String getThumbNailFromId(Context context, Uri source, String[] columns, String filter, String thumbnail) {
        if (context == null || source == null || columns == null || filter == null || thumbnail == null) {
            Log.d(TAG, "Context, Source, Columns, Filter or ID are null");
            return null;
        }
        String imagepath = null;
        Cursor imagecursor = null;
        try {
            // Parameterized selection keeps the id out of the SQL text; only the first matching
            // row's first column is used.
            imagecursor = context.getContentResolver().query(source, columns, filter + "=?",
                    new String[]{thumbnail}, null);
            if (imagecursor != null && imagecursor.getCount() > 0) {
                imagecursor.moveToFirst();
                imagepath = imagecursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception at getThumbNailFromId", e);
        } finally {
            // Closed in finally so the cursor is released even when the query or read throws.
            if (imagecursor != null) {
                imagecursor.close();
            }
        }
        return imagepath;
    }


    /**
     * Gets the thumbnail of a given Video based on its id
     *
     * @param context - The current visible context
     * @param vid     - The id of the video
     * @return Path to the thumbnail
     */
    public static String getVideoThumbnailPathFromVideoID(Context context, String vid) {
        return getThumbNailFromId(context, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[]
                {
                        MediaStore.Video.Thumbnails.DATA
                }, MediaStore.Video.Thumbnails.VIDEO_ID, vid);
    }

    /**
     * Gets the thumbnail of a given Image based on its id
     *
     * @param context - The current visible context
     * @param vid     - The id of the image
     * @return Path to the thumbnail
     */
    public static String getImageThumbnailPathFromImageID(Context context, String vid) {
        return getThumbNailFromId(context, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]
                {
                        MediaStore.Images.Thumbnails.DATA
                }, MediaStore.Images.Thumbnails.IMAGE_ID, vid);
    }


    /**
     * Gets the thumbnail of a given Image based on its ThumbnailID
     *
     * @param context - The current visible context
     * @param vid     - The id of the image
     * @return Path to the thumbnail
     */
    public static String getImageThumbnailPathFromThumbnailID(Context context, String vid) {
        return getThumbNailFromId(context, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]
                {
                        MediaStore.Images.Thumbnails.DATA
                }, MediaStore.Images.Thumbnails._ID, vid);
    }

    /**
     * Images try the thumbnail id, then the media id, then fall back to the full path. Videos use
     * only the media id and return null without it.
     */
    public static String getThumbnailPathFromID(Context context, String id, String fullpath, String mediaId, int mediaType) {
        String result = null;

        // 1 is an image, 3 is a video
        if (mediaType == 1) {
            if (id != null) {
                result = getImageThumbnailPathFromThumbnailID(context, id);
                if (result != null) {
                    return result;
                }
            }
            if (mediaId != null) {
                result = getImageThumbnailPathFromImageID(context, mediaId);
                if (result != null) {
                    return result;
                }
            }
            return fullpath;
        } else if (mediaType == 3) {
            if (mediaId != null) {
                result = getVideoThumbnailPathFromVideoID(context, mediaId);
                return result;

            }
            return null;
        } else {
            Log.d(TAG, "No media type was informed. returning null");
        }

        return null;
    }
}
