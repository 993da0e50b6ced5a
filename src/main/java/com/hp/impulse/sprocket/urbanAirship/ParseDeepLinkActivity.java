/*
 * A deep-link entry point with no screen of its own. onCreate takes the intent's data URI,
 * openDeepLink sends it to an app screen or a web page, and the activity finishes in every path.
 * Routing strips the scheme prefix and matches the rest exactly against the HostDeepLink strings.
 * Image-source hosts go to the gallery with the chosen HostDeepLink in the KEY_HOST_DEEPLINK
 * extra, unless a permission or region check shows an error toast instead.
 */
package com.hp.impulse.sprocket.urbanAirship;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.AppSettingsActivity;
import com.hp.impulse.sprocket.activity.CameraKitActivity;
import com.hp.impulse.sprocket.activity.DeviceDetailActivity;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.activity.HowToActivity;
import com.hp.impulse.sprocket.activity.PrintQueueActivity;
import com.hp.impulse.sprocket.util.ChinaUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;

public class ParseDeepLinkActivity extends Activity {
    /**
     * Extra key under which GalleryActivity receives the chosen HostDeepLink as a Serializable;
     * the value may be null.
     */
    public static final String KEY_HOST_DEEPLINK = "key_host_deeplink";

    /**
     * Removed from the full URI text to leave only the host string.
     */
    private static final String SCHEME = "com.hp.sprocket.deepLinks://";
    /**
     * Each constant's string is the exact text a link must carry after the scheme prefix.
     */
    public enum HostDeepLink {
        APP_SETTINGS("appSettings"),
        CAMERA("camera"),
        GALLERY("cameraRoll"),
        FACEBOOK("facebook"),
        GOOGLE_PHOTOS("googlePhotos"),
        INSTAGRAM("instagram"),
        QZONE("qzone"),
        HOWTO_AND_HELP("howToAndHelp"),
        TAKE_SURVEY("takeSurvey"),
        PRINT_QUEUE("printQueue"),
        WHAT_PAPER_SIZE("whatPaperSize"),
        PRINT_QUALITY("printQualityTips"),
        PRINTER_SETTINGS("printerSettings"),
        BUY_PAPER("buyPaper"),
        SIDE_BAR("sideBar");

        private final String host;

        HostDeepLink(String message) {
            host = message;
        }

        public String getMessage() {
            return host;
        }
    }

        /**
         * Finishes whether or not a link was opened, so this activity never stays on the back
         * stack. A missing intent or data URI just closes it.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();

            if (intent == null || intent.getData() == null) {
                finish();
                return;
            }

            Uri data = intent.getData();
            openDeepLink(data);

            finish();
        }

    private void openDeepLink(Uri data) {
        String host = data.toString().replace(SCHEME, "");
        Log.d("SPROCKET_LOG", "ParseDeepLinkActivity:openDeepLink:19 path: " + host);

        if(host.equals(HostDeepLink.APP_SETTINGS.getMessage())) {
            Intent appSettingsIntent = new Intent(this, AppSettingsActivity.class);
            startActivity(appSettingsIntent);
        } else if (host.equals(HostDeepLink.CAMERA.getMessage())) {
            // The camera opens only if camera permission is already granted; this activity does
            // not request it.
            if(PermissionUtil.isCameraAllowed(this)) {
                Intent cameraIntent = new Intent(this, CameraKitActivity.class);
                startActivityForResult(cameraIntent, 256);
            } else {
                showToastAnErrorOccurred();
            }
        } else if (host.equals(HostDeepLink.HOWTO_AND_HELP.getMessage())) {
            Intent howToIntent = new Intent(this, HowToActivity.class);
            startActivity(howToIntent);
        } else if (host.equals(HostDeepLink.PRINT_QUEUE.getMessage())) {
            Intent printQueueIntent = new Intent(this, PrintQueueActivity.class);
            startActivity(printQueueIntent);
        } else if (host.equals(HostDeepLink.WHAT_PAPER_SIZE.getMessage())) {
            Intent whatPaperSizeIntent = new Intent(this, HowToActivity.class);
            // HowToActivity gets open_directly 1 here and 2 for print quality tips; the same key
            // with 1 also goes to GalleryActivity for the side bar.
            whatPaperSizeIntent.putExtra("open_directly", 1);
            startActivity(whatPaperSizeIntent);
        } else if (host.equals(HostDeepLink.PRINT_QUALITY.getMessage())) {
            Intent howToFAQIntent = new Intent(this, HowToActivity.class);
            howToFAQIntent.putExtra("open_directly", 2);
            startActivity(howToFAQIntent);
        } else if (host.equals(HostDeepLink.PRINTER_SETTINGS.getMessage())) {
            Intent deviceDetailIntent = new Intent(this, DeviceDetailActivity.class);
            startActivity(deviceDetailIntent);
        } else if (host.equals(HostDeepLink.BUY_PAPER.getMessage())) {
            // Opens the URL from resources in whichever app handles ACTION_VIEW;
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            Intent buyPaperIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.buy_paper_url)));
            buyPaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(buyPaperIntent);
        } else if (host.equals(HostDeepLink.SIDE_BAR.getMessage())) {
            Intent galleryIntent = new Intent(this, GalleryActivity.class);
            galleryIntent.putExtra("open_directly", 1);
            startActivity(galleryIntent);
        } else {
            // Reached by every host not matched above, including unknown text and takeSurvey,
            // which open the gallery with searchFor left null.
            HostDeepLink searchFor = null;
            if(host.equals(HostDeepLink.GALLERY.getMessage())) {
                // The camera roll needs storage permission. Without it, the toast replaces the
                // gallery and the return skips the launch below.
                if(PermissionUtil.isStorageAllowed(this)) {
                    searchFor = HostDeepLink.GALLERY;
                } else {
                    showToastAnErrorOccurred();
                    return;
                }
            } else if (host.equals(HostDeepLink.INSTAGRAM.getMessage())) {
                searchFor = HostDeepLink.INSTAGRAM;
            } else if (host.equals(HostDeepLink.FACEBOOK.getMessage())) {
                searchFor = HostDeepLink.FACEBOOK;
            } else if (host.equals(HostDeepLink.GOOGLE_PHOTOS.getMessage())) {
                // Google Photos is refused in China mode, while QZone is allowed only in it. Both
                // refusals return before the gallery starts.
                if(ChinaUtil.isChinaMode(this)) {
                    showToastAnErrorOccurred();
                    return;
                } else {
                    searchFor = HostDeepLink.GOOGLE_PHOTOS;
                }
            } else if (host.equals(HostDeepLink.QZONE.getMessage())) {
                if(ChinaUtil.isChinaMode(this)) {
                    searchFor = HostDeepLink.QZONE;
                } else {
                    showToastAnErrorOccurred();
                    return;
                }
            }
            Intent galleryIntent = new Intent(this, GalleryActivity.class);
            Bundle extras = new Bundle();
            // Stores the enum constant itself, or null for hosts that matched nothing.
            extras.putSerializable(KEY_HOST_DEEPLINK, searchFor);
            galleryIntent.putExtras(extras);
            startActivity(galleryIntent);
        }
    }

    private void showToastAnErrorOccurred() {
        Toast.makeText(this, getResources().getString(R.string.an_error_ocurred), Toast.LENGTH_SHORT).show();
    }
}
