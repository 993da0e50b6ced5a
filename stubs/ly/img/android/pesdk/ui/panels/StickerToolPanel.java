// Stand-in for the img.ly SDK's StickerToolPanel (not served by any registry): lists UiConfigSticker's categories; a
// tapped category shows its stickers, and a tapped sticker is added (from the AssetConfig) as a selected layer.
package ly.img.android.pesdk.ui.panels;

import java.util.List;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;

public class StickerToolPanel extends ListToolPanel {
    public static final String TOOL_ID = "imgly_tool_sticker_selection";

    public StickerToolPanel(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected List<?> getItems() {
        return getStateHandler().getSettingsModel(UiConfigSticker.class).getStickerLists();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    @Override
    public void onItemClick(Object item) {
        if (item instanceof StickerCategoryItem) {
            StickerCategoryItem category = (StickerCategoryItem) item;
            getStateHandler().getStateModel(UiStateSticker.class).setSelectedCategory(category.getId());
            showItems(category.getStickerList());
        } else if (item instanceof ImageStickerItem) {
            ImageStickerAsset asset = getStateHandler().getSettingsModel(AssetConfig.class)
                    .getAssetById(ImageStickerAsset.class, ((ImageStickerItem) item).getId());
            if (asset != null) {
                LayerListSettings layers = getStateHandler().getSettingsModel(LayerListSettings.class);
                ImageStickerLayerSettings layer = getStateHandler().createLayerSettingsModel(ImageStickerLayerSettings.class, asset);
                layers.addLayer(layer);
                layers.setSelected(layer);
            }
        }
    }
}
