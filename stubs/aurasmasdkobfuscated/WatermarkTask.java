// Stand-in for aurasmasdkobfuscated.WatermarkTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine, its watermark embedder and their native library are not available). The embedder works only
// with licence data that it verifies, as the JSON options give it (payloadId, strength, dpi, wpi, dmLicenseData); this
// stand-in has no verifier, so, like the licence reader's stand-in, it refuses: the callback gets the SDK's watermark error.
package aurasmasdkobfuscated;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.WatermarkService;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyException;

public class WatermarkTask extends AsyncTask<Bitmap, Void, Bitmap> {
    private final ResultHandler<Bitmap> callback;

    public WatermarkTask(WatermarkService service, String options, ResultHandler<Bitmap> callback) throws JSONException {
        new JSONObject(options).getString("payloadId");
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... sources) {
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap marked) {
        KeyException refused = new KeyException("The embedder's licence data can't be verified");
        callback.handleResult(null, new RentatixException(refused.getMessage(), refused, RentatixErrorType.WATERMARK_ERROR));
    }
}
