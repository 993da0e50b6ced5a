/*
 * Shows a remote image in a fragment and, when a redirect URL was given, opens that URL in a
 * viewer app on tap. create() packs both URLs into the arguments bundle, and onCreateView inflates
 * the layout and wires the click handler. onViewCreated then reads the image URL and hands loading
 * to ImageLoader. prototypeImage is set in onCreateView and read in onViewCreated, so that
 * lifecycle order is required.
 */
package com.hp.linkreadersdk.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.utils.ImageLoader;

public class PrototypePayoffFragment extends BaseFragment {
    public static final String IMAGE_STUB_URL = "IMAGE_STUB_URL";
    private static final String REDIRECT_URL = "REDIRECT_URL";

    ImageView prototypeImage;

    public static PrototypePayoffFragment create(String imageStubUrl, String redirectUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_STUB_URL, imageStubUrl);
        // Leaving the redirect key out when it is null is what makes taps do nothing. The image
        // key is stored even when its value is null.
        if (redirectUrl != null) {
            bundle.putString(REDIRECT_URL, redirectUrl);
        }

       PrototypePayoffFragment payoffFragment = new PrototypePayoffFragment();
        // The arguments travel in a bundle, so they are restored when the system recreates the
        // fragment.
        payoffFragment.setArguments(bundle);
        return payoffFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prototype_payoff, container, false);
        prototypeImage = (ImageView) view.findViewById(R.id.prototype_image);
        prototypeImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With no redirect key, taps are ignored. startActivity throws
                // ActivityNotFoundException if no app handles the URI.
                if (getArguments() != null && getArguments().containsKey(REDIRECT_URL)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(getArguments().getString(REDIRECT_URL)));
                    startActivity(browserIntent);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fails fast when the fragment was built without create() or without the image key.
        if (getArguments() == null || !getArguments().containsKey(IMAGE_STUB_URL)) {
            throw new IllegalArgumentException("No IMAGE_STUB_URL informed.");
        }
        String imageUrl = getArguments().getString(IMAGE_STUB_URL);

        ImageLoader imageLoader = new ImageLoader(getActivity());
        // A transparent colour resource is handed to ImageLoader as the default image.
        int defaultImageResource = R.color.transparent;
        imageLoader.DisplayImage(imageUrl, defaultImageResource, prototypeImage);
    }


    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            try {
                bmImage.setImageURI(Uri.parse(urldisplay));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
