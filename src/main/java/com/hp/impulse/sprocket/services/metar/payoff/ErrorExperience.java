/*
 * Fallback payoff that shows a fixed error heading, message and icon by hosting a photo-grid child
 * fragment that has no albums. The experience key, the fragment key and the "ERROR" type identify
 * it, and the title comes from string resources.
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

import java.util.ArrayList;

public class ErrorExperience extends PayoffExperience {

    /**
     * The key passed to the superclass matches the one getFragmentKey returns.
     */
    public ErrorExperience() {
        super("error-exp");
    }

    public static class ErrorExperienceFragment extends PayoffExperience.PayoffExperienceFragment {
        public static ErrorExperienceFragment create() {
            return new ErrorExperienceFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

            FragmentManager fragmentManager = getChildFragmentManager();
            View result = inflater.inflate(R.layout.fragment_error_experience, parent, false);

            ContextPhotoGridFragment.ContextPhotoGridData gridData = new ContextPhotoGridFragment.ContextPhotoGridData();
            gridData.contextTitle = getContext().getString(R.string.error_experience_heading);
            gridData.descriptionText = getContext().getString(R.string.error_experience_message);
            gridData.fallbackResourceId = R.drawable.ic_error_experience;
            gridData.albums = new ArrayList<>();
            gridData.albums = new ArrayList<>();

            ContextPhotoGridFragment contextPhotoGridFragment = (ContextPhotoGridFragment) fragmentManager.findFragmentByTag("context-frag");
            if (contextPhotoGridFragment == null) {
                contextPhotoGridFragment = new ContextPhotoGridFragment();
                // The transaction is committed asynchronously, so the grid data below reaches the
                // fragment object before it is attached.
                getChildFragmentManager().beginTransaction().replace(R.id.error_experience_container, contextPhotoGridFragment, "context-frag").commitAllowingStateLoss();
            }
            contextPhotoGridFragment.setPhotoGridData(gridData);

            return result;
        }

        @Override
        public String getFragmentKey() {
            return "error-exp";
        }
    }

    @Override
    protected PayoffExperience.PayoffExperienceFragment createFragment() {
        return ErrorExperienceFragment.create();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.error_experience_title);
    }

    @Override
    public String getType() {
        return "ERROR";
    }
}
