package com.hp.linkreadersdk.payload;

/**
 * Enumerator for basic LinkReader SDK trigger types.
 */
public enum TriggerType {
    /**
     * Order of the constants is kept as declared, since ordinal() follows it.
     */
    @SuppressWarnings("unused")
    QRCODE, WATERMARK
}
