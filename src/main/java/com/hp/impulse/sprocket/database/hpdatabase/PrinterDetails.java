/*
 * Serializable holder for one printer's details, mostly kept as strings (serial, name, SSID, MAC,
 * address, battery, connection status, firmware version, BLE name, IP, status, type) plus an int
 * id, an int error code and a firmware-updating flag. Every accessor is a plain getter or setter
 * with no validation or conversion, so callers must agree among themselves on the text formats.
 * Because the class declares no serialVersionUID, Java derives one from its structure, so adding
 * or changing fields can stop older serialized copies from being read back.
 */
package com.hp.impulse.sprocket.database.hpdatabase;

import java.io.Serializable;

public class PrinterDetails implements Serializable {

    /**
     * Every value here, including battery and connection status, is free text. Each stays null
     * until its setter is called.
     */
    private String sn, name, ssid, mac, address, battery, connectedStatus, fwVersion;
    private String bleName ;
    /**
     * An unset id is 0, which cannot be told apart from an explicit 0.
     */
    private int id;

    public void setPrinterErrorCode(int printerErrorCode) {
        this.printerErrorCode = printerErrorCode;
    }

    public int getPrinterErrorCode() {
        return printerErrorCode;
    }

    /**
     * Defaults to 0 until set.
     */
    private int printerErrorCode ;

    public void setIsFirmwareUpdating(boolean firmwareUpdating) {
        isFirmwareUpdating = firmwareUpdating;
    }

    public boolean getIsFirmwareUpdating() {
        return isFirmwareUpdating;
    }

    /**
     * Defaults to false until set. It is read through getIsFirmwareUpdating rather than an
     * is-prefixed getter.
     */
    private boolean isFirmwareUpdating;

    public void setPrinterStatus(String printerStatus) {
        this.printerStatus = printerStatus;
    }

    public String getPrinterStatus() {
        return printerStatus;
    }

    private String printerStatus;

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getBleName() {
        return bleName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    private String ip;

    public void setPrinterType(String type) {
        printerType = type;
    }

    public String getPrinterType() {
        return printerType;
    }

    private String printerType;

    public int getId(){
        return this.id;
    }
    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBattery() {
        return battery;
    }

    public String getConnectedStatus() {
        return connectedStatus;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getMac() {
        return mac;
    }

    public String getSn() {
        return sn;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConnectedStatus(String connectedStatus) { this.connectedStatus = connectedStatus; }

    public void setFwVersion(String fwversion) {
        this.fwVersion = fwversion;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

}
