/*
 * Declares a Room database holding PhotoAttributeEntity rows and exposes it through one lazily
 * created instance, whose methods forward to the generated PhotoAttributeDAO. The builder does not
 * enable main-thread queries, so Room rejects these calls on the main thread and they belong on a
 * background thread.
 */
package com.hp.impulse.sprocket.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.hp.impulse.sprocket.database.DAO.PhotoAttributeDAO;
import com.hp.impulse.sprocket.model.entities.PhotoAttributeEntity;

@Database(entities = { PhotoAttributeEntity.class }, version = 1)
public abstract class PhotoAttributeDatabase extends RoomDatabase {


    private static final String DATABASE_NAME = "photoatribute_db";

    private static PhotoAttributeDatabase instance;

    abstract PhotoAttributeDAO photoAttributeDAO();

    // Only the context from the first call is used; later calls return the existing instance and
    // ignore their argument.
    public static PhotoAttributeDatabase getDatabase(Context context){

        if (instance==null){
            instance = Room.databaseBuilder(context, PhotoAttributeDatabase.class , DATABASE_NAME).build();
        }

        return instance;
    }

    public PhotoAttributeEntity getOne() {
        return photoAttributeDAO().getOne();
    }

    public int count() {
        return photoAttributeDAO().count();
    }

    // Builds one entity from the arguments, in this order, and hands it to the DAO.
    public void insert(String uri , int faceCount, int smileCount, int recommendationCount, int printCount, float latitude, float longitude, long creationDate, boolean favorite) {
        PhotoAttributeEntity p = new PhotoAttributeEntity(uri, faceCount, smileCount, recommendationCount, printCount,latitude,longitude,creationDate, favorite);
        photoAttributeDAO().insert(p);
    }

    public void delete(PhotoAttributeEntity item) {
        photoAttributeDAO().delete(item);
    }

    public void deleteAll() {
        photoAttributeDAO().deleteAll();

    }
}
