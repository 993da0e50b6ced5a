package ly.img.android.sdk.tools;

import android.os.Parcelable;

import java.util.List;

import ly.img.android.R;
import ly.img.android.sdk.models.config.interfaces.ColorConfigInterface;
import ly.img.android.sdk.models.state.PESDKConfig;

/** Color selection tool for the tint and ink color of a sticker. */
public class StickerColorSelectionEditorTool extends AbstractColorEditorTool<StickerEditorTool.COLOR_TYPE> {

    public static final Parcelable.Creator<TextColorSelectionEditorTool> CREATOR = null;

    /**
     * @param iIcon the icon
     * @param onColorSelected callback for the selected color
     * @param mode the color type to select
     */
    StickerColorSelectionEditorTool(int iIcon, OnColorSelected<StickerEditorTool.COLOR_TYPE> onColorSelected, StickerEditorTool.COLOR_TYPE mode) {
        // Package-private; StickerEditorTool's openTintColorSelection and openInkColorSelection
        // pass TINT or INK as mode.
        super(R.string.imgly_tool_name_text_color, mode, iIcon, onColorSelected);
    }

    @Override
    public List<? extends ColorConfigInterface> getColorList(PESDKConfig pesdkConf) {
        return pesdkConf.getStickerColors();
    }

    /** @exclude */
    @Override
    public int describeContents() {
        return 0;
    }
}
