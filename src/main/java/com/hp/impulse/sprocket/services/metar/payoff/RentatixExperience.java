package com.hp.impulse.sprocket.services.metar.payoff;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;

import com.rentatix.aurasmasdk.Rentatix;
import com.hp.impulse.sprocket.fragment.RentatixFragment;

/**
 * AR payoff backed by the Rentatix SDK. It is identified by the fragment class name, and its own
 * fragment factory returns null.
 */
public class RentatixExperience extends PayoffExperience {
    private Context context;

    private String uri;
    public static final String fragmentClassName = RentatixFragment.class.getCanonicalName();

    public RentatixExperience(Context context, String uri) {
        super(fragmentClassName);
        this.uri = uri;
        this.context = context;
    }

    /**
     * Support is decided entirely by the SDK's own device check.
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
        return context.getString(2131755091);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{context.getString(2131755085), context.getString(2131755084)};
    }

    @Override
    public Drawable getIcon(Context context) {
        return AppCompatResources.getDrawable(context, 2131231193);
    }

    /**
     * This always returns null, so no fragment is created through this path.
     */
    @Override
    protected PayoffExperience.PayoffExperienceFragment createFragment() {
        return null;
    }
}
