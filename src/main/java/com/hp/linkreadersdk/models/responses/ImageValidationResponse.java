/*
 * Holds the fields of an image-validation reply: five strings and a nested ImageValidationResult,
 * each bound by Gson to the JSON key in its @SerializedName and, through @Expose, included when
 * Gson is set to honour only exposed fields. The same object can be passed between Android
 * components as a Parcelable, where writeToParcel and the CREATOR must write and read the six
 * fields in one agreed order. Plain getters and setters give access to each field, with a chaining
 * variant for the nested result.
 */
package com.hp.linkreadersdk.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hp.linkreadersdk.models.components.ImageValidationResult;

public class ImageValidationResponse implements Parcelable {

    public ImageValidationResult getImageValidationResult() {
        return imageValidationResult;
    }

    public void setImageValidationResult(ImageValidationResult imageValidationResult) {
        this.imageValidationResult = imageValidationResult;
    }

    /**
     * Fluent setter that assigns the same field as setImageValidationResult but returns this, so a
     * caller can write new ImageValidationResponse().withImageValidationResult(r) in one
     * expression.
     */
    public ImageValidationResponse withImageValidationResult(ImageValidationResult imageValidationResult) {
        this.imageValidationResult = imageValidationResult;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes imageValidationResult followed by the five string fields, so all of them survive a trip
     * through a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, unlike writeString, also writes a type tag, which readValue uses to choose
        // how to rebuild the value; a null field is written and read back as null.
        dest.writeValue(imageValidationResult);
        dest.writeString(encodedResultHtml);
        dest.writeString(resultBaseUrl);
        dest.writeString(result);
        dest.writeString(publicKey);
        dest.writeString(resultUrl);
    }

    public static final Parcelable.Creator<ImageValidationResponse> CREATOR = new Creator<ImageValidationResponse>() {
        @Override
        public ImageValidationResponse createFromParcel(Parcel in) {
            ImageValidationResponse instance = new ImageValidationResponse();
            // The read must mirror writeToParcel: a value, read with the class loader of
            // ImageValidationResult so that type can be restored, then the five strings in order.
            instance.imageValidationResult = ((ImageValidationResult) in.readValue((ImageValidationResult.class.getClassLoader())));
            instance.encodedResultHtml = in.readString();
            instance.resultBaseUrl = in.readString();
            instance.result = in.readString();
            instance.publicKey = in.readString();
            instance.resultUrl = in.readString();
            return instance;
        }

        @Override
        public ImageValidationResponse[] newArray(int size) {
            // Lets Parcel build typed arrays of this class when reading an array or list of
            // responses.
            return (new ImageValidationResponse[size]);
        }
    };
    @Expose
    @SerializedName(value = "encoded_result_html")
    private String encodedResultHtml;

    @Expose
    @SerializedName(value = "result_base_url")
    private String resultBaseUrl;

    @Expose
    @SerializedName(value = "result")
    private String result;

    @Expose
    @SerializedName(value = "public_key")
    private String publicKey;

    @Expose
    @SerializedName(value = "result_url")
    private String resultUrl;

    /**
     * Unlike the snake_case keys above, this key is matched in camelCase, so the JSON must spell
     * it exactly imageValidationResult.
     */
    @Expose
    @SerializedName(value = "imageValidationResult")
    private ImageValidationResult imageValidationResult;

    public String getEncodedResultHtml() {
        return encodedResultHtml;
    }

    public void setEncodedResultHtml(String encodedResultHtml) {
        this.encodedResultHtml = encodedResultHtml;
    }

    public String getResultBaseUrl() {
        return resultBaseUrl;
    }

    public void setResultBaseUrl(String resultBaseUrl) {
        this.resultBaseUrl = resultBaseUrl;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }
}
