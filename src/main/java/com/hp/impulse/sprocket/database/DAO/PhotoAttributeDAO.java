/*
 * Room DAO for the single PhotoAttributeEntity table. It reads the first row or the row count,
 * inserts or deletes one row, and clears the table. PhotoAttributeDAO_Impl carries out each call.
 */
package com.hp.impulse.sprocket.database.DAO;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.hp.impulse.sprocket.model.entities.PhotoAttributeEntity;

/**
 * Rows of what the recommender learned about each photo (faces, smiles, place, prints).
 */
@Dao
public interface PhotoAttributeDAO {

    /**
     * There is no ORDER BY, so SQLite decides which row comes back. The result is null when the
     * table is empty.
     */
    @Query("SELECT * FROM PhotoAttributeEntity LIMIT 1")
    PhotoAttributeEntity getOne();

    @Query("SELECT count(*) FROM PhotoAttributeEntity")
    int count();

    @Insert
    void insert(PhotoAttributeEntity entity);

    @Delete
    void delete(PhotoAttributeEntity entity);

    @Query("DELETE FROM PhotoAttributeEntity")
    void deleteAll();
}
