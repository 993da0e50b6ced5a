// Stand-in for the img.ly SDK's basic filter "Creamy" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetCreamy extends FilterAsset {
    public ColorFilterAssetCreamy() {
        super("imgly_lut_creamy", FilterAsset.matrix(0.85f, 1.05f, 1.0f, 0.9f, 20f, 15f, 5f));
    }
}
