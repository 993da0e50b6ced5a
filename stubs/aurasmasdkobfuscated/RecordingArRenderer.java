// Stand-in for aurasmasdkobfuscated.RecordingArRenderer, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the renderer of views that can record their frames as a video.
// Without the engine's GL there is no surface to record from, so a recording reports that EGL is not set up.
package aurasmasdkobfuscated;

import android.content.Context;

import com.rentatix.aurasmasdk.ARController;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

public class RecordingArRenderer extends ArRenderer {
    public RecordingArRenderer(ARController controller, Context context) {
        super(controller, context);
    }

    @Override
    public void startRecording(ResultHandler<String> callback, int rotation) {
        callback.handleResult(null, new RentatixException("No GL surface to record", null, RentatixErrorType.EGL_NOT_INITIALISED));
    }

    @Override
    public void stopRecording() {
    }
}
