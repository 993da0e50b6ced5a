/*
 * Declares the Room operations on the payload table: fetch the lowest-uid row, count the rows,
 * insert one or many rows, and delete them all; PayloadDao_Impl carries them out.
 */
package com.hp.impulse.sprocket.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.hp.impulse.sprocket.model.PayloadEntity;

/**
 * The watermark payloads kept for printing (table "payload"); the oldest is used first.
 */
@Dao
public interface PayloadDao {

    @Query("SELECT * FROM payload ORDER BY uid ASC LIMIT 1")
    PayloadEntity getPayload();

    @Query("SELECT COUNT(*) FROM payload")
    int getCount();

    @Insert
    void insertAll(PayloadEntity... entities);

    @Insert
    void insert(PayloadEntity entity);

    @Query("DELETE FROM payload")
    void deleteAll();
}
