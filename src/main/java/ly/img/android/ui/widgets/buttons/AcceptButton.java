/*
 * An image button that confirms the editor's current step. Once attached, it registers with the
 * StateHandler found through its context and keeps that handler's EditorMenuState. A click saves
 * the whole edit while the tool menu is current and otherwise accepts the open tool.
 * updateFromTool shows or hides the button from the tool's isAcceptable flag and swaps between the
 * save and confirm icons, and updateVisibility hides it when the load settings ask for that.
 */
package ly.img.android.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.R;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.ui.widgets.AutoRotateImageSource;

public class AcceptButton extends AutoRotateImageSource implements View.OnClickListener {
    private EditorMenuState menuState;
    /**
     * The two icons are swapped by updateFromTool; the button starts with saveImage.
     */
    private ImageSource confirmImage = ImageSource.create(R.drawable.imgly_icon_confirm);
    private ImageSource saveImage = ImageSource.create(R.drawable.imgly_icon_save_compat);


    public AcceptButton(Context context) {
        super(context);
        setupButton();
    }

    public AcceptButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButton();
    }

    public AcceptButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupButton();
    }

    private void setupButton() {
        setImageSource(saveImage);
        setOnClickListener(this);
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike the GONE used by updateFromTool.
     */
    protected void updateVisibility(EditorLoadSettings editorLoadSettings) {
        setVisibility(editorLoadSettings.isAcceptHidden() ? INVISIBLE : VISIBLE);
    }

    protected void updateFromTool() {
        AbstractEditorTool tool = menuState != null ? menuState.getCurrentTool() : null;

        if (tool != null && tool.isAttached()) {
            setVisibility(tool.isAcceptable() ? VISIBLE : GONE);
            // This is an exact class match, so a subclass of EditorToolMenu gets the confirm icon
            // here, while onClick still treats it as the menu and saves.
            if (EditorToolMenu.class.equals(tool.getClass())) {
                setImageSource(saveImage);
            } else {
                setImageSource(confirmImage);
            }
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
}
