/*
 * Fills the capture time, position and exposure details of an ImageData by reading video container
 * metadata or image EXIF data. fillMetadata starts a FillMetadataTask, which reads in the
 * AsyncTask background and writes results straight into the ImageData it was given; nothing is
 * done on completion, so callers see the changes only through that shared object. Values already
 * present on the ImageData take priority over what the file reports. Read failures are caught and
 * handed to Log, so missing data just leaves fields unchanged.
 */
package com.hp.impulse.sprocket.util;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;

import com.hp.impulse.sprocket.imagesource.ImageData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MetadataUtil {
    private static final String TAG = MetadataUtil.class.getName();

    private static class FillMetadataTask extends AsyncTask<ImageData, Void, ImageData> {
        @Override
        protected ImageData doInBackground(ImageData... imageDatas) {
            ImageData data = imageDatas[0];
            // A video without a videoUri falls through to the EXIF branch along with images.
            if (data.isVideo && data.videoUri != null) {
                Metadata metadata = extractVideoMetadata(data.videoUri);
                // A time of 0 counts as unset, and only then is the video's creation time used.
                if (data.getTimeInMillis() == 0 && metadata.creationTime != null) {
                    data.setTimeInMillis(metadata.creationTime);
                }

                if (!data.hasPosition && metadata.latitude != null && metadata.longitude != null) {
                    data.latitude = metadata.latitude;
                    data.longitude = metadata.longitude;
                    data.hasPosition = true;
                }
            } else {
                String imageUri = data.getImageUri();
                if (imageUri != null) {
                    try {
                        ExifUtil.ExifData exif = ExifUtil.extractExifInformation(imageUri);
                        // A null or empty exposure time becomes 0; a value parseFloat rejects
                        // throws, which skips iso and position for this image.
                        data.exposureTime = exif.exposureTime != null && !exif.exposureTime.isEmpty() ? Float.parseFloat(exif.exposureTime) : 0;
                        data.iso = exif.iso;
                        // The EXIF position, including its hasPosition flag, is copied only when
                        // the data had no position yet.
                        if (!data.hasPosition) {
                            data.hasPosition = exif.hasPosition;
                            data.latitude = exif.latitude;
                            data.longitude = exif.longitude;
                        }
                    } catch (Exception e) {
                        com.hp.impulse.sprocket.util.Log.e(TAG, "Exception extraction Exif tags", e);
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(ImageData imageData) {

        }
    }

    public static void fillMetadata(ImageData data) {
        new FillMetadataTask().execute(data);
    }

    /**
     * Any field left null means the video gave no usable value for it.
     */
    public static class Metadata {
        public Long creationTime;
        public Float latitude;
        public Float longitude;
    }

    public static Metadata extractVideoMetadata(String videoUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Metadata metadata = new Metadata();
        try {
            // If the source cannot be opened, an all-null Metadata is returned.
            retriever.setDataSource(Uri.parse(videoUri).getPath());
        } catch (Exception e) {
            com.hp.impulse.sprocket.util.Log.e(TAG, "extractVideoMetadata", e);
            return metadata;
        }

        // Date and location are read in separate try blocks, so a failure in one still lets the
        // other be filled.
        try {
            String dateString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            if (dateString != null) {
                metadata.creationTime = parseDate(dateString);
            }
        } catch (Exception e) {
            com.hp.impulse.sprocket.util.Log.e(TAG, "extractVideoMetadata", e);
        }

        try {
            String latlon = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            if (latlon != null) {
                float[] location = parseLatLon(latlon);
                if (location != null) {
                    metadata.latitude = location[0];
                    metadata.longitude = location[1];
                }
            }
        } catch (Exception e) {
            com.hp.impulse.sprocket.util.Log.e(TAG, "extractVideoMetadata", e);
        }

        return metadata;
    }

    /**
     * Reads two signed decimals run together, as in the ISO 6709 form "+37.4219-122.0840/", giving
     * {37.4219, -122.084}; both need a leading sign, and a string with no match returns null.
     */
    private static float[] parseLatLon(String latlon) {
        Pattern p = Pattern.compile("([\\+\\-][0-9\\.]+)([\\+\\-][0-9\\.]+)");
        Matcher m = p.matcher(latlon);
        if (m.find()) {
            return new float[]{Float.valueOf(m.group(1)), Float.valueOf(m.group(2))};
        }
        return null;
    }

    private static Long parseDate(String dateString) {
        try {
            // Tries a compact timestamp such as "20170315T143000", then "yyyy MM dd". Both use the
            // default locale; the first is read as UTC, the second in the default time zone, and
            // trailing text is ignored. Returns null if both fail.
            SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault());
            simpleDataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = simpleDataFormat.parse(dateString);
            return date.getTime();
        } catch (Exception e) {
            com.hp.impulse.sprocket.util.Log.w(TAG, "error parsing date: ", e);
            try {
                SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy MM dd", Locale.getDefault());
                Date date = simpleDataFormat.parse(dateString);
                return date.getTime();
            } catch (Exception ex) {
                com.hp.impulse.sprocket.util.Log.e(TAG, "error parsing date: ", ex);
                return null;
            }
        }
    }

}
