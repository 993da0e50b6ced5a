/*
 * Has no members; instances signal only through their type.
 */
package com.hp.impulse.sprocket.cloudAssets;

public class AssetCatalogDBUpgradeStartedEvent {
}
