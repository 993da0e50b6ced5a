/*
 * Carries one picture or video picked from an image source, with its display settings and
 * metadata, and flattens it into an Android Parcel so it can be passed between components. Two
 * URIs track the media: imageUri is the one currently used, and originalUri holds the starting
 * value so that resetImage can restore it. For a video, videoUri names the clip and imageUri
 * starts out null. getIdUri, getOriginalContentUri, isVideoDisplay and isValid choose between
 * these URIs based on isVideo. Equality depends on imageUri alone, and writeToParcel and the
 * Parcel constructor must handle their fields in the same order.
 */
package com.hp.impulse.sprocket.imagesource;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.sprocket.model.SocialMediaMetrics;
import com.hp.impulse.sprocket.util.Log;

import java.io.File;

/**
 *
 * This class is to make our ImageData complex object which holds both image uri and metadata.
 * Make sure to update the constructor and parcel code when new members added to ImageData.
 *
 */
public class ImageData implements Parcelable{
    /**
     * Value of selectionIndex when the item is not part of a selection; of the constructors, only
     * ImageData(String, int), and the one that delegates to it, assign it.
     */
    public final static int NOT_SELECTED = -1;

    public double canvasRatio;
    public boolean isImagePortrait;
    public boolean isCanvasPortrait;
    /**
     * The URI currently used for the image; equals, isValid and resetImage all depend on it, and
     * it can be null for a video built by createVideoImageData.
     */
    private String imageUri;
    public String thumbUri;
    /**
     * Cached file holding the transformed bitmap, set and cleared through the logging accessors;
     * resetImage clears it.
     */
    private File transformedBitmap;
    public String placeName;
    public String authorName;
    public String authorPicture;
    public String description;
    public boolean hasPosition;
    public boolean isPlaceNameEdited;
    public float exposureTime;
    public float latitude;
    public float longitude;
    public int iso;
    public int likes;
    public int comments;
    public long timeInMillis;
    public String loginUsername;
    public String loginUserId;
    public boolean isVideo;
    public String videoUri;
    /**
     * Playback position for a video; the constructors set -1 for a plain image, and
     * createVideoImageData sets 0.
     */
    private long videoOffset;
    public String mimeType;
    public String id;
    private String imageEntityUri;
    private String setPaintPaperlengthUri;
    private String frameNameSelected;
    private String frameFolderName;
    private int imageSourceId;
    public String originalUri;   // In some cases imageUri is local alternative of the original uri
    public String postUri;
    public int originalHeight;
    public int originalWidth;
    public String alternateSourceInfo;
    public boolean isRotated;
    private boolean photoFixApplied;
    private boolean isTagged;
    public int reactions;
    private String caption;

    private int videoFrame;
    private int selectionIndex;
    private int originalIndex;
    /**
     * Built on the first call to getSocialMediaMetrics and reused after that.
     */
    private SocialMediaMetrics socialMediaMetrics;

    public String getImageUri() {
        return imageUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setImageUri(String uri) {
        imageUri = uri;
    }

    public double getCanvasRatio() {
        return canvasRatio;
    }

    public void setCanvasRatio(double canvasRatio) {
        this.canvasRatio = canvasRatio;
    }

    /**
     * The argument is a boxed Boolean, so passing null throws a NullPointerException when it is
     * unboxed into the primitive field.
     */
    public void setCanvasOrientation(Boolean orientation) {
        isCanvasPortrait = orientation;
    }

    public boolean isImagePortrait() {
        return isImagePortrait;
    }

    public void setImagePortrait(boolean imagePortrait) {
        isImagePortrait = imagePortrait;
    }

    public boolean isCanvasPortrait() {
        return isCanvasPortrait;
    }

    public void setCanvasPortrait(boolean canvasPortrait) {
        isCanvasPortrait = canvasPortrait;
    }

    /**
     * Sets originalUri to the same value as imageUri so that resetImage has a starting point, and
     * marks the item as a non-video with videoOffset -1.
     */
    public ImageData(String imageUri, String id, double canvasRatio, boolean isCanvasPortrait, boolean isImagePortrait) {
        this.imageUri = imageUri;
        this.originalUri = imageUri;
        this.id = id;
        this.videoOffset = -1;
        this.isVideo = false;
        this.reactions = 0;
        this.caption = null;
        this.canvasRatio = canvasRatio;
        this.isImagePortrait = isImagePortrait;
        this.isCanvasPortrait = isCanvasPortrait;
    }

    /**
     * Same as the canvas constructor above, but it also records the entity, paper-length and frame
     * values that are later read through their getters.
     */
    public ImageData(String imageUri, String id, String imageEntityUri, String setPaintPaperlengthUri, String frameNameSelected, String frameFolderName, double canvasRatio, boolean isCanvasPortrait, boolean isImagePortrait) {
        this.imageUri = imageUri;
        this.originalUri = imageUri;
        this.id = id;
        this.imageEntityUri = imageEntityUri;
        this.setPaintPaperlengthUri = setPaintPaperlengthUri;
        this.frameNameSelected = frameNameSelected;
        this.frameFolderName = frameFolderName;
        this.videoOffset = -1;
        this.isVideo = false;
        this.reactions = 0;
        this.caption = null;
        this.canvasRatio = canvasRatio;
        this.isImagePortrait = isImagePortrait;
        this.isCanvasPortrait = isCanvasPortrait;
    }

    /**
     * Helper Methods used for bitmap transform caching
     */
    public File getTransformedBitmap() {
        Log.d("SPROCKET_LOG", "ImageData:getTransformedBitmap:"+(transformedBitmap!=null?transformedBitmap.toString():"NULL"));
        return transformedBitmap;
    }

    public void setTransformedBitmap(File transformedBitmap) {
        Log.d("SPROCKET_LOG", "ImageData:setTransformedBitmap:"+(transformedBitmap!=null?transformedBitmap.toString():"NULL"));

        this.transformedBitmap = transformedBitmap;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        // Because classes are compared exactly, an instance of a subclass is never equal to a
        // plain ImageData, even when the URIs match.
        if((obj == null) || (obj.getClass() != this.getClass()))
            return false;

        ImageData inst = (ImageData)obj;
        String uri = this.getImageUri();
        // Only imageUri is compared, so two items with different ids but the same imageUri are
        // equal. Two videos whose imageUri is still null are also equal, whatever their videoUri.
        return uri == null ? inst.getImageUri() == null : uri.equals(inst.getImageUri());
    }

    public SocialMediaMetrics getSocialMediaMetrics() {
        // The metrics object is built from timeInMillis, reactions, likes and comments as they are
        // on the first call. Later changes to those fields do not reach the cached object.
        if (socialMediaMetrics == null) {
            socialMediaMetrics = new SocialMediaMetrics(timeInMillis, reactions, likes, comments);
        }
        return socialMediaMetrics;
    }

    /**
     * Unlike the other constructors, this one sets selectionIndex to NOT_SELECTED and videoFrame
     * to 0. createVideoImageData builds on it.
     */
    public ImageData(String imageUri, int imageSourceId) {
        this.imageUri = imageUri;
        this.originalUri = imageUri;
        this.imageSourceId = imageSourceId;
        this.videoOffset = -1;
        this.videoFrame = 0;
        this.isVideo = false;
        this.reactions = 0;
        this.selectionIndex = NOT_SELECTED;
        this.caption = null;
    }

    /** A picture of an online source, known by its address and its thumbnail's. */
    public ImageData(String imageUri, String thumbUri, int imageSourceId) {
        this(imageUri, imageSourceId);
        this.thumbUri = thumbUri;
    }

    /**
     * Leaves selectionIndex at its default of 0 rather than NOT_SELECTED.
     */
    public ImageData(String imageUri, String id) {
        this.imageUri = imageUri;
        this.originalUri = imageUri;
        this.id = id;
        this.videoOffset = -1;
        this.isVideo = false;
        this.reactions = 0;
        this.caption = null;
    }

    /**
     * Copy constructor
     */
    public ImageData(ImageData id)
    {
        // Copies the listed fields one by one. Object fields such as the strings are shared with
        // the source instance, not duplicated.
        this.imageUri = id.imageUri;
        this.canvasRatio = id.canvasRatio;
        this.isImagePortrait = id.isImagePortrait;
        this.isCanvasPortrait = id.isCanvasPortrait;

        this.placeName = id.placeName;
        this.authorName = id.authorName;
        this.authorPicture = id.authorPicture;
        this.description = id.description;
        this.hasPosition = id.hasPosition;
        this.isPlaceNameEdited = id.isPlaceNameEdited;
        this.exposureTime = id.exposureTime;
        this.latitude = id.latitude;
        this.longitude = id.longitude;
        this.iso = id.iso;
        this.likes = id.likes;
        this.comments = id.comments;
        this.timeInMillis = id.timeInMillis;
        this.loginUsername = id.loginUsername;
        this.loginUserId = id.loginUserId;
        this.isVideo = id.isVideo;
        this.videoUri = id.videoUri;
        this.videoOffset = id.videoOffset;
        this.mimeType = id.mimeType;
        this.id = id.id;
        this.imageEntityUri = id.imageEntityUri;
        this.setPaintPaperlengthUri = id.setPaintPaperlengthUri;
        this.frameNameSelected = id.frameNameSelected;
        this.frameFolderName = id.frameFolderName;
        this.imageSourceId = id.imageSourceId;
        this.isRotated = id.isRotated;
        this.originalUri = id.originalUri;
        this.postUri = id.postUri;
        this.originalHeight = id.originalHeight;
        this.originalWidth = id.originalWidth;
        this.alternateSourceInfo = id.alternateSourceInfo;
        this.photoFixApplied = id.photoFixApplied;
        this.isTagged = id.isTagged;
        this.reactions = id.reactions;
        this.caption = id.getCaption();
    }

    public static ImageData createVideoImageData(String videoUri, int imageSourceId) {
        // Passing a null imageUri makes isVideoDisplay true until an image URI is set. videoOffset
        // then starts at 0 instead of the -1 used for images.
        ImageData vid = new ImageData(null, imageSourceId);
        vid.videoUri = videoUri;
        vid.videoOffset = 0;
        vid.isVideo = true;
        return vid;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public String getIdUri() {
        // The URI that identifies the item: videoUri for a video and imageUri otherwise.
        return isVideo ? videoUri : imageUri;
    }

    public String getImageEntityUri() {
        return imageEntityUri;
    }

    public String getSetPaintPaperlengthUri() {
        return setPaintPaperlengthUri;
    }

    public String getFrameNameSelected() {
        return frameNameSelected;
    }

    public String getFrameFolderName() {
        return frameFolderName;
    }

    public boolean isVideoDisplay() {
        // True only for a video that has no image URI yet, such as one freshly made by
        // createVideoImageData.
        return isVideo && imageUri == null;
    }

    public String getOriginalContentUri() {
        // For a video this is videoUri; otherwise it is originalUri, or imageUri when originalUri
        // is null. For example, an image with originalUri "a" and imageUri "b" returns "a".
        return isVideo ? videoUri : ((originalUri != null) ? originalUri : imageUri);
    }

    public boolean isValid() {
        // A video with no image needs a videoUri to be valid, while any item with an imageUri is
        // valid. For example, createVideoImageData(null, 1) gives false, but the same call with a
        // URI gives true.
        return (isVideoDisplay() && videoUri!=null) || imageUri!=null;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte, 1 or 0. Each value here must be read back at the same
        // position in ImageData(Parcel); adding, removing or reordering a field on only one side
        // shifts every later read.
        dest.writeDouble(this.canvasRatio);
        dest.writeByte((byte) (this.isImagePortrait ? 1 : 0));
        dest.writeByte((byte) (this.isCanvasPortrait ? 1 : 0));
        dest.writeString(this.imageUri);
        dest.writeString(this.placeName);
        dest.writeString(this.authorName);
        dest.writeString(this.authorPicture);
        dest.writeString(this.description);
        dest.writeByte((byte) (this.hasPosition ? 1 : 0));
        dest.writeByte((byte) (this.isPlaceNameEdited ? 1 : 0));
        dest.writeFloat(this.exposureTime);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeInt(this.iso);
        dest.writeInt(this.likes);
        dest.writeInt(this.comments);
        dest.writeLong(this.timeInMillis);
        dest.writeString(this.loginUsername);
        dest.writeString(this.loginUserId);
        dest.writeByte((byte) (this.isVideo ? 1 : 0));
        dest.writeString(this.videoUri);
        dest.writeLong(this.videoOffset);
        dest.writeString(this.mimeType);
        dest.writeString(this.id);
        dest.writeString(this.imageEntityUri);
        dest.writeString(this.setPaintPaperlengthUri);
        dest.writeString(this.frameNameSelected);
        dest.writeString(this.frameFolderName);
        dest.writeInt(this.imageSourceId);
        dest.writeString(this.originalUri);
        dest.writeString(this.postUri);
        dest.writeInt(this.originalHeight);
        dest.writeInt(this.originalWidth);
        dest.writeString(this.alternateSourceInfo);
        dest.writeByte((byte) (this.isRotated ? 1 : 0));
        dest.writeByte((byte) (this.photoFixApplied ? 1 : 0));
        dest.writeByte((byte) (this.isTagged ? 1 : 0));
        dest.writeInt(this.reactions);
        dest.writeString(this.caption);
    }

    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel source) {
            // Android calls this to rebuild an instance from a parcel, through the protected
            // Parcel constructor.
            return new ImageData(source);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; any non-zero byte
     * counts as true.
     */
    protected ImageData(Parcel in) {
        this.canvasRatio = in.readDouble();
        this.isImagePortrait = in.readByte() != 0;
        this.isCanvasPortrait = in.readByte() != 0;
        this.imageUri = in.readString();
        this.placeName = in.readString();
        this.authorName = in.readString();
        this.authorPicture = in.readString();
        this.description = in.readString();
        this.hasPosition = in.readByte() != 0;
        this.isPlaceNameEdited = in.readByte() != 0;
        this.exposureTime = in.readFloat();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.iso = in.readInt();
        this.likes = in.readInt();
        this.comments = in.readInt();
        this.timeInMillis = in.readLong();
        this.loginUsername = in.readString();
        this.loginUserId = in.readString();
        this.isVideo = in.readByte() != 0;
        this.videoUri = in.readString();
        this.videoOffset = in.readLong();
        this.mimeType = in.readString();
        this.id = in.readString();
        this.imageEntityUri = in.readString();
        this.setPaintPaperlengthUri = in.readString();
        this.frameNameSelected = in.readString();
        this.frameFolderName = in.readString();
        this.imageSourceId = in.readInt();
        this.originalUri = in.readString();
        this.postUri = in.readString();
        this.originalHeight = in.readInt();
        this.originalWidth = in.readInt();
        this.alternateSourceInfo = in.readString();
        this.isRotated = in.readByte() != 0;
        this.photoFixApplied = in.readByte() != 0;
        this.isTagged = in.readByte() != 0;
        this.reactions = in.readInt();
        this.caption = in.readString();
    }

    public boolean isPhotoFixApplied() {
        return photoFixApplied;
    }

    public void setPhotofixApplied(boolean photoFixApplied) {
        this.photoFixApplied = photoFixApplied;
    }

    public void resetImage() {
        // If imageUri has been replaced, it goes back to originalUri. Otherwise a video drops its
        // image URI, so isVideoDisplay becomes true again. For example, originalUri "a" with
        // imageUri "b" resets to "a", and if the two already match, a non-video keeps its
        // imageUri.
        if (originalUri != null && !originalUri.equals(imageUri))
            imageUri = originalUri;
        else if (isVideo)
            imageUri = null;

        // The cached transformed file is cleared in every branch, so the next render starts again
        // from the URI.
        setTransformedBitmap(null);
    }

    public int getSelectionIndex() {
        return selectionIndex;
    }

    public void setSelectionIndex(int selectionIndex) {
        Log.d("SPROCKET_LOG", "ImageData:setSelectionIndex:294 " + selectionIndex);
        this.selectionIndex = selectionIndex;
    }

    public int getOriginalIndex() {
        return originalIndex;
    }

    public void setOriginalIndex(int index) {
        this.originalIndex = index;
    }

    public long getVideoOffset() {
        return videoOffset;
    }

    public void setVideoOffset(long videoOffset) {
        this.videoOffset = videoOffset;
    }

    public int getVideoFrame() {
        return videoFrame;
    }

    public void setVideoFrame(int videoFrame) {
        this.videoFrame = videoFrame;
    }

    public boolean getIsTagged() {
        return isTagged;
    }

    public void setIsTagged(boolean isTagged) {
        this.isTagged = isTagged;
    }

    public void setImageSourceId(int imageSourceId) {
        this.imageSourceId = imageSourceId;
    }

    public int getImageSourceId() {
        return imageSourceId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
