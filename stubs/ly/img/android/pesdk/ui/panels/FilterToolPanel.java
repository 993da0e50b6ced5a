// Stand-in for the img.ly SDK's FilterToolPanel (not served by any registry): lists UiConfigFilter's filters; a tap
// sets the filter (from the AssetConfig) on FilterSettings.
package ly.img.android.pesdk.ui.panels;

import java.util.List;

import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;

public class FilterToolPanel extends ListToolPanel {
    public static final String TOOL_ID = "imgly_tool_filter";

    public FilterToolPanel(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected List<?> getItems() {
        return getStateHandler().getSettingsModel(UiConfigFilter.class).getFilterList();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{FilterSettings.class};
    }

    @Override
    public void onItemClick(Object item) {
        if (item instanceof AbstractIdItem) {
            FilterAsset filter = getStateHandler().getSettingsModel(AssetConfig.class)
                    .getAssetById(FilterAsset.class, ((AbstractIdItem) item).getId());
            getStateHandler().getSettingsModel(FilterSettings.class).setFilter(filter != null ? filter : FilterAsset.NONE_FILER);
        }
    }
}
