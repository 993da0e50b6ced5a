/*
 * Wraps the PayloadDatabase singleton in one process-wide instance built from the application
 * context. getState sorts the stored count into EMPTY, LOW or READY, getPayload converts the
 * database entity to a Payload, and clearPayloads empties the store. Every call goes straight to
 * the database on the calling thread.
 */
package com.hp.impulse.sprocket.util.payload;

import android.content.Context;

import com.hp.impulse.sprocket.database.PayloadDatabase;
import com.hp.impulse.sprocket.model.PayloadEntity;
import com.hp.impulse.sprocket.services.metar.model.Payload;

/**
 * Process-wide access to the watermark payloads stored in "payload_db": how many are left, the
 * next one to print with, and clearing them when the metadata server changes.
 */
public class PayloadRepository {

    /**
     * How full the payload store is. LOW means fewer than LOW_WATER_MARK payloads are left.
     */
    public enum State {
        EMPTY,
        LOW,
        READY
    }

    /**
     * A package-private threshold; with 5, counts 1 to 4 are LOW and counts of 5 or more are
     * READY.
     */
    static final int LOW_WATER_MARK = 5;

    private static PayloadRepository instance;

    private final PayloadDatabase database;

    private PayloadRepository(Context context) {
        database = PayloadDatabase.getInstance(context);
    }

    public static synchronized PayloadRepository getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton never holds an activity; contexts
            // passed on later calls are ignored.
            instance = new PayloadRepository(context.getApplicationContext());
        }
        return instance;
    }

    public State getState() {
        int count = database.getPayloadCount();
        if (count == 0) {
            return State.EMPTY;
        }
        // Example: a count of 4 gives LOW and a count of 5 gives READY.
        return count < LOW_WATER_MARK ? State.LOW : State.READY;
    }

    /**
     * The oldest stored payload, or null when none is left.
     */
    public Payload getPayload() {
        PayloadEntity entity = database.getPayloads();
        // A null entity gives null rather than an empty Payload.
        return entity == null ? null : new Payload(entity);
    }

    public void clearPayloads() {
        database.clear();
    }
}
