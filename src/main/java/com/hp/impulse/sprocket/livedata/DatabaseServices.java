/*
 * Opens a Room database when constructed and reads the connected-printer rows through its
 * printerSave DAO on an AsyncTask background thread. The query returns LiveData, so callers
 * receive the started task and must wait for its result before observing it.
 */
package com.hp.impulse.sprocket.livedata;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;

import java.util.List;

public class DatabaseServices {
    private final AppDatabase db;

    public DatabaseServices(Context mContext) {
        // Each instance builds a separate database handle on the file "database-name".
        db = Room.databaseBuilder(mContext, AppDatabase.class, "database-name").build();
    }

    public AsyncTask<Void, Void, LiveData<List<PrinterDetails>>> getConnectedPrinters() {
        // Starts the task right away and returns it so the caller can wait for its result.
        return new GetUsersAsyncTask().execute();

    }

    private class GetUsersAsyncTask extends AsyncTask<Void, Void, LiveData<List<PrinterDetails>>> {

        @Override
        protected LiveData<List<PrinterDetails>> doInBackground(Void... voids) {
            return db.printerSave().getPrinterConnected();
        }

    }
}
