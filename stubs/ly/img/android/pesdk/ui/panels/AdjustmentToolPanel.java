// Stand-in for the img.ly SDK's AdjustmentToolPanel (not served by any registry): lists UiConfigAdjustment's options
// (brightness 7, contrast 5, saturation 6, reset 14); a tapped option is the one setValue() changes on
// ColorAdjustmentSettings (-1..1), the reset option puts all three back to 0.
package ly.img.android.pesdk.ui.panels;

import java.util.List;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.panels.item.OptionItem;

public class AdjustmentToolPanel extends ListToolPanel {
    public static final String TOOL_ID = "imgly_tool_adjustment";
    public static final int OPTION_CONTRAST = 5;
    public static final int OPTION_SATURATION = 6;
    public static final int OPTION_BRIGHTNESS = 7;
    public static final int OPTION_RESET = 14;

    private int option = OPTION_BRIGHTNESS;

    public AdjustmentToolPanel(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected List<?> getItems() {
        return getStateHandler().getSettingsModel(UiConfigAdjustment.class).getOptionList();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{ColorAdjustmentSettings.class};
    }

    @Override
    public void onItemClick(Object item) {
        if (!(item instanceof OptionItem)) {
            return;
        }
        int id = ((OptionItem) item).getId();
        if (id == OPTION_RESET) {
            ColorAdjustmentSettings adjust = getStateHandler().getSettingsModel(ColorAdjustmentSettings.class);
            adjust.setBrightness(0f);
            adjust.setContrast(0f);
            adjust.setSaturation(0f);
        } else {
            option = id;
        }
    }

    /** Sets the chosen option's value (-1..1), as the panel's slider does. */
    public void setValue(float value) {
        float v = Math.max(-1f, Math.min(1f, value));
        ColorAdjustmentSettings adjust = getStateHandler().getSettingsModel(ColorAdjustmentSettings.class);
        if (option == OPTION_CONTRAST) {
            adjust.setContrast(v);
        } else if (option == OPTION_SATURATION) {
            adjust.setSaturation(v);
        } else {
            adjust.setBrightness(v);
        }
    }
}
