// Stand-in for the img.ly SDK's basic filter "AD1920" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetAD1920 extends FilterAsset {
    public ColorFilterAssetAD1920() {
        super("imgly_lut_ad1920", FilterAsset.matrix(0.3f, 1.1f, 1.0f, 0.8f, 20f, 10f, 0f));
    }
}
