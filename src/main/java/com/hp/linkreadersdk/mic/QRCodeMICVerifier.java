package com.hp.linkreadersdk.mic;

import java.util.Locale;

/**
 * Matches content against a fixed list of URL prefixes.
 */
public class QRCodeMICVerifier {

    String[] validUrls = { "http://labels.example/go/qr"};

    public QRCodeMICVerifier(){
    }

    /**
     * Verifies if input is related with Media Install Client
     *
     * @param  content
     *
     * @return true if the content is related with Media Install Client otherwise false
     */
    public boolean isSecureLabelQrCode(String content) {

        for(String contentUrl : validUrls) {
            if(content.toLowerCase(Locale.getDefault()).startsWith(contentUrl.toLowerCase(Locale.getDefault()))) {
                return true;
            }
        }
        return false;
    }

}
