/*
 * Saves, copies, downloads and deletes image, video and sticker files, using the shared Pictures
 * storage, the app's private files folder and its cache. Most storeImage overloads end in one of
 * two writers: one writes raw bytes unchanged, the other encodes a Bitmap as JPEG and then adds
 * EXIF GPS and maker-note data. Either writer can ask the media scanner to index the file, and the
 * scanner's callback broadcasts ACTION_MEDIA_SCAN_COMPLETE. The download methods return lazy
 * RxJava Observables that fetch into a file made beforehand and emit its file uri. A counter kept
 * through StoreUtil numbers custom sticker names in sequence.
 */
package com.hp.impulse.sprocket.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import androidx.exifinterface.media.ExifInterface;

import com.google.gson.Gson;
import com.hp.impulse.sprocket.exception.BitmapToJpegException;
import com.hp.impulse.sprocket.exception.CreateDirectoryException;
import com.hp.impulse.sprocket.exception.NoSpaceAvailableException;
import com.hp.impulse.sprocket.exception.ShareableImageException;
import com.hp.impulse.sprocket.exception.StoreImageException;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.model.MakerNotes;
import com.hp.impulse.sprocket.model.SaveImageConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import rx.Observable;

public abstract class ImageFileUtil {
    /**
     * Folder name under context.getFilesDir() for queued print images, kept private to the app and
     * never media-scanned here.
     */
    private static final String QUEUE_IMAGES_DIRECTORY = "queue";

    /**
     * Used for both "HP-Share-" and "HP-Print-" names; the time part uses underscores, and
     * millisecond precision is the only thing that makes two dated share names differ.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss_SSS");
    public static final String TAG = "ImageFileUtil";
    /**
     * Relative path, resolved under the assets path given to getDownloadedStickersDirectory, i.e.
     * <assetsPath>/stickers/downloaded.
     */
    public static String DOWNLOADED_STICKER_DIRECTORY = "stickers" + File.separator + "downloaded";
    /**
     * Relative path under context.getFilesDir(), resolved by getCustomStickersDirectory through
     * getDirectory.
     */
    private static final String CUSTOM_STICKER_DIRECTORY = "stickers" + File.separator + "custom";

    /**
     * Saves the bitmap as a new dated JPEG in the media directory and asks the media scanner to
     * index it.
     */
    @SuppressWarnings("unused")
    public static File storeImage(Context context, Bitmap pictureData) throws StoreImageException {
        return storeImage(context, pictureData, true);
    }

    /**
     * Passes true and the location to SaveImageConfig, so the file is scanned as media and, when
     * location is non-null, gets GPS EXIF tags after it is written.
     */
    public static File storeImage(Context context,
                                  Bitmap pictureData, Location location) throws StoreImageException {
        return storeImage(context, pictureData, null, new SaveImageConfig(true, location));
    }

    /**
     * Writes already-encoded bytes to a new dated file and media-scans it.
     */
    public static File storeImage(Context context, byte[] pictureData) throws StoreImageException {
        return storeImage(context, pictureData, true);
    }

    /**
     * The bytes are written exactly as given, with no decode or re-encode, so the file holds
     * whatever format the caller supplied despite its .jpg name.
     */
    public static File storeImage(Context context, byte[] pictureData,
                                  boolean scanSaveImageAsMedia) throws StoreImageException {
        File pictureFile;
        try {
            // Only a path in the media directory is chosen here (the directory is created if
            // missing); FileOutputStream creates or truncates the file itself.
            pictureFile = getOutputImageFile();
            FileOutputStream fos = new FileOutputStream(pictureFile);
            fos.write(pictureData);
            fos.close();

            // Scanning starts after the stream is closed, so the scanner sees the complete file.
            if (scanSaveImageAsMedia) {
                scanAsMedia(context, pictureFile);
            }
            Log.d(TAG, "File Saved");
        } catch (CreateDirectoryException e) {
            throw new StoreImageException(e);
        } catch (FileNotFoundException e) {
            throw new StoreImageException("File not found!", e);
        } catch (IOException e) {
            throw new StoreImageException("Error accessing file!", e);
        }
        return pictureFile;
    }

    /**
     * Writes print-queue bytes to a uniquely named file in files/queue with no media scan, and
     * returns that file to the caller.
     */
    public static File storeQueueImage(Context context, byte[] pictureData) throws
            StoreImageException {
        File pictureFile;
        try {
            // createTempFile adds random characters between the UUID prefix and ".jpg" and creates
            // the empty file atomically, so concurrent calls never get the same name.
            pictureFile = File.createTempFile(UUID.randomUUID().toString(), ".jpg",
                    getQueueImageDirectory(context));

            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                fos.write(pictureData);
                Log.d(TAG, "File Saved");
            }
        } catch (CreateDirectoryException e) {
            throw new StoreImageException(e);
        } catch (FileNotFoundException e) {
            throw new StoreImageException("File not found!", e);
        } catch (IOException e) {
            throw new StoreImageException("Error accessing file!", e);
        }
        return pictureFile;
    }

    /**
     * Encodes the bitmap into a new dated file in the media directory; the null file argument is
     * what makes the bitmap writer choose that new path.
     */
    @SuppressWarnings("WeakerAccess")
    public static File storeImage(Context context, Bitmap pictureData,
                                  boolean scanSaveImageAsMedia) throws StoreImageException {
        return storeImage(context, pictureData, null, scanSaveImageAsMedia);
    }

    /**
     * Wraps the scan flag in a SaveImageConfig without a location or maker notes.
     */
    public static File storeImage(Context context, Bitmap pictureData,
                                  File imageFile, boolean scanSaveImageAsMedia) throws
            StoreImageException {
        SaveImageConfig config = new SaveImageConfig(scanSaveImageAsMedia);
        return storeImage(context, pictureData, imageFile, config);
    }

    /**
     * The bitmap writer: imageFile is overwritten if given, otherwise a new dated path in the
     * media directory is used. The bitmap is compressed to JPEG at quality 100, scanned if the
     * config asks for it, recycled, and then EXIF data is added. Directory and stream failures
     * become StoreImageException.
     */
    public static File storeImage(Context context, Bitmap pictureData,
                                  File imageFile, SaveImageConfig config) throws
            StoreImageException {
        File pictureFile;
        try {
            // Callers such as createShareableImageFile pass a cache temp file here, so the shared
            // Pictures folder is used only when no target is given.
            if (imageFile == null) {
                imageFile = getOutputImageFile();
            }
            FileOutputStream fos = new FileOutputStream(imageFile);
            pictureData.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            // Only scan the saved media if they opted for it, by default yes.
            if (config.getScanAsMedia()) {
                scanAsMedia(context, imageFile);
            }
            // The caller's bitmap is recycled here, so it must not be drawn or reused after a
            // successful call.
            pictureData.recycle();
            Log.d(TAG, "File Saved");
            pictureFile = imageFile;

            // EXIF tags are written only after the JPEG stream is closed, because ExifInterface
            // reopens the file by path and rewrites it on saveAttributes.
            if (config.getLocation() != null) {
                includeExifLocation(config.getLocation(), pictureFile.getAbsolutePath());
            }
            if (config.getMakerNotes() != null) {
                includeExifMarkerNotes(config.getMakerNotes(), pictureFile.getAbsolutePath());
            }

        } catch (CreateDirectoryException e) {
            throw new StoreImageException(e);
        } catch (FileNotFoundException e) {
            throw new StoreImageException("File not found!", e);
        } catch (IOException e) {
            throw new StoreImageException("Error accessing file!", e);
        }

        return pictureFile;
    }

    /**
     * Broadcast action sent after each scan completes; setPackage limits delivery to receivers
     * inside the app package.
     */
    public static final String ACTION_MEDIA_SCAN_COMPLETE = "ACTION_MEDIA_SCAN_COMPLETE";

    /**
     * Starts an asynchronous scan of one path with a null MIME type, so the scanner infers the
     * type from the file; the method returns before the scan ends. The lambda runs once the scan
     * finishes and sends the completion broadcast through the given context, which must still be
     * usable at that time.
     */
    @SuppressWarnings("WeakerAccess")
    public static void scanAsMedia(final Context context, final File pictureFile) {
        // Tell the media scanner about the new file so that it is immediately available to the
        // user.
        MediaScannerConnection.scanFile(context, new String[]{pictureFile.getAbsolutePath()}, null,
                (path, uri) -> {
                    Intent localIntent = new Intent(ACTION_MEDIA_SCAN_COMPLETE);
                    localIntent.setPackage("com.hp.impulse.sprocket");
                    context.sendBroadcast(localIntent);
                });
    }

    /**
     * Create a File for saving an image or video
     * @param isVideo if true the media is a video, else is an Image
     * @return a file where the media can be saved
     */
    private static File getOutputMediaFile(boolean isVideo) throws
            CreateDirectoryException {
        // Creates the shared Pictures directory on first use; a failed mkdirs becomes
        // CreateDirectoryException, which the storeImage overloads wrap.
        File mediaStorageDir = ImageFileUtil.getMediaStorageDir();
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            throw new CreateDirectoryException("Sprocket directory is unable to be created.");
        }

        // Only a path is built; no file is created, so callers that open it with FileOutputStream
        // create or truncate it. Two calls in the same millisecond get the same path.
        String fileName = getFileNameByDate(isVideo);
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + fileName);

        Log.d(TAG, String.format("File path: %s", mediaFile.getPath()));

        return mediaFile;
    }

    /**
     * Returns files/stickers/custom, creating it if needed; deleteSticker relies on this.
     */
    public static File getCustomStickersDirectory(Context context) throws
            CreateDirectoryException {
        return getDirectory(context, CUSTOM_STICKER_DIRECTORY);
    }

    /**
     * Returns files/queue, creating it if needed, for storeQueueImage.
     */
    public static File getQueueImageDirectory(Context context) throws
            CreateDirectoryException {
        return getDirectory(context, QUEUE_IMAGES_DIRECTORY);
    }


    /**
     * Resolves the relative path under context.getFilesDir() and creates all missing parents; an
     * existing directory is returned as is, and a failed mkdirs throws CreateDirectoryException
     * whatever the folder.
     */
    public static File getDirectory(Context context, String stickerDirectory) throws
            CreateDirectoryException {
        File stickersDirectory = new File(context.getFilesDir(),
                stickerDirectory);
        if (!stickersDirectory.exists() && !stickersDirectory.mkdirs()) {
            throw new CreateDirectoryException("Queue item images is unable to be created.");
        }
        return stickersDirectory;
    }

    /**
     * DIRECTORY_PICTURES is joined twice, giving a Pictures folder nested inside the public
     * Pictures folder of external storage.
     */
    @SuppressWarnings("WeakerAccess")
    public static File getMediaStorageDir() {
        return Environment.getExternalStoragePublicDirectory(
                String.format("%s/%s", Environment.DIRECTORY_PICTURES,
                        Environment.DIRECTORY_PICTURES));
    }

    /**
     * New dated .jpg path in the media directory; the file itself is not created.
     */
    @SuppressWarnings("WeakerAccess")
    public static File getOutputImageFile() throws CreateDirectoryException {
        return getOutputMediaFile(false);
    }

    /**
     * Same as getOutputImageFile but with an .mp4 name; used by createShareableVideoFile.
     */
    @SuppressWarnings("unused")
    private static File getOutputVideoFile() throws CreateDirectoryException {
        return getOutputMediaFile(true);
    }

    /**
     * Returns a dated "HP-Share-" .jpg path in the app-specific external "imageDir" folder without
     * creating the file.
     */
    public static File createPublicImageFile(Context context) throws IOException {
        File appStorageDirectory =
                new ContextWrapper(context).getExternalFilesDir("imageDir");
        return new File(appStorageDirectory, getImageFileNameByDate());
    }

    /** A new, empty JPEG file in the app's images folder, named by the date and the print size (e.g. "4x6"). */
    public static File createImageFile(Context context, String size) throws IOException {
        File appStorageDirectory = new ContextWrapper(context).getExternalFilesDir("imageDir");
        // createTempFile inserts random characters before ".jpg", so two prints of the same size
        // made in the same millisecond still get distinct files.
        return File.createTempFile(String.format("HP-Print-%s-%s-", DATE_FORMAT.format(new Date()), size), ".jpg", appStorageDirectory);
    }

    /**
     * Produces "HP-Share-" + DATE_FORMAT output + ".mp4" or ".jpg"; uniqueness depends only on the
     * millisecond timestamp.
     */
    private static String getFileNameByDate(boolean isVideo) {
        return String.format("HP-Share-%s.%s", DATE_FORMAT.format(new Date()),
                isVideo ? "mp4" : "jpg");
    }

    private static String getImageFileNameByDate() {
        return getFileNameByDate(false);
    }

    @SuppressWarnings("unused")
    private static String getVideoFileNameByDate() {
        return getFileNameByDate(true);
    }

    /**
     * Decodes the processed image's file and saves it as a new dated, media-scanned JPEG carrying
     * the given location in EXIF. A null processedImage or an undecodable file is reported as an
     * IOException, which like storage failures becomes ShareableImageException.
     */
    public static File createAndStoreShareableImageFile(Context context, ImageData processedImage,
                                                        Location location) throws
            ShareableImageException {
        File shareableImage;
        try {

            Bitmap selectedBitmap = null;
            if (processedImage != null) {
                // A null processedImage leaves the bitmap null. BitmapFactory.decodeFile also
                // returns null when the file cannot be decoded.
                selectedBitmap = BitmapFactory.decodeFile(processedImage.getTransformedBitmap().toString());
            }
            if (selectedBitmap == null) {
                throw new IOException("Unable to decode image");
            }

            // Create the image file in the "Pictures" folder.
            shareableImage = storeImage(context, selectedBitmap, location);
        } catch (IOException e) {
            throw new ShareableImageException(e);
        }

        return shareableImage;
    }

    /**
     * Decodes the processed image and saves it to a fresh cache temp file with no media scan and
     * no location.
     */
    public static File createShareableImageFile(Context context, ImageData processedImage) throws
            ShareableImageException {
        File shareableImage;
        try {
            // A null decode result reaches storeImage and fails there on pictureData.compress; the
            // broad catch below turns that, a null processedImage and any I/O failure into
            // ShareableImageException.
            shareableImage =
                    storeImage(context, BitmapFactory.decodeFile(processedImage.getTransformedBitmap().toString()),
                            createTemporaryFile(context), false);
        } catch (Exception e) {
            if (e instanceof IOException) {
                // IOException gets no separate handling.
            }
            throw new ShareableImageException(e);
        }

        return shareableImage;
    }

    /** A camera shot, as it came, saved as a new picture in the Pictures folder. */
    public static File saveImageBytes(Context context, byte[] pictureData, boolean scanAsMedia) throws
            ShareableImageException {
        try {
            // The bytes are stored unchanged in a new dated file; StoreImageException is rewrapped
            // so callers handle only ShareableImageException.
            return storeImage(context, pictureData, scanAsMedia);
        } catch (StoreImageException e) {
            throw new ShareableImageException(e);
        }
    }

    /** A copy of the picture behind a file uri, saved as a new picture in the Pictures folder. */
    public static File copyImage(Context context, Uri imageUri, boolean scanAsMedia) throws
            ShareableImageException {
        try {
            File copy = getOutputImageFile();
            // imageUri.getPath() is used as a filesystem path, so this only reads uris whose path
            // is a real file path, such as file uris.
            copy(new File(imageUri.getPath()), copy);
            if (scanAsMedia) {
                scanAsMedia(context, copy);
            }
            return copy;
        } catch (IOException e) {
            throw new ShareableImageException(e);
        }
    }

    /**
     * Copies the whole of src into dst (created or truncated) with one channel transfer from
     * position 0 to the source size.
     */
    @SuppressWarnings("WeakerAccess")
    private static void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        // transferTo may move fewer bytes than asked; the call is made once and its return value
        // is not checked.
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }

    /**
     * Copies a video file into a new dated .mp4 path in the media directory, optionally scanning
     * it, and wraps failures in ShareableImageException.
     */
    public static File createShareableVideoFile(Context context, Uri shareableVideoUri,
                                                boolean scanAsMedia) throws
            ShareableImageException {
        File shareableVideo;
        try {
            // Create the video file in the "Pictures" folder.
            shareableVideo = getOutputVideoFile();
            copy(new File(shareableVideoUri.getPath()), shareableVideo);
            if (scanAsMedia) {
                scanAsMedia(context, shareableVideo);
            }
        } catch (IOException e) {
            throw new ShareableImageException(e);
        }

        return shareableVideo;
    }

    /**
     * Writes the bitmap as PNG into a fresh cache file named shared_output_file*.jpg; with a null
     * context no file is made and null is returned.
     */
    public static File createTempImage(Context context, Bitmap bm) throws IOException {
        File tempFile = createTemporaryFile(context);
        if (tempFile != null) {
            // The file is only marked for deletion when the VM terminates normally; nothing else
            // here removes it.
            tempFile.deleteOnExit();
            storeBitmap(bm, tempFile);
        }

        return tempFile;
    }

    /**
     * Creates the target cache file before anything is subscribed; if that fails, the returned
     * Observable only delivers the IOException when subscribed.
     */
    public static Observable<Uri> downloadTempImage(final Context context, final String url) {
        File outputFile;
        try {
            outputFile = ImageFileUtil.createTemporaryFile(context);
        } catch (IOException e) {
            // Observable.create defers the error until subscription, so callers see creation and
            // download failures through the same onError path.
            return Observable.create(subscriber -> {
                subscriber.onError(e);
                Log.e("SPROCKET_LOG", "ImageFileUtil:downloadTempImage:269 error creating file " + e);
            });
        }
        return ImageFileUtil.downloadImage(url, outputFile);
    }

    /**
     * Same pattern as downloadTempImage, but the target is a sticker file named by the given
     * prefix in <assetsPath>/stickers/downloaded.
     */
    public static Observable<Uri> downloadImageAtStickerDirectory(String assetsPath, String url, String name) {
        File outputFile;
        try {
            outputFile = ImageFileUtil.createDownloadStickerFile(assetsPath, name);
        } catch (IOException e) {
            return Observable.create(subscriber -> {
                subscriber.onError(e);
                Log.e("SPROCKET_LOG", "ImageFileUtil:downloadImageAtStickerDirectory:342 error creating file " + e);
            });
        }
        return ImageFileUtil.downloadImage(url, outputFile);
    }

    /**
     * Each subscription runs the body again and writes to the same outputFile. A valid URL is
     * downloaded and its file uri emitted; any other string is emitted as a parsed Uri without
     * touching outputFile.
     */
    public static Observable<Uri> downloadImage(final String imageURL, File outputFile) {
        return Observable.create(subscriber -> {
            // A subscriber that left before work began gets nothing, and the pre-created file is
            // deleted.
            if (subscriber.isUnsubscribed()) {
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                return;
            }

            // If the url path is not a valid url,
            if (!URLUtil.isValidUrl(imageURL)) {
                // try parsing the url path to a valid uri.
                try {
                    // A non-URL string, such as a content or file uri, is passed through as-is;
                    // outputFile is left on disk untouched in this branch.
                    Uri uri = Uri.parse(imageURL);

                    if (uri != null) {
                        subscriber.onNext(uri);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("Not a valid URI"));
                        return;
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }

            } else {
                URL url;
                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;
                OutputStream fileOutputStream = null;
                boolean isUnSubscribed = false;
                try {
                    url = new URL(imageURL);
                    urlConnection = (HttpURLConnection) url.openConnection();

                    // The content length is only used as the buffer size; -1 (unknown) or 0 falls
                    // back to the default BufferedInputStream size.
                    int lengthOfFile = urlConnection.getContentLength();

                    if (lengthOfFile > 0) {
                        inputStream = new BufferedInputStream(url.openStream(), lengthOfFile);
                    } else {
                        inputStream = new BufferedInputStream(url.openStream());
                    }
                    fileOutputStream = new FileOutputStream(outputFile);

                    byte buffer[] = new byte[1024];
                    int bytesToWrite;
                    // Copies in 1024-byte chunks until read returns -1; a failing write is
                    // rethrown as NoSpaceAvailableException instead of the raw IOException.
                    while ((bytesToWrite = inputStream.read(buffer)) != -1) {
                        try {
                            fileOutputStream.write(buffer, 0, bytesToWrite);
                        } catch (IOException e) {
                            throw new NoSpaceAvailableException(e);
                        }
                    }
                    fileOutputStream.flush();

                    Uri fileUri = Uri.fromFile(outputFile);

                    // Unsubscription is sampled once after the download; if the subscriber has
                    // gone, the finally block deletes the finished file.
                    isUnSubscribed = subscriber.isUnsubscribed();
                    if (fileUri != null) {
                        subscriber.onNext(fileUri);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("Not a valid URI"));
                    }

                } catch (IOException e) {
                    // Any IOException marks the file for deletion, so a partial download is not
                    // left behind.
                    isUnSubscribed = true;
                    subscriber.onError(e);

                } finally {

                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }

                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    } catch (IOException e) {
                        // A file that could not be closed cleanly is discarded.
                        isUnSubscribed = true;
                    }

                    // The file survives only when the download, the emission check and every close
                    // succeeded.
                    if (isUnSubscribed && outputFile.exists()) {
                        outputFile.delete();
                    }
                }
            }
        });
    }

    /**
     * Re-encodes the decoded image as JPEG at quality 100 and returns that byte count divided by
     * 1024, e.g. 250000 bytes gives 244. When decoding yields null, -1 / 1024 truncates to 0, the
     * same result as an image under 1024 bytes.
     */
    public static long getImageSizeKbFromUri(ContentResolver contentResolver, Uri uri) {
        Bitmap mBitmap = getBitmapFromUri(contentResolver, uri);
        long imageSize = -1;
        if (mBitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] byteArray = bos.toByteArray();
            imageSize = byteArray.length;
        }
        return imageSize / 1024;
    }

    /**
     * Scale a bitmap to the given maximum box, keeping the bitmap's aspect ratio
     * along the shorter side of the box.
     *
     * @param bitmap    bitmap to resize
     * @param maxWidth  maximum width
     * @param maxHeight maximum height
     * @return the original bitmap if a maximum is not positive, or the resized one.
     */
    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // The side that limits the bitmap is kept, so the result stays inside the box. For
            // example, a 300x300 bitmap in a 400x200 box keeps height 200 and gives a width of
            // 200*1 = 200. A 600x100 bitmap in the same box keeps width 400, 400/6 = 66 high.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            return Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        }
        return bitmap;
    }

    /**
     * Returns null when MediaStore reading throws IOException; other exceptions propagate.
     */
    public static Bitmap getBitmapFromUri(ContentResolver contentResolver, Uri uri) {
        Bitmap imageBitmap = null;

        try {
            imageBitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
        } catch (IOException ex) {
            Log.e("SPROCKET_LOG", "ImageFileUtil:getBitmapFromUri:69 " + ex.getMessage());
        }

        return imageBitmap;
    }

    /**
     * Encodes the bitmap fully in memory before opening the file, so an encoding problem never
     * truncates the target.
     */
    private static void storeBitmap(Bitmap imageData, File file) throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // PNG is lossless, so Android ignores the quality value of 0 for this format.
            imageData.compress(Bitmap.CompressFormat.PNG, 0, out);
            byte[] byteArray = out.toByteArray();

            try (OutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(byteArray);
            } catch (IOException e) {
                throw new BitmapToJpegException("Impossible to write on Stream", e);
            }
        }
    }

    /**
     * Copies the stream into a new cache temp file and closes the stream. Copying stops at the
     * first read returning 0 or -1, and a null context makes createTemporaryFile return null.
     */
    public static File copyFileAsTemporaryFile(Context context, InputStream inputStream) throws
            IOException {
        File file = createTemporaryFile(context);
        OutputStream out = new FileOutputStream(file);

        byte[] buf = new byte[1024];
        int len;
        while ((len = inputStream.read(buf)) > 0) {
            out.write(buf, 0, len);
        }

        inputStream.close();
        out.close();

        return file;
    }

    public static String saveTemporaryBitmap(Context context, String imageUri, int
            imageDesiredWidth) throws IOException {
        Uri uri = Uri.parse(imageUri);

        Bitmap correctSizeBitmap = ImageLoadUtil.getCorrectSizeBitmap(context, uri,
                imageDesiredWidth);

        // A null bitmap is logged here and reported as an IOException.
        if (correctSizeBitmap == null) {
            Log.e(TAG, "ERROR LOADING BITMAP");
            throw new IOException("ERROR LOADING BITMAP");
        }

        File file = createTemporaryFile(context);
        FileOutputStream out = new FileOutputStream(file);
        correctSizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        return Uri.fromFile(file).toString();
    }

    /**
     * Creates assetsPath and then assetsPath/stickers/downloaded as needed, each failure raising
     * CreateDirectoryException.
     */
    public static File getDownloadedStickersDirectory(String assetsPath) throws
            CreateDirectoryException {
        File assetsFilesDir = new File(assetsPath);
        if (!assetsFilesDir.exists() && !assetsFilesDir.mkdirs()) {
            throw new CreateDirectoryException("Sprocket directory is unable to be created.");
        }

        Log.d(TAG, String.format("Dir path: %s", assetsFilesDir.getPath()));

        File downloadedStickers = new File(assetsFilesDir, DOWNLOADED_STICKER_DIRECTORY);
        if (!downloadedStickers.exists() && !downloadedStickers.mkdirs()) {
            throw new CreateDirectoryException("Stickers directory is unable to be created.");
        }

        Log.d(TAG, String.format("Custom Stickers path: %s", downloadedStickers.getPath()));

        return downloadedStickers;
    }

    /**
     * Resolves the downloaded-sticker folder under files/AssetsFolder, creating it if absent.
     */
    private static File getDownloadedStickersDirectory(Context context) throws
            CreateDirectoryException {
        String assetsPath = getAssetFilePath(context);
        return getDownloadedStickersDirectory(assetsPath);
    }


    /**
     * Deletes regular files only; subdirectories and their contents stay. Every exception,
     * including directory creation failure or a null listFiles result, is logged and swallowed.
     */
    public static void deleteAllDownloadedStickers(Context context) {
        // delete all our previous downloaded stickers
        try {
            File directory = getDownloadedStickersDirectory(context);
            if (directory.isDirectory()) {
                for (File file : directory.listFiles()) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
            Log.d("SPROCKET_LOG", "deleteAllDownloadedStickers:SUCCESS");
        } catch (Exception e) {
            Log.d("SPROCKET_LOG", "deleteAllDownloadedStickers:ERROR: " + e);
        }
    }


    /**
     * Gives the same files/AssetsFolder path that getAssetsFilesDir wraps in a File.
     */
    public static String getAssetFilePath(Context context) {
        return String.format("%s/%s", context.getFilesDir().getPath(),
                "AssetsFolder");
    }

    /**
     * Only builds the File; unlike getDownloadedStickersDirectory it does not create the folder.
     */
    public static File getAssetsFilesDir(Context context) {
        File assetsFilesDir =
                new File(
                        String.format("%s/%s", context.getFilesDir().getPath(),
                                "AssetsFolder"));
        return assetsFilesDir;
    }

    /**
     * createTempFile rejects prefixes shorter than three characters with IllegalArgumentException,
     * so name must be at least that long; random characters are added before ".jpg".
     */
    public static File createDownloadStickerFile(String assetPath, String name) throws IOException {
        return File.createTempFile(
                name,  /* prefix */
                ".jpg",         /* suffix */
                getDownloadedStickersDirectory(assetPath)  /* directory */
        );
    }

    /**
     * Creates a new empty shared_output_file*.jpg in the cache directory; a null context returns
     * null instead of throwing.
     */
    public static File createTemporaryFile(Context context) throws IOException {
        File tempFile = null;
        if (context != null) {
            tempFile = File.createTempFile(
                    "shared_output_file",  /* prefix */
                    ".jpg",         /* suffix */
                    context.getCacheDir()      /* directory */
            );
        }
        return tempFile;
    }

    /**
     * A null name makes deleteSticker match and delete every entry in the custom sticker folder.
     */
    public static void deleteAllStickers(Context context) {
        deleteSticker(context, null);
    }

    /**
     * Deletes custom sticker entries whose names contain the given text, or all of them for null;
     * the folder is created if missing, and CreateDirectoryException is only printed.
     */
    public static void deleteSticker(Context context, String name) {
        try {
            File directory = ImageFileUtil.getCustomStickersDirectory(context);
            if (directory != null && directory.exists()) {
                String[] children = directory.list();
                for (int i = 0; i < children.length; i++) {
                    File file = new File(directory, children[i]);
                    // Substring matching can remove several files: a name "CS0000000" matches both
                    // "CS00000001" and "CS00000002".
                    if (name == null || file.getName().contains(name)) {
                        file.delete();
                    }
                }
            }
        } catch (CreateDirectoryException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the next counter value as "CS" plus eight zero-padded digits, e.g. 7 gives
     * "CS00000007"; Locale.US keeps ASCII digits. Each call advances the stored counter even if
     * the name goes unused.
     */
    public static String getCustomStickerName(Context context) {
        String stickerName = String.format(Locale.US, "CS%08d", getNextStickerNumber(context));
        Log.d("stickername", stickerName);
        return stickerName;
    }

    /**
     * The first call stores and returns 1; later calls read the saved value, add one and save it,
     * giving 1, 2, 3 and so on. Read and write are separate, so concurrent calls can return the
     * same number.
     */
    private static int getNextStickerNumber(Context context) {
        int newId = 1;
        if (StoreUtil.hasKey("SHARED_PREFERENCES_STICKER_SEQUENCE_KEY",
                context)) {
            newId = StoreUtil.getValue("SHARED_PREFERENCES_STICKER_SEQUENCE_KEY",
                    1, context);
            newId += 1;
        }
        StoreUtil.savePair("SHARED_PREFERENCES_STICKER_SEQUENCE_KEY", newId,
                context);

        return newId;
    }

    /**
     * Cache temp file whose prefix records the quality level, so high and low variants can be told
     * apart on disk.
     */
    private static File createPhotoFixTemporaryFile(Context context, boolean hiQuality) throws
            IOException {
        return File.createTempFile(
                hiQuality ? "photofix_high_file" : "photofix_low_file",  /* prefix */
                ".jpg",         /* suffix */
                context.getCacheDir()      /* directory */
        );
    }

    /**
     * Writes the bitmap as PNG into the photofix cache file and marks it for deletion on normal VM
     * exit.
     */
    public static File createPhotoFixTempImage(Context context, Bitmap bm, boolean hiQuality)
            throws
            IOException {
        File tempFile = createPhotoFixTemporaryFile(context, hiQuality);
        tempFile.deleteOnExit();
        storeBitmap(bm, tempFile);
        return tempFile;
    }

    /**
     * Adds GPS latitude, longitude and their hemisphere references to the JPEG at pathName;
     * failures are logged, and the image stays without location.
     */
    private static void includeExifLocation(final Location location, final String pathName) {
        try {
            ExifInterface exifInterface = new ExifInterface(pathName);
            double latitude = location.getLatitude();
            // EXIF stores the magnitude as rationals and the sign as a separate reference, hence
            // Math.abs here and the N/S choice below; exactly 0 takes the "S" branch.
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                    convertToExifPosition(Math.abs(latitude)));
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
                    (latitude > 0) ? "N" : "S");

            double longitude = location.getLongitude();
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                    convertToExifPosition(Math.abs(longitude)));
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                    (longitude > 0) ? "E" : "W");

            exifInterface.saveAttributes();
        } catch (IOException | IllegalArgumentException e) {
            Log.w("SPROCKET_LOG", "location exif failed ", e);
        }
    }

    /**
     * Serialises the maker notes with Gson and stores the JSON text in the EXIF maker note tag;
     * failures are only logged.
     */
    private static void includeExifMarkerNotes(final MakerNotes makerNotes, final String pathName) {
        try {
            ExifInterface exifInterface = new ExifInterface(pathName);
            String json = new Gson().toJson(makerNotes);
            exifInterface.setAttribute(ExifInterface.TAG_MAKER_NOTE, json);
            exifInterface.saveAttributes();
        } catch (IOException | IllegalArgumentException e) {
            Log.w("SPROCKET_LOG", "location exif failed ", e);
        }
    }

    /**
     * Turns a non-negative degree value into the EXIF rational triple "deg/1,min/1,sec/scale".
     * Example: 40.7128 converts to "40:42:46.08", the seconds split into "46" and "08", giving
     * "40/1,42/1,4608/100".
     */
    private static String convertToExifPosition(final double geoPositionDegree) {
        String geoPositionMinuteSecondString = Location.convert(geoPositionDegree,
                Location.FORMAT_SECONDS);
        // Location.convert with FORMAT_SECONDS yields "degrees:minutes:seconds", so indexes 0 to 2
        // are always present for the non-negative input used here.
        String[] coordinateSplit = geoPositionMinuteSecondString.split(":");
        // Both '.' and ',' are accepted because the seconds part may use a locale decimal
        // separator.
        String[] microSplit = coordinateSplit[2].split("[.,]");
        // if the coordinate is the full number
        String exifPosition = microSplit.length == 0 ? coordinateSplit[2] : microSplit[0];
        int scale = 1;
        if (microSplit.length > 1) { //if the coordinate have decimal numbers
            StringBuilder microDecimal = new StringBuilder();
            // Fraction digits are appended one by one while scale grows tenfold per digit, so the
            // integer written for seconds over scale keeps its value; digits beyond the
            // Location.FORMAT_SECONDS bound are truncated.
            for (int i = 0; i < Location.FORMAT_SECONDS; i++) {
                if (i < microSplit[1].length()) {
                    microDecimal.append(microSplit[1].charAt(i));
                    scale *= 10;
                }
            }
            exifPosition += microDecimal; // append micro to exif
        }
        StringBuilder exifReturn = new StringBuilder();
        // grade
        exifReturn.append(coordinateSplit[0]);
        exifReturn.append("/");
        exifReturn.append(1);
        exifReturn.append(",");
        // minutes
        exifReturn.append(coordinateSplit[1]);
        exifReturn.append("/");
        exifReturn.append(1);
        exifReturn.append(",");
        // seconds
        exifReturn.append(exifPosition);
        exifReturn.append("/");
        // Seconds without a fraction keep scale 1, e.g. "46" becomes "46/1".
        exifReturn.append(scale);

        return exifReturn.toString();
    }
}
