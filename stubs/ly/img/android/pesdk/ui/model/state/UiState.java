// Stand-in for the img.ly SDK's UiState (not served by any registry): the registry of tool panels and titles by tool id,
// to which the app adds its own tools.
package ly.img.android.pesdk.ui.model.state;

import java.util.LinkedHashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.ui.model.data.PanelData;
import ly.img.android.pesdk.ui.model.data.TitleData;

public class UiState extends StateObservable<Enum<?>> {
    private static final Map<String, PanelData> PANELS = new LinkedHashMap<>();
    private static final Map<String, TitleData> TITLES = new LinkedHashMap<>();

    static {
        addPanel(new PanelData(ly.img.android.pesdk.ui.panels.TransformToolPanel.TOOL_ID, ly.img.android.pesdk.ui.panels.TransformToolPanel.class));
        addPanel(new PanelData(ly.img.android.pesdk.ui.panels.FilterToolPanel.TOOL_ID, ly.img.android.pesdk.ui.panels.FilterToolPanel.class));
        addPanel(new PanelData(ly.img.android.pesdk.ui.panels.AdjustmentToolPanel.TOOL_ID, ly.img.android.pesdk.ui.panels.AdjustmentToolPanel.class));
        addPanel(new PanelData(ly.img.android.pesdk.ui.panels.StickerToolPanel.TOOL_ID, ly.img.android.pesdk.ui.panels.StickerToolPanel.class));
        addPanel(new PanelData(ly.img.android.pesdk.ui.panels.FrameToolPanel.TOOL_ID, ly.img.android.pesdk.ui.panels.FrameToolPanel.class));
        addPanel(new PanelData(ly.img.android.pesdk.ui.panels.TextToolPanel.TOOL_ID, ly.img.android.pesdk.ui.panels.TextToolPanel.class));
        addPanel(new PanelData(ly.img.android.pesdk.ui.panels.BrushToolPanel.TOOL_ID, ly.img.android.pesdk.ui.panels.BrushToolPanel.class));
    }

    public static synchronized void addPanel(PanelData panel) {
        PANELS.put(panel.getId(), panel);
    }

    public static synchronized void addTitle(TitleData title) {
        TITLES.put(title.getId(), title);
    }

    public static synchronized PanelData getPanelData(String id) {
        return PANELS.get(id);
    }

    public static synchronized TitleData getTitleData(String id) {
        return TITLES.get(id);
    }
}
