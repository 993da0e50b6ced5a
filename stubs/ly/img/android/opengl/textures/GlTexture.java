// Stand-in for the img.ly SDK's GlTexture (not served by any registry): an image on its way through the editor's
// render chain. There is no GL here; the texture holds its pixels as a Bitmap.
package ly.img.android.opengl.textures;

import android.graphics.Bitmap;

public class GlTexture {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public void releaseGlContext() {
        bitmap = null;
    }
}
