package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Size;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hp.impulse.sprocket.imagesource.ImageData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class VideoUtils {
    private static final String TAG = VideoUtils.class.getName();
    private static final int VIDEO_THUMBNAIL_SIZE = 512;

    /**
     * Sets the data source from a plain HTTP URL or a content/file Uri. Any failure is only
     * printed, so the retriever may come back with no data source set. The caller owns it and must
     * pass it to releaseRetriever.
     */
    public static MediaMetadataRetriever createRetriever(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoPath == null || videoPath.isEmpty()) {
                throw new IllegalArgumentException("Path cannot be null or empty");
            }
            if (ImageUtil.isHttpImage(videoPath)) {
                retriever.setDataSource(videoPath, new HashMap<>());
            } else {
                retriever.setDataSource(context, Uri.parse(videoPath));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retriever;
    }

    public static void releaseRetriever(MediaMetadataRetriever retriever) throws IOException {
        if (retriever != null) {
            retriever.release();
        }
    }

    /**
     * HTTP paths are read directly; anything else is parsed as a Uri and resolved through the
     * Context. setDataSource errors propagate to the caller.
     */
    private static MediaExtractor createExtractor(Context context, String videoPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        if (ImageUtil.isHttpImage(videoPath)) {
            extractor.setDataSource(videoPath, new HashMap<>());
        } else {
            extractor.setDataSource(context, Uri.parse(videoPath), new HashMap<>());
        }
        return extractor;
    }

    /**
     * Returns a list of timestamps for all key frames in a video track
     *
     * @param videoPath the video path - a local path or an HTTP path
     * @return a list of timestamps in milliseconds
     */
    public static List<Long> getVideoFrameTimes(Context context, String videoPath) throws IOException {
        List<Long> videoKeyFrameTimes = new ArrayList<>();

        MediaExtractor extractor = createExtractor(context, videoPath);

        for (int i = 0, count = extractor.getTrackCount(); i < count; ++i) {

            // Ensure that the extractor has found a video track
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video")) {
                extractor.selectTrack(i);
                // getSampleTime returns -1 once the selected track has no more samples.
                while (extractor.getSampleTime() != -1) {
                    long sampleTime = extractor.getSampleTime();
                    if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) > 0) {
                        // sampleTime is in microseconds, so this gives milliseconds plus one. For
                        // example, a key frame at 2_000_500 µs is stored as 2001.
                        long microSeconds = sampleTime / 1_000;
                        long seconds = microSeconds + 1;

                        // A repeated time means the seek did not advance, so scanning this track
                        // stops rather than looping.
                        if (!videoKeyFrameTimes.contains(seconds))
                            videoKeyFrameTimes.add(seconds);
                        else break;
                    }
                    // Seeking just past the current sample to the next sync frame visits only key
                    // frames.
                    extractor.seekTo(sampleTime + 1, MediaExtractor.SEEK_TO_NEXT_SYNC);
                }
            }
        }
        // Not reached if a call above throws, so the extractor is released only on normal
        // completion.
        extractor.release();

        return videoKeyFrameTimes;
    }

    /**
     * Returns the duration of the video track
     */
    public static int getVideoDuration(MediaMetadataRetriever retriever) {
        // Throws NumberFormatException when the metadata is missing or not numeric. The value is
        // the duration in milliseconds.
        return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    /**
     * Returns video width
     */
    public static int getVideoWidth(MediaMetadataRetriever retriever) {
        return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
    }

    /**
     * Returns video height
     */
    public static int getVideoHeight(MediaMetadataRetriever retriever) {
        return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    }

    /**
     * Does not release the retriever; the caller keeps ownership. Returns null on any exception.
     */
    public static Bitmap getVideoFrameAtTime(MediaMetadataRetriever retriever, long timeInMilliseconds) {
        Bitmap frame;
        try {
            // For example, 1500 ms becomes 1_500_000 µs. PREVIOUS_SYNC takes the key frame at or
            // before that time.
            frame = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(timeInMilliseconds), MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        } catch (Exception e) {
            Log.e(TAG, "Exception when retrieving video frame", e);
            frame = null;
        }
        return frame;
    }

    /**
     * Returns an image of the video at the given time
     *
     * @param videoPath           The video path to create the frame from
     * @param timeInMilliseconds  offset to video image
     * @return                    Bitmap at the specified offset
     */
    public static Bitmap getVideoFrameAtTime(String videoPath, long timeInMilliseconds) {
        // Creates a retriever for this call only and always releases it in finally. Release errors
        // are just logged.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(videoPath);
            // CLOSEST_SYNC may return a key frame after the requested time.
            frame = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(timeInMilliseconds), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "Invalid video file or path", ex);
            frame = null;
        } catch (RuntimeException e) {
            Log.e(TAG, "Runtime exception when retrieving video frame", e);
            frame = null;
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception when retrieving video frame", e);
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, "Exception when releasing MediaMetadataRetriever", e);
            }
        }
        return frame;
    }

    // The frame at the offset is loaded through Glide at 800x800
    public static Bitmap getVideoFrameFromVideoPath(Context context, String videoPath, long timeInMs) throws IOException, ExecutionException, InterruptedException {
        Size size = new Size(800, 800);
        // The path string is parsed as a Uri and loaded through Glide rather than a retriever; a
        // plain file path, which Glide cannot load as a Uri, is made a file Uri.
        Uri videoUri = Uri.parse(videoPath);
        return getVideoThumbnailFromMediaMetadataRetriever(context, videoUri.getScheme() != null ? videoUri : Uri.fromFile(new File(videoPath)), size, timeInMs);
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    //Glide Target implementation
    public void loadVideoThumbnailWithGlide(Context context, Uri uri, Size size, BitmapCallback callback) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap()
                .load(uri)
                .override(size.getWidth(), size.getHeight());

        requestBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onBitmapReady(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }


    /**
     * Blocks the calling thread until Glide delivers the frame at the given time, scaled to the
     * given size; returns null when Glide cannot load it.
     */
    public static Bitmap getVideoThumbnailFromMediaMetadataRetriever(Context context, Uri videoUri, Size size, long timeInMs) throws IOException, ExecutionException, InterruptedException {
        FutureTask<Bitmap> futureTask = new FutureTask<>(() -> {
            // One-element arrays so the anonymous target can publish the result, or its failure, to
            // this lambda, whose captured locals must be effectively final.
            final Bitmap[] bitmapRef = new Bitmap[1];
            final boolean[] failed = new boolean[1];

            RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                    .asBitmap()
                    .load(videoUri)  // The URI of the video
                    .frame(TimeUnit.MILLISECONDS.toMicros(timeInMs))  // The time of the frame
                    .override(size.getWidth(), size.getHeight());  // Specify the desired dimensions

            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    bitmapRef[0] = resource;
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    failed[0] = true;
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });

            while (bitmapRef[0] == null && !failed[0]) {
                Thread.sleep(10);
            }
            return bitmapRef[0];
        });

        // A new thread is started for every call.
        Thread thread = new Thread(futureTask);
        thread.start();

        // Exceptions thrown inside the task arrive wrapped in ExecutionException. An interrupt
        // during the wait throws InterruptedException.
        return futureTask.get();  // This will block until the Bitmap is loaded
    }
    //Explanation:
    //    We create a FutureTask to handle the Bitmap loading with Glide in a background thread.
    //    Inside the task, we use Glide to load the Bitmap asynchronously and poll every 10 ms until it is ready or failed.
    //    We call futureTask.get() to block and wait for the result.

    public static Bitmap getThumbnailVideoFrameFromVideoPath(Context context, String videoPath, long startTime) throws IOException, ExecutionException, InterruptedException {
        Bitmap bitmap = getVideoFrameFromVideoPath(context, videoPath, startTime);
        // The loaded frame is not recycled, since Glide still manages it.
        if (bitmap != null) {
            // Center-crop the frame to a square thumbnail
            return ThumbnailUtils.extractThumbnail(bitmap, VIDEO_THUMBNAIL_SIZE, VIDEO_THUMBNAIL_SIZE);
        } else {
            return null;
        }
    }

    public static Bitmap getVideoFrameFromImageData(Context context, final ImageData imageData) throws IOException, ExecutionException, InterruptedException {
        // imageData must be non-null. Non-video data yields null.
        if (imageData.isVideo) {
            //call getVideoFrameFromVideoPath
            return getVideoFrameFromVideoPath(context, imageData.videoUri, imageData.getVideoOffset());
        }
        return null;
    }

    public static Bitmap getThumbnailVideoFrameFromImageData(Context context, final ImageData imageData) throws IOException, ExecutionException, InterruptedException {
        if (imageData.isVideo) {
            return getThumbnailVideoFrameFromVideoPath(context, imageData.videoUri, imageData.getVideoOffset());
        }
        return null;
    }
}
