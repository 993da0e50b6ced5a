/*
 * Lists the phone's media as albums and serves each album's items by position from a MediaStore
 * cursor. getAlbums makes one pass over the all album's query and tallies covers and counts per
 * bucket into Folder objects. It then caches one album object per bucket in the shared albums map
 * that getAlbum reads, so getAlbum normally returns the very object listed last. CameraRollAlbum
 * holds the cursor, a cache of items by position and the memoized counts, and its subclasses only
 * supply the three queries. release closes the cursor, and refresh also drops the counts and
 * reports the new item count to the listener.
 */
package com.hp.impulse.sprocket.imagesource.cameraroll;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.imagesource.AlbumHeader;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.util.GeoArea;
import com.hp.impulse.sprocket.util.ImageFilePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's own photos and videos as an image source (the gallery). The source itself works as
 * CameraRollNew does; the albums are MediaStore queries read through a cursor (CameraRollAlbum):
 * the "all" album first, then one album per folder (MediaStore bucket), newest first.
 */
public class CameraRoll extends CameraRollNew {

    private final Context context;
    /** The albums listed last, by album id (null: the "all" album). */
    private final Map<String, Album> albums = new HashMap<>();

    public CameraRoll(Context context, int id) {
        super(context, id);
        this.context = context;
    }

    /**
     * Lists the albums from one pass over the "all" album's rows: each folder's newest item is its
     * cover and its photos and videos are counted. Without the permission to read the photos the
     * request fails with a SecurityException.
     */
    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        Request<List<AlbumHeader>> request = new Request<>();
        // The permission check comes first, so no MediaStore query runs without read access; the
        // failed request is returned already complete.
        if (!isLoggedIn()) {
            request.setException(new SecurityException("no permission to read the phone's photos"));
            return request;
        }
        // The all album supplies the query for the pass, and this same object is cached below, so
        // a later getAlbum for the null id reuses it.
        AllAlbum allAlbum = new AllAlbum(context, new Date());
        // A LinkedHashMap keeps folders in the order of each bucket's first row in the query, so
        // folder headers follow row order rather than hash order.
        Map<String, Folder> folders = new LinkedHashMap<>();
        // The all album's tally carries a null bucket id, matching the null key it is stored under
        // (HashMap allows a null key).
        Folder all = new Folder(allAlbum.getName(), null);
        Cursor cursor = allAlbum.createQuery();
        // If the cursor is null, the result is just the all header, with zero counts and no cover.
        if (cursor != null) {
            try {
                // Column indexes are looked up once. A missing column gives -1, and each read
                // below checks for it, so a row then counts with a null path or as a photo instead
                // of throwing.
                int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int typeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                int bucketColumn = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                // Example: the rows (bucket A, photo), (bucket B, video), (bucket A, photo) give
                // all = 2 photos and 1 video with the first row as cover, A = 2 photos with the
                // first row as cover, and B = 1 video with a video cover.
                while (cursor.moveToNext()) {
                    String path = dataColumn < 0 ? null : cursor.getString(dataColumn);
                    boolean video = typeColumn >= 0
                            && cursor.getInt(typeColumn) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                    // Every row counts toward the all album, even a row with no bucket.
                    all.add(path, video);
                    String bucket = bucketColumn < 0 ? null : cursor.getString(bucketColumn);
                    // Rows without a bucket id belong to no folder.
                    if (bucket != null) {
                        Folder folder = folders.get(bucket);
                        if (folder == null) {
                            // The display name is read only on a bucket's first row, and a null
                            // name falls back to the bucket id.
                            String name = bucketNameColumn < 0 ? null : cursor.getString(bucketNameColumn);
                            folder = new Folder(name != null ? name : bucket, bucket);
                            folders.put(bucket, folder);
                        }
                        folder.add(path, video);
                    }
                }
            } finally {
                // Closed in finally, so an exception during the pass does not leave the cursor
                // open.
                cursor.close();
            }
        }
        List<AlbumHeader> headers = new ArrayList<>();
        // The map is rebuilt under its lock, the same lock getAlbum takes, so a concurrent
        // getAlbum sees either the old set or the new one, never a half-filled map.
        synchronized (albums) {
            albums.clear();
            albums.put(null, allAlbum);
            headers.add(all.header());
            for (Folder folder : folders.values()) {
                // Each folder gets a fresh FolderAlbum keyed by the same bucket id its header
                // carries, which is how getAlbum later matches the header to it.
                albums.put(folder.bucketId, new FolderAlbum(context, new Date(), folder.bucketId, folder.name));
                headers.add(folder.header());
            }
        }
        // The request is complete before it is returned; callers never wait on it.
        request.set(headers);
        return request;
    }

    @Override
    public Request<Album> getAlbum(AlbumHeader albumHeader) {
        Request<Album> request = new Request<>();
        Album album;
        synchronized (albums) {
            // A header the last listing did not produce misses the map. The album is then built
            // from the header alone (a null id means the all album) and cached, so repeated calls
            // share one object and its cursor.
            album = albums.get(albumHeader.albumId);
            if (album == null) {
                album = albumHeader.albumId == null ? new AllAlbum(context, new Date())
                        : new FolderAlbum(context, new Date(), albumHeader.albumId, albumHeader.name);
                albums.put(albumHeader.albumId, album);
            }
        }
        request.set(album);
        return request;
    }

    /**
     * The phone's photo behind a local media address (content:// or file://), while its file is
     * still on the phone; null otherwise.
     */
    public static ImageData getImageData(Context context, String uri) {
        if (uri == null) {
            return null;
        }
        // ImageFilePath resolves the address to a file path, and the existence check turns away
        // items whose file has since been deleted.
        String path = ImageFilePath.getPath(context, Uri.parse(uri));
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return new ImageData("file://" + path, 1);
    }

    /** Counts and cover of one album while the rows are read. */
    private static final class Folder {
        final String name;
        final String bucketId;
        ImageData cover;
        int photos;
        int videos;

        Folder(String name, String bucketId) {
            this.name = name;
            this.bucketId = bucketId;
        }

        void add(String path, boolean video) {
            // The first row with a path becomes the cover, which is the folder's first item in
            // query order; a row with a null path is still counted but never becomes the cover.
            if (cover == null && path != null) {
                String uri = "file://" + path;
                // A video cover is built through createVideoImageData, so it is marked as a video
                // like the album's video items.
                cover = video ? ImageData.createVideoImageData(uri, 1) : new ImageData(uri, 1);
            }
            if (video) {
                videos++;
            } else {
                photos++;
            }
        }

        AlbumHeader header() {
            return new AlbumHeader(name, cover, bucketId, true, photos, videos);
        }
    }

    /** The phone's newest photos (and, with DPL diagnostics, videos), at most limit of them. */
    public static class LimitedCameraRollAlbum extends CameraRollNew.AllAlbum {
        /**
         * Replaces the parent's album name with the one the caller chose.
         */
        private final String name;
        private final int limit;

        public LimitedCameraRollAlbum(Context context, String name, int limit) {
            super(context, new Date());
            this.name = name;
            this.limit = limit;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getCount() {
            // Example: with limit 20, 35 rows give 20 and 8 rows give 8.
            return Math.min(limit, super.getCount());
        }

        @Override
        public Request<Integer> getImageCount() {
            return capped(super.getImageCount());
        }

        @Override
        public Request<Integer> getVideoCount() {
            return capped(super.getVideoCount());
        }

        /**
         * Completes a new request once the parent's count is ready. A null count becomes 0 and a
         * failure is passed on, so the capped request always completes when the parent's does.
         */
        private Request<Integer> capped(Request<Integer> count) {
            Request<Integer> result = new Request<>();
            count.whenReady(r -> {
                try {
                    Integer value = r.get();
                    result.set(value == null ? 0 : Math.min(limit, value));
                } catch (Exception e) {
                    result.setException(e);
                }
            });
            return result;
        }

        @Override
        public Request<ImageData> getImageAt(int imageAt) {
            // Positions at or past the limit answer no data, matching getCount; every lower
            // position, including an invalid one, goes to the parent.
            if (imageAt >= limit) {
                Request<ImageData> request = new Request<>();
                request.setNoData();
                return request;
            }
            return super.getImageAt(imageAt);
        }
    }

    /** The photos (and, with DPL diagnostics, videos) of one folder, newest first. */
    public static class FolderAlbum extends CameraRollAlbum {
        /**
         * The bucket id is bound as a selection argument rather than concatenated into the SQL.
         */
        private static final String BUCKET_SELECTION = MediaStore.MediaColumns.BUCKET_ID + "=?";
        private final String bucketId;
        private final String name;

        public FolderAlbum(Context context, Date lastFetched, String bucketId, String name) {
            super(context, lastFetched);
            this.bucketId = bucketId;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Builds "(media_type=X OR media_type=Y) AND bucket_id=?" from the given types. The
         * parentheses stop the OR from swallowing the AND, and callers here always pass at least
         * one type.
         */
        private Cursor query(int... mediaTypes) {
            StringBuilder types = new StringBuilder();
            for (int type : mediaTypes) {
                types.append(types.length() == 0 ? "" : " OR ")
                        .append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=").append(type);
            }
            // The external volume of MediaStore.Files holds images and videos together, so one
            // query can mix both.
            Uri uri = MediaStore.Files.getContentUri("external");
            return context.getContentResolver().query(uri, null, "(" + types + ") AND " + BUCKET_SELECTION,
                    new String[]{bucketId}, ORDER_BY_QUERY_STRING);
        }

        @Override
        protected Cursor createQuery() {
            // Videos join the item list only when DPL diagnostics are on. The counts below always
            // use their own queries, so a video count is reported either way.
            if (FeaturesController.get().isDplDiagnosticsEnabled(context)) {
                return query(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            }
            return query(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }

        @Override
        protected Cursor createPhotoCountQuery() {
            // Count queries are opened for the count alone and closed by count() at once.
            return query(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }

        @Override
        protected Cursor createVideoCountQuery() {
            return query(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
    }

    /**
     * A card of the payoff screen: the photos (and, with DPL diagnostics, videos) that one
     * MediaStore selection keeps, newest first, with the card's extras.
     */
    private abstract static class SelectionAlbum extends CameraRollAlbum implements ImageSource.ImageSourceItem {
        private final String name;
        private final String selection;
        private final String[] selectionArgs;
        /**
         * One Bundle per album, so whatever the card's creator puts in it stays with the album;
         * CameraRollAlbum would otherwise hand out a new empty Bundle on every call.
         */
        private final Bundle extras = new Bundle();

        SelectionAlbum(String name, Context context, String selection, String... selectionArgs) {
            super(context, new Date());
            this.name = name;
            // The selection args are bound in order to the ? markers of the selection.
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Bundle extra() {
            return extras;
        }

        private Cursor query(int... mediaTypes) {
            StringBuilder types = new StringBuilder();
            for (int type : mediaTypes) {
                types.append(types.length() == 0 ? "" : " OR ")
                        .append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=").append(type);
            }
            Uri uri = MediaStore.Files.getContentUri("external");
            // The selection is appended bare after AND, so a selection containing OR would need
            // its own parentheses; those used here contain only ANDs.
            return context.getContentResolver().query(uri, null, "(" + types + ") AND " + selection,
                    selectionArgs, ORDER_BY_QUERY_STRING);
        }

        @Override
        protected Cursor createQuery() {
            if (FeaturesController.get().isDplDiagnosticsEnabled(context)) {
                return query(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            }
            return query(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }

        @Override
        protected Cursor createPhotoCountQuery() {
            return query(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }

        @Override
        protected Cursor createVideoCountQuery() {
            return query(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
    }

    /** The photos taken on the calendar day of the given time. */
    public static class DateCameraRoll extends SelectionAlbum {
        /**
         * The range is half-open: it runs from that day's midnight inclusive to the next midnight
         * exclusive, in milliseconds as DATE_TAKEN stores. Example: a time of 15:30 gives start =
         * that day 00:00:00.000 and end = the next day 00:00:00.000, both in the device's default
         * time zone.
         */
        public DateCameraRoll(String name, Context context, Date day) {
            super(name, context, MediaStore.Images.ImageColumns.DATE_TAKEN + ">=? AND "
                            + MediaStore.Images.ImageColumns.DATE_TAKEN + "<?",
                    String.valueOf(startOfDay(day, 0)), String.valueOf(startOfDay(day, 1)));
        }

        private static long startOfDay(Date day, int daysLater) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Adding a day after zeroing the time lets Calendar roll over month and year ends and
            // handle days longer or shorter than 24 hours around clock changes.
            calendar.add(Calendar.DAY_OF_MONTH, daysLater);
            return calendar.getTimeInMillis();
        }
    }

    /** The photos taken in the area (in the latitude and longitude box around its circle). */
    public static class LocationCameraRoll extends SelectionAlbum {
        public LocationCameraRoll(String name, Context context, GeoArea area) {
            // The box is the centre plus or minus each span, and BETWEEN includes both ends;
            // example: latitude 10 with span 0.5 keeps 9.5 to 10.5. Photos with no stored location
            // have null coordinates, fail BETWEEN and are left out.
            super(name, context, MediaStore.Images.ImageColumns.LATITUDE + " BETWEEN ? AND ? AND "
                            + MediaStore.Images.ImageColumns.LONGITUDE + " BETWEEN ? AND ?",
                    String.valueOf(area.getLatitude() - area.latitudeSpan()),
                    String.valueOf(area.getLatitude() + area.latitudeSpan()),
                    String.valueOf(area.getLongitude() - area.longitudeSpan()),
                    String.valueOf(area.getLongitude() + area.longitudeSpan()));
        }
    }

    /**
     * An album that is one MediaStore query. Its items are the query's rows in order; the photo and
     * video counts come from their own queries. The cursor is opened on first use and closed by
     * release(); till then a row's item is handed out as the same object (the selection marks it).
     */
    public abstract static class CameraRollAlbum implements ImageSource.Album {

        protected final Context context;
        protected final Date lastFetched;
        /**
         * Opened lazily by cursor() and closed only by release().
         */
        private Cursor cursor;
        /**
         * Keyed by row position and emptied together with the cursor, because the same positions
         * in a new query may point to other rows.
         */
        private final Map<Integer, ImageData> images = new HashMap<>();
        /**
         * Memoized count requests, cleared only by refresh.
         */
        private Request<Integer> imageCount;
        private Request<Integer> videoCount;
        private ImageSource.OnAlbumUpdate listener;

        protected CameraRollAlbum(Context context, Date lastFetched) {
            this.context = context;
            this.lastFetched = lastFetched;
        }

        protected abstract Cursor createQuery();

        protected abstract Cursor createPhotoCountQuery();

        protected abstract Cursor createVideoCountQuery();

        /**
         * A new query is opened when none is open or the current cursor was closed. A null from
         * createQuery is returned as is and tried again on the next call.
         */
        private synchronized Cursor cursor() {
            if (cursor == null || cursor.isClosed()) {
                cursor = createQuery();
            }
            return cursor;
        }

        @Override
        public synchronized void release() {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            images.clear();
        }

        @Override
        public Bundle extra() {
            return new Bundle();
        }

        @Override
        public int getCount() {
            // Asking for the count is enough to open the cursor; no cursor counts as 0.
            Cursor c = cursor();
            return c == null ? 0 : c.getCount();
        }

        @Override
        public synchronized Request<Integer> getImageCount() {
            if (imageCount == null) {
                // The count cursor is read and closed at once, so the request is already complete
                // when it is returned.
                imageCount = count(createPhotoCountQuery());
            }
            return imageCount;
        }

        @Override
        public synchronized Request<Integer> getVideoCount() {
            if (videoCount == null) {
                videoCount = count(createVideoCountQuery());
            }
            return videoCount;
        }

        private static Request<Integer> count(Cursor query) {
            Request<Integer> request = new Request<>();
            try {
                request.set(query == null ? 0 : query.getCount());
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            return request;
        }

        @Override
        public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate listener) {
            this.listener = listener;
        }

        /** The whole query is one page. */
        @Override
        public boolean hasMoreData() {
            return false;
        }

        @Override
        public Request<Boolean> loadNextPage() {
            // Completes at once with false, since there is never another page.
            Request<Boolean> request = new Request<>();
            request.set(false);
            return request;
        }

        @Override
        public synchronized Request<ImageData> getImageAt(int imageAt) {
            Request<ImageData> request = new Request<>();
            Cursor c = cursor();
            // moveToPosition fails for positions outside 0 to count - 1, and those answer no data
            // instead of throwing.
            if (c == null || !c.moveToPosition(imageAt)) {
                request.setNoData();
                return request;
            }
            int dataColumn = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int typeColumn = c.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
            String path = dataColumn < 0 ? null : c.getString(dataColumn);
            String uri = path == null ? null : "file://" + path;
            boolean video = typeColumn >= 0 && c.getInt(typeColumn) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            // The path and type are read on every call, but a cached object for the position takes
            // precedence, so the item keeps its identity between calls.
            ImageData image = images.get(imageAt);
            if (image == null) {
                image = video ? ImageData.createVideoImageData(uri, 1) : new ImageData(uri, 1);
                images.put(imageAt, image);
            }
            request.set(image);
            return request;
        }

        @Override
        public synchronized void refresh() {
            // Order matters: the cursor and items go first, then the counts, so the getCount sent
            // to the listener opens a fresh query and reports the current rows.
            release();
            imageCount = null;
            videoCount = null;
            if (listener != null) {
                listener.onImageCountChanged(this, getCount());
            }
        }
    }

    /** Every photo (and video) on the phone, newest first. */
    public static class AllAlbum extends CameraRollNew.AllAlbum {
        /**
         * Exposes the parent's all album under this class with a public constructor and overrides
         * nothing.
         */
        public AllAlbum(Context context, Date lastFetched) {
            super(context, lastFetched);
        }
    }
}
