/*
 * Holds the editor state for the photo-fix toggle. The enabled flag is stored through the SDK's
 * ValueImp delegate, which fires ENABLED_DISABLED when the flag changes and reverts it as a
 * primitive. A transient busy flag fires BUSY_STATE only when its value actually changes. The view
 * holder flips enabled through toggleState, and the load operation sets isBusy on and off around
 * its background renders.
 */
package com.hp.impulse.sprocket.view.editor

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class PhotoFixSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    object Event {
        private const val CLASS = "PhotoFixSettings"
        const val ENABLED_DISABLED = "$CLASS.ENABLED_DISABLED"
        const val BUSY_STATE = "$CLASS.WORKING_STATE"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    var enabled: Boolean by ValueImp<Boolean>(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
            arrayOf(Event.ENABLED_DISABLED), null, null, null, null, null)

    var isBusy: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                dispatchEvent(Event.BUSY_STATE)
            }
        }

    /**
     * Reports no non-default values whatever enabled holds, so this state never counts as changed
     * from its defaults.
     */
    override fun hasNonDefaults(): Boolean {
        return false
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    fun toggleState() {
        enabled = !enabled
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoFixSettings> = object : Parcelable.Creator<PhotoFixSettings> {
            override fun createFromParcel(source: Parcel): PhotoFixSettings {
                return PhotoFixSettings(source)
            }

            override fun newArray(size: Int): Array<PhotoFixSettings?> {
                return arrayOfNulls(size)
            }
        }
    }

}
