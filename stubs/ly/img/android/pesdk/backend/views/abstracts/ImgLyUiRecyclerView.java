// Stand-in for the img.ly SDK's ImgLyUiRecyclerView (not served by any registry): a RecyclerView inside the editor.
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ImgLyUiRecyclerView extends RecyclerView {
    public ImgLyUiRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
