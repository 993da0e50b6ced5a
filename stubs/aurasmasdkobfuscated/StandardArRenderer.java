// Stand-in for aurasmasdkobfuscated.StandardArRenderer, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the renderer of views that cannot record video (Android
// before 4.3): a recording is refused.
package aurasmasdkobfuscated;

import android.content.Context;

import com.rentatix.aurasmasdk.ARController;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

public class StandardArRenderer extends ArRenderer {
    public StandardArRenderer(ARController controller, Context context) {
        super(controller, context);
    }

    @Override
    public void startRecording(ResultHandler<String> callback, int rotation) {
        callback.handleResult(null, new RentatixException("Recording needs Android 4.3", null,
                RentatixErrorType.VIDEO_RECORD_NOT_SUPPORTED_ANDROID_VERSION));
    }

    @Override
    public void stopRecording() {
    }
}
