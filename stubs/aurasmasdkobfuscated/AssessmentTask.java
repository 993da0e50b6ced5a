// Stand-in for aurasmasdkobfuscated.AssessmentTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): runs the engine's trackability assessment of an image
// (AssessmentHelper, over JNI) and gives the findings, or the failure, to the callback.
package aurasmasdkobfuscated;

import android.graphics.Bitmap;

import com.rentatix.aurasmasdk.AssessmentResult;
import com.rentatix.aurasmasdk.AssessmentService;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.jni.AssessmentHelper;

import java.util.List;

public class AssessmentTask implements Runnable {
    private final AssessmentService service;
    private final Bitmap image;
    private final ResultHandler<List<AssessmentResult>> callback;

    public AssessmentTask(AssessmentService service, Bitmap image, ResultHandler<List<AssessmentResult>> callback) {
        this.service = service;
        this.image = image;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<AssessmentResult> results;
        try {
            results = AssessmentHelper.assess(image);
        } catch (UnsatisfiedLinkError | RuntimeException e) {
            callback.handleResult(null, new RentatixException("Assessment failed", e, RentatixErrorType.INTERNAL_ERROR));
            return;
        }
        callback.handleResult(results, null);
    }
}
