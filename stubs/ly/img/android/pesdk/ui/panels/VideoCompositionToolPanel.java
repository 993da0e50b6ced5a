// Stand-in for the img.ly SDK's VideoCompositionToolPanel (not served by any registry). The stand-in editor changes the settings this panel
// edits directly (PhotoEditorActivity); the panel only exists so that the tool can be named and opened.
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class VideoCompositionToolPanel extends AbstractToolPanel {
    public static final String TOOL_ID = "imgly_tool_composition";

    public VideoCompositionToolPanel(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected int getLayoutResource() {
        return ly.img.android.pesdk.ui.R.layout.imgly_panel_tool_menu;
    }
}
