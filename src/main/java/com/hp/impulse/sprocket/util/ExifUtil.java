/*
 * Reads EXIF with androidx ExifInterface from a local file path, so each reader first turns its
 * URI into a path and falls back to a default value, or -1, when the file cannot be opened.
 * extractExifInformation gathers the fields into an immutable ExifData. rotateBitmap decodes JPEG
 * bytes, converts their orientation tag into a Matrix, and retries the transformed copy after a
 * collection when memory runs out. getAddress asks the platform Geocoder for a single nearby
 * address and builds a short place name from it.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * EXIF of photos: time, exposure, ISO and place; the rotation of a file; JPEG bytes turned upright;
 * and the place name of a position (the same reading as helperclasses.utils.ExifUtil).
 */
public final class ExifUtil {

    /**
     * Extra tries after a failed rotated copy; the loop runs from 0 to this value, so there are up
     * to four attempts in all.
     */
    public static final int OUT_OF_MEMORY_MAX_RETRIES = 3;

    private ExifUtil() {
    }

    /** What a photo's EXIF says; absent values are null or 0. */
    public static class ExifData {
        public final String time;
        public final String exposureTime;
        public final String makerNote;
        public final int iso;
        public final boolean hasPosition;
        public final float latitude;
        public final float longitude;

        public ExifData(String time, String exposureTime, String makerNote, int iso,
                        boolean hasPosition, float latitude, float longitude) {
            this.time = time;
            this.exposureTime = exposureTime;
            this.makerNote = makerNote;
            this.iso = iso;
            this.hasPosition = hasPosition;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static ExifData extractExifInformation(String uri) {
        // A file that cannot be read yields empty strings here, while a readable file that lacks a
        // tag yields null for that field.
        return extractExifInformation(uri, new ExifData("", "", "", 0, false, 0f, 0f));
    }

    /** The photo's EXIF, or defaultReturn when the file can't be read. */
    public static ExifData extractExifInformation(String uri, ExifData defaultReturn) {
        ExifInterface exif;
        try {
            // Only the path part of the URI is used, so the URI must name a local file for
            // ExifInterface to open it.
            String path = Uri.parse(uri).getPath();
            if (path == null) {
                return defaultReturn;
            }
            exif = new ExifInterface(path);
        } catch (Exception | StackOverflowError e) {
            return defaultReturn;
        }
        // getLatLong is null when the GPS tags are absent; then hasPosition is false and both
        // coordinates are 0.
        double[] latLong = exif.getLatLong();
        return new ExifData(exif.getAttribute(ExifInterface.TAG_DATETIME),
                exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME),
                exif.getAttribute(ExifInterface.TAG_MAKER_NOTE),
                isoValue(exif.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY)),
                latLong != null,
                latLong != null ? (float) latLong[0] : 0f,
                latLong != null ? (float) latLong[1] : 0f);
    }

    private static int isoValue(String iso) {
        if (iso == null) {
            return 0;
        }
        try {
            // The ISO may use a decimal comma: "100,0" becomes "100.0", parses to 100.0 and
            // truncates to 100. Text that cannot be parsed gives 0.
            return (int) Double.parseDouble(iso.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The EXIF orientation of a local file, or -1 when it can't be read. */
    public static int getImageRotation(Uri uri) {
        try {
            String path = uri.getPath();
            if (path != null) {
                // A file with no orientation tag reads as ORIENTATION_NORMAL, so -1 means only
                // that the path was null or reading failed.
                return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "ExifUtil:getImageRotation " + e.getMessage());
        }
        return -1;
    }

    /** The JPEG decoded and turned as its EXIF orientation says. */
    public static Bitmap rotateBitmap(byte[] data) throws IOException {
        // Decoding comes first, so bytes that are not an image fail with IOException before any
        // EXIF is parsed.
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            throw new IOException("not an image");
        }
        // The EXIF is read from the same bytes through a stream, so no file is needed.
        int orientation = new ExifInterface(new ByteArrayInputStream(data))
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        // Each case sets a rotation, a horizontal mirror, or a rotation followed by a mirror;
        // postScale applies after setRotate, which resets the matrix first.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90f);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180f);
                matrix.postScale(-1f, 1f);
                break;
            default:
                // Normal, undefined or unknown orientations return the decoded bitmap as it is,
                // with no copy.
                return source;
        }
        // Each OutOfMemoryError asks the VM to collect and then tries again; after the fourth
        // failure the loop ends and an IOException is thrown.
        for (int attempt = 0; attempt <= OUT_OF_MEMORY_MAX_RETRIES; attempt++) {
            try {
                // The filter flag smooths pixels while the matrix rotates or mirrors them.
                return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }
        throw new IOException("Error creating rotated bitmap from data");
    }

    /** The nearest place name ("city, country") of a position, or null when none is known. */
    public static String getAddress(Context context, double latitude, double longitude) {
        // Geocoder.isPresent is false on devices without a geocoding service, so no request is
        // made there.
        if (context == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Only the first result is requested.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            // The place falls back from locality to sub-admin area to admin area. With no
            // locality, sub-admin "Kent" and country "United Kingdom", the result is "Kent, United
            // Kingdom". With no place at all, only the country is returned, or null.
            String place = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            if (place == null) {
                place = address.getAdminArea();
            }
            if (place != null && address.getCountryName() != null) {
                return place + ", " + address.getCountryName();
            }
            return place != null ? place : address.getCountryName();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
