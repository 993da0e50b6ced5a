/*
 * Carries the accent color resource for the cropping screen and flattens it into a Parcel as one
 * int, so it can pass through an Intent or Bundle.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.main

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import com.hp.impulse.sprocket.R

/**
 * Theme settings for the cropping screen
 *
 * @property accentColor - color resource used as the accent
 */
data class CroppyTheme(
    @ColorRes
    val accentColor: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The only value written; createFromParcel must read exactly one int back.
        parcel.writeInt(accentColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CroppyTheme> = object : Parcelable.Creator<CroppyTheme> {
            override fun createFromParcel(parcel: Parcel): CroppyTheme {
                return CroppyTheme(parcel.readInt())
            }

            override fun newArray(size: Int): Array<CroppyTheme?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Used when no theme is supplied: accent is the blue color resource.
         */
        fun default(): CroppyTheme {
            return CroppyTheme(
                accentColor = R.color.blue
            )
        }
    }
}
