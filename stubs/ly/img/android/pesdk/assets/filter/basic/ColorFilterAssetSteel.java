// Stand-in for the img.ly SDK's basic filter "Steel" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetSteel extends FilterAsset {
    public ColorFilterAssetSteel() {
        super("imgly_lut_steel", FilterAsset.matrix(0f, 0.95f, 1.0f, 1.1f, 0f, 5f, 15f));
    }
}
