/*
 * Wraps the one fragment transaction the refer-a-friend screens use: replacing a container's
 * content, committed with state loss allowed.
 */
package com.cyvotia.raf.ui.utils;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions of the refer-a-friend screens.
 */
public class FragmentUtils {

    /**
     * Puts the fragment in the container in place of what is there; it may run after the state is
     * saved, since the screens are rebuilt from the data anyway.
     */
    public static void replaceFragment(FragmentManager fragmentManager, @IdRes int containerId, Fragment fragment, String tag) {
        // The commit runs later on the main thread, so the fragment cannot be found by its tag
        // until the transaction executes.
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }
}
