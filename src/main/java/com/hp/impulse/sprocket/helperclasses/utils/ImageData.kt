/*
 * Holds one picture or video entry, with its URIs, capture and social metadata and canvas layout
 * flags, and lets it move between Android components as a Parcelable. Each constructor sets a
 * starting state: three take plain values, one copies another instance and one reads a Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields, in the same order and with
 * the same types. Equality depends on imageUri alone, and originalContentUri chooses which stored
 * URI points at the source content.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.os.Parcel
import android.os.Parcelable
import java.io.File

class ImageData : Parcelable {
    //Image Uri
    var imageUri: String? = null
    private var placeName: String? = null
    private var authorName: String? = null
    private var authorPicture: String? = null
    private var description: String? = null
    private var hasPosition: Boolean = false
    private var isPlaceNameEdited: Boolean = false
    private var exposureTime: Float = 0.0f
    private var latitude: Float = 0.0f
    private var longitude: Float = 0.0f
    private var iso: Int = 0
    private var likes: Int = 0
    private var comments: Int = 0
    private var timeInMillis: Long = 0
    private var loginUsername: String? = null
    private var loginUserId: String? = null
    var isVideo: Boolean = false
    private var videoUri: String? = null
    private var videoOffset: Long = 0
    private var mimeType: String? = null
    var id: String? = null
    private var imageSourceId: Int = 0
    private var originalUri: String? = null
    private var postUri: String?  = null
    private var originalHeight: Int = 0
    private var originalWidth: Int = 0
    private var alternateSourceInfo: String? = null
    private var isRotated: Boolean = false
    private var isPhotoFixApplied: Boolean = false
    private var isTagged: Boolean = false
    private var reactions: Int = 0
    private var caption: String? = null
    private var videoFrame: Int = 0
    var originalIndex: Int = 0


    /**
     * For a video it returns videoUri, even when that is null. Otherwise it prefers originalUri
     * and falls back to imageUri. Example: with isVideo false, originalUri null and imageUri "a",
     * the result is "a".
     */
    val originalContentUri: String?
        get() {
            return if (isVideo) {
                videoUri
            } else {
                originalUri ?: imageUri
            }
        }


    /**
     * Only the (imageUri, imageSourceId) constructor sets this, to tvNottvSelected (-1). The other
     * constructors leave it at 0, and it is not written to the Parcel.
     */
    internal var selectionIndex: Int = 0

    var canvasRatio: Double = 0.toDouble()
    private var isImagePortrait: Boolean = false
    var isCanvasPortrait: Boolean = false


    @JvmField
    var transformedBitmap: File? = null

    /**
     * Logs the new file, or the text NULL when it is cleared, before storing it.
     */
    fun setTransformedBitmap(transformedBitmap: File?) {
        Log.d("SPROCKET_LOG", "ImageData:setTransformedBitmap:${transformedBitmap ?: "NULL"}")
        this.transformedBitmap = transformedBitmap
    }

    fun setCanvasOrientation(isCanvasPortrait: Boolean) {
        this.isCanvasPortrait = isCanvasPortrait
    }
    /**
     * Builds an entry already placed on a canvas. originalUri starts equal to imageUri, so
     * originalContentUri returns that same URI until originalUri changes. Like the other value
     * constructors, it sets videoOffset to -1 rather than the field default of 0.
     */
    constructor(imageUri: String?,id:String?,ratio:Double,isPortrait:Boolean,isImagePort:Boolean){
        this.imageUri=imageUri
        originalUri = imageUri
        this.id=id
        videoOffset = -1
        isVideo = false
        reactions = 0
        caption = null
        canvasRatio = ratio
        isImagePortrait = isImagePort
        isCanvasPortrait = isPortrait
    }

    /**
     * Two entries are equal when their imageUri values match, including when both are null. All
     * other fields, id included, are ignored. The classes must match exactly, so a subclass
     * instance never equals a plain ImageData.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val imageData = o as ImageData
        return imageUri == imageData.imageUri
    }

    /**
     * This is the only constructor that sets imageSourceId and marks selectionIndex with
     * tvNottvSelected.
     */
    constructor(imageUri: String?, imageSourceId: Int) {
        this.imageUri = imageUri
        originalUri = imageUri
        this.imageSourceId = imageSourceId
        videoOffset = -1
        videoFrame = 0
        isVideo = false
        reactions = 0
        selectionIndex = tvNottvSelected
        caption = null
    }

    /**
     * No canvas settings are passed, so canvasRatio stays 0.0 and both portrait flags stay false.
     */
    constructor(imageUri: String?, id: String?) {
        this.imageUri = imageUri
        originalUri = imageUri
        this.id = id
        videoOffset = -1
        isVideo = false
        reactions = 0
        caption = null
    }

    /**
     * Copies the content and metadata fields one by one. canvasRatio, both portrait flags,
     * videoFrame, originalIndex, selectionIndex and transformedBitmap are not copied and keep
     * their defaults in the new instance.
     */
    constructor(imageData: ImageData) {
        this.imageUri = imageData.imageUri
        this.placeName = imageData.placeName
        this.authorName = imageData.authorName
        this.authorPicture = imageData.authorPicture
        this.description = imageData.description
        this.hasPosition = imageData.hasPosition
        this.isPlaceNameEdited = imageData.isPlaceNameEdited
        this.exposureTime = imageData.exposureTime
        this.latitude = imageData.latitude
        this.longitude = imageData.longitude
        this.iso = imageData.iso
        this.likes = imageData.likes
        this.comments = imageData.comments
        this.timeInMillis = imageData.timeInMillis
        this.loginUsername = imageData.loginUsername
        this.loginUserId = imageData.loginUserId
        this.isVideo = imageData.isVideo
        this.videoUri = imageData.videoUri
        this.videoOffset = imageData.videoOffset
        this.mimeType = imageData.mimeType
        this.id = imageData.id
        this.imageSourceId = imageData.imageSourceId
        this.isRotated = imageData.isRotated
        this.originalUri = imageData.originalUri
        this.postUri = imageData.postUri
        this.originalHeight = imageData.originalHeight
        this.originalWidth = imageData.originalWidth
        this.alternateSourceInfo = imageData.alternateSourceInfo
        this.isPhotoFixApplied = imageData.isPhotoFixApplied
        this.isTagged = imageData.isTagged
        this.reactions = imageData.reactions
        this.caption = imageData.caption
    }

    /**
     * The field order here is the wire format, and the Parcel constructor reads the same types in
     * the same sequence. Adding, removing or reordering a field must be done in both places, or
     * every later read shifts. Each boolean is written as one byte, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(canvasRatio)
        dest.writeByte((if (isImagePortrait) 1 else 0).toByte())
        dest.writeByte((if (isCanvasPortrait) 1 else 0).toByte())
        dest.writeString(imageUri)
        dest.writeString(placeName)
        dest.writeString(authorName)
        dest.writeString(authorPicture)
        dest.writeString(description)
        dest.writeByte((if (hasPosition) 1 else 0).toByte())
        dest.writeByte((if (isPlaceNameEdited) 1 else 0).toByte())
        dest.writeFloat(exposureTime)
        dest.writeFloat(latitude)
        dest.writeFloat(longitude)
        dest.writeInt(iso)
        dest.writeInt(likes)
        dest.writeInt(comments)
        dest.writeLong(timeInMillis)
        dest.writeString(loginUsername)
        dest.writeString(loginUserId)
        dest.writeByte((if (isVideo) 1 else 0).toByte())
        dest.writeString(videoUri)
        dest.writeLong(videoOffset)
        dest.writeString(mimeType)
        dest.writeString(id)
        dest.writeInt(imageSourceId)
        dest.writeString(originalUri)
        dest.writeString(postUri)
        dest.writeInt(originalHeight)
        dest.writeInt(originalWidth)
        dest.writeString(alternateSourceInfo)
        dest.writeByte((if (isRotated) 1 else 0).toByte())
        dest.writeByte((if (isPhotoFixApplied) 1 else 0).toByte())
        dest.writeByte((if (isTagged) 1 else 0).toByte())
        dest.writeInt(reactions)
        dest.writeString(caption)
    }

    /**
     * Returning 0 reports that no file descriptors are among the written values.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads back what writeToParcel wrote, in the same order, and any nonzero byte becomes true.
     * videoFrame, originalIndex, selectionIndex and transformedBitmap are not written there, so
     * they keep their declared defaults.
     */
    constructor(`in`: Parcel) {
        canvasRatio = `in`.readDouble()
        isImagePortrait = `in`.readByte().toInt() != 0
        isCanvasPortrait = `in`.readByte().toInt() != 0
        imageUri = `in`.readString()
        placeName = `in`.readString()
        authorName = `in`.readString()
        authorPicture = `in`.readString()
        description = `in`.readString()
        hasPosition = `in`.readByte().toInt() != 0
        isPlaceNameEdited = `in`.readByte().toInt() != 0
        exposureTime = `in`.readFloat()
        latitude = `in`.readFloat()
        longitude = `in`.readFloat()
        iso = `in`.readInt()
        likes = `in`.readInt()
        comments = `in`.readInt()
        timeInMillis = `in`.readLong()
        loginUsername = `in`.readString()
        loginUserId = `in`.readString()
        isVideo = `in`.readByte().toInt() != 0
        videoUri = `in`.readString()
        videoOffset = `in`.readLong()
        mimeType = `in`.readString()
        id = `in`.readString()
        imageSourceId = `in`.readInt()
        originalUri = `in`.readString()
        postUri =`in`.readString()
        originalHeight = `in`.readInt()
        originalWidth = `in`.readInt()
        alternateSourceInfo = `in`.readString()
        isRotated = `in`.readByte().toInt() != 0
        isPhotoFixApplied = `in`.readByte().toInt() != 0
        isTagged = `in`.readByte().toInt() != 0
        reactions = `in`.readInt()
        caption = `in`.readString()
    }

    companion object {
        const val tvNottvSelected = -1
        @JvmField val CREATOR: Parcelable.Creator<ImageData>  = object : Parcelable.Creator<ImageData> {
            override fun createFromParcel(source: Parcel): ImageData {
                return ImageData(source)
            }

            override fun newArray(size: Int): Array<ImageData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
