/*
 * A text-label cancel button. Once attached, it looks up EditorMenuState through the StateHandler
 * and hides itself when the current tool is not cancelable. On click it cancels the whole edit
 * from the tool menu, or only the open tool otherwise.
 */
package ly.img.android.ui.widgets.buttons;

import android.view.View;
import android.widget.TextView;

import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;

public class CancelTextButton extends TextView implements View.OnClickListener {
    private EditorMenuState menuState;

    /**
     * Leaves visibility unchanged when there is no menu state or no attached current tool.
     */
    protected void updateFromTool() {
        AbstractEditorTool tool = menuState != null ? menuState.getCurrentTool() : null;

        if (tool != null && tool.isAttached()) {
            setVisibility(tool.isCancelable() ? VISIBLE : GONE);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            StateHandler stateHandler = StateHandler.fromContext(getContext());
            stateHandler.register(this);
            menuState = stateHandler.getStateModel(EditorMenuState.class);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            // A missing handler is only logged; menuState stays null and clicks are ignored.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            StateHandler.fromContext(getContext()).unregister(this);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            e.printStackTrace();
        }
        menuState = null;
    }

    @Override
    public void onClick(View v) {
        if (menuState != null) {
            if (menuState.getCurrentTool() instanceof EditorToolMenu) {
                menuState.cancel();
            } else {
                menuState.cancelTool();
            }
        }
    }

    /**
     * Registers its own click listener at construction.
     */
    protected CancelTextButton() {
        super(null);
        setOnClickListener(this);
    }
}
