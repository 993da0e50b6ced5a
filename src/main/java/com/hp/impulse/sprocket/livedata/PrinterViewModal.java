/*
 * A ViewModel that passes printer writes to a PrinterRepository, which runs each one later on its
 * disk executor, so these methods return before the database changes. Reads go through one
 * connected-printer LiveData taken from the repository at construction. Writes reach observers
 * only when that LiveData later emits.
 */
package com.hp.impulse.sprocket.livedata;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;

import java.util.List;

public class PrinterViewModal extends AndroidViewModel {
    private final PrinterRepository repository;
    private final LiveData<List<PrinterDetails>> mConnectedPrinters;

    public PrinterViewModal(Application application) {
        super(application);
        repository = new PrinterRepository(application);
        // Taken once here, so every observer of this ViewModel shares the same LiveData object.
        mConnectedPrinters = repository.getAllPrinters();
    }

    public void insert(PrinterDetails printerDetails) {
        repository.insert(printerDetails);
    }

    public void update(PrinterDetails printerDetails) {
        repository.insert(printerDetails);
    }

    public void updateFWDetails(PrinterDetails printerDetails) {
        repository.updateFWDetails(printerDetails);
    }

    public void updateActivePassiveStatus(PrinterDetails printerDetails){
        repository.updateActivePassiveStatus(printerDetails);
    }

    public void updateHWIPDetails(PrinterDetails printerDetails){
        // The repository queues two tasks, status first and then error code, both keyed by serial
        // number.
        repository.updateHWIPDetails(printerDetails);
    }

    public void updatePrinterModeType(PrinterDetails printerDetails){
        repository.updatePrinterModeType(printerDetails);
    }

    public void deleteConnectedPrinters() {
        repository.deleteAllConnectedPrinters();

    }

    public void deleteConnectedSinglePrinterById(String bdAddress) {
        // Removes the row whose key matches bdAddress through the DAO's deleteSingleItem.
        repository.deleteSinglePrinterById(bdAddress);
    }

    public LiveData<List<PrinterDetails>> getConnectedPrinters() {
        return mConnectedPrinters;
    }

}
