// Stand-in for the img.ly SDK's basic filter "Eighties" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetEighties extends FilterAsset {
    public ColorFilterAssetEighties() {
        super("imgly_lut_eighties", FilterAsset.matrix(1.2f, 1.1f, 0.95f, 1.05f, 10f, -5f, 10f));
    }
}
