package ly.img.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ly.img.android.sdk.models.state.PESDKConfig;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Base activity that provides the {@link ImgLyIntent} and the {@link StateHandler}.
 */
public class ImgLyActivity extends Activity implements ImgLyContext {

    /**
     * Built lazily from the Android intent and reused afterwards.
     */
    private ImgLyIntent intent = null;
    private StateHandler stateHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Deprecated to steer callers to getImgLyIntent. The raw intent is still returned unchanged.
     */
    @Override
    @Deprecated
    public Intent getIntent() {
        return super.getIntent();
    }

    /**
     * Returns the implements ImgLyIntent builder for this activity based on the android intent
     *
     * @return the {@link ImgLyIntent}
     */
    public ImgLyIntent getImgLyIntent() {
        if (intent != null) {
            return intent;
        }

        //noinspection deprecation
        intent = ImgLyIntent.fromIntent(super.getIntent(), getClass());
        return intent;
    }

    /**
     * Returns the implements {@link StateHandler} for this activity based on the {@link #getImgLyIntent()} ()}
     *
     * @return the {@link StateHandler} which is for this Activity is primary
     */
    @Override
    public StateHandler getStateHandler() {
        // Uses a local copy so the lazily created handler is both cached and returned in one step.
        StateHandler stateHandler = this.stateHandler;
        if (stateHandler == null) {
            // Created from the intent's state settings on first use. Views found through this
            // context share this instance.
            this.stateHandler = stateHandler = new StateHandler(getImgLyIntent().getStateSettings());
        }
        return stateHandler;
    }

    /**
     * Short acces to the the {@link PESDKConfig}
     *
     * @return the {@link PESDKConfig} for this {@link #getStateHandler()}
     */
    public PESDKConfig getPESDKConfig() {
        return getStateHandler().getStateModel(PESDKConfig.class);
    }

    /**
     * Inline extension for findViewById to cast it.
     *
     * @return the View form the id parameter but casted in type ViewClass
     * @see #findViewById(int)
     */
    public <ViewClass extends View> ViewClass findView(int resId) {
        // The cast to ViewClass is unchecked, so a wrong type argument fails at the call site.
        return findViewById(resId);
    }

}
