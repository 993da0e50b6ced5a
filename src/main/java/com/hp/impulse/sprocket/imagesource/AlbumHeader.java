/*
 * Describes an album for a picker screen and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order: name,
 * thumbnail, albumId, finite as an int, photo count, video count, then thumbData. Creator connects
 * the framework to that constructor. Only those seven fields cross a parcel, so shareInfo, path,
 * FolderName, numberOfPics, firstPic and isFilterAlbum come back at their defaults and
 * nextPageToken comes back null. Every constructor leaves nextPageToken null.
 */
package com.hp.impulse.sprocket.imagesource;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumHeader implements Parcelable {
    final public String name;
    final public String thumbnail;
    final public String albumId;
    final public boolean finite;
    public int albumPhotoCount;
    public boolean shareInfo;
    public int albumVideoCount;
    public final ImageData thumbData;
    final public String nextPageToken;
    private String path;
    private String FolderName;
    /**
     * Counted by addpics and setNumberOfPics, independently of albumPhotoCount; starts at 0.
     */
    private int numberOfPics = 0;
    private String firstPic;
    private boolean isFilterAlbum;

    public boolean isFilterAlbum() {
        return isFilterAlbum;
    }

    public void setFilterAlbum(boolean filterAlbum) {
        isFilterAlbum = filterAlbum;
    }

    /**
     * Empty header: every final reference is null, finite is true and both counts start at 0.
     */
    public AlbumHeader() {
        name = null;
        thumbnail = null;
        albumId = null;
        finite = true;
        thumbData = null;
        nextPageToken = null;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; reordering either side shifts
     * every later read onto the wrong field.
     */
    public AlbumHeader(Parcel in) {
        name = in.readString();
        thumbnail = in.readString();
        albumId = in.readString();
        // Any nonzero int reads as true, matching the 1/0 encoding written in writeToParcel.
        finite = in.readInt() != 0;
        albumPhotoCount = in.readInt();
        albumVideoCount = in.readInt();
        // Passing the ImageData class loader lets the parcel rebuild thumbData as that type.
        thumbData = in.readParcelable(ImageData.class.getClassLoader());
        nextPageToken = null;
    }

    /**
     * Takes the thumbnail as ImageData and leaves the thumbnail string null, while the
     * string-thumbnail constructors leave thumbData null instead.
     */
    public AlbumHeader(String name, ImageData thumbnailData, String id, boolean isFinite, int photoCount, int videoCount) {
        this.name = name;
        this.thumbnail = null;
        this.albumId = id;
        this.finite = isFinite;
        this.albumPhotoCount = photoCount;
        this.albumVideoCount = videoCount;
        this.thumbData = thumbnailData;
        this.nextPageToken = null;
    }

    public AlbumHeader(String name, String thumbnail, String id, boolean isFinite, int photo_count,
                       int videoCount) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.albumId = id;
        this.finite = isFinite;
        this.albumPhotoCount = photo_count;
        this.albumVideoCount = videoCount;
        this.thumbData = null;
        this.nextPageToken = null;
    }

    public AlbumHeader(String name, String thumbnail, String id, boolean isFinite, int photo_count) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.albumId = id;
        this.finite = isFinite;
        this.albumPhotoCount = photo_count;
        this.albumVideoCount = 0;
        this.thumbData = null;
        this.nextPageToken = null;
    }

    /**
     * Only this constructor sets shareInfo; the others leave it false.
     */
    public AlbumHeader(String name, String thumbnail, String id, boolean isFinite, int photo_count,
                       boolean shareInfo) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.albumId = id;
        this.finite = isFinite;
        this.albumPhotoCount = photo_count;
        this.shareInfo = shareInfo;
        this.albumVideoCount = 0;
        this.thumbData = null;
        this.nextPageToken = null;
    }

    public final void incAlbumVideoCount() {
        albumVideoCount++;
    }

    public final void setAlbumVideoCount(int albumVideoCount) {
        this.albumVideoCount = albumVideoCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeString(thumbnail);
        dest.writeString(albumId);
        // The boolean is written as 1 or 0 because it travels as an int here.
        dest.writeInt(finite ? 1 : 0);
        dest.writeInt(albumPhotoCount);
        dest.writeInt(albumVideoCount);
        // Written last, so the Parcel constructor must read it last.
        dest.writeParcelable(thumbData, 0);

    }

    public void updatealbumPhotoCount(int updatedPhotCount) {

        albumPhotoCount = updatedPhotCount;
    }

    /**
     * Android finds the unparceling factory through a static field with this exact name, CREATOR.
     */
    public static final Creator CREATOR = new Creator();

    public static class Creator implements Parcelable.Creator<AlbumHeader> {
        public AlbumHeader createFromParcel(Parcel in) {
            return new AlbumHeader(in);
        }

        public AlbumHeader[] newArray(int size) {
            return new AlbumHeader[size];
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }

    public int getNumberOfPics() {
        return numberOfPics;
    }

    public void setNumberOfPics(int numberOfPics) {
        this.numberOfPics = numberOfPics;
    }

    /**
     * Adds one per call, so three calls from 0 give 3; albumPhotoCount is not changed.
     */
    public void addpics() {
        numberOfPics++;
    }

    public String getFirstPic() {
        return firstPic;
    }

    public void setFirstPic(String firstPic) {
        this.firstPic = firstPic;
    }
}
