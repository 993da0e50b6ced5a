/*
 * Room database holding watermark payload rows in one table, reached through a lazily created
 * process-wide instance. insertPayload flattens a Payload into one PayloadEntity per resource and
 * passes the array to the DAO. The other methods forward straight to the DAO that the concrete
 * subclass supplies through getDao.
 */
package com.hp.impulse.sprocket.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.hp.impulse.sprocket.database.dao.PayloadDao;
import com.hp.impulse.sprocket.model.PayloadEntity;
import com.hp.impulse.sprocket.services.metar.model.Payload;
import com.hp.impulse.sprocket.services.metar.model.WatermarkOptions;

import java.util.ArrayList;

public abstract class PayloadDatabase extends RoomDatabase {
    private static final String DB_NAME = "payload_db";
    private static PayloadDatabase instance;

    /**
     * Builds the database on the first call and returns that same object afterwards;
     * allowMainThreadQueries lets these DAO calls run on the UI thread without Room throwing.
     */
    public static PayloadDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = (PayloadDatabase) Room.databaseBuilder(context, PayloadDatabase.class, DB_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }


    abstract PayloadDao getDao();

    public PayloadEntity getPayloads() {
        return getDao().getPayload();
    }

    public int getPayloadCount() {
        return getDao().getCount();
    }

    /**
     * Each resource becomes one row that copies the payload's at value plus that resource's
     * watermark options, so a payload with three resources yields three rows sharing one at value.
     */
    public void insertPayload(final Payload payload) {
        ArrayList<Payload.Resource> list = payload.getResources();
        PayloadEntity[] entities = null;
        if (list != null) {
            entities = new PayloadEntity[list.size()];
            for (int i = 0; i < list.size(); i++) {
                Payload.Resource res = list.get(i);
                WatermarkOptions watermarkOptions = res.getWatermarkOptions();
                entities[i] = new PayloadEntity(
                        payload.getAt(),
                        res.getResource(),
                        watermarkOptions.getDpi(),
                        watermarkOptions.getWpi(),
                        watermarkOptions.getStrength(),
                        watermarkOptions.getPayloadId(),
                        watermarkOptions.getDmLicenseData(),
                        watermarkOptions.getIssuedTo(),
                        watermarkOptions.getIssuedOn()
                );
            }
        }

        insertAll(entities);
    }

    public void insertAll(PayloadEntity... entities) {
        getDao().insertAll(entities);
    }

    public void insert(final PayloadEntity entity) {
        getDao().insert(entity);
    }

    public void clear() {
        getDao().deleteAll();
    }
}
