// Stand-in for the img.ly SDK's ImageSourceView (not served by any registry): an ImageView that shows an ImageSource.
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class ImageSourceView extends AppCompatImageView {
    private ImageSource imageSource;

    public ImageSourceView(Context context) {
        super(context);
    }

    public ImageSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageSourceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageSource(ImageSource source) {
        imageSource = source;
        if (source == null) {
            setImageDrawable(null);
        } else if (source.getResourceId() != 0) {
            setImageResource(source.getResourceId());
        } else {
            setImageBitmap(source.getBitmap(256, 256, true));
        }
    }

    /** The view's alpha, 0 to 1, as its callers use it to hide and show the picture (not ImageView's image alpha). */
    @Override
    public void setAlpha(int alpha) {
        setAlpha((float) alpha);
    }

    public ImageSource getImageSource() {
        return imageSource;
    }
}
