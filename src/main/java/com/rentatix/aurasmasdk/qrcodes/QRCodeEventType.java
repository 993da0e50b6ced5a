package com.rentatix.aurasmasdk.qrcodes;

/**
 * Events that qr codes fire to interested listeners
 */
public enum QRCodeEventType {

    /** Fired once the underlying layer notices a QR code in the viewfinder */
    QR_CODE_FOUND,

    /** Fired when the underlying layer no longer sees the same QR code in the viewfinder */
    QR_CODE_DROPPED
}
