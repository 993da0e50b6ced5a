/*
 * OnTalbemexDetected returns whether to resolve the payload. OnMediaIdentified reports the media
 * kind together with the payload text, title, subtitle and content URL.
 */
package com.talbemex.dis.interfaces;

import com.talbemex.dms.payload.Payload;

/**
 * The simple listener of the detector view: told of each detected payload (true: resolve it) and
 * of what a resolved payload identified.
 */
public interface DISListener extends DISBaseListener {
    enum MediaType {
        IMAGE, AUDIO, QR_CODE, BARCODE
    }

    boolean OnTalbemexDetected(Payload payload);

    void OnMediaIdentified(MediaType mediaType, String payload, String title, String subtitle, String contentUrl);
}
