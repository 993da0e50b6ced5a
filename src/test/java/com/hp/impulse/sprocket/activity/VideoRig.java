/*
 * Shadows the recorder, retriever and extractor so a recording stopped in a test can be read back
 * as a video with one key frame per second. install stores the frames in shared static state.
 * Recorder.stop then writes the output file and registers its duration, size, a frame at each
 * whole second and a track with one sample per frame, all keyed by the file's file: URI. Retriever
 * and Extractor snap any requested time to a whole second through keyFrame, so lookups land on
 * registered frames.
 */
package com.hp.impulse.sprocket.activity;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's video recorder and decoder as the app's video path meets them under Robolectric: a recording
 * stopped on the MediaRecorder leaves its file, which the phone's MediaMetadataRetriever and MediaExtractor
 * read back at its file: address, one key frame a second (Robolectric's own record nothing, decode a frame
 * only at the exact time registered, and have no sample times). Named in a test's
 * {@code @Config(shadows = {VideoRig.Recorder.class, VideoRig.Retriever.class, VideoRig.Extractor.class})}.
 */
public final class VideoRig {
    /**
     * Microseconds per second, the unit of MediaFormat durations, frame times and sample times.
     */
    private static final long SECOND_US = 1_000_000;
    /**
     * Static and shared by every shadow instance. install must run before a recording stops,
     * because stop reads seen[0]. The value stays set until install is called again.
     */
    private static Bitmap[] seen;

    private VideoRig() {
    }

    /** What the camera sees while it records: these frames, one a second. */
    public static void install(Bitmap... frames) {
        seen = frames;
    }

    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The base shadow's stop runs first; the output path read next is the one the app set
            // on the recorder.
            super.stop();
            File file = new File(getOutputPath());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Only the first frame's size is registered, for the whole track.
            int width = seen[0].getWidth();
            int height = seen[0].getHeight();
            MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // One second per frame, e.g. 3 frames give 3,000,000 µs here and "3000" ms in the
            // retriever metadata below.
            track.setLong(MediaFormat.KEY_DURATION, seen.length * SECOND_US);
            // Everything is keyed by the file: URI string, so the app finds it only if it opens
            // the recording by that address.
            DataSource source = DataSource.toDataSource(Uri.fromFile(file).toString());
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seen.length * 1000));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
            for (int second = 0; second < seen.length; second++) {
                // Frame i is registered at exactly i seconds, the only times the base retriever
                // can answer.
                ShadowMediaMetadataRetriever.addFrame(source, second * SECOND_US, seen[second]);
            }
            // One byte of sample data per frame.
            ShadowMediaExtractor.addTrack(source, track, new byte[seen.length]);
        }
    }

    /** Key frames one a second: a frame asked at any time is the key frame that the option names. */
    static long keyFrame(long timeUs, boolean next, boolean previous) {
        // next rounds up, previous rounds down, and any other mode picks the nearest second with
        // halves rounding up. For 1,400,000 µs: next 2 s, previous 1 s, nearest 1 s; 1,500,000 µs
        // nearest gives 2 s.
        long second = next ? (timeUs + SECOND_US - 1) / SECOND_US : previous ? timeUs / SECOND_US : (timeUs + SECOND_US / 2) / SECOND_US;
        return second * SECOND_US;
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // The time is snapped to a registered second before the base lookup, and the option is
            // passed through unchanged.
            return super.getFrameAtTime(keyFrame(timeUs, option == MediaMetadataRetriever.OPTION_NEXT_SYNC,
                    option == MediaMetadataRetriever.OPTION_PREVIOUS_SYNC), option);
        }
    }

    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        /**
         * Starts at 0, the first key frame; in this class only seekTo changes it.
         */
        private long sampleUs;

        @Implementation
        protected long getSampleTime() {
            // Returns -1, the end-of-stream value, with no track or once the position reaches the
            // duration; e.g. with 5 frames, a seek to 5,000,000 µs gives -1.
            return getTrackCount() > 0 && sampleUs < getTrackFormat(0).getLong(MediaFormat.KEY_DURATION) ? sampleUs : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            // Every sample reports itself as a sync (key) frame.
            return MediaExtractor.SAMPLE_FLAG_SYNC;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Any mode other than next or previous sync snaps to the nearest second.
            sampleUs = keyFrame(timeUs, mode == MediaExtractor.SEEK_TO_NEXT_SYNC, mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
    }
}
