/*
 * Holds a trained image for the tracker: keypoints as x,y float pairs, descriptors as one byte
 * array with descriptorSize bytes per keypoint, pixel size, real-world size and content rotation.
 * It travels between components as a Parcelable, and writeToParcel and the Parcel constructor use
 * the same field order. HPORB.loadTrainingModel needs the pixel and real sizes to be nonzero.
 */
package com.hp.hporb;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;

public class HPORBImageModel implements Parcelable {
    private float[] mKeypoints;
    private byte[] mDescriptors;
    private int mDescriptorSize;
    private int mWidth;
    private int mHeight;
    private float mRealWidth;
    private float mRealHeight;
    private int mOriginalContentRotation;

    /**
     * Stores the arrays without copying; real sizes and rotation stay 0 until they are set.
     */
    protected HPORBImageModel(float[] keypoints, byte[] descriptors, int descriptorSize, int width, int height) {
        mKeypoints = keypoints;
        mDescriptors = descriptors;
        mDescriptorSize = descriptorSize;
        mWidth = width;
        mHeight = height;
    }

    public HPORBImageModel(float[] keypoints, byte[] descriptors)
    {
        mKeypoints = keypoints.clone();
        mDescriptors = descriptors.clone();
        // Descriptor size is the number of bytes per keypoint: 200 floats (100 points) and 3200
        // bytes give 32; empty keypoints cause an integer division by zero. Width and height stay
        // 0, so setDimmensions and setRealDimensions are needed before HPORB.loadTrainingModel
        // will accept the model.
        mDescriptorSize = descriptors.length / (keypoints.length / 2);
    }

    protected HPORBImageModel(Parcel in) {
        mKeypoints = in.createFloatArray();
        mDescriptors = in.createByteArray();
        mDescriptorSize = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mRealWidth = in.readFloat();
        mRealHeight = in.readFloat();
        // Fields are read in the same order writeToParcel writes them; changing one order without
        // the other corrupts the model.
        mOriginalContentRotation = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(mKeypoints);
        dest.writeByteArray(mDescriptors);
        dest.writeInt(mDescriptorSize);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeFloat(mRealWidth);
        dest.writeFloat(mRealHeight);
        dest.writeInt(mOriginalContentRotation);
    }

    /**
     * Getters return the internal arrays, so changes made by callers alter the model.
     */
    public float[] getKeypoints() { return mKeypoints; }
    public byte[] getDescriptors() { return mDescriptors; }
    public int getDescriptorSize() { return mDescriptorSize; }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
    public float getRealWidth() { return mRealWidth; }
    public float getRealHeight() { return mRealHeight; }
    public SizeF getRealSize() { return new SizeF(mRealWidth,mRealHeight); }
    public Size getImageSize() { return new Size(mWidth,mHeight); }
    public void setRealDimensions(float realWidth, float realHeight)
    {
        mRealWidth = realWidth;
        mRealHeight = realHeight;
    }

    public void setDimmensions(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getOriginalContentRotation() {
        return mOriginalContentRotation;
    }

    public int getKeypointCount()
    {
        return  (mKeypoints != null) ? mKeypoints.length / 2 : 0;
    }

    public void setOriginalContentRotation(int rot)
    {
        while (rot < 0) rot += 360;
        while (rot > 360) rot -= 360;
        // Normalized to 0..360 inclusive: -90 becomes 270 and 450 becomes 90, while 360 stays 360
        // because only values above it are reduced.
        mOriginalContentRotation = rot;
    }

    public boolean isVideoRotationOrthogonal()
    {
        return (mOriginalContentRotation == 90 || mOriginalContentRotation == 270);
    }

    public SizeF createSizeWithOvershoot(SizeF overshoot, boolean applyGlobalRot)
    {
        // When the content is rotated by 90 or 270 and applyGlobalRot is set, the overshoot axes
        // are swapped: a real size of 10x20 with overshoot 1x2 gives 12x21 instead of 11x22.
        if (isVideoRotationOrthogonal() && applyGlobalRot)
        {
            return new SizeF(mRealWidth + overshoot.getHeight(), mRealHeight + overshoot.getWidth());
        }
        else
        {
            return new SizeF(mRealWidth + overshoot.getWidth(), mRealHeight + overshoot.getHeight());
        }
    }

    public static final Parcelable.Creator<HPORBImageModel> CREATOR = new Parcelable.Creator<HPORBImageModel>() {
        @Override
        public HPORBImageModel createFromParcel(Parcel in) {
            return new HPORBImageModel(in);
        }

        @Override
        public HPORBImageModel[] newArray(int size) {
            return new HPORBImageModel[size];
        }
    };
}
