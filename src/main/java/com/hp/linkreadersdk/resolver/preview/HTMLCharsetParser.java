package com.hp.linkreadersdk.resolver.preview;

import java.io.IOException;

import javax.inject.Inject;

public class HTMLCharsetParser {
    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String CHARSET = "charset=";

    @Inject
    public HTMLCharsetParser() {
    }

    /**
     * Reads the value after the first "charset=": a value of "utf-8" followed by a quote gives
     * utf-8, and a quoted "utf-8" also gives utf-8. Text without it gives UTF-8.
     */
    public String getCharsetFromHTMLHeaders(String htmlResponse) throws IOException {
        int startCharset = htmlResponse.indexOf(CHARSET);
        if (startCharset != -1) {
            String substr = htmlResponse.substring(startCharset + CHARSET.length());
            if (substr != null && !substr.isEmpty()) {
                String quotes[] = substr.split("\"");
                if (substr.charAt(0) == '"') {
                    // An opening quote with no closing one, as in charset=", leaves only one
                    // element and throws ArrayIndexOutOfBoundsException.
                    return quotes[1];
                } else {
                    return quotes[0];
                }
            }
        }
        return DEFAULT_ENCODING;
    }
}
