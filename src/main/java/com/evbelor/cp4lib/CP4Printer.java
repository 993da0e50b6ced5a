/*
 * Immutable record of one discovered printer, filled once from a discovery answer and read through
 * its getters. toString joins the four fields for logs and lists.
 */
package com.evbelor.cp4lib;

/**
 * A printer found on the network by CP4Discovery: its name, IP address, serial number and the SSID
 * of the network it is on (its own hotspot in AP mode).
 */
public class CP4Printer {
    private final String name;
    private final String addr;
    private final String sn;
    private final String ssid;

    public CP4Printer(String name, String addr, String sn, String ssid) {
        this.name = name;
        this.addr = addr;
        this.sn = sn;
        this.ssid = ssid;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public String getSn() {
        return sn;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public String toString() {
        // Any null field appears as the text null, because string concatenation turns null into
        // that word.
        return name + " (" + sn + ") " + addr + " on " + ssid;
    }
}
