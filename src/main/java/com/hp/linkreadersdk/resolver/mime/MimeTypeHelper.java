/*
 * Classifies MIME type strings: HTML by substring, and supported images and PDF by exact,
 * case-sensitive match, with null never matching.
 */
package com.hp.linkreadersdk.resolver.mime;

public class MimeTypeHelper {
   public static boolean isHtml(String mimeType) {
        if (mimeType != null) {
            // This is a substring match, so "text/html; charset=utf-8" counts as HTML.
            return mimeType.contains(MimeTypeResolver.DEFAULT_MIME_TYPE);
        }
        return false;
    }

    public static boolean isSupportedImage(String mimeType) {
        return "image/jpg".equals(mimeType) ||
                "image/jpeg".equals(mimeType) ||
                "image/jpe".equals(mimeType) ||
                "image/bmp".equals(mimeType) ||
                "image/png".equals(mimeType) ||
                "image/gif".equals(mimeType);
    }

    public static boolean isPDF(String mimeType) {
        return "application/pdf".equals(mimeType);
    }
}
