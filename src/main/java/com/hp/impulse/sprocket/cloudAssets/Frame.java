/*
 * Gson-mapped frame asset whose init picks a thumbnail URL that matches the screen density and
 * takes the printable URL as the asset URL.
 */
package com.hp.impulse.sprocket.cloudAssets;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This is data structure for representing frame element downloaded from web service
 */
public class Frame extends Asset {
    @SerializedName("s3_urls")
    @Expose
    private FrameUrls assetUrls;

    public void init(Context context) {
        setAssetType(AssetType.FRAME);

        // When the JSON has no URL object, the thumb and asset URLs stay unset.
        if (assetUrls != null) {
            // get density type of device's display
            float density = context.getResources().getDisplayMetrics().density;

            // Each bucket is inclusive at its top: density 1.5 gives hdpi, and 2.625 falls through
            // to xxhdpi.
            if (density <= 0.75F) {
                setThumbUrl(assetUrls.getFrameLdpiUrl());
            }
            else if (density <= 1.0F) {
                setThumbUrl(assetUrls.getFrameMdpiUrl());
            }
            else if (density <= 1.5F) {
                setThumbUrl(assetUrls.getFrameHdpiUrl());
            }
            else if (density <= 2.0F) {
                setThumbUrl(assetUrls.getFrameXhdpiUrl());
            }
            else {
                setThumbUrl(assetUrls.getFrameXxhdpiUrl());
            }

            setAssetUrl(assetUrls.getFramePrintable());
        }
    }
}
