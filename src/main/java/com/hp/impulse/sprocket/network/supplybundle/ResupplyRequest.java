/*
 * Holds the JSON body that Gson writes for a resupply POST: the printer's serial and model, the
 * trigger, the page count, an optional subscription start, and nested contact and address objects.
 * It is a plain mutable bean. The constructor fills every field, and each setter replaces one
 * field.
 */
package com.hp.impulse.sprocket.network.supplybundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResupplyRequest
{
    /**
     * The page count is kept as a String, so Gson writes it as a JSON string, not a number.
     */
    @Expose
    @SerializedName("page_count")
    private String pageCount;

    @SerializedName("subscription_start")
    private Long subscriptionStart;

    /**
     * SupplyBundleAPI.resupply takes the serial for its URL path as a separate argument, so
     * nothing here keeps the two values the same.
     */
    @Expose
    @SerializedName("serial")
    public String serial;

    @Expose
    @SerializedName("printer_model")
    private String printerModel;

    @Expose
    @SerializedName("resupply_trigger")
    private String resuplyTrigger;


    @Expose
    @SerializedName("contact")
    private ContactInfo contactInfo;

    @Expose
    @SerializedName("address")
    private AddressInfo addressInfo;

    /**
     * The argument order differs from the field order. Every field is an object type, so any
     * argument may be null, and default Gson leaves null fields out of the JSON.
     */
    public ResupplyRequest(String serial, String printerModel, String resuplyTrigger, String pageCount, Long subscriptionStart, ContactInfo contactInfo, AddressInfo addressInfo) {
        this.serial = serial;
        this.printerModel = printerModel;
        this.resuplyTrigger = resuplyTrigger;
        this.pageCount = pageCount;
        this.subscriptionStart = subscriptionStart;
        this.contactInfo = contactInfo;
        this.addressInfo = addressInfo;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }


    public String getPrinterModel() {
        return printerModel;
    }

    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }

    public String getRessuplyTrigger() {
        return resuplyTrigger;
    }

    public void setResupplyTrigger(String resupplyTrigger) {
        this.resuplyTrigger = resupplyTrigger;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public String getPageCount() {
        return pageCount;
    }

    public Long getSubscriptionStart() {
        return subscriptionStart;
    }

    public void setSubscriptionStart(Long subscriptionStart) {
        this.subscriptionStart = subscriptionStart;
    }

    public ContactInfo getContact() {
        return contactInfo;
    }

    public void setContact(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public AddressInfo getAddress() {
        return addressInfo;
    }

    public void setAddress(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }
}
