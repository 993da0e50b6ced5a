// Stand-in for aurasmasdkobfuscated.ThumbnailRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a GET of the thumbnail image of a medium; the answer is
// the image's bytes with the entity tag that the server sent for them.
package aurasmasdkobfuscated;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

public class ThumbnailRequest extends ServerRequest<CachedThumbnail> {
    public ThumbnailRequest() {
        super(CachedThumbnail.class);
    }

    @Override
    protected CachedThumbnail readResult(ObjectMapper mapper, byte[] body, Map<String, List<String>> responseHeaders) {
        String etag = null;
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if ("ETag".equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                etag = header.getValue().get(0).replaceFirst("^(W/)?\"(.*)\"$", "$2");
            }
        }
        return new CachedThumbnail(body, etag);
    }
}
