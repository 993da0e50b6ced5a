/*
 * Describes a Rentatix AR payoff. It reports type "AURA", a title and icon from resources, and
 * camera and audio permission names, and it delegates device support checks to the SDK.
 */
package com.hp.impulse.sprocket.services.metar.payoff;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;

import com.hp.impulse.sprocket.R;
import com.rentatix.aurasmasdk.Rentatix;
import com.hp.impulse.sprocket.fragment.RentatixFragment;

/**
 * AR payoff backed by the Rentatix SDK. It is identified by the fragment class name, and its own
 * fragment factory returns null.
 */
public class RentatixExperience extends PayoffExperience {
    /**
     * Kept from the constructor for getPermissions; getTitle and getIcon use the context they are
     * given instead.
     */
    private Context context;

    private String uri;
    /**
     * The canonical class name is passed to the superclass as this experience's key.
     */
    public static final String fragmentClassName = RentatixFragment.class.getCanonicalName();

    public RentatixExperience(Context context, String uri) {
        super(fragmentClassName);
        this.uri = uri;
        this.context = context;
    }

    /**
     * Delegates the support check entirely to the Rentatix SDK for the given context.
     */
    public static boolean isDeviceSupported(Context context) {
        return Rentatix.deviceSupportsRentatixSDK(context);
    }

    @Override
    public String getType() {
        return "AURA";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.rentatix_experience_title);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{context.getString(R.string.ar_permission_camera), context.getString(R.string.ar_permission_audio)};
    }

    @Override
    public Drawable getIcon(Context context) {
        return AppCompatResources.getDrawable(context, R.drawable.ic_rentatix_experience);
    }

    @Override
    protected PayoffExperience.PayoffExperienceFragment createFragment() {
        return null;
    }
}
