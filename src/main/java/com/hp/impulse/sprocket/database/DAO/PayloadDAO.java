/*
 * Declares the storage operations for payload entities: bulk insert, single and full delete,
 * fetching one entity, and counting rows.
 */
package com.hp.impulse.sprocket.database.DAO;

import com.hp.impulse.sprocket.model.PayloadEntity;

public interface PayloadDAO {

    void insertPayloads(PayloadEntity... payloads);

    void deletePayload(PayloadEntity payload);

    void deleteAllPayloads();

    PayloadEntity getPayload();

    int countPayloads();
}
