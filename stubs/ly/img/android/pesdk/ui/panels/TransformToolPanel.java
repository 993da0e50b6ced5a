// Stand-in for the img.ly SDK's TransformToolPanel (not served by any registry): lists UiConfigAspect's crop aspects;
// a tap sets the aspect (from the AssetConfig) on TransformSettings, the reset entry frees the crop.
package ly.img.android.pesdk.ui.panels;

import java.util.List;

import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.panels.item.CropAspectItem;
import ly.img.android.pesdk.ui.panels.item.CropResetItem;

public class TransformToolPanel extends ListToolPanel {
    public static final String TOOL_ID = "imgly_tool_transform";

    public TransformToolPanel(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected List<?> getItems() {
        return getStateHandler().getSettingsModel(UiConfigAspect.class).getAspectList();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{TransformSettings.class};
    }

    @Override
    public void onItemClick(Object item) {
        TransformSettings transform = getStateHandler().getSettingsModel(TransformSettings.class);
        if (item instanceof CropResetItem) {
            transform.setAspectConfig(CropAspectAsset.FREE_CROP);
        } else if (item instanceof CropAspectItem) {
            CropAspectAsset aspect = getStateHandler().getSettingsModel(AssetConfig.class)
                    .getAssetById(CropAspectAsset.class, ((CropAspectItem) item).getId());
            transform.setAspectConfig(aspect != null ? aspect : CropAspectAsset.FREE_CROP);
        }
    }
}
