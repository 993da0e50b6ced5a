// Stand-in for aurasmasdkobfuscated.ImagePreviewRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a GET of the preview image of a file; the answer is
// the decoded image (null when the bytes are no image).
package aurasmasdkobfuscated;

import android.graphics.Bitmap;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

public class ImagePreviewRequest extends ServerRequest<Bitmap> {
    public ImagePreviewRequest() {
        super(Bitmap.class);
    }

    @Override
    protected Bitmap readResult(ObjectMapper mapper, byte[] body, Map<String, List<String>> responseHeaders) {
        return ImageUtils.decode(body);
    }
}
