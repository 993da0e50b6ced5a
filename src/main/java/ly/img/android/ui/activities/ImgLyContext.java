/*
 * Lets code reach the StateHandler of its host; ImgLyActivity implements it.
 */
package ly.img.android.ui.activities;

import ly.img.android.sdk.models.state.manager.StateHandler;

public interface ImgLyContext<T extends ImgLyIntent>{
    StateHandler getStateHandler();
}
