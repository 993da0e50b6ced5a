// Stand-in for the img.ly SDK's ImgLyIntent (not served by any registry): builds the Intent that starts an editor
// activity with a SettingsList, and starts it for a result from an Activity or a Fragment.
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.core.app.ActivityCompat
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

open class ImgLyIntent(activity: Activity, activityClass: Class<out Activity>) {
    protected val intent: Intent = Intent(activity, activityClass)

    open fun setSettingsList(settingsList: SettingsList): ImgLyIntent {
        intent.putExtra(ImgLyActivity.SETTINGS_LIST, settingsList)
        return this
    }

    /** Where the result goes: an Activity, a platform Fragment or an androidx Fragment. */
    class ResultDelegator private constructor(
        private val activity: Activity?,
        private val fragment: android.app.Fragment?,
        private val supportFragment: androidx.fragment.app.Fragment?
    ) {
        constructor(activity: Activity) : this(activity, null, null)
        constructor(fragment: android.app.Fragment) : this(null, fragment, null)
        constructor(fragment: androidx.fragment.app.Fragment) : this(null, null, fragment)

        val hostActivity: Activity
            get() = activity ?: fragment?.activity ?: supportFragment!!.requireActivity()

        @Suppress("DEPRECATION")
        fun startActivityForResult(intent: Intent, requestCode: Int) {
            when {
                activity != null -> activity.startActivityForResult(intent, requestCode)
                fragment != null -> fragment.startActivityForResult(intent, requestCode)
                else -> supportFragment!!.startActivityForResult(intent, requestCode)
            }
        }
    }

    open fun startActivityForResult(context: Activity, requestKey: Int) =
        startActivityForResult(ResultDelegator(context), requestKey, arrayOf())

    open fun startActivityForResult(context: android.app.Fragment, resultId: Int) =
        startActivityForResult(ResultDelegator(context), resultId, arrayOf())

    /** Starts the editor once the given permissions are held; otherwise asks for them first. */
    fun startActivityForResult(delegator: ResultDelegator, requestCode: Int, permissions: Array<String>) {
        val host = delegator.hostActivity
        val missing = permissions.filter { ActivityCompat.checkSelfPermission(host, it) != android.content.pm.PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(host, missing.toTypedArray(), requestCode)
        } else {
            delegator.startActivityForResult(intent, requestCode)
        }
    }
}
