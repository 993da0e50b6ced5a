// Stand-in for the img.ly SDK's basic filter "CottonCandy" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetCottonCandy extends FilterAsset {
    public ColorFilterAssetCottonCandy() {
        super("imgly_lut_cottoncandy", FilterAsset.matrix(0.8f, 1.1f, 0.95f, 1.1f, 15f, 5f, 20f));
    }
}
