package com.hp.impulse.sprocket.helperclasses.custompaperlength.callback;

/**
 * Interface for crop bounds changing
 */
public interface CropBoundsChangeListener {

    void onCropAspectRatioChanged(float cropRatio);

}
