/*
 * Carries one image through print preprocessing. The inputs (image data, view source, an optional
 * ready-made bitmap, feature overrides and an internal event) are fixed at construction. The
 * outputs and annotations (printable bytes, result code, user data, embellishment data and
 * metrics) are filled in as processing goes on. Every shorter constructor delegates, directly or
 * through another, to the six-argument one and passes null for whatever it omits.
 */
package com.hp.impulse.sprocket.services;

import android.graphics.Bitmap;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.model.metrics.MetricsData;

import java.util.ArrayList;
import java.util.List;

public class PreprocessPrintServiceData {
    private final ImageData mImageData;
    private final ImageViewSource mImageViewSource;
    /**
     * When non-null, createPrintBitmap draws this bitmap instead of decoding the image file.
     */
    private final Bitmap mBitmapOverride;
    private final InternalEvent internalEvent;

    /**
     * Null until processing stores the printer-ready bytes through setPrintableBytes.
     */
    private byte[] mPrintableBytes;
    /**
     * 0 until setResultCode is called.
     */
    private int mResultCode;
    private Object mUserData;
    private EmbellishmentsMetricsData mEmbellishmentData;
    /**
     * Created empty and never replaced, so the list from getMetricsData and additions made through
     * addMetricsData are the same storage.
     */
    private final List<MetricsData> mMetricsData;

    /**
     * Holds the caller's array reference rather than a copy.
     */
    private final String[] mFeatureOverride;

    /**
     * Delegates with no override bitmap, then on through the other constructors with no feature
     * override and no internal event.
     */
    public PreprocessPrintServiceData(ImageData mImageData, ImageViewSource mImageViewSource, EmbellishmentsMetricsData mEmbellishmentData) {
        this(mImageData, mImageViewSource, null, mEmbellishmentData);
    }

    /**
     * Goes straight to the full constructor with no override bitmap and no feature override.
     */
    public PreprocessPrintServiceData(ImageData data,
                                      ImageViewSource imageViewSource,
                                      EmbellishmentsMetricsData embellishmentsMetricsData,
                                      InternalEvent internalEvent) {
        this(data, imageViewSource, null, embellishmentsMetricsData, null, internalEvent);
    }

    public PreprocessPrintServiceData(ImageData mImageData, ImageViewSource mImageViewSource, Bitmap mBitmapOverride, EmbellishmentsMetricsData mEmbellishmentData) {
        this(mImageData, mImageViewSource, mBitmapOverride, mEmbellishmentData, null);
    }

    public PreprocessPrintServiceData(ImageData mImageData, ImageViewSource mImageViewSource, Bitmap mBitmapOverride,
                                      EmbellishmentsMetricsData mEmbellishmentData, String[] mFeatureOverride) {
        this(mImageData, mImageViewSource, mBitmapOverride, mEmbellishmentData, mFeatureOverride, (InternalEvent) null);
    }

    public PreprocessPrintServiceData(ImageData mImageData, ImageViewSource mImageViewSource, Bitmap mBitmapOverride,
                                      EmbellishmentsMetricsData embellishmentsMetricsData, String[] mFeatureOverride,
                                      InternalEvent internalEvent) {
        this.mImageData = mImageData;
        this.mImageViewSource = mImageViewSource;
        this.mPrintableBytes = null;
        this.mResultCode = 0;
        this.mUserData = null;
        this.mEmbellishmentData = embellishmentsMetricsData;
        this.mBitmapOverride = mBitmapOverride;
        this.mMetricsData = new ArrayList<>();
        this.mFeatureOverride = mFeatureOverride;
        this.internalEvent = internalEvent;
    }

    public Bitmap getBitmapOverride() {
        return mBitmapOverride;
    }

    public String[] getFeatureOverride() {
        return mFeatureOverride;
    }

    public ImageData getImageData() {
        return mImageData;
    }

    public ImageViewSource getImageViewSource() {
        return mImageViewSource;
    }

    public byte[] getPrintableBytes() {
        return this.mPrintableBytes;
    }

    public Object getObjectUserData() {
        return mUserData;
    }

    /**
     * The cast is unchecked, so a type mismatch shows up as a ClassCastException where the caller
     * uses the result, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T> T getUserData() {
        return (T) getObjectUserData();
    }

    public void setUserData(Object value) {
        this.mUserData = value;
    }

    public void setPrintableBytes(byte[] value) {
        this.mPrintableBytes = value;
    }

    public void setResultCode(int value) {
        this.mResultCode = value;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    public EmbellishmentsMetricsData getEmbellishmentData() {
        return mEmbellishmentData;
    }

    public void setEmbellishmentData(EmbellishmentsMetricsData value) {
        this.mEmbellishmentData = value;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes are seen by every other holder of
     * this data.
     */
    public List<MetricsData> getMetricsData() {
        return mMetricsData;
    }

    public void addMetricsData(MetricsData metricsData) {
        mMetricsData.add(metricsData);
    }

    public InternalEvent getInternalEvent() {
        return internalEvent;
    }
}
