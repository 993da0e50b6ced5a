// Stand-in for aurasmasdkobfuscated.ImagePreviewResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the preview image that the server
// sent, or the SDK's error (also when the answer was no image).
package aurasmasdkobfuscated;

import android.graphics.Bitmap;

import com.rentatix.aurasmasdk.QueryService;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

public class ImagePreviewResponseHandler implements ResultHandler<Bitmap> {
    private final QueryService service;
    private final ResultHandler<Bitmap> handler;

    public ImagePreviewResponseHandler(QueryService service, ResultHandler<Bitmap> handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void handleResult(Bitmap preview, Throwable error) {
        if (error == null && preview == null) {
            error = new RentatixException("The server sent no preview image", null, RentatixErrorType.RESULT_IS_NULL);
        }
        handler.handleResult(error == null ? preview : null, error);
    }
}
