/*
 * Picks a random handful of gallery images that carry GPS data, to suggest as prints. A MediaStore
 * query builds a cursor of images, one of two EXIF filters scans it within a two-second budget,
 * and the matches are cached in static fields shared by the single instance. Later calls draw a
 * fresh random sample from that cache until clearCache empties it. init must run first so the
 * static context is set before any query. Results reach the caller through
 * RecommendForPrintListener callbacks, on a background thread when the one-argument entry point is
 * used.
 */
package com.hp.impulse.sprocket.services;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.ContentResolverCompat;

import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.util.ExifUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulselib.exception.SprocketException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class RecommendForPrintService {

    private static final String RULE_1 = "rule 1";

    public static final int MIN_NUMBER_OF_PHOTOS = 100;
    /**
     * Millisecond spans: a week is 604,800,000 ms and a season of 90 days is 7,776,000,000 ms.
     */
    private static final long ONE_WEEK = TimeUnit.DAYS.toMillis(7);
    private static final long ONE_SEASON = TimeUnit.DAYS.toMillis(90);

    /**
     * Set only by init; every query, permission check and feature lookup reads it, so calls made
     * before init see null.
     */
    private static Context context;

    private static final String SELECT_IMG_ONLY = String.format("%s=%s ",
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);

    /**
     * Formatted once when the class loads, so the cutoff is two weeks before that moment, not
     * before each query. DATE_MODIFIED is in seconds, hence the conversion: a cutoff 1,209,600,000
     * ms back becomes 1,209,600 seconds back.
     */
    private static final String SELECT_TAKEN_IN_WEEKS = String.format("%s>%s ",
            MediaStore.Files.FileColumns.DATE_MODIFIED, TimeUnit.SECONDS.convert(System.currentTimeMillis() - (ONE_WEEK*2), TimeUnit.MILLISECONDS));

    /**
     * Together with the next fragment this bounds a band of images modified between 90 and 180
     * days before class load.
     */
    private static final String SELECT_OLDER_THAN_90_DAYS = String.format("%s<%s ",
            MediaStore.Files.FileColumns.DATE_MODIFIED, TimeUnit.SECONDS.convert(System.currentTimeMillis() - ONE_SEASON, TimeUnit.MILLISECONDS));

    private static final String SELECT_EARLIER_THAN_180_DAYS = String.format("%s>%s ",
            MediaStore.Files.FileColumns.DATE_MODIFIED, TimeUnit.SECONDS.convert(System.currentTimeMillis() - (ONE_SEASON * 2), TimeUnit.MILLISECONDS));

    /**
     * A non-empty list here lets getRecommendedPhotos skip the query and the filters entirely.
     */
    private static List<ImageData> cachedRecommendedList = new ArrayList<>();
    private static Cursor cachedCursor;

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily.
     */
    private static class SyncSingleton {
        private static final RecommendForPrintService INSTANCE = new RecommendForPrintService();
    }

    public static RecommendForPrintService getInstance() {
        return SyncSingleton.INSTANCE;
    }

   /**
    * Stores the context, then warms the cache on a background thread with no listener, so a later
    * call can be answered from the cache.
    */
   public void init(Context context) {
        RecommendForPrintService.context = context;
        getRecommendedPhotos(null);
    }

    /**
     * Forces the next request to query MediaStore and scan EXIF data again.
     */
    public void clearCache(){
        cachedRecommendedList = new ArrayList<>();
        cachedCursor = null;
        Log.d("SPROCKET_LOG", "RecommendForPrint :: clearCache");
    }

    /**
     * Each call starts a new thread running the synchronized overload, so callbacks arrive off the
     * caller's thread and concurrent requests wait on the instance lock.
     */
    public void getRecommendedPhotos(final RecommendForPrintListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getRecommendedPhotos(listener, false);
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Steps run in order: gallery size and permission, cache hit, geocoder availability, cursor,
     * filter, sample. With a listener, an empty first result triggers one retry with the expanded
     * date window; the retry passes true, so it cannot recurse again.
     */
    public synchronized void getRecommendedPhotos(final RecommendForPrintListener listener, boolean isExpandSearch) {

        // The minimum is counted over all images with no date filter.
        if (!hasMinimumPhotos() || !PermissionUtil.isStorageAllowed(context)) {
            Log.d("SPROCKET_LOG", "RecommendForPrint :: onNoEnoughImagesToRecommend");
            if(listener != null) {
                listener.onNoEnoughImagesToRecommend();
                return;
            }
        }

        // A cache hit returns a new random sample without touching the cursor.
        if(cachedRecommendedList != null && !cachedRecommendedList.isEmpty()){
            List<ImageData> randomPhotosToRecommend = getRandomPhotos(cachedRecommendedList, FeaturesController.get().getNumberOfPhotosToPrint(context));

            Log.d("SPROCKET_LOG", "RecommendForPrint :: onRecommendSuccess :: randomPhotosToRecommend.size() :: " + randomPhotosToRecommend.size());

            if(listener != null) {
                listener.onRecommendSuccess(randomPhotosToRecommend);
            }

            return;
        }

        if(FeaturesController.get().isGeocoderAlgorithmEnabled(context)){
            if(!Geocoder.isPresent()) {
                Log.d("SPROCKET_LOG", "RecommendForPrint :: onNoEnoughImagesToRecommend:: Geocoder is not present");
                if(listener != null) {
                    listener.onNoEnoughImagesToRecommend();
                }
                return;
            }
        }

        // A feature flag can force this failure path as well as a query exception.
        if(!initializeCursor(listener, isExpandSearch)){
            if(listener != null) {
                listener.onRecommendError(new SprocketException("Error to retrieve recommended photos"));
            }
            return;
        }

        // The geocoder filter keeps only images whose coordinates resolve to an address with a
        // feature name; the other filter accepts any EXIF position.
        if(FeaturesController.get().isGeocoderAlgorithmEnabled(context)){
            cachedRecommendedList = filterPhotosWithNamedLocation(cachedCursor);
        } else {
            cachedRecommendedList = filterPhotosWithLocation(cachedCursor);
        }


        List<ImageData> randomPhotosToRecommend = getRandomPhotos(cachedRecommendedList, FeaturesController.get().getNumberOfPhotosToPrint(context));

        Log.d("SPROCKET_LOG", "RecommendForPrint :: onRecommendSuccess :: randomPhotosToRecommend.size() ::" + randomPhotosToRecommend.size());

        if (listener != null) {
            // Success depends on the whole cached list, not the sample, though the sample is what
            // the listener receives.
            if (cachedRecommendedList.size() > 0) {
                listener.onRecommendSuccess(randomPhotosToRecommend);
                return;
            }

            if(isExpandSearch){
                listener.onRecommendError(new SprocketException("No photos to recommend"));
                return;
            }

            // Recursing while holding the lock works because Java monitors are reentrant; the
            // retry replaces the cursor with one that adds the 90 to 180 day band.
            getRecommendedPhotos(listener, true);
        }
    }

    /**
     * Compares against the minimum from FeaturesController rather than MIN_NUMBER_OF_PHOTOS; any
     * exception during the count yields false.
     */
    private boolean hasMinimumPhotos(){
        boolean hasMinimumPhotos = false;
        try{
            Cursor cursor = getCursor(false, false);
            if(cursor != null && cursor.getCount() >= FeaturesController.get().getMinPhotosRequired(context)){
                hasMinimumPhotos = true;
            }
            if(cursor != null){
                cursor.close();
            }
        } catch (Exception e) {
            Log.d("SPROCKET_LOG", "RecommendForPrint :: onRecommendError");
        }

        return hasMinimumPhotos;
    }

    /**
     * Returns false when the flag is set or the query throws; otherwise the cursor is ready for a
     * filter pass.
     */
    private boolean initializeCursor(final RecommendForPrintListener listener, boolean isExpandSearch){
        if(FeaturesController.get().isTriggerRecommendError(context)) {
            Log.d("SPROCKET_LOG", "RecommendForPrint :: isTriggerRecommendError");
            return false;
        }

        try {
            // The cursor is queried once and reused until clearCache or an expanded search; the filters advance it with
            // moveToNext, so a later pass over the same cursor continues from where the last scan
            // stopped.
            if (cachedCursor == null || isExpandSearch) {
                if (cachedCursor != null) {
                    cachedCursor.close();
                }
                cachedCursor = getCursor(true, isExpandSearch);
            }
        } catch (Exception ex) {
            Log.d("SPROCKET_LOG", "RecommendForPrint :: Error to initialize cursor");
            return false;
        }

        return true;
    }


    /**
     * A list no larger than maxPhotos is returned as the same instance, so the caller may get the
     * cache list itself. A larger one is sampled by drawing random indexes and rejecting repeats
     * via contains: from 10 images with a maximum of 3, draws continue until three distinct
     * entries are collected.
     */
    private List<ImageData> getRandomPhotos(List<ImageData> imageToRecommendList, int maxPhotos){
        if(imageToRecommendList.size() <= maxPhotos) {
            return imageToRecommendList;
        }

        List<ImageData> randomPhotosToRecommend = new ArrayList<>();
        Random randomNumberGenerator = new Random();
        // Since the early return handled smaller lists, this always equals maxPhotos.
        int photosToShow = Math.min(maxPhotos, imageToRecommendList.size());
        while (randomPhotosToRecommend.size() < photosToShow) {
            int numRandom = randomNumberGenerator.nextInt(imageToRecommendList.size() - 1);
            ImageData imageDataRecommended = imageToRecommendList.get(numRandom);
            if (!randomPhotosToRecommend.contains(imageDataRecommended)) {
                randomPhotosToRecommend.add(imageDataRecommended);
                Log.d("SPROCKET_LOG", "RecommendForPrint :: getRandomPhotos :: numRandom :: " + numRandom);
            }
        }

        return randomPhotosToRecommend;
    }

    /**
     * Reads each row's file path, extracts EXIF data and keeps images that report a position,
     * wrapped as file URIs.
     */
    private List<ImageData> filterPhotosWithLocation(Cursor cursor){
        List<ImageData> imageDataFiltered = new ArrayList<>();

        int dataIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);

        // stop scanning after the time budget is spent
        long startTime = System.currentTimeMillis();
        long timeout = 2000L;
        // moveToNext is evaluated before the clock check, so the row fetched when time runs out is
        // consumed without being examined.
        while(cursor.moveToNext() && (System.currentTimeMillis() <= startTime + timeout)){
            String imagePath = cursor.getString(dataIdx);
            ExifUtil.ExifData exifData = ExifUtil.extractExifInformation(imagePath);

            if((exifData != null) && exifData.hasPosition) {
                imageDataFiltered.add(createBasicImageData(imagePath));
            }
        }

        Log.d("SPROCKET_LOG", "RecommendForPrint :: filterPhotosWithLocation :: filter finished :: size" + imageDataFiltered.size());

        return imageDataFiltered;
    }

    /**
     * Same scan as filterPhotosWithLocation, but each candidate also needs a reverse-geocoded
     * feature name, which costs one Geocoder lookup per image within the same two-second budget.
     */
    private List<ImageData> filterPhotosWithNamedLocation(Cursor cursor){
        List<ImageData> imageDataFiltered = new ArrayList<>();

        int dataIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);

        // stop scanning after the time budget is spent
        long startTime = System.currentTimeMillis();
        long timeout = 2000L;
        while(cursor.moveToNext() && (System.currentTimeMillis() <= startTime + timeout)){
            String imagePath = cursor.getString(dataIdx);
            ExifUtil.ExifData exifData = ExifUtil.extractExifInformation(imagePath, null);

            if((exifData != null) && hasNamedLocation(exifData)) {
                imageDataFiltered.add(createBasicImageData(imagePath));
            }
        }

        Log.d("SPROCKET_LOG", "RecommendForPrint :: filterPhotosWithLocation :: filter finished :: size" + imageDataFiltered.size());

        return imageDataFiltered;
    }

    /**
     * Asks for at most one address at the image's coordinates and succeeds on the first address
     * whose feature name is non-null; an IOException from the lookup counts as no name.
     */
    private boolean hasNamedLocation(ExifUtil.ExifData exifData){
        if(exifData == null){
            return false;
        }

        try {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = geocoder.getFromLocation(exifData.latitude, exifData.longitude, 1);
            if (addresses == null) {
                return false;
            }
            for (Address address : addresses) {
                String featureName = address.getFeatureName();
                if(featureName != null){
                    Log.d("SPROCKET_LOG", "RecommendForPrintService::hasNamedLocation:: getFeatureName :: " + address.getFeatureName());
                    return true;
                }
            }
        } catch (IOException e) {
            Log.d("SPROCKET_LOG", "RecommendForPrintService::hasNamedLocation:: Exception "+e);
            return false;
        }
        Log.d("SPROCKET_LOG", "RecommendForPrintService::hasNamedLocation:: No Name found ");
        return false;
    }

    /**
     * With both flags set the selection has the shape "IMG AND (RECENT) OR ((OLDER_THAN_90) AND
     * (NEWER_THAN_180))", each part built from the static fragments; with neither set only the
     * image-type clause remains, as used by the minimum count.
     */
    private Cursor getCursor(boolean hasTwoWeeksFilter, boolean hasLastSeasonFilter) {
        String[] cols = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DATA,  MediaStore.Files.FileColumns.MEDIA_TYPE};
        Uri tableUri = MediaStore.Files.getContentUri("external");

        StringBuilder sb = new StringBuilder();
        sb.append(SELECT_IMG_ONLY);

        if(hasTwoWeeksFilter) {
            sb.append(" AND (");
            sb.append(SELECT_TAKEN_IN_WEEKS);
            sb.append(")");
        }

        if(hasLastSeasonFilter){
            sb.append(" OR (");
            sb.append("(");
            sb.append(SELECT_OLDER_THAN_90_DAYS);
            sb.append(")");

            sb.append(" AND (");
            sb.append(SELECT_EARLIER_THAN_180_DAYS);
            sb.append(")");
            sb.append(")");
        }

        Cursor cursor;
        // API 26 and later take selection and sort through a query Bundle; older releases use
        // ContentResolverCompat. Both sort by datetaken, newest first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, sb.toString());
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "datetaken DESC");

            cursor = context.getContentResolver().query(tableUri, cols, queryArgs, null);
        } else {
            cursor =  ContentResolverCompat.query(context.getContentResolver(),
                    tableUri, cols, sb.toString(), null, "datetaken DESC",  (androidx.core.os.CancellationSignal) null);
        }

        Log.d("SPROCKET_LOG", "RecommendForPrint :: getCursor :: query finished :: size" + cursor.getCount());

        return cursor;
    }

    private ImageData createBasicImageData(String imagePath){
        String imagePathFileUri =  null;
        if(imagePath != null){
            imagePathFileUri =  String.format("file://%s", imagePath);
        }
        return new ImageData(imagePathFileUri, 1);
    }


    /**
     * Always returns the single rule label; no other rule is chosen anywhere.
     */
    public String getSelectedRule() {
        return RULE_1;
    }

    /**
     * When a listener is given, getRecommendedPhotos invokes exactly one of these callbacks per
     * request, including the expanded retry.
     */
    public interface RecommendForPrintListener {
        void onNoEnoughImagesToRecommend();
        void onRecommendError(SprocketException exception);
        void onRecommendSuccess(List<ImageData> imageDataRecommended);
    }
}
