// Stand-in for the img.ly SDK's Requested (not served by any registry): what a render step is asked for, a preview of
// a bounded size or the full export.
package ly.img.android.pesdk.backend.operator.rox.models;

public class Requested {
    private final boolean previewMode;
    private final int maxWidth;
    private final int maxHeight;

    public Requested(boolean previewMode, int maxWidth, int maxHeight) {
        this.previewMode = previewMode;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
