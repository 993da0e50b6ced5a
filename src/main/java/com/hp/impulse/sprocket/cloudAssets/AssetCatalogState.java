/*
 * Four catalog states with fixed int codes 1 to 4. fromInt maps a code back to its state and
 * returns INACTIVE for any unmatched code, such as 0 or 5.
 */
package com.hp.impulse.sprocket.cloudAssets;

public enum AssetCatalogState {
    INCOMPLETE(1),
    CURRENT(2),
    INACTIVE(3),
    STAGED(4);

    private final int code;

    AssetCatalogState(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public static AssetCatalogState fromInt(int code) {
        for (AssetCatalogState assetCatalogState : AssetCatalogState.values()) {
            if (assetCatalogState.code == code) {
                return assetCatalogState;
            }
        }
        return INACTIVE;
    }
}
