// Stand-in for aurasmasdkobfuscated.ThumbnailResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the thumbnail image that the
// server sent, or the cached one when the server answers that it is unchanged, keeping it in the cache store for another hour;
// or the SDK's error.
package aurasmasdkobfuscated;

import android.graphics.Bitmap;

import com.rentatix.aurasmasdk.QueryService;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.sql.SQLException;

public class ThumbnailResponseHandler implements ResultHandler<CachedThumbnail> {
    private final QueryService service;
    private final ResultHandler<Bitmap> handler;
    private final CachedThumbnail cached;
    private final String mediaId;

    public ThumbnailResponseHandler(QueryService service, ResultHandler<Bitmap> handler, CachedThumbnail cached, String mediaId) {
        this.service = service;
        this.handler = handler;
        this.cached = cached;
        this.mediaId = mediaId;
    }

    @Override
    public void handleResult(CachedThumbnail thumbnail, Throwable error) {
        if (error != null) {
            if (cached != null && DocumentResponseHandler.isNotModified(error)) {
                keep(cached, cached.getBitmap());
            } else {
                handler.handleResult(null, error);
            }
            return;
        }
        Bitmap bitmap = thumbnail == null ? null : thumbnail.getBitmap();
        if (bitmap == null) {
            handler.handleResult(null, new RentatixException("The server sent no image for thumbnail " + mediaId, null, RentatixErrorType.RESULT_IS_NULL));
            return;
        }
        thumbnail.setId(mediaId);
        keep(thumbnail, bitmap);
    }

    private void keep(CachedThumbnail thumbnail, Bitmap bitmap) {
        thumbnail.resetExpireTime();
        try {
            QueryService.getContext(service).getCacheStore().createOrUpdate(CachedThumbnail.class, thumbnail);
        } catch (SQLException e) {
            QueryService.getLogger().error("An error occurred while trying to store the thumbnail in the database.", e);
        }
        handler.handleResult(bitmap, null);
    }
}
