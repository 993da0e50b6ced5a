/*
 * An image button that backs out of the editor's current step. It shows the cancel icon, registers
 * with the StateHandler from its context when attached and keeps that handler's EditorMenuState. A
 * click cancels the whole edit while the tool menu is current and otherwise cancels only the open
 * tool. updateFromTool hides the button with GONE when the current tool is not cancelable.
 */
package ly.img.android.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.R;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.ui.widgets.AutoRotateImageSource;

public class CancelButton extends AutoRotateImageSource implements View.OnClickListener {
    private EditorMenuState menuState;

    public CancelButton(Context context) {
        super(context);
        setupButton();
    }

    public CancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButton();
    }

    public CancelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupButton();
    }


    private void setupButton() {
        setImageSource(ImageSource.create(R.drawable.imgly_icon_cancel));
        setOnClickListener(this);
    }

    protected void updateFromTool() {
        AbstractEditorTool tool = menuState != null ? menuState.getCurrentTool() : null;

        // Only an attached current tool changes visibility; otherwise the button keeps its present
        // state.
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
        // Dropping the model on detach turns clicks into no-ops until the view is attached again.
        menuState = null;
    }

    @Override
    public void onClick(View v) {
        if (menuState != null) {
            // instanceof also matches subclasses of EditorToolMenu.
            if (menuState.getCurrentTool() instanceof EditorToolMenu) {
                menuState.cancel();
            } else {
                menuState.cancelTool();
            }
        }
    }
}
