/*
 * A text-label accept button that registers with the StateHandler from its context when attached
 * and keeps its EditorMenuState. A click saves while the tool menu is current and otherwise
 * accepts the open tool. updateFromTool switches between the save and confirm string resources,
 * and updateVisibility follows the load settings.
 */
package ly.img.android.ui.widgets.buttons;

import android.view.View;
import android.widget.TextView;

import ly.img.android.R;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;

public class AcceptTextButton extends TextView implements View.OnClickListener {
    /**
     * These are string resource ids passed to setText(int), not the text itself.
     */
    private int confirmText = R.string.imgly_button_confirm;
    private int saveText = R.string.imgly_button_save;
    private EditorMenuState menuState;

    protected void updateVisibility(EditorLoadSettings editorLoadSettings) {
        setVisibility(editorLoadSettings.isAcceptHidden() ? INVISIBLE : VISIBLE);
    }

    protected void updateFromTool() {
        AbstractEditorTool tool = menuState != null ? menuState.getCurrentTool() : null;

        if (tool != null && tool.isAttached()) {
            // GONE removes the button from the layout when the current tool cannot be accepted; a
            // tool that is not attached leaves the button untouched.
            setVisibility(tool.isAcceptable() ? VISIBLE : GONE);
            // Exact class test, so only the tool menu itself shows the save label.
            if (EditorToolMenu.class.equals(tool.getClass())) {
                setText(saveText);
            } else {
                setText(confirmText);
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            StateHandler stateHandler = StateHandler.fromContext(getContext());
            stateHandler.register(this);
            // Stays null if no StateHandler is found, which turns onClick into a no-op.
            menuState = stateHandler.getStateModel(EditorMenuState.class);
        } catch (StateHandler.StateHandlerNotFoundException e) {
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
        // Cleared on detach, so clicks after detaching do nothing and the state model is no longer
        // referenced.
        menuState = null;
    }

    @Override
    public void onClick(View v) {
        if (menuState != null) {
            if (menuState.getCurrentTool() instanceof EditorToolMenu) {
                menuState.save();
            } else {
                menuState.acceptTool();
            }
        }
    }

    /**
     * Wires the click listener at construction.
     */
    protected AcceptTextButton() {
        super(null);
        setOnClickListener(this);
    }
}
