/*
 * Wraps decoded payload data for image payloads whose protocol is "KE" and whose version is "v9",
 * and exposes GTIN-14, price, weight, count, sell-by date and DataBar through getters that
 * delegate to PayloadInfo. The factory returns null for any other payload, or when
 * PayloadInfo.createPayloadInfo returns null. A summary string is built once at construction and
 * returned unchanged by getDescription.
 */
package com.talbemex.dms.payload;

import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.internal.payload.PayloadInfo;

public class ExpandedFreshInfo {

    static final String  TAG = ExpandedFreshInfo.class.getName();

    private PayloadInfo mPayloadInfo;
    private String mDescription;

    public static ExpandedFreshInfo getExpandedFreshInfo(String cpmPath) {
        // The three nested checks use equals on the protocol and version, so a value such as "KE2"
        // or "v9.1" is rejected.
        CpmBase cpm = new CpmBase(cpmPath);
        if (cpm.isImage()) {
            if (cpm.getProtocol().equals("KE")) {
                if (cpm.getVersion().equals("v9")) {
                    PayloadInfo payload = PayloadInfo.createPayloadInfo(cpmPath);
                    if (payload != null) {
                        return new ExpandedFreshInfo(payload);
                    }
                }
            }
        }
        return null;
    }

    public String getGtin14()
    {
        return mPayloadInfo.getGtin14();
    }

    public String getPrice()
    {
        return mPayloadInfo.getPrice();
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getWeightLb()
    {
        // Only the range-1 weight values are exposed, in both pounds and kilograms.
        return mPayloadInfo.getWeightInLbRange1();
    }

    public String getWeightKg()
    {
        return mPayloadInfo.getWeightInKgRange1();
    }

    public String getItemCount()
    {
        return mPayloadInfo.getCount();
    }

    public String getSellByDate()
    {
        return mPayloadInfo.getSellBy();
    }

    public String getDataBar()
    {
        return mPayloadInfo.getDatabar();
    }

    private String describe()
    {
        return String.format("ExpandedFreshInfo( Gtin14:%s price:%s weightLb:%s weightKg:%s itemCount:%s sellByDate:%s databar:%s)",
                getGtin14(), getPrice(), getWeightLb(), getWeightKg(), getItemCount(), getSellByDate(), getDataBar());
    }

    private ExpandedFreshInfo(PayloadInfo payloadInfo)
    {
        mPayloadInfo = payloadInfo;
        // describe reads every value through mPayloadInfo, so the field must be assigned first.
        // The text reflects the payload as it was at construction.
        mDescription = describe();
    }

    static {
        // Loads the Utils native library when the class is initialised.
        System.loadLibrary("Utils");
    }
}
