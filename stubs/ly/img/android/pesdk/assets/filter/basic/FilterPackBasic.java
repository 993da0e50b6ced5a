// Stand-in for the img.ly SDK's FilterPackBasic (not served by any registry): the basic filters as editor list items.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public final class FilterPackBasic {
    private FilterPackBasic() {
    }

    public static FilterAsset[] getFilterAssets() {
        return new FilterAsset[]{FilterAsset.NONE_FILER, new ColorFilterAssetAD1920(), new ColorFilterAssetCottonCandy(), new ColorFilterAssetLomo(), new ColorFilterAssetQuozi(), new ColorFilterAssetSepiahigh(), new ColorFilterAssetSunset(), new ColorFilterAssetTwilight(), new ColorFilterAssetBreeze(), new ColorFilterAssetBlues(), new ColorFilterAssetKDynamic(), new ColorFilterAssetOrchid(), new ColorFilterAssetPale(), new ColorFilterAssetEighties(), new ColorFilterAssetPro400(), new ColorFilterAssetSteel(), new ColorFilterAssetCreamy()};
    }

    public static DataSourceIdItemList<FilterItem> getFilterPack() {
        DataSourceIdItemList<FilterItem> list = new DataSourceIdItemList<>();
        for (FilterAsset asset : getFilterAssets()) {
            list.add(new FilterItem(asset.getId(), asset.getId()));
        }
        return list;
    }
}
