// Stand-in for aurasmasdkobfuscated.CachedThumbnail, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a thumbnail kept in the cache store: the image's
// encoded bytes, the server's entity tag for them and the end of its cache period.
package aurasmasdkobfuscated;

import android.graphics.Bitmap;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@DatabaseTable(tableName = "thumbnails")
public class CachedThumbnail {
    @DatabaseField(id = true, columnName = "id")
    private String id;

    @DatabaseField(dataType = DataType.STRING)
    private String etag;

    @DatabaseField(dataType = DataType.DATE_LONG, columnName = "expireTime")
    private Date expireTime;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] data;

    CachedThumbnail() {
    }

    CachedThumbnail(byte[] data, String etag) {
        this.data = data;
        this.etag = etag;
    }

    void setId(String id) {
        this.id = id;
    }

    /** The decoded image; null when the bytes are no image. */
    public Bitmap getBitmap() {
        return ImageUtils.decode(data);
    }

    public String getEtag() {
        return etag;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    void resetExpireTime() {
        expireTime = new Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
    }
}
