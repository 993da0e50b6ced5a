// Stand-in for the img.ly SDK's TextToolPanel (not served by any registry): the text tool's input field over the
// panel's layout. Accepted with a text typed, the text becomes a selected text layer (the configuration's first font,
// black, in the middle of the photo); cancelled, nothing is added.
package ly.img.android.pesdk.ui.panels;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextStickerConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class TextToolPanel extends AbstractToolPanel {
    public static final String TOOL_ID = "imgly_tool_text";

    private EditText input;

    public TextToolPanel(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected int getLayoutResource() {
        return ly.img.android.pesdk.ui.R.layout.imgly_panel_tool_menu;
    }

    @Override
    protected View createView(ViewGroup container) {
        ViewGroup view = (ViewGroup) super.createView(container);
        input = new EditText(container.getContext());
        input.setHint("Text");
        view.addView(input, 0);
        return view;
    }

    @Override
    protected int onBeforeDetach(View panelView, boolean revertChanges) {
        String text = input.getText().toString();
        if (!revertChanges && !text.trim().isEmpty()) {
            FontAsset font = new FontAsset("imgly_font_default", "");
            for (FontAsset asset : getStateHandler().getSettingsModel(AssetConfig.class).getAssetMap(FontAsset.class)) {
                font = asset;
                break;
            }
            LayerListSettings layers = getStateHandler().getSettingsModel(LayerListSettings.class);
            TextLayerSettings layer = getStateHandler().createLayerSettingsModel(TextLayerSettings.class, new TextStickerConfig(text, font, Color.BLACK, Color.TRANSPARENT, "center"));
            layers.addLayer(layer);
            layers.setSelected(layer);
        }
        return 0;
    }
}
