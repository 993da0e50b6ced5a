package com.hp.impulse.sprocket.imagesource.cameraroll;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.Request;

import java.util.Date;

/**
 * The phone's own photos and videos as an image source (the gallery). The source itself works as
 * CameraRollNew does; the albums are MediaStore queries read through a cursor (CameraRollAlbum).
 */
public class CameraRoll extends CameraRollNew {

    public CameraRoll(Context context, int id) {
        super(context, id);
    }

    /**
     * An album that is one MediaStore query. Its items are the query's rows in order; the photo and
     * video counts come from their own queries. The cursor is opened on first use and closed by
     * release().
     */
    public abstract static class CameraRollAlbum implements ImageSource.Album {

        protected final Context context;
        protected final Date lastFetched;
        private Cursor cursor;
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
        }

        @Override
        public Bundle extra() {
            return new Bundle();
        }

        @Override
        public int getCount() {
            Cursor c = cursor();
            return c == null ? 0 : c.getCount();
        }

        @Override
        public synchronized Request<Integer> getImageCount() {
            if (imageCount == null) {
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
            Request<Boolean> request = new Request<>();
            request.set(false);
            return request;
        }

        @Override
        public synchronized Request<ImageData> getImageAt(int imageAt) {
            Request<ImageData> request = new Request<>();
            Cursor c = cursor();
            if (c == null || !c.moveToPosition(imageAt)) {
                request.setNoData();
                return request;
            }
            int dataColumn = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int typeColumn = c.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
            String path = dataColumn < 0 ? null : c.getString(dataColumn);
            String uri = path == null ? null : "file://" + path;
            boolean video = typeColumn >= 0 && c.getInt(typeColumn) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            request.set(video ? ImageData.createVideoImageData(uri, 1) : new ImageData(uri, 1));
            return request;
        }

        @Override
        public synchronized void refresh() {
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
        public AllAlbum(Context context, Date lastFetched) {
            super(context, lastFetched);
        }
    }
}
