/*
 * Lazily builds a single process-wide Room database that exposes the printer-save DAO. The
 * instance is created under a class lock with a second null check, so concurrent first callers end
 * up sharing one database.
 */
package com.hp.impulse.sprocket.database.hpdatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.DAO.PrinterSaveDao;

public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase INSTANCE;
    public abstract PrinterSaveDao printerSave();

    public static AppDatabase getDatabase(final Context context) {
        if(INSTANCE == null) {
            synchronized (AppDatabase.class){
                if(INSTANCE == null) {
                    // Uses the application context so the singleton does not keep the caller
                    // alive. On a version change without a migration it drops existing data, and
                    // it allows queries on the main thread.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,context.getString(R.string.room_database_name) )
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }

        return INSTANCE;
    }
}
