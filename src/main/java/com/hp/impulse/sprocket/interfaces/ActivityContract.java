package com.hp.impulse.sprocket.interfaces;

import com.hp.impulse.sprocket.imagesource.ImageSource;

/**
 * This interface should be inherited by all fragments that are attached to a gallery_activity.
 * This will allow the gallery_activity to send action based data to the fragments. It also allows the fragments
 * to communicate to the gallery_activity as well. The former is important to update the image source fragments send
 * request to the gallery_activity whenever a new connection is attached to the flow.
 */

public interface ActivityContract {

    /**
     * This method will be called from the gallery_activity whenever a user change the image source.
     * Make sure to report the changes to the user that will be visible right away to the user.
     */
    void updateActionBar();

    /**
     * Manage your data inside the fragment, but always report to the gallery_activity about image source.
     * This method allow the fragment to sent back to the gallery_activity the image source of the current fragment.
     *
     * @return ImageSource instance represents the ImageSource of the fragment.
     */
    ImageSource getCurrentItemType();

}
