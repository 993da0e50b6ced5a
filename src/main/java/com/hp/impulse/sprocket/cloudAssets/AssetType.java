/*
 * Three asset kinds with codes 1 to 3. fromInt returns STICKER for any unmatched code, so unknown
 * input reads as a sticker.
 */
package com.hp.impulse.sprocket.cloudAssets;

public enum AssetType {
    STICKER(1),
    FRAME(2),
    TEMPLATE(3);

    private final int code;

    AssetType(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public static AssetType fromInt(int code) {
        for (AssetType assetType : AssetType.values()) {
            if (assetType.code == code) {
                return assetType;
            }
        }
        return STICKER;
    }
}
