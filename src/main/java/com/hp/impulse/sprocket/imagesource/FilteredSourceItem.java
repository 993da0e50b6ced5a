/*
 * Builds, once per item, the list of photos from an image source's first album that a Filter
 * accepts, and serves it through the ImageSourceItem interface. The first call to matches() starts
 * collect() on AsyncTask's thread pool. Every count and image request afterwards is derived from
 * that one shared Request, so the album is scanned at most once. The item never pages. A listener
 * set before the scan ends hears the final count.
 */
package com.hp.impulse.sprocket.imagesource;

import android.os.AsyncTask;
import android.os.Bundle;

import com.hp.impulse.sprocket.util.GeoArea;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A card of an online image source for the payoff screen: the photos of the source's first album
 * (its photo stream) that a filter keeps, such as those taken on one day or near one place. At
 * most limit photos of the album are looked at; they are read off the main thread.
 */
public class FilteredSourceItem implements ImageSource.ImageSourceItem {

    /**
     * Decides each photo on its own. Both factories below return lambdas that read only ImageData
     * fields.
     */
    public interface Filter {
        boolean keeps(ImageData image);
    }

    /** Photos taken on the same calendar day as the given time. */
    public static Filter takenOn(Date day) {
        // The day's bounds are worked out once, in the default time zone, as a half-open span from
        // midnight to the next midnight. For a time on 5 March, from is 5 March 00:00:00.000 and
        // to is 6 March 00:00:00.000. A photo at 23:59:59.999 is kept, and one at midnight of the
        // 6th is not. Adding one DAY_OF_MONTH instead of 24 hours keeps the end bound on midnight
        // across daylight-saving changes.
        Calendar start = Calendar.getInstance();
        start.setTime(day);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long from = start.getTimeInMillis();
        start.add(Calendar.DAY_OF_MONTH, 1);
        long to = start.getTimeInMillis();
        return image -> image.timeInMillis >= from && image.timeInMillis < to;
    }

    /** Photos that know where they were taken, inside the area. */
    public static Filter takenIn(GeoArea area) {
        // Photos without a position are dropped before the area is asked, so their latitude and
        // longitude are never read.
        return image -> image.hasPosition && area.contains(image.latitude, image.longitude);
    }

    private final ImageSource source;
    private final String name;
    private final Filter filter;
    private final int limit;
    private final Bundle extras = new Bundle();
    private Request<List<ImageData>> matches;
    private ImageSource.OnAlbumUpdate listener;

    public FilteredSourceItem(ImageSource source, String name, Filter filter, int limit) {
        this.source = source;
        this.name = name;
        this.filter = filter;
        this.limit = limit;
    }

    /**
     * Synchronized so that concurrent first callers share one Request and only one scan starts.
     * The field is set before the task is queued, so later calls get the same pending request.
     */
    private synchronized Request<List<ImageData>> matches() {
        if (matches == null) {
            final Request<List<ImageData>> request = new Request<>();
            matches = request;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> collect(request));
        }
        return matches;
    }

    /**
     * Runs off the main thread and blocks on each Request.get() in turn: the album headers, then
     * the first album, then images 0 to limit-1. It stops early at the first null image. A null or
     * empty header list gives an empty result, not an error. On failure the request carries the
     * exception, but the listener is still called with the number kept before the failure.
     */
    private void collect(Request<List<ImageData>> request) {
        List<ImageData> kept = new ArrayList<>();
        try {
            List<AlbumHeader> headers = source.getAlbums().get();
            ImageSource.Album album = headers == null || headers.isEmpty() ? null : source.getAlbum(headers.get(0)).get();
            // With a limit of Integer.MAX_VALUE, the loop ends only at a null image or an
            // exception.
            for (int i = 0; album != null && i < limit; i++) {
                ImageData image = album.getImageAt(i).get();
                if (image == null) {
                    break;
                }
                if (filter.keeps(image)) {
                    kept.add(image);
                }
            }
            request.set(kept);
        } catch (Exception e) {
            request.setException(e);
        }
        if (listener != null) {
            listener.onImageCountChanged(this, kept.size());
        }
    }

    /**
     * Returns a new Request that completes when the shared match list does, with mapping applied
     * to that list. A failed scan or a throwing mapping becomes the result's exception.
     */
    private <T> Request<T> derive(Mapping<T> mapping) {
        Request<T> result = new Request<>();
        matches().whenReady(done -> {
            try {
                result.set(mapping.map(done.get()));
            } catch (Exception e) {
                result.setException(e);
            }
        });
        return result;
    }

    private interface Mapping<T> {
        T map(List<ImageData> images);
    }

    /**
     * Counts the photos whose isVideo equals videos, so false counts stills and true counts
     * videos.
     */
    private static int count(List<ImageData> images, boolean videos) {
        int count = 0;
        for (ImageData image : images) {
            count += image.isVideo == videos ? 1 : 0;
        }
        return count;
    }

    @Override
    public void release() {
    }

    @Override
    public Bundle extra() {
        return extras;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getCount() {
        Request<List<ImageData>> request = matches();
        try {
            // Does not block. It gives 0 while the scan runs or after it failed, and the first
            // call also starts the scan.
            return request.isDone() && !request.hasException() ? request.get().size() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Request<Integer> getImageCount() {
        return derive(images -> count(images, false));
    }

    @Override
    public Request<Integer> getVideoCount() {
        return derive(images -> count(images, true));
    }

    @Override
    public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate listener) {
        this.listener = listener;
    }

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
    public Request<ImageData> getImageAt(int imageAt) {
        // An index past the kept photos completes with null rather than with an exception.
        return derive(images -> imageAt < images.size() ? images.get(imageAt) : null);
    }

    @Override
    public void refresh() {
    }
}
