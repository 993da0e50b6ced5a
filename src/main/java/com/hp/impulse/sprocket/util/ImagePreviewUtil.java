/*
 * Routes each preview image by its source. An http address is downloaded to a temporary file on a
 * new thread. A video with no still has a frame taken and written to a temporary file. A local
 * image is shown directly. The resolved URI is stored back in the PreviewImage before display.
 * show sets up the InteractiveImageView (image type, original size, quarter turn) and loads
 * through a single Picasso built with the PicassoUtil cache, bypassing caches on every request.
 * writeBitmap and getPhotoMakerNotes are separate helpers for the print file and the camera's
 * notes.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.model.MakerNotes;
import com.hp.impulse.sprocket.model.PreviewImage;
import com.hp.impulse.sprocket.util.xmltojson.PicassoUtil;
import com.hp.impulse.sprocket.view.InteractiveImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the photos of the preview, collage and pre-cut screens into their image views (remote
 * photos are first downloaded to a temporary file), writes the edited bitmap that will be printed,
 * and reads the camera's maker notes of a photo. Same behaviour as
 * helperclasses.utils.ImagePreviewUtil, for the Java screens' view and data types.
 */
public final class ImagePreviewUtil {

    /**
     * Suffix of print files; writeBitmap puts the time and a random UUID in front, so each write
     * gets a new name.
     */
    private static final String TRANSFORMED_BITMAP = "transformedBitmap.png";
    /** JPEG quality of the written print bitmap. */
    private static final int PRINT_BITMAP_QUALITY = 90;

    private static Picasso picasso;

    private ImagePreviewUtil() {
    }

    public static void loadImageData(final Context context, final PreviewImage previewImage,
                                     final InteractiveImageView imageView, final Callback callback) {
        if (ImageUtil.isHttpImage(previewImage.getUri())) {
            // The download runs on a fresh thread and the result returns on the main thread, where
            // the view is changed. A download error reaches the callback's onError wrapped in an
            // Exception.
            ImageFileUtil.downloadTempImage(context, previewImage.getUri())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uri -> {
                        // The local copy's URI replaces the remote one in previewImage before it
                        // is shown.
                        previewImage.setUri(uri.toString());
                        show(context, uri.toString(), imageView, callback, 0, true);
                    }, throwable -> callback.onError(new Exception(throwable)));
        } else if (previewImage.isVideoDisplay()) {
            // a video with no still yet shows its frame at its offset, written to a file as the frame picker does
            rx.Observable.fromCallable(() -> videoFrame(context, previewImage))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uri -> {
                        // The URI of the frame file becomes the preview's image URI before
                        // display.
                        previewImage.setUri(uri);
                        show(context, uri, imageView, callback, 0, true);
                    }, throwable -> callback.onError(new Exception(throwable)));
        } else {
            // Local file and content URIs are shown at once, on the calling thread.
            show(context, previewImage.getUri(), imageView, callback, 0, true);
        }
    }

    private static String videoFrame(Context context, PreviewImage video) throws IOException {
        // The retriever is released in finally, even when taking or writing the frame fails.
        android.media.MediaMetadataRetriever retriever = VideoUtils.createRetriever(context, video.getVideoUri());
        try {
            Bitmap frame = VideoUtils.getVideoFrameAtTime(retriever, video.getVideoOffset());
            return Uri.fromFile(ImageFileUtil.createTempImage(context, frame)).toString();
        } finally {
            VideoUtils.releaseRetriever(retriever);
        }
    }

    /** A collage cell: the photo scaled down to the cell's height. */
    public static void loadCollageImageData(Context context, ImageData imageData, InteractiveImageView imageView,
                                            int height, Callback callback) {
        // Missing data is reported as an IOException through the callback instead of being thrown;
        // with a null callback, nothing happens.
        if (context == null || imageData == null || imageData.getImageUri() == null) {
            if (callback != null) {
                callback.onError(new IOException("no image"));
            }
            return;
        }
        show(context, imageData.getImageUri(), imageView, callback, height, false);
    }

    /** A pre-cut sticker page. */
    public static void showImagePreCut(Context context, ImageData imageData, InteractiveImageView imageView, Callback callback) {
        // Requires non-null imageData with a URI; there are no null checks here.
        show(context, imageData.getImageUri(), imageView, callback, 0, false);
    }

    /**
     * The preview (which fades its photo in) shows a landscape photo turned a quarter onto the
     * portrait paper, as its print copy is turned (DefaultPreviewFragmentViewModel); a collage
     * cell or a sticker page shows it as it is.
     */
    private static void show(Context context, String imageUri, InteractiveImageView imageView, Callback callback,
                             int height, boolean preview) {
        Uri uri = Uri.parse(imageUri);
        // Type and original size are taken from the file itself before Picasso starts, not from
        // the decoded pixels.
        imageView.setImageType(imageType(context, uri));
        imageView.updateOriginalFileSize(uri);
        // Only the preview can turn a landscape view; collage and sticker calls always pass false.
        imageView.setBaseRotated(preview && imageView.isLandscape());
        // NO_CACHE for both network and memory makes every call read the file again, so new
        // contents at the same URI are shown.
        RequestCreator request = picasso(context)
                .load(imageUri)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE);
        if (!preview) {
            // Only the preview keeps Picasso's fade-in.
            request = request.noFade();
        }
        if (height > 0) {
            // resize(0, height) fixes only the height and keeps the aspect ratio, and
            // onlyScaleDown leaves smaller images alone: a 3000×2000 photo in a 500-high cell
            // loads as 750×500.
            request = request.resize(0, height).onlyScaleDown();
        } else {
            // Without a height, fit sizes the load to the measured view.
            request = request.fit();
        }
        // centerInside shows the whole photo in the view without cropping.
        request.centerInside().into(imageView, callback);
    }

    private static synchronized Picasso picasso(Context context) {
        // Built once from the application context with the cache from PicassoUtil; synchronized so
        // no second instance is built.
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .memoryCache(PicassoUtil.getPicassoCache(context)).build();
        }
        return picasso;
    }

    private static InteractiveImageView.ImageType imageType(Context context, Uri uri) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only bounds are decoded. Any failure leaves width and height equal, which gives SQUARE.
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            android.graphics.BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            Log.e("SPROCKET_LOG", "ImagePreviewUtil:imageType " + e.getMessage());
        }
        // The -1 from an unreadable file and values 1 to 4 leave the size as stored. A 4000×3000
        // image tagged 6 is measured as 3000×4000, which gives PORTRAIT.
        if (ExifUtil.getImageRotation(uri) >= androidx.exifinterface.media.ExifInterface.ORIENTATION_TRANSPOSE) {
            int stored = options.outWidth; // Picasso shows the photo turned a quarter by its EXIF orientation (5 to 8)
            options.outWidth = options.outHeight;
            options.outHeight = stored;
        }
        if (options.outHeight > options.outWidth) {
            return InteractiveImageView.ImageType.PORTRAIT;
        }
        return options.outHeight < options.outWidth ? InteractiveImageView.ImageType.LANDSCAPE
                : InteractiveImageView.ImageType.SQUARE;
    }

    /** Writes the bitmap to a new cache file and makes it the image's print bitmap. */
    public static void writeBitmap(ContextWrapper context, Bitmap bitmap, ImageData imageData) {
        // Time plus a UUID keeps the name distinct from earlier print files in the cache.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "-" + java.util.UUID.randomUUID() + TRANSFORMED_BITMAP);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, PRINT_BITMAP_QUALITY, out);
            // The file is attached only after compress returns; an IOException is logged and
            // leaves imageData unchanged.
            imageData.setTransformedBitmap(file);
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "ImagePreviewUtil:writeBitmap " + e.getMessage());
        }
    }

    /** Removes a temporary print file. */
    public static boolean deleteImageFromTemp(File file) {
        // Returns false for null or missing files as well as for a failed delete.
        return file != null && file.exists() && file.delete();
    }

    /** The app's own maker notes (JSON) in the photo's EXIF, if the app's camera took it. */
    public static MakerNotes getPhotoMakerNotes(PreviewImage previewImage) {
        // The notes come from the URI of the image data, not from the preview's current URI.
        ImageData imageData = previewImage == null ? null : previewImage.getImageData();
        if (imageData == null || imageData.getImageUri() == null) {
            return null;
        }
        String makerNote = ExifUtil.extractExifInformation(imageData.getImageUri()).makerNote;
        // Empty text or a lone "?" is taken as no notes.
        if (makerNote == null || makerNote.trim().isEmpty() || "?".equals(makerNote.trim())) {
            return null;
        }
        try {
            // Gson fills MakerNotes from the JSON; text that fails as JSON is logged and gives
            // null.
            return new Gson().fromJson(makerNote, MakerNotes.class);
        } catch (JsonSyntaxException e) {
            Log.e("ImagePreviewUtil", e.getMessage());
            return null;
        }
    }

    /** The raised look of the preview card. */
    public static void setShadow(View view) {
        if (view != null) {
            // 8 dp converted with the display density, e.g. 24 px at density 3.
            view.setElevation(8 * view.getResources().getDisplayMetrics().density);
        }
    }
}
