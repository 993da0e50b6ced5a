/*
 * Parcelable HTML payoff holding a version, a host and base64-encoded HTML, which getPayoff()
 * turns into HtmlPayoffData. The parcel order is host, then HTML, then version, and CREATOR reads
 * in that same order. Changing one side without the other swaps field values.
 */
package com.hp.linkreadersdk.models.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.internal.payoff.HtmlPayoffData;
import com.hp.linkreadersdk.models.enums.LppPayoffType;

public class LppHtmlPayoff implements Parcelable, LppPayoff {
    /**
     * Public, unlike the other fields, so it can be set directly as well as through setVersion.
     */
    public String version;
    private String host;
    private String base64EncodedHtml;

    @Override
    public LppPayoffType getLppPayoffType() {
        return LppPayoffType.HTML;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getBase64EncodedHtml() {
        return base64EncodedHtml;
    }

    public void setBase64EncodedHtml(String base64EncodedHtml) {
        this.base64EncodedHtml = base64EncodedHtml;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order differs from getPayoff's constructor order; keep it matched to
        // createFromParcel, not to the constructor.
        dest.writeValue(host);
        dest.writeValue(base64EncodedHtml);
        dest.writeValue(version);

    }

    /**
     * Builds a new HtmlPayoffData on each call from the current fields, passing version first,
     * then host, then HTML.
     */
    public HtmlPayoffData getPayoff() {
        return new HtmlPayoffData(version, host, base64EncodedHtml);
    }

    public static class Keys {
        public static final String HOST = "host";
        public static final String ENCODEDHTML = "base64EncodedHtml";
        public static final String VERSION = "version";
    }

    public static final Parcelable.Creator<LppHtmlPayoff> CREATOR = new Creator<LppHtmlPayoff>() {

        @Override
        public LppHtmlPayoff createFromParcel(Parcel in) {
            LppHtmlPayoff lppHtmlPayoff = new LppHtmlPayoff();
            lppHtmlPayoff.host = (String) in.readValue(String.class.getClassLoader());
            lppHtmlPayoff.base64EncodedHtml = (String) in.readValue(String.class.getClassLoader());
            lppHtmlPayoff.version = (String) in.readValue(String.class.getClassLoader());
            return lppHtmlPayoff;
        }

        @Override
        public LppHtmlPayoff[] newArray(int size) {
            return new LppHtmlPayoff[size];
        }
    };

}
