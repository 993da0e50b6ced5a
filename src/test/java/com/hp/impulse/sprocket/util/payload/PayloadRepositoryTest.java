/*
 * Inserts two watermark payloads straight into PayloadDatabase, then reads them through
 * PayloadRepository. It checks the repository's state, which payload it hands out first, and that
 * clearing it leaves it EMPTY with no payload.
 */
package com.hp.impulse.sprocket.util.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.hp.impulse.sprocket.database.PayloadDatabase;
import com.hp.impulse.sprocket.services.metar.model.Payload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watermark payload store: the oldest payload is used first, and switching servers clears it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayloadRepositoryTest {

    @Test
    public void servesOldestPayloadAndClears() {
        Application app = RuntimeEnvironment.getApplication();
        // The two payloads differ in their first field, their resource (res-1, res-2) and their
        // payload id (p1, p2); res-1 is inserted first.
        PayloadDatabase.getInstance(app).insertPayload(new Payload("2026-01-01", "res-1", 300, 75, 8, "p1", "lic", "me", "today"));
        PayloadDatabase.getInstance(app).insertPayload(new Payload("2026-01-02", "res-2", 300, 75, 8, "p2", "lic", "me", "today"));
        // The repository is taken after the inserts, so it reads both payloads.
        PayloadRepository repository = PayloadRepository.getInstance(app);

        // Two stored payloads count as LOW, not EMPTY.
        assertEquals(PayloadRepository.State.LOW, repository.getState());
        Payload next = repository.getPayload();
        // The payload handed out is the first inserted, res-1 with payload id p1.
        assertEquals("res-1", next.getResources().get(0).getResource());
        assertEquals("p1", next.getResources().get(0).getWatermarkOptions().getPayloadId());

        repository.clearPayloads();
        assertEquals(PayloadRepository.State.EMPTY, repository.getState());
        // After clearing, the state is EMPTY and getPayload returns null instead of throwing.
        assertNull(repository.getPayload());
    }
}
