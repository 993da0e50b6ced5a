// Stand-in for the img.ly SDK's basic filter "Twilight" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetTwilight extends FilterAsset {
    public ColorFilterAssetTwilight() {
        super("imgly_lut_twilight", FilterAsset.matrix(0.9f, 0.9f, 0.95f, 1.2f, 0f, 5f, 20f));
    }
}
