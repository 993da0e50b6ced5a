/*
 * Wraps FragmentManager calls with null guards so callers can query, add, replace and remove
 * fragments in one call each. The add, replace and remove paths all begin a transaction, let
 * AnimatorUtil attach slide animations picked by the AnimationDirection, apply the operation and
 * commit. When hasReverseBackStack is true, add and replace also push the transaction onto the
 * back stack, which is what hasFragmentsToGoBack later counts. Removal by id or by tag funnels
 * into one private method.
 */
package com.hp.impulse.sprocket.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * {@link FragmentUtil} handles navigating {@link Fragment}s: adding, replacing and
 * removing them, optionally keeping them in the back stack, and determining if they
 * are present.
 */
public class FragmentUtil {

    // region Methods related to existing Fragments
    public static boolean hasFragmentsToGoBack(FragmentManager fragmentManager) {
        // Only transactions committed with addToBackStack count here, so adds or replaces whose
        // direction lacks hasReverseBackStack never make this true.
        return (null != fragmentManager) && (fragmentManager.getBackStackEntryCount() > 0);
    }

    public static boolean isFragmentPresented(FragmentManager fragmentManager, int id) {
        boolean isStillExist = false;

        if (null != fragmentManager) {
            Fragment fragment = fragmentManager.findFragmentById(id);
            // A fragment that is found by id but is not currently added still yields false.
            isStillExist = (fragment != null) && fragment.isAdded();
        }

        return isStillExist;
    }

    public static boolean isFragmentPresented(FragmentManager fragmentManager, int id, Class clazz) {
        boolean isStillExist = false;

        if (null != fragmentManager) {
            Fragment fragment = fragmentManager.findFragmentById(id);
            // The class must match exactly through equals, so a subclass instance of clazz yields
            // false.
            isStillExist = (fragment != null) && fragment.isAdded() && fragment.getClass().equals(clazz);
        }

        return isStillExist;
    }

    public static boolean isFragmentPresented(FragmentManager fragmentManager, String tag) {
        // Unlike the id variants, this checks only that the tag resolves, not that the fragment is
        // added.
        return (null != fragmentManager) && (null != fragmentManager.findFragmentByTag(tag));
    }

    public static Fragment getTopFragment(FragmentManager fragmentManager) {
        Fragment topMostFragment = null;
        // Takes the last entry of getFragments as the top one and returns null when the list is
        // empty.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (!fragments.isEmpty()) {
            topMostFragment = fragments.get(fragments.size() - 1);
        }
        return topMostFragment;
    }
    // endregion


    // region Methods to add/replace Fragments
    public static void addFragment(FragmentManager fragmentManager, int containerId, Fragment fragment) {
        // Adds the fragment without a tag, so the tag-based lookup and removal methods cannot find
        // it later.
        addFragment(fragmentManager, containerId, fragment, null, AnimatorUtil.AnimationDirection.None);
    }

    public static void addFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag, AnimatorUtil.AnimationDirection direction) {
        if ((fragmentManager != null) && (fragment != null)) {
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Animations are set before the add because custom animations apply only to operations
            // queued after them; only the forward case passes hasReverseBackStack to AnimatorUtil.
            if (direction.isForward()) {
                AnimatorUtil.addSlideOverReadingForwardAnimation(fragmentTransaction, direction.isVertical(), direction.hasReverseBackStack());
            } else if (direction.isBackward()) {
                AnimatorUtil.addSlideOverReadingBackwardAnimation(fragmentTransaction, direction.isVertical());
            }

            if (tag == null) {
                fragmentTransaction.add(containerId, fragment);
            } else {
                fragmentTransaction.add(containerId, fragment, tag);
            }

            if (direction.hasReverseBackStack()) {
                // The entry gets no name, so it can only be popped by position, not by name.
                fragmentTransaction.addToBackStack(null);
            }

            // commit runs asynchronously, so an isFragmentPresented call made straight afterwards
            // may not yet see the fragment.
            fragmentTransaction.commit();
        }
    }

    public static void replaceFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag, AnimatorUtil.AnimationDirection direction) {
        if ((fragmentManager != null) && (fragment != null)) {
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (direction.isForward()) {
                AnimatorUtil.addSlideOverReadingForwardAnimation(fragmentTransaction, direction.isVertical(), direction.hasReverseBackStack());
            } else if (direction.isBackward()) {
                AnimatorUtil.addSlideOverReadingBackwardAnimation(fragmentTransaction, direction.isVertical());
            }

            if (tag == null) {
                // Replace removes every fragment in the container before adding this one.
                fragmentTransaction.replace(containerId, fragment);
            } else {
                fragmentTransaction.replace(containerId, fragment, tag);
            }

            if (direction.hasReverseBackStack()) {
                fragmentTransaction.addToBackStack(null);
            }

            fragmentTransaction.commit();
        }
    }
    // endregion

    // region Methods to remove a Fragment with animation
    public static void removeFragment(FragmentManager fragmentManager, int id) {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentById(id);
            // If no fragment has this id, the private overload receives null and does nothing.
            removeFragment(fragmentManager, fragment, AnimatorUtil.AnimationDirection.None);
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, String tag, AnimatorUtil.AnimationDirection direction) {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            removeFragment(fragmentManager, fragment, direction);
        }
    }

    /**
     * Both public callers check fragmentManager first, so only the fragment is checked here.
     */
    private static void removeFragment(FragmentManager fragmentManager, Fragment fragment, AnimatorUtil.AnimationDirection direction) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (direction.isForward()) {
                AnimatorUtil.addSlideOverReadingForwardAnimation(fragmentTransaction, direction.isVertical(), direction.hasReverseBackStack());
            } else if (direction.isBackward()) {
                AnimatorUtil.addSlideOverReadingBackwardAnimation(fragmentTransaction, direction.isVertical());
            }
            // The removal is never added to the back stack, so for removals the direction only
            // selects the animation.
            fragmentTransaction.remove(fragment).commit();
        }
    }
    // endregion
}
