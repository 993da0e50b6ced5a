/*
 * A relative container that hosts editor tool views. attachTools attaches every tool from the menu
 * state that is not yet attached, passing this container and the inherited state handler, and
 * touches go straight to the last child.
 */
package ly.img.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.views.abstracts.ImgLyUIRelativeContainer;

public class ToolContainer extends ImgLyUIRelativeContainer {

    public ToolContainer(Context context) {
        this(context, null, -1);
    }

    public ToolContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ToolContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void attachTools(EditorMenuState editorMenuState) {
        for (final AbstractEditorTool tool : editorMenuState.getTools()) {
            if(!tool.isAttached()) {
                tool.attach(this, getStateHandler());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The last child is the one drawn on top; with no children getChildAt returns null and the
        // touch is refused.
        View toolView = getChildAt(getChildCount() - 1);
        return toolView != null && toolView.onTouchEvent(event);
    }
}
