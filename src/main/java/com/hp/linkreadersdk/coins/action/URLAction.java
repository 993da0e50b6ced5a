/*
 * Opens a payoff URL in one of three ways, chosen by the resource's MIME type: a direct view
 * intent, an in-app web view, or a download whose local copy is then opened. The constructor
 * normalises the URL and at once starts resolving the type on a background executor. If
 * performAction runs before that finishes, it only shows a progress dialog and records the
 * request, and the resolver callback later runs performURLAction. mimeTypeLock guards mimeType and
 * the two flags across these paths.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.activity.WebViewActivity;
import com.hp.linkreadersdk.coins.error.CoinError;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.resolver.mime.MimeTypeHelper;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolveTask;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.utils.ConnectionState;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;
import com.hp.linkreadersdk.utils.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Open an URL or download the resource specified by the URL and open it.
 */
public class URLAction extends CoinAction {

    private static final Pattern HTTP_OR_HTTPS_REGEX = Pattern.compile("^(http|https)://.+");

    @Inject
    ConnectionState connectionState;

    @Inject
    MimeTypeResolver mimeTypeResolver;

    @Inject
    Downloader fileDownloader;

    /**
     * Stays null until resolution succeeds; after a failed resolution it stays null, and
     * createIntent takes its null-type branch.
     */
    private String mimeType;
    private ProgressDialog progressDialog;
    private final Lock mimeTypeLock = new ReentrantLock();
    private boolean mimeTypeResolveFailed = false;
    /**
     * Set when performAction arrived before resolution finished; it tells the resolver callbacks
     * to run the action themselves.
     */
    private boolean userRequestedCoinAction = false;

    public URLAction(PayoffAction payoffAction, Activity context) {
        super(payoffAction, context);

        String url = payoffAction.getData().getURL();

        if (!HTTP_OR_HTTPS_REGEX.matcher(url).matches()) {
            url = String.format("http://%s", url);
            payoffAction.getData().setURL(url);
        }

        resolveMimeType(url);
    }

    private void showProgressDialog() {
        final Activity activity = getContext();

        // No dialog is created for a missing or finishing activity, so progressDialog may stay
        // null and dismissProgressDialog has to tolerate that.
        if ((activity != null) && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(activity.getString(R.string.please_wait));
            progressDialog.setMessage(activity.getString(R.string.loading_action));
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError, CoinError.CoinNetworkError {
        if (!connectionState.isOnline()) {
            throw CoinError.coinNetworkError(payoffAction);
        } else if ((payoffAction != null) && (payoffAction.getData() != null)) {
            mimeTypeLock.lock();

            try {
                // Three cases: while resolution is pending the action is deferred; after success
                // or failure it runs now, with the resolved type or with a null one.
                if ((mimeType == null) && (!mimeTypeResolveFailed)) {
                    showProgressDialog();
                    userRequestedCoinAction = true;
                } else {
                    performURLAction();
                }
            } finally {
                mimeTypeLock.unlock();
            }

        } else {
            throw CoinError.coinUnexpectedError(payoffAction);
        }
    }

    private void resolveMimeType(String url) {
        new MimeTypeResolveTask(url, new MimeTypeResolveTask.Listener() {
            @Override
            public void onError(Exception e) {
                // Because this callback takes the same lock as performAction, either performAction
                // sees the stored result or this callback sees userRequestedCoinAction, so no
                // request is lost between them.
                mimeTypeLock.lock();

                try {
                    mimeTypeResolveFailed = true;

                    if (userRequestedCoinAction) {
                        performURLAction();
                    }
                } catch (CoinError.CoinUnexpectedError ex) {
                    Log.e("LIVELINK_SDK", "performing URLAction", ex);
                } finally {
                    mimeTypeLock.unlock();
                }
            }

            @Override
            public void onSuccess(String url, String mimeType) {
                mimeTypeLock.lock();

                try {
                    URLAction.this.mimeType = mimeType;

                    if (userRequestedCoinAction) {
                        performURLAction();
                    }
                } catch (CoinError.CoinUnexpectedError ex) {
                    Log.e("LIVELINK_SDK", "performing URLAction", ex);
                } finally {
                    mimeTypeLock.unlock();
                }
            }
        }, mimeTypeResolver).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void performURLAction() throws CoinError.CoinUnexpectedError {
        // Closes the waiting dialog left by a deferred request; does nothing when no dialog is
        // showing.
        dismissProgressDialog();

        try {
            Uri uri = Uri.parse(payoffAction.getData().getURL());
            final Intent intent = createIntent(uri);

            // No activity handles this URL with its type, so the resource is downloaded and opened
            // from the device instead.
            if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                showProgressDialog();
                fileDownloader.downloadFile(getContext(), uri, new Downloader.Listener() {
                    @Override
                    public void onError(Exception exception) {
                        dismissProgressDialog();
                        if (!getContext().isFinishing())
                        {
                            Toast.makeText(getContext(),
                                    getContext().getString(R.string.download_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish(Uri localUri) {
                        dismissProgressDialog();
                        // The local copy keeps the resolved type, which is null if resolution
                        // failed.
                        intent.setDataAndType(localUri, mimeType);

                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            final Activity activity = getContext();
                            if (!activity.isFinishing())
                            {
                                Toast.makeText(activity,
                                        activity.getResources().getString(R.string.downloaded_file, localUri.getLastPathSegment()),
                                        Toast.LENGTH_SHORT).show();                            
                            }

                            Log.i("LIVELINK_SDK",
                                    "Device doesn't have any app to open " + mimeType + " files");
                        }
                    }
                });
            } else {
                getContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException ex) {
            throw CoinError.coinUnexpectedError(ex.getMessage());
        }
    }

    private Intent createIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_TITLE, payoffAction.getLabel());

        // Example: text/html with the web view preference on returns a WebViewActivity intent
        // carrying only the URL. HTML with the preference off gives a view intent with data only,
        // as does a null type that isHtml rejects. Any other type, such as application/pdf, sets
        // both data and type.
        if ((mimeType == null) || MimeTypeHelper.isHtml(mimeType)) {
            if (MimeTypeHelper.isHtml(mimeType) && LinkReaderPreferences.useWebViewForCoins(getContext())) {
                Intent webViewIntent = new Intent(getContext(), WebViewActivity.class);

                webViewIntent.setData(uri);

                return webViewIntent;
            } else {
                intent.setData(uri);
            }
        } else {
            intent.setDataAndType(uri, mimeType);
        }

        return intent;
    }

}
