/*
 * Room DAO over the printerdetails table. insert replaces any row with the same key. The @Update
 * methods rewrite whole rows matched by primary key. The single-column UPDATE queries change one
 * field of the row with the given serial number and do nothing when no row matches.
 * getPrinterConnected returns every row as LiveData, which Room queries again and delivers anew
 * after writes to the table.
 */
package com.hp.impulse.sprocket.database.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;

import java.util.List;

/**
 * The Wi-Fi printers the app knows, keyed by serial number: their network, connection state,
 * status, firmware and mode (AP or STA).
 */
@Dao
public interface PrinterSaveDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PrinterDetails printerDetails);

    @Update
    void updatePrinter(PrinterDetails... printerDetails);

    @Update
    void update(PrinterDetails printerDetails);

    @Query("UPDATE printerdetails SET printerStatus= :printerStatus WHERE sn = :sn ")
    void updatePrinterHWDetails(String sn, String printerStatus);

    @Query("UPDATE printerdetails SET printerErrorCode= :printerErrorCode WHERE sn = :sn ")
    void updatePrinterErrorCode(String sn, int printerErrorCode);

    @Query("UPDATE printerdetails SET printerType= :printerType WHERE sn = :sn ")
    void updatePrinterModeType(String sn, String printerType);

    @Query("UPDATE printerdetails SET fwVersion= :firmwareVersion WHERE sn = :sn")
    void updateFirmwareVersion(String sn, String firmwareVersion);

    @Query("UPDATE printerdetails SET connectedStatus= :connectedStatus WHERE sn = :sn ")
    void updateActivePassiveStatus(String sn, String connectedStatus);

    /**
     * Matches on the id column rather than on the serial number that the update queries use.
     */
    @Query("DELETE FROM printerdetails WHERE id = :id ")
    void deleteSingleItem(String id);

    /**
     * Removes every printer row.
     */
    @Query("DELETE FROM printerdetails")
    void delete();

    @Query("SELECT * FROM printerdetails")
    LiveData<List<PrinterDetails>> getPrinterConnected();
}
