/*
 * Turns sticker selection events from the editor preview into tool-mode changes. Selecting a text
 * sticker enters the text options panel, selecting an image sticker enters the sticker options
 * panel, and deselecting leaves tool mode only if one of those two panels is attached. Orientation
 * changes are ignored. Both panels are created once per view and reused on every selection.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.AttributeSet;

import com.hp.impulse.sprocket.view.editor.TextTool;

import ly.img.android.sdk.configuration.ImageStickerConfig;
import ly.img.android.sdk.configuration.TextStickerConfig;
import ly.img.android.sdk.tools.StickerTool;
import ly.img.android.ui.utilities.OrientationSensor;

public class CustomEditorPreview extends EditorPreview {
    private final TextTool.Options textOptionToolPanel = new TextTool.Options();
    private final StickerTool.Options stickerOptionToolPanel = new StickerTool.Options();


    public CustomEditorPreview(Context context) {
        this(context, null);
    }

    public CustomEditorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTextStickerSelected(TextStickerConfig textStickerConfig, boolean isNewSticker) {
        dispatchEnterToolMode(textOptionToolPanel, true);
    }

    @Override
    public void onOrientationChange(@NonNull OrientationSensor.ScreenOrientation screenOrientation) {}

    @Override
    public void onNoneStickerSelected() {
        // Leaving is skipped unless one of this view's own panels is attached.
        if (textOptionToolPanel.isAttached() || stickerOptionToolPanel.isAttached()) {
            dispatchLeaveToolMode(false);
        }
    }

    @Override
    public void onImageStickerSelected(ImageStickerConfig imageStickerConfig, boolean isNewSticker) {
        // Unlike the text case, which always passes true, this passes true only for an existing
        // sticker.
        dispatchEnterToolMode(stickerOptionToolPanel, !isNewSticker);
    }
}
