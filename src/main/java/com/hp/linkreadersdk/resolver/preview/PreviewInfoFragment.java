/*
 * Shows a tappable preview card for a scanned URL and records the outcome on a scan entry. create
 * stores the URL, payload source and optional scan entry in the arguments; onCreate reads them,
 * falling back to the last scan's entry, and onCreateView injects dependencies and binds views.
 * onViewCreated then starts a PreviewInfoResolveTask on a private thread pool and fades the card
 * in. The task's listener fills in the title and image and updates the scan entry with the preview
 * or the error. Tapping the card opens the URL with ACTION_VIEW and finishes the host activity.
 */
package com.hp.linkreadersdk.resolver.preview;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.scan.ScanInfoFacade;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class PreviewInfoFragment extends Fragment {
    public static final String PAYLOAD_SOURCE = "PAYLOAD_SOURCE";
    public static final String URL_TO_FETCH = "URL_TO_FETCH";
    public static final String SCAN_ENTRY = "SCAN_ENTRY";
    public static final String ACTIVITY_STARTED_FROM_HISTORY = "ACTIVITY_STARTED_FROM_HISTORY";
    /**
     * Static, so every instance sees whatever value the most recent create call set.
     */
    public static boolean isFromLPP = false;

    View previewInfoLayout;
    ImageView previewImage;
    TextView previewTitle;
    TextView previewUrl;

    private String urlToFetch;

    @Inject
    Picasso picasso;
    @Inject
    Context appContext;
    @Inject
    PreviewInfoResolver previewInfoResolver;
    @Inject MimeTypeResolver mimeTypeResolver;

    PreviewInfoResolveTask previewInfoResolveTask;
    /**
     * Each fragment gets its own cached pool, so its task does not queue behind other AsyncTasks
     * on the default serial executor.
     */
    private Executor executor = Executors.newCachedThreadPool();
    private PayloadSource payloadSource;
    private ScanEntry scanEntry;

    /**
     * Arguments go in a Bundle so they survive fragment recreation; this variant sets no scan
     * entry, so onCreate uses the last scan's.
     */
    public static PreviewInfoFragment create(String url, PayloadSource payloadSource, boolean isFromLpp) {
        PreviewInfoFragment previewFragment = new PreviewInfoFragment();
        Bundle b = new Bundle();
        b.putString(URL_TO_FETCH, url);
        b.putSerializable(PAYLOAD_SOURCE, payloadSource);
        isFromLPP = isFromLpp;
        previewFragment.setArguments(b);
        return previewFragment;
    }

    public static PreviewInfoFragment create(String url, PayloadSource payloadSource, boolean activityStarterFromHistory, ScanEntry scanEntry, boolean isFromLpp) {
        PreviewInfoFragment previewFragment = new PreviewInfoFragment();
        Bundle b = new Bundle();
        b.putString(URL_TO_FETCH, url);
        b.putSerializable(PAYLOAD_SOURCE, payloadSource);
        b.putBoolean(ACTIVITY_STARTED_FROM_HISTORY, activityStarterFromHistory);
        b.putParcelable(SCAN_ENTRY, scanEntry);
        isFromLPP = isFromLpp;
        previewFragment.setArguments(b);
        return previewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments as set by create; otherwise getArguments is null and this throws.
        payloadSource = (PayloadSource) getArguments().getSerializable(PAYLOAD_SOURCE);
        scanEntry = getArguments().getParcelable(SCAN_ENTRY);

        if (scanEntry == null) {
            scanEntry = ScanInfoFacade.getLastScanInfo().getScanEntry();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection happens here, before onViewCreated starts the task that needs the injected
        // resolvers and Picasso.
        Injector.getObjectGraph().inject(this);
        final View previewInfoView = inflater.inflate(R.layout.fragment_preview_info, container, false);

        previewInfoLayout = previewInfoView.findViewById(R.id.previewInfoLayout);

        previewImage = (ImageView) previewInfoView.findViewById(R.id.previewImage);
        previewTitle = (TextView) previewInfoView.findViewById(R.id.previewTitle);
        previewUrl = (TextView) previewInfoView.findViewById(R.id.previewUrl);

        urlToFetch = getArguments().getString(URL_TO_FETCH);

        // This icon shows until the listener loads the preview image.
        previewImage.setImageResource(R.drawable.url_icon_white);

        return previewInfoView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The task starts before the card fades in, so resolution overlaps the animation.
        populatePreviewInfoLayout();
        showPreviewInfoLayout();

        previewInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBrowserAndCloseLayout(urlToFetch);
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (previewInfoResolveTask != null) {
            // A task still running at stop has produced no result yet, so the scan entry is saved
            // as it stands before the task is cancelled.
            if (previewInfoResolveTask.getStatus() != AsyncTask.Status.FINISHED) {
                ScanEntryFacade.updateSimplePayoffScanEntry(scanEntry);
            }
            previewInfoResolveTask.cancel(true);
        }
    }

    private void startBrowserAndCloseLayout(String url) {
        Intent openBrowserIntent = createIntent(url);

        startActivity(openBrowserIntent);
        // Clearing the listener stops a second tap from launching the browser again while the
        // activity finishes.
        previewInfoLayout.setOnClickListener(null);
        getActivity().finish();
    }

    private Intent createIntent(String url) {
        Uri uri = Uri.parse(url);
        Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW);
        openBrowserIntent.setData(uri);
        return openBrowserIntent;
    }

    private void showPreviewInfoLayout() {
        // Animates alpha from its current value up to 1.
        ObjectAnimator animator = ObjectAnimator.ofFloat(previewInfoLayout, "alpha", 1f);
        animator.start();
        previewInfoLayout.setVisibility(View.VISIBLE);
    }

    private void populatePreviewInfoLayout() {
        resolvePreviewInfo(urlToFetch);
        previewUrl.setText(urlToFetch);
    }

    private void resolvePreviewInfo(String previewUrl) {
        previewInfoResolveTask = new PreviewInfoResolveTask(previewUrl, getPreviewInfoResolverListener(), previewInfoResolver, appContext, mimeTypeResolver);
        previewInfoResolveTask.executeOnExecutor(executor);
    }

    public PreviewInfoResolveTask.Listener getPreviewInfoResolverListener() {
        return new PreviewInfoResolveTask.Listener() {
            @Override
            public void onPreviewInfoRetrieved(final String url, final PreviewInfo previewInfo) {
                // A preview without a description counts as not found, even if it has an image.
                if (previewInfo != null && previewInfo.getDescription() != null) {
                    previewTitle.setText(previewInfo.getDescription());
                    picasso.load(previewInfo.getImageUrl())
                            .placeholder(R.drawable.url_icon_white)
                            .into(previewImage, null);

                    // The scan entry records the preview together with its payload source.
                    ScanEntryFacade.updateSimplePayoffScanEntry(previewInfo, payloadSource, scanEntry);
                } else {
                    previewTitle.setText(R.string.title_not_found);
                }
            }

            @Override
            public void onHttpResponseError(String errorMsg) {
                // The error message is recorded on the scan entry, and the title falls back to not
                // found.
                ScanEntryFacade.updateSimplePayoffScanEntry(errorMsg, payloadSource, scanEntry);
                previewTitle.setText(R.string.title_not_found);
            }
        };
    }
}
