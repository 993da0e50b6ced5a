// Stand-in for the img.ly SDK's frame panel (not served by any registry): lists UiConfigFrame's frames; a tap puts
// the frame (from the AssetConfig) on FrameSettings, the none frame takes it off.
package ly.img.android.pesdk.ui.panels;

import java.util.List;

import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;

public class FrameToolPanel extends ListToolPanel {
    public static final String TOOL_ID = "imgly_tool_frame_replacement";

    public FrameToolPanel(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected List<?> getItems() {
        return getStateHandler().getSettingsModel(UiConfigFrame.class).getFrameList();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{FrameSettings.class};
    }

    @Override
    public void onItemClick(Object item) {
        if (item instanceof AbstractIdItem) {
            FrameAsset frame = getStateHandler().getSettingsModel(AssetConfig.class)
                    .getAssetById(FrameAsset.class, ((AbstractIdItem) item).getId());
            getStateHandler().getSettingsModel(FrameSettings.class).setFrameConfig(frame != null ? frame : FrameAsset.NONE_FRAME);
        }
    }
}
