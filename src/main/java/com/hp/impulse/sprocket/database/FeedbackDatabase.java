/*
 * Thin layer over WatermarkDbHelper. Feedback is stored and read per pair of resource id and
 * experience id. The upload queue works in three steps: enqueue adds an entry, peek returns the
 * oldest entry with its row id, and delete removes it by that id once it has been sent. peek never
 * removes anything, so an entry stays at the head of the queue until it is deleted.
 */
package com.hp.impulse.sprocket.database;

import android.content.Context;

import com.hp.impulse.sprocket.services.metar.model.TagPayload;

/**
 * The payoff screens' store: the user's like/dislike of each experience of a scanned print, and
 * the queue of print metadata still to be uploaded (oldest first). Kept in WatermarkDbHelper's
 * tables.
 */
public class FeedbackDatabase {

    /** Feedback values: none stored, like, dislike. */
    public static final int FEEDBACK_NONE = 0;
    public static final int FEEDBACK_LIKE = 1;
    public static final int FEEDBACK_DISLIKE = 2;

    /** A queued upload: its row id (to delete it once sent) and the metadata. */
    public static class QueueEntry {
        /**
         * The row id that delete needs. It is valid only for the entry peek returned.
         */
        public final int id;
        /**
         * Holds the helper's TagPayload typed as Object, so callers cast it back.
         */
        public final Object value;

        public QueueEntry(int id, Object value) {
            this.id = id;
            this.value = value;
        }
    }

    private final WatermarkDbHelper helper;

    public FeedbackDatabase(Context context) {
        // The application context is used so that the helper does not keep an Activity alive.
        helper = new WatermarkDbHelper(context.getApplicationContext());
    }

    public void setFeedback(String resourceId, String experienceId, int feedback) {
        helper.saveFeedback(resourceId, experienceId, feedback);
    }

    /** The stored feedback, or FEEDBACK_NONE. */
    public int getFeedback(String resourceId, String experienceId) {
        return helper.getFeedback(resourceId, experienceId);
    }

    public void enqueue(TagPayload payload) {
        helper.saveMetadata(payload);
    }

    /** The oldest queued upload, or null when none is waiting. */
    public QueueEntry peek() {
        WatermarkDbHelper.DbResult<TagPayload> result = helper.getMetadata();
        // A null result from the helper means the queue is empty. Otherwise the row id and payload
        // are copied into a new QueueEntry.
        return result == null ? null : new QueueEntry(result.rowId, result.value);
    }

    public void delete(int id) {
        helper.deleteMetadata(id);
    }
}
