/*
 * Gson-mapped record of a printer's supply bundle: serial, printer model, page count and a bod
 * value, all set by the constructor. The other three fields are final, so only the page count can
 * change later, through setPrintPages.
 */
package com.hp.impulse.sprocket.network.supplybundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupplyBundleInfo {
    @Expose
    @SerializedName("print_pages")
    private int printPages;

    @Expose
    @SerializedName("serial_number")
    private final String serialNumber;

    @Expose
    @SerializedName("bod")
    private final long bod;


    @Expose
    @SerializedName("printer_model")
    private final String printerModel;

    public SupplyBundleInfo(String serialNumber, long bod, int printPages, String printerModel) {
        this.serialNumber = serialNumber;
        this.bod = bod;
        this.printPages = printPages;
        this.printerModel = printerModel;
    }


    public String getSerialNumber() {
        return serialNumber;
    }

    public long getBod() {
        return bod;
    }

    public int getPrintPages() {
        return printPages;
    }

    public void setPrintPages(int printPages) {
        this.printPages = printPages;
    }

    public String getPrinterModel() {
        return printerModel;
    }
}
