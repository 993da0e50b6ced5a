/*
 * Defines the default payoff experience, whose fragment fills its layout with a child photo grid
 * showing a header, a caption, a fallback header image and one device camera-roll album built with
 * a limit of 15. The key "default-exp" appears both in the experience constructor and in the
 * fragment's getFragmentKey, and getType reports "DEFAULT".
 */
package com.hp.impulse.sprocket.services.metar.payoff;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.ContextPhotoGridFragment;
import com.hp.impulse.sprocket.imagesource.cameraroll.CameraRoll;

import java.util.ArrayList;

public class DefaultExperience extends PayoffExperience {

    public DefaultExperience() {
        // Same key string that DefaultExperienceFragment returns from getFragmentKey; changing one
        // without the other makes them differ.
        super("default-exp");
    }

    @Override
    protected PayoffExperienceFragment createFragment() {
        return DefaultExperienceFragment.newInstance();
    }

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.menu_photo_picker);
    }

    @Override
    public String getType() {
        return "DEFAULT";
    }

    public static class DefaultExperienceFragment extends PayoffExperienceFragment {

        public static DefaultExperienceFragment newInstance() {
            return new DefaultExperienceFragment();
        }

        @Override
        public String getFragmentKey() {
            return "default-exp";
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            View rootView = inflater.inflate(R.layout.fragment_default_exp, container, false);

            ContextPhotoGridFragment.ContextPhotoGridData data = new ContextPhotoGridFragment.ContextPhotoGridData();
            // The grid data is rebuilt from resources on every onCreateView, so a new view always
            // gets fresh titles and album objects.
            data.contextTitle = getContext().getString(R.string.header_with_payoff);
            data.descriptionText = getContext().getString(R.string.payoff_boss_caption);
            data.fallbackResourceId = R.drawable.boss_header;

            // Only one album is given, built with a limit of 15, and its paired metrics label is
            // "LOCAL".
            CameraRoll.LimitedCameraRollAlbum limitedRecentPicturesAlbum = new CameraRoll.LimitedCameraRollAlbum(getContext(), getContext().getString(R.string.device_camera_roll), 15);
            data.albums = new ArrayList<>();
            data.albums.add(limitedRecentPicturesAlbum);
            data.metricsLabels = new ArrayList<>();
            data.metricsLabels.add("LOCAL");

            // Reusing the child found by tag keeps a recreated view from adding a second grid;
            // only a missing child is created and placed into flPhotoGrid.
            ContextPhotoGridFragment mContextPhotoGridFragment = (ContextPhotoGridFragment) childFragmentManager.findFragmentByTag("context-frag");
            if (mContextPhotoGridFragment == null) {
                mContextPhotoGridFragment = new ContextPhotoGridFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.flPhotoGrid, mContextPhotoGridFragment, "context-frag").commit();
            }

            // Data is set on both new and reused grids; commit() runs asynchronously, so the new
            // fragment already holds its data when it is attached.
            mContextPhotoGridFragment.setPhotoGridData(data);

            return rootView;
        }
    }
}
