/*
 * Builds implicit intents for in-app actions and sends each one through start, whose Boolean
 * result says whether an activity was found. rateMyApp and forceOpenWithApp use that result to
 * fall back to the browser. The other actions only log, and do nothing further, when no app
 * handles them.
 */
package com.cyvotia.inapp.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import timber.log.Timber

/**
 * Starts the activities that in-app message actions ask for. A missing handler is logged, never
 * thrown.
 */
object IntentUtils {

    fun rateMyApp(activity: Activity) {
        val packageName = activity.packageName
        // Tries the market scheme first. When no store app handles it, the same listing opens as a
        // web page.
        if (!start(activity, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))) {
            openWithBrowser(activity, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    /**
     * Opens the URL through openWithBrowser with a plain VIEW intent.
     */
    fun openCustomChromeTab(activity: Activity, url: String) {
        openWithBrowser(activity, url)
    }

    fun openMailComposer(activity: Activity, mailTo: String?, subject: String?, body: String?) {
        // A null address gives a bare mailto: URI, so the composer opens with no recipient.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (mailTo ?: "")))
        subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        body?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        start(activity, intent)
    }

    fun openShareInterface(activity: Activity, shareText: String?) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, shareText ?: "")
        // A null chooser title leaves the system to show its default title. A null share text is
        // sent as an empty string.
        start(activity, Intent.createChooser(intent, null))
    }

    fun openDialer(activity: Activity, phoneNumber: String?) {
        start(activity, Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phoneNumber ?: ""))))
    }

    fun checkIfApplicationExists(activity: Activity, androidPackage: String): Boolean {
        return try {
            // getPackageInfo throws for a package that is not installed, and the catch turns that
            // into false.
            activity.packageManager.getPackageInfo(androidPackage, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun forceOpenWithApp(activity: Activity, androidPackage: String, url: String) {
        // setPackage limits the intent to that one app. If the app is missing or cannot handle the
        // URL, the browser opens it instead.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(androidPackage)
        if (!start(activity, intent)) {
            openWithBrowser(activity, url)
        }
    }

    fun openWithBrowser(activity: Activity, url: String) {
        start(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Catches only ActivityNotFoundException, logs the intent's action and data, and returns false
     * so the caller can choose a fallback.
     */
    private fun start(activity: Activity, intent: Intent): Boolean {
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Timber.w("No activity to handle ${intent.action} ${intent.data}")
            false
        }
    }
}
