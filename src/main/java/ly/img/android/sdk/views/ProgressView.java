/*
 * A progress box inflated from a spinner layout, which registers itself with the StateHandler
 * found in its context when built, except in edit mode. If no handler is found, a RuntimeException
 * is thrown. showUnknownProgress shows generic export text while exporting and hides the view
 * otherwise. updateProgressText only sets the percent text and never changes visibility.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ly.img.android.R;
import ly.img.android.sdk.models.state.ProgressState;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.views.abstracts.ImgLyUIRelativeContainer;

public class ProgressView extends ImgLyUIRelativeContainer {

    private TextView progressText;
    private Resources resources;

    public ProgressView(Context context) {
        this(context, null, 0);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resources = getResources();
        View layout = inflate(getContext(), R.layout.imgly_popup_activity_spinner, this);
        progressText = (TextView) layout.findViewById(R.id.progress);
        bindState();
    }

    protected void bindState() {
        try {
           // Registration is skipped in the layout editor's edit mode.
           if(!isInEditMode()) StateHandler.findInContext(getContext()).register(this);
        } catch (StateHandler.StateHandlerNotFoundException exception) {
            throw new RuntimeException(exception);
        }
    }

    protected void showUnknownProgress(ProgressState progressState) {
        if (progressState.isExporting()) {
            progressText.setText(R.string.imgly_photo_editor_export_progress_unknown);
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    protected void updateProgressText(ProgressState progressState) {
        if (progressState.isExporting()) {
            // The result is truncated to one decimal place. Example: 0.4567 * 1000 = 456.7, cast
            // to 456, then / 10f gives 45.6, so the text is "45.6%".
            String progressText = (int) (progressState.getProgress() * 1000) / 10f + "%";
            progressText = resources.getString(R.string.imgly_photo_editor_export_progress, progressText);
            this.progressText.setText(progressText);
        }
    }
}
