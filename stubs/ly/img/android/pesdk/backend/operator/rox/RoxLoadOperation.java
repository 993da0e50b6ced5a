// Stand-in for the img.ly SDK's RoxLoadOperation (not served by any registry): the first step of the render chain,
// which decodes LoadState's image source into a texture (bounded in preview mode, full size for an export). No GL:
// the texture holds a Bitmap.
package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.Bitmap;

import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.operator.rox.models.Requested;

public class RoxLoadOperation {
    private final GlTexture texture = new GlTexture();
    private StateHandler stateHandler;
    private Requested lastRequest;
    private boolean incomplete;

    /** Binds the operation to the editor whose source it loads. */
    public void bindStateHandler(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    /** The source as a texture for this request; decoded again when the source changed. */
    public GlTexture doOperation(Requested requested) {
        incomplete = false;
        if (lastRequest == null || lastRequest.isPreviewMode() != requested.isPreviewMode() || texture.getBitmap() == null) {
            lastRequest = requested;
            uploadImageToTexture();
        }
        return texture;
    }

    /** Decodes the current source (LoadState's image source) into the texture. */
    protected void uploadImageToTexture() {
        ImageSource source = stateHandler.getStateModel(LoadState.class).getImageSource();
        Bitmap bitmap = null;
        if (source != null) {
            bitmap = lastRequest != null && lastRequest.isPreviewMode()
                    ? source.getBitmap(lastRequest.getMaxWidth(), lastRequest.getMaxHeight(), true)
                    : source.getBitmap();
        }
        texture.setBitmap(bitmap);
    }

    /** The result of this run is not final: the render is asked again. */
    protected void flagAsIncomplete() {
        incomplete = true;
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    /** Frees the texture; the next request decodes again. */
    protected void onRelease() {
        texture.releaseGlContext();
        lastRequest = null;
    }

    public void release() {
        onRelease();
    }
}
