package com.hp.impulse.sprocket.livedata;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.hp.impulse.sprocket.database.DAO.PrinterSaveDao;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.util.hp600.AppExecutors;

import java.util.List;

/**
 * Single access point for connected-printer rows; every write runs its DAO call on the disk
 * executor.
 */
public class PrinterRepository {

    private final PrinterSaveDao dao;
    private final LiveData<List<PrinterDetails>> mConnectedPrinters;
    private final AppExecutors appExecutors;

    public PrinterRepository(Application application) {
        AppDatabase db = AppDatabase.getDatabase(application);

        appExecutors = AppExecutors.getInstance();

        dao = db.printerSave();
        // Fetched once at construction, so every getAllPrinters call hands out this same LiveData
        // instance.
        mConnectedPrinters = dao.getPrinterConnected();
    }

    public void insert(PrinterDetails mPrinterDetails) {

        appExecutors.diskIo().execute(() -> {

            // This is not the main thread
            dao.insert(mPrinterDetails);

        });

    }

    public void update(PrinterDetails mPrinterDetails) {

        appExecutors.diskIo().execute(() -> {

            // This is not the main thread
            dao.updatePrinter(mPrinterDetails);

        });

    }

    public void deleteAllConnectedPrinters() {

        appExecutors.diskIo().execute(() -> {

            // This is not the main thread
            dao.delete();

        });

    }

    public void deleteSinglePrinterById(String bdAddress) {

        appExecutors.diskIo().execute(() -> {

            // This is not the main thread
            dao.deleteSingleItem(bdAddress);

        });

    }
    public LiveData<List<PrinterDetails>> getAllPrinters() {
        return mConnectedPrinters;
    }

    public void updateHWDetails(PrinterDetails mPrinterDetails) {

        appExecutors.diskIo().execute(() -> {

            // This is not the main thread
            dao.updatePrinterHWDetails(mPrinterDetails.getSn(), mPrinterDetails.getPrinterStatus());

        });
    }

    public void updateFWDetails(PrinterDetails mPrinterDetails) {

        appExecutors.diskIo().execute(() -> {

            // This is not the main thread
            dao.updateFirmwareVersion(mPrinterDetails.getSn(), mPrinterDetails.getFwVersion());

        });
    }

    public void updateActivePassiveStatus(PrinterDetails mPrinterDetails) {

        appExecutors.diskIo().execute(() -> {

            // This is not the main thread
            dao.updateActivePassiveStatus(mPrinterDetails.getSn(), mPrinterDetails.getConnectedStatus());

        });
    }

    /**
     * Two separate tasks are queued: status first, then error code; each runs its own DAO call.
     */
    public void updateHWIPDetails(PrinterDetails mPrinterDetails) {

        appExecutors.diskIo().execute(() -> {

            // This is not the main thread
            dao.updatePrinterHWDetails(mPrinterDetails.getSn(), mPrinterDetails.getPrinterStatus());

        });
        // Separate from the status update above, so the two writes are not applied as one
        // transaction.
        appExecutors.diskIo().execute(() -> {
            dao.updatePrinterErrorCode(mPrinterDetails.getSn(), mPrinterDetails.getPrinterErrorCode());
        });
    }

    public void updatePrinterModeType(PrinterDetails mPrinterDetails) {
        appExecutors.diskIo().execute(() -> {

            // This is not the main thread
            dao.updatePrinterModeType(mPrinterDetails.getSn(), mPrinterDetails.getPrinterType());

        });
    }
}
