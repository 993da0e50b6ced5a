// Stand-in for the img.ly SDK's AbstractToolPanel (not served by any registry): a tool panel of the editor. On attach it
// inflates its layout, snapshots its history settings (saveInitialState), and reverts them (revertChanges) when it closes
// on a Cancel.
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;

public abstract class AbstractToolPanel {
    private final StateHandler stateHandler;
    private View view;
    private Map<Class<? extends Settings>, Settings.SaveState> initialState;
    private Map<Class<? extends Settings>, Settings.SaveState> endState;
    private boolean reverted;

    public AbstractToolPanel(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    public View getView() {
        return view;
    }

    protected abstract int getLayoutResource();

    protected Class<? extends Settings>[] getHistorySettings() {
        @SuppressWarnings("unchecked")
        Class<? extends Settings>[] none = new Class[0];
        return none;
    }

    protected void onAttached(Context context, View panelView) {
    }

    /** Returns the time the exit animation takes. */
    protected int onBeforeDetach(View panelView, boolean revertChanges) {
        return 0;
    }

    protected void onDetached() {
    }

    protected Animator createShowAnimator(View panelView) {
        return new AnimatorSet();
    }

    protected Animator createExitAnimator(View panelView) {
        return new AnimatorSet();
    }

    private Map<Class<? extends Settings>, Settings.SaveState> snapshot() {
        Map<Class<? extends Settings>, Settings.SaveState> states = new LinkedHashMap<>();
        for (Class<? extends Settings> cls : getHistorySettings()) {
            states.put(cls, stateHandler.getSettingsModel(cls).createSaveState());
        }
        return states;
    }

    /** Snapshots the history settings as they were when the panel opened; later calls keep that snapshot. */
    protected void saveInitialState() {
        if (initialState == null) {
            initialState = snapshot();
        }
    }

    protected void saveEndState() {
        endState = snapshot();
    }

    /** Puts the history settings back to the state the panel opened with. */
    protected void revertChanges() {
        reverted = true;
        if (initialState != null) {
            for (Map.Entry<Class<? extends Settings>, Settings.SaveState> entry : initialState.entrySet()) {
                stateHandler.getSettingsModel(entry.getKey()).revertState(entry.getValue());
            }
        }
    }

    /** The panel's view: its layout, inflated in the editor's context. */
    protected View createView(ViewGroup container) {
        return ImgLyActivity.getInflater(container.getContext()).inflate(getLayoutResource(), container, false);
    }

    /** Inflates the panel into the container and opens it. */
    public void attach(ViewGroup container) {
        Context context = container.getContext();
        view = createView(container);
        container.addView(view);
        saveInitialState();
        onAttached(context, view);
        createShowAnimator(view).start();
    }

    /** Closes the panel, reverting its changes if asked (once: a panel may revert them itself before it closes). */
    public void detach(boolean revertChanges) {
        if (view == null) {
            return;
        }
        reverted = false;
        onBeforeDetach(view, revertChanges);
        if (revertChanges && !reverted) {
            revertChanges();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        onDetached();
        view = null;
        initialState = null;
        endState = null;
    }
}
