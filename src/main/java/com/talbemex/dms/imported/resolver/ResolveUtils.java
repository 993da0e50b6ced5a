/*
 * Classifies CPM payloads, builds a local resolve result for the kinds that isResolvable returns
 * false for, and converts CPM paths to and from the form used in fast-path URLs.
 * buildFastPathBasePath passes its path through reformatForResolve. reformatFromResolve reverses
 * the hex encoding of the last segment when that segment holds digits.
 */
package com.talbemex.dms.imported.resolver;

import android.util.Log;

import com.talbemex.dms.R;
import com.talbemex.dms.payoff.PayoffContent;
import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.imported.utils.QRCodeResolver;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.payload.Payload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;

public class ResolveUtils {
    private static final String TAG = "ResolveUtils";

    private static final String FP_URL = "/api/v2/linkcpm/";
    private static final String FP_SERVER_FORMAT = "%s%s%s";

    public static final String googleSearch = "https://www.google.com/search?q=%s&amp;tbm=shop";
    public static final String Smart_Label_Parameter = "?type=SmartLabel";

    /**
     * Returns false for QR, Code39, Code128, DataBar, ITF and obscured payloads, and for a v9
     * image watermark with subtype 2. Every other payload counts as resolvable.
     */
    public static boolean isResolvable(Payload payload) {
        CpmBase cpm = new CpmBase(payload.getPayloadString());
        return !(cpm.isQRCode()) && !(cpm.isCode39()) &&
                !(cpm.isCode128()) && !(cpm.isDataBar()) && !(cpm.isObscured()) && !(cpm.isCodeITF()) &&
                !(cpm.isImageWatermark() && cpm.getVersion().compareTo("v9") == 0 && cpm.getSubType() == 2);
    }

    /**
     * The URL starts as the raw CPM value and the title as null. A payload that matches none of
     * the branches keeps both, with an empty description and icon.
     */
    public static ResolvedContainer simulateResolver(String deviceName, Payload payload) {
        PayoffContent content;

        CpmBase cpm = new CpmBase(payload.getPayloadString());

        String title = null;
        String description = "";
        String icon = "";
        String url = cpm.getValue();

        if (cpm.isObscured()) {
            title = SdkInitProvider.getAppContext().getResources().getString(R.string.title_smart_label);
            // deviceName goes in front of the fast-path path, so the one-argument overload yields
            // a path with no host, such as /api/v2/linkcpm/...?type=SmartLabel.
            url = deviceName + buildFastPathBasePath(cpm.getCpmPath(),true);
        } else if (cpm.isCode39() || cpm.isCode128() || cpm.isDataBar() || cpm.isCodeITF()) {
            title = cpm.getValue();
            try {
                // Builds a shopping search URL from the URL-encoded value. If encoding throws, url
                // keeps the raw CPM value.
                url = String.format(googleSearch, URLEncoder.encode(title, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (cpm.isQRCode()) {
            title = cpm.getValue();
            QRCodeResolver qr = new QRCodeResolver(title);
            // A QR value that is a web URI is used directly as the URL. Any other text becomes a
            // search.
            if (!qr.isWebUri) {
                try {
                    url = String.format(googleSearch, URLEncoder.encode(title, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (cpm.getVersion().compareTo("v9") == 0 && cpm.getSubType() == 2) {
            // For v9 subtype 2, the DataBar representation becomes the description and the search
            // uses the GTIN-14 representation.
            description = payload.getRepresentation(Payload.BasicRepresentation.DataBar);
            String gtin14 = payload.getRepresentation(Payload.BasicRepresentation.GTIN_14);
            title = SdkInitProvider.getAppContext().getResources().getString(R.string.title_expanded_fresh);
            try {
                url = String.format(googleSearch, URLEncoder.encode(gtin14, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        content = new PayoffContent(payload, title, description, icon, url,
                null, cpm.getCpmPath(), true);

        int date = (int) new Date().getTime();
        return new ResolvedContainer(payload, content, "RESOLVED", date);
    }

    public static ResolvedContainer simulateResolver(Payload payload) {
        return simulateResolver("", payload);
    }

    /**
     * Puts the path in obscured form before formatting: an obscured path is taken through
     * getCpmPath, and any other path is converted with getObscuredCpmPath(true). The result is
     * FP_URL, then the reformatted path, then ?type=SmartLabel when isSmartLabel is true.
     */
    public static String buildFastPathBasePath(String cpmPath, boolean isSmartLabel) {

        CpmBase cpmBase = new CpmBase(cpmPath);
        String path = cpmPath;
        if (cpmBase.isObscured()) {
            path = cpmBase.getCpmPath();
        } else {
            path = cpmBase.getObscuredCpmPath(true);
        }
        return String.format(Locale.US, FP_SERVER_FORMAT, FP_URL, reformatForResolve(path), isSmartLabel ? Smart_Label_Parameter : "");
    }


    public static String reformatForResolve(String shortCpm) {
        CpmBase cpm = new CpmBase(shortCpm);

        // Only 1D barcodes outside Code39, Code128, DataBar and ITF are rewritten. Every other
        // path is returned unchanged.
        if (cpm.is1DBarCode() && !cpm.isCode39() && !cpm.isCode128() && !cpm.isDataBar() && !cpm.isCodeITF()) {
            String[] parts = shortCpm.split("[.]");

            StringBuilder builder = new StringBuilder();

            // Segments before the last are copied back with their dots. Each character of the last
            // segment becomes two uppercase hex digits of its char code, so a last segment "12"
            // becomes "3132".
            for (int i = 0; i < parts.length; i++) {
                if (i == parts.length - 1) {
                    String last = parts[parts.length - 1];
                    StringBuilder hexDigits = new StringBuilder();
                    for (int j = 0; j < last.length(); j++) {
                        hexDigits.append(String.format("%02X", (int) last.charAt(j)));
                    }
                    builder.append(hexDigits.toString());
                } else {
                    builder.append(parts[i]);
                    builder.append(".");
                }
            }
            Log.d(TAG, "Resolving CPM Path: " + builder.toString());

            return builder.toString();

        } else {
            return shortCpm;
        }
    }

    public static String reformatFromResolve(String shortCpm) {
        CpmBase cpm = new CpmBase(shortCpm);

        if (cpm.is1DBarCode() && !cpm.isCode39() && !cpm.isCode128() && !cpm.isDataBar() && !cpm.isCodeITF()) {
            String[] parts = shortCpm.split("[.]");

            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < parts.length; i++) {
                if (i == parts.length - 1) {
                    String last = parts[parts.length - 1];
                    StringBuilder digits = new StringBuilder();
                    // Reads the last segment two hex digits at a time and subtracts 48, the code
                    // of '0'. So "3132" gives 49 and 50, then "12".
                    for (int j = 0; j < last.length(); j += 2) {
                        String charSubstr = last.substring(j, j + 2);
                        int charVal = Integer.parseInt(charSubstr, 16);
                        digits.append(Integer.toString(charVal - 48));
                    }
                    builder.append(digits.toString());
                } else {
                    builder.append(parts[i]);
                    builder.append(".");
                }
            }
            Log.d(TAG, "Resolving CPM Path: " + builder.toString());

            return builder.toString();

        } else {
            return shortCpm;
        }
    }
}
