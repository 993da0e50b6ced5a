/*
 * Plain string holder filled by the knowledge-base parser; every value stays null until set.
 * CameraOptimizer parses width and height as decimal integers and splits the corrections text on
 * semicolons into key=value entries, each applied to the camera parameters.
 */
package com.talbemex.dms.imported.camerasettings;

/**
 * The camera values a rule action sets: preview size, limits, post-processing and raw settings
 * ("key=value;key=value" as in Camera.Parameters.flatten()).
 */
public class Parameters {
    private String mWidth;
    private String mHeight;
    private String mLimited;
    private String mPostProcessing;
    private String mCameraCorrections;

    public void setWidth(String width) { mWidth = width; }
    public void setHeight(String height) { mHeight = height; }
    public void setLimited(String limited) { mLimited = limited; }
    public void setPostProcessing(String postProcessing) { mPostProcessing = postProcessing; }
    public void setCameraCorrections(String settings) { mCameraCorrections = settings; }

    public String getWidth() { return mWidth; }
    public String getHeight() { return mHeight; }
    public String getLimited() { return mLimited; }
    public String getPostProcessing() { return mPostProcessing; }
    public String getCameraCorrections() { return mCameraCorrections; }
}
