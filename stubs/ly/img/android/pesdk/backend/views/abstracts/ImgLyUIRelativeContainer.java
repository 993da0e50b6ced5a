// Stand-in for the img.ly SDK's ImgLyUIRelativeContainer (not served by any registry): a RelativeLayout inside the
// editor that reaches the editor's StateHandler through its context.
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class ImgLyUIRelativeContainer extends RelativeLayout {
    public ImgLyUIRelativeContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The StateHandler of the editor this view is shown in. */
    public StateHandler getStateHandler() throws StateHandler.StateHandlerNotFoundException {
        return StateHandler.findInViewContext(getContext());
    }
}
