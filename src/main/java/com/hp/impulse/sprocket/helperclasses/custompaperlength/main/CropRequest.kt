/*
 * Carries a crop request to the crop screen as a Parcelable Intent extra. writeToParcel writes the
 * shared fields, then a kind tag and that kind's one extra field. CREATOR reads them back in the
 * same order and builds the matching subclass.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.main

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * What the crop screen is asked to do: the image to crop, the request code its result comes back
 * with and its theme; a Manual request saves the crop to a given file, an Auto request to a new
 * file in the chosen storage.
 */
sealed class CropRequest(
    open val sourceUri: Uri,
    open val requestCode: Int,
    open val croppyTheme: CroppyTheme
) : Parcelable {

    class Manual(
        override val sourceUri: Uri,
        val destinationUri: Uri,
        override val requestCode: Int,
        override val croppyTheme: CroppyTheme = CroppyTheme.default()
    ) : CropRequest(sourceUri, requestCode, croppyTheme)

    class Auto(
        override val sourceUri: Uri,
        override val requestCode: Int,
        val storageType: StorageType = StorageType.EXTERNAL,
        override val croppyTheme: CroppyTheme = CroppyTheme.default()
    ) : CropRequest(sourceUri, requestCode, croppyTheme)

    /**
     * The write order is source, code, theme, kind, then destination or storage; createFromParcel
     * must read in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(sourceUri, flags)
        parcel.writeInt(requestCode)
        parcel.writeParcelable(croppyTheme, flags)
        when (this) {
            is Manual -> {
                parcel.writeInt(KIND_MANUAL)
                parcel.writeParcelable(destinationUri, flags)
            }
            is Auto -> {
                parcel.writeInt(KIND_AUTO)
                // Stored as an index into StorageType.values(), so both ends need the same
                // constant order.
                parcel.writeInt(storageType.ordinal)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        private const val KIND_MANUAL = 0
        private const val KIND_AUTO = 1

        /** A request with no image, used when the crop screen is opened without one. */
        fun empty(): CropRequest = Auto(Uri.EMPTY, -1)

        @JvmField
        val CREATOR: Parcelable.Creator<CropRequest> = object : Parcelable.Creator<CropRequest> {
            override fun createFromParcel(parcel: Parcel): CropRequest {
                val loader = CropRequest::class.java.classLoader
                // Missing values fall back to Uri.EMPTY and the default theme rather than null.
                val sourceUri = parcel.readParcelable<Uri>(loader) ?: Uri.EMPTY
                val requestCode = parcel.readInt()
                val theme = parcel.readParcelable<CroppyTheme>(loader) ?: CroppyTheme.default()
                // Any tag other than KIND_MANUAL reads as Auto.
                return if (parcel.readInt() == KIND_MANUAL) {
                    Manual(sourceUri, parcel.readParcelable<Uri>(loader) ?: Uri.EMPTY, requestCode, theme)
                } else {
                    Auto(sourceUri, requestCode, StorageType.values()[parcel.readInt()], theme)
                }
            }

            override fun newArray(size: Int): Array<CropRequest?> = arrayOfNulls(size)
        }
    }
}
