/*
 * Maps integer image source ids to social drawer fragments and their fragment tags. Each source
 * keeps one fragment in a static field. A lookup returns the cached one, otherwise a fragment
 * already registered in the FragmentManager under the source's tag, otherwise a new one with the
 * divider shown. Unknown ids are logged and yield null from both public methods.
 */
package com.hp.impulse.sprocket.fragment;

import androidx.fragment.app.FragmentManager;

import com.hp.impulse.sprocket.util.Log;

public class SocialDrawerFragmentFactory {

    private static final String SOCIAL_DRAWER_FRAGMENT_FACTORY = "ImageSourceFactory";

    public static final String INSTAGRAM_FRAGMENT = "nav_drawer_instagram";
    public static final String PHOTOS_FRAGMENT = "nav_drawer_photos";
    public static final String GOOGLE_FRAGMENT = "nav_drawer_google";
    public static final String FACEBOOK_FRAGMENT = "nav_drawer_facebook";
    public static final String QZONE_FRAGMENT = "nav_drawer_qzone";
    private static SocialDrawerOptionFragment instagramFragment;
    private static SocialDrawerOptionFragment photosFragment;
    private static SocialDrawerOptionFragment googleFragment;
    private static SocialDrawerOptionFragment facebookFragment;
    private static SocialDrawerOptionFragment qzoneFragment;

    /**
     * Id 1 gives photos, 2 Instagram, 3 Google, 4 Facebook and 6 Qzone. Any other value, including
     * 5, logs an error and returns null, so callers must handle null.
     */
    public static SocialDrawerOptionFragment getScocialDrawerFragment(FragmentManager fm, int imageSourceType) {
        switch (imageSourceType) {
            case 1:
                return getPhotosSocialDrawerFragment(fm);
            case 2:
                return getInstagramSocialDrawerFragment(fm);
            case 3:
                return getGoogleSocialDrawerFragment(fm);
            case 4:
                return getFacebookSocialDrawerFragment(fm);
            case 6:
                return getQzoneSocialDrawerFragment(fm);
            default:
                Log.e(SOCIAL_DRAWER_FRAGMENT_FACTORY, "Unknown image source: " + imageSourceType);
                return null;
        }
    }

    /**
     * Uses the same id set as getScocialDrawerFragment; the two switches must stay in sync so a
     * fragment can be found again by its tag.
     */
    public static String getSocialDrawerFragmentTag(int imageSourceType) {
        switch (imageSourceType) {
            case 1:
                return PHOTOS_FRAGMENT;
            case 2:
                return INSTAGRAM_FRAGMENT;
            case 3:
                return GOOGLE_FRAGMENT;
            case 4:
                return FACEBOOK_FRAGMENT;
            case 6:
                return QZONE_FRAGMENT;
            default:
                Log.e(SOCIAL_DRAWER_FRAGMENT_FACTORY, "Unknown image source: " + imageSourceType);
                return null;
        }
    }

    private static SocialDrawerOptionFragment getInstagramSocialDrawerFragment(FragmentManager fm) {
        // Once cached, the FragmentManager argument is ignored, so later calls with another
        // manager still get the first instance.
        if (instagramFragment != null) {
            return instagramFragment;
        }
        // Reuses a fragment the manager already holds under this tag, for example one restored
        // after recreation, before creating a new one.
        if (fm.findFragmentByTag(INSTAGRAM_FRAGMENT) != null) {
            instagramFragment = (SocialDrawerOptionFragment) fm.findFragmentByTag(INSTAGRAM_FRAGMENT);
        } else {
            // The new fragment gets the same id this method was chosen for, with the divider
            // shown.
            instagramFragment = SocialDrawerOptionFragment.newInstance(2, true);
        }
        return instagramFragment;
    }

    private static SocialDrawerOptionFragment getPhotosSocialDrawerFragment(FragmentManager fm) {
        if (photosFragment != null) {
            return photosFragment;
        }
        if (fm.findFragmentByTag(PHOTOS_FRAGMENT) != null) {
            photosFragment = (SocialDrawerOptionFragment) fm.findFragmentByTag(PHOTOS_FRAGMENT);
        } else {
            photosFragment = SocialDrawerOptionFragment.newInstance(1, true);
        }
        return photosFragment;
    }

    private static SocialDrawerOptionFragment getGoogleSocialDrawerFragment(FragmentManager fm) {
        if (googleFragment != null) {
            return googleFragment;
        }
        if (fm.findFragmentByTag(GOOGLE_FRAGMENT) != null) {
            googleFragment = (SocialDrawerOptionFragment) fm.findFragmentByTag(GOOGLE_FRAGMENT);
        } else {
            googleFragment = SocialDrawerOptionFragment.newInstance(3, true);
        }
        return googleFragment;
    }

    private static SocialDrawerOptionFragment getFacebookSocialDrawerFragment(FragmentManager fm) {
        if (facebookFragment != null) {
            return facebookFragment;
        }
        if (fm.findFragmentByTag(FACEBOOK_FRAGMENT) != null) {
            facebookFragment = (SocialDrawerOptionFragment) fm.findFragmentByTag(FACEBOOK_FRAGMENT);
        } else {
            facebookFragment = SocialDrawerOptionFragment.newInstance(4, true);
        }
        return facebookFragment;
    }

    private static SocialDrawerOptionFragment getQzoneSocialDrawerFragment(FragmentManager fm) {
        if (qzoneFragment != null) {
            return qzoneFragment;
        }
        if (fm.findFragmentByTag(QZONE_FRAGMENT) != null) {
            qzoneFragment = (SocialDrawerOptionFragment) fm.findFragmentByTag(QZONE_FRAGMENT);
        } else {
            qzoneFragment = SocialDrawerOptionFragment.newInstance(6, true);
        }
        return qzoneFragment;
    }

}
