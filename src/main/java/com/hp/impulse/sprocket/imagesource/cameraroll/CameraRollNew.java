/*
 * Presents the device's media store as an image source whose albums are the folders that hold
 * external images. getAlbums checks the permission that fits the SDK level. It then scans every
 * image row once, groups the rows by folder path and sets the headers on a cached Request. That
 * Request is returned again until it is cancelled. Login state is simply whether storage access is
 * allowed, and createLoginFragment asks for it. AllAlbum supplies cursors over the external Files
 * table for an all-items album. getAlbum serves albums from a name-keyed map that only
 * insertFirstAlbumName fills.
 */
package com.hp.impulse.sprocket.imagesource.cameraroll;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.imagesource.AlbumHeader;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.LoginFragment;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.imagesource.User;
import com.hp.impulse.sprocket.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

//this file contains code referenced to accessing image files a by path and not as a media instrastructure provided by camera roll.java

public class CameraRollNew implements ImageSource {
    private static final String TAG = "CameraRoll";

    /**
     * Columns for the folder scan: full file path, file name, bucket (folder) name and bucket id.
     */
    String[] projection = new String[] {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_ID,
    };


    /**
     * Media-type filters built in the static block below, for example media_type=1 OR media_type=3
     * for images plus videos.
     */
    private static final String SELECTION_IMG_VIDEO;
    private static final String SELECTION_IMG_ONLY;
    private static final String SELECTION_VIDEO_ONLY;

    protected static final String ORDER_BY_SORT_COLUMN = MediaStore.MediaColumns.DATE_ADDED;
    private static final String ORDER_BY_SORT_ORDER = "DESC";
    /**
     * Resolves to "date_added DESC", so queries sorted with it return the newest items first.
     */
    protected static final String ORDER_BY_QUERY_STRING = ORDER_BY_SORT_COLUMN + " " + ORDER_BY_SORT_ORDER;

    private final int id;
    private final Context context;
    private Map<String, AlbumHeader> albumHelper;


    private List<AlbumHeader> albumNameList; 

    // Keep a cache of all of the albums we've created
    private Map<String, Album> albums = new HashMap<>();

    static {
        SELECTION_IMG_VIDEO = String.format("%s=%s OR %s=%s", MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        SELECTION_IMG_ONLY = String.format("%s=%s ", MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        SELECTION_VIDEO_ONLY = String.format("%s=%s ", MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
    }

    /**
     * Cached album listing; getAlbums reuses it until it is cancelled, so repeated calls do not
     * rescan the store.
     */
    private Request<List<AlbumHeader>> albumsRequest;

    public CameraRollNew(Context context, int id) {
        this.context = context;
        this.id = id;
    }



    private static Cursor query(ContentResolver contentResolver, Uri external,
                                String[] projection, String selection,
                                String[] selectionArgs, String sortOrder) {
        // From Android 10 (API 29) the ContentResolver is queried directly; older releases go
        // through MediaStore.Images.Media.query with the same arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return contentResolver.query(external, projection, selection,
                    selectionArgs, sortOrder);
        } else {
            return MediaStore.Images.Media.query(contentResolver, external, projection,
                    selection, selectionArgs, sortOrder);
        }
    }

    private static String getSelectionString(Context context) {
        // Videos are included only when DPL diagnostics are enabled; otherwise only images match.
        if (FeaturesController.get().isDplDiagnosticsEnabled(context)) {
            return SELECTION_IMG_VIDEO;
        } else {
            return SELECTION_IMG_ONLY;
        }
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return context.getString(R.string.image_source_photo_title);
    }

    @Override
    public boolean isLoggedIn() {
        // Being logged in means having storage permission, which is why needsLogin returns false.
        return PermissionUtil.isStorageAllowed(context);
    }



    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        // A new request is made only when none exists or the last one was cancelled; a live
        // request is returned as it stands, even if it is still empty.
        if (albumsRequest == null || albumsRequest.isCancelled()) {
            albumsRequest = new Request<>();
        } else {
            return albumsRequest;
        }

        // Without the needed permission the fresh request is returned without this method setting
        // any value on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtil.isAllowed(Manifest.permission.READ_MEDIA_IMAGES, context)) {
                Log.e(TAG, "CameraRoll:listAllAlbums:120 WRITE_EXTERNAL_STORAGE");
            } else {
                getAlbumNameCollector();
            }
        }
        else if (!PermissionUtil.isAllowed(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
            Log.e(TAG, "CameraRoll:listAllAlbums:120 WRITE_EXTERNAL_STORAGE");
        } else {
            getAlbumNameCollector();
        }
        return albumsRequest;
    }



    @Override
    public Request<Album> getAlbum(AlbumHeader albumHeader) {
        Request<Album> request = new Request<>();
        // The request is already complete when returned; a header name missing from the cache
        // yields a request set to null.
        request.set(albums.get(albumHeader.name));
        return request;

    }



    @Override
    public boolean needsLogin() {
        return false;
    }



    @Override
    public LoginFragment createLoginFragment() {
        // The returned fragment triggers the storage permission prompt when attached.
        return new CameraRollLoginFragment();
    }

    @Override
    public void logout() {

    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public void setToken(String token) {

    }

    @Override
    public boolean requiresToken() {
        return false;
    }

    @Override
    public void onLeave() {

    }

    @Override
    public int getGalleryIcon() {
        return R.drawable.gallery_android;
    }

    @Override
    public int getHamburgerIcon() {
        return R.drawable.gallery_samsung;
    }

    @Override
    public int getSourcesMenuIcon() {
        return R.drawable.ic_android_gallery;
    }


    @Override
    public Request<Album> searchTag(String query, AlbumHeader albumHeader) {
        return null;
    }



    @Override
    public User getUser() {
        return null;
    }

    /**
     * Groups every external image by folder path. For "/sdcard/DCIM/Camera/a.jpg" with bucket
     * "Camera" the key is "/sdcard/DCIM/Camera/". The headers go into a local list that is
     * logged and then set on the returned albumsRequest.
     */
    private Request<List<AlbumHeader>> getAlbumNameCollector() {

        // Local list, separate from the albumNameList field; only this list reaches albumsRequest.
        ArrayList<AlbumHeader> albumNameList = new ArrayList<AlbumHeader>();


        ArrayList<String> list;
        // Folder keys seen so far, used to decide between a new header and an update.
        list = new ArrayList<String>();
        Uri allImagesUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor;

        // No selection and no sort order: every external image row comes back in the provider's
        // default order.
        cursor = context.getContentResolver().query(allImagesUri, projection, null, null, null);
        try{
            if (cursor != null) {
                cursor.moveToFirst();
            }
            do {
                AlbumHeader obj_model = new AlbumHeader();
                String displayName = cursor.getString(cursor.
                        getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String folderName = cursor.getString(cursor.
                        getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String filePath = cursor.getString(cursor.
                        getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                // Folder path up to and including the bucket name
                int location = filePath.lastIndexOf(folderName + "/");
                // For "/sdcard/DCIM/Camera/a.jpg" with folder "Camera", lastIndexOf("Camera/") is
                // 13, so s becomes "/sdcard/DCIM/" and then "/sdcard/DCIM/Camera/".
                String s  = filePath.substring(0, location);
                s = s + folderName + "/";


                // The first file of a folder creates its header, with that file as the first
                // picture.
                if (!list.contains(s)){
                    list.add(s);
                    obj_model.setPath(s);
                    obj_model.setFolderName(folderName);
                    obj_model.setFirstPic(filePath);
                    obj_model.addpics();
                    albumNameList.add(obj_model);
                }else {
                    // Later files in the same folder find the header by path, pass their file to
                    // setFirstPic and call addpics, so the header ends up holding the last file
                    // seen.
                    for (int i =0 ; i<albumNameList.size(); i++){
                        if ( albumNameList.get(i).getPath().equals(s)){
                            albumNameList.get(i).setFirstPic(filePath);
                            albumNameList.get(i).addpics();
                        }
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        for (int i = 0; i<albumNameList.size(); i++) {
            Log.d("picture folders" , albumNameList.get(i).getFolderName() +
                    " and path = "+ albumNameList.get(i).getPath() +" " + albumNameList.get(i).getNumberOfPics());
        }

            // Set synchronously, so a caller of getAlbums that passes the permission check gets a
            // request that already holds the list.
            albumsRequest.set(albumNameList);
            return albumsRequest;
    }



    /**
     * Builds the all-items header from the cursor's current row as its preview image. Counts come
     * from the AllAlbum's image and video count futures; the ctx argument is not read.
     */
    private AlbumHeader createAllAlbum(Cursor cursor, Context ctx, int dataCol, int mediaCol, int idCol) {
        CameraRoll.AllAlbum allAlbum = new CameraRoll.AllAlbum(context, null);

        int imageCount = 0;
        int videoCount = 0;
        try {
            // Both get() calls block until the counts finish; on interruption or failure the
            // counts stay 0.
            imageCount = allAlbum.getImageCount().get();
            videoCount = allAlbum.getVideoCount().get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e(TAG, "Error counting all photos", e);
        }
        String imageUri = cursor.getString(dataCol);
        String image_id = cursor.getString(idCol);
        int imageType = cursor.getInt(mediaCol);
        ImageData allImage = createBasicImageData(imageUri, image_id, imageType);
        return insertFirstAlbumName(allAlbum, imageCount, videoCount, allImage);
    }

    private ImageData createBasicImageData(String imageUri, String image_id, int imageType) {
        if (imageUri != null) {
            imageUri = String.format("file://%s", imageUri);
        }
        // Video rows get video image data; every other media type is treated as a still image.
        if (imageType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            return ImageData.createVideoImageData(imageUri, 1);
        } else {
            return new ImageData(imageUri, 1);
        }
    }

    private AlbumHeader insertFirstAlbumName(CameraRoll.AllAlbum allAlbum, int imageCount,
                                             int videoCount, ImageData allImage) {
        // The true flag and the two counts mark this header as the combined album, unlike the
        // per-folder headers.
        AlbumHeader allAlbums = new AlbumHeader(allAlbum.getName(), allImage, null, true, imageCount, videoCount);
        // Index 0 keeps the "all" album at the top of the list. This assumes albumNameList is
        // already set, since that field is not assigned in this class.
        albumNameList.add(0, allAlbums);
        // Keyed by the album name, which is also the header name, so getAlbum can find it later.
        albums.put(allAlbum.getName(), allAlbum);
        return allAlbums;
    }




    @Override
    public int getFragmentId() {
        return R.id.id_photo_root;
    }


    /**
     * Supplies the three cursors the CameraRollAlbum base needs for an album spanning the whole
     * external Files table. The listing uses the diagnostics-dependent selection, newest first.
     * The count queries take images only and videos only, with no sort order.
     */
    public static class AllAlbum extends CameraRoll.CameraRollAlbum {

        AllAlbum(Context context, Date lastFetched) {
            super(context, lastFetched);
        }

        @Override
        public String getName() {
            return context.getString(R.string.all_album_name);
        }

        @Override
        protected Cursor createQuery() {
            // The Files table holds both images and videos, so one URI serves every filter.
            Uri uri = MediaStore.Files.getContentUri("external");
            Cursor query = CameraRollNew.query(context.getContentResolver(), uri, null,
                    CameraRollNew.getSelectionString(context), null, ORDER_BY_QUERY_STRING);
            return query;
        }

        @Override
        protected Cursor createPhotoCountQuery() {
            Uri uri = MediaStore.Files.getContentUri("external");

            // A null projection returns all columns; these cursors serve only for counting.
            return CameraRollNew.query(context.getContentResolver(), uri, null,
                    CameraRollNew.SELECTION_IMG_ONLY, null, null);
        }

        @Override
        protected Cursor createVideoCountQuery() {
            Uri uri = MediaStore.Files.getContentUri("external");

            return CameraRollNew.query(context.getContentResolver(), uri, null,
                    CameraRollNew.SELECTION_VIDEO_ONLY, null, null);
        }
    }
}
