package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri

import java.util.concurrent.TimeUnit

/**
 * Video utility class
 */
object VideoUtils {
    private val TAG = VideoUtils::class.java.name

    /**
     * Declared here but not read by the methods in this object.
     */
    private const val VIDEO_THUMBNAIL_SIZE = 512

    /**
     * @param context Android context
     * @param path video path
     * @return new mediaMetadataRetriever
     */
    fun createRetriever(context: Context?, path: String?): MediaMetadataRetriever {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        if (ImageUtil.isHttpImage(path)) {
            mediaMetadataRetriever.setDataSource(path, HashMap())
        } else {
            mediaMetadataRetriever.setDataSource(context, Uri.parse(path))
        }
        return mediaMetadataRetriever
    }

    /**
     * Returns video frame at offset
     *
     * @param mediaMetadataRetriever media retriever
     * @param offset                 offset to seek
     * @return the frame, or null if it could not be read
     */
    fun getVideoFrameAtTime(mediaMetadataRetriever: MediaMetadataRetriever, offset: Long): Bitmap? {
        return try {
            // The offset is in milliseconds but the retriever expects microseconds, e.g. 1500 ms
            // becomes 1500000 us. OPTION_PREVIOUS_SYNC returns the nearest key frame at or before
            // that time, so the frame may be earlier than asked.
            mediaMetadataRetriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(offset), MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)

        } catch (e: Exception) {
            // Any failure reading the frame is reported as a null bitmap rather than thrown.
            null
        }

    }

}
