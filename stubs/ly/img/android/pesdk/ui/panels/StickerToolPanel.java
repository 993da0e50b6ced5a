// Stand-in for the img.ly SDK's StickerToolPanel (not served by any registry): lists UiConfigSticker's categories; a
// tapped category shows its stickers, and a tapped sticker is added (from the AssetConfig) as a selected layer. The
// panel opens on the category UiStateSticker names, if that entry is a category.
package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.view.View;

import java.util.List;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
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
    protected void onAttached(Context context, View panelView) {
        super.onAttached(context, panelView);
        List<?> entries = getItems();
        int selected = getStateHandler().getStateModel(UiStateSticker.class).getSelectedCategory();
        if (selected >= 0 && selected < entries.size() && entries.get(selected) instanceof StickerCategoryItem) {
            showItems(((StickerCategoryItem) entries.get(selected)).getStickerList());
        }
    }

    @Override
    public void onItemClick(Object item) {
        if (item instanceof AbstractIdItem) {
            onItemClick((AbstractIdItem) item);
        }
    }

    public void onItemClick(AbstractIdItem item) {
        if (item instanceof StickerCategoryItem) {
            StickerCategoryItem category = (StickerCategoryItem) item;
            getStateHandler().getStateModel(UiStateSticker.class).setSelectedCategory(getItems().indexOf(category));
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
